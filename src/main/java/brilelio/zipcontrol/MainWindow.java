/*
 * Builds and runs one application window that lists the entries of a zip archive beside a
 * file-system tree, and sends opening, adding, extracting, viewing and deleting through dialogs
 * and the ZipArchive held in zipFile. The constructor reads saved paths and makes a per-instance
 * temp directory. initGUI then runs createComponents, initializeComponents and disableControls in
 * that order, and checks the stored license. A valid license enables the controls; otherwise the
 * agreement and key-entry panels stay stacked over the main split pane. Files from the command
 * line, drops, paste keys or the tree go through processDroppedFiles or openFile, which refreshes
 * the title, labels and table before enableControls. Viewing extracts the selected entries into
 * the temp directory, mapping sorted rows to archive indexes through hidden column 6, and closing
 * deletes that directory in a BackgroundTask.
 */
package brilelio.zipcontrol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreePath;

/**
 * Frame for one program instance. instanceId is a decimal string, parsed with Integer.parseInt in
 * several places; it names the temp directory, tags every log line and sets the cascade offset.
 * The package-level static helpers near the end take a MainWindow and return or change its private
 * members. The anonymous listeners here use them to reach the table, panels and archive. Every
 * field is transient, so none of this state is part of the frame's serialized form.
 */
final class MainWindow extends JFrame {
    /**
     * Set in createComponents from ZipControl and set again in initializeComponents. The bundle
     * supplies every localized label, mnemonic and tooltip, and getString throws
     * MissingResourceException for a key it lacks.
     */
    private transient Locale          locale = null;
    private transient ResourceBundle  bundle = null;

    private transient JLabel          titleLabel = null;
    private transient JLabel          fileInfoLabel = null;
    /**
     * Red status line in the header, left package-visible unlike most fields. The I AGREE handler
     * fills it with the evaluation text, and it is cleared once a stored or newly saved license
     * validates.
     */
    transient JLabel          statusLabel = null;
    private transient JButton         infoButton = null;
    private transient JPanel          headerPanel = null;
    private transient JLabel          zipInfoLabel = null;
    private transient JLabel          pathLabel = null;
    private transient JTextField      statusField = null;
    private transient JButton         selectAllButton = null;
    private transient JButton         selectNoneButton = null;
    private transient JButton         settingsButton = null;
    private transient JScrollPane     tableScroll = null;
    /**
     * Wraps the anonymous AbstractTableModel built in createComponents. openFile reaches that
     * inner model through tableModel.model to fire a whole-table change after a new archive is
     * loaded.
     */
    private transient SortedTableModel tableModel = null;
    private transient JTable          fileTable = null;
    private transient JButton         newButton = null;
    private transient JButton         addButton = null;
    private transient JButton         deleteButton = null;
    private transient JButton         saveToButton = null;
    private transient JButton         evalButton = null;
    private transient JButton         searchButton = null;
    private transient JPanel          actionPanel = null;
    private transient JPanel          mainPanel = null;
    private transient JButton         unzipButton = null;
    private transient JButton         viewButton = null;
    private transient JButton         openWithButton = null;
    private transient JButton         commentsButton = null;
    private transient JButton         openButton = null;
    private transient JButton         helpButton = null;
    private transient JButton         exitButton = null;
    private transient JPanel          toolbarPanel = null;
    private transient JPanel          leftPanel = null;
    private transient DragTree        dirTree = null;
    private transient JScrollPane     treeScroll = null;
    private transient JSplitPane      splitPane = null;
    private transient JPanel          splitPanel = null;

    /**
     * Built from locale in initializeComponents. The cell renderers and the two info labels format
     * through these objects, so they must exist before the table paints or updateFileInfo runs.
     */
    private transient DateFormat              dateFormat   = null;
    private transient NumberFormat            numberFormat = null;
    private transient NumberFormat            percentFormat = null;

    /**
     * Always this frame; it is set first in the constructor so getWindow and the anonymous classes
     * can hand the frame to dialogs as their owner.
     */
    private transient MainWindow       window = null;

    /**
     * Archive shown in the table, or null when none is open. The table model reads every cell
     * through it, so a null here simply yields zero rows. openFile replaces it and sets it to null
     * when a load is invalid and no earlier archive can be reopened.
     */
    transient ZipArchive      zipFile = null;
    /**
     * Last file chosen or opened. addDotZipIfNeeded and openFile both overwrite it, even when the
     * open later fails, and updateFileInfo reports its size and date.
     */
    private transient File             currentFile = null;
    /**
     * Decimal instance number passed in by the caller; it is compared with "1", parsed as an int
     * and embedded in the window title and the temp directory name.
     */
    private transient String           instanceId = null;
    /**
     * Per-instance working directory under ZipControl's temp path. launchFile extracts entries
     * into it, isInTempDir checks paths against it, and closeWindow deletes it recursively.
     */
    transient File             tempDir = null;
    
    private transient JPopupMenu       popupMenu = null;
    private transient JMenuItem        openWithItem = null;
    
    /**
     * Row remembered for the context menu; nothing in this class reads it except through
     * getPopupRow and setPopupRow.
     */
    private transient int              popupRow = 0;
    
    //  The string containing a list of file(s) passed in as an arg (can be a comma delimited list).
    private transient String           passedFiles = null;
    
    //  Paths to the last directories used for Find and Output operations.
    transient String           outputPath = null;
    /**
     * Both start from the Settings-Paths-Find and Settings-Paths-Output values, or empty strings
     * when those keys are absent. The Open button and the new-file chooser start in findPath, and
     * Open sets findPath to each chosen file's parent.
     */
    transient String           findPath = null;
    
    private transient JPanel           contentPanel = null;
    /**
     * trialPanel holds agreementPanel, which shows the HTML agreement and agreeButtonPanel, and
     * keyEntryPanel holds the license name and key form. Their visibility is the licensing state.
     * The tree and table mouse handlers and the divider listener ignore input while keyEntryPanel
     * or agreementPanel is visible.
     */
    private transient JPanel           trialPanel = null;
    private transient JPanel           agreementPanel = null;
    private transient JPanel           agreeButtonPanel = null;
    /**
     * This scroll pane is replaced in createComponents by one that wraps agreementPane, so the
     * instance created here is never shown.
     */
    private transient JScrollPane      agreementScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private transient JEditorPane      agreementPane = null;
    private transient JButton          agreeButton = null;
    private transient JButton          quitButton = null;
    private transient JButton          enterKeyButton = null;
    private transient JPanel           keyEntryPanel = null;
    private transient JPanel           keyButtonPanel = null;
    private transient JTextArea        licenseText = null;
    private transient JLabel           licensedToLabel = null;
    private transient JTextField       licensedToField = null;
    private transient JLabel           licenseKeyLabel = null;
    private transient JButton          pasteButton = null;
    private transient JTextField       licenseKeyField = null;
    private transient JButton          saveKeyButton = null;
    private transient JButton          cancelButton = null;
    /**
     * Created stopped, with a one-second period. While running it enables pasteButton only when
     * isClipboardPossiblyValid finds a key-shaped string; the Save and Cancel buttons stop it.
     */
    private transient Timer            clipboardTimer = null;
    
    //  Tracked over the lifetime of the Table
    Component          dragSource = null;
    /**
     * Set by the table's motion and press listeners and never reset in this class. The release
     * listener compares them with fileTable to decide whether a release should import the
     * clipboard as a drop.
     */
    Component          pressedComponent = null;

    /**
     * One-shot flag: the Open With button sets it before clicking View, and the view task clears
     * it when it takes the Open With path.
     */
    private transient boolean          suppressSmartView = false;
    /**
     * Last divider position set by the user that was neither beyond the minimum nor beyond the
     * maximum; F7 restores it. It defaults to 200 and is overwritten from
     * MainWindowDividerLocation in createComponents.
     */
    private transient int              dividerLocation = 200;

    /**
     * passedFileString must be non-null, possibly empty, and passedInstance must be a decimal
     * number, because both are used later without checks. The title carries the instance after a
     * semicolon, so instance 2 gives "<app title>;2", and openFile later appends " - <path>".
     */
    MainWindow(String passedInstance, String passedFileString) {
        super(ZipControl.getAppTitle() + ";" + passedInstance);
        window = this;
        
        // Registers the frame with ServerCommands before anything else is set up; closeWindow
        // removes it again. handleAction is the method here that acts on a "CloseAll" action
        // string.
        ServerCommands.addListener(window);

        instanceId = passedInstance;

        passedFiles = passedFileString;
        
        // Settings.getValue is read twice per key. A null means the key is absent, and the path
        // then falls back to an empty string so later code never sees null.
        if (Settings.getValue("Settings-Paths-Find") == null) {
            findPath = "";
        } else {
            findPath = Settings.getValue("Settings-Paths-Find");
        }
        if (Settings.getValue("Settings-Paths-Output") == null) {
            outputPath = "";
        } else {
            outputPath = Settings.getValue("Settings-Paths-Output");
        }

        //  Establish the ZipControlTempDir.<instance> working subdirectory.
        tempDir = new File(ZipControl.getTempDirPath()
                           + File.separator
                           + "ZipControlTempDir" + "." + instanceId);
      
        //  Attempt to create temporary/working directory but exit if it cannot be created.
        try {
            // For instance "3" the directory is "<temp path>/ZipControlTempDir.3", so each
            // instance id gets its own extraction area. mkdirs also creates missing parents. If it
            // throws, a modal error dialog is shown and exitProgram is called.
            tempDir.mkdirs();
        } catch (Exception tfe) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  constructor:  " 
                               + "Failed to create the temporary/working directory=" 
                               + ZipControl.getTempDirPath());                                                                                
            new ErrorDialog(window, 
                                             true,
                                             "ZCMainWindow", 
                                             "constructor", 
                                             "Failed to create the temporary/working directory:  " 
                                             + ZipControl.getTempDirPath() + "  Exiting ...", 
                                             tfe);
            exitProgram();
        }
        System.out.println("ZCMW-" + instanceId 
                           + ":  constructor:  " 
                           + "temporary/working directory=" 
                           + tempDir.getAbsolutePath());                                                                                

        // initGUI builds everything, checks the stored license and shows the frame. The panel
        // visibility tested below therefore already reflects whether the license validated.
        initGUI();
        
        //  Add any files dropped or passed on to the main table.
        System.out.println("ZCMW-" + instanceId 
                           + ":  constructor:  " 
                           + "filename passed=" 
                           + passedFiles);                                                                                
        // Passed files are handled now unless both agreementPanel and trialPanel are still
        // showing. In that case the I AGREE handler processes passedFiles after the user accepts,
        // so files are never dropped silently while the agreement is up.
        if (!agreementPanel.isVisible()
            || !trialPanel.isVisible()) {
            
            if (passedFiles.length() > 0) {
                String[] fileList = null;
                
                // A string with no comma is a single path. Otherwise it is split on commas, so
                // "a.zip,b.zip" gives two names, which processDroppedFiles then opens or adds.
                if (passedFiles.indexOf(",") < 0) {
                    //  Only a single file was passed.
                    fileList = new String[1];
                    fileList[0] = passedFiles;
                } else {
                    //  Go ahead and split the comma separated list into the array of files.
                    fileList = passedFiles.split(",");
                }
                
                processDroppedFiles(fileList);
            }
        }
    }

    /**
     * Order matters here. Components must exist before initializeComponents wires them, and
     * disableControls then turns every button off until the license check or the agree button
     * enables them. The table header stays hidden while locked.
     */
    private final void initGUI() {

        System.out.println("ZCMW-" + instanceId 
                           + ":  initGUI:" 
                           + "  entered");                                    
        createComponents();

        initializeComponents();
        //  Until we have some sort of an open file, disable all of our controls.
        disableControls();

        JTableHeader th = fileTable.getTableHeader();
        th.setVisible(false);

        String licensedTo = null;
        String licenseKey = null;

        // Missing license settings become empty strings, so the equals checks below never meet
        // null and an unset key reads as "no license".
        if (Settings.getValue("Licensed-To") == null) {
            licensedTo = "";
        } else {
            licensedTo = Settings.getValue("Licensed-To");
        }

        if (Settings.getValue("License-Key") == null) {
            licenseKey = "";
        } else {
            licenseKey = Settings.getValue("License-Key");
        }

        //  Validate the licensedTo and licensedActivationCode.
        if ( (!licensedTo.equals("")) 
            && (!licenseKey.equals(""))) {

            //  Validate the license settings versus the algorithm.
            if (validateLicense(licensedTo, licenseKey) > 0) {
                // validateLicense returns 0 for a rejected key and a positive composed value
                // otherwise. Any positive result shows the header, enables the controls and hides
                // the agreement panels, so the user never sees the agreement.
                th.setVisible(true);
                enableControls();
                
                agreementPanel.setVisible(false);
                trialPanel.setVisible(false);
                statusLabel.setText("");
            }
        }

        // Only instance 1 honours start-minimized and goes straight to ICONIFIED. Every other
        // start runs the front-raising sequence below.
        if (instanceId.equals("1") 
                && (ZipControl.isStartMinimized())) {
            super.setExtendedState(JFrame.ICONIFIED);
        } else {
            // Cycles the frame through ICONIFIED and back to NORMAL with toFront calls around each
            // step, to bring the new window in front of others. Any exception is swallowed, since
            // only the window's stacking is at stake.
            Runnable runIt = new Runnable() {
                public final void run () {
                    try {
                        getWindow(MainWindow.this).toFront();
                        getWindow(MainWindow.this).setExtendedState(JFrame.ICONIFIED);
                        getWindow(MainWindow.this).toFront();                    
                        getWindow(MainWindow.this).setExtendedState(JFrame.NORMAL);                    
                        getWindow(MainWindow.this).toFront();
                    } catch (Exception e) {
                        //  Ignored.
                    }
                }
            };
        
            // invokeLater runs the sequence after the current event work finishes on the event
            // thread; meanwhile the state is set to NORMAL and the frame raised once right away.
            SwingUtilities.invokeLater(runIt);
            window.setExtendedState(JFrame.NORMAL);
            window.toFront();
        }
        
        //  Start the separate thread to close the splash window if we have one,
        //  only for instance 1 and not for a minimized startup.
        if (Integer.parseInt(instanceId) == 1
            && Settings.getValue("Settings-Options-Splash") != null
            && Settings.getValue("Settings-Options-Splash").equals("true")
            && !ZipControl.isStartMinimized()) {
            
            // Splash closing goes through a BackgroundTask's doInBackground. It happens only for
            // instance 1, only when Settings-Options-Splash is exactly "true" and only when not
            // starting minimized, and any error from SplashWindow is ignored.
            BackgroundTask task = new BackgroundTask() {
                public final Object doInBackground() {
                    try {
                        SplashWindow.closeSplash();
                    } catch (Exception e) {
                        //  Ignore it.
                    }
                
                    return "";
                }
            };
            
            task.execute();
        }

        // pack sizes the frame from the preferred sizes set in initializeComponents, the table
        // scroll and the split pane, before the frame is shown.
        this.pack();

        System.out.println("ZCMW-" + instanceId + ":  initGUI:  instance=" 
                                                 + instanceId 
                                                 + ", minimized=" 
                                                 + ZipControl.isStartMinimized() 
                                                 + ", no window=" 
                                                 + ZipControl.isNoWindow());

        // Instance 1 started both minimized and with no window clears the starting-up flag and
        // then shuts down at once through exitProgram. Every other start only clears the flag.
        if (instanceId.equals("1") 
            && (ZipControl.isStartMinimized()) 
            && (ZipControl.isNoWindow())) {
            //  Passed parms were:  minimized=true, cmdLine=true.

            System.out.println("ZCMW-" + instanceId + ":  initGUI:  startNoWindow.");

            ZipControl.setStartingUp(false);
            exitProgram();

        } else {

            System.out.println("ZCMW-" + instanceId + ":  initGUI:  startNormal.");

            ZipControl.setStartingUp(false);        
        }

        // While the agreement shows, focus goes to I AGREE and the split pane, table and tree are
        // disabled so they ignore input. enableControls turns all three back on.
        if (trialPanel.isVisible() 
            && agreementPanel.isVisible()) {
            agreeButton.grabFocus();
            splitPane.setEnabled(false);
            fileTable.setEnabled(false);
            dirTree.setEnabled(false);
        } else {
            infoButton.grabFocus();
        }

        // Shown last so the frame appears with its final layout, size, position and enabled state.
        setVisible(true);
    }

    /**
     * Creates every widget and lays them out in nested GridBagLayout panels, then stacks
     * keyEntryPanel, trialPanel and splitPanel in an OverlayLayout in the frame's center.
     * Listeners that need the number or date formats read them only when events arrive, because
     * those formats are built afterwards in initializeComponents.
     */
    private final void createComponents() {
        System.out.println("ZCMW-" + instanceId 
                           + ":  createComponents:" 
                           + "  entered");

        locale = ZipControl.getLocale();
        bundle = ZipControl.getResourceBundle();

        titleLabel = new JLabel();
        // The title uses the label's default size times 1.5, in bold, so 12 pt becomes 18 pt.
        // fileInfoLabel and zipInfoLabel share one plain font at 0.9 times, so 12 pt becomes 10.8
        // pt.
        float fontSize = (float)((float)titleLabel.getFont().getSize() * 1.5);
        Font newFont = titleLabel.getFont().deriveFont(Font.BOLD, fontSize);
        titleLabel.setFont(newFont);
        titleLabel.setForeground(Color.blue);
        
        fileInfoLabel = new JLabel();
        fontSize = (float)((float)fileInfoLabel.getFont().getSize() * 0.9);
        newFont = fileInfoLabel.getFont().deriveFont(Font.PLAIN, fontSize);
        fileInfoLabel.setFont(newFont);

        zipInfoLabel = new JLabel();
        zipInfoLabel.setFont(newFont);
        
        statusLabel = new JLabel();
        // A factor of 1.0 keeps the default size; only the plain style and red color change for
        // the status line.
        fontSize = (float)((float)statusLabel.getFont().getSize() * 1.0);
        newFont = statusLabel.getFont().deriveFont(Font.PLAIN, fontSize);
        statusLabel.setFont(newFont);
        statusLabel.setForeground(Color.red);
        
        infoButton = new JButton();

        headerPanel = new JPanel(new GridBagLayout());

        pathLabel = new JLabel();
        statusField = new JTextField(20);

        selectAllButton = new JButton();
        selectNoneButton = new JButton();
        settingsButton = new JButton();
        
        tableScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The inner model exposes seven columns. The first six come from zipFile for each entry
        // row, and the seventh, "Index", returns the row number itself. initializeComponents
        // removes column 6 from the view only, so it stays in the model as the link from a sorted
        // view row back to the archive entry.
        tableModel = new SortedTableModel(
                                          new AbstractTableModel() {
                                              String[] columnNames = { bundle.getString("filename"),
                                                                       bundle.getString("date"),
                                                                       bundle.getString("compressed"),
                                                                       bundle.getString("uncompressed"),
                                                                       bundle.getString("ratio"),
                                                                       bundle.getString("path"),
                                                                       "Index"};

                                              public final int getRowCount() { 
                                                  try {
                                                      // A null zipFile throws inside the try, so a window
                                                      // with no archive reports zero rows instead of
                                                      // failing.
                                                      return zipFile.getEntryCount();
                                                  } catch (Exception e) {
                                                      return 0;
                                                  }
                                              }

                                              public final int getColumnCount() { 
                                                  return columnNames.length; 
                                              }

                                              public final String getColumnName(int col) { 
                                                  return columnNames[col]; 
                                              }

                                              public final Class getColumnClass(int col) {
                                                  // The column class comes from row 0's value, which
                                                  // chooses the default renderer; String, Date, Long
                                                  // and Float renderers are registered in
                                                  // initializeComponents. When the lookup fails,
                                                  // getValueAt returns the String "0", so that column
                                                  // is rendered as String.
                                                  return getValueAt(0,col).getClass();
                                              }
                    
                                              public final Object getValueAt(int row, int col) {
                                                  try {
                                                      switch (col) {
                                                          case 0:       return zipFile.getEntryName(row); 
                                                          case 1:       return zipFile.getEntryDate(row); 
                                                          case 2:       return new Long(zipFile.getEntryCompressedSize(row)); 
                                                          case 3:       return new Long(zipFile.getEntrySize(row)); 
                                                          case 4:       try {
                                                                            // Ratio is the space saved as a fraction of the
                                                                            // uncompressed size: 1000 bytes stored in 250 gives
                                                                            // (1000 - 250) / 1000 = 0.75, which
                                                                            // FloatCellRenderer shows as 75%. An empty entry
                                                                            // gives 0, so there is no division by zero. If the
                                                                            // sizes can't be read, the cell holds a formatted
                                                                            // percent String instead of a Float.
                                                                            if (zipFile.getEntrySize(row) == 0)
                                                                                return new Float((float)0);
                                                                            else
                                                                                return new Float((float)(zipFile.getEntrySize(row) 
                                                                                                         - zipFile.getEntryCompressedSize(row)) 
                                                                                                 / zipFile.getEntrySize(row));
                                                                        } catch (Exception e) {
                                                                            return percentFormat.format((float) 0.0);
                                                                        }
                                                          case 5:       return zipFile.getEntryDirectory(row); 
                                                          // Model row index. toModelIndexes and the selection
                                                          // listener read it back to find the archive entry
                                                          // behind a sorted view row.
                                                          case 6:       return new Integer(row); 
                                                          default:      return "error"; 
                                                      }
                                                  } catch (Exception e) {
                                                      System.out.println("ZCMW-" + instanceId 
                                                                         + ":  modelfortable:" 
                                                                         + "  getvalueat failed");
                                                      // Any failure, including a null zipFile, yields the
                                                      // String "0". Code that parses column 6 would then
                                                      // read row 0.
                                                      return "0";
                                                  }
                                              }
                                          }
                                          );
                                                
        fileTable = new JTable(tableModel) {
                                                
            // Returns true while the viewport is taller than the table's preferred height. The
            // table then stretches to fill the scroll pane, so the blank space below the last row
            // still belongs to the table for drops and clicks.
            public final boolean getScrollableTracksViewportHeight() {
                Component viewport = getParent();                        
                if (viewport instanceof JViewport) {
                    return (viewport.getHeight() > getPreferredSize().height);
                } else {
                    return false;
                }
            }
        };
        
        // A dark one-pixel border marks keyboard focus on the table, and setting the border to
        // null removes it again when focus leaves.
        fileTable.addFocusListener(new FocusListener() {
            public final void focusGained(FocusEvent e) 
            {
                getFileTable(MainWindow.this).setBorder(new MatteBorder(1, 1, 1, 1, Color.DARK_GRAY));            
            }
        
            public final void focusLost(FocusEvent e)
            {
                getFileTable(MainWindow.this).setBorder(null);
            }
        });
        
        // getFocusTraversalKeys returns an unmodifiable set, so it is copied into a HashSet before
        // plain Tab is added. JTable normally uses Tab to move between cells; with Tab as a
        // traversal key, Tab leaves the table instead. Shift-Tab is added to the backward set the
        // same way.
        Set newForwardKeys = (fileTable.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)); 
        try {
            newForwardKeys = new HashSet(newForwardKeys);
        } catch (Exception e) {
            System.out.println("ZCMW:  createContainer:  NullPointerException:  newForwardKeys.");
        }
        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, 
                                        newForwardKeys); 

        Set newBackwardKeys = (fileTable.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        try {
            newBackwardKeys = new HashSet(newBackwardKeys);
        } catch (Exception e) {
            System.out.println("ZCMW:  createContainer:  NullPointerException:  newBackwardKeys.");            
        }
        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
        fileTable.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, 
                                        newBackwardKeys); 

        // Context menu for table rows; initializeComponents adds its single "Open With..." item.
        popupMenu = new JPopupMenu();

        newButton = new JButton();
        addButton = new JButton();
        deleteButton = new JButton();
        saveToButton = new JButton();
        evalButton = new JButton();
        searchButton = new JButton();
        actionPanel = new JPanel(new GridBagLayout());

        mainPanel = new JPanel(new GridBagLayout());

        unzipButton = new JButton();
        viewButton = new JButton();
        openWithButton = new JButton();
        commentsButton = new JButton();
        openButton = new JButton();
        helpButton = new JButton();
        exitButton = new JButton();

        toolbarPanel = new JPanel(new GridBagLayout());

        leftPanel = new JPanel(new GridBagLayout());

        dirTree = new DragTree();
        
        MouseAdapter listener = new MouseAdapter() {
            public final void mousePressed(MouseEvent e) {
                
                // Presses are ignored while the key-entry or agreement panel is visible. A double
                // press on a row toggles a directory's expansion, or opens a file whose last four
                // characters, lowercased, are ".zip" or ".jar", so "BACKUP.ZIP" opens. Other files
                // and presses off any row do nothing.
                if (getKeyPanel(MainWindow.this).isVisible()
                    || getAgreementPanel(MainWindow.this).isVisible()) {
                    //  Do nothing, just return.
                } else {
                    int selRow = getDirTree(MainWindow.this).getRowForLocation(e.getX(), e.getY());
                    TreePath selPath = getDirTree(MainWindow.this).getPathForLocation(e.getX(), e.getY());
                    if(selRow != -1) {
                        if(e.getClickCount() == 2) {
                            File file = null;
                            String selectedPath = null;                        
                            
                            // getFilePath turns the tree's node path into a file-system path
                            // string through toFilePath.
                            selectedPath = getFilePath(MainWindow.this, selPath);
                            file = new File(selectedPath);
                        
                            if (file.isDirectory()) {
                        
                                if (getDirTree(MainWindow.this).isExpanded(selRow)) {
                                    getDirTree(MainWindow.this).collapseRow(selRow);
                                } else {
                                    getDirTree(MainWindow.this).expandRow(selRow);
                                }
                            
                            } else {
                                String theExt = selectedPath;
                                theExt = theExt.substring(theExt.length()-4).toLowerCase();
                                
                                if (theExt.equals(".zip") || theExt.equals(".jar")) {
                                    openFile(new File(selectedPath), false);
                                }
                            }
                        }
                    }
                }
            }
        };

        dirTree.addMouseListener(listener);

        treeScroll = new JScrollPane(dirTree);

        // Enter on the tree acts like a double click on the selected path. Before opening an
        // archive it pulls the divider back from the maximum so the table becomes visible, and it
        // moves focus to the table. With no selection nothing happens.
        ActionListener enterKeyAction = new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                File file = null;
                String selectedPath = null;                        
                TreePath selPath = getDirTree(MainWindow.this).getSelectionPath();
                if (selPath == null) return;
                selectedPath = getFilePath(MainWindow.this, selPath);
                file = new File(selectedPath);
                    
                if (file.isDirectory()) {
        
                    if (getDirTree(MainWindow.this).isExpanded(selPath)) {
                        getDirTree(MainWindow.this).collapsePath(selPath);
                    } else {
                        getDirTree(MainWindow.this).expandPath(selPath);
                    }
                        
                } else {
                    String theExt = selectedPath;
                    theExt = theExt.substring(theExt.length()-4).toLowerCase();
                        
                    if (theExt.equals(".zip") || theExt.equals(".jar")) {
                        if (getDividerAtMaximum(MainWindow.this)) {
                            moveDividerToLeft(MainWindow.this);
                        }
                        getFileTable(MainWindow.this).grabFocus();
                        openFile(new File(selectedPath), false);
                    }
                }
            }
        };
        dirTree.registerKeyboardAction(enterKeyAction, KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_FOCUSED);

        // The tree keeps a one-pixel border either way: dark while focused, and in its own
        // background color otherwise. Its size therefore never changes with focus.
        FocusListener treeFocusListener = new FocusListener() {
            public final void focusGained(FocusEvent e) {
                getDirTree(MainWindow.this).setBorder(new MatteBorder(1, 1, 1, 1, Color.DARK_GRAY));            
            }
        
            public final void focusLost(FocusEvent e) {
                getDirTree(MainWindow.this).setBorder(new MatteBorder(1, 1, 1, 1, getDirTree(MainWindow.this).getBackground()));
            }
        };
        dirTree.addFocusListener(treeFocusListener);
        
        // Ctrl-C and Ctrl-Insert both export the tree selection to the system clipboard as a COPY
        // through the tree's own TransferHandler. Failures are logged with a stack trace and never
        // shown to the user.
        ActionListener ctrlCAction = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                System.out.println("ZCMW:  dragTree keyboard action:  Ctrl-C.");
                try {
                    getDirTree(MainWindow.this).getTransferHandler()
                            .exportToClipboard(getDirTree(MainWindow.this), 
                                               Toolkit.getDefaultToolkit().getSystemClipboard(), 
                                               TransferHandler.COPY);
                } catch (Exception ex) {
                    System.out.println("ZCMW:  registerKeyboardAction (Ctrl-C):  actionPerformed:  exportToClipboard:  exception, likely due to OS/2 clipboard not supporting the java file list flavor.");
                    ex.printStackTrace();
                }
            }
        };
        dirTree.registerKeyboardAction(ctrlCAction, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        
        ActionListener ctrlInsActiona = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                System.out.println("ZCMW:  dragTree keyboard action:  Ctrl-Insert.");
                try {
                    getDirTree(MainWindow.this).getTransferHandler()
                            .exportToClipboard(getDirTree(MainWindow.this), 
                                               Toolkit.getDefaultToolkit().getSystemClipboard(), 
                                               TransferHandler.COPY);
                } catch (Exception ex) {
                    System.out.println("ZCMW:  registerKeyboardAction (Ctrl-Insert):  actionPerformed:  exportToClipboard:  exception, likely due to OS/2 clipboard not supporting the java file list flavor.");
                    ex.printStackTrace();
                }
            }
        };
        dirTree.registerKeyboardAction(ctrlInsActiona, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        
        
        // Clamps the frame to its minimum size after every resize: a drag to 150x100 with a
        // 300x200 minimum is set back to 300x200. setSize runs only when a dimension actually
        // changed, so the resize it causes does not repeat the correction.
        addComponentListener(new ComponentAdapter() {
            public final void componentResized(ComponentEvent e)
            {
                Dimension minSize = MainWindow.this.getMinimumSize();
                int w = MainWindow.this.getSize().width;
                if (w < minSize.width) {
                    w = minSize.width;            
                }
                int h = MainWindow.this.getSize().height;
                if (h < minSize.height) {
                    h = minSize.height;            
                }
                if (w != MainWindow.this.getSize().width || h != MainWindow.this.getSize().height) {
                    MainWindow.this.setSize(w, h);
                }
            }
        });

        tableModel.installSortListener(fileTable);

        //  Create the various panels used.
        Insets allthree3s = new Insets(3,3,3,3);
        // One GridBagConstraints object is changed and reused for every panel below, so each add
        // depends on the values left by the previous step. Adding or moving a component means
        // checking gridx, gridy, gridwidth, fill, weights and insets at that point.
        GridBagConstraints gbc = new GridBagConstraints(1, 1, 3, 1, 0.5f, 0.0f,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.NONE,
                                                        allthree3s, 0, 0);

        gbc.gridwidth = 2;
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        // Header row: statusLabel spans two centered columns from gridx 1, and infoButton sits
        // right-aligned at gridx 3.
        headerPanel.add(statusLabel, gbc);
        gbc.gridx += 2;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        headerPanel.add(infoButton, gbc);

        gbc.weightx = 0;
        gbc.gridx -= 2;
        gbc.fill = GridBagConstraints.BOTH;

        // The six archive action buttons stack in one column at gridx 1. They fill their cells, so
        // all take the widest button's width.
        actionPanel.add(newButton, gbc);
        gbc.gridy++;
        actionPanel.add(addButton, gbc);
        gbc.gridy++;
        actionPanel.add(deleteButton, gbc);
        gbc.gridy++;
        actionPanel.add(saveToButton, gbc);
        gbc.gridy++;
        actionPanel.add(evalButton, gbc);
        gbc.gridy++;
        actionPanel.add(searchButton, gbc);

        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        // Row 1 of mainPanel holds the archive summary, pathLabel stretching with weightx 1, and
        // the right-aligned All, None and Settings buttons.
        mainPanel.add(zipInfoLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        mainPanel.add(pathLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;

        mainPanel.add(selectAllButton, gbc);
        gbc.gridx++;
        mainPanel.add(selectNoneButton, gbc);
        gbc.gridx++;

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.left = 5;
        gbc.insets.right = 6;

        mainPanel.add(settingsButton, gbc);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        gbc.insets.left = 3;
        gbc.insets.right = 3;

        // Row 2: the table scroll spans four columns and takes all extra space with weights of
        // 1.0. actionPanel follows at gridx 5 with a width of 4 - 3 = 1 and no horizontal weight.
        mainPanel.add(tableScroll, gbc);

        gbc.gridx += 4;
        gbc.gridwidth -=3;
        gbc.weightx = 0.0;

        gbc.insets.left = 2;

        mainPanel.add(actionPanel, gbc);

        gbc.gridx = 1;
        gbc.gridy--;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 3;

        // Toolbar buttons run along one row of toolbarPanel, gridy having come back to 1 through
        // the decrement above.
        toolbarPanel.add(unzipButton, gbc);
        gbc.gridx++;

        String osname = ZipControl.getOsName();                    
        osname = osname.toLowerCase();            

        Insets newmargin = null;
        Insets oldinsets = gbc.insets;
        // viewButton loses its right margin and openWithButton its left margin, and the matching
        // grid insets are set to zero, so the two buttons sit side by side.
        newmargin = viewButton.getMargin();
        newmargin.right = 0;
        gbc.insets.right = 0;
        viewButton.setMargin(newmargin);
        toolbarPanel.add(viewButton, gbc);
        gbc.insets = oldinsets;
        gbc.gridx++;            

        Insets rightinset = gbc.insets;
        Insets oldinset = rightinset;
        newmargin = null;
        newmargin = openWithButton.getMargin();
        newmargin.left = 0;
        gbc.insets.left = 0;
        openWithButton.setMargin(newmargin);
        toolbarPanel.add(openWithButton, gbc);
        gbc.insets = oldinset;
        gbc.gridx++;            

        toolbarPanel.add(commentsButton, gbc);
        gbc.gridx++;
        toolbarPanel.add(openButton, gbc);
        gbc.gridx++;
        toolbarPanel.add(helpButton, gbc);
        gbc.gridx++;
        toolbarPanel.add(exitButton, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTH;

        gbc.weightx = 0.5;
        // leftPanel stacks, top to bottom at gridx 1: title, file info, header, mainPanel (two
        // rows with vertical weight 0.5), toolbar, and a full-width statusField with no insets.
        leftPanel.add(titleLabel, gbc);
        gbc.gridy++;
                
        leftPanel.add(fileInfoLabel, gbc);            
        gbc.gridy++;

        gbc.fill = GridBagConstraints.BOTH;
        leftPanel.add(headerPanel, gbc);

        gbc.gridy++;
        gbc.gridheight++;
        gbc.weighty = 0.5;
        gbc.insets.right -= 3;
        gbc.anchor = GridBagConstraints.CENTER;
        leftPanel.add(mainPanel, gbc);
        gbc.gridy += 2;
        gbc.gridheight--;
        gbc.weighty = 0.0;
        gbc.insets.right += 3;
        leftPanel.add(toolbarPanel, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.gridwidth = 8;
        gbc.insets = new Insets(0,0,0,0);
        leftPanel.add(statusField, gbc);
        // statusField is not focusable, so Tab never stops on the read-only status text.
        statusField.setFocusable(false);

        this.trialPanel = new JPanel(new GridBagLayout());
        this.agreementPanel = new JPanel(new GridBagLayout());
        this.agreeButtonPanel = new JPanel(new GridBagLayout());
        this.agreeButtonPanel.setBackground(Color.white);
        
        this.agreementPane = new JEditorPane();
        this.agreementScroll = new JScrollPane(this.agreementPane);
        this.agreementPane.setEditable(false);
        this.agreementPane.setMargin(new Insets(0,0,0,0));
        this.agreementScroll.setViewportView(this.agreementPane);
        this.agreementScroll.setPreferredSize(new Dimension(350,250));
        this.agreementPane.setContentType("text/html");
        // The document base is the URL of the images/zcicon.gif resource, so the HTML's relative
        // image name resolves beside it. A missing resource leaves zcurl null, the toString call
        // throws, and the program shows an error and exits with status -2.
        HTMLDocument doc = (HTMLDocument) this.agreementPane.getDocument();
        URL zcurl = null;
        try {
            zcurl = getClass().getResource("images/zcicon.gif");
            System.out.println("ZCMW-" + instanceId + ":  createComponents:" 
                                                    + "  setBase=" + zcurl);
            doc.setBase(zcurl);
            System.out.println("ZCMW-" + instanceId + ":  createComponents:" 
                                                    + "  zcicon.gif url=" + zcurl.toString());
        } catch (Exception e) {
            System.out.println("ZCMW-" + instanceId + ":  createComponents:" 
                                                    + "  failed to find zcicon.gif");
            new ErrorDialog(null, 
                                                false,
                                                "ZipControl", 
                                                "createComponennts", 
                                                "Failed to find zcicon.gif.  Cannot proceed.  Exiting ZipControl.",
                                                e);            
            System.exit(-2);            
        }
        
        // The agreement HTML is one literal with ZipControl.getVersion() inserted into its
        // heading.
        String htmlString = new String(
                             "<html><body><table width='100%' border='0' cellpadding='0'><tr><td colspan='4'><div align='right'><table width='100%' border='0' cellpadding='0'><tr> <td width='10%'>&nbsp;</td> <td width='40%' valign='bottom'> <p align='center'><font size='5' face='Verdana, Arial, Helvetica, sans-serif'><strong>Acme<font color='#FF0000'> ZipControl</font>&#8482;</strong></font><font size='3' face='Verdana, Arial, Helvetica, sans-serif'><em></em></font></p></td> <td width='40%' valign='bottom'><center> <font size='3' face='Verdana, Arial, Helvetica, sans-serif'><em><strong>version ") 
                             + ZipControl.getVersion()
                             + "</strong></em></font></center></td> <td>&nbsp;</td> </tr> </table> </div></td></tr> <tr valign='bottom'> <td colspan='4'> <div align='right'> <p align='center'><font face='Verdana, Arial, Helvetica, sans-serif' size='3'><strong>Thank you for evaluating<font color='#FF0000'> ZipControl</font>!</strong></font></p> </div></td></tr><tr><td width='50%' align='center'><img src='zipcontrol.gif'></td> <td colspan='3' valign='bottom'><p><font size='2' face='Verdana, Arial, Helvetica, sans-serif'>This trial version is for evaluation use only during the first 21 days after installation.</font></p> <p><font size='2' face='Verdana, Arial, Helvetica, sans-serif'>You may order the licensed version online, by phone, by fax, or by mail. See http://www.vendor.example.</font></p></td></tr> <tr valign='top'> <td colspan='4'> <hr><font size='2' face='Verdana, Arial, Helvetica, sans-serif'>I understand that I may use this program only for evaluation during the first 21 days after installation and that any other use requires the purchase of a license.<br></font></td></tr></table></body></html>";
            
        this.agreementPane.setText(htmlString);

        this.agreeButton = new JButton("I AGREE");
        this.agreeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                
                // Accepting the agreement unlocks the window without a license. The status label
                // gets the evaluation text built from the codes array, the header and controls
                // come back, and focus moves to Info. Files passed on the command line, which the
                // constructor held back while the agreement showed, are processed last.
                JTableHeader th = getFileTable(MainWindow.this).getTableHeader();
                
                byte[] codes = {0x5a,0x73,0x71,0x6e,0x68,0x6a,0x73,0x78,0x6a,0x69,0x25,0x4a,0x7b,0x66,0x71,0x7a,0x66,0x79,0x6e,0x74,0x73,0x25,0x5b,0x6a,0x77,0x78,0x6e,0x74,0x73};
                StringBuffer text = new StringBuffer(codes.length);                        
                for ( int i=0; i<codes.length; i++ ) {
                    text.append( (char)(codes[i]-5) );
                }
                statusLabel.setText(text.toString());
                statusLabel.setToolTipText("Evaluate for up to 21 days.  To purchase license, see Help.");
                
                th.setVisible(true);
                getAgreementPanel(MainWindow.this).setVisible(false);
                getTrialPanel(MainWindow.this).setVisible(false);
                getInfoButton(MainWindow.this).grabFocus();

                enableControlsOf(MainWindow.this);

                //  If we have files passed though on the command line, add them now.
                if (getPassedFiles(MainWindow.this).length() > 0) {
                    String[] fileList = null;
                    
                    if (getPassedFiles(MainWindow.this).indexOf(",") < 0) {
                        //  Only a single file was passed.
                        fileList = new String[1];
                        fileList[0] = getPassedFiles(MainWindow.this);
                    } else {
                        //  Go ahead and split the comma separated list into the array of files.
                        fileList = getPassedFiles(MainWindow.this).split(",");
                    }

                    processDroppedFiles(fileList);
                }
            }
        });        

        this.quitButton = new JButton("Quit");
        this.quitButton.addActionListener(new ActionListener() {
             public final void actionPerformed(ActionEvent e) {
                // Quit hides both panels and shuts down through exitProgram. closeWindow then
                // saves geometry when this is the last window and deletes the temp directory.
                getAgreementPanel(MainWindow.this).setVisible(false);
                getTrialPanel(MainWindow.this).setVisible(false);
                exitProgram(MainWindow.this);
            }
        });

        //  Timer that watches the clipboard for a possible license key to enable the paste button.
        ActionListener clipboardTaskPerformer = new ActionListener() { 
            public final void actionPerformed(ActionEvent evt) { 
                // The paste button's state is flipped only when it differs from the clipboard
                // check, so repeated ticks with an unchanged clipboard leave the button alone.
                if (isClipboardPossiblyValid()) {
                    if (getPasteButton(MainWindow.this).isEnabled() == false) {
                        getPasteButton(MainWindow.this).setEnabled(true);
                    }
                } else {
                    if (getPasteButton(MainWindow.this).isEnabled() == true) {
                        getPasteButton(MainWindow.this).setEnabled(false);
                    }
                }
            } 
        };
        // Timer objects start stopped. Once started it checks the clipboard every 1000 ms; the
        // Save and Cancel buttons stop it when the key form closes.
        this.clipboardTimer = new Timer(1000, clipboardTaskPerformer);

        this.enterKeyButton = new JButton("Enter License Key");
        this.enterKeyButton.addActionListener(new AgreementAcceptListener(MainWindow.this));

        //  Set all constraints in one step, although,
        //  remember, some constraints will not change.
        gbc.insets = new Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.8;
        gbc.weighty = 0.8;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        // agreementPanel: the scrolling agreement at row 0 with weight 0.8 both ways, then
        // agreeButtonPanel at row 3 spanning four columns.
        this.agreementPanel.add(agreementScroll, gbc);
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 5;
        gbc.insets.right = 5;

        this.agreeButtonPanel.add(this.agreeButton, gbc);
        gbc.gridx++;
        this.agreeButtonPanel.add(this.quitButton, gbc);
        gbc.gridx++;
        //  No license key entry on OS/2 with the Golden Code JVM.
        if (!ZipControl.getOsName().equals("OS/2")
            || System.getProperty("java.vendor").indexOf("Golden Code") == -1) {
                this.agreeButtonPanel.add(this.enterKeyButton, gbc);
        }

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth= 4;
        
        this.agreementPanel.add(this.agreeButtonPanel, gbc);
        this.agreementPanel.setBorder(BorderFactory.createLineBorder(Color.red, 5));
        this.agreementPanel.setBackground(Color.white);
        
        gbc.insets = new Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.8;
        gbc.weighty = 0.8;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(35,35,35,35);
        // agreementPanel sits in trialPanel with 35-pixel insets, and trialPanel is not opaque, so
        // the main split pane in the layer below stays visible around the agreement box.
        this.trialPanel.add(agreementPanel, gbc);
        trialPanel.setOpaque(false);
        
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;

        this.keyEntryPanel = new JPanel(new GridBagLayout());
        this.keyButtonPanel = new JPanel(new GridBagLayout());

        this.keyEntryPanel.setBackground(Color.white);
        this.keyButtonPanel.setBackground(Color.white);

        // keyEntryPanel takes the agreement panel's preferred size so the two overlays match in
        // size, with a 200x200 minimum and a screen-sized maximum.
        this.keyEntryPanel.setPreferredSize(agreementPanel.getPreferredSize());
        this.keyEntryPanel.setMinimumSize(new Dimension(200,200));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.keyEntryPanel.setMaximumSize(new Dimension(screenSize.width, screenSize.height));
        
        this.licenseText = new JTextArea(0, 30);
        this.licenseText.setFont(new Font("SansSerif", Font.BOLD, 12));
        this.licenseText.setBounds(0, 0, new JTextField(30).getWidth(), 30);
        this.licenseText.setLineWrap(true);
        this.licenseText.setWrapStyleWord(true);
        String str = new String("Thanks for licensing Acme ZipControl!\n\nEnter your name and license key below exactly as provided to you in the license key email.  Correct upper and lower case is important.");
        this.licenseText.setText(str);
        this.licensedToLabel = new JLabel(this.bundle.getString("product-info-licensed-to"));
        this.licensedToField = new JTextField();
        this.licenseKeyLabel = new JLabel(this.bundle.getString("product-info-license-key"));
        this.licenseKeyField = new JTextField();

        this.pasteButton = new JButton("Paste");
        this.pasteButton.setMnemonic('P');
        this.pasteButton.setToolTipText("Works when a potentially valid license key is on the clipboard.");
        this.pasteButton.setEnabled(false);
        this.pasteButton.addActionListener(new ActionListener() {
            // Paste reads the clipboard as a String, trimmed. When the string flavor is
            // unsupported it uses the first text flavor that yields a reader, turning NUL
            // characters into commas. The text goes into the key field only if it is exactly 60
            // characters of digits and uppercase A-F, the shape validateLicense reads; anything
            // else is ignored without a message.
            public final void actionPerformed(ActionEvent e) {
                System.out.println("ZCMW-" + instanceId + ":  pasteKeyButton:" 
                                                        + "  clicked.");                                    

                Toolkit toolkit = null;
                Clipboard clipboard = null;
            
                toolkit = Toolkit.getDefaultToolkit();
                clipboard = toolkit.getSystemClipboard();
            
                Transferable transferableContent = clipboard.getContents(clipboard);
                String sClip = "";
                try {
                    sClip = transferableContent.getTransferData(DataFlavor.stringFlavor).toString();
                    sClip = sClip.trim();
                } catch (UnsupportedFlavorException ufe) {
                    sClip = "";
                    DataFlavor [] textFlavor = transferableContent.getTransferDataFlavors(); 
                    Reader thisReader = null;
                    // The loop stops at the first flavor whose getReaderForText succeeds; flavors
                    // that throw are skipped.
                    for ( int i=0; i<textFlavor.length; i++ ) {
                        try {
                            thisReader = textFlavor[i].getReaderForText(transferableContent); 
                            break;
                        } catch (Exception e2) {
                            //  Ignore and move on.
                        }
                    }
                    if (thisReader != null ) {
                        StringBuffer buffer = new StringBuffer();
                        int zero = 0;
                        int comma = 0x2c;
                        try {
                            int ch =  thisReader.read();
            
                            while (ch != -1) {
                                if (ch == zero)  ch = comma;
            
                                buffer.append((char)ch);
                                ch =  thisReader.read();
                            }
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        sClip = buffer.toString();
                    }
                } catch (IOException e4) {
                    System.out.println("ZCMW-" + instanceId + ":  pasteKeyButton:" 
                                                            + "  IOException.");
                    e4.printStackTrace();
                }
                                    
                if (sClip != null && sClip.length() > 0 ) {
                    System.out.println("ZCMW-" + instanceId + ":  pasteKeyButton:" 
                                                            + "  len=" + sClip.length());
                    if (sClip.matches("[A-F0-9]{60}")) {
                        getLicenseKeyField(MainWindow.this).setText(sClip);
                    }
                }                

            }
        });

        this.saveKeyButton = new JButton(this.bundle.getString("product-info-save"));
        this.saveKeyButton.setMnemonic(this.bundle.getString("product-info-save-m").charAt(0));
        this.saveKeyButton.addActionListener(new ActionListener() {
            // Stores both fields, writes the settings to disk, then reads them back through
            // Settings and validates what was stored. A positive result unlocks the window and
            // hides all three overlay panels. Otherwise the key form closes and the agreement
            // shows again, with the rejected values left in the settings.
            public final void actionPerformed(ActionEvent e) {
                Settings.setValue("Licensed-To", MainWindow.this.licensedToField.getText());
                Settings.setValue("License-Key", MainWindow.this.licenseKeyField.getText());

                Settings.save();

                String licensedTo = null;
                String licenseKey = null;
                
                if (Settings.getValue("Licensed-To") == null) {
                    licensedTo = "";
                } else {
                    licensedTo = Settings.getValue("Licensed-To");
                }
        
                if (Settings.getValue("License-Key") == null) {
                    licenseKey = "";
                } else {
                    licenseKey = Settings.getValue("License-Key");
                }

                //  Validate the licensedTo and licensedActivationCode.
                if ( (!licensedTo.equals("")) 
                    && (!licenseKey.equals(""))
                    && validateLicense(licensedTo, licenseKey) > 0) {

                    JTableHeader th = getFileTable(MainWindow.this).getTableHeader();
                    th.setVisible(true);
                    
                    enableControlsOf(MainWindow.this);
                    
                    getClipboardTimer(MainWindow.this).stop();
                    
                    getKeyPanel(MainWindow.this).setVisible(false);
                    getAgreementPanel(MainWindow.this).setVisible(false);
                    getTrialPanel(MainWindow.this).setVisible(false);
                    statusLabel.setText("");
                    getInfoButton(MainWindow.this).grabFocus();
                } else {
                    getClipboardTimer(MainWindow.this).stop();
                    getKeyPanel(MainWindow.this).setVisible(false);
                    getAgreementPanel(MainWindow.this).setVisible(true);
                }
            }
        });

        this.cancelButton = new JButton(this.bundle.getString("cancel"));
        this.cancelButton.addActionListener(new ActionListener() {
            // Cancel stops the clipboard timer and returns from the key form to the agreement
            // without touching any settings.
            public final void actionPerformed(ActionEvent e) {
                getClipboardTimer(MainWindow.this).stop();
                getKeyPanel(MainWindow.this).setVisible(false);
                getAgreementPanel(MainWindow.this).setVisible(true);
            }
        });

        //  Set all constraints in one step, although,
        //  remember, some constraints will not change.
        gbc.insets = new Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;

        // Key form grid: explanatory text across three columns, then the name label and field,
        // then the key label, field and Paste at gridx 2. The Save/Cancel panel goes last,
        // spanning three columns.
        this.keyEntryPanel.add(this.licenseText, gbc);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;

        this.keyEntryPanel.add(this.licensedToLabel, gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        this.keyEntryPanel.add(this.licensedToField, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.gridy++;
        gbc.gridx = 0;

        this.keyEntryPanel.add(this.licenseKeyLabel, gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        this.keyEntryPanel.add(this.licenseKeyField, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.gridx++;

        this.keyEntryPanel.add(this.pasteButton, gbc);
                
        gbc.gridx = 0;
        gbc.gridy++;

        //  "Save"
        this.keyButtonPanel.add(this.saveKeyButton, gbc);
        gbc.gridx++;
        //  "Cancel"
        this.keyButtonPanel.add(this.cancelButton, gbc);

        gbc.gridx = 0;
        gbc.gridwidth= 3;

        this.keyEntryPanel.add(this.keyButtonPanel, gbc);
        gbc.gridwidth= 1;

        // Hidden at start; the overlay keeps its place, and it covers the other layers once made
        // visible.
        keyEntryPanel.setVisible(false);

        // treeScroll is the left component of the split and leftPanel the right one.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                                   treeScroll, 
                                   leftPanel);

        ((BasicSplitPaneUI)splitPane.getUI()).getDivider().addMouseListener(new MouseAdapter() {
                                                                            public final void mouseReleased(MouseEvent e) {

                                                                                // When a divider drag ends with no overlay panel
                                                                                // showing, the new position is remembered for F7,
                                                                                // unless it lies beyond the minimum or maximum
                                                                                // divider location.
                                                                                if (!getKeyPanel(MainWindow.this).isVisible()
                                                                                   && !getAgreementPanel(MainWindow.this).isVisible()) {
                                                                                
                                                                                    int dl = getSplitPane(MainWindow.this).getDividerLocation();
                                                                                    if ((!getDividerAtMaximum(MainWindow.this))
                                                                                       && (!isDividerAtMinimum(MainWindow.this))) {
                                                                                        setSavedDividerLocation(MainWindow.this, 
                                                                                                                dl);
                                                                                    }
                                                                                }
                                                                            }
        });

        splitPane.addFocusListener(new FocusAdapter() {
            public final void focusLost(FocusEvent focusEvent) {
                // Losing focus records the divider position under the same rule, without the
                // overlay-panel check.
                int dl = getSplitPane(MainWindow.this).getDividerLocation();
                if ((!getDividerAtMaximum(MainWindow.this))
                   && (!isDividerAtMinimum(MainWindow.this))) {
                    setSavedDividerLocation(MainWindow.this, 
                                            dl);
                }
            }
        });
                
        final  KeyStroke leftKey = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
        ActionListener leftKeyAction = new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                // Home on the focused split pane moves the divider to location 1, hiding the tree
                // side, and focuses Info; it does nothing when the divider is already past the
                // minimum.
                if (!isDividerAtMinimum(MainWindow.this)) {
                    moveDividerToLeft(MainWindow.this);
                    getInfoButton(MainWindow.this).grabFocus();
                }
            }
        };
      splitPane.registerKeyboardAction(leftKeyAction, leftKey, JComponent.WHEN_FOCUSED);
                
      final  KeyStroke rightKey = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
        ActionListener rightKeyAction = new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                // End moves the divider to the split pane's width minus the divider size, so width
                // 800 with a 12-pixel divider gives 788 and the tree side takes nearly all the
                // width. Focus then moves to the tree.
                if (!getDividerAtMaximum(MainWindow.this)) {
                    moveDividerToRight(MainWindow.this);
                    getDirTree(MainWindow.this).grabFocus();
                }
            }
        };
      splitPane.registerKeyboardAction(rightKeyAction, rightKey, JComponent.WHEN_FOCUSED);
      
      final  KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      rightKeyAction = new ActionListener(){
          public final void actionPerformed(ActionEvent e){
              // Enter on the focused split pane focuses the tree when the divider is past the
              // maximum, and Info in every other case.
              if (isDividerAtMinimum(MainWindow.this)) {
                  getInfoButton(MainWindow.this).grabFocus();
              } else if (getDividerAtMaximum(MainWindow.this)) {
                  getDirTree(MainWindow.this).grabFocus();
              } else {
                  getInfoButton(MainWindow.this).grabFocus();
              }
          }
      };
      splitPane.registerKeyboardAction(rightKeyAction, enterKey, JComponent.WHEN_FOCUSED);
      
      rightKeyAction = new ActionListener(){
              public final void actionPerformed(ActionEvent e){
                  // F6 works from anywhere inside the split pane. From one side pushed past its
                  // limit it moves the divider to the other extreme and focuses that side;
                  // otherwise it moves focus between the tree and Info.
                  if (isDividerAtMinimum(MainWindow.this)) {
                      moveDividerToRight(MainWindow.this);
                      getDirTree(MainWindow.this).grabFocus();
                  } else if (getDividerAtMaximum(MainWindow.this)) {
                      moveDividerToLeft(MainWindow.this);
                      getInfoButton(MainWindow.this).grabFocus();
                  } else {
                      if (getDirTree(MainWindow.this).hasFocus()) {
                          getInfoButton(MainWindow.this).grabFocus();                
                      } else {
                          getDirTree(MainWindow.this).grabFocus();
                      }
                  }
              }
          };
      splitPane.registerKeyboardAction(rightKeyAction, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), 
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      ActionListener f7Action = new ActionListener(){
          public final void actionPerformed(ActionEvent e){

              // F7 restores the last remembered divider position and, if the split pane itself had
              // focus, hands focus to Info.
              getSplitPane(MainWindow.this).setDividerLocation(getSavedDividerLocation(MainWindow.this));
              if (getSplitPane(MainWindow.this).hasFocus()) {
                  getInfoButton(MainWindow.this).grabFocus();
              }
          }
      };
      splitPane.registerKeyboardAction(f7Action, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), 
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      
        // One-touch arrows let the user collapse either side with a click; the divider checks
        // above treat such positions as beyond the limits.
        splitPane.setOneTouchExpandable(true);

        /** Get the size (either width or height depending upon orientation */
        int size = splitPane.getDividerSize();
        /** Compute the percentage enlargement desired */
        float sizeFloat = (float)size * (float)1.2;
        // The divider is 20 percent wider than the look and feel's default, then scaled again by
        // Settings-UITextSizeMultiplier when that value is above 1.0. A default of 10 becomes 12,
        // and with a multiplier of 1.5 it becomes 18.
        size = Math.round(sizeFloat);
        if (Settings.getValue("Settings-UITextSizeMultiplier") != null 
            && Float.parseFloat(Settings.getValue("Settings-UITextSizeMultiplier")) > 1.0) {
            sizeFloat = size * Float.parseFloat(Settings.getValue("Settings-UITextSizeMultiplier"));
            size = Math.round(sizeFloat);
        } 
        /** Set the enlarged size */
        splitPane.setDividerSize(size);
        
        // The normal remembered location is loaded first and defaults to 200 pixels when no
        // setting exists.
        if (Settings.getValue("MainWindowDividerLocation") != null) {
            dividerLocation = Integer.parseInt(Settings.getValue("MainWindowDividerLocation"));
        } else {
            dividerLocation = 200;
        }

        String maxmindivloc = "";        
        if (Settings.getValue("MainWindowDividerMaxMin") != null) {
            maxmindivloc = Settings.getValue("MainWindowDividerMaxMin");
        } 
        // MainWindowDividerMaxMin is written by closeWindow when the divider was within 20 pixels
        // of the left edge or 25 of the right. A non-empty value takes precedence over the normal
        // location, so a collapsed side stays collapsed on the next start.
        if (!maxmindivloc.equals("")) {
            splitPane.setDividerLocation(Integer.parseInt(maxmindivloc));
        } else {
            splitPane.setDividerLocation(dividerLocation);
        }
        // treeScroll's preferred width follows the divider location just chosen, with a preferred
        // height of 200 pixels.
        treeScroll.setPreferredSize(new Dimension (splitPane.getDividerLocation(), 200));

        splitPanel = new JPanel(new GridBagLayout());
        // splitPanel lets the split pane fill all of its space with a one-pixel inset all round.
        splitPanel.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                       GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, 
                       new Insets(1, 1, 1, 1), 1, 1));

        this.contentPanel = new JPanel();

        //  The key entry, trial agreement and main panels are stacked over each other.
        OverlayLayout overlay = new OverlayLayout(this.contentPanel);        
        // In an OverlayLayout the first child added paints on top. keyEntryPanel therefore covers
        // trialPanel, which covers the main split panel, and showing or hiding these panels
        // switches the window between key entry, agreement and normal use.
        this.contentPanel.setLayout(overlay);
        this.contentPanel.add(this.keyEntryPanel);
        this.contentPanel.add(this.trialPanel);
        this.contentPanel.add(this.splitPanel);
        
        /** Add the overlaid panels to the center of the frame */
        getContentPane().add(BorderLayout.CENTER, this.contentPanel);
    }
    
    /**
     * Runs after createComponents. It builds the formats, then registers renderers, the
     * drag-and-drop handler, key bindings, column widths, saved geometry, and the texts and
     * actions of every button. Many buttons start disabled here; enableControls later sets them
     * from the archive state.
     */
    private final void initializeComponents()  {
        System.out.println("ZCMW-" + instanceId 
                           + ":  initializeComponents:" 
                           + "  entered");

		locale = ZipControl.getLocale();
		bundle = ZipControl.getResourceBundle();
        
        // Dates use a medium date with a short time in the program locale; numbers get grouping,
        // and ratios become percentages of the fraction, so 0.75 shows as 75% in an English
        // locale.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
                                                    DateFormat.SHORT, 
                                                    locale);
        numberFormat = NumberFormat.getInstance(locale);
        percentFormat = NumberFormat.getPercentInstance(locale);

        // Uses the product icon from ZipControl as the frame icon.
        setIconImage(ZipControl.getProductIcon());
        
        // Drops the Index column from the view only. The model keeps column 6, so
        // getModel().getValueAt(row, 6) still returns the archive index.
        fileTable.removeColumn(fileTable.getColumnModel().getColumn(6));
        
        //  Cell renderers for each column type.
        fileTable.setDefaultRenderer(Date.class, new DateCellRenderer());
        // These renderers are picked by the class that getColumnClass reports for each column,
        // which comes from row 0's value.
        fileTable.setDefaultRenderer(String.class, new StringCellRenderer());
        fileTable.setDefaultRenderer(Long.class, new LongCellRenderer());
        fileTable.setDefaultRenderer(Float.class, new FloatCellRenderer());

        fileTable.setRowSelectionAllowed(true);

        // Drag is enabled on the table so rows can be dragged out; getSourceActions below limits
        // that to COPY.
        fileTable.setDragEnabled(true);

        fileTable.setTransferHandler(new TransferHandler() {

            // Accepts a file list in javaFileListFlavor, or falls back to the first text flavor
            // that has a reader, and turns it into absolute path strings for processDroppedFiles.
            // It returns true for an empty drop and after reporting an exception, and false only
            // when the first path does not exist.
            public final boolean importData(JComponent component, Transferable transferable) {

                try {
                    int fileNum = 0;
                    int ptrLast = 0;

                    String list = "";

                    try {
                        // The transferred List's toString gives a form like "[/a/x.txt, /b]",
                        // which is why brackets are stripped and commas split further down.
                        list = transferable.getTransferData(DataFlavor.javaFileListFlavor).toString();
                        list = list.trim();
                        System.out.println("ZCMW-" + instanceId 
                                           + ":  ZCMTH:" 
                                           + "  importData:" 
                                           + "  drag data as javaFileListFlavor=" 
                                           + list);
                    } catch (UnsupportedFlavorException pe) {
                        DataFlavor [] textFlavor = transferable.getTransferDataFlavors(); 
                        Reader thisReader = null;
                        for ( int i=0; i<textFlavor.length; i++ ) {
                            try {
                                thisReader = textFlavor[i].getReaderForText(transferable); 
                                break;
                            } catch (Exception pe2) {
                                //  Ignore and move on.
                            }
                        }
                        if (thisReader != null ) {
                            System.out.println("ZCMW-" + instanceId 
                                               + ":  ZCMTH:" 
                                               + "  importData:" 
                                               + "  got a valid reader for dragged data.");

                            StringBuffer buffer = new StringBuffer();
                            int i = 0;
                    
                            int zero = 0;
                            int comma = 0x2c;
                    
                            i =  thisReader.read();

                            // Text flavors may separate names with NUL characters. Each NUL
                            // becomes a comma and one trailing comma is removed, so "a", NUL, "b",
                            // NUL becomes "a,b".
                            while (i != -1) {
                                if (i == zero)  i = comma;
                    
                                buffer.append((char)i);
                                i =  thisReader.read();
                            }
                            System.out.println("ZCMW-" + instanceId 
                                               + ":  ZCMTH:" 
                                               + "  importData:" 
                                               + "  buffer=" 
                                               + buffer);
                            list = buffer.toString();
                            
                            if (list.endsWith(",")) {
                                list = list.substring(0,list.length()-1);
                            }
                            
                            System.out.println("ZCMW-" + instanceId
                                               + ":  ZCMTH:" 
                                               + "  importData:" 
                                               + "  non-javaFileType list=" 
                                               + list);                                                                                
                        }
                    }
                    
                    // An empty or blank list is reported as handled without doing anything.
                    if (list.trim().length() <= 0)
                        return true;
                    
                    System.out.println("ZCMW-" + instanceId
                                       + ":  ZCMTH:" 
                                       + "  importData:" 
                                       + "  list.length > 0.");                                                                                
                    
                    // Only one leading "[" and one trailing "]" are removed, matching the List
                    // toString form.
                    if (list.startsWith("["))   list = list.substring(1);
                    if (list.endsWith("]"))     list = list.substring(0,list.length()-1);

                    File[] fileList = null;
                    int index = 0;
                    int toEnd = 0;
                    int numToken = 0;
                
                    //  Count the entries in the comma delimited list of files.
                    index = list.indexOf(",", 0);
                    // Commas are counted to size the array: each comma adds one entry and the
                    // non-empty remainder adds the last. "/a, /b, /c" has commas at 2 and 6 and
                    // gives 3 entries.
                    while (index != -1) {
                        numToken++;
                        index++;
                        index = list.indexOf(",", index+1);
                    }
                    if (list.length()>0) {
                        numToken++;    
                    }
                    fileList = new File[numToken];
                    fileNum = 0;
                    //  Build the file list.
                    index = list.indexOf(",", 0);
                    ptrLast = 0;
                    String current = null;
                        
                    while (index != -1) {
                        current = list.substring(ptrLast, index).trim();
                        
                        if (current.startsWith("file://localhost")) {
                            current = current.substring("file://localhost".length());
                        }
                        
                        fileList[fileNum++] = new File(current);
                        
                        if ( fileList[fileNum-1].isDirectory() )
                            toEnd++;                            
                        ptrLast = index+1;
                        index = list.indexOf(",", ptrLast);
                    }
                    
                    // The part after the last comma, or the whole list when there was no comma,
                    // gets the same trimming and prefix handling.
                    current = list.substring(ptrLast, list.length()).trim();
                    
                    if (current.startsWith("file://localhost")) {
                        current = current.substring("file://localhost".length());
                    }                                        

                    fileList[fileNum] = new File(current);
                    if (fileList[fileNum].isDirectory()) {
                        toEnd++;
                    }

                    System.out.println("ZCMW-" + instanceId
                                       + ":  ZCMTH:" 
                                       + "  importData:" 
                                       + "  got fileList");                                                                                
                    
                    //  Directories get an extra "<dir>/*" entry.
                    String[] newlist = new String [fileList.length+toEnd];

                    int k = 0;
                    for (int j = 0; j < fileList.length; j++) {

                        newlist[k] = fileList[j].getAbsolutePath();
                        if (fileList[j].isDirectory()) {
                            k++;
                            newlist[k] = fileList[j].getAbsolutePath(); 
                            if (!newlist[k].endsWith(File.separator)) 
                                newlist[k] += File.separator;
                            newlist[k] += "*"; 
                        }
                        k++;
                    }
                    
                    //  Test to ensure we have at least one valid file.
                    if (fileList[0].exists()) {
                        // Only the first path is checked for existence. If it exists the whole
                        // list goes on to processDroppedFiles; otherwise the drop is refused by
                        // returning false.
                        processDroppedFiles(newlist);
                        return true;
                    } else {
                        return false;
                    }
                } catch (IOException ex) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  ZCMainTransferHandler:" 
                                       + "  importData:" 
                                       + "  IO Exception.");
                    new ErrorDialog(null, 
                                                        false, 
                                                        "ZCMainWindow", 
                                                        "ZCMainTransferHandler", 
                                                        "IO exception.", 
                                                        ex);
                    // Exceptions are shown in a non-modal ErrorDialog and then reported to Swing
                    // as handled by returning true.
                    return true;
                } catch (Exception e) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  ZCMainTransferHandler:" 
                                       + "  importData:" 
                                       + "  Unexpected Exception. "
                                       + e.toString());
                    new ErrorDialog(null, 
                                                        false, 
                                                        "ZCMainWindow", 
                                                        "ZCMainTransferHandler", 
                                                        "Unexpected exception.  "
                                                        + e.toString(), 
                                                        e);
                    return true;
                }
            }

            /**
             * Get the types of operations supported by this transfer handler.
             */
            public final int getSourceActions(JComponent component) 
            {
                // Dragging rows out of the table offers copy only, never move.
                return COPY;
            }

            public final boolean canImport(JComponent component, DataFlavor[] flavors)
            {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  ZCMTH:" 
                                   + "  canImport:" 
                                   + "  entered.");

                System.out.println("ZCMW-" + instanceId 
                                   + ":  ZCMTH:" 
                                   + "  canImport:" 
                                   + "  flavors=" + flavors.length);                

                int i = 0;
                // Logs the name, representation class and file-list test for each offered flavor;
                // nothing in this first loop affects the result.
                while (i < flavors.length) {
                    System.out.println("ZCMW-" + instanceId
                                       + ":  ZCMTH:" 
                                       + "  canImport:" 
                                       + "  flavor[i] name,class=" 
                                       + flavors[i].getHumanPresentableName() 
                                       + "," 
                                       + flavors[i].getDefaultRepresentationClassAsString());
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  ZCMTH:" 
                                       + "  canImport:" 
                                       + "  isFlavorJavaFileListType is " 
                                       + flavors[i].isFlavorJavaFileListType());
                    i++;
                }
                for ( i=0; i<flavors.length; i++ ) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  ZCMTH:" 
                                       + "  canImport:" 
                                       + "  flavor[i] name,class=" 
                                       + flavors[i].getHumanPresentableName() 
                                       + "," 
                                       + flavors[i].getDefaultRepresentationClassAsString());
                    // Accepts a Java file list, the exact stringFlavor object (compared by
                    // reference), or any text flavor except when the OS name is "OS/2", ignoring
                    // case. Without a matching flavor the drop is refused.
                    if (flavors[i].isFlavorJavaFileListType() 
                        || flavors[i] == DataFlavor.stringFlavor
                        || (flavors[i].isFlavorTextType()
                            && !ZipControl.getOsName().equalsIgnoreCase("OS/2"))) {
                            return true ;
                    }
                }
                return false;
            } 
        }
        );

        MouseMotionAdapter mma = new MouseMotionAdapter() {
                // Keep track of the drag source.
                public final void mouseDragged(MouseEvent e) { 
                    dragSource = e.getComponent();                
                }
        };
        // Records the component a drag starts on, for the release listener's drop test.
        fileTable.addMouseMotionListener(mma);
        
        MouseAdapter ma = new MouseAdapter() {
                public final void mousePressed(MouseEvent e) { 
                    pressedComponent = e.getComponent();
                }
            
        };
        // Records the component of the last press, likewise for the release listener.
        fileTable.addMouseListener(ma);
        
        // listen to mouse release events to detect drop events and initialize the import 
        MouseAdapter mra = new MouseAdapter() {
                // process drop events
                public final void mouseReleased(MouseEvent e) { 

                    // On a release with no overlay panel showing, the clipboard is examined when
                    // it has content and neither the last drag nor the last press was recorded on
                    // the table. The first file-list or text flavor found then runs importData
                    // with the clipboard contents. Otherwise, when nothing is selected, the
                    // release only gives the table focus.
                    if (getKeyPanel(MainWindow.this).isVisible()
                        || getAgreementPanel(MainWindow.this).isVisible()) {
                        //  Do nothing, just return.
                    } else {
                        Toolkit        toolkit = Toolkit.getDefaultToolkit();
                        Clipboard      systemClipboard = toolkit.getSystemClipboard();
                        Transferable   transferableContent = systemClipboard.getContents(systemClipboard);
    
                        // fileTable is not drop source?
                        if (transferableContent != null 
                            && dragSource != getFileTable(MainWindow.this) 
                            && pressedComponent != getFileTable(MainWindow.this)) {
                            
                            DataFlavor[] flavors = transferableContent.getTransferDataFlavors();
                    
                            for (int i = 0; i < flavors.length; i++) {
                                if (flavors[i].isFlavorJavaFileListType()
                                    || flavors[i].isFlavorTextType()) {
                                    TransferHandler th = getFileTable(MainWindow.this).getTransferHandler();
                                    th.importData(getFileTable(MainWindow.this), transferableContent);
                                    break;
                                }
                            }
                        } else if (getFileTable(MainWindow.this).getSelectedRowCount() == 0) {
                            getFileTable(MainWindow.this).grabFocus();
                        }
                    }
                }
        };
        
        fileTable.addMouseListener(mra);

        // Read-only status text in blue, written by the selection listener and by closeWindow.
        statusField.setEditable(false);
        statusField.setForeground(Color.blue);
        
        //  Add an 'Open With' context menu item to the main screen.
        openWithItem = new JMenuItem("Open With...");
        // The context menu's Open With item is handled by ExtractActionListener, given this
        // window.
        openWithItem.addActionListener(new ExtractActionListener(MainWindow.this));
        popupMenu.add(openWithItem);

        fileTable.registerKeyboardAction(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  addEnterKeyListenerToMainContainer:" 
                                       + "  Enter key pressed.");                                    
                // Enter on the table views the selected entries, the same as the View button.
                viewFiles(MainWindow.this);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_FOCUSED);
        
        fileTable.registerKeyboardAction(new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                System.out.println("ZCMW:  mainContainer keyboard action:  Ctrl-V.");
                // Ctrl-V pastes into the table by sending the clipboard contents through the same
                // importData a drop uses; Shift-Insert below does the same.
                TransferHandler th = getFileTable(MainWindow.this).getTransferHandler();
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                Transferable transferableContent = clipboard.getContents(getFileTable(MainWindow.this));
                th.importData(getFileTable(MainWindow.this), transferableContent);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

        fileTable.registerKeyboardAction(new ActionListener(){
            public final void actionPerformed(ActionEvent e){
                System.out.println("ZCMW:  mainContainer keyboard action:  Shift-Insert.");
                TransferHandler th = getFileTable(MainWindow.this).getTransferHandler();
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                Transferable transferableContent = clipboard.getContents(getFileTable(MainWindow.this));
                th.importData(getFileTable(MainWindow.this), transferableContent);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK), JComponent.WHEN_FOCUSED);

        // FileTableMouseListener, given this window, is added after the drag, press and release
        // listeners above.
        fileTable.addMouseListener(new FileTableMouseListener(MainWindow.this));

        // Intercell spacing adds 5 pixels horizontally between cells. Name gets a preferred width
        // of 150 pixels, and the date, size and ratio columns are capped at 120, 70, 70 and 50
        // pixels, so extra width goes mostly to the name and path columns.
        fileTable.setIntercellSpacing(new Dimension(5, 1));            
        TableColumn column = null;
        column = fileTable.getColumnModel().getColumn(0);
        column.setMinWidth(20);
        column.setPreferredWidth(150);
        column = fileTable.getColumnModel().getColumn(1);
        column.setMaxWidth(120);
        column.setMinWidth(60);
        column.setPreferredWidth(100);
        column = fileTable.getColumnModel().getColumn(2);
        column.setMaxWidth(70);
        column.setMinWidth(20);
        column.setPreferredWidth(60);
        column = fileTable.getColumnModel().getColumn(3);
        column.setMaxWidth(70);
        column.setMinWidth(20);
        column.setPreferredWidth(60);
        column = fileTable.getColumnModel().getColumn(4);
        column.setMaxWidth(50);
        column.setMinWidth(20);
        column.sizeWidthToFit();

        String windowX = Settings.getValue("MainWindowX");
        String windowY = Settings.getValue("MainWindowY");
        String containerWidth = Settings.getValue("MainContainerWidth");
        String containerHeight = Settings.getValue("MainContainerHeight");
        
        // Saved position and table size are sanitized. A missing or negative X or Y becomes 0, and
        // a missing width or height, or one larger than the screen, becomes 400 or 200. A saved
        // width of 2000 on a 1920-pixel screen falls back to 400.
        if (windowX == null || Integer.parseInt(windowX) < 0)   windowX = "0";
        if (windowY == null || Integer.parseInt(windowY) < 0)  windowY = "0";

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (containerWidth == null || Integer.parseInt(containerWidth) > screenSize.width)  containerWidth = "400";
        if (containerHeight == null || Integer.parseInt(containerHeight) > screenSize.height)   containerHeight = "200";
                
        Dimension minMCSize = new Dimension(Integer.parseInt(containerWidth), Integer.parseInt(containerHeight));
        // The sanitized size becomes the table scroll's preferred size, which pack uses when the
        // frame is first sized.
        tableScroll.setPreferredSize(minMCSize);

        System.out.println("ZCMW-" + instanceId 
                           + ":  initialize:" 
                           + "  mcWidth:  " 
                           + tableScroll.getWidth());                                    
                
        int splitWidth = this.getPreferredSize().width;
        int splitHeight = this.getPreferredSize().height;
        if (Settings.getValue("MainWindowWidth") != null) {
            splitWidth = Integer.parseInt(Settings.getValue("MainWindowWidth"));
        }
        if (Settings.getValue("MainWindowHeight") != null) {
            splitHeight = Integer.parseInt(Settings.getValue("MainWindowHeight"));
        }
        // The split pane's preferred size comes from MainWindowWidth and MainWindowHeight when
        // present, else the frame's current preferred size, with the width reduced by one pixel.
        Dimension minSize = new Dimension(splitWidth-1, splitHeight);
        splitPane.setPreferredSize(minSize);

        this.setResizable(true);
                
        int wx = Integer.parseInt(windowX);
        int wy = Integer.parseInt(windowY);
        
        if (wx < 0) wx = 0;     //  If this came in negative, its okay to set it to zero.
        if (wy < 0) wy = 0;     //  If this came in negative, its okay to set it to zero.            
        
        //  Cascade the windows of further instances by 20 pixels each.
        int     XColumns         = (screenSize.width - wx) / 20 - 2;
        int     YRows            = (screenSize.height - wy) / 20 - 2;
        int thisinstance = new Integer(instanceId).intValue();
        Point newPoint = new Point(0,0);
        
        // Each further instance is offset 20 pixels right and down from the saved position until
        // it would leave the screen, then wraps back toward the left or top. With a 1280-pixel
        // screen and wx 0, XColumns is 1280 / 20 - 2 = 62, so instance 3 goes to x = 40, instance
        // 63 to x = (63 - 62 - 1) * 20 = 0, and instance 64 to 20.
        if (thisinstance > XColumns) 
            newPoint.x = (thisinstance - XColumns - 1) * 20; 
        else                                                      
            newPoint.x = wx + 20 * (thisinstance - 1);
        if (thisinstance > YRows) 
            newPoint.y = (thisinstance - YRows - 1) * 20; 
        else                                                     
            newPoint.y = wy + 20 * (thisinstance - 1);
        setLocation(newPoint);  

        //  Capture all window events to allow us to close this window, as desired.
        addWindowListener(new WindowAdapter() { 
            public final void windowClosing(WindowEvent e) {
                // Closing the frame from its title bar goes through exitProgram, the same path as
                // the Exit button.
                exitProgram(MainWindow.this);
            }
        });

        ActionListener f1Action = new ActionListener() {
            public final void actionPerformed(ActionEvent e)
            {
                showIntroduction(MainWindow.this);
            }
        };

        // F1 opens the introduction help from anywhere in the focused window.
        getRootPane().registerKeyboardAction(f1Action,  
                                             KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);

        //  Initialize various GUI elements from locale specific properties.
        setBackground(SystemColor.control);
        // The frame takes the system's control colors, and the table shows no grid lines.
        setForeground(SystemColor.controlText);
        fileTable.setShowGrid(false);

        titleLabel.setText(bundle.getString("contents"));
        // Sets the file info label; with no current file it falls back to a blank.
        updateFileInfo();
        
        infoButton.setText(bundle.getString("info"));
        infoButton.setMnemonic(bundle.getString("info-m").charAt(0));
        infoButton.setToolTipText(bundle.getString("fly-helpinfo"));
        infoButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Info opens the product information dialog, owned by this frame and packed to its
                // content before showing.
                ProductInfoDialog prodinfo = new ProductInfoDialog(getWindow(MainWindow.this));
                prodinfo.pack();
                prodinfo.setVisible(true);
            }
        });

        // Sets the zip info label; with no archive it shows zero bytes in zero entries.
        updateZipInfo();

        // All and None start disabled; enableControls sets them later from the entry and selection
        // counts.
        selectAllButton.setEnabled(false);        
        selectAllButton.setText(bundle.getString("all"));
        selectAllButton.setMnemonic(bundle.getString("all-m").charAt(0));
        selectAllButton.setToolTipText(bundle.getString("fly-selectall"));
        selectAllButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                getFileTable(MainWindow.this).selectAll();
            }
        });
        
        selectNoneButton.setEnabled(false);        
        selectNoneButton.setText(bundle.getString("none"));
        selectNoneButton.setMnemonic(bundle.getString("none-m").charAt(0));
        selectNoneButton.setToolTipText(bundle.getString("fly-selectnone"));
        selectNoneButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                getFileTable(MainWindow.this).clearSelection();
            }
        });

        settingsButton.setEnabled(false);        
        settingsButton.setText(bundle.getString("settings"));
        settingsButton.setMnemonic(bundle.getString("settings-m").charAt(0));
        settingsButton.setToolTipText(bundle.getString("fly-settings"));
        settingsButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Settings opens SettingsDialog owned by this window.
                new SettingsDialog(getWindow(MainWindow.this));
            }
        });

        tableScroll.setViewportView(fileTable);

        newButton.setText(bundle.getString("new"));
        newButton.setMnemonic(bundle.getString("new-m").charAt(0));
        newButton.setToolTipText(bundle.getString("fly-new"));
        newButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                createNewFile(MainWindow.this);
            }
        });
        
        addButton.addActionListener(new ActionListener() {
                                           // Without an open archive, Add first runs the new-file
                                           // flow. If an archive exists afterwards, the add dialog
                                           // runs on it and the current file is reopened so the
                                           // table reflects the additions; cancelling the new-file
                                           // chooser leaves zipFile null and nothing happens.
                                           public final void actionPerformed(ActionEvent e) {
                                               if (getZipFile(MainWindow.this) == null) {
                                                   createNewFile(MainWindow.this);
                                               }
                                               if (getZipFile(MainWindow.this) != null) {
                                                   new ZipAddDialog(getWindow(MainWindow.this), 
                                                                                         getZipFile(MainWindow.this));
                                                   openFile(getCurrentFile(MainWindow.this), false);                                                                                         
                                               }
                                           }
                                       });        
        addButton.setText(bundle.getString("add"));
        addButton.setMnemonic(bundle.getString("add-m").charAt(0));
        addButton.setToolTipText(bundle.getString("fly-add"));

        deleteButton.setEnabled(false);
        deleteButton.setText(bundle.getString("delete"));
        deleteButton.setMnemonic(bundle.getString("delete-m").charAt(0));
        deleteButton.setToolTipText(bundle.getString("fly-delete"));
        deleteButton.addActionListener(new DeleteEntryListener(MainWindow.this));

        saveToButton.setEnabled(false);
        saveToButton.setText(bundle.getString("saveto"));
        saveToButton.setMnemonic(bundle.getString("saveto-m").charAt(0));
        saveToButton.setToolTipText(bundle.getString("fly-saveto"));
        saveToButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Copies the open archive byte for byte to a chosen file, appending .zip when
                // needed and asking before overwriting, then opens the copy in this window. The
                // chooser starts at, and preselects, the current archive's path.
                File saveTo = null;
            
                JFileChooser jfc= new JFileChooser(getZipFile(MainWindow.this).zipFileName);
                jfc.setSelectedFile(new File(getZipFile(MainWindow.this).zipFileName));
                jfc.setDialogTitle(getBundle(MainWindow.this).getString("saveto-title"));
                jfc.setApproveButtonText(getBundle(MainWindow.this).getString("save"));
                jfc.setApproveButtonMnemonic(getBundle(MainWindow.this).getString("save-m").charAt(0));
                jfc.setFileFilter(new ZipFileFilter());
                        
                int returnVal = jfc.showSaveDialog(MainWindow.this);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    saveTo = jfc.getSelectedFile();
                    saveTo = addDotZipIfNeeded(saveTo);
                } else {
                    return;
                }
                            
                boolean doAdd = false;
                if (!saveTo.exists()) {
                    doAdd = true;
                }

                //  File already exists, determine what to do...
                if (!doAdd) {
                    //  Request a confirm dialog for overwrite.
                    int answer = -1;
                    new JOptionPane();
                    answer =
                        JOptionPane.showConfirmDialog(getWindow(MainWindow.this),
                                                      "Overwrite this file?\n\n" + saveTo.getName(),
                                                      "File exists!",
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.WARNING_MESSAGE);
                    // Only an explicit Yes allows the overwrite; No or closing the dialog returns
                    // without writing.
                    if (answer == JOptionPane.YES_OPTION) {
                        doAdd = true;
                    }
                }        
                        
                if (!doAdd) {
                    //  No...  Do nothing, just return.
                    return;
                }
            
                BufferedInputStream in = null;
                BufferedOutputStream out = null;
            
                try {
                    in = new BufferedInputStream(new FileInputStream(getZipFile(MainWindow.this).zipFileName));
                    out = new BufferedOutputStream(new FileOutputStream(saveTo));
            
                    // Copies in 8 KB chunks until read returns -1. On any failure both streams are
                    // closed quietly and a modal error dialog suggests disk space, permissions or
                    // a locked file.
                    byte[] buf = new byte[8*1024];
                    int len;
                    while((len = in.read(buf)) >= 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    // The copy, not the original, becomes the archive shown in this window.
                    openFile(saveTo, false);
                } catch (Exception ex) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  saveToButton:" 
                                       + "  Error copying " + getZipFile(MainWindow.this).zipFileName
                                       + " to " + saveTo.getAbsolutePath());
                    try { in.close(); out.close(); } catch (Exception ce) { }
                    new ErrorDialog(getWindow(MainWindow.this), 
                                                        true, 
                                                        "ZCMainWindow", 
                                                        "saveToButton", 
                                                        "Possibly insufficient disk space, no write permissions for target location, file may be in use.", 
                                                        ex);
                }
                return;
            }
        });

        evalButton.setEnabled(false);
        evalButton.setText(bundle.getString("qwikeval"));
        evalButton.setMnemonic(bundle.getString("qwikeval-m").charAt(0));
        evalButton.setToolTipText(bundle.getString("fly-qwikeval"));
        evalButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Eval opens QwikEvalSettingsDialog owned by this window.
                new QwikEvalSettingsDialog(getWindow(MainWindow.this));
            }
        });

        searchButton.setEnabled(false);
        searchButton.setText(bundle.getString("search"));
        searchButton.setMnemonic(bundle.getString("search-m").charAt(0));
        searchButton.setToolTipText(bundle.getString("fly-search"));
        searchButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Search opens SearchDialog owned by this window.
                new SearchDialog(getWindow(MainWindow.this), false);
            }
        });

        unzipButton.setEnabled(false);        
        unzipButton.setText(bundle.getString("unzip"));
        unzipButton.setMnemonic(bundle.getString("unzip-m").charAt(0));
        unzipButton.setToolTipText(bundle.getString("fly-unzip"));
        unzipButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                //  Setup the operation's parameters and data structs to pass/return to the UnzipDialog.
                int                    ri[] = null;
                
                System.out.println("ZCMW-" + instanceId 
                                   + ":  initializeComponents:" 
                                   + "  ready to declare ri");                                    
                
                System.out.println("ZCMW-" + instanceId 
                                   + ":  initializeComponents:" 
                                   + "  ready to set ri");                                    
                // Maps the selected view rows to archive indexes. When Select All is disabled,
                // which with entries present means every row is already selected, an empty array
                // is passed instead. With no selection the array is empty as well, so UnzipDialog
                // receives either a partial list or an empty one.
                ri = getFileTable(MainWindow.this).getSelectedRows();
                ri = toModelIndexes(ri);

                System.out.println("ZCMW-" + instanceId 
                                   + ":  initializeComponents:" 
                                   + "  ready to call zcf.unzip");                                    
                if (getSelectAllButton(MainWindow.this).isEnabled() == false) {
                    ri = new int[0];
                }

                new UnzipDialog(getZipFile(MainWindow.this),
                                                    ri,
                                                    getWindow(MainWindow.this));
                
                System.out.println("ZCMW-" + instanceId
                                   + ":  initializeComponents:" 
                                   + "  completed calling zcf.unzip");
            }
        });

        viewButton.setEnabled(false);        
        viewButton.setText(bundle.getString("view"));
        viewButton.setMnemonic(bundle.getString("view-m").charAt(0));
        viewButton.setToolTipText(bundle.getString("fly-view"));
        viewButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  viewButton:" 
                                   + "  clicked:");                                    
                // View and the table's Enter key share viewFiles.
                viewFiles(MainWindow.this);
            }
        });

        openWithButton.setEnabled(false);        
        openWithButton.setText(bundle.getString("with"));
        openWithButton.setForeground(Color.darkGray);
        char ch = "W".charAt(0);
        openWithButton.setMnemonic(ch);
        openWithButton.setToolTipText("Select program with which to open selected file(s)");
        openWithButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  withButton:" 
                                   + "  clicked:");                                    
                // Open With sets the one-shot suppress flag and clicks View, so viewFiles takes
                // the Open With path for this one launch.
                setSuppressSmartView(MainWindow.this, true);
                getViewButton(MainWindow.this).doClick();
            }
        });

        commentsButton.setEnabled(false);        
        commentsButton.setText(bundle.getString("comments"));
        commentsButton.setMnemonic(bundle.getString("comments-m").charAt(0));
        commentsButton.setToolTipText(bundle.getString("fly-comments"));
        commentsButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Comments shows the current file's name and the archive's comment text in
                // CommentsDialog.
                new CommentsDialog(getCurrentFile(MainWindow.this).toString(), 
                                                        getZipFile(MainWindow.this).comment, 
                                                        getWindow(MainWindow.this));
            }
        });
        
        openButton.setText(bundle.getString("open"));
        openButton.setMnemonic(bundle.getString("open-m").charAt(0));
        openButton.setToolTipText(bundle.getString("fly-open"));
        openButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The chooser starts in findPath. After approval the chosen file becomes
                // currentFile, its parent becomes the new findPath, and the file is opened with
                // .zip appended when it lacks a short extension.
                JFileChooser jfc = new JFileChooser(findPath);
                jfc.setFileFilter(new ZipFileFilter());
                jfc.setDialogTitle(getBundle(MainWindow.this).getString("fileopen-title"));
                jfc.setApproveButtonText(getBundle(MainWindow.this).getString("open"));
                jfc.setApproveButtonMnemonic(getBundle(MainWindow.this).getString("open-m").charAt(0));
                
                int returnVal = jfc.showOpenDialog(MainWindow.this);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    setCurrentFile(MainWindow.this, jfc.getSelectedFile());
                    try {
                        findPath = getCurrentFile(MainWindow.this).getParent();
                    } catch (Exception fe) {
                        //  Carry on, ignoring any error.
                    }
                    openFile(addDotZipIfNeeded(getCurrentFile(MainWindow.this)), false);
                } else {
                    return;
                }
            }        
        });

        helpButton.setText(bundle.getString("help"));
        helpButton.setMnemonic(bundle.getString("help-m").charAt(0));
        helpButton.setToolTipText(bundle.getString("fly-help"));
        helpButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Help opens the same introduction as F1.
                showIntroduction(MainWindow.this);
            }
        });
        
        exitButton.setText(bundle.getString("exit"));
        exitButton.setMnemonic(bundle.getString("exit-m").charAt(0));
        exitButton.setToolTipText(bundle.getString("fly-exit"));
        exitButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                exitProgram(MainWindow.this);
            }
        });

        //  Add a list selection listener to keep track of the selected rows and set status bar info.
            ListSelectionModel rowSM = fileTable.getSelectionModel();
            // Runs only for final selection events, and only while searchButton is enabled, which
            // marks the window as unlocked. It refreshes the button states and writes the
            // selection count and total uncompressed size to the status field. Three entries of
            // 100, 200 and 300 bytes give "3 <files-dirs> 600 <bytes>", using the bundle's words.
            rowSM.addListSelectionListener(new ListSelectionListener() {
                                               public final void valueChanged(ListSelectionEvent e) {
                                                   //Ignore extra messages.
                                                   if (e.getValueIsAdjusting()) {
                                                   } else if (getSearchButton(MainWindow.this).isEnabled()) {
                                                        enableControlsOf(MainWindow.this);
                                                        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                                                        if (lsm.isSelectionEmpty()) {
                                                            getStatusField(MainWindow.this).setText("");
                                                        } else {
                                                            int[] si = getFileTable(MainWindow.this).getSelectedRows();
                                                            
                                                            long    totalSize = 0;
                                                            for (int i = 0; i < si.length; i++) {
                                                                
                                                                // Column 6 of the table's model at each selected row
                                                                // gives the archive index whose size is added.
                                                                totalSize += getZipFile(MainWindow.this).getEntrySize(Integer.parseInt(
                                                                                                                                   getFileTable(MainWindow.this).getModel().getValueAt(si[i],
                                                                                                                                                                                       6).
                                                                                                                                   toString()));
                                                            }
                                                              
                                                            getStatusField(MainWindow.this).setText(
                                                                                                    getNumberFormat(MainWindow.this).format(si.length) 
                                                                                                    + " " 
                                                                                                    + getBundle(MainWindow.this).getString("files-dirs") 
                                                                                                    + " " 
                                                                                                    + getNumberFormat(MainWindow.this).format(totalSize) 
                                                                                                    + " " 
                                                                                                    + getBundle(MainWindow.this).getString("bytes"));
                                                        }
                                                    }
                                               }
                                           });
                                           
        System.out.println("ZCMW-" + instanceId 
                           + ":  end of initialize:" 
                           + "  mcWidth:  " 
                           + tableScroll.getWidth());                                    

    }
    
    private final void disableControls()
    {
        // Turns off every button listed here, including Info, Open, Help and Exit, so nothing
        // works until enableControls runs. The split pane, table and tree are left as they are.
        infoButton.setEnabled(false);
        selectAllButton.setEnabled(false);
        selectNoneButton.setEnabled(false);
        settingsButton.setEnabled(false);
        newButton.setEnabled(false);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        saveToButton.setEnabled(false);
        evalButton.setEnabled(false);
        searchButton.setEnabled(false);
        unzipButton.setEnabled(false);
        viewButton.setEnabled(false);
        commentsButton.setEnabled(false);
        openButton.setEnabled(false);
        helpButton.setEnabled(false);
        exitButton.setEnabled(false);
    }

    /**
     * Enables the controls that are always available and sets the others according to 
     * the open zip file, its entry count and the table selection.
     */
    private final void enableControls()
    {
        // The split pane, table, tree and the always-available buttons are turned on first; the
        // archive-specific buttons follow.
        splitPane.setEnabled(true);
        fileTable.setEnabled(true);
        dirTree.setEnabled(true);

        infoButton.setEnabled(true);
        settingsButton.setEnabled(true);
        newButton.setEnabled(true);
        openButton.setEnabled(true);
        helpButton.setEnabled(true);
        exitButton.setEnabled(true);
                                    
        searchButton.setEnabled(true);
        addButton.setEnabled(true);

        // With no archive open, the archive buttons stay off and the method ends early.
        if (zipFile == null) {
            selectAllButton.setEnabled(false);
            selectNoneButton.setEnabled(false);
            deleteButton.setEnabled(false);
            saveToButton.setEnabled(false);
            evalButton.setEnabled(false);
            unzipButton.setEnabled(false);
            viewButton.setEnabled(false);
            commentsButton.setEnabled(false);
                
            return;
        }
        
        saveToButton.setEnabled(true);
            
        // An open archive always enables Save To, and enables Comments only when its comment is
        // not empty.
        if (zipFile.comment.equals(null) || zipFile.comment.equals("")) {
            commentsButton.setEnabled(false);
        } else {
            commentsButton.setEnabled(true);
        }

        // With entries, Unzip and Eval are on. No selection enables only All; a partial selection
        // enables All, None, Delete, View and Open With. A full selection, with the count equal to
        // getEntryCount, turns All off.
        if (zipFile.getEntryCount() == 0) {
            evalButton.setEnabled(false);
            selectAllButton.setEnabled(false);
            selectNoneButton.setEnabled(false);
            deleteButton.setEnabled(false);
            unzipButton.setEnabled(false);
            viewButton.setEnabled(false);
            openWithButton.setEnabled(false);
        } else {
            unzipButton.setEnabled(true);
            evalButton.setEnabled(true);
            
            if (fileTable.getSelectedRowCount() == 0) {
                selectAllButton.setEnabled(true);
                selectNoneButton.setEnabled(false);
                deleteButton.setEnabled(false);
                viewButton.setEnabled(false);
                openWithButton.setEnabled(false);
            } else {
                if (fileTable.getSelectedRowCount() == zipFile.getEntryCount()) {
                    selectAllButton.setEnabled(false);
                } else {
                    selectAllButton.setEnabled(true);
                }
                selectNoneButton.setEnabled(true);
                deleteButton.setEnabled(true);
                viewButton.setEnabled(true);
                openWithButton.setEnabled(true);
            }
        }
    }

    /**
     * Validate the licensed user name against the license key.
     * Returns 0 for an invalid key.
     */
    static final int validateLicense(String licensedTo, String licensedActivationCode) {
        int returnCode = 0;
        
        // A name of at least 5 characters and a key of exactly 60 characters are required, else 0
        // is returned. The key is read as two-digit hex values at fixed character offsets. Each of
        // five checks compares one of them with a value derived from one name character and add,
        // and the first mismatch returns 0.
        if (licensedTo.length() >= 5 && licensedActivationCode.length() == 60) {

                returnCode = 0;
                int add = 0;
                int c = Integer.decode("0x" 
                                       + licensedActivationCode.substring(
                                                                          12,14)).intValue();
                
                // add is the low four bits of the value at offsets 12-13, so it lies between 0 and
                // 15; a value of 0x3B gives 11.
                add = c % 16;                

                char letter = 0;
                String origLicensedTo = null;
                origLicensedTo = licensedTo;
                origLicensedTo = origLicensedTo.trim();

                int lengthFixLimit = 25;
                // The trimmed name is padded with spaces to 25 characters, so the fixed positions
                // read below (up to index 13) always exist. Past the end of a short name those
                // positions hold spaces.
                while (origLicensedTo.length() < lengthFixLimit) {
                    origLicensedTo += " ";
                }

                int calc = 0;

                //  byte hex string #1 char 3
                letter = origLicensedTo.charAt(2);
                calc = letter;
                calc *= add;
                // Reduces the value to one byte, the same as calc % 256 for non-negative values: a
                // character value of 122 with add 3 gives 366, which becomes 110.
                if (calc > 255) {
                    calc %= 256; 
                }
                c = Integer.decode("0x" 
                                   + licensedActivationCode.substring(
                                                                      44, 46)).intValue();

                //  If this is an invalid code, quit now and return invalid...
                if (c != calc) {
                    return 0;
                }    
                //  byte hex string #2 char 6
                letter = origLicensedTo.charAt(5);
                // Second check: name character 6 plus 10 plus add, reduced to a byte, against
                // offsets 32-33.
                calc = letter + (10 + add);
                if (calc > 255) {
                    calc %= 256;
                }
                
                c = Integer.decode("0x" 
                                   + licensedActivationCode.substring(
                                                                      32, 34)).intValue();

                //  If this is an invalid code, quit now and return invalid...
                if (c != calc) {
                    return 0;
                }  
                
                //  byte hex string #3 char 9
                letter = origLicensedTo.charAt(8);
                // Third check: name character 9 plus four times add, reduced to a byte, against
                // offsets 2-3.
                calc = letter + (4 * add);
                if (calc > 255) {
                    calc %= 256;
                }
                
                c = Integer.decode("0x" 
                                   + licensedActivationCode.substring(
                                                                      2,4)).intValue();
                                                                      
                //  If this is an invalid code, quit now and return invalid...
                if (c != calc) {
                    return 0;
                }  
                
                //  byte hex string #4 char 10
                letter = origLicensedTo.charAt(9);
                // Fourth check: name character 10 plus add plus 7, reduced to a byte, against
                // offsets 28-29.
                calc = letter + (add + 7);
                if (calc > 255) {
                    calc %= 256;
                }
                
                c = Integer.decode("0x" 
                                   + licensedActivationCode.substring(
                                                                      28,30)).intValue();
                                                                      
                //  If this is an invalid code, quit now and return invalid...
                if (c != calc) {
                    return 0;
                }  
                
                //  byte hex string #5 char 14
                letter = origLicensedTo.charAt(13);
                // Fifth check: name character 14 plus three times add plus 5, reduced to a byte,
                // against offsets 46-47.
                calc = letter + ((3 * add) + 5);
                if (calc > 255) {
                    calc %= 256;
                }
                
                c = Integer.decode("0x" 
                                   + licensedActivationCode.substring(
                                                                      46,48)).intValue();
                                                                      
                //  If this is an invalid code, quit now and return invalid...
                if (c != calc) {
                    return 0;
                }  
                                
                String str = null;
                str = licensedActivationCode.substring(50,52);                    

                c = Integer.decode("0x" + str).intValue();

                //  Multiply by 256.
                c *= 256;

                str = null;
                str = licensedActivationCode.substring(36,38);                    
                int c2 = Integer.decode("0x" + str).intValue();

                // The result packs two more key values as high and low parts: 0x01 at offsets
                // 50-51 and 0x2C at 36-37 give 256 + 44 = 300. Callers treat any value above 0 as
                // valid, so a key whose two values are both zero counts as invalid even after
                // passing every check.
                returnCode = c + c2;
        }
        
        return returnCode;
    }

    private final void createAndOpenNewFile()
    {
        // Lets the user pick a new archive name in a custom chooser. An existing file prompts
        // Overwrite (create a fresh archive), Add to existing (open it as it is) or Cancel. Add is
        // the default button, and the -1 from closing the dialog also takes the open-as-is path.
        System.out.println("ZCMainWindow:  createAndOpenNewFile:" + "  entered");                                                    
        
        //  Get selected file to open as a zip file...
        JFileChooser jfc= new JFileChooser(findPath);

        jfc.setDialogTitle(bundle.getString("create-new-zip-file"));
        jfc.setApproveButtonText(bundle.getString("create"));
        jfc.setApproveButtonMnemonic(bundle.getString("create-m").charAt(0));
        jfc.setApproveButtonToolTipText("Creates new zip file");
        jfc.setDialogType(JFileChooser.CUSTOM_DIALOG);
        jfc.setFileFilter(new ZipFileFilter());

        int returnVal = jfc.showDialog(MainWindow.this, null);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File newfile = null;

            newfile = jfc.getSelectedFile();
            // A name without a usable extension gets .zip before the existence check, so "backup"
            // is tested as "backup.zip".
            newfile = addDotZipIfNeeded(newfile);            

            if (newfile.exists()) {
                //  Request whether to overwrite or append to existing when newly created zip file already exists...
                Object[] buttonLabels = { "Overwrite file",
                                          "Add to existing file",
                                          "Cancel" };
                int answer = -1;

                answer =
                    JOptionPane.showOptionDialog(window,
                                                 "File already exists, what would you like to do?",
                                                 "File exists!",
                                                 JOptionPane.YES_NO_CANCEL_OPTION,
                                                 JOptionPane.WARNING_MESSAGE,
                                                 null,
                                                 buttonLabels,
                                                 buttonLabels[1]);
                if (answer != 2) {
                    openFile(newfile, (answer == 0));
                }
            } else {
                // A name that does not exist yet is created as an empty archive through openFile's
                // create mode.
                openFile(newfile, true);
            }
        }    
    }
        
    /**
     * Convert an array with indexes that are based off of a table model into an 
     * array that is transformed to a model without a sort in effect.
     */
    private final int[] toModelIndexes(int[] rows)
    {
        // Rewrites the array in place and returns that same array, so the caller's view indexes
        // are lost: view row 0 of a sorted table might become archive index 7.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Integer.parseInt(getFileTable(MainWindow.this).getModel().getValueAt(rows[i], 6).toString());
        }
        return rows;
    }
    
    /**
     * Append ".zip" to the file name if it has no extension or one longer than 4 characters.
     */
    public final File addDotZipIfNeeded(File file)
    {
        // Sets currentFile as a side effect. A file with an empty name comes back unchanged, since
        // currentFile was just set to it.
        currentFile = file;
        String theFilePath = currentFile.getAbsolutePath();
        
        boolean nullfile = false;
        String theFileName = new File(theFilePath).getName();
        nullfile  =  (theFileName.length() == 0);
        if (nullfile) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  the filename passed had a zerolength 'name'");                                                                                
        } else {

            // The last dot is searched in the whole path. "/tmp/archive" has none and becomes
            // "/tmp/archive.zip", and "/tmp/data.backup" has a six-character extension and becomes
            // "/tmp/data.backup.zip". "/tmp/x.jar" stays as it is, while "/home/a.b/archive" finds
            // the dot in the folder name and still gains ".zip".
            int pos = theFilePath.lastIndexOf('.');
            int lastPos = theFilePath.length() - 1;
            int ext = lastPos - pos;                        

            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  theFilePath=" + theFilePath);
            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  theFileName=" + theFileName);
            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  pos=" + pos);                        
            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  lastPos=" + lastPos);                        
            if (pos == -1 
                || (pos > 0 
                    && ext > 4)) {
                theFilePath += ".zip";
            }

            System.out.println("ZCMW-" + instanceId 
                               + ":  addDotZipIfNeeded:" 
                               + "  after ext mod, theFilePath=" + theFilePath);            

            this.currentFile = new File(theFilePath);
        }
        
        return this.currentFile;
    }
    
    /**
     * Open dropped or passed zip files, or add the files to a new or existing zip file.
     */
    public final void processDroppedFiles(String[] filenames)
    {
        // thisKind selects the action: 0 opens each file as an archive, 1 adds all files to one
        // archive, and 2 does nothing. A list with any non-.zip name always adds, a single .zip
        // always opens, and several .zip files ask the user. Closing that dialog leaves the
        // default of 1, so the files are added.
        int thisKind = 1;

        if (filenames.length == 0) {
            return;
        }
        
        boolean allZips = false;

        //  If all files on the list end in .zip, ask whether to open or add them.
        allZips = true;

        for (int i = 0; i < filenames.length; i++) {
            // The test ignores case, so "A.ZIP" counts; ".jar" files are not treated as archives
            // here.
            if (!filenames[i].toLowerCase().endsWith(".zip")) {
                allZips = false;
                break;
            }
        }

        if (!allZips) {
            thisKind = 1;            
        } else {
            if (filenames.length == 1) {
                thisKind = 0;
            } else {
                int answer = -1;
                Object[] buttonLabels = { "Open", "Add", "Cancel" };
                answer =
                    JOptionPane.showOptionDialog(window,
                                                 "Open each zip file as individual zip files?\n   OR\nAdd the zip files to a new or existing zip file?",
                                                 "Open or Add .zip File(s)?",
                                                 JOptionPane.YES_NO_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 buttonLabels,
                                                 buttonLabels[0]);
                if (answer == 0) {
                    thisKind = 0;
                } else if (answer == 1) {
                    thisKind = 1;
                } else if (answer == 2) {
                    thisKind = 2;
                }
            }
        }
                    
        if (thisKind == 0) {
            // With no archive open, the first file opens in this window and the rest go to
            // ZipControl.openFiles. With one already open, every file goes to
            // ZipControl.openFiles.
            if (zipFile == null) {
                if (filenames.length > 1) {
                    for (int i = 1; i < filenames.length; i++) {
                        ZipControl.openFiles(filenames[i]);
                    }
                }
                //  Use the non-threaded method for the first file passed in.
                openFile(new File(filenames[0]), false);
            } else {
                //  Use the multi-instance method when we already have a file open.
                for (int i = 0; i < filenames.length; i++) {
                    ZipControl.openFiles(filenames[i]);
                }
            }
        } else {
            if (thisKind == 1) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  processDroppedOrPassedFilelist:" 
                                   + "  starting zip");                                    
                                   
                // Adding needs a valid target. Without one the new-file flow runs first, and if
                // the user cancels it, zipFile stays null and nothing is added.
                if (zipFile == null
                    || !zipFile.valid) {
                        createAndOpenNewFile();
                    }
                if (zipFile != null 
                    && zipFile.valid) {                    
                    final String zFN = zipFile.zipFileName;
                    final String []fl = filenames;
                    final MainWindow cmw = window;
                    // The add runs inside a BackgroundTask. ZipOptionsDialog supplies an option
                    // string, and an empty one skips the add. After adding, the archive is
                    // reopened from its file name so the table shows the new entries.
                    BackgroundTask zipTask = new BackgroundTask() {
                                               public final Object doInBackground() {

                                                   ZipOptionsDialog dlg = new ZipOptionsDialog(getWindow(MainWindow.this));
                                                   String options = dlg.options;
                                                   if (options.length() > 0) {
                                                       
                                                       getZipFile(MainWindow.this).addFiles(zFN, fl, options, "", cmw, false);
                                                       System.out.println("ZCMW-" + instanceId 
                                                                          + ":  processDroppedOrPassedFilelist:" 
                                                                          + "  completed zip");                                    
                                                       
                                                       MainWindow.this.openFile(new File(zFN), false);
                                                   }
                                                   return "main drop zip completed";
                                               }
          
                    };
                    zipTask.execute();                    
                }
            }
        }
    }

    /**
     * Open zip file interface.
     */
    public final void openFile(File file, boolean create) 
    {

        // currentFile is set even if the open fails. A missing file with create false shows "could
        // not be found" and returns, leaving zipFile as it was. Otherwise a new ZipArchive
        // replaces zipFile. If it is invalid, an error is shown unless creating, and the archive
        // open before, if any, is loaded again by name so the window keeps showing it.
        currentFile = file;
        
        String theFilePath = currentFile.getAbsolutePath();
        String zipFileNameBeforeAttempt = null;
        
        if (!currentFile.exists() && !create) {
            if (!currentFile.exists()) {
                JOptionPane.showMessageDialog(window,
                                              "The file:\n\n" + theFilePath + ".\n\ncould not be found." ,
                                              "File Not Found",
                                              JOptionPane.ERROR_MESSAGE);
            }
            return;
        } else {
            if (zipFile != null) {
                // Only the earlier archive's file name is kept; it is reloaded from disk rather
                // than reusing the old object.
                zipFileNameBeforeAttempt = zipFile.zipFileName;
                System.out.println("ZCMW-" + instanceId 
                                   + ":  openFile:" 
                                   + "  old zcf.getZipFileName=" + zipFile.zipFileName);                                    
            }
            //   Get the ZipArchive object going...
            zipFile = new ZipArchive(theFilePath, create);

            System.out.println("ZCMW-" + instanceId 
                               + ":  openFile:" 
                               + "  requested one: zcf.getZipFileName=" + zipFile.zipFileName);                                    

            if (!zipFile.valid) {
                
                zipFile = null;

                if (!create) {
                    JOptionPane.showMessageDialog(window,
                                                  "We were unable to open the zip file:\n\n" + theFilePath + ".\n\nThe file may not be a valid zip file or it may be a corrupt zip file." ,
                                                  "Unable to Open Zip File",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                
                //  Try to reopen the zcf if we could open one before...
                
                if (zipFileNameBeforeAttempt != null) {
                    // After a fallback theFilePath names the earlier archive, so the title below
                    // shows the file actually displayed.
                    theFilePath = zipFileNameBeforeAttempt;
                    zipFile = new ZipArchive(zipFileNameBeforeAttempt, false);

                    System.out.println("ZCMW-" + instanceId 
                                       + ":  openFile:" 
                                       + "  reverted to zcf.getZipFileName=" + zipFile.zipFileName);                                                        
                }                                       

            }
            if (zipFile != null && zipFile.valid) {
                
                System.out.println("ZCMW-" + instanceId 
                                   + ":  openFile:" 
                                   + "  one we're using:  zcf.getZipFileName=" + zipFile.zipFileName);                                    

                //  Set title to reflect the file we have opened.
                StringBuffer sb = new StringBuffer(ZipControl.getAppTitle());
                // The title becomes "<app title>;<instance> - <path>", for example ending in ";2 -
                // /tmp/a.zip" for instance 2.
                sb.append(";").append(instanceId).append(" - ").append(theFilePath);                                   
                String title = new String(sb.toString());                                   
                setTitle(title);

                //  Update the file info label and table's models in the user interface.
                updateFileInfo();
                ((AbstractTableModel) tableModel.model).fireTableChanged(new TableModelEvent((AbstractTableModel) tableModel.model));
                // After the title, updateFileInfo, a whole-table change event on the inner model
                // and updateZipInfo refresh the view from the new archive. enableControls then
                // sets the buttons from its comment, entry count and selection.
                updateZipInfo();

                //  Make these buttons enabled to reflect that we now have an open zip file.
                enableControls();
            }
        }
    }

    private final void showIntroduction()
    {
        // Shows the "Introduction" help topic in a dialog owned by this window.
        new HelpDialog(window, "Introduction", "");
    }
    
    /**
     * Extract the selected files to the temp directory and launch them, either with 
     * Open With or with the platform's viewer for the file.
     */
    private final void launchFile(int[] ri, boolean openWith)
    {
        // All selected entries are extracted into tempDir in one call with the options "-qo", then
        // launched one at a time. ri holds view rows and is converted in place to archive indexes.
        // Without an existing temp directory nothing happens.
        System.out.println("ZCMW-" + instanceId 
                           + ":  launchFile:" 
                           + "  entered with openWith=" + openWith);                                    

        if (!tempDir.exists()) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  printFiles:" 
                               + "  no temp dir defined");                                    
            return;
        }
        
        String tempDirPath = "";
        try {
            // If the canonical path can't be read, tempDirPath stays empty and becomes just a
            // separator below.
            tempDirPath = tempDir.getCanonicalPath();
        } catch (IOException e) {
            //  If we fail this, it will be reported later...
        }

        //  Add final slash to path if we will be putting files into it.
        if (!tempDirPath.endsWith(File.separator)) {
            tempDirPath += File.separator; 
        }

        String fullPath = "";
        String options = "";
        String osName = ZipControl.getOsName();
       
        Runtime rt = Runtime.getRuntime();
                
        //  Location of the OS/2 helper program.
        String osztemp = ZipControl.getInstallDirectory();
        // The helper path is built with a backslash whatever File.separator is, and is only used
        // on OS/2.
        if (!osztemp.endsWith("\\")) {
            osztemp += "\\";
        }
        String thingToRun = osztemp + "zcrunos2file.exe";
            
        //  Generate options string for extract operation.
        options += "-qo";

        int [] ri_t = toModelIndexes(ri);
        zipFile.extract(null, options, ri_t, tempDirPath);
        
        System.out.println("ZCMW-" + instanceId 
                           + ":  launchFile:" 
                           + "  completed unzip.");                                    
        for (int i = 0; i < ri_t.length; i++) {                        

            System.out.println("ZCMW-" + instanceId 
                               + ":  launchFile:" 
                               + "  for loop i=" + i);
            String filename = zipFile.getEntryName(ri_t[i]);
            System.out.println("ZCMW-" + instanceId 
                               + ":  launchFile:" 
                               + "  for loop filename=" + filename);
            
            // Entries whose name is "{dir}" are skipped, so nothing is launched for them.
            if (filename.equals("{dir}")) {
                continue;
            }
            
            String entDir = zipFile.getEntryDirectory(ri_t[i]);
                                                       
            //  The name of the extracted file is the tempDirPath, the entry's 
            //  relative directory path, if any, and then the filename.
                  
            if (entDir.length() == 0) {      
                // The full path is tempDirPath, then the entry's directory with "/" changed to the
                // platform separator, then the name: "/tmp/ZipControlTempDir.1/" + "docs/" +
                // "a.txt".
                fullPath = tempDirPath + filename;
            } else {
                String tempstring = entDir.replace('/', File.separatorChar);
                fullPath = tempDirPath + tempstring + filename;
            }
            
            // Skips any entry whose path resolves outside tempDir: an entry directory of "../"
            // points at the temp folder's parent, so that entry is not launched.
            if (!isInTempDir(fullPath)) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  launchFile:" 
                                   + "  skipping entry outside the temp dir=" + fullPath);
                continue;
            }
            
            if (openWith) {
                openWith(fullPath);
           } else {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  launchFile:" 
                                       + "  SmartView.");                                    
                // On Windows the file goes to rundll32's ShellExec_RunDLL, which opens it with its
                // associated program. The error stream is read in a BackgroundTask while standard
                // output is read here until it closes. A non-zero exit value then tells the user
                // to use Open With.
                if (osName.equals("windows")) {

                    System.out.println("ZCMW-" + instanceId 
                                       + ":  launchFile:" 
                                       + "  SmartView:  os=" + osName);                                    
                    String[] cmdArray = new String[3];
                    cmdArray[0] = "rundll32";
                    cmdArray[1]= "shell32.dll,ShellExec_RunDLL";
                    cmdArray[2] = fullPath;
                    
                    
                    try {
                        System.out.println("ZCMW-" + instanceId 
                                                + ":  launchFile:" 
                                                + "  ready to launch=" + cmdArray[0]);
                        
                        Process distProcess = rt.exec(cmdArray);
                        
                        System.out.println("ZCMW-" + instanceId 
                                                  + ":  launchFile:" 
                                                  + "  launched=" + cmdArray[0]);
                        
                        //  See if the exec generated an error stream that needs to be dumped.
                        final BufferedReader esp = new BufferedReader (new InputStreamReader(distProcess.getErrorStream()));
                        
                        //  Check for error stream output...
                        BackgroundTask esTask = new BackgroundTask() {
                            public final Object doInBackground() {
                                String errString = "";
                                
                                try {
                                    System.out.println("ZCMW-" + instanceId 
                                                       + ":  launchFile:" 
                                                       + "  error stream checker starting");
                                    String line = null;
                                    while ((line = esp.readLine()) != null){
                                        System.out.println("ZCMW-" + instanceId 
                                                           + ":  launchFile:" 
                                                           + "  error:" + line);
                                        errString += line + System.getProperty("line.separator");
                                        try {
                                            Thread.sleep(1);
                                        } catch (InterruptedException ie) {
                                            //  Ignore it.
                                        }
                                    }
                                    System.out.println("ZCMW-" + instanceId 
                                                       + ":  launchFile:" 
                                                       + "  exited error stream checker");
                                } catch (Exception e) {
                                    System.out.println("ZCMW-" + instanceId 
                                                       + ":  launchFile:" 
                                                       + "  trouble with error stream");
                                    e.printStackTrace();
                                }                                    
                                return errString;
                            }
                        };
                        esTask.execute();
                        
                        System.out.println("ZCMW-" + instanceId 
                                                  + ":  launchFile:" 
                                                  + "  stderr checking started");
                            
                        BufferedReader pr = null;
                        pr = new BufferedReader (new InputStreamReader(distProcess.getInputStream()));
                        
                        String line = null;
                        while ((line = pr.readLine()) != null) {
                            //  Discard the output stream, if any...
                        }

                        int exitCode = distProcess.exitValue();

                        System.out.println("ZCMW-" + instanceId 
                                           + ":  launchFile:" 
                                           + "  windows launch error:  " + exitCode);

                        if (exitCode != 0) {
                            JOptionPane.showMessageDialog(window, 
                                                          "Please use 'Open With' to view this file.",
                                                          "Unknown Program Association",
                                                          JOptionPane.WARNING_MESSAGE);  
                        }

                        System.out.println("ZCMW-" + instanceId 
                                           + ":  launchFile:" 
                                           + "  finished launch.");                                    
                    } catch (IOException ioe) {
                        System.out.println("ZCMW-" + instanceId 
                                           + ":  launchFile:" 
                                           + "  IOException.");                                    
                        ioe.printStackTrace();
                    }
                } else if (osName.equals("OS/2")) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  launchFile:" 
                                       + "  SamrtView:  os=" + osName);                                    
                    //  Check that the zcrunos2file.exe helper is present.
                    File os2zip = new File(thingToRun);
                    if (!os2zip.exists()) {
                        JOptionPane.showMessageDialog(window, 
                                                      "A required Zip Control helper file, zcrunos2file.exe, " 
                                                      + "is missing.  " 
                                                      + "Please run InstallZipControl.", 
                                                      "Missing File", 
                                                      JOptionPane.WARNING_MESSAGE);  
                        return;
                    }
                    String[] cmdArray = new String [2];

                    cmdArray[0] = thingToRun;
                    cmdArray[1]= fullPath;                    
 
                    Process p = null;
                    try {
                        // Output from the helper is read to its end and thrown away; IO errors are
                        // only logged.
                        p = rt.exec(cmdArray);

                        BufferedReader pr = new BufferedReader (new InputStreamReader(p.getInputStream()));
                        
                        String line = null;
                        while ((line = pr.readLine()) != null) {
                            //  Discard the output stream, if any...
                        }

                    } catch (IOException ioe) {
                        System.out.println("ZCMW-" + instanceId 
                                           + ":  launchFile:" 
                                           + "  IOException.");                                    
                        ioe.printStackTrace();
                    } 
                } else {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  launchFile:" 
                                       + "  SmartView:  os=other=" + osName);                                    
                    //  Other OS, look up a viewer program by the file's extension.
                    String ext = new String();
                    File file = new File(fullPath);
                    String name = file.getName();

                    int pos = name.lastIndexOf('.');

                    if (pos != -1 && pos != fullPath.length()-1) {
                        ext = name.substring(pos+1);
                        ext = ext.toLowerCase();
                    }

                    //  See if a view/OpenWith program has been specified for this extension.
                    CountedEntry prog = ViewProgramList.findDefault(ext);

                    if (ext.length() != 0
                        && prog != null) {
                        //  A SmartView/OpenWith entry has been specified, launch the specified program...
                        FileLauncher         mcfl = new FileLauncher(new File(fullPath), prog);
                        Thread     t = new Thread(mcfl);
                        t.start();
                    } else {
                        openWith(fullPath);
                    }
                }
            }
        }
    }
        
    /**
     * Check that the given path resolves to a location inside the temp directory.
     */
    private final boolean isInTempDir(String path)
    {
        // Both sides are made canonical, so ".." segments and symbolic links are resolved before
        // comparing. The trailing separator on base stops a sibling such as "ZipControlTempDir.10"
        // from matching a base of "ZipControlTempDir.1". Any IOException counts as outside.
        try {
            String base = tempDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Open the file with a program chosen by the user.
     */
    private final void openWith(String theFilePath)
    {
        System.out.println("ZCMW-" + instanceId 
                           + ":  openWith:" 
                           + "  entered with filename=" + theFilePath);                                    

        String           fileNameWithPath = theFilePath;
        String           osName = ZipControl.getOsName();

        // Windows uses rundll32's OpenAs_RunDLL so the system's own "open with" chooser picks the
        // program. Output is read to its end and the exit value logged; IO errors are only logged.
        if (osName.equals("windows")) {
            //  Call the system-specific 'openas' method...
            Runtime rt = Runtime.getRuntime();
            String[] cmdArray = new String[3];
            cmdArray[0] = "rundll32";
            cmdArray[1]= "shell32.dll,OpenAs_RunDLL";
            cmdArray[2] = fileNameWithPath;
            System.out.println("ZCMW-" + instanceId 
                               + ":  openWith:" 
                               + "  cmdArray=" + cmdArray[0] + "," + cmdArray[1] + "," + 
                                                 cmdArray[2]);
            try {
                Process p = rt.exec(cmdArray);

                BufferedReader pr = new BufferedReader (new InputStreamReader(p.getInputStream()));
                
                String line = null;
                while ((line = pr.readLine()) != null) {
                    //  Discard the output stream, if any...
                }

                int exitCode = p.exitValue();
                
                System.out.println("ZCMW-" + instanceId 
                                   + ":  openWith:" 
                                   + "  windows openWith error:  " + exitCode);                                   

            } catch (IOException ioe) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  openWith:" 
                                   + "  IOException.");                                    
                ioe.printStackTrace();
            }
            
        } else {
            //   A non OpenAs capable system...   
            new OpenWithDialog(getWindow(MainWindow.this), fileNameWithPath);
        }
    }

    /**
     * Recursively delete the directory and its contents.
     * @param adir
     */
    private final void deleteFiles(File adir)
    {
        System.out.println("ZCMW-" + instanceId 
                           + ":  deleteFiles:" 
                           + "  entered");                                    

        // A null or missing directory returns at once. Contents go first because File.delete fails
        // on a non-empty directory: each subdirectory is emptied recursively before the directory
        // itself is deleted last. Failed deletions are not reported.
        File dir = adir;
        String[] fileList = null;
        
        if (dir == null) 
            return;
        if (!dir.exists())
            return;
        fileList = dir.list();

        for (int i = 0; i < fileList.length; i++) {
            File file = new File(dir, fileList[i]);
            if (file.isDirectory()) {
                deleteFiles(file);
            } else if (file.isFile()) {
                //  There isn't much we can do if a single deletion fails...
                file.delete();
            }
        }
        dir.delete();
    }
    
    /**
     * 
     * @param lnf
     */
    public final void setLookAndFeel(String lnf) {
        // An empty name keeps the current look and feel but still refreshes every component of
        // this window and repacks it.
        try {
            if (lnf.length() > 0) {
                UIManager.setLookAndFeel(lnf);
            }
            SwingUtilities.updateComponentTreeUI(window);
            window.pack();
        } catch (Exception e) {
            System.out.println("Setting Look And Feel Failed. LNF=" + lnf);
            e.printStackTrace();
        }
    }

    /**
     * Update the label with the current file's size and modification date.
     */
    private final void updateFileInfo()
    {
        // Shows the size with grouping, the bundle's word for bytes and the modified date, such as
        // "12,345 bytes" followed by the date. With no current file the exception leaves a single
        // space.
        try {
            Date date = null;
            date = new Date(currentFile.lastModified());
            
            fileInfoLabel.setText(new String(numberFormat.format(currentFile.length()) + " " + bundle.getString("bytes") + " " + dateFormat.format(date))); 
        } catch (Exception e) {
            fileInfoLabel.setText(" ");
        }
    }

    /**
     * Update the label with the zip file's total size and entry count.
     */
    private final void updateZipInfo() 
    {
        // Shows the archive's total size and entry count with the bundle's words. With no archive,
        // the null zipFile throws and the label reads zero bytes in zero entries.
        try {
            zipInfoLabel.setText(numberFormat.format(zipFile.getTotalSize()) + " " +
                                 bundle.getString("bytes") + " " +
                                 bundle.getString("in") + " " +
                                 numberFormat.format(zipFile.getEntryCount()) + " " +
                                 bundle.getString("files-dirs"));

        } catch (Exception e) {
            zipInfoLabel.setText("0 " + bundle.getString("bytes") + " " + 
                                 bundle.getString("in") + 
                                 " 0 " + bundle.getString("files-dirs"));
        }
    }

    final String getSelectedDirectory() {
        return dirTree.getSelectedDirectoryPath();
    }

    /**
     * Launch files in the main table for viewing in their smartView or OpenWith'
     * program as required.
     */
    private final void viewFiles()
    {
        // Nothing happens without a selection, and more than five selected rows need a
        // confirmation first. The selected view rows are read before the task starts. The task
        // takes the Open With path when suppressSmartView is set or Settings-Options-SmartView is
        // not exactly "true", and clears the flag on that path.
        boolean proceed = false;

        int selectedRowCount = getFileTable(MainWindow.this).getSelectedRowCount();
        if (selectedRowCount == 0) {
            return;
        }
        
        proceed = true;
        if (selectedRowCount > 5) {
            proceed = false;

            int answer = -1;
            answer =
                JOptionPane.showConfirmDialog(window,
                                              selectedRowCount + " files have been selected for 'View'.  Continue?",
                                              "Multiple Files to View",
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE);
                        
            if (answer == JOptionPane.OK_OPTION) {
                proceed = true;
            }            
        }

        //  Launch in its own thread.
        if (proceed) {
            
            final int[] finalRi = getFileTable(MainWindow.this).getSelectedRows();

            BackgroundTask task = new BackgroundTask() {
                public final Object doInBackground() {
                    //  Launch now, based on SmartView settings.

                    if (getSuppressSmartView(MainWindow.this) 
                       || (Settings.getValue("Settings-Options-SmartView") == null)
                       || (!Settings.getValue("Settings-Options-SmartView")
                           .equals("true"))) {
                        //  OpenWith requested, one way or the other or we don't do SmartView...
                        //  Set to false so it can be enabled later if needed.
                        setSuppressSmartView(MainWindow.this, false);
                        launchFile(finalRi, true);
                    } else {
                        //   SmartView requested.
                        launchFile(finalRi, false);
                    }            
                    
                    return new Integer(0);
                }
            };
            task.execute();            
        }
    }
    
    /**
     * Convert a tree path into a file system path.
     */
    private final String toFilePath(TreePath selPath)
    {
        // Relies on TreePath.toString listing nodes as "[a, b, c]". The "Logical Drives" root is
        // dropped, and a separator is added between parts unless the text already ends with one.
        // "[Logical Drives, C:\, Users, a.zip]" gives "C:\Users\a.zip" on Windows.
        String str = selPath.toString();
        str = str.replace('[',' ');
        str = str.replace(']',' ');
        String [] path = str.split(",");
        str = "";
        if (path.length > 0) {
            for (int i = 0; i < path.length; i++) {
                if (i == 0 && path[i].trim().equals("Logical Drives")) {
                    continue;
                }
                str += path[i].trim();
                if (i != path.length-1 && !str.substring(str.length()-1).equals(File.separator)) {
                    str += File.separator;
                }
            }
        }
        return str;
    }
        
    /**
     *  Determine if our enhanced split pane divider is at the farthest right.
     */
    private final boolean isDividerAtMaximum() {
        // True only when the location is strictly greater than getMaximumDividerLocation; a
        // divider exactly at the maximum does not count.
        if (getSplitPane(MainWindow.this).getDividerLocation() 
           > getSplitPane(MainWindow.this).getMaximumDividerLocation()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     *  Move our enhanced split pane divider to the farthest right.
     */
    private final void moveDividerToRight() {
        // Moves the divider to the split pane's width minus the divider size, so width 800 with a
        // 12-pixel divider gives 788 and the right side gets no width.
        splitPane.setDividerLocation(splitPane.getWidth() 
                                     - splitPane.getDividerSize());
        
    }
    
    
    /**
     *  Determine if our enhanced split pane divider is at the farthest left.
     */
    private final boolean isDividerAtMinimum() {
        // True only when the location is strictly less than getMinimumDividerLocation.
        if (getSplitPane(MainWindow.this).getDividerLocation() 
           < getSplitPane(MainWindow.this).getMinimumDividerLocation()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     *  Move our enhanced split pane divider to the farthest left.
     */
    private final void moveDividerToLeft() {
        // Location 1 leaves the tree side one pixel wide, which counts as "at minimum" whenever
        // getMinimumDividerLocation is above 1.
        splitPane.setDividerLocation(1);
    }
    
    /**
     * Check whether the clipboard holds a possible license key so that 
     * the paste button can be enabled automatically.
     */
    final boolean isClipboardPossiblyValid(){
        // Reads the clipboard by the same rules as the Paste button; only the string flavor result
        // is trimmed. Returns true only for exactly 60 characters of digits and uppercase A-F.
        // clipboardTimer calls it every second while running, and each call writes log lines.
        boolean clipboardValid = false;
                    
        Toolkit        toolkit = Toolkit.getDefaultToolkit();
        Clipboard      systemClipboard = toolkit.getSystemClipboard();
        Transferable   transferableContent = systemClipboard.getContents(systemClipboard);
    
        String sClip = "";
        try {
            sClip = transferableContent.getTransferData(DataFlavor.stringFlavor).toString();
            sClip = sClip.trim();
            System.out.println("ZCMW-" + instanceId 
                               + ":  isClipboardPossiblyValid:" 
                               + "  String text length=" + sClip.length());                                    
        } catch (UnsupportedFlavorException ufe) {
            sClip = "";
            DataFlavor [] textFlavor = transferableContent.getTransferDataFlavors(); 
            Reader thisReader = null;
            System.out.println("ZCMW-" + instanceId 
                               + ":  isClipboardPossiblyValid:" 
                               + "  textFlavor.length=" + textFlavor.length);                                  
            for ( int i=0; i<textFlavor.length; i++ ) {
                try {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  isClipboardPossiblyValid:" 
                                       + "  flavor=" + textFlavor[i].getHumanPresentableName());                                    
                    thisReader = textFlavor[i].getReaderForText(transferableContent); 
                    break;
                } catch (Exception e2) {
                    //  Ignore and move on.
                }
            }
            System.out.println("ZCMW-" + instanceId 
                               + ":  isClipboardPossiblyValid:" 
                               + "  ready to check for non-null Reader.");                                  
            if (thisReader != null ) {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  isClipboardPossiblyValid:" 
                                   + "  got a Reader for text.");                                    
                StringBuffer buffer = new StringBuffer();
                int i = 0;
            
                int zero = 0;
                int comma = 0x2c;
            
                try {
                    i =  thisReader.read();

                    while (i != -1) {
                        if (i == zero)  i = comma;
                    
                        buffer.append((char)i);
                        i =  thisReader.read();
                    }
                } catch (IOException e3) {
                    System.out.println("ZCMW-" + instanceId 
                                       + ":  isClipboardPossiblyValid:" 
                                       + "  IOException.");                                    
                    e3.printStackTrace();
                }
                System.out.println("ZCMW-" + instanceId 
                                   + ":  isClipboardPossiblyValid:" 
                                   + "  buffer length=" + buffer.length());
                sClip = buffer.toString();
            }
        } catch (IOException e) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  isClipboardPossiblyValid:" 
                               + "  IOException.");                                    
            e.printStackTrace();
        }
        
        if (sClip != null) {
            if ( sClip.length() > 0 ){
                System.out.println("ZCMW-" + instanceId 
                                   + ":  isClipboardPossiblyValid:" 
                                   + "  len=" + sClip.length());                                    
                //  Check against the license key format.
                if (sClip.matches("[A-F0-9]{60}")) {
                    clipboardValid = true;
                }    else
                    clipboardValid = false;
            }
        }
        
        return clipboardValid;
    }
    
    private final void exitProgram() {
        // Closes through closeWindow. A NullPointerException, as when this runs before
        // createComponents has made statusField, is caught and logged instead of propagating.
        try {
            closeWindow();
        } catch (NullPointerException npe) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  initializeComponents:" 
                               + "  exitButton:  null pointer exception, exiting" 
                               + npe.toString());
        }
    }

    /**
      *  General entry point for actions sent to this window.
      */
    final void handleAction(String action)
    {
        // Only the "CloseAll" action does anything; any other string is logged on entry and
        // ignored.
        System.out.println("ZCMW-" + instanceId 
                           + ":  listenerAction:" 
                           + "  entered.");

        //  Now deal with the passed action.
        if (action.equals("CloseAll")) {
            System.out.println("ZCMW-" + instanceId 
                               + ":  listenerAction:" 
                               + "  received a CloseAll.");
            closeWindow();                                       
        }
    }
    
    /**
     * Save the window settings if this is the only window, then delete the temp files 
     * and dispose of the window in the background.
     */
    private final void closeWindow()
    {
        // Hides the window first. Only when ZipControl counts one window does it store the
        // position, the table and split sizes and the divider state. Temp cleanup, listener
        // removal, instance removal and dispose then run in that order inside a BackgroundTask,
        // with the window disabled meanwhile.
        System.out.println("ZCMW-" + instanceId 
                           + ":  closeWindow:  entered.");                                    

        statusField.setText("Exiting...");

        this.setVisible(false);
        
        if (ZipControl.getWindowCount() == 1) {
            //  Prefs back to disk.
            Settings.setValue("MainWindowX",Integer.toString(window.getX()));
            Settings.setValue("MainWindowY",Integer.toString(window.getY()));
            Settings.setValue("MainContainerWidth",Integer.toString(tableScroll.getWidth()));
            Settings.setValue("MainContainerHeight",Integer.toString(tableScroll.getHeight()));
            Settings.setValue("MainWindowWidth", Integer.toString(splitPane.getWidth()));
            Settings.setValue("MainWindowHeight", Integer.toString(splitPane.getHeight()));

            //  Check to see if divider was min at time of exit.
            int dl = splitPane.getDividerLocation();

            // A divider more than 20 pixels from the left and more than 25 from the right edge is
            // a normal position; it is saved and MainWindowDividerMaxMin is cleared. Otherwise the
            // raw position goes to MaxMin and the normal location setting is kept. With width 800,
            // 300 is normal, while 10 and 790 are not.
            if ((dl > 20) 
                && (dl < (splitPane.getWidth() - 25))
                ) {
                Settings.setValue("MainWindowDividerLocation", Integer.toString(dl));
                Settings.setValue("MainWindowDividerMaxMin", "");
            } else {
                Settings.setValue("MainWindowDividerMaxMin", Integer.toString(dl));
            }
        }

        statusField.setText("Deleting temp files...");
        
        //  Disable this window while the temp files are deleted.
        this.setEnabled(false);
        
        BackgroundTask task = new BackgroundTask() {
            public final Object doInBackground() {
                System.out.println("ZCMW-" + instanceId 
                                   + ":  closeWindow:  calling delete");                                    
                // The temp directory is deleted before this frame leaves ServerCommands and
                // ZipControl's instance list and before it is disposed.
                deleteFiles(getTempDir(MainWindow.this));
                                    
                ServerCommands.removeListener(getWindow(MainWindow.this));
                    
                ZipControl.removeInstance(getInstanceId(MainWindow.this));                                    
                    
                System.out.println("ZCMW-" + instanceId 
                                   + ":  closeWindow:  complete.");                                    

                MainWindow.this.dispose();
                return new Integer(0);
            }
            
            public final void done() {
            }
        };
        task.execute();        
    }

    /**
     * Static accessors such as this one give the anonymous classes above, and any other holder of
     * a MainWindow, access to private members. The set variants store the value and return it
     * unchanged.
     */
    static final MainWindow getWindow(MainWindow mw) {
        return mw.window;
    }

    static final JTable getFileTable(MainWindow mw) {
        return mw.fileTable;
    }

    static final JPanel getKeyPanel(MainWindow mw) {
        return mw.keyEntryPanel;
    }

    static final JPanel getAgreementPanel(MainWindow mw) {
        return mw.agreementPanel;
    }

    static final DragTree getDirTree(MainWindow mw) {
        return mw.dirTree;
    }

    static final String getFilePath(MainWindow mw, TreePath path) {
        return mw.toFilePath(path);
    }

    static final boolean getDividerAtMaximum(MainWindow mw) {
        return mw.isDividerAtMaximum();
    }

    static final void moveDividerToLeft(MainWindow mw) {
        mw.moveDividerToLeft();
    }

    static final JPanel getTrialPanel(MainWindow mw) {
        return mw.trialPanel;
    }

    static final JButton getInfoButton(MainWindow mw) {
        return mw.infoButton;
    }

    static final void enableControlsOf(MainWindow mw) {
        mw.enableControls();
    }

    static final String getPassedFiles(MainWindow mw) {
        return mw.passedFiles;
    }

    static final void exitProgram(MainWindow mw) {
        mw.exitProgram();
    }

    static final JButton getPasteButton(MainWindow mw) {
        return mw.pasteButton;
    }

    static final JTextField getLicensedToField(MainWindow mw) {
        return mw.licensedToField;
    }

    static final JTextField getLicenseKeyField(MainWindow mw) {
        return mw.licenseKeyField;
    }

    static final Timer getClipboardTimer(MainWindow mw) {
        return mw.clipboardTimer;
    }

    static final String getInstanceId(MainWindow mw) {
        return mw.instanceId;
    }

    static final JSplitPane getSplitPane(MainWindow mw) {
        return mw.splitPane;
    }

    static final boolean isDividerAtMinimum(MainWindow mw) {
        return mw.isDividerAtMinimum();
    }

    /**
     * Stores the position that F7 later restores through getSavedDividerLocation.
     */
    static final int setSavedDividerLocation(MainWindow mw, int location) {
        mw.dividerLocation = location;
        return location;
    }

    static final void moveDividerToRight(MainWindow mw) {
        mw.moveDividerToRight();
    }

    static final int getSavedDividerLocation(MainWindow mw) {
        return mw.dividerLocation;
    }

    static final int getPopupRow(MainWindow mw) {
        return mw.popupRow;
    }

    static final void launchFile(MainWindow mw, int[] ri, boolean openWith) {
        mw.launchFile(ri, openWith);
    }

    static final void viewFiles(MainWindow mw) {
        mw.viewFiles();
    }

    static final int setPopupRow(MainWindow mw, int row) {
        mw.popupRow = row;
        return row;
    }

    static final JPopupMenu getPopupMenu(MainWindow mw) {
        return mw.popupMenu;
    }

    static final void showIntroduction(MainWindow mw) {
        mw.showIntroduction();
    }

    static final void createNewFile(MainWindow mw) {
        mw.createAndOpenNewFile();
    }

    static final ZipArchive getZipFile(MainWindow mw) {
        return mw.zipFile;
    }

    static final File getCurrentFile(MainWindow mw) {
        return mw.currentFile;
    }

    static final ResourceBundle getBundle(MainWindow mw) {
        return mw.bundle;
    }

    /**
     * Same in-place conversion as the private method: the passed array itself is rewritten and
     * returned.
     */
    static final int[] toModelIndexes(MainWindow mw, int[] rows) {
        return mw.toModelIndexes(rows);
    }

    static final JButton getSelectAllButton(MainWindow mw) {
        return mw.selectAllButton;
    }

    /**
     * The Open With button sets this to true, and the view task sets it back to false when it
     * takes the Open With path.
     */
    static final boolean setSuppressSmartView(MainWindow mw, boolean suppress) {
        mw.suppressSmartView = suppress;
        return suppress;
    }

    static final JButton getViewButton(MainWindow mw) {
        return mw.viewButton;
    }

    static final File setCurrentFile(MainWindow mw, File file) {
        mw.currentFile = file;
        return file;
    }

    static final JButton getSearchButton(MainWindow mw) {
        return mw.searchButton;
    }

    static final JTextField getStatusField(MainWindow mw) {
        return mw.statusField;
    }

    static final NumberFormat getNumberFormat(MainWindow mw) {
        return mw.numberFormat;
    }

    static final boolean getSuppressSmartView(MainWindow mw) {
        return mw.suppressSmartView;
    }

    static final File getTempDir(MainWindow mw) {
        return mw.tempDir;
    }

    static final void deleteFiles(MainWindow mw, File dir) {
        mw.deleteFiles(dir);
    }

    static final DateFormat getDateFormat(MainWindow mw) {
        return mw.dateFormat;
    }

    static final NumberFormat getPercentFormat(MainWindow mw) {
        return mw.percentFormat;
    }
    
    /**
     * Shows a String cell value, using the table's selection colors when selected and its normal
     * colors otherwise. setOpaque(true) is needed because a JLabel does not paint its background
     * by default.
     */
    final class StringCellRenderer extends JLabel implements TableCellRenderer {
        public StringCellRenderer() {
            super();
            setOpaque(true);
        }
        public final Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
            String aValue = null;
            aValue = (String)value;
            setText(aValue);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        
            return this;
        }
    }

    final class FloatCellRenderer extends JLabel implements TableCellRenderer {
        public FloatCellRenderer() {
            super();
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        public final Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
            String aValue = null;
            Float fformat = null;
            fformat = (Float)value;
            // The value must be a Float; percentFormat shows the fraction as a percentage, so 0.75
            // reads "75%" in an English locale, right-aligned.
            aValue = percentFormat.format(fformat);
            setText(aValue);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        
            return this;
        }
    }

    final class LongCellRenderer extends JLabel implements TableCellRenderer {
        public LongCellRenderer() {
            super();
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        public final Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
            String aValue = null;
            Long lf = null;
            lf = (Long)value;
            // The value must be a Long; numberFormat adds grouping, so 1234567 reads "1,234,567"
            // in an English locale, right-aligned.
            aValue = numberFormat.format(lf);
            setText(aValue);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        
            return this;
        }
    }

    final class DateCellRenderer extends JLabel implements TableCellRenderer {
        public DateCellRenderer() {
            super();
            setOpaque(true);
        }
        public final Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
            String aValue = null;
            Date dformat = null;
            dformat = (Date)value;
            // The value must be a Date, shown as a medium date and short time in the program
            // locale.
            aValue = dateFormat.format(dformat);
            setText(aValue);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        
            return this;
        }
    }

}
