import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SymWindow extends WindowAdapter
   {
   SymWindow(rpcinfo adaptee)
   	{
      this.adaptee = adaptee;
   	}
   public void windowClosing(WindowEvent event)
      {
      Object object = event.getSource();
      // Only the adapted frame's own close request is forwarded.
      if (object == adaptee)
         adaptee.Frame1_WindowClosing(event);
      }

   private rpcinfo adaptee;
   }
