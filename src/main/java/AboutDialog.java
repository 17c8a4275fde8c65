/*
 * Builds a dialog that shows a multi-line message as one centered label per line, with an OK
 * button below it; OK or the window's close box disposes it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
 * Dialog that shows a message, one label a line, and closes on OK.
 */
public class AboutDialog extends Dialog
	{
	public AboutDialog(Frame parent, boolean modal, String message)
		{
		super(parent, modal);
		// StringTokenizer skips empty tokens, so blank lines are dropped: "a\n\nb" gives n = 2.
		StringTokenizer lines = new StringTokenizer(message, "\n");
		int n = lines.countTokens();
		// Null layout inside a panel, so that the dialog's insets are left clear.
		Panel panel = new Panel(null);
		// Height grows with the line count: for n = 2 the panel is 135 px high, the labels sit at
		// y 15 and 45, and OK at y 85 ends at 120.
		panel.setPreferredSize(new Dimension(600, 30 * n + 75));
		add(panel);
		for (int i = 0; i < n; i++)
			{
			Label label = new Label(lines.nextToken(), Label.CENTER);
			label.setBounds(10, 15 + 30 * i, 580, 25);
			panel.add(label);
			}
		okButton = new Button("OK");
		// An 80 px button at x 260 is centered in the 600 px panel.
		okButton.setBounds(260, 30 * n + 25, 80, 35);
		panel.add(okButton);
		setTitle("rpcinfo");
		setResizable(false);
		pack();
		setLocationRelativeTo(parent);
		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow());
		okButton.addActionListener(new SymAction());
		//}}
		}

	//{{DECLARE_CONTROLS
	java.awt.Button okButton;
	//}}

	class SymAction implements java.awt.event.ActionListener
		{
		public void actionPerformed(java.awt.event.ActionEvent event)
			{
			if (event.getSource() == okButton)
				okButton_ActionPerformed(event);
			}
		}

	class SymWindow extends java.awt.event.WindowAdapter
		{
		public void windowClosing(java.awt.event.WindowEvent event)
			{
			dispose();
			}
		}

	void okButton_ActionPerformed(java.awt.event.ActionEvent event)
		{
		dispose();
		}
	}
