/*
 * Before each test, starts the echo program on UDP and TCP loopback ports, registers it with the
 * local portmapper and opens a real rpcinfo frame; afterwards it unregisters, closes and disposes
 * them. Clicks are simulated by posting ActionEvents to the AWT event queue and waiting until they
 * are dispatched. For RPC actions the test also joins the frame's action thread, so infoLst and
 * msgLst are read after the action has ended. Expected rows are built with the frame's own lAdjust
 * so they match its column padding.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcPortmapClient;
import org.acplt.oncrpc.XdrString;
import org.acplt.oncrpc.XdrVoid;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerStub;
import org.acplt.oncrpc.server.OncRpcServerTransport;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.acplt.oncrpc.server.OncRpcUdpServerTransport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a real rpcinfo frame against rpcbind on this machine and a small echo RPC program.
 */
public class rpcinfoTest
   {
   static final int PROG = 0x20000123;

   /**
    * Version 1 of PROG on UDP and TCP: procedure 0 answers nothing, procedure 2 returns its string.
    */
   static class Echo extends OncRpcServerStub implements OncRpcDispatchable
      {
      Echo() throws OncRpcException, IOException
         {
         // Registers program PROG, version 1, on both transports.
         info = new OncRpcServerTransportRegistrationInfo[] {new OncRpcServerTransportRegistrationInfo(PROG, 1)};
         // Port 0 lets the system pick free ports, which are read back later with getPort; index 0
         // is UDP and index 1 is TCP.
         transports = new OncRpcServerTransport[] {new OncRpcUdpServerTransport(this, 0, info, 8192),
               new OncRpcTcpServerTransport(this, 0, info, 8192)};
         }
      public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure)
            throws OncRpcException, IOException
         {
         XdrString s = new XdrString();
         // For procedure 2 the decoded string object is sent back unchanged; any other procedure
         // takes and returns void.
         call.retrieveCall(procedure == 2 ? s : XdrVoid.XDR_VOID);
         call.reply(procedure == 2 ? s : XdrVoid.XDR_VOID);
         }
      }

   Echo echo;
   rpcinfo frame;
   String udpRow, tcpRow;

   @Before
   public void setUp() throws Exception
      {
      // Removes any mapping of PROG version 1 left by an earlier run before registering again.
      new OncRpcPortmapClient(InetAddress.getLoopbackAddress()).unsetPort(PROG, 1);
      echo = new Echo();
      echo.register(echo.transports);
      // listen starts serving each transport so the test thread can go on.
      for (OncRpcServerTransport t : echo.transports)
         t.listen();
      frame = new rpcinfo();
      frame.setVisible(true);
      udpRow = row(PROG, 1, "UDP", echo.transports[0].getPort());
      tcpRow = row(PROG, 1, "TCP", echo.transports[1].getPort());
      }

   @After
   public void tearDown() throws Exception
      {
      echo.unregister(echo.transports);
      echo.close(echo.transports);
      frame.dispose();
      }

   String row(int prog, int vers, String proto, int port)
      {
      return frame.lAdjust("" + prog, 15) + frame.lAdjust("" + vers, 15) + frame.lAdjust(proto, 15)
            + frame.lAdjust("" + port, 15);
      }

   void press(Object source) throws Exception
      {
      // The event is queued like a real click and reaches the frame's SymAction.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
            new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
      // The empty task runs after the posted event, so when it returns the click has been handled.
      EventQueue.invokeAndWait(() -> {});
      }

   void run(Object source) throws Exception
      {
      press(source);
      // Waits up to 20 s for the action thread, so its results are in the lists.
      frame.actionTh.join(20000);
      }

   void select(String row) throws Exception
      {
      // Loads the rows with Get Program Info only when the list is still empty.
      if (frame.infoLst.getItemCount() == 0)
         run(frame.getinfoBut);
      // Selects the row whose text matches exactly.
      frame.infoLst.select(Arrays.asList(frame.infoLst.getItems()).indexOf(row));
      }

   @Test
   public void getProgramInfoListsEveryRegistration() throws Exception
      {
      run(frame.getinfoBut);
      java.util.List<String> rows = Arrays.asList(frame.infoLst.getItems());
      for (String proto : new String[] {"TCP", "UDP"})
         for (int vers = 2; vers <= 4; vers++)
            assertTrue(rows.contains(row(100000, vers, proto, 111)));
      assertTrue(rows.contains(udpRow));
      assertTrue(rows.contains(tcpRow));
      }

   @Test
   public void pingSaysAliveOrAsksForARow() throws Exception
      {
      // A fresh frame has no selection, so mode 1 posts the notice.
      run(frame.pingBut);
      assertEquals("No item is selected.", frame.msgLst.getItem(0));
      select(udpRow);
      run(frame.pingBut);
      assertEquals("UDP Program " + PROG + " Version 1 is alive.", frame.msgLst.getItem(0));
      }

   @Test
   public void pingOfAStoppedServer() throws Exception
      {
      run(frame.getinfoBut);
      echo.close(echo.transports);
      // The list is already filled, so select does not reload it, and the closed server's rows
      // stay in the list to be selected.
      select(tcpRow);
      run(frame.pingBut);
      // With the transports closed, the TCP ping fails while the client is created, which gives
      // the "does not exist" message.
      assertEquals("TCP Program " + PROG + " Version 1 does not exist.", frame.msgLst.getItem(0));
      select(udpRow);
      run(frame.pingBut);
      // The UDP ping gets past client creation but gets no reply to its call.
      assertEquals("No response is from UDP Program " + PROG + " Version 1.", frame.msgLst.getItem(0));
      }

   @Test
   public void pingAllGivesOneMessageARow() throws Exception
      {
      run(frame.getinfoBut);
      run(frame.pingallBut);
      // Mode 2 inserts one message at index i for every row, whatever the outcome, so the counts
      // match.
      assertEquals(frame.infoLst.getItemCount(), frame.msgLst.getItemCount());
      for (int i = 0; i < frame.infoLst.getItemCount(); i++)
         {
         String row = frame.infoLst.getItem(i);
         assertEquals(frame.getToken(row, 2) + " Program " + frame.getToken(row, 0) + " Version "
               + frame.getToken(row, 1) + " is alive.", frame.msgLst.getItem(i));
         }
      }

   @Test
   public void pingWithBroadcastReportsTheUdpPort() throws Exception
      {
      // Sends the CALLIT request to the local rpcbind instead of a broadcast address.
      frame.bcAddr = "127.0.0.1";
      // Mode 3 uses only the row's program and version, so a TCP row works, and the reply carries
      // the UDP port.
      select(tcpRow);
      run(frame.explBut);
      assertEquals("Got reply from /127.0.0.1 port=" + echo.transports[0].getPort() + ".", frame.msgLst.getItem(0));
      }

   @Test
   public void stopEndsTheActionAndLetsTheNextStart() throws Exception
      {
      frame.bcAddr = "127.0.0.1";
      select(udpRow);
      press(frame.explBut);
      Thread stopped = frame.actionTh;
      // Gives progress time to show the label while the broadcast runs.
      Thread.sleep(500);
      assertTrue(frame.aniLabel.isVisible());
      press(frame.stopBut);
      stopped.join(10000);
      // Gives progress, which polls every 200 ms, time to see the dead thread and hide the label.
      Thread.sleep(500);
      assertFalse(frame.aniLabel.isVisible());
      assertFalse(frame.stopBut.isEnabled());
      run(frame.getinfoBut);
      // Get Program Info must run in a new thread and fill the list, which shows that clickable
      // was set to true again.
      assertNotSame(stopped, frame.actionTh);
      assertTrue(frame.infoLst.getItemCount() > 0);
      }

   @Test
   public void sortByColumn() throws Exception
      {
      // Program sort gives 5, 9, 10 numerically, where string order would put 10 first. Protocol
      // sort gives TCP, TCP, UDP and keeps five before ten from the earlier order.
      String nine = row(9, 2, "UDP", 1000), ten = row(10, 1, "TCP", 111), five = row(5, 3, "TCP", 40);
      for (String row : new String[] {nine, ten, five})
         frame.infoLst.add(row);
      press(frame.progBut);
      assertEquals(Arrays.asList(five, nine, ten), Arrays.asList(frame.infoLst.getItems()));
      press(frame.protoBut);
      assertEquals(Arrays.asList(five, ten, nine), Arrays.asList(frame.infoLst.getItems()));
      press(frame.nameBut);
      // The name column is empty in these four-column rows, so all keys compare equal and the
      // order stays the same.
      assertEquals(Arrays.asList(five, ten, nine), Arrays.asList(frame.infoLst.getItems()));
      }

   @Test
   public void setBroadcastAddress() throws Exception
      {
      File file = File.createTempFile("bcaddr", ".txt");
      frame.bcFile = file.getPath();
      frame.bcAddr = "127.0.0.1";
      setAddrDialog dialog = openDialog();
      dialog.bcAddrTxt.setText("127.255.255.255");
      press(dialog.save);
      // Save writes the entered address to bcFile, and the frame takes it as its bcAddr.
      assertEquals("127.255.255.255", new String(Files.readAllBytes(file.toPath())));
      assertEquals("127.255.255.255", frame.bcAddr);
      dialog = openDialog();
      dialog.bcAddrTxt.setText("127.0.0.9");
      press(dialog.cancel);
      // Cancel leaves the frame's address at the saved value.
      assertEquals("127.255.255.255", frame.bcAddr);
      for (String bad : new String[] {"", "127.0.1", "127.0.0.256", "a.b.c.d"})
         assertFalse(bad, dialog.verifyBCAddr(bad));
      file.delete();
      }

   setAddrDialog openDialog() throws Exception
      {
      press(frame.miSetBC);
      // The newest window owned by the frame is the dialog just opened.
      return (setAddrDialog)frame.getOwnedWindows()[frame.getOwnedWindows().length - 1];
      }
   }
