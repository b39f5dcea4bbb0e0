/*
 * A modal dialog asks for zip options with three check boxes and turns them into a command-line
 * option string kept in the package-visible field options. The constructor calls initLayout, which
 * wires the buttons and keys, preloads two boxes from Settings, lays out the controls, centers the
 * dialog on its owner and calls setVisible(true). Because the dialog is modal, that call returns
 * only after OK or Cancel has hidden and disposed it. OK runs collectOptions and Cancel runs
 * clearOptions, so a caller reads options once the constructor returns, and an empty string means
 * the user cancelled.
 */
package brilelio.zipcontrol;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * <p>Gathers options from the user that influence the behavior
 * of Zip.</p>
 */

final class ZipOptionsDialog extends JDialog {

    /**
     * Read by the caller after construction: "" after Cancel, otherwise a string that starts with
     * "-q6".
     */
    String          options = null;
    JCheckBox       storePathsBox = new JCheckBox();
    JCheckBox       subdirsBox = new JCheckBox();
    JCheckBox       encryptBox = new JCheckBox();
    JButton         okButton;
    JButton         cancelButton;

    /**
     * Holds this so the anonymous listeners can reach the dialog.
     */
    JDialog         dialog = null;

    /**
     * Used only to center the dialog, so it must be non-null because initLayout reads its size and
     * location.
     */
    Window          owner = null;



    /**
     * <p>Constructs a ZipOptionsDialog object.</p>
     *
     * @param frame the owner JFrame for this dialog
     */

    ZipOptionsDialog(JFrame frame) {

        // The third argument makes the dialog modal, so setVisible(true) in initLayout blocks
        // until a button disposes the dialog.
        super(frame, ZipControl.getProductName(), true);

        System.out.println("ZCZOW:  constructor:  entered");



        dialog = this;
        owner = frame;

        initLayout();

    }   // End of ZipOptionsDialog()



    /**
     * <p>Initializes the GUI.</p>
     */

    final void initLayout() {

        // **** Set default close operation.

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Under DO_NOTHING_ON_CLOSE the window's close button acts only through this listener,
        // which routes it through Cancel so options ends up empty.
        addWindowListener(new WindowAdapter() {

            public final void windowClosing(WindowEvent evt) {
                cancelButton.doClick();
            }

        });


        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        cancelButton.doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);


        // Enter anywhere in the window fires OK, as the default button below would.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        okButton.doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);


        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {

                        new HelpDialog(dialog, "Zip", "");

                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);


        // Sets a process-wide UIManager default, so buttons whose input maps are installed later
        // answer Enter press and release as a button press and release.
        UIManager.put("Button.focusInputMap",
                      new UIDefaults.LazyInputMap(new Object[] {
                    "ENTER", "pressed", "released ENTER", "released"
                }
                ));


        // **** Clear options reference.

        options = "";


        // **** Get resource bundle.

        System.out.println("ZCZOW:  initGUI:  ready for RB.");

        ResourceBundle  bundle = ZipControl.getResourceBundle();


        Container  cp = getContentPane();

        cp.setLayout(new GridBagLayout());
        GridBagConstraints  cc = new GridBagConstraints();


        // **** Create checkboxes.

        storePathsBox.setText(bundle.getString("zip-store-paths"));

        // Null is checked first, and any value other than exactly "true" leaves the box unchecked.
        if ((Settings.getValue("Settings-Zip-Store-Paths") != null)
                && (Settings.getValue("Settings-Zip-Store-Paths").equals("true"))) {

            storePathsBox.setSelected(true);

        }   // End 'if (Settings.getValue("Settings-Zip-Store-Paths")...)'


        subdirsBox.setText(bundle.getString("zip-subdirs"));

        if ((Settings.getValue("Settings-Zip-Subdirs") != null)
                && (Settings.getValue("Settings-Zip-Subdirs").equals("true"))) {

            subdirsBox.setSelected(true);

        }   // End 'if (Settings.getValue("Settings-Zip-Subdirs")...)'


        // This box is not preloaded from Settings, so encryption starts unchecked each time.
        encryptBox.setText("Encrypt");


        // **** Create buttons.

        okButton = new JButton(bundle.getString("ok"));
        getRootPane().setDefaultButton(okButton);
        okButton.setDefaultCapable(true);
        okButton.grabFocus();
        okButton.requestFocus();
        okButton.transferFocus();


        okButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                collectOptions();

                dialog.setVisible(false);
                dialog.dispose();

            }   // End of actionPerformed()

        });     // End of okButton.addActionListener()


        cancelButton = new JButton(bundle.getString("cancel"));

        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {

                clearOptions();

                dialog.setVisible(false);
                dialog.dispose();

            }   // End of actionPerformed()

        });     // End of cancelButton.addActionListener()


        // **** Layout dialog.

        cc.insets = new Insets(3, 3, 3, 3);
        cc.anchor = GridBagConstraints.WEST;

        // Row 0 is never filled, because gridy is incremented before the first add, so the check
        // boxes take rows 1 to 3.
        cc.gridx = 0; cc.gridy = 0;

        // gridwidth goes from 1 to 2, so each check box spans columns 0 and 1. It drops back to 1
        // before OK (row 4, column 0) and Cancel (row 4, column 1).
        cc.gridwidth++;
        cc.gridy++;
        cp.add(storePathsBox, cc);

        cc.gridy++;
        cp.add(subdirsBox, cc);

        cc.gridy++;
        cp.add(encryptBox, cc);

        cc.gridy++;
        cc.gridwidth--;
        cp.add(okButton, cc);

        cc.gridx++;
        cp.add(cancelButton, cc);

        pack();

        // Center on parent

        Dimension   dialogSize = getSize();
        Dimension   frameSize = owner.getSize();
        Point       loc = owner.getLocation();

        // Offsets the owner's location by half the size difference. With an 800x600 owner at
        // (100,50) and a 200x150 dialog, the dialog lands at (400,275). A dialog larger than its
        // owner gets negative offsets.
        setLocation(
              (loc.x + (int)(0.5 * (frameSize.width - dialogSize.width))),
              (loc.y + (int)(0.5 * (frameSize.height - dialogSize.height)))
        );


        System.out.println("ZCZOW:  initGUI:  ready to show.");

        setVisible(true);

    }   // End of initLayout()





    /**
     * <p>Set 'options' to the desired contents.</p>
     */

    final void collectOptions() {

        // Base string. For example, with paths unchecked and subdirs checked the result is
        // "-q6jr".
        options = "-q6";

        // turn off path storage if requested

        if (! storePathsBox.isSelected()) {

            // "j" is appended when storing paths is unchecked, the inverse of the box.
            options += "j";

        }   // End 'if (! storePathsBox.isSelected())'

        // turn on recursion into subdirs if requested

        if (subdirsBox.isSelected()) {

            options += "r";

        }   // End 'if (subdirsBox.isSelected())'


        // **** Get the password if requested.

        if (encryptBox.isSelected()) {

            String          password = null;
            PasswordDialog  m = new PasswordDialog(this);

            System.out.println("ZCZOW:  Formatting and returning password");

            // The trimmed password is appended after " -P ", giving for example "-q6j -P word". A
            // blank entry adds nothing, so no password flag is sent.
            if ((password = m.password.trim()).length() > 0) {

                options += " " + "-P " + password;

            }   // End of 'if ((password = m.password.trim()).length() > 0)'

        }   // End of  'if (encryptBox.isSelected())'

    }   // End of collectOptions()



    /**
     * <p>Clear 'options' to a clear string.</p>
     */

    final void clearOptions() {

        // Cancel and window close both leave this empty string, which is how a caller tells a
        // cancel from a confirmed choice.
        options = "";

    }   // End of clearOptions()

}   // EOF
