// Stand-in for the netbula.ORPC client library, which is not to be had; the ONC RPC work is
// handed on to Remote Tea (org.acplt.oncrpc).
package netbula.ORPC;

/**
 * One portmapper mapping; a list ends in an empty node whose pml_next is null.
 */
public class pmaplist
   {
   public int prog, vers, proto, port;
   public pmaplist pml_next;
   }
