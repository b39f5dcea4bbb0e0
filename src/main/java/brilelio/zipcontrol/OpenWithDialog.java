/*
 * Shows a modal dialog that lets the user pick or type a program to open one file, listing
 * programs remembered for that file's extension. The list comes from ViewProgramList, keyed by the
 * lowercased extension. It is sorted so the default entry comes first, then by descending use
 * count. One shared entries list backs the table model, the renderer, the selection listener and
 * every button handler, so table row i is always entries element i. OK counts the chosen program,
 * re-sorts and stores the list, then starts a FileLauncher on a new thread. Cancel closes without
 * storing, so Make default and Remove edits are kept only if OK follows.
 */
package brilelio.zipcontrol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Modal dialog owned by the main window; every widget and listener is created in buildGui, which
 * must run before populateTable and updateButtons touch them.
 */
final class OpenWithDialog extends JDialog

   {
    // Swing stuff
    private transient Container contentPane = null;
    private transient JPanel programPanel = null;
    private transient JPanel buttonPanel = null;
    private transient JPanel okPanel = null;
    private transient JLabel promptLabel = null;	// Request user input
    private transient JLabel fileNameLabel = null;	// File selected by user
    /**
     * Reads entries on every call rather than caching rows, so whenever entries is replaced or
     * reordered, a fireTableChanged is needed for the table to see the new size and order.
     */
    private transient TableModel tableModel = null;
    private transient JScrollPane tableScroll = null;
    private transient JTable programTable = null;
    private transient JLabel commandLabel = null;
    private transient JLabel paramsLabel = null;
    private transient JTextField commandField = null;
    private transient JTextField paramsField = null;
    private transient JButton browseButton = null;
    private transient JButton defaultButton = null;
    private transient JButton removeButton = null;
    private transient JCheckBox terminalCheckBox = null;
    private transient JButton okButton = null;
    private transient JButton cancelButton = null;

    // Non-Swing stuff
    private transient OpenWithDialog self = null;
    private transient MainWindow parentFrame = null;
    private transient String filePath = null;	// File selected to open
    /**
     * Set by populateTable and used as the storage key when OK saves the list; it is the empty
     * string for names with no usable dot.
     */
    private transient String extension = null;
    /**
     * Working copy of the checkbox state, read only on Linux just before a new entry is built;
     * elsewhere it stays false.
     */
    private transient boolean terminalRequired = false;
    /**
     * CountedEntry objects; list order is exactly the table's row order because the model indexes
     * this list directly.
     */
    private transient ArrayList entries = null;
    /**
     * Set by Remove and never cleared, so from then on updateButtons keeps OK enabled even with an
     * empty command field.
     */
    private transient boolean forceOkEnabled = false;
    /**
     * Held in lowercase so the exact comparisons with "linux" and "os/2" match regardless of how
     * the platform reports its name.
     */
    private transient String osName = null;

    /**
     * Builds, fills and shows the dialog in one step; because the dialog is modal, setVisible
     * blocks and the constructor returns only after OK or Cancel has closed it.
     */
    OpenWithDialog(MainWindow parentFrame, String filePath)
       {
        super(parentFrame,("" + ZipControl.getAppTitle() + " - Open With"),true);
        System.out.println("ZCOWW:  constructor:  entered with filepath=" + filePath);
 
        // Save params.
        this.self = this;
        this.parentFrame = parentFrame;
        this.filePath = filePath;
        osName = ZipControl.getOsName().toLowerCase();

        // Do it.
        buildGui();
        // Must follow buildGui, because it fires events on programTable and selecting a row
        // triggers the selection listener, which writes into the text fields.
        populateTable();
        // Sets the initial button states from whatever row populateTable selected and the text it
        // copied into the command field.
        updateButtons();
        self.requestFocus();
        self.toFront();
        self.requestFocus();
        // Blocks here until the dialog is hidden, because the super call made it modal.
        setVisible(true);
       }

    /**
     * Creates the widgets, wires keyboard and button handlers, and lays everything out in six
     * content-pane rows before sizing the dialog and centring it over the parent.
     */
    final void buildGui()
       {
        // Closing the window is routed through the Cancel button below, so the title-bar close and
        // Cancel share one path.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Add a window close handler
        addWindowListener
           (new WindowAdapter()
               {public final void windowClosing(WindowEvent e)
                   {cancelButton.doClick();}});

        // Set up all keyboard listeners.
        getRootPane().registerKeyboardAction
           (new ActionListener()
                {public final void actionPerformed(ActionEvent e)
                    {new HelpDialog(self,"OpenWith","");}},
            KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Escape cancels, Enter confirms.
        getRootPane().registerKeyboardAction
           (new ActionListener()
                {public final void actionPerformed(ActionEvent e)
                    {cancelButton.doClick();}},
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Enter always clicks OK, even while a text field has focus, in addition to OK being the
        // root pane's default button.
        getRootPane().registerKeyboardAction
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                   {okButton.doClick();}},
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);


        // Get the resource bundle.
        ResourceBundle mnemoBundle = ZipControl.getResourceBundle();
        // Starts empty so the table model can answer row counts before populateTable swaps in the
        // stored list.
        entries = new ArrayList();

        // Set up the sub-panels.
        this.contentPane = getContentPane();
        this.contentPane.setLayout(new GridBagLayout());
        this.programPanel = new JPanel(new GridBagLayout());
        this.buttonPanel = new JPanel(new GridBagLayout());
        this.okPanel = new JPanel(new GridBagLayout());

        // Set up the precursor for all sub-panels.
        GridBagConstraints l_gbc = new GridBagConstraints();

        // Labels for the prompt and the selected file.
        promptLabel = new JLabel("Select the program to display this file:");
        fileNameLabel = new JLabel(filePath);

        // Set up the table.
        tableModel = new AbstractTableModel()
           {String[] columnNames = {"Program"};

            public final int getColumnCount()
               {return columnNames.length;}

            public final String getColumnName(int col)
               {return columnNames[col];}

            // Reports the class of the value in row 0, which is a String name; that makes the
            // table pick the renderer registered for String.class.
            public final Class getColumnClass(int c)
               {return getValueAt(0,c).getClass();}

            public final int getRowCount()
               {return entries.size();}

            public final Object getValueAt(int arow,int acol)
               {
                // The row index is used directly as a list index; no row sorter is installed, so
                // view and model rows coincide.
                return ((CountedEntry)entries.get(arow)).name;
               }
           };

        // Let the table fill the viewport when it is shorter than the visible area.
        programTable = new JTable(tableModel)
           {public final boolean getScrollableTracksViewportHeight()
               {Container parent = null;

                if ((parent = getParent()) instanceof JViewport)
                   {if (parent.getHeight() > getPreferredSize().height)
                       return true;
                    else
                       return false;}

                return false;
               }
           };

        // The scroller that contains the programTable.
        tableScroll = new JScrollPane(programTable);
        tableScroll.setPreferredSize(new Dimension(200,200));

        // Set up table properties.
        programTable.setShowHorizontalLines(false);
        programTable.setRowSelectionAllowed(true);
        ListSelectionModel rowSM = programTable.getSelectionModel();
        // Single selection keeps getSelectedRow meaningful for the listener, Remove and the
        // renderer.
        rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowSM.addListSelectionListener
           (new ListSelectionListener()
               {public final void valueChanged(ListSelectionEvent e)
                   {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;

                    if (programTable.getSelectedRowCount() > 0)
                       {
                        // Copies the selected program name into the editable command field; OK
                        // later matches on this text, not on the selection.
                        commandField.setText
                           (programTable.getValueAt(programTable.getSelectedRow(),0).toString());
                        int index = programTable.getSelectedRow();

                        // Get the parameter line associated with this row.
                        CountedEntry entry = (CountedEntry)entries.get(index);
                        // The entry's path field holds the parameter text (such as %s), which is
                        // why it fills the parameters field.
                        String params = entry.path;
                        paramsField.setText(params);
                        // The checkbox is only laid out on Linux, so only there does the selection
                        // drive its state.
                        if (osName.equals("linux"))
                           {
                            // Linux only
                            if (entry.selected)
                               {terminalCheckBox.setSelected(true);}
                            else
                               {terminalCheckBox.setSelected(false);}
                           }
                       }
                    // Runs even when the selection was cleared, so Remove is disabled again.
                    updateButtons();
                   }
               });

        // Render program names, with the default one highlighted.
        programTable.setDefaultRenderer(String.class, new ProgramCellRenderer());

        // The JLabel for the 'command' (single string entry) field.
        commandLabel = new JLabel("Display/Run file with this program:");
        paramsLabel = new JLabel("Parameters, e.g., %s (optional)");
        commandField = new JTextField("",25);
        // Listening on press, release and typed keeps OK and Make default in step with the field
        // after each keystroke.
        commandField.addKeyListener
           (new KeyAdapter()
               {public final void keyPressed(KeyEvent e)
                   {updateButtons();}
                public final void keyReleased(KeyEvent e)
                   {updateButtons();}
                public final void keyTyped(KeyEvent e)
                   {updateButtons();}});
        paramsField = new JTextField("",15);

        // The 'Browse' button.
        browseButton = new JButton("Browse");
        // Lets the user pick a program file; its canonical path becomes the command and the
        // parameters reset to just %s. If the canonical path fails, the command field keeps its
        // old text but the parameters are still reset.
        browseButton.addActionListener
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                   {JFileChooser chooser = null;

                    // Get a dialog.
                    chooser = new JFileChooser();
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    chooser.setMultiSelectionEnabled(false);

                    // Present the file selection dialog to the user.
                    int rc = chooser.showOpenDialog(self);
                    if (rc == JFileChooser.APPROVE_OPTION)
                       {File selectedFile = chooser.getSelectedFile();
                        try
                           {commandField.setText(selectedFile.getCanonicalPath());}
                        catch (IOException _e) {}
                        // params becomes just %s.
                        paramsField.setText("%s");
                        updateButtons();}}});

        // The 'Make default' button.
        defaultButton = new JButton("Make default for SmartView");
        // Makes the command the single default: the first entry whose name matches gets enabled
        // set, and every other entry, later duplicates included, is cleared. With no match, a new
        // entry with count 0 is added as the default. The list is re-sorted, so the default moves
        // to row 0.
        defaultButton.addActionListener
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                   {String command = commandField.getText();
                    boolean found = false;

                    if (programTable.getRowCount() > 0)
                       {CountedEntry entry = null;
                        int index = 0;

                        // See if command already exists.
                        for (Iterator it = entries.iterator(); it.hasNext();)
                           {
                            entry = (CountedEntry)it.next();

                            // If we haven't found a match, see if this one matches.
                            if (!found && entry.name.equals(command))
                               {
                                found = true;
                                index = entries.indexOf(entry);
                                // Entries are mutable objects shared with the list, so changing
                                // the flag here changes the list element itself.
                                entry.enabled = true;
                                entries.set(index,entry);
                               }
                            else
                               {
                                // Other entries need to be disabled.
                                if (entry.enabled)
                                   {
                                    index = entries.indexOf(entry);
                                    entry.enabled = false;
                                    entries.set(index,entry);
                                   }
                               }
                           }
                       }

                    // If the command isn't already in the list, add it as the default.
                    if (!found)
                       {
                        // On non-Linux systems the new entry never requires a terminal.
                        terminalRequired = false;
                        if (osName.equals("linux"))
                           {terminalRequired = terminalCheckBox.isSelected();}

                        entries.add
                           (new CountedEntry
                               (command,0L,true,paramsField.getText(),terminalRequired));
                       }

                    // Sort the list of programs, then show it in the table.
                    Collections.sort
                       (entries,
                        new Comparator()
                          {public final int compare(Object o1,Object o2)
                              {long diff = 0;

                               // Any entry whose enabled flag is set sorts ahead of the other;
                               // otherwise higher counts come first. For counts 5 and 2, diff is 2
                               // - 5 = -3, so the count-5 entry sorts first. Only the sign of the
                               // long difference is returned, so a large gap cannot overflow an
                               // int.
                               if (((CountedEntry)o1).enabled)
                                  {return -1;}
                               if (((CountedEntry)o2).enabled)
                                  {return 1;}

                               // Dealing with numbers, we can't return the difference.
                               diff = (((CountedEntry)o2).count-((CountedEntry)o1).count);
                               if  (diff == 0) return 0;
                               if (diff < 0) return -1;
                               return 1;
                              }
                          });
                    ((AbstractTableModel)programTable.getModel()).fireTableChanged
                       (new TableModelEvent((AbstractTableModel)programTable.getModel()));
                    // Row 0 is the default after the sort. Selecting it fires the selection
                    // listener, which refreshes the fields and buttons.
                    programTable.setRowSelectionInterval(0,0);
                   }});

        // The 'Remove' button.
        removeButton = new JButton("Remove from list");
        // Drops the first entry whose name equals the selected row's text, clears the fields and
        // forces OK on. The list is only written to storage if OK is pressed afterwards.
        removeButton.addActionListener
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                   {if (programTable.getSelectedRowCount() > 0)
                       {String command =
                           programTable.getValueAt(programTable.getSelectedRow(),0).toString();
                        for (Iterator it = entries.iterator(); it.hasNext();)
                           {
                            CountedEntry entry = (CountedEntry)it.next();
                            if (entry.name.equals(command))
                               {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException; the handler returns at once, so
                                // the iterator is not advanced again.
                                it.remove();
                                ((AbstractTableModel)programTable.getModel()).fireTableChanged
                                   (new TableModelEvent((AbstractTableModel)programTable.getModel()));
                                commandField.setText("");
                                paramsField.setText("");
                                if (osName.equals("linux"))
                                   {terminalCheckBox.setSelected(false);}
                                forceOkEnabled = true;
                                updateButtons();
                                return;
                               }
                           }
                       }
                   }});

        // Add the checkbox for 'terminal/tty requirement'.
        terminalCheckBox = new JCheckBox("Requires terminal/tty", false);
        terminalCheckBox.setToolTipText("Some programs read/write via tty, e.g., nano");

        // Add the 'Ok' and 'Cancel' buttons.
        okButton = new JButton(mnemoBundle.getString("ok"));
        // The mnemonic is the first character of the bundle's ok-m string, so that string must not
        // be empty.
        okButton.setMnemonic(mnemoBundle.getString("ok-m").charAt(0));
        getRootPane().setDefaultButton(okButton);
        okButton.setDefaultCapable(true);
        okButton.grabFocus();
        okButton.requestFocus();
        // Hides and disposes the dialog first, then records the choice. A row whose name equals
        // the command gets its count raised; otherwise a new non-default entry with count 1 is
        // appended. The list is re-sorted, stored under the extension, and the file is launched.
        okButton.addActionListener
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                    {
                     // Get this dialog closed ASAP.
                     self.setVisible(false);
                     self.dispose();

                     String command = commandField.getText();
                     boolean found = false;
                     CountedEntry entry = null;

                     if (programTable.getRowCount() > 0)
                        {for (int i = 0; i < programTable.getRowCount(); i++)
                            {if (programTable.getValueAt(i,0).equals(command))
                                {
                                 found = true;
                                 // Table row i and entries index i are the same element, so the
                                 // row found by name gives the entry directly.
                                 entry = (CountedEntry)entries.get(i);
                                 entry.increment();
                                 entries.set(i,entry);
                                 break;
                                }
                            }
                        }

                     if (!found)
                        {terminalRequired = false;
                         if (osName.equals("linux"))
                            {terminalRequired = terminalCheckBox.isSelected();}

                         entries.add
                            (new CountedEntry
                                (command,1L,false,paramsField.getText(),terminalRequired));
                        }

                     // Sort the list of programs, then store the (new?) list.
                     Collections.sort
                        (entries,
                         new Comparator()
                           {public final int compare(Object o1,Object o2)
                               {long diff = 0;

                                if (((CountedEntry)o1).enabled)
                                   {return -1;}
                                if (((CountedEntry)o2).enabled)
                                   {return 1;}

                                // Dealing with numbers, we can't return the difference.
                                diff = (((CountedEntry)o2).count-((CountedEntry)o1).count);
                                if  (diff == 0) return 0;
                                if (diff < 0) return -1;
                                return 1;
                               }
                           });
                     // Saves the whole re-sorted list under this file's extension, so the next
                     // dialog for the same extension shows the updated counts and default.
                     ViewProgramList.storeList(extension,entries);

                     // Launch the file into the program.  FileLauncher will process any
                     // parameters.  The entry carries the paramsField text in
                     // entry.path and a zero count.
                     FileLauncher fl = new FileLauncher
                        (
                         new File(filePath),
                         new CountedEntry
                             (command,0L,false,paramsField.getText(),terminalCheckBox.isSelected())
                        );

                     // Launching runs off the event dispatch thread, so the handler returns while
                     // the program starts.
                     Thread t = new Thread(fl);
                     t.start();
                    }});
        // Cancel only closes; nothing is stored, so in-memory edits from Make default or Remove
        // are discarded.
        cancelButton = new JButton(mnemoBundle.getString("cancel"));
        cancelButton.addActionListener
           (new ActionListener()
               {public final void actionPerformed(ActionEvent e)
                   {close();}});

        // Now, add the sub-panel(s), etc. to the top-level (Content) panel.
        l_gbc.insets = new Insets(3,3,3,3);
        l_gbc.anchor = GridBagConstraints.WEST;
        // Tie this label to the top of the panel.
        l_gbc.gridx = 0;
        l_gbc.gridy = 0;
        l_gbc.gridwidth = 1;
        contentPane.add(promptLabel,l_gbc);
        l_gbc.gridy++;
        contentPane.add(fileNameLabel,l_gbc);
        // The next row is where the table(s) go.
        l_gbc.fill = GridBagConstraints.BOTH;
        l_gbc.weightx = 1.0;
        // Only the table row gets weight in both directions, so resizing the dialog grows the
        // program list.
        l_gbc.weighty = 1.0;
        l_gbc.gridy++;
        contentPane.add(tableScroll,l_gbc);
        // Restarts the grid at the top-left for the program sub-panel; the insets and west anchor
        // carry over.
        l_gbc.gridy = 0;
        l_gbc.fill = GridBagConstraints.NONE;
        l_gbc.weightx = 0.0;
        l_gbc.weighty = 0.0;
        // Add the JPanel that contains the text entry line.
        programPanel.add(commandLabel,l_gbc);
        l_gbc.gridx++;
        programPanel.add(paramsLabel,l_gbc);
        // Returns to column 0 so each text field sits under its label.
        l_gbc.gridx--;
        l_gbc.gridy++;
        l_gbc.fill = GridBagConstraints.HORIZONTAL;
        l_gbc.weightx = 1.0;
        programPanel.add(commandField,l_gbc);
        l_gbc.gridx++;
        programPanel.add(paramsField,l_gbc);
        l_gbc.weightx = 0.0;
        l_gbc.gridx++;
        programPanel.add(browseButton,l_gbc);
        l_gbc.gridx = 0;
        // The whole sub-panel fills horizontally at content row 3, with the HORIZONTAL fill still
        // in force.
        l_gbc.gridy = 3;
        l_gbc.weightx = 1.0;
        contentPane.add(programPanel,l_gbc);
        // Now, the buttons.
        l_gbc.fill = GridBagConstraints.NONE;
        l_gbc.weightx = 0.0;
        l_gbc.gridy = 0;
        // The 'Make default' button is not shown on OS/2.
        if (osName.equals("os/2")) 
           {;}
        else
           {buttonPanel.add(defaultButton,l_gbc);
            l_gbc.gridx++;}
        buttonPanel.add(removeButton,l_gbc);
        if (osName.equals("linux"))
           {
            // Linux only
            l_gbc.gridx++;
            buttonPanel.add(terminalCheckBox,l_gbc);
           }
        // gridx is reset because the button row may have advanced it by up to two columns.
        l_gbc.gridx = 0;
        l_gbc.gridy = 4;
        contentPane.add(buttonPanel,l_gbc);
        // Finally, the ok/cancel buttons.
        l_gbc.gridx = 0;
        l_gbc.gridy = 0;
        okPanel.add(okButton,l_gbc);
        l_gbc.gridx++;
        okPanel.add(cancelButton,l_gbc);
        l_gbc.gridx = 0;
        l_gbc.gridy = 5;
        contentPane.add(okPanel,l_gbc);
 
        // Runtime housekeeping, etc.
        pack();
        Dimension dlgSize = getSize();
        Dimension frmSize = parentFrame.getSize();
        Point loc = parentFrame.getLocation();
        setLocation(
                   (loc.x + (int) ( (frmSize.width - dlgSize.width) * 0.5D)),
                   (loc.y + (int) ( (frmSize.height - dlgSize.height) * 0.5D)));
 
        System.out.println("ZCOWW:  initGUI:  ready to show.");
       }

    /**
     * Derives the extension, loads that extension's stored list, sorts it and selects row 0 when
     * the list is not empty.
     */
    final void populateTable()
       {
        System.out.println("ZCOWW:  populateTable:  entered.");

        // Separate the extension from the file name (and optional path).
        extension = new String();
        File file = new File(filePath);
        String fileName = file.getName();
        // Takes the text after the last dot, lowercased: "Notes.TXT" gives "txt". "README" and
        // "archive." give the empty string, and ".bashrc" gives "bashrc".
        int idx = fileName.lastIndexOf('.');
        if (((idx != -1) &&
             (idx != (fileName.length()-1))))
           {extension = fileName.substring(idx + 1).toLowerCase();}
        else
           {extension = "";}

        // Get the list of entries for this extension.
        entries = ViewProgramList.retrieveList(extension);
        ((AbstractTableModel)programTable.getModel()).fireTableChanged
           (new TableModelEvent((AbstractTableModel)programTable.getModel()));

        // Sort them.
        Collections.sort
           (entries,
            new Comparator()
              {public final int compare(Object o1,Object o2)
                  {long diff = 0;

                   if (((CountedEntry)o1).enabled)
                      {return -1;}
                   if (((CountedEntry)o2).enabled)
                      {return 1;}

                   // Dealing with numbers, we can't return the difference.
                   diff = (((CountedEntry)o2).count-((CountedEntry)o1).count);
                   if  (diff == 0) return 0;
                   if (diff < 0) return -1;
                   return 1;
                  }
              });
        ((AbstractTableModel)programTable.getModel()).fireTableChanged
           (new TableModelEvent((AbstractTableModel)programTable.getModel()));

        // Either branch selects row 0; the first relies on a stored default for the extension
        // meaning the list has at least one row, and the second guards the empty case.
        if (ViewProgramList.findDefault(extension) != null)
           {programTable.setRowSelectionInterval(0,0);}
        else
           {if (programTable.getRowCount() > 0)
               {programTable.setRowSelectionInterval(0,0);}}
       }

    /**
     * Rebuilds the enabled state from scratch on every call. Remove needs a selected row. OK and
     * Make default need a non-empty command, and forceOkEnabled then overrides OK to enabled.
     */
    final void updateButtons()
       {
        okButton.setEnabled(false);
        removeButton.setEnabled(false);
        if (programTable.getSelectedRowCount() > 0)
           {removeButton.setEnabled(true);}

        if (commandField.getText().length() > 0)
           {
            defaultButton.setEnabled(true);
            okButton.setEnabled(true);
           }
        else
           {defaultButton.setEnabled(false);
            okButton.setEnabled(false);
           }

        // If we've just edited the list, force enabled.
        if (forceOkEnabled)
           {okButton.setEnabled(true);}
       }

    // close *quietly* (just close the dialog).
    // No minimize, etc.  It goes away totally.
    final void close()
       {
        // Hides and releases the dialog's native resources; nothing is saved here.
        setVisible(false);
        dispose();
       }

    // This class is required because our table displays
    // the programs, one per row, in a *default* color (and a different
    // color if it's the one default program for the extension).
    final class ProgramCellRenderer extends JLabel implements TableCellRenderer
       {
        /**
         * Opaque is required, or the label would ignore the backgrounds set per cell.
         */
        public ProgramCellRenderer()
           {setOpaque(true);}

        // Choose the rendering requested
        public final Component getTableCellRendererComponent
           (JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int vColIndex)
            {
             setText((String)value);
             if (isSelected)
                {
                 // If this entry is the default, turn on the enabled color.
                 if (((CountedEntry)entries.get(rowIndex)).enabled)
                    {
                     setBackground(Color.lightGray);
                     setForeground(Color.red);
                    }

                 else
                    {
                     setBackground(table.getSelectionBackground());
                     setForeground(table.getSelectionForeground());
                    }
                }
             else
                {
                 setBackground(table.getBackground());
                 if (((CountedEntry)entries.get(rowIndex)).enabled)
                    {setForeground(Color.red);}
                 else
                    {setForeground(table.getForeground());}
                }
             // The same label is reused for every cell, which is why each call sets both colours
             // and the text afresh.
             return this;
            }
       }

   }  // End of OpenWithDialog class.
