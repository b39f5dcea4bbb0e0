/*
 * Builds and runs a modal, seven-tab preferences window for the main window: each tab's controls
 * are loaded from the Settings store, and the OK button writes them all back. The constructor
 * calls buildUi, which builds each tab with its own create method, lays out OK and Cancel, and
 * ends with setVisible(true), so construction returns only once the dialog closes. Cancel, Escape
 * and the title-bar close all go through cancelButton.doClick, while Enter goes through
 * okButton.doClick. The text-size Apply, the language Apply and the program Browse buttons act at
 * once, whether the dialog later ends with OK or Cancel. All builders share and reassign the
 * constraints field and the insets object.
 */
package brilelio.zipcontrol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Modal dialog owned by MainWindow. Each construction builds the whole interface, shows it and
 * blocks until closeDialog hides and disposes it, so each opening of the settings runs through one
 * fresh instance.
 */
final class SettingsDialog extends JDialog
{
        /**
         * Self reference for the anonymous listeners, where this would name the listener rather
         * than the dialog. The constructor sets it before buildUi runs, so every listener that
         * reads it, such as the F1 help and the Browse choosers, gets the dialog as parent.
         */
        private transient SettingsDialog		dialog = null;

        /**
         * Localized labels and mnemonics. buildUi assigns it before any create method runs, and
         * every create method reads it, so that assignment has to stay ahead of the tab builders.
         */
        private transient ResourceBundle	messages = null;

        //  Options Panel
            private transient JCheckBox			showSplashCheck;
            private transient JCheckBox			startMinimizedCheck;
            private transient JCheckBox			smartViewCheck;

        private transient JLabel		textSizeLabel;
        /**
         * Holds fixed multiplier strings from 0.7 to 2.0 in steps of 0.1. OK stores the selected
         * string as is; the text-size Apply also parses it with Double.parseDouble, which every
         * entry satisfies.
         */
        private transient JComboBox		textSizeCombo;
        private transient JButton		applyTextSizeButton;

        //  UnZip Panel
            private transient JCheckBox			unzipMoveCheck;
            private transient JCheckBox			unzipPutCheck;
            private transient JCheckBox			unzipRespectCheck;
            /**
             * unzipUpdateCheck, unzipFreshenCheck and unzipNeverCheck are kept mutually exclusive
             * on click by listeners set up in createUnzipPanel.
             */
            private transient JCheckBox			unzipUpdateCheck;
            private transient JCheckBox			unzipFreshenCheck;
            private transient JCheckBox			unzipNeverCheck;

        //  Zip Panel
            private transient JCheckBox			zipStorePathsCheck;
            private transient JCheckBox			zipStorePathDirCheck;
            private transient JCheckBox			zipSubdirsCheck;
            private transient JCheckBox			zipUpdateCheck;
            private transient JCheckBox			zipFreshenCheck;
            private transient JCheckBox			zipSystemCheck;
            private transient JCheckBox			zipGrowCheck;
            private transient JCheckBox			zipLatestCheck;

        //  QwikEvals Panel
            private transient JCheckBox			qeExtractCheck;
            private transient JCheckBox			qeDeleteCheck;

        //  Paths Panel
            private transient JLabel		pathsNoteLabel;
            private transient JLabel		findLabel;
            private transient JTextField	findField;
            private transient JButton		findBrowseButton;

            private transient JLabel		outputLabel;
            private transient JTextField	outputField;
            private transient JButton		outputBrowseButton;

            private transient JLabel		workingLabel;
            private transient JTextField	workingField;
            private transient JButton		workingBrowseButton;

            private transient JLabel		repositoryLabel;
            private transient JTextField	repositoryField;
            private transient JButton		repositoryBrowseButton;

        //  Programs Panel
            private transient JLabel			programsNoteLabel;
            private transient JLabel			unzipProgramLabel;
            /**
             * Holds the unzip program path; choosing a file through its Browse button also passes
             * the path to ZipControl straight away, while OK only writes the field to Settings.
             */
            private transient JTextField		unzipProgramField;
            private transient JButton			unzipProgramBrowseButton;

            private transient JLabel			zipProgramLabel;
            private transient JTextField		zipProgramField;
            private transient JButton			zipProgramBrowseButton;

        //  Language Panel
            private transient JLabel			languageLabel;
            /**
             * Entries come from ZipControl.getLanguages. OK and the language Apply split the
             * selection as two letters, one separator, two letters, so en_US becomes en and US.
             */
            private transient JComboBox			languageCombo;
            /**
             * Item i names lookAndFeelInfos[i], so OK and the language Apply turn the selected
             * index straight into a class name through that array.
             */
            private transient JComboBox			lookAndFeelCombo;

        private transient JButton			okButton;

        private transient JButton			cancelButton;

        /**
         * Top-level grid: the tab pane sits in row 1 and the button panel in row 2. This panel is
         * the only thing added to the content pane.
         */
        private transient JPanel			contentPanel = new JPanel(new GridBagLayout());
        /**
         * Shared by every builder's constraints and by the text-size sub-panel. buildUi later
         * changes its fields in place for the button row; components added before that keep 1, 3,
         * 1, 3, because GridBagLayout keeps its own copy of the constraints, insets included, at
         * each add.
         */
        private transient Insets			insets = new Insets(1, 3, 1, 3);
        /**
         * Reassigned by each create method and finally by buildUi once all tabs exist. Because
         * each builder overwrites it, buildUi must build its own constraints only after the last
         * create call.
         */
        private transient GridBagConstraints		constraints;
        private transient JPanel            panel = new JPanel(new GridBagLayout());

        /**
         * Main window that owns the dialog. OK writes findPath and outputPath into it directly,
         * and the language Apply hands look-and-feel changes to it.
         */
        private transient MainWindow 					owner;
        /**
         * Fixed, unlocalized title passed to the help dialog opened by F1, unlike the window
         * title, which comes from the bundle.
         */
        private transient String 						settingsTitle = "Settings";

        /**
         * Installed look-and-feels that could actually be set while the language tab was built,
         * trimmed to exactly that count. It is index-aligned with lookAndFeelCombo and is read by
         * both OK and the language Apply.
         */
        private transient UIManager.LookAndFeelInfo[]	lookAndFeelInfos;

    SettingsDialog(MainWindow owner)
    {
        // true makes the dialog modal, so the setVisible(true) at the end of buildUi blocks until
        // closeDialog hides it.
        super(owner, true);

        this.owner = owner;
        dialog = this;

        // buildUi ends by showing the modal dialog, so this call, and the constructor with it,
        // return only after the user closes the window.
        buildUi();
    }

    //  Initialize the User Interface.
    //  This is called when the object is created.
    final void buildUi()
    {
        messages = ZipControl.getResourceBundle();
        // The title joins the application title and the localized settings word with a spaced
        // dash.
        setTitle(ZipControl.getAppTitle() + " - " + messages.getString("settings-title"));
        // Closing from the title bar does nothing by itself; the window listener below turns it
        // into a Cancel click, so every way of dismissing the dialog without saving takes one
        // path.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JTabbedPane tabbedPane = new JTabbedPane();

        addWindowListener(
                new WindowAdapter()
                        {
                            //  Whenever [x] is clicked from upper right corner of dialog,
                            //      simulate Cancel button click.
                            public final void windowClosing(WindowEvent e)
                            {
                                // cancelButton is created further down in buildUi. The listener
                                // reads it only when a close event arrives, and the dialog is not
                                // shown until buildUi has created both buttons.
                                cancelButton.doClick();
                            }
                        }
                );

        setResizable(false);

        // Register a keyboard action for the ESCAPE key.

        getRootPane().registerKeyboardAction(new ActionListener()
                {
                public final void actionPerformed(ActionEvent e)
                        {
                    // Escape discards edits exactly as Cancel does, by clicking it
                    // programmatically.
                    cancelButton.doClick();
                        }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Register a keyboard action for the ENTER key.

        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // Enter saves every tab through the OK button's listener, as if OK were clicked,
                // and then closes the dialog.
                okButton.doClick();
            }
        },
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Register a keyboard action for the F1 key.

        getRootPane().registerKeyboardAction(new ActionListener()
                        {
                            public final void actionPerformed(ActionEvent e)
                            {
                                // Opens help with the fixed settingsTitle and an empty string. The
                                // dialog field, not this, is passed because this here is the
                                // listener.
                                new HelpDialog(dialog, settingsTitle, "");
                            }
                        },
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        Component optionsPanel = createOptionsPanel();
        tabbedPane.addTab(messages.getString("settings-options"),
                                                    optionsPanel);
        // setBackgroundAt indexes follow the order the tabs are added, 0 through 6. Inserting or
        // reordering a tab means renumbering every later call, or colours land on the wrong tab or
        // an index goes out of range.
        tabbedPane.setBackgroundAt(0,
                                                    Color.white);
        tabbedPane.setSelectedIndex(0);

        Component unzipPanel = createUnzipPanel();
        tabbedPane.addTab(messages.getString("settings-unzip"),
                                                        unzipPanel);
        tabbedPane.setBackgroundAt(1,
                                                    Color.cyan);

        Component zipPanel = createZipPanel();
        tabbedPane.addTab(messages.getString("settings-zip"),
                                                        zipPanel);
        tabbedPane.setBackgroundAt(2,
                                                    Color.green);

        Component qwikEvalPanel = createQwikEvalPanel();
        tabbedPane.addTab(messages.getString("settings-qe-title"),
                                                        qwikEvalPanel);
        tabbedPane.setBackgroundAt(3,
                                                    Color.orange);

        Component pathsPanel = createPathsPanel();
        tabbedPane.addTab(messages.getString("settings-paths"),
                                                    pathsPanel);
        tabbedPane.setBackgroundAt(4,
                                                    Color.pink);

        Component programsPanel = createProgramsPanel();
        tabbedPane.addTab(messages.getString("settings-programs"),
                                                    programsPanel);
        tabbedPane.setBackgroundAt(5,
                                                    Color.yellow);

        Component languagePanel = createLanguagePanel();
        // Unlike the other tab titles, this one is a fixed English string rather than a bundle
        // lookup.
        tabbedPane.addTab("Language",
                                                    languagePanel);
        tabbedPane.setBackgroundAt(6,
                                                    Color.red);

        // Built only after every create method has run, since each of them reassigns this same
        // field.
        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.CENTER,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        // Width becomes 2, so the tab pane at gridx 1, gridy 1 spans columns 1 and 2.
        constraints.gridwidth++;

        contentPanel.add(tabbedPane,
                constraints);

        //  OK Button
        okButton = new JButton(messages.getString("ok"));
        // The mnemonic is the first character of a bundle string. An empty value would throw
        // StringIndexOutOfBoundsException here, and the same holds for every other mnemonic lookup
        // in the dialog.
        okButton.setMnemonic(messages.getString("ok-m").charAt(0));
        okButton.addActionListener(
                new ActionListener(){
                    // Writes every control back. Checkbox states become the strings true or false
                    // through String.valueOf, which is the exact form the builders test with
                    // equals, so each state carries over to the next opening.
                    public final void actionPerformed(ActionEvent e){
                        //  Clicked the OK button.
                        //  Save and use any changes since the Settings dialog was opened.

                        //  Options Section.
                        Settings.setValue("Settings-Options-Splash",
                                            String.valueOf(showSplashCheck.isSelected()));
                        Settings.setValue("Settings-Options-StartMinimized",
                                            String.valueOf(startMinimizedCheck.isSelected()));
                        Settings.setValue("Settings-Options-SmartView",
                                            String.valueOf(smartViewCheck.isSelected()));
                        // Stores the combo's current string even if the text-size Apply already
                        // stored one, so the choice showing when OK is pressed wins.
                        Settings.setValue("Settings-UITextSizeMultiplier",
                                            textSizeCombo.getSelectedItem().toString());

                        //  UnZip Section.
                        Settings.setValue("Settings-Unzip-Move",
                                            String.valueOf(unzipMoveCheck.isSelected()));
                        Settings.setValue("Settings-Unzip-Put",
                                            String.valueOf(unzipPutCheck.isSelected()));
                        Settings.setValue("Settings-Unzip-Respect",
                                            String.valueOf(unzipRespectCheck.isSelected()));
                        Settings.setValue("Settings-Unzip-Update",
                                            String.valueOf(unzipUpdateCheck.isSelected()));
                        Settings.setValue("Settings-Unzip-Freshen",
                                            String.valueOf(unzipFreshenCheck.isSelected()));
                        Settings.setValue("Settings-Unzip-Never",
                                            String.valueOf(unzipNeverCheck.isSelected()));

                        //  Zip Section.
                        Settings.setValue("Settings-Zip-Store-Paths",
                                            String.valueOf(zipStorePathsCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Store-Path-Dir",
                                            String.valueOf(zipStorePathDirCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Subdirs",
                                            String.valueOf(zipSubdirsCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Update",
                                            String.valueOf(zipUpdateCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Freshen",
                                            String.valueOf(zipFreshenCheck.isSelected()));
                        Settings.setValue("Settings-Zip-System",
                                            String.valueOf(zipSystemCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Grow",
                                            String.valueOf(zipGrowCheck.isSelected()));
                        Settings.setValue("Settings-Zip-Latest",
                                            String.valueOf(zipLatestCheck.isSelected()));

                        //  QwikEvals Section.
                        Settings.setValue("Settings-QE-Extract",
                                            String.valueOf(qeExtractCheck.isSelected()));
                        Settings.setValue("Settings-QE-Delete",
                                            String.valueOf(qeDeleteCheck.isSelected()));

                        //  Paths Section.
                        Settings.setValue("Settings-Paths-Find",
                                            findField.getText());
                        // Only the find and output paths are also copied into the owner's fields;
                        // the working and repository paths go only to Settings.
                        owner.findPath = findField.getText();
                        Settings.setValue("Settings-Paths-Output",
                                            outputField.getText());
                        owner.outputPath = outputField.getText();
                        Settings.setValue("Settings-Paths-Working",
                                            workingField.getText());
                        Settings.setValue("Settings-Paths-Repository",
                                            repositoryField.getText());

                        //  Programs Section.
                        Settings.setValue("Settings-Programs-UnZip",
                                            unzipProgramField.getText());
                        Settings.setValue("Settings-Programs-Zip",
                                            zipProgramField.getText());

                        //  Language Section.
                        String language = languageCombo.getSelectedItem().toString();
                        // Relies on the two-letters, separator, two-letters shape: en_US stores en
                        // and US. An entry shorter than five characters would throw
                        // StringIndexOutOfBoundsException and stop the save before closeDialog.
                        Settings.setValue("LocaleLanguage", language.substring(0, 2));
                        Settings.setValue("LocaleCountry", language.substring(3, 5));
                        // Stores the display name, which createLanguagePanel matches with
                        // setSelectedItem next time, and the class name taken from the
                        // index-aligned array.
                        Settings.setValue("Settings-LNF", lookAndFeelCombo.getSelectedItem().toString());
                        Settings.setValue("Settings-LNFClassName", lookAndFeelInfos[lookAndFeelCombo.getSelectedIndex()].getClassName());

                        // Hiding the dialog lets the blocked setVisible in buildUi return, so the
                        // constructor's caller resumes.
                        closeDialog();
                    }
                }
        );
        // Moves to row 2 with width back to 1. The insets changes below alter the shared insets
        // object in place; components already added hold their own copies, so only the buttons and
        // their panel get the 3 and 5 pixel margins.
        constraints.gridy++;
        constraints.gridwidth--;
        constraints.insets.top = 3;
        constraints.insets.bottom = 3;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.gridx = 0;
        // Nested grid so that both buttons take up a single cell of contentPanel.
        JPanel twoButtonsPanel = new JPanel(new GridBagLayout());
        twoButtonsPanel.add(okButton, constraints);
        //  Cancel Button
        cancelButton = new JButton(messages.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            // Nothing is written here, but the text-size Apply, language Apply and program Browse
            // actions have already taken effect and are not undone.
            public final void actionPerformed(ActionEvent e) {
                //  Clicked the Cancel button.
                //  Don't save or use any changes made since the Settings dialog was opened.

                closeDialog();
            }
        });
        // gridx is now 1, so these same constraints put Cancel in column 1 of the button panel and
        // then the button panel at column 1, row 2 of contentPanel, beneath the first of the tab
        // pane's two columns.
        constraints.gridx++;
        twoButtonsPanel.add(cancelButton,
                                                    constraints);
        contentPanel.add(twoButtonsPanel,
                                                constraints);

        //  Show yourself.

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        	// The location is computed from the owner and the current preferred size. Every tab
        	// and the buttons are already added, so the preferred size reflects them even though
        	// pack has not yet run.
        	setLocation(
			MiscUtils.computeCenteredLocation(
				owner, getPreferredSize()
			)
		);
        pack();
        // The dialog is modal, so this call blocks until closeDialog hides it.
        setVisible(true);
    }

    //  Options Page.

    private final Component createOptionsPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel optionsPanel = new JPanel(false);
        GridBagLayout optionsGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        optionsPanel.setLayout(optionsGridbag);

        optionsPanel.setBorder(
                BorderFactory.createTitledBorder(
                        messages.getString("settings-default-options")));

        // Rows start at gridx 1, gridy 1, anchored west. Each later control adds one to gridy:
        // splash at row 1, start minimized 2, smart view 3, the text-size pair 4, Apply 5 and the
        // restart note 6.
        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Show Splash Check Box
        showSplashCheck = new JCheckBox("Show Splash");
        // A missing key, or any value other than the exact lowercase string true, leaves the box
        // unchecked, its default. Every checkbox in the dialog is loaded this same way.
        if (Settings.getValue("Settings-Options-Splash") != null)
        {
            if (Settings.getValue("Settings-Options-Splash").equals("true"))
                showSplashCheck.setSelected(true);
        }
        showSplashCheck.setEnabled(true);
        optionsPanel.add(showSplashCheck,
                                    constraints);

        constraints.gridy++;
        //  Start Minimized Check Box
        startMinimizedCheck = new JCheckBox("Start Minimized");
        if (Settings.getValue("Settings-Options-StartMinimized") != null)
        {
            if (Settings.getValue("Settings-Options-StartMinimized").equals("true"))
                startMinimizedCheck.setSelected(true);
        }
        startMinimizedCheck.setEnabled(true);
        optionsPanel.add(startMinimizedCheck,
                                    constraints);

        constraints.gridy++;
        //  SmartView Check Box
        smartViewCheck = new JCheckBox(messages.getString("settings-smartview"));
        smartViewCheck.setMnemonic(messages.getString("settings-smartview-m").charAt(0));
        if (Settings.getValue("Settings-Options-SmartView") != null)
        {
            if (Settings.getValue("Settings-Options-SmartView").equals("true"))
                smartViewCheck.setSelected(true);
        }
        optionsPanel.add(smartViewCheck,
                                    constraints);

        constraints.gridy++;
        //  Text Size Combo Box
        textSizeCombo = new JComboBox(new String[] {"0.7", "0.8", "0.9", "1.0", "1.1", "1.2", "1.3",
                                                                          "1.4", "1.5", "1.6", "1.7", "1.8", "1.9", "2.0"});
        // A stored value is selected only if it equals one of the strings. The combo is not
        // editable, so a stored 1.05 leaves the first entry, 0.7, selected. With no stored value,
        // 1.0 is chosen.
        String textSizeMultiplier = Settings.getValue("Settings-UITextSizeMultiplier");
        if (textSizeMultiplier != null)
            textSizeCombo.setSelectedItem(textSizeMultiplier);
        else
            textSizeCombo.setSelectedItem("1.0");
        // The combo and its label share one row of a nested grid, combo in column 0 and label in
        // column 1, so the pair fills a single cell of optionsPanel.
        JPanel textSizePanel = new JPanel(new GridBagLayout());
        GridBagConstraints textSizePanelConstraints = new GridBagConstraints();
        textSizePanelConstraints.insets = insets;
        textSizePanelConstraints.gridx = 0;
        textSizePanelConstraints.gridy = 0;
        textSizePanel.add(textSizeCombo, textSizePanelConstraints);
        textSizePanelConstraints.gridx++;
        textSizeLabel = new JLabel("Increase/Decrease Text Size");
        textSizePanel.add(textSizeLabel, textSizePanelConstraints);
        optionsPanel.add(textSizePanel, constraints);

        constraints.gridy++;
        applyTextSizeButton = new JButton("Apply");
        applyTextSizeButton.addActionListener(
                new ActionListener() {
                    // Acts immediately: stores the multiplier, passes the parsed value to
                    // ZipControl, calls updateUiFont, then refreshes both the owner's component
                    // tree and this dialog. A later Cancel leaves the stored value in place.
                    public final void actionPerformed(ActionEvent e) {
                        String textSizePercent
                                = (String)textSizeCombo.getSelectedItem();

                        Settings.setValue("Settings-UITextSizeMultiplier", textSizePercent);

                        ZipControl.setTextSizeMultiplier(
                                Double.parseDouble(textSizePercent)
                        );
                        ZipControl.updateUiFont();

                        SwingUtilities.updateComponentTreeUI(owner);
                        SwingUtilities.updateComponentTreeUI(dialog);
                    }
                }
        );
        optionsPanel.add(applyTextSizeButton, constraints);

        constraints.gridy++;
        JLabel restartLabel = new JLabel("Restart ZipControl for text size changes to take effect.");
        optionsPanel.add(restartLabel, constraints);

        return optionsPanel;
    }

    //  UnZip Page:

    private final Component createUnzipPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel unzipPanel = new JPanel(false);
        GridBagLayout unzipGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        unzipPanel.setLayout(unzipGridbag);

        unzipPanel.setBorder(BorderFactory.createTitledBorder(
                        messages.getString("settings-defaultunzip")));

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Move Check Box
        unzipMoveCheck = new JCheckBox(messages.getString("unzip-move"));
        unzipMoveCheck.setMnemonic(messages.getString("unzip-move-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Move") != null)
        {
            if (Settings.getValue("Settings-Unzip-Move").equals("true"))
                unzipMoveCheck.setSelected(true);
        }
        // Rows run Move 1, Put 2, Respect 3, Update 4, Freshen 5 and Never 6, each added after a
        // gridy increment.
        unzipPanel.add(unzipMoveCheck,
                                    constraints);

        //  Put Check Box
        unzipPutCheck = new JCheckBox(messages.getString("unzip-put"));
        unzipPutCheck.setMnemonic(messages.getString("unzip-put-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Put") != null)
        {
            if (Settings.getValue("Settings-Unzip-Put").equals("true"))
                unzipPutCheck.setSelected(true);
        }
        constraints.gridy++;
        unzipPanel.add(unzipPutCheck,
                                    constraints);

        //  Respect Check Box
        unzipRespectCheck = new JCheckBox(messages.getString("unzip-respect"));
        unzipRespectCheck.setMnemonic(messages.getString("unzip-respect-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Respect") != null)
        {
            if (Settings.getValue("Settings-Unzip-Respect").equals("true"))
                unzipRespectCheck.setSelected(true);
        }
        constraints.gridy++;
        unzipPanel.add(unzipRespectCheck,
                                    constraints);

        //  Update Check Box
        unzipUpdateCheck = new JCheckBox(messages.getString("unzip-update"));
        unzipUpdateCheck.setMnemonic(messages.getString("unzip-update-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Update") != null)
        {
            if (Settings.getValue("Settings-Unzip-Update").equals("true"))
                unzipUpdateCheck.setSelected(true);
        }
        // Update, Freshen and Never form a group where at most one stays checked after a click:
        // clicking any of them clears the other two, whether that click checks or unchecks it.
        // Loading does not enforce this, since setSelected fires no ActionEvent, so stored values
        // with several set to true all show checked until one is clicked.
        unzipUpdateCheck.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        unzipFreshenCheck.setSelected(false);
                        unzipNeverCheck.setSelected(false);
                    }
                }
        );
        constraints.gridy++;
        unzipPanel.add(unzipUpdateCheck,
                                    constraints);

        //  Freshen Check Box
        unzipFreshenCheck = new JCheckBox(messages.getString("unzip-freshen"));
        unzipFreshenCheck.setMnemonic(messages.getString("unzip-freshen-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Freshen") != null)
        {
            if (Settings.getValue("Settings-Unzip-Freshen").equals("true"))
                unzipFreshenCheck.setSelected(true);
        }
        unzipFreshenCheck.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        // Freshen clears Update and Never, keeping the three-way exclusion.
                        unzipUpdateCheck.setSelected(false);
                        unzipNeverCheck.setSelected(false);
                    }
                }
        );
        constraints.gridy++;
        unzipPanel.add(unzipFreshenCheck,
                                    constraints);

        //  Never Check Box
        unzipNeverCheck = new JCheckBox(messages.getString("unzip-never"));
        unzipNeverCheck.setMnemonic(messages.getString("unzip-never-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Never") != null)
        {
            if (Settings.getValue("Settings-Unzip-Never").equals("true"))
                unzipNeverCheck.setSelected(true);
        }
        unzipNeverCheck.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        // Never clears Freshen and Update, keeping the three-way exclusion.
                        unzipFreshenCheck.setSelected(false);
                        unzipUpdateCheck.setSelected(false);
                    }
                }
        );
        constraints.gridy++;
        unzipPanel.add(unzipNeverCheck,
                                    constraints);

        return unzipPanel;
    }

    //  Zip Page.

    private final Component createZipPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel zipPanel = new JPanel(false);
        GridBagLayout zipGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        zipPanel.setLayout(zipGridbag);

        zipPanel.setBorder(
                BorderFactory.createTitledBorder(
                        messages.getString("settings-default-zip-options")));

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Store Paths Check Box
        zipStorePathsCheck = new JCheckBox(messages.getString("zip-store-paths"));
        zipStorePathsCheck.setMnemonic(messages.getString("zip-store-paths-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Store-Paths") != null)
        {
            if (Settings.getValue("Settings-Zip-Store-Paths").equals("true"))
                zipStorePathsCheck.setSelected(true);
        }
        zipStorePathsCheck.setEnabled(true);
        zipPanel.add(zipStorePathsCheck,
                                    constraints);

        //  Store Path Dir Check Box
        zipStorePathDirCheck = new JCheckBox(messages.getString("zip-store-path-dir"));
        zipStorePathDirCheck.setMnemonic(messages.getString("zip-store-path-dir-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Store-Path-Dir") != null)
        {
            if (Settings.getValue("Settings-Zip-Store-Path-Dir").equals("true"))
                zipStorePathDirCheck.setSelected(true);
        }
        // Shown disabled, so the user cannot change it; OK still writes back whatever state it was
        // loaded with.
        zipStorePathDirCheck.setEnabled(false);
        constraints.gridy++;
        zipPanel.add(zipStorePathDirCheck,
                                    constraints);

        //  Subdirs Check Box
        zipSubdirsCheck = new JCheckBox(messages.getString("zip-subdirs"));
        zipSubdirsCheck.setMnemonic(messages.getString("zip-subdirs-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Subdirs") != null)
        {
            if (Settings.getValue("Settings-Zip-Subdirs").equals("true"))
                zipSubdirsCheck.setSelected(true);
        }
        constraints.gridy++;
        zipPanel.add(zipSubdirsCheck,
                                    constraints);

        //  Update Check Box
        zipUpdateCheck = new JCheckBox(messages.getString("zip-update"));
        zipUpdateCheck.setMnemonic(messages.getString("zip-update-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Update") != null)
        {
            if (Settings.getValue("Settings-Zip-Update").equals("true"))
                zipUpdateCheck.setSelected(true);
        }
        // On this tab only Update and Freshen clear each other on click; the other boxes are
        // independent.
        zipUpdateCheck.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        zipFreshenCheck.setSelected(false);
                    }
                }
        );
        constraints.gridy++;
        zipPanel.add(zipUpdateCheck,
                                    constraints);

        //  Freshen Check Box
        zipFreshenCheck = new JCheckBox(messages.getString("zip-freshen"));
        zipFreshenCheck.setMnemonic(messages.getString("zip-freshen-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Freshen") != null)
        {
            if (Settings.getValue("Settings-Zip-Freshen").equals("true"))
                zipFreshenCheck.setSelected(true);
        }
        zipFreshenCheck.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        // Freshen clears Update, the other half of the pair.
                        zipUpdateCheck.setSelected(false);
                    }
                }
        );
        constraints.gridy++;
        zipPanel.add(zipFreshenCheck,
                                    constraints);

        //  System Check Box
        zipSystemCheck = new JCheckBox(messages.getString("zip-system"));
        zipSystemCheck.setMnemonic(messages.getString("zip-system-m").charAt(0));
        if (Settings.getValue("Settings-Zip-System") != null)
        {
            if (Settings.getValue("Settings-Zip-System").equals("true"))
                zipSystemCheck.setSelected(true);
        }
        constraints.gridy++;
        zipPanel.add(zipSystemCheck,
                                    constraints);

        //  Grow Check Box
        zipGrowCheck = new JCheckBox(messages.getString("zip-grow"));
        zipGrowCheck.setMnemonic(messages.getString("zip-grow-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Grow") != null)
        {
            if (Settings.getValue("Settings-Zip-Grow").equals("true"))
                zipGrowCheck.setSelected(true);
        }
        constraints.gridy++;
        zipPanel.add(zipGrowCheck,
                                    constraints);

        //  Latest Check Box
        zipLatestCheck = new JCheckBox(messages.getString("zip-latest"));
        zipLatestCheck.setMnemonic(messages.getString("zip-latest-m").charAt(0));
        if (Settings.getValue("Settings-Zip-Latest") != null)
        {
            if (Settings.getValue("Settings-Zip-Latest").equals("true"))
                zipLatestCheck.setSelected(true);
        }
        constraints.gridy++;
        zipPanel.add(zipLatestCheck,
                                    constraints);

        return zipPanel;
    }

    //  QwikEvals Page:

    private final Component createQwikEvalPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel qwikEvalPanel = new JPanel(false);
        GridBagLayout qwikEvalGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        qwikEvalPanel.setLayout(qwikEvalGridbag);

        qwikEvalPanel.setBorder(
                BorderFactory.createTitledBorder(
                        messages.getString("settings-default-qwikeval-options")));

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Extract Check Box
        qeExtractCheck = new JCheckBox(messages.getString("settings-qe-extract"));
        qeExtractCheck.setMnemonic(messages.getString("settings-qe-extract-m").charAt(0));
        if (Settings.getValue("Settings-QE-Extract") != null)
        {
            if (Settings.getValue("Settings-QE-Extract").equals("true"))
                qeExtractCheck.setSelected(true);
        }
        qwikEvalPanel.add(qeExtractCheck,
                        constraints);

        //  Delete Check Box
        qeDeleteCheck = new JCheckBox(messages.getString("settings-qe-delete"));
        qeDeleteCheck.setMnemonic(messages.getString("settings-qe-delete-m").charAt(0));
        if (Settings.getValue("Settings-QE-Delete") != null)
        {
            if (Settings.getValue("Settings-QE-Delete").equals("true"))
                qeDeleteCheck.setSelected(true);
        }
        constraints.gridy++;

        qwikEvalPanel.add(qeDeleteCheck,
                        constraints);

        return qwikEvalPanel;
    }

    //  Paths Page:

    private final Component createPathsPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel pathsPanel = new JPanel(false);
        GridBagLayout pathsGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        pathsPanel.setLayout(pathsGridbag);

        pathsPanel.setBorder(
                BorderFactory.createTitledBorder(
                        messages.getString("settings-paths-default-paths")));

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Note Label
        pathsNoteLabel = new JLabel(messages.getString("settings-paths-note"));
        pathsNoteLabel.setForeground(Color.red);
        pathsPanel.add(pathsNoteLabel,
                                    constraints);

        // The extra padding reaches only the find label. The note above was added before it was
        // set, and it goes back to 0 right after the label.
        constraints.ipady = 10;

        //  Find Field Label
        constraints.gridy++;
        findLabel = new JLabel(messages.getString("settings-paths-find"));
        pathsPanel.add(findLabel,
                                    constraints);

        constraints.ipady = 0;

        //  Find Field
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // From here on weightx stays 1 for every later component on this tab, because nothing
        // resets it, while fill is switched to NONE for each Browse button and back to HORIZONTAL
        // for each field.
        constraints.weightx = 1;
        constraints.gridy++;
        findField = new JTextField(30);
        if (Settings.getValue("Settings-Paths-Find") != null)
            findField.setText(Settings.getValue("Settings-Paths-Find"));
        pathsPanel.add(findField,
                                    constraints);

        constraints.fill = GridBagConstraints.NONE;
        // Browse buttons sit in column 2 beside their field; gridx steps back to 1 after each one
        // so the next label starts in column 1.
        constraints.gridx++;

        //  Find Field Browse Button
        findBrowseButton = new JButton("Browse");
        findBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        // Directory chooser. On approval the canonical path replaces the field
                        // text. Dismissing the chooser leaves the field as it was, and so does an
                        // IOException from getCanonicalPath, which also prints a trace. The other
                        // three path Browse buttons follow this same flow.
                        JFileChooser fc = new JFileChooser();
                        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                findField.setText(
                                        file.getCanonicalPath()
                                );
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  pathsFindButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        pathsPanel.add(findBrowseButton, constraints);

        constraints.gridx--;

        //  Output Field Label
        constraints.gridy++;
        outputLabel = new JLabel(messages.getString("settings-paths-output"));
        pathsPanel.add(outputLabel,
                                    constraints);

        //  Output Field
        outputField = new JTextField(30);
        if (Settings.getValue("Settings-Paths-Output") != null)
            outputField.setText(Settings.getValue("Settings-Paths-Output"));
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        pathsPanel.add(outputField,
                                    constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx++;

        //  Output Field Browse Button
        outputBrowseButton = new JButton("Browse");
        outputBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser();
                        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                outputField.setText(
                                        file.getCanonicalPath()
                                );
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  pathsOutputButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        pathsPanel.add(outputBrowseButton, constraints);

        constraints.gridx--;

        //  Working Field Label
        constraints.gridy++;
        workingLabel = new JLabel(messages.getString("settings-paths-working"));
        pathsPanel.add(workingLabel,
                                    constraints);

        //  Working Field
        workingField = new JTextField(30);
        if (Settings.getValue("Settings-Paths-Working") != null)
            workingField.setText(Settings.getValue("Settings-Paths-Working"));
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        pathsPanel.add(workingField,
                                    constraints);

        //  Working Field Browse Button
        workingBrowseButton = new JButton("Browse");
        // The listener is attached before fill is reset, but the button is added only after fill
        // returns to NONE and gridx moves to 2, so it lays out like the other Browse buttons.
        workingBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser();
                        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                workingField.setText(
                                        file.getCanonicalPath()
                                );
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  pathsWorkingButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx++;
        pathsPanel.add(workingBrowseButton, constraints);
        constraints.gridx--;

        //  Repository Field Label
        constraints.gridy++;
        repositoryLabel
                = new JLabel(messages.getString("settings-paths-repository"));
        pathsPanel.add(repositoryLabel,
                                    constraints);

        repositoryField = new JTextField(30);
        if (Settings.getValue("Settings-Paths-Repository") != null)
            repositoryField.setText(Settings.getValue("Settings-Paths-Repository"));
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        pathsPanel.add(repositoryField,
                                    constraints);

        //  Repository Field Browse Button
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx++;
        repositoryBrowseButton = new JButton("Browse");
        repositoryBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser();
                        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                repositoryField.setText(
                                        file.getCanonicalPath()
                                );
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  pathsRepositoryButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        pathsPanel.add(repositoryBrowseButton, constraints);
        constraints.gridx--;

        return pathsPanel;
    }

    //  Programs Page:

    private final Component createProgramsPanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel programsPanel = new JPanel(false);
        GridBagLayout programsGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        programsPanel.setLayout(programsGridbag);

        programsPanel.setBorder(
                BorderFactory.createTitledBorder(
                        messages.getString("settings-programs-default-programs")));

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        //  Note Label
        constraints.ipady = 10;
        programsNoteLabel = new JLabel(messages.getString("settings-programs-note"));
        programsNoteLabel.setForeground(Color.red);
        programsPanel.add(programsNoteLabel,
                                    constraints);

        constraints.ipady = 0;

        //  UnZip Field Label
        constraints.gridy++;
        unzipProgramLabel = new JLabel(messages.getString("settings-programs-unzip"));
        programsPanel.add(unzipProgramLabel,
                                    constraints);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        // As on the paths tab, weightx stays 1 for every later component, and only fill is toggled
        // for the Browse buttons.
        constraints.weightx = 1;
        constraints.gridy++;

        //  UnZip Field
        unzipProgramField = new JTextField(30);
        if (Settings.getValue("Settings-Programs-UnZip") != null)
            unzipProgramField.setText(Settings.getValue("Settings-Programs-UnZip"));
        programsPanel.add(unzipProgramField,
                                    constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx++;

        //  UnZip Field Browse Button
        unzipProgramBrowseButton = new JButton("Browse");
        unzipProgramBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser();
                        // Single-file chooser. On approval the canonical path fills the field and,
                        // if not empty, goes to ZipControl.setUnzipProgram at once, so the program
                        // changes before OK and stays changed after Cancel, while the Settings
                        // entry is written only by OK.
                        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            String programName = null;
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                programName = file.getCanonicalPath();
                                unzipProgramField.setText(programName);

                                if (programName.length() != 0)
                                    ZipControl.setUnzipProgram(programName);
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  programsUnZipButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        programsPanel.add(unzipProgramBrowseButton, constraints);

        constraints.gridx--;

        //  Zip Field Label:
        constraints.gridy++;
        zipProgramLabel = new JLabel(messages.getString("settings-programs-zip"));
        programsPanel.add(zipProgramLabel,
                                    constraints);

        //  Zip Field:
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        zipProgramField = new JTextField(30);
        if (Settings.getValue("Settings-Programs-Zip") != null)
            zipProgramField.setText(Settings.getValue("Settings-Programs-Zip"));
        programsPanel.add(zipProgramField,
                                    constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx++;

        //  Zip Field Browse Button
        zipProgramBrowseButton = new JButton("Browse");
        zipProgramBrowseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        JFileChooser fc = new JFileChooser();
                        // Same flow as the unzip chooser: fills the field and passes a non-empty
                        // canonical path to ZipControl.setZipProgram at once.
                        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        final int returnVal
                                = fc.showOpenDialog(dialog);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            String programName = null;
                            File file = null;
                            try {
                                file = fc.getSelectedFile();
                                programName = file.getCanonicalPath();
                                zipProgramField.setText(programName);

                                if (programName.length() != 0)
                                    ZipControl.setZipProgram(programName);
                            } catch (IOException except) {
                                System.out.println(
                                        "ZCSD:  programsZipButton:  IOException.");
                                except.printStackTrace();
                            }
                        }
                    }
                }
        );
        programsPanel.add(zipProgramBrowseButton, constraints);
        constraints.gridx--;

        return programsPanel;
    }

    /**
     * Builds the tab holding the language combo, the look-and-feel combo and an Apply button.
     * While building, it briefly switches the global look-and-feel to each installed one to see
     * which can be set, restores the current one, and fills lookAndFeelInfos, which OK and Apply
     * index into.
     */
    private final Component createLanguagePanel()
    {
        JPanel panel = new JPanel(false);
        GridBagLayout gridbag = new GridBagLayout();

        JPanel languagePanel = new JPanel(false);
        GridBagLayout languageGridbag = new GridBagLayout();

        panel.setLayout(gridbag);
        languagePanel.setLayout(languageGridbag);

        languagePanel.setBorder(
                BorderFactory.createTitledBorder("Language")
        );

        constraints =
                new GridBagConstraints(
                        1, 1,			//  gridx, gridy
                        1, 1,			//  gridwidth,  gridheight
                        0.0d, 0.0d,		//  weightx, weighty
                        GridBagConstraints.WEST,	//  anchor
                        GridBagConstraints.NONE,	//  fill
                        insets,					//  insets
                        0, 0				//  ipadx, ipady
                );

        // The label goes in column 1 of row 1 and the language combo in column 2; gridx then stays
        // 2, so the look-and-feel combo and Apply stack in rows 2 and 3 of that column.
        languageLabel = new JLabel("Language");
        languagePanel.add(languageLabel, constraints);

        constraints.gridx++;
        // The debug prints read languages[0], so this tab requires at least one language entry.
        String[] languages = ZipControl.getLanguages();
System.out.println("ZCSD: Language:  languages.length:  " + languages.length);
System.out.println("ZCSD: Language:  languages[0]:  " + languages[0]);
        languageCombo = new JComboBox(languages);
        // Preselects only when both keys exist and their joined form, such as en plus _ plus US,
        // equals a combo entry; otherwise the first language stays selected.
        if (Settings.getValue("LocaleLanguage") != null && Settings.getValue("LocaleCountry") != null)
        {
            languageCombo.setSelectedItem(Settings.getValue("LocaleLanguage")
                                                + "_" + Settings.getValue("LocaleCountry"));
        }
        languagePanel.add(languageCombo, constraints);

        //  Populate LNF Combo List.
        UIManager.LookAndFeelInfo[] lnfInfos = UIManager.getInstalledLookAndFeels();

        // Sized for the case where every installed entry works; j counts how many are kept and is
        // the next free slot.
        UIManager.LookAndFeelInfo[] lnfInfosTemp
                = new UIManager.LookAndFeelInfo[lnfInfos.length];

        int j = 0;
        // Saved so the switches made by the probe loop can be undone.
        LookAndFeel presentLook = UIManager.getLookAndFeel();
        for (int i = 0; i < lnfInfos.length; i++)
        {
            try
            {
                // Kept only if setting it succeeds. An UnsupportedLookAndFeelException skips it
                // silently; any other exception, such as a missing class, skips it with a message.
                // Kept entries stay in installation order: with four installed and the third
                // failing, j ends at 3, holding the first, second and fourth.
                UIManager.setLookAndFeel(lnfInfos[i].getClassName());
                lnfInfosTemp[j] = lnfInfos[i];
                j++;                            //    Only counts installed LNFs that are supported.
            }
            catch (UnsupportedLookAndFeelException e) { }
            catch (Exception e)
            {
                System.out.println("ZCSD:  Languages:  Determining Supported LNFs, failed.");
            }
        }
        try
        {
            // Without this restore the application would stay on the last look-and-feel that
            // succeeded in the loop.
            UIManager.setLookAndFeel(presentLook);
        }
        catch (Exception e)
        {
            System.out.println("ZCSD:  Languages:  Resetting LNF failed");
        }
System.out.println("ZCSD:  Languages:  j=" + j);
        // Trims to exactly the j supported entries. lnfStrings below is built from this array, so
        // combo index i and lookAndFeelInfos[i] always name the same look-and-feel.
        lookAndFeelInfos = new UIManager.LookAndFeelInfo[j];
        System.arraycopy(lnfInfosTemp, 0, lookAndFeelInfos, 0, lookAndFeelInfos.length);
        String[] lnfStrings = new String[lookAndFeelInfos.length];
        for (int i = 0; i < lookAndFeelInfos.length; i++)
            lnfStrings[i] = lookAndFeelInfos[i].getName();

        lookAndFeelCombo = new JComboBox(lnfStrings);
        // The stored display name is matched against the combo strings; an unknown name leaves the
        // first entry selected.
        if (Settings.getValue("Settings-LNF") != null)
        {
            lookAndFeelCombo.setSelectedItem(Settings.getValue("Settings-LNF"));
        }

        constraints.gridy++;
        languagePanel.add(lookAndFeelCombo, constraints);

        JButton languageApplyButton = new JButton("Apply");
        languageApplyButton.addActionListener(
                new ActionListener() {
                    // Applies the locale and look-and-feel at once without writing Settings; only
                    // OK stores them. The locale split expects the same five-character language,
                    // separator, country shape as OK.
                    public final void actionPerformed(ActionEvent e) {
                        String languageCountry =
                                (String)languageCombo.getSelectedItem();
                        ZipControl.setLocale(
                                new Locale(
                                        languageCountry.substring(0, 2),
                                        languageCountry.substring(3, 5)
                                )
                        );
                        applyLookAndFeel(
                                lookAndFeelInfos[lookAndFeelCombo.getSelectedIndex()].getClassName()
                        );
                    }
                }
        );
        constraints.gridy++;
        languagePanel.add(languageApplyButton, constraints);

        return languagePanel;
    }

    /**
     * Switches the look-and-feel through the owner, then refreshes and re-packs this dialog so its
     * components pick up the new delegates and sizes. Any exception, including one from the
     * owner's switch, is printed and skips the steps after it.
     */
    private final void applyLookAndFeel(String className)
    {
        try
        {
            owner.setLookAndFeel(className);
            SwingUtilities.updateComponentTreeUI(dialog);
            dialog.pack();
        }
        catch (Exception e)
        {
            System.out.println("ZCSD:  Languages:  Setting Look And Feel Failed.");
            e.printStackTrace();
        }
    }

    /**
     * Hides the dialog, which lets the blocked setVisible(true) in buildUi return, then disposes
     * its native resources. Both OK and Cancel end here.
     */
    private final void closeDialog(){
        setVisible(false);
        dispose();
    }
}
