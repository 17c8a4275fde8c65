// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

public interface XDT extends org.acplt.oncrpc.XdrAble
   {
   }
