// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class XDTvoid implements XDT
   {
   public void xdrEncode(XdrEncodingStream xdr)
      {
      }
   public void xdrDecode(XdrDecodingStream xdr)
      {
      }
   }
