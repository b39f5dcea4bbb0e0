package brilelio.zipcontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Displays an error message in a dialog.
 */
final class ErrorDialog
extends JDialog {

	/** the main dialog container panel. */
	private transient JPanel panel = null;

	/** scroll pane for the text being displayed. */
	private transient JScrollPane scrollPane = null;

	/** the document for the text pane. */
	private transient DefaultStyledDocument document = null;

	/** the text pane showing the error details. */
	private transient JTextPane textPane = null;

	/** context for the text styles... */
	private transient StyleContext styleContext = null;

	/** the close button. */
	private transient JButton closeButton = null;

	/** reference to this dialog. */
	private transient ErrorDialog selfDialog = null;

	/** name of the class whose method originated the error. */
	private	transient String className = "";

	/** name of the method that originated the error. */
	private transient String methodName = "";

	/** brief explanation of the actions that were being performed
	 when the error occurred. */
	private transient String indication = "";

	/** exception object we're catching... */
	private transient Exception exception = null;

	/** loaded according to localized settings. */
	private transient ResourceBundle resourceBundle = null;


	/**
	 * Constructs and shows the dialog.
	 *
	 * @param owner_p The <code>Frame</code> which holds dialog window.
	 * @param modal_p The indicator of whether or not the dialog is to be
	 * modal with respect to the other windows.
	 * @param className_p The name of the class whose method originated the error.
	 * @param methodName_p The name of the method that originated the error.
	 * @param indication_p Brief explanation of the actions that were being
	 * performed when the error occurred.
	 * @param exception_p The exception asssociated with the error.
	 */
	ErrorDialog(final Frame owner_p, final boolean modal_p, final String className_p, final String methodName_p, final String indication_p, final Exception exception_p) {
		// The title is fixed English text and does not depend on the resource bundle.
		super(owner_p, "Application Error", modal_p);
		panel = new JPanel(new GridBagLayout());
		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		document = null;
		textPane = null;
		styleContext = null;
		closeButton = new JButton();
		selfDialog = this;
		className = className_p;
		methodName = methodName_p;
		indication = indication_p;
		// The exception must not be null, because its toString() is placed in the message text
		// below.
		exception = exception_p;
		// The window close and the ESC and Enter keys all go through the close button, so they
		// share one handler. With DO_NOTHING_ON_CLOSE set below, this listener is the only way the
		// title-bar close disposes the dialog.
		this.addWindowListener(new WindowAdapter() {
			//----- windowClosing. -----
			public final void windowClosing(final WindowEvent we) {
				ErrorDialog.getCloseButton(ErrorDialog.this).doClick();
			}
		});
		this.setResizable(false);
		try {
			// On failure the bundle stays null, and the button falls back to English text below.
			resourceBundle = ZipControl.getResourceBundle();
		} catch (final Exception e) {
			System.out.println("ZCED:  constructor:  setting resource bundle caused exception.");
		}
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setBackground(SystemColor.control);
		this.setForeground(SystemColor.controlText);
		//  bind key for context-sensitive help...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				// Opens the help dialog on the "Troubleshooting" topic.
				new HelpDialog(ErrorDialog.getParentDialog(ErrorDialog.this), "Troubleshooting", "");
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// bind ESC key for closing...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				ErrorDialog.getCloseButton(ErrorDialog.this).doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// bind Enter key for closing...
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				ErrorDialog.getCloseButton(ErrorDialog.this).doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// use plain English text when no bundle is available or the settings failed...
		if ((resourceBundle == null) || (className.equals("ZCProperties"))) {
			closeButton.setText("Close");
			closeButton.setMnemonic('C');
		} else {
			closeButton.setText(resourceBundle.getString("close"));
			// getString fails when a key is missing, and charAt(0) fails when "close-m" is an
			// empty string.
			closeButton.setMnemonic(resourceBundle.getString("close-m").charAt(0));
		}
		closeButton.addActionListener(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				ErrorDialog.closeDialog(ErrorDialog.this);
			}
		});
		// create a new document
		styleContext = new StyleContext();
		// initStyles adds its styles to this document, so the document must exist before
		// initStyles is called.
		document = new DefaultStyledDocument(styleContext);
		textPane = new JTextPane(document);
		//
		// create and initialize the text strings to be inserted and
		// appended to the JTextPane
		final String[] initString =
		{
			" \n",
			"Example Vendor ZipControl\n",
			"Example Vendor\nhttp://www.vendor.example\n\n",
			"An error occurred while running Example Vendor ZipControl.\n\n",
			"Below is information that you may review and optionally 'copy' into an email message to send to Example Vendor at ",
			"support@vendor.example",
			" to assist in diagnosing the cause of the error.\n\n",
			"Class: ",
			className + "\n\n",
			"Method: ",
			methodName + "\n\n",
			"Indication: ",
			indication + "\n\n",
			"Exception Info: ",
			exception.toString()
		};
		// create and initialize names for the above strings to indicate
		// the style to be used
		final String[] initStyles =
		{
			"icon-center",
			"bold-large-center",
			"bold-center",
			"bold-center-red",
			"regular",
			"bold",
			"regular",
			"bold",
			"regular",
			"bold",
			"regular",
			"bold",
			"regular",
			"bold",
			"regular"
		};
		// initialize the styles
		initStyles(textPane);
		// now, set all of the components into the text pane
		try {
			// initString and initStyles pair up by index and must stay the same length (15 each).
			// An extra string without a style overruns initStyles.
			for (int i = 0; i < initString.length; i++) {
				// The logical style sets paragraph attributes such as alignment and icon where the
				// next text starts. insertString applies the character attributes. With
				// "icon-center", the leading space is drawn as the product icon.
				document.setLogicalStyle(document.getLength(), document.getStyle(initStyles[i]));
				document.insertString(document.getLength(), initString[i],  document.getStyle(initStyles[i]));
			}
		} catch (final BadLocationException ble) {
			// Text inserted before the failure stays, and the dialog is still shown.
			System.err.println("ZCExceptionDialog:  Couldn't insert initial text.");
		}
		// now, set the text pane in non-editable mode, but still selectable...
		textPane.setEditable(false);
		textPane.setMargin(new Insets(10, 10, 10, 10));
		scrollPane.setViewportView(textPane);
		scrollPane.setPreferredSize(new Dimension(600, 450));
		// lay out the scroll pane and the close button
		GridBagConstraints scrollConstraints = new GridBagConstraints(1, 1, 5, 3, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(3, 3, 3, 3), 0, 0);
		scrollConstraints.weightx = 1.0;
		// These override the values passed to the constructor, so the scroll pane takes all extra
		// space and fills its cells.
		scrollConstraints.weighty = 1.0;
		scrollConstraints.fill = GridBagConstraints.BOTH;
		panel.add(scrollPane, scrollConstraints);
		// Row 4 sits below the scroll pane's rows 1 to 3. NONE keeps the button at its natural
		// size.
		panel.add(closeButton, new GridBagConstraints(3, 4, 5, 3, 0.0,
			0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(3, 3, 3, 3), 0, 0));
		this.getContentPane().add("Center", panel);
		// The location comes from the preferred size before pack(), so the dialog is centred on
		// its owner.
		this.setLocation(MiscUtils.computeCenteredLocation(this.getOwner(), this.getPreferredSize()));
		this.pack();  // so actually lays out like I want...
		// When modal_p is true this call blocks the constructor until the dialog closes. The
		// Settings callers pass false, so they continue at once.
		this.setVisible(true);
		return;
	} // end of contructor...


	/**
	 * These statements are used from a few different places, so placed here.
	 */
	private final void hideAndDispose() {
		this.setVisible(false);
		this.dispose();
	} // end of hideAndDispose()...


	/**
	 * Initialized the styles for the supplied text pane.
	 *
	 * @param tpane_p the text pane to initialize the styles for.
	 */
	private final void initStyles(final JTextPane tpane_p) {
		// get the default style and add a new style named "regular"
		// that's a child of it...
		final Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		final Style regularStyle = document.addStyle("regular", defaultStyle);
		// Set on the parent after "regular" was added. It still reaches every style below, because
		// attributes resolve through the parent chain.
		StyleConstants.setFontFamily(defaultStyle, "SansSerif");
		// add the other styles and set the styles for the new elements
		final Style italicStyle = document.addStyle("italic", regularStyle);
		StyleConstants.setItalic(italicStyle, true);
		final Style boldStyle = document.addStyle("bold", regularStyle);
		StyleConstants.setBold(boldStyle, true);
		final Style smallStyle = document.addStyle("small", regularStyle);
		StyleConstants.setFontSize(smallStyle, 10);
		final Style largeStyle = document.addStyle("large", regularStyle);
		StyleConstants.setFontSize(largeStyle, 16);
		final Style boldCenterStyle = document.addStyle("bold-center", regularStyle);
		StyleConstants.setBold(boldCenterStyle, true);
		StyleConstants.setAlignment(boldCenterStyle, StyleConstants.ALIGN_CENTER);
		final Style boldCenterRedStyle = document.addStyle("bold-center-red", regularStyle);
		StyleConstants.setBold(boldCenterRedStyle, true);
		StyleConstants.setAlignment(boldCenterRedStyle, StyleConstants.ALIGN_CENTER);
		StyleConstants.setForeground(boldCenterRedStyle, Color.red);
		final Style boldRightStyle = document.addStyle("bold-right", regularStyle);
		StyleConstants.setBold(boldRightStyle, true);
		StyleConstants.setAlignment(boldRightStyle, StyleConstants.ALIGN_RIGHT);
		final Style boldLargeCenterStyle = document.addStyle("bold-large-center", regularStyle);
		StyleConstants.setBold(boldLargeCenterStyle, true);
		StyleConstants.setFontSize(boldLargeCenterStyle, 16);
		StyleConstants.setAlignment(boldLargeCenterStyle, StyleConstants.ALIGN_CENTER);
		final Style boldLargeRightStyle = document.addStyle("bold-large-right", regularStyle);
		StyleConstants.setBold(boldLargeRightStyle, true);
		StyleConstants.setFontSize(boldLargeRightStyle, 16);
		StyleConstants.setAlignment(boldLargeRightStyle, StyleConstants.ALIGN_RIGHT);
		final Style iconLeftStyle = document.addStyle("icon-left", regularStyle);
		try {
			// If the icon cannot be loaded, the style keeps its alignment but has no icon, so the
			// leading space shows as a blank line.
			StyleConstants.setIcon(iconLeftStyle, new ImageIcon(ZipControl.getProductIcon()));
		} catch (final Exception e) {
			System.out.println("ZCED:  initStylesForTextPane:  failed to load product icon");
		}
		StyleConstants.setAlignment(iconLeftStyle, StyleConstants.ALIGN_LEFT);
		final Style iconCenterStyle = document.addStyle("icon-center", regularStyle);
		try {
			StyleConstants.setIcon(iconCenterStyle, new ImageIcon(ZipControl.getProductIcon()));
		} catch (final Exception e) {
			System.out.println("ZCED:  initStylesForTextPane:  failed to load product icon");
		}
		StyleConstants.setAlignment(iconCenterStyle, StyleConstants.ALIGN_CENTER);
		final Style iconRightStyle = document.addStyle("icon-right", regularStyle);
		try {
			StyleConstants.setIcon(iconRightStyle, new ImageIcon(ZipControl.getProductIcon()));
		} catch (final Exception e) {
			System.out.println("ZCED:  initStylesForTextPane:  failed to load product icon");
		}
		StyleConstants.setAlignment(iconRightStyle, StyleConstants.ALIGN_RIGHT);
		final Style buttonStyle = document.addStyle("button", regularStyle);
		StyleConstants.setAlignment(buttonStyle, StyleConstants.ALIGN_CENTER);
		final JButton button_p = new JButton();
		try {
			button_p.setIcon(new ImageIcon(ZipControl.getProductIcon()));
		} catch (final Exception e) {
			System.out.println("ZCED:  initStylesForTextPane:  failed to load product icon");
			// Without an icon the button shows the text "ZC" so that it is not empty.
			button_p.setText("ZC");
		}
		button_p.setMargin(new Insets(0, 0, 0, 0));
		button_p.addActionListener(new ActionListener() {
			//----- actionPerformed. -----
			public final void actionPerformed(final ActionEvent ae) {
				final Toolkit tk = Toolkit.getDefaultToolkit();
				tk.beep();
			}
		});
		// The same button instance is embedded wherever the "button" style is used.
		StyleConstants.setComponent(buttonStyle, button_p);
		return;
	} // end of initStylesForTextPane()...


	/**
	 * Retrieves a reference to the <code>closeButton</code>.
	 *
	 * @param errorDialog_p The <code>ErrorDialog</code> affiliated with
	 * the <code>closeButton</code> that's desired.
	 * @returns the <code>closeButton</code>.
	 */
	static final JButton getCloseButton(final ErrorDialog errorDialog_p) {
		// Static accessors let the anonymous listeners reach private fields through
		// ErrorDialog.this.
		return(errorDialog_p.closeButton);
	} // end of getCloseButton()...


	/**
	 * Retrieves a reference to the dialog <code>selfDialog</code>.
	 *
	 * @param errorDialog_p The instantiation of this dialog.
	 * @returns The <code>selfDialog</code>.
	 */
	static final ErrorDialog getParentDialog(final ErrorDialog errorDialog_p) {
		// selfDialog is always this dialog once the constructor has run.
		return(errorDialog_p.selfDialog);
	} // end of getParentDialog()...


	/**
	 * Simply closes and disposes of the dialog.
	 *
	 * @param errorDialog_p The dialog to close.
	 */
	static final void closeDialog(final ErrorDialog errorDialog_p) {
		errorDialog_p.hideAndDispose();
	} // end of closeDialog...
} // end of class ErrorDialog...
