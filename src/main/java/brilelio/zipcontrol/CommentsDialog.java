package brilelio.zipcontrol;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * Simple dialog to present the comments of a Zip
 * file if the user so desires.
 */
final class CommentsDialog
extends JDialog {
	/** the multiline text box to show the comments in. */
	private transient JTextArea commentsArea = null;

	/** scroll pane for the comments. */
	private transient JScrollPane scrollPane = null;

	/** the close button. */
	private transient JButton closeButton = null;

	/** the parent panel. */
	private transient JPanel panel = null;

	/** grid bag layout constraints. */
	private transient GridBagConstraints constraints = null;

	/** reference to this dialog. */
	private transient CommentsDialog selfDialog = null;

	/** for internationalized strings. */
	private transient ResourceBundle resourceBundle = null;


	/**
	 * Constructor.
	 *
	 * @param zipName_p The name of the zip file having the comments to show.
	 * @param comment_p The comments desired to show.
	 * @param owner_p The calling parent frame.
	 */
	CommentsDialog(final String zipName_p, final String comment_p, final Frame owner_p) {
		// Modal, so setVisible in initContent blocks this constructor until the dialog closes. The
		// empty title is replaced in initContent.
		super(owner_p, "", true);
		// A null bundle makes initContent fail at its first getString call.
		resourceBundle = ZipControl.getResourceBundle();
		commentsArea = new JTextArea();
		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		closeButton = new JButton();
		panel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();
		selfDialog = null;
		this.initContent(zipName_p, comment_p);
		return;
	} // end of constructor...


	/**
	 * Helper to facilitate the constructor...
	 *
	 * @param zipName_p The name of the zip file, shown in the title.
	 * @param comment_p The comment to show.
	 */
	private final void initContent(final String zipName_p, final String comment_p) {
		// Example: the "comments-comments" text, then " - ", then the zip name.
		this.setTitle(new String(resourceBundle.getString("comments-comments") + " - " + zipName_p));
		selfDialog = this;
		this.setResizable(true);
		// The title-bar close disposes directly, without going through the close button.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setBackground(SystemColor.control);
		this.setForeground(SystemColor.controlText);
		//  bind key for context-sensitive help...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				// Opens the help dialog on the "Comments" topic.
				new HelpDialog(CommentsDialog.getSelfDialog(CommentsDialog.this), "Comments", "");
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// bind ESC key for closing...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				CommentsDialog.getCloseButton(CommentsDialog.this).doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// bind Enter key for closing...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				CommentsDialog.getCloseButton(CommentsDialog.this).doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		closeButton.setText(resourceBundle.getString("close"));
		// charAt(0) fails when "close-m" is an empty string.
		closeButton.setMnemonic(resourceBundle.getString("close-m").charAt(0));
		closeButton.addActionListener(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				CommentsDialog.closeDialog(CommentsDialog.this);
			}
		});
		// Read-only, but the text can still be selected and copied.
		commentsArea.setEditable(false);
		// A null comment leaves the area empty.
		commentsArea.setText(comment_p);
		scrollPane.setViewportView(commentsArea);
		scrollPane.setPreferredSize(new Dimension(600, 450));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(3, 3, 3, 3);
		panel.add(scrollPane, constraints);
		//
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridx = 0;
		constraints.gridy++;
		panel.add(closeButton, constraints);
		this.getContentPane().add("Center", panel);
		// A fixed screen position, not centred on the owner.
		selfDialog.setLocation(new Point(50, 50));
		this.pack();
		// Blocks here until the dialog is closed, because the dialog is modal.
		this.setVisible(true);
		return;
	} // end of initContent...


	/**
	 * These statements are used from a few different places, so placed here.
	 */
	private final void hideAndDispose() {
		this.setVisible(false);
		this.dispose();
	} // end of hideAndDispose()...


	/**
	 * Retrieves the base <code>CommentsDialog</code>.
	 *
	 * @param commentsDialog_p reference to desired <code>CommentsDialog</code>.
	 * @returns The <code>CommentsDialog</code>.
	 */
	static final CommentsDialog getSelfDialog(final CommentsDialog commentsDialog_p) {
		return(commentsDialog_p.selfDialog);
	} // end of getSelfDialog()...


	/**
	 * Retrieves the <code>closeButton</code>.
	 *
	 * @param commentsDialog_p reference to desired <code>CommentsDialog</code>.
	 * @returns The <code>closeButton</code>.
	 */
	static final JButton getCloseButton(final CommentsDialog commentsDialog_p) {
		return(commentsDialog_p.closeButton);
	} // end of getCloseButton()...


	/**
	 * Ultimately closes and destroys this panel.
	 *
	 * @param commentsDialog_p reference to desired <code>CommentsDialog</code>.
	 */
	static final void closeDialog(final CommentsDialog commentsDialog_p) {
		commentsDialog_p.hideAndDispose();
	} // end of closeDialog()...
} // end of class CommentsDialog...
