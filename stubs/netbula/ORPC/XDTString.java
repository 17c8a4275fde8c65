// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class XDTString implements XDT
   {
   public String value;

   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
      {
      xdr.xdrEncodeString(value);
      }
   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
      {
      value = xdr.xdrDecodeString();
      }
   }
