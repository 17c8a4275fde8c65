// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

import java.net.InetAddress;

public interface ReplyHandler
   {
   boolean onReply(InetAddress addr, int port, XDT result);
   }
