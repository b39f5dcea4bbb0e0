/*
 * Shows a modal dialog that asks for a password twice and keeps it only when both entries agree.
 * Each constructor records the parent's size and location if there is a parent, then calls
 * initialize. Initialize lays out the labels, fields and OK button, binds F1, Enter and Escape,
 * centres the dialog and shows it. Because the dialog is modal, the constructor returns only after
 * the dialog closes. The OK handler compares the two fields character by character; on a match it
 * stores the text in password and closes, otherwise it turns the message red, while Escape or the
 * close box dispose without touching password.
 */
package brilelio.zipcontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

final class PasswordDialog extends JDialog
{
	//	CLASS ATTRIBUTES
	private transient JButton okButton = new JButton();
	private transient JPasswordField passwordField = new JPasswordField("", 8);
	private transient JPasswordField retypeField = new JPasswordField("", 8);
	private transient JLabel messageLabel = new JLabel();
	private transient JLabel passwordLabel = new JLabel();
	private transient JLabel retypeLabel = new JLabel();
	private transient JPanel panel = new JPanel(new GridBagLayout());
	private transient ResourceBundle messages = ZipControl.getResourceBundle();
	/**
	 * Holds the empty string unless OK was pressed with two matching entries, so a cancelled
	 * dialog leaves it empty.
	 */
	String password = "";
	//	COMPONENT ATTRIBUTES
	private transient Insets insets = new Insets(5,5,5,5);
	/**
	 * Starts at column 1, row 1, spanning two columns; initialize shifts gridx, gridy and
	 * gridwidth between adds so the grid ends as message (row 1, both columns), password label and
	 * field (row 2), retype label and field (row 3), OK button (row 4, both columns).
	 */
	private transient GridBagConstraints constraints = new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0);
	//	OTHER
	private transient Dimension parentSize = null;
	private transient Point parentLocation = null;
	private transient PasswordDialog self = null;
	//	CONSTRUCTOR
	PasswordDialog()
	{
		setTitle("Password");
		initialize();
	}
	PasswordDialog(JDialog p)
	{
		// The parent's size and location must be stored before initialize runs, since initialize
		// uses them to centre the dialog and then shows it.
		super(p, "Password");
		parentSize = p.getSize();
		parentLocation = p.getLocation();
		initialize();
	}
	PasswordDialog(ZipAddDialog p)
	{
		super(p, "Password");
		parentSize = p.getSize();
		parentLocation = p.getLocation();
		initialize();
	}
	//	INITIALIZE
	final void initialize()
	{
		self = this;
		setModal(true);
		setResizable(false);
		// Closing is routed through the window listener so the close box ends in hideAndDispose
		// like Escape does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent e)
			{
				PasswordDialog.close(PasswordDialog.this);
			}
		});
		//	Initialize our keyboard functionality
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					new HelpDialog(PasswordDialog.getSelf(PasswordDialog.this), "Zip", "");
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					// Enter anywhere in the window acts as the OK button, including its match
					// check.
					PasswordDialog.getOkButton(PasswordDialog.this).doClick();
				}
			},	KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		getRootPane().registerKeyboardAction(
			new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{
					PasswordDialog.close(PasswordDialog.this);
				}
			},	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
		);
		messageLabel.setText("Enter password, twice");
		passwordLabel.setText("Password: ");
		retypeLabel.setText("Retype Password: ");
		// Pinning the minimum to the preferred size of 8 columns keeps GridBagLayout from
		// collapsing the fields when space is short.
		passwordField.setMinimumSize(passwordField.getPreferredSize());
		retypeField.setMinimumSize(retypeField.getPreferredSize());
		okButton.setText(messages.getString("ok"));
		okButton.setMnemonic(messages.getString("ok-m").charAt(0));
		okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// Compares the raw char arrays so the typed text becomes a String only once both
				// entries agree.
				if( PasswordDialog.passwordsMatch(PasswordDialog.this, PasswordDialog.getPasswordField(PasswordDialog.this).getPassword(), PasswordDialog.getRetypeField(PasswordDialog.this).getPassword() ))
				{
					password = new String(PasswordDialog.getPasswordField(PasswordDialog.this).getPassword());
					PasswordDialog.close(PasswordDialog.this);
				}
				else
				{
					PasswordDialog.getMessageLabel(PasswordDialog.this).setForeground(Color.red);
					PasswordDialog.getMessageLabel(PasswordDialog.this).setText("Passwords do not match.");
				}
			}
		});
		panel.add( messageLabel, constraints );
		constraints.gridwidth--;
		constraints.gridy++;
		panel.add( passwordLabel, constraints );
		constraints.gridx++;
		panel.add( passwordField, constraints );
		constraints.gridy++;
		panel.add( retypeField, constraints );
		constraints.gridx--;
		panel.add( retypeLabel, constraints );
		constraints.gridy++;
		constraints.gridwidth++;
		constraints.anchor = GridBagConstraints.CENTER;
		panel.add( okButton, constraints );
		this.getContentPane().add("Center", panel);
		this.pack();
		Dimension size = this.getSize();
		if( parentSize != null){
			// Centres on the parent: a 400x300 parent at 100,100 with a 200x100 dialog gives
			// 100+100, 100+100 = 200,200.
			this.setLocation( parentLocation.x + (int)(0.5*(parentSize.width - size.width)),
				parentLocation.y + (int)(0.5*(parentSize.height - size.height)) );
		}
		else{
			this.setLocation( new Point(50,50) );
		}
		// Blocks here until hideAndDispose runs, since the dialog is modal.
		this.setVisible(true);
	}
	private final boolean passwordsMatch(char[] a, char[] b)
	{
		// Differing lengths fail at once; two empty entries pass, so an empty password is
		// accepted.
		if(a.length != b.length)
			return false;
		for(int i=0; i<a.length; i++)
			if(a[i] != b[i])
				return false;
		return true;
	}
	private final void hideAndDispose()
	{
		setVisible(false);
		dispose();
	}
	static final void close(PasswordDialog p){p.hideAndDispose();}
	static final PasswordDialog getSelf(PasswordDialog p){return p.self;}
	static final JButton getOkButton(PasswordDialog p){return p.okButton;}
	static final JPasswordField getPasswordField(PasswordDialog p){return p.passwordField;}
	static final JPasswordField getRetypeField(PasswordDialog p){return p.retypeField;}
	static final boolean passwordsMatch(PasswordDialog p, char[] a, char[] b){return p.passwordsMatch(a, b);}
	static final JLabel getMessageLabel(PasswordDialog p){return p.messageLabel;}
}
