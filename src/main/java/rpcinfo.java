/*
 * Builds an AWT window that asks a host's portmapper for its registered ONC RPC programs and
 * checks them by calling procedure 0. All buttons and menu items report to one SymAction listener.
 * The four RPC actions each start a butAction thread in mode 0 to 3 and a progress thread that
 * animates aniLabel while that thread lives. The clickable flag is shared by the handlers and
 * these threads, and it blocks a new action until the current one ends or Stop is pressed. Rows in
 * infoLst are padded columns that getToken later splits apart again for pinging and sorting.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.StringTokenizer;

import netbula.ORPC.ClientGeneric;
import netbula.ORPC.Pmap;
import netbula.ORPC.ReplyHandler;
import netbula.ORPC.XDT;
import netbula.ORPC.XDTString;
import netbula.ORPC.XDTvoid;
import netbula.ORPC.pmaplist;
import netbula.ORPC.rpc_err;

/**
 * Main window: lists the ONC RPC programs that a host's portmapper has registered and pings them.
 */
public class rpcinfo extends Frame
   {
   public rpcinfo()
      {
      try
         {
         // bcFile's initializer has already run by this point, so this reads bcaddr.txt relative
         // to the working directory; trim drops a trailing newline.
         bcAddr = Files.readString(Paths.get(bcFile)).trim();
         }
      catch (IOException e)
         {
         // Any read failure, including a missing file, falls back to the limited broadcast
         // address.
         bcAddr = "255.255.255.255";
         }
      // Null layout inside a panel, so that the frame's insets and menu bar are left clear.
      Panel panel = new Panel(null);
      panel.setPreferredSize(new Dimension(640, 500));
      add(panel);
      setTitle("rpcinfo");
      hostTxt = new TextField("localhost");
      hostTxt.setBounds(12, 10, 240, 28);
      panel.add(hostTxt);
      aniLabel = new Label();
      aniLabel.setBounds(270, 10, 80, 28);
      // Stays hidden until a progress thread shows it.
      aniLabel.setVisible(false);
      panel.add(aniLabel);
      getinfoBut = new Button("Get Program Info");
      getinfoBut.setBounds(12, 48, 130, 30);
      panel.add(getinfoBut);
      pingBut = new Button("Ping");
      pingBut.setBounds(150, 48, 80, 30);
      panel.add(pingBut);
      pingallBut = new Button("Ping All");
      pingallBut.setBounds(238, 48, 80, 30);
      panel.add(pingallBut);
      explBut = new Button("Ping with Broadcast");
      explBut.setBounds(326, 48, 150, 30);
      panel.add(explBut);
      stopBut = new Button("Stop");
      stopBut.setBounds(484, 48, 80, 30);
      // Starts disabled; butAction.run enables it while an action runs.
      stopBut.setEnabled(false);
      panel.add(stopBut);
      progBut = new Button("Program");
      verBut = new Button("Version");
      protoBut = new Button("Protocol");
      portBut = new Button("Port");
      nameBut = new Button("Name");
      // Header buttons are laid 105 px apart from x 12 (12, 117, 222, 327, 432). Their order
      // matches the column index that SymAction passes to sortList.
      Button columns[] = {progBut, verBut, protoBut, portBut, nameBut};
      for (int i = 0; i < columns.length; i++)
         {
         columns[i].setBounds(12 + 105 * i, 88, 105, 24);
         panel.add(columns[i]);
         }
      infoLst = new java.awt.List();
      // A monospaced font keeps the 15-character padded columns aligned.
      infoLst.setFont(new Font("Monospaced", Font.PLAIN, 12));
      infoLst.setBounds(12, 112, 616, 200);
      panel.add(infoLst);
      msgLst = new java.awt.List();
      msgLst.setFont(new Font("Monospaced", Font.PLAIN, 12));
      msgLst.setBounds(12, 320, 616, 170);
      panel.add(msgLst);
      MenuBar menuBar = new MenuBar();
      Menu actionMenu = new Menu("Action");
      miGetInfo = actionMenu.add(new MenuItem("Get Program Info"));
      miPing = actionMenu.add(new MenuItem("Ping"));
      miPingall = actionMenu.add(new MenuItem("Ping All"));
      miExpl = actionMenu.add(new MenuItem("Ping with Broadcast"));
      miStop = actionMenu.add(new MenuItem("Stop"));
      actionMenu.addSeparator();
      miSetBC = actionMenu.add(new MenuItem("Set Broadcast Address..."));
      miExit = actionMenu.add(new MenuItem("Exit"));
      menuBar.add(actionMenu);
      Menu helpMenu = new Menu("Help");
      miAbout = helpMenu.add(new MenuItem("About..."));
      menuBar.add(helpMenu);
      setMenuBar(menuBar);
      // Sizes the frame around the panel's 640x500 preferred size plus the frame insets and the
      // menu bar.
      pack();
      //{{REGISTER_LISTENERS
      addWindowListener(new SymWindow(this));
      // One listener instance serves every button and menu item and tells them apart by source.
      SymAction lSymAction = new SymAction();
      getinfoBut.addActionListener(lSymAction);
      pingBut.addActionListener(lSymAction);
      pingallBut.addActionListener(lSymAction);
      explBut.addActionListener(lSymAction);
      stopBut.addActionListener(lSymAction);
      progBut.addActionListener(lSymAction);
      verBut.addActionListener(lSymAction);
      protoBut.addActionListener(lSymAction);
      portBut.addActionListener(lSymAction);
      nameBut.addActionListener(lSymAction);
      miGetInfo.addActionListener(lSymAction);
      miPing.addActionListener(lSymAction);
      miPingall.addActionListener(lSymAction);
      miExpl.addActionListener(lSymAction);
      miStop.addActionListener(lSymAction);
      miSetBC.addActionListener(lSymAction);
      miExit.addActionListener(lSymAction);
      miAbout.addActionListener(lSymAction);
      //}}
      }

   public static void main(String args[])
      {
      new rpcinfo().setVisible(true);
      }

   /**
    * False while an RPC action runs; rpc_ActionPerformed ignores clicks until butAction or Stop
    * sets it back to true.
    */
   boolean clickable = true;
   /**
    * The most recently started action thread, which progress polls and Stop acts on.
    */
   butAction actionTh;
   String spinner[] = {"|", "/", "-", "\\"};
   /**
    * Target address for mode 3 broadcasts, loaded from bcFile and replaced through the Set
    * Broadcast Address dialog.
    */
   String bcAddr;
   String bcFile = "bcaddr.txt";

   //{{DECLARE_CONTROLS
   TextField hostTxt;
   Label aniLabel;
   java.awt.List infoLst;
   java.awt.List msgLst;
   Button getinfoBut;
   Button pingBut;
   Button pingallBut;
   Button explBut;
   Button stopBut;
   Button progBut;
   Button verBut;
   Button protoBut;
   Button portBut;
   Button nameBut;
   MenuItem miGetInfo;
   MenuItem miPing;
   MenuItem miPingall;
   MenuItem miExpl;
   MenuItem miStop;
   MenuItem miSetBC;
   MenuItem miExit;
   MenuItem miAbout;
   //}}

   void rpc_ActionPerformed(ActionEvent event)
      {
      if (!clickable)
         return;
      // SymAction passes only the eight RPC sources here, so the final else branch is Ping All,
      // mode 2.
      Object object = event.getSource();
      if (object == miExpl || object == explBut)
         {
         String selected = infoLst.getSelectedItem();
         if (selected == null)
            {
            // Returns before clickable is cleared, so no thread starts and other actions stay
            // available.
            msgLst.removeAll();
            msgLst.add("No item is selected.");
            return;
            }
         // Mode 3 takes program and version from the selected row's first two tokens, and the
         // broadcast address as it stands at click time.
         actionTh = new butAction("3", getToken(selected, 0), getToken(selected, 1), bcAddr);
         }
      else if (object == miGetInfo || object == getinfoBut)
         actionTh = new butAction("0");
      else if (object == miPing || object == pingBut)
         actionTh = new butAction("1");
      else
         actionTh = new butAction("2");
      // Cleared before the thread starts, so a second click during the action is ignored;
      // butAction sets it to true again in its cleanup.
      clickable = false;
      actionTh.start();
      // Started after actionTh.start(), so progress finds the new thread already alive; in the
      // other order it could see no live thread and hide the label at once.
      new progress().start();
      }

   void stopBut_ActionPerformed(ActionEvent event)
      {
      // actionTh is null only before the first action.
      if (actionTh != null)
         actionTh.stop();
      stopBut.setEnabled(false);
      // Actions become available again at once, without waiting for the action thread's own
      // cleanup.
      clickable = true;
      }

   /**
    * Sorts the rows by column n, from 0 to 4. Two tokens that both parse as ints compare as
    * numbers, and otherwise they compare as strings. Row ports "1000" and "40" sort 40 before 1000
    * here, while string order would put "1000" first. Rows from mode 0 have four columns, so with
    * n = 4 every key is "". Each parse then fails and every pair compares equal, which leaves the
    * order unchanged.
    */
   void sortList(int n)
      {
      String rows[] = infoLst.getItems();
      // A stable sort: rows whose n-th tokens are equal keep their order.
      Arrays.sort(rows, (a, b) ->
         {
         String x = getToken(a, n);
         String y = getToken(b, n);
         try
            {
            return Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            }
         catch (NumberFormatException e)
            {
            return x.compareTo(y);
            }
         });
      // Rebuilding the list drops any selection, so a row must be selected again after a sort
      // before Ping.
      infoLst.removeAll();
      for (int i = 0; i < rows.length; i++)
         infoLst.add(rows[i]);
      }

   /**
    * Left-justifies s and pads it with spaces to at least n characters, without cutting longer
    * strings: lAdjust("UDP", 15) is "UDP" followed by 12 spaces.
    */
   String lAdjust(String s, int n)
      {
      return String.format("%-" + n + "s", s);
      }

   /**
    * Returns the n-th whitespace-separated token, counting from 0, or "" when there are fewer. For
    * "100000 2 TCP 111", n = 2 gives "TCP" and n = 4 gives "".
    */
   String getToken(String s, int n)
      {
      StringTokenizer tokens = new StringTokenizer(s);
      for (int i = 0; i < n && tokens.hasMoreTokens(); i++)
         tokens.nextToken();
      return tokens.hasMoreTokens() ? tokens.nextToken() : "";
      }

   void miSetBC_Action(ActionEvent event)
      {
      // The dialog gets the current address and the file path; the frame reads confirmed and
      // bcAddress once setVisible returns and takes the new address only when confirmed is set.
      setAddrDialog dialog = new setAddrDialog(this, true, bcAddr, bcFile);
      dialog.setVisible(true);
      if (dialog.confirmed)
         bcAddr = dialog.bcAddress;
      }

   void miAbout_Action(ActionEvent event)
      {
      // The message has one newline, so AboutDialog shows two labels.
      new AboutDialog(this, true, "rpcinfo\nLists the ONC RPC programs a host's portmapper has registered, and pings them.")
            .setVisible(true);
      }

   void miExit_Action(ActionEvent event)
      {
      dispose();
      // Exits the whole JVM, including any action thread still running.
      System.exit(0);
      }

   void Frame1_WindowClosing(WindowEvent event)
      {
      dispose();
      System.exit(0);
      }

/**
 * Column buttons map to sortList indexes 0 to 4, in the order program, version, protocol, port and
 * name.
 */
class SymAction implements ActionListener
   {
   public void actionPerformed(ActionEvent event)
      {
      // Menu items and buttons share handlers, and all eight RPC actions go to
      // rpc_ActionPerformed, which has to tell them apart by the event source.
      Object object = event.getSource();   
      if (object == miStop || object == stopBut)
         stopBut_ActionPerformed(event);
      else if (object == miGetInfo || object == getinfoBut || object == miPing || object == pingBut 
            || object == miPingall || object == pingallBut || object == miExpl || object == explBut)
         rpc_ActionPerformed(event);
      else if (object == miAbout)
         miAbout_Action(event);
      else if (object == miExit)
         miExit_Action(event);
      else if (object == miSetBC)
         miSetBC_Action(event);
      else if (object == progBut)
         sortList(0);
      else if (object == verBut)
         sortList(1);
      else if (object == protoBut)
         sortList(2);
      else if (object == portBut)
         sortList(3);
      else if (object == nameBut)
         sortList(4);
      }
   }

/**
 * Keeps a reference to the frame so that closing it runs Frame1_WindowClosing, which exits the
 * program.
 */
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

/**
 * Runs one RPC action off the event thread. funId selects the mode: 0 lists the portmapper's
 * registrations in infoLst, 1 pings the selected row, 2 pings every row, and 3 broadcasts a call.
 * As an inner class it reads and changes the frame's controls and the clickable flag directly.
 */
class butAction extends Thread
   {
	String funId;
	/**
	 * Constructor for modes 0 to 2, which take their program data from the host field and the list
	 * rather than from fields.
	 */
	public butAction(String s)
   	{
      // i is the row index used by modes 0 and 2; cli holds the client of the current ping.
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
      oneProg = prog;
      oneVers = vers;
      // butAction declares no bcAddr of its own, so this assigns the frame's field, which case 3
      // then reads.
      bcAddr = addr;
      }
   public void run()
      {
      // Enabled first, so Stop can be used for as long as the action runs.
      stopBut.setEnabled(true);
      // The host is read once, so edits to the field during the action do not affect it.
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
            catch (UnknownHostException e)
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
               // An int prints in at most 11 characters and "Unknown" in 7, so at least four
               // spaces always separate the columns and getToken can split them again. For
               // example, "100000" gets 9 spaces of padding.
               String strToAdd = lAdjust(Integer.toString(list.prog), 15)
               						+ lAdjust(Integer.toString(list.vers), 15)
               						+ lAdjust(proto, 15)
               						+ lAdjust(Integer.toString(list.port), 15);
               // Inserts at position i; because i counts up from 0, the rows keep the portmapper's
               // order.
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
            catch (UnknownHostException e)
            	{
               System.out.println("UnknownHostException: " + e.toString());
            	// Host lookup failures and client creation errors both get the same "does not
            	// exist" message.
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
               // Any rpc_err from the call, a timeout included, is reported as no response.
               msgLst.addItem("No response is from " + oneProto.toUpperCase() + " Program " + oneProg + " Version " + oneVers + ".");
               }
            finally
               {
               // The client is closed whether or not the call succeeded.
               cli.close();
               }
            break;
         case 2:
            // Function "Ping all program"
            msgLst.removeAll();
            // The count is taken once, so rows added after the action starts are not pinged.
            int count = infoLst.countItems();
            // i starts at 0 for a new thread. Messages use index i, so each result lines up with
            // its row in infoLst.
            while (i < count)
               {
               // Each row needs at least four whitespace-separated tokens, as mode 0 writes them;
               // otherwise nextToken throws NoSuchElementException.
               tokens = new StringTokenizer(infoLst.getItem(i));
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
            	catch (UnknownHostException e)
            		{
            		// msgLst was cleared, so inserting at i puts the message for row i at index i.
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
               finally
               	{
               	cli.close();
               	}
               // Reached after a call, whether or not it succeeded.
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
               XDTString message = new XDTString();
               // Procedure 2 is called with this string as its only argument.
               message.value = "hello";
               Pmap.broadcastCall(bcAddr, Integer.parseInt(oneProg), Integer.parseInt(oneVers), 
                     2, message, message, new oncapi());
               }
            catch (rpc_err e)
               {
               // Errors only reach standard output, so msgLst stays empty after a failed
               // broadcast.
               System.out.println("Got error" + e.toString());
               }
            break;
         }
      // Shared cleanup that lets the user start the next action.
      stopBut.setEnabled(false);
      clickable = true;
      // Runs after the shared cleanup, which has already made the next action possible.
      stop();
      }

	/**
	 * Counts rows in modes 0 and 2; each constructor sets it to 0.
	 */
	int i;
   String oneProg;
	String oneVers;
	String oneProto;
   String onePort;
	StringTokenizer tokens;
   ClientGeneric cli;
   }

class oncapi implements ReplyHandler
   {
   public oncapi()
      {
      }
   public boolean onReply(InetAddress inetaddress, int port, XDT xdt)
      {
      msgLst.addItem("Got reply from " + inetaddress.toString() + " port=" + port + ".");
      return false;
      }
   }

/**
 * Shows a spinner in aniLabel while actionTh is alive and hides it once that thread ends or the
 * sleep is interrupted.
 */
class progress extends Thread
   {
   progress()
      {
      tick = 0;
      }
   public void run()
      {
      aniLabel.setVisible(true);
      // Animates only while actionTh runs, checking every 200 ms.
      while ((actionTh != null) && (actionTh.isAlive()))
         {
         try 
	         {
            sleep(200);
        	   }
         catch (Exception e)
            {
	         // An interrupted sleep hides the label and ends the animation early.
	         finish();
	         return;
	         }
	        // tick wraps around spinner; with 4 entries it runs 0, 1, 2, 3, 0.
	        tick = (tick + 1) % spinner.length;
	        // Shows two copies of the current frame separated by two spaces, such as "/  /".
	        aniLabel.setText(spinner[tick] + "  " + spinner[tick]);
	        }
	       // Reached once actionTh is no longer alive; the label is hidden only after the action
	       // has ended.
	       finish();
      }
   public void finish()
      {
      aniLabel.setVisible(false);
      super.stop();
      }
      
   int tick;
   }
   }
