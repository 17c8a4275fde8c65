import java.net.InetAddress;

import netbula.ORPC.ReplyHandler;
import netbula.ORPC.XDT;
import netbula.ORPC.XDTString;

class oncapi implements ReplyHandler
   {
   public oncapi()
      {
      }
   public boolean onReply(InetAddress inetaddress, int port, XDT xdt)
      {
      // The cast relies on the caller passing an XDTString result, as butAction does.
      XDTString none = (XDTString)xdt;
      msgLst.addItem("Got reply from " + inetaddress.toString() + " port=" + port + ".");
      return false;
      }
   }
