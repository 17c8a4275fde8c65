class progress extends Thread
   {
   progress()
      {
      tick = 0;
      }
   public void run()
      {
      aniLabel.setVisible(true);
      // Animates only while actionTh runs, checking every 200 ms.
      while ((actionTh != null) && (actionTh.isAlive()))
         {
         try 
	         {
            sleep(200);
        	   }
         catch (Exception e)
            {
	         ting();
	         return;
	         }
	        // tick wraps around str; with 4 entries it runs 0, 1, 2, 3, 0.
	        tick = (tick + 1) % str.length;
	        aniLabel.setText(str[tick] + "  " + str[tick]);
	        }
	       ting();
      }
   public void ting()
      {
      aniLabel.setVisible(false);
      super.stop();
      }
      
   int tick;
   }
