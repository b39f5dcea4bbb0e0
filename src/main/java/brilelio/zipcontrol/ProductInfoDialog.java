package brilelio.zipcontrol;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * <p>Displays product information.</p>
 */

final class ProductInfoDialog extends JDialog {

    private transient JPanel contentPanel = new JPanel(new GridBagLayout());
    private transient JPanel buttonPanel = new JPanel(new GridBagLayout());
    private transient JScrollPane scrollPane = new JScrollPane(
                                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private transient DefaultStyledDocument document = null;
    private transient JTextPane textPane = null;
    private transient StyleContext styleContext = null;
    private transient JButton okButton = new JButton();
    private transient JButton editButton = new JButton();
    private transient JButton cancelButton = new JButton();

    private transient ResourceBundle
            bundle = ZipControl.getResourceBundle();

    private transient String
            licensedTo = "",
            originalLicensedTo = "",
            licenseKey = "",
            originalLicenseKey = "";

    private transient ProductInfoDialog
            self = null;

    private transient MainWindow
            ownerControl = null;



    /**
     * <p>Constructs a ProductInfoDialog object.</p>
     *
     * @param ownerControl    the MainWindow frame for this dialog
     */

    ProductInfoDialog(MainWindow ownerControl) {

        super(ownerControl);

        self = this;
        this.ownerControl = ownerControl;

        initLayout();

    }   // End of ProductInfoDialog()



    /**
     * <p>Constructs and displays the dialog content.</p>
     */

    private final void initLayout() {

        // The title is the product name followed by the localized "product-info-title" text.
        setTitle(ZipControl.getProductName() + " - " + bundle.getString("product-info-title"));

        // Closing the window goes through the Cancel button, so edits are discarded the same way
        // as with Escape. The default close action is turned off below so the window is not hidden
        // before the click runs.
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent evt) {
                getCancelButton(self).doClick();
            }
        });

        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        setBackground(SystemColor.control);
        setForeground(SystemColor.controlText);

        // Enter triggers OK from anywhere in the window, even when Edit or Cancel has the focus.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        getOkButton(self).doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        getCancelButton(self).doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);


        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {

                        // F1 opens help on the "Introduction" topic, owned by this dialog.
                        new HelpDialog(getInstance(self), "Introduction", "");

                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);


        // **** Set up Ok button.

        okButton.setText(bundle.getString("ok"));
        // The mnemonic is the first character of the bundle value. An empty value would throw
        // StringIndexOutOfBoundsException here.
        okButton.setMnemonic(bundle.getString("ok-m").charAt(0));

        okButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                // Only fields that differ from the loaded values are written. Settings are saved
                // only when at least one differs.
                boolean changesmade = false;

                if (!getLicensedTo(self).equals(getOriginalLicensedTo(self))) {

                    Settings.setValue("Licensed-To", getLicensedTo(self));
                    changesmade = true;

                }

                if (!getLicenseKey(self).equals(getOriginalLicenseKey(self))) {

                    Settings.setValue("License-Key", getLicenseKey(self));
                    changesmade = true;

                }

                // *** Write settings, then re-validate the licence
                //     and update the main window's status.

                if (changesmade) {

                    // Settings are saved before the licence check, so the stored values are the
                    // ones that decide the status text.
                    Settings.save();

                    // An empty name or key skips validateLicense entirely. A result of zero or
                    // below counts as not licensed.
                    if (
                        getLicensedTo(self).equals("")
                        || getLicenseKey(self).equals("")
                        || MainWindow.validateLicense(getLicensedTo(self), getLicenseKey(self)) <= 0
                    ) {

                        // Each byte is reduced by 0x05 below to build the status text. To change
                        // that text, store each character code plus 5.
                        byte[]  bytes = { 0x5a, 0x73, 0x71, 0x6e, 0x68, 0x6a, 0x73, 0x78, 0x6a, 0x69, 
                                            0x25, 0x4a, 0x7b, 0x66, 0x71, 0x7a, 0x66, 0x79, 0x6e, 
                                            0x74, 0x73, 0x25, 0x5b, 0x6a, 0x77, 0x78, 0x6e, 0x74, 
                                            0x73 };
                        StringBuffer    buf = new StringBuffer(bytes.length);

                        for (int i = 0; i < bytes.length; i++) {

                            char    c = (char)((int)bytes[i] - (int)0x05);

                            buf.append(c);

                        }   // End 'for (int i = 0; i < bytes.length; i++)'

                        // statusLabel is set directly on the owner window.
                        getOwnerControl(self).statusLabel.setText(buf.toString());

                    } else {

                        getOwnerControl(self).statusLabel.setText("");

                    }   // End of 'if...else'

                    // This runs after any saved change, whether or not the licence validated.
                    getOwnerControl(self).setLookAndFeel("");

                }   // End 'if (changesmade)'

                // OK always closes the dialog, whether or not anything changed.
                closeDialog(self);

            }   // End of actionPerformed()

        });     // End of okButton.addActionListener()


        // **** Set up Edit button.

        editButton.setText("Edit");
        editButton.setMnemonic('E');

        editButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                boolean changesmade = false;

                String  str;

                // showInputDialog returns null when its prompt is cancelled. Null or an unchanged
                // value keeps the current one. An empty string is accepted. Cancelling the name
                // prompt still shows the key prompt.
                if ( (str = JOptionPane.showInputDialog(getInstance(self), "Enter Name", getLicensedTo(self))) != null
                        && !str.equals(getLicensedTo(self)) ) {

                    setLicensedTo(self, str);
                    changesmade = true;

                }   // End of 'if...'

                if ( (str = JOptionPane.showInputDialog(getInstance(self), "Enter License Key", getLicenseKey(self))) != null
                        && !str.equals(getLicenseKey(self)) ) {

                    setLicenseKey(self, str);
                    changesmade = true;

                }   // End of 'if...'

                // Edits change only the in-memory values and the display. Nothing reaches Settings
                // until OK.
                if (changesmade) {

                    // The document is rebuilt from the new values, because the name, key and user
                    // count are baked into its text when it is created.
                    setDocument(self, getNewDocument(self));
                    getTextPane(self).setDocument(getDocument(self));

                    // The new text can change the preferred size. The user cannot resize the
                    // dialog, so it is resized here.
                    getInstance(self).setSize(getInstance(self).getPreferredSize().width, getInstance(self).getPreferredSize().height);
                    getInstance(self).validate();

                }   // End 'if (changesmade)'

            }   // End of actionPerformed()

        });     // End of editButton.addActionListener()


        // **** Set up Cancel button.

        cancelButton.setText(bundle.getString("cancel"));

        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                // Cancel leaves Settings untouched, and the edited values are dropped along with
                // the dialog.
                closeDialog(self);

            }   // End of actionPerformed()

        });     // End of cancelButton.addActionListener()


        // **** Create text pane.

        textPane = new JTextPane();


        // A missing setting becomes "", so the equals() comparisons and the empty checks never see
        // null.
        licensedTo = (Settings.getValue("Licensed-To") == null ? "" : Settings.getValue("Licensed-To"));
        licenseKey = (Settings.getValue("License-Key") == null ? "" : Settings.getValue("License-Key"));

        // These copies are taken before any edit. OK compares against them to decide what to
        // write.
        originalLicensedTo = licensedTo;
        originalLicenseKey = licenseKey;

        // This must come after the values are loaded and after textPane exists, because
        // createStyledDocument reads both.
        document = createStyledDocument();
        textPane.setDocument(document);
        textPane.setEditable(false);
        textPane.setMargin(new Insets(10, 10, 10, 10));

        scrollPane.setViewportView(textPane);


        // **** Create content pane.

        GridBagConstraints  cc;

        cc = new GridBagConstraints();
        cc.insets = new Insets(3, 3, 3, 3);

        // The button row, left to right, is OK, Edit, Cancel.
        cc.gridx = 0; cc.gridy = 0; 
        buttonPanel.add(okButton, cc);

        cc.gridx++; 
        buttonPanel.add(editButton, cc);

        cc.gridx++; 
        buttonPanel.add(cancelButton, cc);


        // cc is reused from the button row, so every field that differs is reset here.
        cc.gridx = 0; cc.gridy = 0;
        // The scroll pane takes all the extra space. The button row keeps its natural size.
        cc.weightx = 0.5; cc.weighty = 0.5;
        cc.fill = GridBagConstraints.BOTH;
        contentPanel.add(scrollPane, cc);

        cc.gridx = 0; cc.gridy = 1;
        cc.weightx = 0; cc.weighty = 0;
        cc.insets = new Insets(3, 3, 3, 3);
        cc.fill = GridBagConstraints.NONE;
        contentPanel.add(buttonPanel, cc);

        getContentPane().add(BorderLayout.CENTER, contentPanel);

        // The position is computed from the preferred size, which matches the size pack() gives
        // below.
        setLocation(
            MiscUtils.computeCenteredLocation(
                            getOwner(), getPreferredSize()));

        pack();

        // The dialog is modeless. The constructor returns once it is shown.
        setVisible(true);

    }   // End of initLayout()




    /**
     * <p>Closes and disposes this dialog.</p>
     */

    private final void close() {

        // The dialog is disposed after hiding, so a later open needs a new instance.
        setVisible(false);
        dispose();

    }   // End of close()



    /**
     * <p>Creates a DefaultStyledDocument for use in the text pane
     * to display information.</p>
     *
     * @return                   the DefaultStyledDocument object
     */

    private final DefaultStyledDocument createStyledDocument() {

        // Every call replaces both styleContext and document with new objects. The same document
        // is then returned.
        String  product_company     = ZipControl.getProductCompany();
        String  title               = ZipControl.getProductName() + "(tm)\n\n";
        String  licensed_to         = licensedTo;
        String  license_key         = licenseKey;


        styleContext = new StyleContext();
        document = new DefaultStyledDocument(styleContext);

        int     maxusers = 0;
        // The count is computed even for an empty name or key, and it is shown as returned.
        maxusers = MainWindow.validateLicense(licensedTo, licenseKey);

        // Only a result of exactly zero, or an empty name or key, blanks the name and key lines.
        if (licensedTo.equals("") || (licenseKey.equals("")) || maxusers == 0) {

            licensed_to = "";
            license_key = "";

        }   // End 'if (licensedTo.equals("") || ...)'

        // attrib[i] is the style for text[i]. Both arrays must keep the same length and order, or
        // the loop below indexes past attrib.
        String[]    attrib = {
            "icon-center",
            "bold-large-center",
            "bold-center-blue",
            "regular-center",
            "bold-center-red",
            "regular-center",
            "bold-center-red",
            "regular-center",
            "bold-center-red",
            "regular-center",
            "bold-center",
            };

        // The lone space in text[0] carries the "icon-center" style, so it is drawn as the product
        // icon.
        String[]    text = {
            " \n",
            title,
            bundle.getString("product-info-heading2") + " " + bundle.getString("product-info-heading3") + " " + "\n\n",
            bundle.getString("product-info-version") + "  " + ZipControl.getVersion() + "\n" + bundle.getString("product-info-language-version") + "  " + bundle.getString("language") + ", " + bundle.getString("language-version") + "\n" + "Java Vendor, Version: " + System.getProperty("java.vendor") + ", " + System.getProperty("java.version") + "\n\n" + bundle.getString("product-info-licensed-to") + "  ",
            licensed_to + "\n",
            bundle.getString("product-info-license-key") + "  ",
            license_key + "\n", 
            "Licensed users:  ",
            String.valueOf(maxusers) + "\n\n",
            product_company + "\n\n",
            "Example Vendor\ninfo@vendor.example\nhttp://www.vendor.example\n\n"
            };

        // defineStyles adds the styles to the current document field, so it must run after the new
        // document is created. The loop finds each style by name.
        defineStyles(textPane);

        try {

            for (int i = 0; i < text.length; i++) {

                // Set the logical style for the string to be added

                document.setLogicalStyle(document.getLength(), document.getStyle(attrib[i]));
                document.insertString(document.getLength(), text[i], document.getStyle(attrib[i]));

            }   // End 'for (int i = 0; i < text.length; i++)'

        } catch (BadLocationException e) {

            // On failure the document keeps the text inserted so far and is still returned.
            System.err.println("ZCProductInfoDialog:  Couldn't insert initial text.");

        }   // End of try-catch


        return(document);

    }   // End of createStyledDocument()



    /**
     * <p>Creates styles to be used in the text document.</p>
     *
     * @param editor the JTextPane for which the styles
     *               are to be created
     */

    private final void defineStyles(JTextPane editor) {

        Style   def;
        Style   baseStyle;
        Style   italicStyle;
        Style   boldStyle;
        Style   spacerStyle;
        Style   smallStyle;
        Style   largeStyle;

        int fs, fsSmall, fsLarge;

        // With no setting the multiplier is 1.0. A non-numeric value makes parseFloat throw
        // NumberFormatException.
        float   multiplier = 1.0f;


        // **** Compute the font sizes.

        // Multiply main text pane font size by ratio
        if (Settings.getValue("Settings-UITextSizeMultiplier") != null) {

            multiplier = Float.parseFloat(Settings.getValue("Settings-UITextSizeMultiplier"));

        }   // End 'if (Settings.getValue("Settings-UITextSizeMultiplier") != null)'

        // The 10 and 12 below represent the small and base font sizes
        // in points.  Change here to change these sizes.

        fs =        Math.round(StyleConstants.getFontSize(
                                    StyleContext.getDefaultStyleContext().getStyle("default"))
                                    * multiplier);
        // Integer division happens before the rounding. For example, fs 18 gives 180/12 = 15 small
        // and 288/12 = 24 large, while fs 13 gives 130/12 = 10.
        fsSmall =   Math.round(fs * 10 / 12);
        fsLarge =   Math.round(fs * 16 / 12);


        // **** Create styles.

        // Get 'default' attribute set and adjust its font size

        def =  document.addStyle(null, StyleContext.getDefaultStyleContext().getStyle(
            StyleContext.DEFAULT_STYLE));
        // This changes the document's own child of the shared default style, not the shared style.
        StyleConstants.setFontSize(def, fs);

        // Add it to the document as 'regular'.

        baseStyle = document.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "SansSerif");
        StyleConstants.setForeground(def, Color.black);
        StyleConstants.setItalic(def, false);
        StyleConstants.setBold(def, false);


        // **** Add some styles by decorating the existing one.

        // Italic
        italicStyle = document.addStyle("italic", baseStyle);
        StyleConstants.setItalic(italicStyle, true);

        // Bold
        boldStyle = document.addStyle("bold", baseStyle);
        StyleConstants.setBold(boldStyle, true);

        // Small font
        smallStyle = document.addStyle("small", baseStyle);
        StyleConstants.setFontSize(smallStyle, fsSmall);

        // Large font
        largeStyle = document.addStyle("large", baseStyle);
        StyleConstants.setFontSize(largeStyle, fsLarge);

        // Centered style
        spacerStyle = document.addStyle("regular-center", baseStyle);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);

        // Bold centered style
        spacerStyle = document.addStyle("bold-center", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);

        // Bold red centered style
        spacerStyle = document.addStyle("bold-center-red", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(spacerStyle, Color.red);

        // Blue style
        spacerStyle = document.addStyle("bold-center-blue", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(spacerStyle, Color.blue);

        // Bold right-aligned style
        spacerStyle = document.addStyle("bold-right", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_RIGHT);

        // Bold, large, centered style
        spacerStyle = document.addStyle("bold-large-center", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setFontSize(spacerStyle, fsLarge);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);

        // Bold, large style, right-aligned
        spacerStyle = document.addStyle("bold-large-right", baseStyle);
        StyleConstants.setBold(spacerStyle, true);
        StyleConstants.setFontSize(spacerStyle, fsLarge);
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_RIGHT);

        // Icon style, left-aligned
        spacerStyle = document.addStyle("icon-left", baseStyle);
        // Each icon style gets its own ImageIcon made from the product icon.
        StyleConstants.setIcon(spacerStyle,
            new ImageIcon(ZipControl.getProductIcon()));
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_LEFT);

        // Icon style, centered
        spacerStyle = document.addStyle("icon-center", baseStyle);
        StyleConstants.setIcon(spacerStyle,
            new ImageIcon(ZipControl.getProductIcon()));
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_CENTER);

        // Icon style, right-aligned
        spacerStyle = document.addStyle("icon-right", baseStyle);
        StyleConstants.setIcon(spacerStyle,
            new ImageIcon(ZipControl.getProductIcon()));
        StyleConstants.setAlignment(spacerStyle,
            StyleConstants.ALIGN_RIGHT);

        // Centered button style
        Style   buttonStyle = document.addStyle("button", baseStyle);

        StyleConstants.setAlignment(buttonStyle,
            StyleConstants.ALIGN_CENTER);

        // The "button" style carries this component. Text inserted with that style shows a button
        // that only beeps.
        JButton b = new JButton(new ImageIcon(ZipControl.getProductIcon()));
        b.setMargin(new Insets(0,0,0,0));
        b.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                Toolkit.getDefaultToolkit().beep();
            }
        });
        StyleConstants.setComponent(buttonStyle, b);

    }   // End of defineStyles()



    /**
     * <p>Gets the cancelButton JButton of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the cancelButton JButton of this dialog
     */

    static final JButton getCancelButton(ProductInfoDialog p) {

        // These static accessors let the anonymous listeners reach the dialog's fields through
        // self.
        return(p.cancelButton);

    }   // End of getCancelButton()



    /**
     * <p>Gets the okButton JButton of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the okButton JButton of this dialog
     */

    static final JButton getOkButton(ProductInfoDialog p) {

        return(p.okButton);

    }   // End of getOkButton()



    /**
     * <p>Gets the self ProductInfoDialog object.</p>
     *
     * @param p the dialog
     *
     * @return   the self ProductInfoDialog object
     */

    static final ProductInfoDialog getInstance(ProductInfoDialog p) {

        return(p.self);

    }   // End of getInstance()



    /**
     * <p>Gets the originalLicensedTo String of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the originalLicensedTo String of this dialog
     */

    static final String getOriginalLicensedTo(ProductInfoDialog p) {

        return(p.originalLicensedTo);

    }   // End of getOriginalLicensedTo()



    /**
     * <p>Gets the licensedTo String of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the licensedTo String of this dialog
     */

    static final String getLicensedTo(ProductInfoDialog p) {

        return(p.licensedTo);

    }   // End of getLicensedTo()



    /**
     * <p>Gets the originalLicenseKey String of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the originalLicenseKey String of this dialog
     */

    static final String getOriginalLicenseKey(ProductInfoDialog p) {

        return(p.originalLicenseKey);

    }   // End of getOriginalLicenseKey()



    /**
     * <p>Gets the licenseKey String of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the licenseKey String of this dialog
     */

    static final String getLicenseKey(ProductInfoDialog p) {

        return(p.licenseKey);

    }   // End of getLicenseKey()



    /**
     * <p>Gets the ownerControl MainWindow of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the ownerControl MainWindow of this dialog
     */

    static final MainWindow getOwnerControl(ProductInfoDialog p) {

        return(p.ownerControl);

    }   // End of getOwnerControl()



    /**
     * <p>Closes the dialog.</p>
     *
     * @param p the dialog
     */

    static final void closeDialog(ProductInfoDialog p) {

        p.close();

    }   // End of closeDialog()



    /**
     * <p>Sets the licensedTo String of this dialog.</p>
     *
     * @param p the dialog
     * @param s the new licensedTo String value
     *
     * @return   the new licensedTo String value
     */

    static final String setLicensedTo(ProductInfoDialog p, String s) {

        p.licensedTo = s;

        return(s);

    }   // End of setLicensedTo()



    /**
     * <p>Sets the licenseKey String of this dialog.</p>
     *
     * @param p the dialog
     * @param s the new licenseKey String value
     *
     * @return   the new licenseKey String value
     */

    static final String setLicenseKey(ProductInfoDialog p, String s) {

        p.licenseKey = s;

        return(s);

    }   // End of setLicenseKey()



    /**
     * <p>Sets the document DefaultStyledDocument of this dialog.</p>
     *
     * @param p the dialog
     * @param d the new document DefaultStyledDocument value
     *
     * @return   the new document DefaultStyledDocument value
     */

    static final DefaultStyledDocument setDocument(ProductInfoDialog p, DefaultStyledDocument d) {

        // This only stores the document. The caller must still set it on the text pane.
        p.document = d;

        return(d);

    }   // End of setDocument()



    /**
     * <p>Creates a new styled document object for this dialog to
     * display its information.</p>
     *
     * @param p the dialog
     *
     * @return                   the new styled document object
     */

    static final DefaultStyledDocument getNewDocument(ProductInfoDialog p) {

        // Besides returning a new document, this replaces p.document and p.styleContext.
        return(p.createStyledDocument());

    }   // End of getNewDocument()



    /**
     * <p>Gets the document DefaultStyledDocument object of this
     * dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the document DefaultStyledDocument object of this
     * dialog
     */

    static final DefaultStyledDocument getDocument(ProductInfoDialog p) {

        return(p.document);

    }   // End of getDocument()



    /**
     * <p>Gets the textPane JTextPane object of this dialog.</p>
     *
     * @param p the dialog
     *
     * @return   the textPane JTextPane object of this dialog
     */

    static final JTextPane getTextPane(ProductInfoDialog p) {

        return(p.textPane);

    }   // End of getTextPane()

}   // EOF
