// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcBroadcastEvent;
import org.acplt.oncrpc.OncRpcBroadcastListener;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcPortmapClient;
import org.acplt.oncrpc.OncRpcPortmapServices;
import org.acplt.oncrpc.OncRpcServerIdent;
import org.acplt.oncrpc.OncRpcUdpClient;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrBufferEncodingStream;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class Pmap
   {
   public Pmap()
      {
      }
   public pmaplist dump(InetAddress host) throws rpc_err
      {
      try
         {
         OncRpcPortmapClient portmap = new OncRpcPortmapClient(host);
         OncRpcServerIdent[] servers;
         try
            {
            servers = portmap.listServers();
            }
         finally
            {
            portmap.close();
            }
         pmaplist list = new pmaplist();
         for (int i = servers.length - 1; i >= 0; i--)
            {
            pmaplist node = new pmaplist();
            node.prog = servers[i].program;
            node.vers = servers[i].version;
            node.proto = servers[i].protocol;
            node.port = servers[i].port;
            node.pml_next = list;
            list = node;
            }
         return list;
         }
      catch (OncRpcException | IOException e)
         {
         throw new rpc_err(e);
         }
      }
   /**
    * Portmapper procedure CALLIT, sent by UDP broadcast; each reply's port and result go to h.
    */
   public static void broadcastCall(String addr, int prog, int vers, int proc, XDT arg, XDT res, ReplyHandler h)
         throws rpc_err
      {
      XdrAble callArgs = new XdrAble()
         {
         public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
            {
            XdrBufferEncodingStream argXdr = new XdrBufferEncodingStream(8192);
            arg.xdrEncode(argXdr);
            xdr.xdrEncodeInt(prog);
            xdr.xdrEncodeInt(vers);
            xdr.xdrEncodeInt(proc);
            xdr.xdrEncodeInt(argXdr.getXdrLength());
            xdr.xdrEncodeOpaque(argXdr.getXdrData(), 0, argXdr.getXdrLength());
            }
         public void xdrDecode(XdrDecodingStream xdr)
            {
            }
         };
      int[] port = new int[1];
      XdrAble callResult = new XdrAble()
         {
         public void xdrEncode(XdrEncodingStream xdr)
            {
            }
         public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
            {
            port[0] = xdr.xdrDecodeInt();
            XdrBufferDecodingStream resXdr = new XdrBufferDecodingStream(xdr.xdrDecodeDynamicOpaque());
            resXdr.beginDecoding();
            res.xdrDecode(resXdr);
            }
         };
      try
         {
         OncRpcUdpClient client = new OncRpcUdpClient(InetAddress.getByName(addr), OncRpcPortmapClient.PMAP_PROGRAM,
               OncRpcPortmapClient.PMAP_VERSION, OncRpcPortmapClient.PMAP_PORT);
         try
            {
            client.setTimeout(3000);
            client.broadcastCall(OncRpcPortmapServices.PMAP_CALLIT, callArgs, callResult, new OncRpcBroadcastListener()
               {
               public void replyReceived(OncRpcBroadcastEvent event)
                  {
                  h.onReply(event.getReplyAddress(), port[0], res);
                  }
               });
            }
         finally
            {
            client.close();
            }
         }
      catch (OncRpcException | IOException e)
         {
         throw new rpc_err(e);
         }
      }
   }
