import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import netbula.ORPC.ClientGeneric;
import netbula.ORPC.Pmap;
import netbula.ORPC.XDTString;
import netbula.ORPC.XDTvoid;
import netbula.ORPC.pmaplist;
import netbula.ORPC.rpc_err;

class butAction extends Thread
   {
	String funId;
	/**
	 * Constructor for modes 0 to 2, which take their program data from the host field and the list
	 * rather than from fields.
	 */
	public butAction(String s)
   	{
      i = 0;
      cli = null;
      funId = s;
   	}
   /**
    * Used for mode 3, the broadcast, which reads program, version and broadcast address only from
    * these fields.
    */
   public butAction (String fun, String prog, String vers, String addr)
      {
      i = 0;
      cli = null;
      funId = fun;
      oneProg = new String(prog);
      oneVers = new String(vers);
      bcAddr = new String(addr);
      }
   public void run()
      {
      stopBut.setEnabled(true);
      String host = hostTxt.getText();
      // funId must parse as an integer. Values other than 0 to 3 skip straight to the shared
      // cleanup at the end.
      switch (Integer.parseInt(funId))
         {
         case 0:
            // Function "Get Program Info"
            infoLst.removeAll();
            Pmap pmap = new Pmap();
            pmaplist list = new pmaplist();
            // On failure the error is only logged, and list keeps the freshly created pmaplist.
            try
               {
               list = pmap.dump(InetAddress.getByName(host));
               }
            catch (rpc_err e)
               {
              	System.out.println("pmap.dump: " + e.toString());
               }
            catch (java.net.UnknownHostException e)
              	{
              	System.out.println("pmap.dump: " + e.toString());
               }
            String proto;
            // Rows are later split back into tokens by whitespace, so the four fields keep the
            // order program, version, protocol, port.
            while (list.pml_next != null)
               {
					switch (list.proto)
                  {
            		case 6: // IP protocol number of TCP
                  	proto = "TCP";
                  	break;
            		case 17: // IP protocol number of UDP
                  	proto = "UDP";
                  	break;
            		default:
                  	proto = "Unknown";
                  	break;
                  }
               String strToAdd = lAjust(Integer.toString(list.prog), 15)
               						+ lAjust(Integer.toString(list.vers), 15)
               						+ lAjust(proto, 15)
               						+ lAjust(Integer.toString(list.port), 15);
               infoLst.addItem(strToAdd, i);
               i++;
               list = list.pml_next;
               }
            break;
         case 1:
	        	// Function "Ping One program"
            msgLst.removeAll();
            // Every early return must repeat the cleanup at the end of run(): disable Stop and set
            // clickable.
            if (infoLst.getSelectedItem() == null)
               {
               msgLst.addItem("No item is selected.");
               stopBut.setEnabled(false);
               clickable = true;
               return;
               }
            String selected = infoLst.getSelectedItem();
            oneProg = getToken(selected, 0);
            oneVers = getToken(selected, 1);
            // Lowercased before being passed to ClientGeneric. Messages show it uppercased.
            oneProto = getToken(selected, 2).toLowerCase();
            onePort = getToken(selected, 3);
            try
            	{
            	cli = new ClientGeneric(
                  	InetAddress.getByName(host),
      							Integer.parseInt(oneProg),
      							Integer.parseInt(oneVers),
      							Integer.parseInt(onePort),
      							oneProto);
                }
            catch (java.net.UnknownHostException e)
            	{
               System.out.println("UnknownHostException: " + e.toString());
            	msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " does not exist.");
     				stopBut.setEnabled(false);
      			clickable = true;
            	return;
               }
            catch (rpc_err e)
            	{
            	System.out.println("Initialize client error: " + e.toString());
            	msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " does not exist.");
     				stopBut.setEnabled(false);
      			clickable = true;
            	return;
            	}
				try
            	{
               // Procedure 0 with void argument and result is the ONC RPC null procedure, so any
               // reply means the server answers.
               cli.call(0, new XDTvoid(), new XDTvoid());
               msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " is alive.");
               }
            catch (rpc_err e)
               {
               msgLst.addItem("No response is from " + oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + ".");
               }
            break;
         case 2:
            // Function "Ping all program"
            msgLst.removeAll();
            int count = infoLst.countItems();
            // i starts at 0 for a new thread. Messages use index i, so each result lines up with
            // its row in infoLst.
            while (i < count)
               {
               tokens = new java.util.StringTokenizer(infoLst.getItem(i));
               oneProg = tokens.nextToken();
               oneVers = tokens.nextToken();
            	oneProto = tokens.nextToken().toLowerCase();
            	onePort = tokens.nextToken();
               try
               	{
	            	cli = new ClientGeneric(
    	              	InetAddress.getByName(host),
        				      Integer.parseInt(oneProg),
        	  					Integer.parseInt(oneVers),
		      					Integer.parseInt(onePort),
    	  						oneProto);
    	        	}
            	catch (java.net.UnknownHostException e)
            		{
            		msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " does not exist.", i);
                  System.out.println("UnknownHostException: " + e.toString());
                  // i must advance before continue, or the loop retries the same row forever.
                  i++;
                  continue;
                  }
            	catch (rpc_err e)
            		{
            		System.out.println("Initialize client error: " + e.toString());
            		msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " does not exist.", i);
            		i++;
            		continue;
            		}
               try
               	{
               	cli.call(0, new XDTvoid(), new XDTvoid());
		            msgLst.addItem(oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + " is alive.", i);
               	}
               catch (rpc_err e)
               	{
               	msgLst.addItem("No response is from " + oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + ".", i);
                  }
               i++;
            	}
            break;
         case 3:
            // Function "Ping with Broadcast"
            msgLst.removeAll();
            try
               {
               // The same XDTString serves as argument and result holder. Each reply is reported
               // through oncapi.
               XDTString none = new XDTString();
               none.value = "hello";
               Pmap.broadcastCall(bcAddr, Integer.parseInt(oneProg), Integer.parseInt(oneVers), 
                     2, none, none, new oncapi());
               }
            catch (rpc_err e)
               {
               System.out.println("Got error" + e.toString());
               }
            break;
         }
      // Shared cleanup that lets the user start the next action.
      stopBut.setEnabled(false);
      clickable = true;
      stop();
      }

	int i;
   String oneProg;
	String oneVers;
	String oneProto;
   String onePort;
	StringTokenizer tokens;
   ClientGeneric cli;
   }
