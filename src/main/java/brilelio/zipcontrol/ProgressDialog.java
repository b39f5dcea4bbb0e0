package brilelio.zipcontrol;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Small dialog showing a message and a status while work is in progress.
 */
final class ProgressDialog extends JDialog {
	Window owner = null;
	Container contentPane = null;
	JLabel messageLabel = null;
	JLabel statusLabel = null;
	GridBagConstraints constraints = null;


	/**
	 * JFrame version.  Takes the owner so we can figure out where the
	 * window should be positioned in terms of the parent.
	 *
	 * @param owner_p The parent <code>JFrame</code>.  Only used
	 * to get the location to position the dialog.
	 * @param title_p The title of the window.
	 * @param modal_p The modal state of the window.
	 */
	ProgressDialog(final JFrame owner_p, final String title_p, final boolean modal_p) {
		// The overloads differ only in owner type. Both keep the owner for centring.
		super(owner_p, title_p, modal_p);
		System.out.println("ZCFPW:  constructor:  JFrame, entered via JFrame constructor.");
		owner = owner_p;
		this.initLayout();
		return;
	} // end of contructor...


	/**
	 * JDialog version.  Takes the owner so we can figure out where the
	 * window should be positioned in terms of the parent.
	 *
	 * @param owner_p The parent <code>JDialog</code>.  Only used
	 * to get the location to position the dialog.
	 * @param title_p The title of the window.
	 * @param modal_p The modal state of the window.
	 */
	ProgressDialog(final JDialog owner_p, final String title_p, final boolean modal_p) {
		super(owner_p, title_p, modal_p);
		System.out.println("ZCFPW:  constructor:  JDialog, entered via JDialog constructor.");
		owner = owner_p;
		this.initLayout();
		return;
	} // end of contructor...


	/**
	 * Initializes the layout of the progress dialog.
	 */
	private final void initLayout() {
		// get a handle to the content pane so we can configure...
		contentPane = this.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		messageLabel = new JLabel("...preparing...", SwingConstants.LEFT);
		// The preferred widths of 200 and 100 px plus 5 px insets set the packed width of roughly
		// 320 px.
		messageLabel.setPreferredSize(new Dimension(200, 25));
		statusLabel = new JLabel("", SwingConstants.RIGHT);
		statusLabel.setPreferredSize(new Dimension(100, 25));
		// set up the constraints...
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Only the message label gets extra width. The status label stays at 100 px,
		// right-aligned.
		constraints.weightx = 1.0;
		contentPane.add(messageLabel, constraints);
		//
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		contentPane.add(statusLabel, constraints);
		// now, try to center in the owner window...
		Dimension owner_size = null;
		Point point = new Point();
		Dimension dialog_size = null;
		// With no owner the screen is the reference and the origin is (0,0), so the dialog is
		// centred on the screen.
		if (owner == null) {
			// no owner, so center on the screen
			owner_size = Toolkit.getDefaultToolkit().getScreenSize();
			point.x = 0;
			point.y = 0;
		} else {
			owner_size = owner.getSize();
			point = owner.getLocation();
		}
		// ok, we know where to position the dialog now...
		this.pack();
		// now that its been packed, we can get the dialog's size...
		dialog_size = this.getSize();
		// figure out where to put it...
		final int x = point.x + (int)(0.5D * (owner_size.getWidth() - dialog_size.width));
		final int y = point.y + (int)(0.5D * (owner_size.getHeight() - dialog_size.height));
		// now, set the location, relative to the parent...
		this.setLocation(x, y);
		// done, now it can be made visible...
		return;
	} // end of initLayout()...
} // end of class ProgressDialog...
