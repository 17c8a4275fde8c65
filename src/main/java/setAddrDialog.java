/*
 * An AWT dialog that edits a broadcast address, checks it as four dot-separated decimal parts from
 * 0 to 255, and on success writes it to the given file. Save and Cancel share one action listener
 * that passes each click to its handler, and both handlers set confirmed and hide the dialog.
 * Closing the window only hides it, so confirmed keeps its value, which starts true. After the
 * dialog hides, callers can read confirmed and bcAddress.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class setAddrDialog extends Dialog
	{
	public setAddrDialog(Frame parent, boolean modal, String address, String file)
		{
		super(parent, modal);
		// Starts true, so a dialog closed from the window frame still reports confirmed.
		confirmed = true;
		fComponentsAdjusted = false;
		frame = parent;
		bcAddress = address;
		bcFile = file;
		setLayout(null);
		setVisible(false);
		setSize(510, 160);
		setFont(new Font("Dialog", Font.PLAIN, 14));
		save = new Button();
		save.setLabel("Save");
		save.setBounds(84, 96, 80, 35);
		add(save);
		label1 = new Label("Set BroadCast Address");
		label1.setBounds(24, 36, 168, 23);
		add(label1);
		bcAddrTxt = new TextField();
		bcAddrTxt.setText(bcAddress);
		bcAddrTxt.setBounds(204, 36, 180, 30);
		add(bcAddrTxt);
		cancel = new Button();
		cancel.setLabel("Cancel");
		cancel.setBounds(240, 96, 80, 35);
		add(cancel);
		setTitle("Set BroadCast Address");
		setResizable(false);
		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		cancel.addActionListener(lSymAction);
		SymComponent aSymComponent = new SymComponent(this);
		bcAddrTxt.addComponentListener(aSymComponent);
		save.addActionListener(lSymAction);
		//}}
		}

	String bcAddress;
	Frame frame;
	/**
	* false if user presses cancel.
	*/
	boolean confirmed;
	String bcFile;

	//{{DECLARE_CONTROLS
	java.awt.Button save;
	java.awt.Label label1;
	java.awt.TextField bcAddrTxt;
	java.awt.Button cancel;
	//}}

	class SymAction implements java.awt.event.ActionListener
		{
		public void actionPerformed(java.awt.event.ActionEvent event)
			{
			Object object = event.getSource();
			// The shared listener picks the handler by comparing the event source with each
			// button.
			if (object == cancel)
				cancel_ActionPerformed(event);
			else if (object == save)
				save_ActionPerformed(event);
			}
		}

   static class SymComponent extends java.awt.event.ComponentAdapter
      {
      SymComponent(setAddrDialog adaptee)
         {
         this.adaptee = adaptee;
         }
      private setAddrDialog adaptee;
      }

	boolean fComponentsAdjusted;

	/**
	* Grows the dialog by its insets and shifts the controls by the insets.
	*/
	public void addNotify()
		{
		// The size is read before the peer exists, then grown by the insets that super.addNotify
		// makes known.
		Dimension size = getSize();
		super.addNotify();
		// Guards against a repeated addNotify adding the insets twice.
		if ( fComponentsAdjusted )
			return;
		setSize( insets().left + insets().right + size.width,
				 insets().top + insets().bottom + size.height );
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
			{
			Point location = components[i].getLocation();
			location.translate( insets().left, insets().top );
			components[i].setLocation( location );
			}
		fComponentsAdjusted = true;
		}

	static class SymWindow extends java.awt.event.WindowAdapter
		{
		SymWindow(setAddrDialog adaptee)
			{
			this.adaptee = adaptee;
			}
		public void windowClosing(java.awt.event.WindowEvent event)
			{
			Object object = event.getSource();
			if (object == adaptee)
				adaptee.Dialog1_WindowClosing(event);
			}
		setAddrDialog adaptee;
		}

	void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
		{
		setVisible(false);
		}

	void cancel_ActionPerformed(java.awt.event.ActionEvent event)
		{
		confirmed = false;
		setVisible(false);
		}

	void save_ActionPerformed(java.awt.event.ActionEvent event)
		{
		// bcAddress takes the typed text before it is checked, so after a rejected save it holds
		// that text.
		bcAddress = bcAddrTxt.getText();
		if( verifyBCAddr(bcAddress))
			{
			File fd = new File(bcFile);
			try
				{
				OutputStreamWriter out = new FileWriter(fd);
				// Replaces the file's contents with just the address, with no line break.
				out.write(bcAddress, 0, bcAddress.length());
				out.flush();
				out.close();
				}
			catch (IOException e)
				{
				// After the error is shown, the dialog still closes below with confirmed true.
				AboutDialog errDlg = new AboutDialog(frame,true,"IO error:\n" + e.toString());
				errDlg.setVisible(true);
				}
			confirmed = true;
			setVisible(false);
			}
		else
			{
			AboutDialog invalidDlg = new AboutDialog(frame,true, "Broadcast address is not valid.");
			invalidDlg.setVisible(true);
			}
		}

	public void setVisible(boolean b)
		{
		if ( b )
			{
			// Centres on the parent, for example a parent at x 100 and width 800 puts this
			// 510-wide dialog at x 245.
			Rectangle bounds = getParent().getBounds();
			Rectangle rect = getBounds();
			setLocation(bounds.x + (bounds.width - rect.width) / 2, bounds.y + (bounds.height - rect.height) / 2);
			}
		super.setVisible(b);
		}

	boolean verifyBCAddr(String address)
		{
		if (address.equals(""))
			return false;
		StringTokenizer stk = new StringTokenizer(address, ".");
		int i = stk.countTokens();
		// StringTokenizer skips empty parts while split with -1 keeps them, so "1.2.3.4." gives 4
		// tokens but 5 split parts and is rejected.
		if ( i != 4 || address.split("\\.", -1).length != 4)
			return false;
		while (stk.hasMoreTokens())
			{
			String s = stk.nextToken();
			// The length limit rejects padded parts such as "0001" that would still parse to a
			// small value.
			if (s.length() < 1 || s.length() > 3)
				return false;
			try
				{
				int num = Integer.parseInt(s);
				if ( num > 255 || num < 0 )
					return false;
				}
			catch (NumberFormatException e)
				{
				return false;
				}
			}
		return true;
		}

	}
