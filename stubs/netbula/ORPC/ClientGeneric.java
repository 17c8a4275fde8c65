// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcProtocols;

public class ClientGeneric
   {
   public ClientGeneric(InetAddress host, int prog, int vers, int port, String proto) throws rpc_err
      {
      int protocol;
      if (proto.equals("tcp"))
         protocol = OncRpcProtocols.ONCRPC_TCP;
      else if (proto.equals("udp"))
         protocol = OncRpcProtocols.ONCRPC_UDP;
      else
         throw new rpc_err(new OncRpcException("Unknown protocol " + proto));
      try
         {
         client = OncRpcClient.newOncRpcClient(host, prog, vers, port, protocol);
         client.setTimeout(3000);
         }
      catch (OncRpcException | IOException e)
         {
         throw new rpc_err(e);
         }
      }
   public void call(int proc, XDT arg, XDT res) throws rpc_err
      {
      try
         {
         client.call(proc, arg, res);
         }
      catch (OncRpcException e)
         {
         throw new rpc_err(e);
         }
      }
   public void close()
      {
      try
         {
         client.close();
         }
      catch (OncRpcException e)
         {
         }
      }

   private OncRpcClient client;
   }
