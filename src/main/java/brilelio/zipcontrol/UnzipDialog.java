/*
 * Modal dialog that collects unzip options for one archive, starts the extraction and shows its
 * progress. The constructor builds every control from the resource bundle and Settings, lays them
 * out, and blocks in setVisible until the dialog is hidden. Pressing OK runs UnzipAction, which
 * locks the controls, turns the options into a flag string and stores the chosen target as the
 * parent window's outputPath, then starts a ProgressTask. Other classes reach the dialog's private
 * state through the static accessors, and the started flag decides whether cancelling must also
 * cancel the archive.
 */
package brilelio.zipcontrol;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

final class UnzipDialog extends JDialog {

    private transient JTextField targetField = new JTextField(25);
    private transient JRadioButton unzipAllButton = new JRadioButton();
    private transient JRadioButton unzipSelectedButton = new JRadioButton();
    private transient JCheckBox moveCheckBox = new JCheckBox();
    private transient JCheckBox putCheckBox = new JCheckBox();
    private transient JCheckBox respectCheckBox = new JCheckBox();
    private transient JCheckBox updateCheckBox = new JCheckBox();
    private transient JCheckBox freshenCheckBox = new JCheckBox();
    private transient JCheckBox neverCheckBox = new JCheckBox();
    private transient JButton okButton = new JButton();
    private transient JButton cancelButton = new JButton();
    private transient ButtonGroup radioGroup = new ButtonGroup();
    private transient JButton selectButton = new JButton();
    private transient JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
    private transient JPanel mainPanel = new JPanel(new GridBagLayout());
    private transient JPanel buttonPanel = new JPanel(new GridBagLayout());
    
    private transient ResourceBundle resources = ZipControl.getResourceBundle();
    private Insets insets = new Insets(3,3,3,3);
    /**
     * One constraints object is reused for every add and changed between adds. GridBagLayout
     * stores a copy on each add, so later changes do not move components already placed, but the
     * order of the changes and adds below decides the layout.
     */
    private GridBagConstraints constraints = new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,insets,0,0);
    /**
     * Unzip option letters built by UnzipAction; it starts as "-" and gets one letter per chosen
     * option, and other classes read it through getFlags.
     */
    private String flags = "-";
    private MainWindow parentFrame;
    /**
     * Holds this dialog so the anonymous listeners, where this means the listener, can reach it.
     */
    private UnzipDialog self;
    /**
     * True once OK has started the extraction; Cancel then also cancels the archive, and mouse
     * moves keep the wait cursor shown.
     */
    private boolean started = false;

    UnzipDialog(final ZipArchive zip, int[] selection, final MainWindow parentframe) {
    
        // Modal on the parent window, so input to the parent is blocked while this dialog is
        // visible.
        super(parentframe, true);

        this.setTitle(resources.getString("unzip") + " - " + zip.zipFileName);
        self = this;
        parentFrame = parentframe;

        this.setResizable(false);
        // Closing the window does nothing by itself; the listener below routes it through the
        // Cancel button so a running extraction is cancelled too.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setBackground(SystemColor.control);
        this.setForeground(SystemColor.controlText);
        this.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                cancelButton.doClick();
            }
        });
        
        this.addMouseMotionListener(new MouseMotionAdapter() {
            public final void mouseMoved(MouseEvent e) {
                if (started) {
                    self.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                }
            }
        });
        
        // Enter, Escape and F1 are bound for the whole focused window: Enter clicks OK, Escape
        // clicks Cancel, and F1 opens the UnZip help.
        this.getRootPane().setDefaultButton(okButton);
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                new HelpDialog(self, "UnZip", "");
            }
        },KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        },KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getRootPane().registerKeyboardAction(new ActionListener() {
            public final void actionPerformed(ActionEvent e){
                okButton.doClick();
            }
        },KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Set up the required components
        progressBar.setMinimum(0);
        // The bar runs from 0 to the archive's entry count, and setProgress sets its value on this
        // scale.
        progressBar.setMaximum(zip.getEntryCount());
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        unzipAllButton.setText(resources.getString("unzip-all"));
        unzipAllButton.setMnemonic(resources.getString("unzip-all-m").charAt(0));
        unzipSelectedButton.setText(resources.getString("unzip-selected"));
        unzipSelectedButton.setMnemonic(resources.getString("unzip-selected-m").charAt(0));
        radioGroup.add(unzipAllButton);
        radioGroup.add(unzipSelectedButton);
        moveCheckBox.setText(resources.getString("unzip-move"));
        moveCheckBox.setMnemonic(resources.getString("unzip-move-m").charAt(0));
        moveCheckBox.setEnabled(false);
        // Move to repository can only be chosen when a repository path is set in Settings; it
        // starts checked only if Unzip-Move is also "true".
        if (Settings.getValue("Settings-Paths-Repository") != null) {
            if (!Settings.getValue("Settings-Paths-Repository").equals("")) {
                moveCheckBox.setEnabled(true);
                if (Settings.getValue("Settings-Unzip-Move") != null) {
                    if (!Settings.getValue("Settings-Unzip-Move").equals("")) {
                        if (Settings.getValue("Settings-Unzip-Move").equals("true")) {
                            moveCheckBox.setSelected(true);
                        }
                    }
                }
            }
        }
        putCheckBox.setText(resources.getString("unzip-put"));
        putCheckBox.setMnemonic(resources.getString("unzip-put-m").charAt(0));
        // setSelected fires no action event, so a Put box preselected from Settings leaves the
        // target field as initialised below until the box is toggled.
        if (Settings.getValue("Settings-Unzip-Put") != null) {
            if (Settings.getValue("Settings-Unzip-Put").equals("true")) {
                putCheckBox.setSelected(true);
            }
        }
        // Checking Put derives a fixed target from the archive name by dropping everything from
        // the last dot, or by appending "-files" when there is none, e.g. "data.zip" becomes
        // "data" and "data" becomes "data-files". Unchecking makes the field and Select editable
        // again.
        putCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (putCheckBox.isSelected()) {
                    String fn = zip.zipFileName;
                    int idx = fn.lastIndexOf(".");
                    if (idx < 0) {
                        fn = fn + "-files";
                    } else {
                        fn = fn.substring(0, idx);    
                    }
                    targetField.setText(fn);
                    selectButton.setEnabled(false);
                    targetField.setEditable(false);
                } else {
                    selectButton.setEnabled(true);
                    targetField.setEditable(true);
                }
            }
        });
        respectCheckBox.setText(resources.getString("unzip-respect"));
        respectCheckBox.setMnemonic(resources.getString("unzip-respect-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Respect") != null) {
            if (Settings.getValue("Settings-Unzip-Respect").equals("true")) {
                respectCheckBox.setSelected(true);
            }
        }
        updateCheckBox.setText(resources.getString("unzip-update"));
        updateCheckBox.setMnemonic(resources.getString("unzip-update-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Update") != null) {
            if (Settings.getValue("Settings-Unzip-Update").equals("true")) {
                updateCheckBox.setSelected(true);
            }
        }
        // Update, freshen and never exclude each other by click: checking or unchecking one clears
        // the other two. Values loaded from Settings are not cross-checked, so more than one can
        // start selected.
        updateCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                freshenCheckBox.setSelected(false);
                neverCheckBox.setSelected(false);
            }
        });
        freshenCheckBox.setText(resources.getString("unzip-freshen"));
        freshenCheckBox.setMnemonic(resources.getString("unzip-freshen-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Freshen") != null) {
            if (Settings.getValue("Settings-Unzip-Freshen").equals("true")) {
                freshenCheckBox.setSelected(true);
            }
        }
        freshenCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                updateCheckBox.setSelected(false);
                neverCheckBox.setSelected(false);
            }
        });
        neverCheckBox.setText(resources.getString("unzip-never"));
        neverCheckBox.setMnemonic(resources.getString("unzip-never-m").charAt(0));
        if (Settings.getValue("Settings-Unzip-Never") != null) {
            if (Settings.getValue("Settings-Unzip-Never").equals("true")) {
                neverCheckBox.setSelected(true);
            }
        }
        neverCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                freshenCheckBox.setSelected(false);
                updateCheckBox.setSelected(false);
            }
        });
        
        // With no rows selected only unzip all is possible, so the selected option is disabled.
        if (selection.length == 0) {
            unzipAllButton.setSelected(true);
            unzipSelectedButton.setEnabled(false);
        } else {
            unzipSelectedButton.setSelected(true);
        }

        cancelButton.setText(resources.getString("cancel"));
        cancelButton.setDefaultCapable(false);
        // Cancelling before OK only closes the dialog; after OK it first asks the archive to stop.
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (started) { zip.cancel(); }
                close();
            }
        });
        
        selectButton.setText(resources.getString("unzip-select"));
        selectButton.setMnemonic(resources.getString("unzip-select-m").charAt(0));
        selectButton.setDefaultCapable(false);
        selectButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The chooser opens at the current target text and accepts only directories. An
                // approved choice replaces the target and enables OK, and either way the dialog is
                // brought back to front with focus on the field.
                JFileChooser chooser = new JFileChooser(targetField.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Select Target/Output Directory");
                chooser.setApproveButtonText("Select");
                chooser.setApproveButtonMnemonic('S');
                chooser.setApproveButtonToolTipText("Selects the target/output directory");
                int returnValue = chooser.showOpenDialog(self);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = chooser.getSelectedFile();
                    targetField.setText(selectedFile.getPath());
                    okButton.setEnabled(true);
                }
                self.toFront();
                targetField.requestFocusInWindow();
            }
        });
		
        okButton.setText(resources.getString("ok"));
        okButton.setMnemonic(resources.getString("ok-m").charAt(0));
        okButton.addActionListener(new UnzipAction(this, zip, selection));

        // Set up the layout

        this.targetField.setEditable(true);
        // Initial target: the parent's selected directory if it has one, else the outputPath kept
        // from the last OK, else empty, in which case OK starts disabled.
        if (parentframe.getSelectedDirectory().length() > 0) {
            this.targetField.setText(parentframe.getSelectedDirectory());
            this.targetField.selectAll();
        } else {
            if (parentFrame.outputPath == null) {
                this.targetField.setText("");
            } else {
                this.targetField.setText(parentFrame.outputPath);
                this.targetField.selectAll();
            }
        }
        if (this.targetField.getText().equals("")) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
        // OK follows whether the field is empty after each key release; text set by code elsewhere
        // does not go through this check.
        this.targetField.addKeyListener(new KeyListener() {
            public final void keyTyped(KeyEvent k) { }
            public final void keyPressed(KeyEvent k) { }
            public final void keyReleased(KeyEvent k) {
                if (targetField.getText().length() == 0) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        });
        
        // MAIN PANEL
        
        constraints.gridwidth = 3;
        mainPanel.add(selectButton,constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        mainPanel.add(targetField,constraints);
        
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.gridwidth = 1;
        constraints.gridy++;
        mainPanel.add(unzipAllButton,constraints);
        constraints.gridx++;
        mainPanel.add(unzipSelectedButton,constraints);
        constraints.gridx--;
        constraints.gridy++;
        constraints.gridwidth++;
        // These lines change the Insets object shared with constraints; the copies taken by
        // earlier adds keep their old insets.
        constraints.insets.bottom = 0;
        constraints.insets.top = 0;
        
        mainPanel.add(moveCheckBox,constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.weighty = 0.0;
        constraints.gridheight -= 7;
        constraints.gridx -= 2;
        constraints.gridy++;
        mainPanel.add(putCheckBox,constraints);
        constraints.gridy++;
        mainPanel.add(respectCheckBox,constraints);
        constraints.gridy++;
        mainPanel.add(updateCheckBox,constraints);
        constraints.gridy++;
        mainPanel.add(freshenCheckBox,constraints);
        constraints.gridy++;
        mainPanel.add(neverCheckBox,constraints);
        constraints.gridy++;
        constraints.gridwidth--;
        constraints.insets.bottom = 3;
        constraints.insets.top = 3;
        constraints.gridx = 0;
        // OK, Cancel and the progress bar share one row in the button panel, with only the bar
        // stretched; that panel then spans two columns of the main panel.
        buttonPanel.add(okButton,constraints);
        constraints.gridx++;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        buttonPanel.add(cancelButton,constraints);
        constraints.gridx++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        buttonPanel.add(progressBar,constraints);
        constraints.gridx--;
        constraints.gridwidth = 2;
        mainPanel.add(buttonPanel,constraints);        
        
        this.getContentPane().add("Center", mainPanel);
        this.setLocation(MiscUtils.computeCenteredLocation(parentframe, this.getPreferredSize()));
        this.pack();
        
        this.targetField.requestFocusInWindow();
        // The dialog is modal, so this call blocks until close hides it, and the constructor
        // returns only then.
        this.setVisible(true);
        
    }
    
    public final void setProgress(int p) { progressBar.setValue(p); }
    
    /**
     * Moves the archive file into the repository directory from Settings when Move is checked,
     * asking before it replaces a file of the same name there, and on success reopens the moved
     * file in the parent window. Each failure shows a warning and returns.
     */
    private final void moveToRepository(ZipArchive zip) {
        if (moveCheckBox.isSelected()) {
            if ((Settings.getValue("Settings-Paths-Repository") == null)||(Settings.getValue("Settings-Paths-Repository").equals(""))) {
                System.out.println("ZCUZ:  moveToRepository:  missing repository path in Settings.");
                JOptionPane.showMessageDialog(self,
                                              "Missing path in Settings, Repository Path.",
                                              "Missing Repository Path",
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            final String path = Settings.getValue("Settings-Paths-Repository");
            final File oldDestination = new File(zip.zipFileName);
            final File newDestination = new File(path, oldDestination.getName());
            // File.equals compares pathnames, so the move is skipped only when the repository path
            // plus file name spells the current path the same way.
            if (newDestination.equals(oldDestination)) {
                System.out.println("ZCUZ:  moveToRepository:  the current file = the target file, so no move will occur.");
                return;
            }
            if(newDestination.exists()) {
                final int response = JOptionPane.showConfirmDialog(self,
                                                                    "The file, " + newDestination.toString() + ", already exists in the repository directory.\n\nOverwrite?",
                                                                    "File Exists",
                                                                    JOptionPane.YES_NO_OPTION);
                // 0 is YES_OPTION; any other answer, including closing the prompt, leaves both
                // files untouched.
                if(response == 0) {
                    boolean success = newDestination.delete();
                    if (!success) {
                        System.out.println("ZCUZ:  moveToRepository:  failed to delete already existing repository file=" + newDestination);
                        JOptionPane.showMessageDialog(self,
                                                      "Failed to delete the file already in the repository.",
                                                      "Failed to Delete",
                                                      JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                } else {
                    return;
                }
            }
            (new File(path)).mkdirs();
            // renameTo reports failure by returning false rather than throwing.
            boolean success = oldDestination.renameTo(newDestination);
                        
            if (!success) {
                System.out.println("ZCUZ:  moveToRepository:  failed to move file to repository=" + path);
                JOptionPane.showMessageDialog(self,
                                              "Failed to move file to its repository.",
                                              "Failed Move",
                                              JOptionPane.WARNING_MESSAGE);
            } else {
                // Reopening is queued on the event thread, so it runs after the current event
                // handling finishes.
                Runnable largeZipRun = new Runnable() {
                    public final void run() {
                        System.out.println("ZCUZ:  moveToRepository:  invokeLater:  openFile=" + newDestination);
                        parentFrame.openFile(newDestination, false);
                    }
                };
                SwingUtilities.invokeLater(largeZipRun);
            }
        }
    }
    
    /**
     * Hiding ends the blocking setVisible(true) call in the constructor; dispose then releases the
     * window.
     */
    private final void close() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Static accessors give other classes in the package access to a given dialog's private
     * widgets and flags and to its close and move steps; getDialog returns the same object it is
     * given.
     */
    static final JRadioButton getUnzipSelectedButton(UnzipDialog d) { return d.unzipSelectedButton; }
    static final JProgressBar getProgressBar(UnzipDialog d) { return d.progressBar; }
    static final UnzipDialog getDialog(UnzipDialog d) { return d.self; }
    static final String getFlags(UnzipDialog d) { return d.flags; }
    static final JTextField getTargetField(UnzipDialog d) { return d.targetField; }
    static final void closeDialog(UnzipDialog d) { d.close(); }
    static final void moveToRepository(UnzipDialog d, ZipArchive zip) { d.moveToRepository(zip); }

    /**
     * The OK button: fixes the options into the unzip flags and starts the extraction.
     */
    static final class UnzipAction implements ActionListener {
        /**
         * The dialog, archive and selected row indexes are captured at construction and exposed
         * through the static getters below.
         */
        private final UnzipDialog owner;
        private final ZipArchive zip;
        private final int[] selection;

        UnzipAction(UnzipDialog owner, ZipArchive zip, int[] selection) {
            this.owner = owner;
            this.zip = zip;
            this.selection = selection;
        }

        /**
         * Every option control, OK and Select are disabled before the flags are built, so the
         * options cannot change while the extraction runs; Cancel stays enabled.
         */
        public final void actionPerformed(ActionEvent e) {
            owner.unzipAllButton.setEnabled(false);
            owner.unzipSelectedButton.setEnabled(false);
            owner.updateCheckBox.setEnabled(false);
            owner.neverCheckBox.setEnabled(false);
            owner.freshenCheckBox.setEnabled(false);
            owner.respectCheckBox.setEnabled(false);
            owner.putCheckBox.setEnabled(false);
            owner.okButton.setEnabled(false);
            owner.selectButton.setEnabled(false);
            owner.started = true;
            owner.self.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Flag letters: j unless directory structure is respected, then u, f and n for update,
            // freshen and never. Example: respect unchecked and update checked gives "-juo".
            if (!owner.respectCheckBox.isSelected()) { owner.flags = owner.flags + "j"; }
            if (owner.updateCheckBox.isSelected()) { owner.flags = owner.flags + "u"; }
            if (owner.freshenCheckBox.isSelected()) { owner.flags = owner.flags + "f"; }
            if (owner.neverCheckBox.isSelected()) { owner.flags = owner.flags + "n"; }
            // o is added except when update, freshen and never are all selected, which the click
            // listeners allow only if all three came preselected from Settings.
            if (!(owner.freshenCheckBox.isSelected()&&owner.updateCheckBox.isSelected()&&owner.neverCheckBox.isSelected())) {
                owner.flags = owner.flags + "o";
            }
            // The target is stored on the parent window, so the next dialog for it starts with
            // this directory.
            owner.parentFrame.outputPath = owner.targetField.getText(); // remember the output path
            owner.progressBar.setIndeterminate(false);

            // The task is created after flags and outputPath are set, so it sees their final
            // values.
            ProgressTask task = new ProgressTask(this);
            task.execute();
        }

        static final UnzipDialog getOwner(UnzipAction a) { return a.owner; }
        static final int[] getSelectedIndexes(UnzipAction a) { return a.selection; }
        static final ZipArchive getArchive(UnzipAction a) { return a.zip; }
    }

}
