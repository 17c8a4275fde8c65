import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SymAction implements ActionListener
   {
   public void actionPerformed(ActionEvent event)
      {
      // Menu items and buttons share handlers, and all eight RPC actions go to
      // rpc_ActionPerformed, which has to tell them apart by the event source.
      Object object = event.getSource();   
      if (object == miStop || object == stopBut)
         stopBut_ActionPerformed(event);
      else if (object == miGetInfo || object == getinfoBut || object == miPing || object == pingBut 
            || object == miPingall || object == pingallBut || object == miExpl || object == explBut)
         rpc_ActionPerformed(event);
      else if (object == miAbout)
         miAbout_Action(event);
      else if (object == miExit)
         miExit_Action(event);
      else if (object == miSetBC)
         miSetBC_Action(event);
      else if (object == progBut)
         sortList(0);
      else if (object == verBut)
         sortList(1);
      else if (object == protoBut)
         sortList(2);
      else if (object == portBut)
         sortList(3);
      else if (object == nameBut)
         sortList(4);
      }
   }
