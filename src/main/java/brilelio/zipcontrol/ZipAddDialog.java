/*
 * A modal Swing dialog that collects files and directories into a three-column table of name, flag
 * string and working directory. Rows come from the embedded chooser's Select button, from drag and
 * drop, or from the clipboard on a mouse release. Each addFiles call builds one flag string from
 * the option boxes and the compression slider at that moment, so options only affect files added
 * after they are set. The OK button marks the dialog started and runs a BackgroundJob, and
 * prepareAndZip hands each run of rows sharing flags and directory to ZipArchive.addFiles. Closing
 * saves the window position and table size in Settings, and the constructor reads them back to
 * place the next dialog.
 */
package brilelio.zipcontrol;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

final class ZipAddDialog extends JDialog
{
	/**
	 * labelDirectory shows the relative directory chosen with setRelativeButton and is cleared
	 * again when addFiles forgets that directory.
	 */
	private transient JLabel labelFile = new JLabel(), labelDate = new JLabel(),
	labelRelative = new JLabel(), labelDirectory = new JLabel(),
	labelDirectoryName = new JLabel(), labelSelectBefore = new JLabel(),
	labelCompression = new JLabel(), labelFaster = new JLabel(),
	labelOptimal = new JLabel(), labelSelected = new JLabel();

	/**
	 * When selected, prepareAndZip asks for a password and appends it with -P to the flags of
	 * every row before grouping.
	 */
	private transient JCheckBox encryptCheckBox = new JCheckBox();
	private transient JTextField dateField = new JTextField(8);

	private transient JComboBox comboBox = new JComboBox();

	/**
	 * Horizontal slider from 1 to 9 starting at 6; addFiles appends its value as a single digit to
	 * each new row's flag string.
	 */
	private transient JSlider compressionSlider = new JSlider(0, 1, 9, 6);

	/**
	 * The size of this scroll pane, not of the dialog, is what closeWindow saves and the
	 * constructor restores as its preferred size.
	 */
	private transient JScrollPane tableScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private transient JScrollPane listScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
	dirScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private transient JTextField filesField = new JTextField(),
	dirField = new JTextField(),
	directoryField = new JTextField();

	private transient JRadioButton allFilesRadio = new JRadioButton(),
	noFilesRadio = new JRadioButton();

	/**
	 * Each selected box adds one letter to the flag string that addFiles builds for the rows added
	 * next.
	 */
	private transient JCheckBox
	storePathsCheckBox = new JCheckBox(),
	storePathDirCheckBox = new JCheckBox(),
	subdirsCheckBox = new JCheckBox(),
	freshenCheckBox = new JCheckBox(),
	updateCheckBox = new JCheckBox(),
	systemCheckBox = new JCheckBox(),
	growCheckBox = new JCheckBox(),
	latestCheckBox = new JCheckBox(),
	afterCheckBox = new JCheckBox();

	private transient JButton
	okButton = new JButton(),
	deleteButton = new JButton(),
	commentsButton = new JButton(),
	cancelButton = new JButton();

	private transient ButtonGroup allOrNoneGroup = new ButtonGroup();
	private transient JButton
	selectFilesButton = new JButton(),
	setRelativeButton = new JButton();
	private transient JList dirList = new JList(), fileList = new JList(), fileTableList = new JList();
	private transient JPanel
	mainPanel = new JPanel(new GridBagLayout()),
	buttonPanel = new JPanel(new GridBagLayout()),
	optionsPanel = new JPanel(new GridBagLayout()),
	checkboxPanel = new JPanel(new GridBagLayout());
	/**
	 * Created in the constructor because its anonymous model reads the entries array of this
	 * instance.
	 */
	private transient JTable fileTable = null;
	/**
	 * These popup items hide or show the flags column (1) and the paths column (2).
	 */
	private transient JCheckBoxMenuItem showFlagsItem, showPathsItem;
	private transient JPopupMenu popupMenu = new JPopupMenu();

	private transient ResourceBundle messages = ZipControl.getResourceBundle();
	private Insets insets = new Insets(3, 3, 3, 3);
	private GridBagConstraints constraints;

	/**
	 * Three parallel arrays of equal length: entries[0] holds file names, entries[1] flag strings
	 * and entries[2] working directories, one row per index. They stay null until the first
	 * addFiles call, and the table model treats that as zero rows.
	 */
	private transient String[][] entries = new String[3][];
	/**
	 * Embedded in the options panel rather than shown as a dialog; its current directory is the
	 * base from which addFiles derives working directories.
	 */
	private transient JFileChooser fileChooser = new JFileChooser();

	/**
	 * Null until setRelativeButton sets it; while set and paths are stored, the part of the
	 * current directory below it is kept in each file name.
	 */
	private File relativeDir = null;

	private ZipArchive runner;

	/**
	 * Set by the OK action; Cancel calls archive.cancel only once this is true.
	 */
	private transient boolean started = false;
	/**
	 * While true, prepareAndZip skips all remaining rows.
	 */
	private transient boolean aborted = false;

	/**
	 * savedFlagWidth and savedPathWidth keep a column's width while it is hidden so showing it
	 * restores that width; flagColumnWidth keeps the flags column's original maximum width.
	 */
	private int savedFlagWidth = 50, flagColumnWidth = 50, savedPathWidth = 50;
	/**
	 * Lets the anonymous listeners refer to the dialog, since this inside them means the listener.
	 */
	private ZipAddDialog self;
	/**
	 * Lower-cased OS name; "win" or "os/2" enables the system-files option and its S flag, and
	 * "linux" adds the y flag.
	 */
	private String osName = null;

	/**Builds the modal Add dialog, restores its saved location and table size
	 * and shows it.
	 *
	 * @param parent MainWindow, the parent frame which created this dialog
	 * @param archive ZipArchive, the archive that performs the add operation
	 *
	 */
	ZipAddDialog(MainWindow parent, ZipArchive archive)
	{
		// Modal, so the setVisible(true) at the end of the constructor blocks until the dialog is
		// hidden.
		super(parent, true);
		setTitle(ZipControl.getAppTitle() + " - " + messages.getString("zip-add"));
		self = this;
		runner = archive;
		setResizable(true);
		// Closing the window is routed through the Cancel button in windowClosing, so a started
		// job is cancelled and the settings are saved the same way.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		osName = ZipControl.getOsName().toLowerCase();
		setBackground(SystemColor.control);
		setForeground(SystemColor.controlText);

		// Enlarges the dialog back to its minimum size in each dimension that went below it; with
		// a 400x300 minimum, a drag to 350x320 becomes setSize(400, 320).
		addComponentListener(new ComponentAdapter()
		{
			public final void componentResized(ComponentEvent e)
			{
				Dimension size = getMinimumSize();
				Dimension dialogSize = getSize();
				int dialogWidth = ((dialogSize.width < size.width) ? size.width : dialogSize.width);
				int dialogHeight = ((dialogSize.height < size.height) ? size.height : dialogSize.height);
				if (dialogWidth != dialogSize.width || dialogHeight != dialogSize.height)
					setSize(dialogWidth, dialogHeight);
			}
		});

		addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent event)
			{
				cancelButton.doClick();
			}
		});

		// F1 anywhere in the window opens the help page for the Add topic.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				new HelpDialog(self, "Add", "");
			}
		},
		KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);


		// Escape behaves exactly like pressing Cancel.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
			cancelButton.doClick();
			}
		},
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Enter behaves like pressing OK.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public final void actionPerformed(ActionEvent event)
			{
				okButton.doClick();
			}
		},
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Read-only model with three headerless columns whose values come straight from
		// entries[col][row].
		fileTable = new JTable(new AbstractTableModel()
		{
			public final int getRowCount()
			{
				try
				{
					// Before the first add entries[0] is null, so the exception makes the table
					// report zero rows.
					return entries[0].length;
				}
				catch (Exception e)
				{
					return 0;
				}

			}

			public final int getColumnCount()
			{
				return 3;
			}

			public final String getColumnName(int col)
			{
				return "";
			}

			public final Class getColumnClass(int col)
			{
				// Uses row 0 even on an empty table, where getValueAt falls back to the string
				// "0", so the column class is String in both cases.
				return getValueAt(0, col).getClass();
			}

			public final Object getValueAt(int row, int col)
			{
				try
				{
					return entries[col][row];
				}
				catch (Exception e)
				{
					System.out.println("ZCAW:  getvalueat failed" + col);
					return "0";
				}

			}
		})
		{
			// Stretches the table to the viewport's height whenever its rows are shorter than the
			// viewport, so the blank area below the last row still belongs to the table and
			// receives its mouse events and drops.
			public final boolean getScrollableTracksViewportHeight()
			{
				Component viewport = getParent();
				if (viewport instanceof JViewport)
				{
					if (viewport.getHeight() > getPreferredSize().height)
						return true;
					else
						return false;
				}
				else
					return false;
			}
		};


		// TableColumn's default maximum width is kept so showing the column again can lift the
		// zero maximum set when it was hidden.
		flagColumnWidth = fileTable.getColumnModel().getColumn(1).getMaxWidth();
		showFlagsItem = new JCheckBoxMenuItem("Show flags");
		showFlagsItem.setSelected(true);
		showFlagsItem.addItemListener(new ItemListener()
		{
			public final void itemStateChanged(ItemEvent event)
			{
				if (showFlagsItem.isSelected())
				{
					fileTable.getColumnModel().getColumn(1).setMaxWidth(flagColumnWidth);
					fileTable.getColumnModel().getColumn(1).setPreferredWidth(savedFlagWidth);
					System.out.println("ZCAW:  adding Column");
				}
				else
				{
					// The current width is saved before hiding; setting the minimum and maximum to
					// zero keeps the user from dragging the hidden column open again.
					savedFlagWidth = fileTable.getColumnModel().getColumn(1).getWidth();
					fileTable.getColumnModel().getColumn(1).setMinWidth(0);
					fileTable.getColumnModel().getColumn(1).setMaxWidth(0);
					fileTable.getColumnModel().getColumn(1).setWidth(0);
					System.out.println("ZCAW:  removing Column");
				}
			}
		});

		popupMenu.add(showFlagsItem);

		// Local captured by the listener below, playing the same part for the paths column that
		// flagColumnWidth plays for the flags column.
		int pathColumnWidth = fileTable.getColumnModel().getColumn(2).getMaxWidth();
		showPathsItem = new JCheckBoxMenuItem("Show paths");
		showPathsItem.setSelected(true);
		showPathsItem.addItemListener(new ItemListener()
		{
			public final void itemStateChanged(ItemEvent event)
			{
				if (showPathsItem.isSelected())
				{
					fileTable.getColumnModel().getColumn(2).setMaxWidth(pathColumnWidth);
					fileTable.getColumnModel().getColumn(2).setPreferredWidth(savedPathWidth);
					System.out.println("ZCAW:  adding Column");
				}
				else
				{
					savedPathWidth = fileTable.getColumnModel().getColumn(2).getWidth();
					fileTable.getColumnModel().getColumn(2).setMinWidth(0);
					fileTable.getColumnModel().getColumn(2).setMaxWidth(0);
					fileTable.getColumnModel().getColumn(2).setWidth(0);
					System.out.println("ZCAW:  removing Column");
				}
			}
		});

		popupMenu.add(showPathsItem);


		// Dragging out of the table offers a copy; the same handler also accepts drops and the
		// clipboard pastes sent by the mouse listener.
		fileTable.setDragEnabled(true);
		fileTable.setTransferHandler(new TransferHandler()
		{
			public final int getSourceActions(JComponent component)
			{
				return TransferHandler.COPY;
			}
			// Accepts a transfer if any of its flavors is a Java file list or any text type.
			public final boolean canImport(JComponent component, DataFlavor flavors[])
			{
				for (int i = 0; i < flavors.length; ++i)
				{
					if (flavors[i].isFlavorJavaFileListType() || flavors[i].isFlavorTextType())
					{
						return true;
					}
				}
				return false;
			}

			public final boolean importData(JComponent component, Transferable transferable)
			{
				try
				{
					String temp = "";
					try
					{
						// A file list becomes its List.toString form, such as "[/a/x, /a/y]"; the
						// brackets are stripped and the string is split at commas below.
						temp = transferable.getTransferData(DataFlavor.javaFileListFlavor).toString().trim();

					}
					catch (UnsupportedFlavorException ufe)
					{
						// no file list, read the first flavor that offers text
						DataFlavor[] flavors = transferable.getTransferDataFlavors();
						Reader reader = null;
						int t2;
						for (t2 = 0; t2 < flavors.length; t2++)
							try
							{
								// Keeps the reader from the first flavor that can supply one;
								// flavors that fail are skipped.
								reader = flavors[t2].getReaderForText(transferable);
								break;
							}
							catch (Exception fe)
							{}


						if (reader != null)
						{
							StringBuffer buffer = new StringBuffer();
							while ((t2 = reader.read()) != -1)
							{
								// NUL separators are turned into commas so they split like a comma
								// list; for example "a\0b\0" becomes "a,b," and then "a,b" once
								// the trailing comma is dropped.
								if (t2 == 0)
									t2 = ',';
								buffer.append((char) t2);
							}
							System.out.println("ZCAW:  ZCTH:  t buffer=" + buffer);
							temp = buffer.toString();

							if (temp.endsWith(","))
								temp = temp.substring(0, temp.length() - 1);
						}
					}

					if (temp.trim().length() > 0)
					{
						// Removes the brackets left by List.toString.
						if (temp.startsWith("["))
							temp = temp.substring(1);

						if (temp.endsWith("]"))
							temp = temp.substring(0, temp.length() - 1);

						int members = 0, count = 0;

						// Counts commas to size the File array; "/a/x, /a/y" has one comma and
						// therefore two members.
						for (int index = temp.indexOf(",", 0); index != -1; index++, index = temp.indexOf(",", index + 1))
						{
							members++;
						}

						if (temp.length() > 0)
							members += 1;

						File[] list = new File[members];
						int base = 0;

						for (int index = temp.indexOf(",", base); index != -1; index = temp.indexOf(",", base))
						{
							String t = temp.substring(base, index).trim();
							// strip the "file://localhost" prefix
							if (t.startsWith("file://localhost"))
								t = t.substring("file://localhost".length());

							list[count++] = new File(t);

							base = index + 1;
						}

						// The text after the last comma, or the whole text when there is no comma,
						// is the final member.
						String t = temp.substring(base, temp.length()).trim();
						// strip the "file://localhost" prefix
						if (t.startsWith("file://localhost"))
							t = t.substring("file://localhost".length());

						list[count++] = new File(t);

						// Only the first path is checked; if it does not exist the drop is refused
						// by returning false and nothing is added.
						if (list[0].exists())
						{
							System.out.println("ZCAW:  ZCATH:  got fileList, members=" + list.length);
							addFiles(list, "drop");
						}
						else
							return false;
					}
					// Blank text is accepted as a successful import that adds nothing.
					return true;
				}
				catch (IOException ioe)
				{
					System.out.println("ZCAW:  ZCAddTransferHandler:  IO Exception.");
					new ErrorDialog(null, false, "ZCAddWindow", "ZCAddTransferHandler", "IO exception.", ioe);
					// I/O and other failures are reported in a non-modal ErrorDialog, and the
					// import still returns true.
					return true;
				}
				catch (Exception e)
				{
					System.out.println("ZCAW:  ZCAddTransferHandler:  Unexpected Exception. " + e.toString());
					new ErrorDialog(null, false, "ZCAddWindow", "ZCAddTransferHandler", "Unexpected exception.  " + e.toString(), e);
					return true;
				}
			}
		});

		// On every mouse release over the table, any file list or text on the system clipboard is
		// imported through the table's own transfer handler, just as if it had been dropped.
		MouseAdapter m = new MouseAdapter()
		{
			public final void mouseReleased(MouseEvent e)
			{
				Toolkit tk = Toolkit.getDefaultToolkit();
				Clipboard cb = tk.getSystemClipboard();
				Transferable transferable = cb.getContents(cb);

				if (transferable != null)
				{
					DataFlavor[] flavors = transferable.getTransferDataFlavors();
					for (int i = 0; i < flavors.length; i++)
					{
						if (flavors[i].isFlavorJavaFileListType() || flavors[i].isFlavorTextType())
						{
							TransferHandler handler = fileTable.getTransferHandler();
							handler.importData(fileTable, transferable);
							break;
						}
					}
				}
			}
		};

		fileTable.addMouseListener(m);

		// Checks both press and release because platforms differ over which of the two events is
		// the popup trigger.
		fileTable.addMouseListener(new MouseAdapter()
		{
			public final void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public final void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			public final void showPopup(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		ListSelectionModel rowSM = fileTable.getSelectionModel();
		// Delete is enabled only while at least one table row is selected; intermediate adjusting
		// events are ignored.
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
			public final void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();

				if (lsm.isSelectionEmpty())
				{
					deleteButton.setEnabled(false);
				}
				else
				{
					deleteButton.setEnabled(true);
				}
			}
		});




		// The chooser has no approve or cancel buttons, so its selection is taken only when Select
		// Files is pressed; several files and directories may be selected together.
		fileChooser.setDragEnabled(true);
		fileChooser.setControlButtonsAreShown(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMinimumSize(fileChooser.getPreferredSize());

		fileList.addListSelectionListener(new ListSelectionListener()
		{
			public final void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting()) return;
				if (fileList.isSelectionEmpty())
				{
					deleteButton.setEnabled(false);
				}
				else
				{
					deleteButton.setEnabled(true);
				}
			}
		});


		// One tick and one label per level from 1 to 9, and the knob snaps to whole levels.
		compressionSlider.setMajorTickSpacing(1);
		compressionSlider.setPaintTicks(true);
		compressionSlider.setPaintLabels(true);
		compressionSlider.setSnapToTicks(true);
		compressionSlider.setMinimumSize(compressionSlider.getPreferredSize());


		tableScroll.setViewportView(fileTable);
		// This preferred size is replaced by the saved size before the dialog is packed.
		tableScroll.setPreferredSize(new Dimension(200, 300));
		tableScroll.setMinimumSize(new Dimension(200, 300));

		labelFile.setText(messages.getString("zip-file"));

		labelDate.setText(messages.getString("zip-yymmdd"));

		labelRelative.setText(messages.getString("zip-relative"));
		labelDirectory.setText("");

		labelDirectoryName.setText(messages.getString("zip-directory"));

		labelSelectBefore.setText(messages.getString("zip-select-before"));
		labelCompression.setText(messages.getString("zip-compression"));
		labelFaster.setText(messages.getString("zip-faster"));
		labelOptimal.setText(messages.getString("zip-optimal"));
		labelSelected.setText(messages.getString("zip-selected"));

		allFilesRadio.setText(messages.getString("zip-all-files"));
		allFilesRadio.setMnemonic(messages.getString("zip-all-files-m").charAt(0));

		allFilesRadio.setEnabled(true);

		noFilesRadio.setText(messages.getString("zip-no-files"));
		noFilesRadio.setMnemonic(messages.getString("zip-no-files-m").charAt(0));
		noFilesRadio.setEnabled(true);

		allOrNoneGroup.add(allFilesRadio);
		allOrNoneGroup.add(noFilesRadio);

		// Selects "all files" as the starting choice of the group.
		allFilesRadio.doClick();

		encryptCheckBox.setText("Encrypt");

		storePathsCheckBox.setText(messages.getString("zip-store-paths") + "    **Note: Make 'options' selections prior to Selecting Files/Dirs.");
		storePathsCheckBox.setMnemonic(messages.getString("zip-store-paths-m").charAt(0));
		storePathsCheckBox.setEnabled(true);

		// A saved option is restored only when its value is exactly "true"; a missing or different
		// value leaves the box cleared.
		String getSaved = null;
		if ((getSaved = Settings.getValue("Settings-Zip-Store-Paths")) != null && getSaved.equals("true"))
			storePathsCheckBox.setSelected(true);

		storePathDirCheckBox.setText(messages.getString("zip-store-path-dir"));
		storePathDirCheckBox.setMnemonic(messages.getString("zip-store-path-dir-m").charAt(0));
		storePathDirCheckBox.setEnabled(false);

		if ((getSaved = Settings.getValue("Settings-Zip-Store-Path-Dir")) != null && getSaved.equals("true"))
			storePathDirCheckBox.setSelected(true);

		subdirsCheckBox.setText(messages.getString("zip-subdirs"));
		subdirsCheckBox.setMnemonic(messages.getString("zip-subdirs-m").charAt(0));

		if ((getSaved = Settings.getValue("Settings-Zip-Subdirs")) != null && getSaved.equals("true"))
			subdirsCheckBox.setSelected(true);

		freshenCheckBox.setText(messages.getString("zip-freshen"));
		freshenCheckBox.setMnemonic(messages.getString("zip-freshen-m").charAt(0));

		// Clicking freshen clears update and the update box's listener does the reverse, so user
		// clicks leave at most one of the two selected.
		freshenCheckBox.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				updateCheckBox.setSelected(false);
			}
		}
		);

		if ((getSaved = Settings.getValue("Settings-Zip-Freshen")) != null && getSaved.equals("true"))
			freshenCheckBox.setSelected(true);

		updateCheckBox.setText(messages.getString("zip-update"));
		updateCheckBox.setMnemonic(messages.getString("zip-update-m").charAt(0));

		updateCheckBox.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				freshenCheckBox.setSelected(false);
			}
		}
		);

		if ((getSaved = Settings.getValue("Settings-Zip-Update")) != null && getSaved.equals("true"))
			updateCheckBox.setSelected(true);

		systemCheckBox.setText(messages.getString("zip-system"));
		systemCheckBox.setMnemonic(messages.getString("zip-system-m").charAt(0));

		if ((getSaved = Settings.getValue("Settings-Zip-System")) != null && getSaved.equals("true"))
			systemCheckBox.setSelected(true);
		// The system-files box is only enabled when the OS name contains "win" or "os/2"; addFiles
		// checks the OS again before adding S.
		if (osName.indexOf("win") != -1 || osName.indexOf("os/2") != -1)
			systemCheckBox.setEnabled(true);
		else
			systemCheckBox.setEnabled(false);

		growCheckBox.setText(messages.getString("zip-grow"));
		growCheckBox.setMnemonic(messages.getString("zip-grow-m").charAt(0));

		if ((getSaved = Settings.getValue("Settings-Zip-Grow")) != null && getSaved.equals("true"))
			growCheckBox.setSelected(true);

		latestCheckBox.setText(messages.getString("zip-latest"));
		latestCheckBox.setMnemonic(messages.getString("zip-latest-m").charAt(0));

		if ((getSaved = Settings.getValue("Settings-Zip-Latest")) != null && getSaved.equals("true"))
			latestCheckBox.setSelected(true);

		afterCheckBox.setText(messages.getString("zip-after"));
		afterCheckBox.setMnemonic(messages.getString("zip-after-m").charAt(0));
		afterCheckBox.setEnabled(false);

		dateField.setEnabled(false);
		dateField.setMinimumSize(dateField.getPreferredSize());


		okButton.setText(messages.getString("ok"));
		okButton.setMnemonic(messages.getString("ok-m").charAt(0));
		// OK stays disabled until addFiles has produced at least one row.
		okButton.setEnabled(false);

		okButton.addActionListener(new EntriesDialogAction(archive, self));

		deleteButton.setText(messages.getString("zip-delete"));
		deleteButton.setMnemonic(messages.getString("zip-delete-m").charAt(0));
		deleteButton.setEnabled(false);

		deleteButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// temp ends up holding the current row arrays themselves, and entries gets new
				// arrays shorter by the number of selected rows.
				String[][] temp = new String[3][entries[0].length];

				for (int i = 0; i < 3; i++)
					temp[i] = entries[i];

				int[] selections = fileTable.getSelectedRows();

				entries[0] = new String[temp[0].length - selections.length];
				entries[1] = new String[temp[0].length - selections.length];
				entries[2] = new String[temp[0].length - selections.length];
				int s = 0, n = 0;

				// Walks the old rows and the selected indices together, which works because
				// getSelectedRows returns indices in ascending order; with five rows and {1, 3}
				// selected, rows 0, 2 and 4 are kept and the new length is 3.
				for (int i = 0; i < temp[0].length; i++)
				{
					if (s < selections.length)
					{
						if (i == selections[s])
						{
							System.out.println("ZCAW:  deleting");
							s++;
						}
						else
						{
							entries[0][n] = temp[0][i];
							entries[1][n] = temp[1][i];
							entries[2][n] = temp[2][i];
							System.out.println("ZCAW:  keeping" + entries[0][n]);
							n++;
						}
					}
					else
					{
						entries[0][n] = temp[0][i];
						entries[1][n] = temp[1][i];
						entries[2][n] = temp[2][i];
						n++;
					}
				}

				// Disables OK when no row is left, then signals a full change so the table redraws
				// from the new arrays.
				if (entries[0].length == 0)
					okButton.setEnabled(false);
				((AbstractTableModel) fileTable.getModel()).fireTableChanged(new TableModelEvent((AbstractTableModel) fileTable.getModel()));
			}
		});

		commentsButton.setText(messages.getString("zip-comments"));
		commentsButton.setMnemonic(messages.getString("zip-comments-m").charAt(0));
		commentsButton.setEnabled(false);

		cancelButton.setText(messages.getString("cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// The archive is told to cancel only once OK has started a job; the dialog is
				// closed and its settings saved either way.
				if (started)
					archive.cancel();

				closeWindow();
			}
		});

		selectFilesButton.setText(messages.getString("zip-select-files"));
		selectFilesButton.setMnemonic(messages.getString("zip-select-files-m").charAt(0));
		selectFilesButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// Takes whatever is currently selected in the embedded chooser.
				File[] temp = fileChooser.getSelectedFiles();
				System.out.println("ZCAW:  selectFiles:  length=" + temp.length);

				if (temp.length > 0)
				{
					System.out.println("ZCAW:  selectFiles:  temp[0]=" + temp[0]);
					System.out.println("ZCAW:  selectFiles:  curdir=" + fileChooser.getCurrentDirectory().getAbsolutePath());
					// inside a shell folder the files are added one at a time
					if (fileChooser.getCurrentDirectory().getAbsolutePath().endsWith("ShellFolder: "))
						for (int i = 0; i < temp.length; i++)
						{
							File[] t = new File[1];
							t[0] = temp[i];
							System.out.println("ZCAW:  selectFiles:  t=" + t[0]);
							addFiles(t, "button");
						}
					else
						addFiles(temp, "button");
				}
			}
		});

		setRelativeButton.setText(messages.getString("zip-set-relative"));
		setRelativeButton.setMnemonic(messages.getString("zip-set-relative-m").charAt(0));
		setRelativeButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// Sets the chooser's current directory as the base for relative paths and shows
				// its full path in the dialog.
				relativeDir = fileChooser.getCurrentDirectory();
				labelDirectory.setText(relativeDir.getAbsolutePath());
			}
		});

		// The buttons span two grid rows so the two radio buttons can stack in single rows beside
		// them.
		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0);
		constraints.insets.top = 0;
		constraints.insets.bottom = 0;
		constraints.gridheight++;

		buttonPanel.add(okButton, constraints);
		constraints.gridx++;
		buttonPanel.add(deleteButton, constraints);
		constraints.gridx++;
		buttonPanel.add(commentsButton, constraints);
		constraints.gridx++;
		buttonPanel.add(cancelButton, constraints);
		constraints.gridx++;
		buttonPanel.add(selectFilesButton, constraints);
		constraints.gridx++;
		buttonPanel.add(setRelativeButton, constraints);


		constraints.gridx++;
		constraints.gridheight--;
		constraints.ipady = 0;
		buttonPanel.add(noFilesRadio, constraints);
		constraints.gridy++;
		buttonPanel.add(allFilesRadio, constraints);

		// The encrypt box and the "selected" label share the top row; the table spans both columns
		// below and takes all extra space.
		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0);
		checkboxPanel.add(encryptCheckBox, constraints);
		constraints.gridx--;
		constraints.anchor = GridBagConstraints.WEST;
		checkboxPanel.add(labelSelected, constraints);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy++;
		constraints.gridwidth++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		checkboxPanel.add(tableScroll, constraints);


		// The options panel places the path, subdirectory, freshen/update and system boxes on the
		// left, the compression labels and slider on the right, and the chooser in the widest span
		// at the bottom.
		constraints = new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
		constraints.gridwidth++;
		optionsPanel.add(storePathsCheckBox, constraints);
		constraints.gridy++;
		optionsPanel.add(storePathDirCheckBox, constraints);
		constraints.gridx += 2;
		constraints.anchor = GridBagConstraints.CENTER;
		optionsPanel.add(labelCompression, constraints);

		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth--;
		constraints.gridx++;
		constraints.gridy++;
		optionsPanel.add(labelOptimal, constraints);

		constraints.gridx--;
		constraints.anchor = GridBagConstraints.WEST;
		optionsPanel.add(labelFaster, constraints);

		constraints.gridwidth++;

		constraints.gridx -= 2;

		optionsPanel.add(subdirsCheckBox, constraints);
		constraints.gridy++;
		constraints.gridwidth--;
		optionsPanel.add(freshenCheckBox, constraints);
		constraints.gridx++;
		optionsPanel.add(updateCheckBox, constraints);

		constraints.gridx++;
		constraints.gridwidth++;

		constraints.gridheight++;

		constraints.anchor = GridBagConstraints.CENTER;
		optionsPanel.add(compressionSlider, constraints);

		constraints.gridx -= 2;
		constraints.gridy++;
		constraints.gridheight--;
		constraints.anchor = GridBagConstraints.WEST;

		optionsPanel.add(systemCheckBox, constraints);
		constraints.gridy++;
		optionsPanel.add(growCheckBox, constraints);
		constraints.gridy++;
		optionsPanel.add(latestCheckBox, constraints);

		constraints.gridx += 2;
		optionsPanel.add(labelRelative, constraints);

		constraints.gridy++;
		optionsPanel.add(labelDirectory, constraints);

		constraints.gridx -= 2;
		constraints.gridwidth--;
		optionsPanel.add(afterCheckBox, constraints);

		constraints.gridx++;
		optionsPanel.add(dateField, constraints);
		constraints.gridx--;

		constraints.gridy++;
		constraints.gridwidth += 3;
		optionsPanel.add(fileChooser, constraints);


		// The table panel takes all extra space when the window grows, the options panel keeps its
		// size to the right, and the button panel runs along the bottom across both.
		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, insets, 0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		mainPanel.add(checkboxPanel, constraints);

		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.WEST;
		mainPanel.add(optionsPanel, constraints);
		constraints.gridx--;
		constraints.gridy++;
		constraints.gridwidth++;
		mainPanel.add(buttonPanel, constraints);

		getContentPane().add("Center", mainPanel);

		String currentWindowX = Settings.getValue("AddWindowX");
		String currentWindowY = Settings.getValue("AddWindowY");
		String currentWidth = Settings.getValue("AddContainerWidth");
		String currentHeight = Settings.getValue("AddContainerHeight");

		// A missing or negative position falls back to 70; a missing size, or one larger than the
		// screen, falls back to 300 by 200.
		if (currentWindowX == null || Integer.parseInt(currentWindowX) < 0)
			currentWindowX = "70";
		if (currentWindowY == null || Integer.parseInt(currentWindowY) < 0)
			currentWindowY = "70";

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (currentWidth == null || Integer.parseInt(currentWidth) > screenSize.width)
			currentWidth = "300";
		if (currentHeight == null || Integer.parseInt(currentHeight) > screenSize.height)
			currentHeight = "200";

		setResizable(true);
		tableScroll.setPreferredSize(new Dimension(Integer.parseInt(currentWidth), Integer.parseInt(currentHeight)));

		Dimension size = getPreferredSize();

		int x = Integer.parseInt(currentWindowX);
		int y = Integer.parseInt(currentWindowY);
		// Keeps the dialog at least 50 pixels from the right and bottom edges and at least 25 from
		// the left and top; on a 1280-wide screen with a 900-wide dialog, a saved x of 500 becomes
		// 330.
		if (x + size.width > screenSize.width - 50)
			x = screenSize.width - size.width - 50;
		if (x < 25)
			x = 25;
		if (y + size.height > screenSize.height - 50)
			y = screenSize.height - size.height - 50;
		if (y < 25)
			y = 25;

		setLocation(new Point(x, y));
		// pack resizes the dialog but keeps the location set just before it.
		pack();
		// Because the dialog is modal, this call returns only after closeWindow has hidden it.
		setVisible(true);
	}



	/**Shows the password dialog and returns the password it holds.
	 *
	 * @return String password entered by the user
	 */
	private final String readPassword()
	{
		// The password field is read as soon as the PasswordDialog constructor returns, so that
		// dialog has to have collected its input by then.
		PasswordDialog m = new PasswordDialog(this);
		System.out.println("ZCAW:  Formatting and returning password");
		return m.password;
	}

	/**Hides the dialog, saves its location and the table size, and disposes it.
	 */
	private final void closeWindow()
	{
		// Saves the table scroll pane's size rather than the dialog's, matching what the
		// constructor restores.
		setVisible(false);
		Settings.setValue("AddWindowX", Integer.toString(self.getX()));
		Settings.setValue("AddWindowY", Integer.toString(self.getY()));
		Settings.setValue("AddContainerWidth", Integer.toString(tableScroll.getWidth()));
		Settings.setValue("AddContainerHeight", Integer.toString(tableScroll.getHeight()));
		dispose();
	}



	/**Groups the selected entries by flags and working directory and passes
	 * each group to the archive runner.  When encryption is selected, the
	 * password read from the user is appended to the flags.
	 *
	 * @param entries String[][] of files, flags and working directories
	 * @param password String passed on to the archive runner with each group
	 */
	public final void prepareAndZip(String[][] entries, String password)
	{
		System.out.println("ZCAW:  prepareForAndCallZip:  entered");
		String tempPassword = "";
		if (encryptCheckBox.isSelected())
			tempPassword = readPassword().trim();

		// An empty or blank password adds nothing; otherwise flags such as "-q6j" become "-q6j -P
		// pw" on every row.
		if (tempPassword.length() > 0)
			for (int i = 0; i < entries[0].length; i++)
				entries[1][i] += " -P " + tempPassword;  // - encrypt using specified password

		// Needs at least one row; OK is enabled only after rows exist.
		String currentFlags = entries[1][0];
		String currentDir = entries[2][0];

		// Reused for every group and sized to the total row count; slots beyond the current group
		// are set to empty strings before each call.
		String[] currentFiles = new String[entries[0].length];

		int lastIndex = 0;
		int index = 0;

		for (int i = 0; i < entries[0].length; i++)
		{
			if (!aborted)
			{

				// The row continues the current group, which runs from lastIndex to index.
				if (entries[1][i].equals(currentFlags) && entries[2][i].equals(currentDir))
				{
					index = i;
					// The last row closes its group, which is handed to the runner.
					if (i == entries[0].length - 1)
					{
						for (int k = 0; k <= index - lastIndex; k++)
							currentFiles[k] = entries[0][k + lastIndex];

						if (index - lastIndex < currentFiles.length - 1)
							for (int k = index - lastIndex + 1; k < currentFiles.length; k++)
								currentFiles[k] = "";

						runner.addFiles(password, currentFiles, currentFlags, currentDir, this, true);
					}
				}
				else
				{
					// A change of flags or directory hands over the finished group from lastIndex
					// to index and starts a new one at this row. With flags A, A, B, rows 0 and 1
					// go first as ["f0", "f1", ""], then row 2 alone as ["f2", "", ""].
					for (int k = 0; k <= index - lastIndex; k++)
						currentFiles[k] = entries[0][k + lastIndex];

					if (index - lastIndex < currentFiles.length - 1)
						for (int k = index - lastIndex + 1; k < currentFiles.length; k++)
							currentFiles[k] = "";

					runner.addFiles(password, currentFiles, currentFlags, currentDir, this, true);
					lastIndex = index = i;

					currentFlags = entries[1][i];
					currentDir = entries[2][i];
					// the last entry starts a group of its own
					if (i == entries[0].length - 1)
					{
						for (int k = 0; k <= index - lastIndex; k++)
							currentFiles[k] = entries[0][k + lastIndex];

						if (index - lastIndex < currentFiles.length - 1)
							for (int k = index - lastIndex + 1; k < currentFiles.length; k++)
								currentFiles[k] = "";

						runner.addFiles(password, currentFiles, currentFlags, currentDir, this, true);
					}
				}
			}
		}
	}

	/**
	 * Turns chosen or dropped files into rows using the current options and appends them after the
	 * existing rows. A source of "drop" marks files that may lie outside the chooser's directory.
	 */
	private final void addFiles(File[] files, String source)
	{
		// Working directories for the new rows are derived from this directory.
		File curdir = fileChooser.getCurrentDirectory();

		// Dropped files outside the chooser's directory use the first file's parent instead;
		// dropping /tmp/a.txt while the chooser shows /home/u/docs makes curdir /tmp for every
		// dropped file.
		if (source.equals("drop") && !files[0].getAbsoluteFile().toPath().startsWith(curdir.getAbsoluteFile().toPath()))
			curdir = files[0].getParentFile();

		// A relative directory that does not contain the current directory is forgotten, so the
		// branch below runs in either case.
		if (relativeDir != null && !curdir.getAbsoluteFile().toPath().startsWith(relativeDir.getAbsoluteFile().toPath()))
		{
			relativeDir = null;
			labelDirectory.setText("");
		}

		String relativepathString = "";
		String[] newFiles;
		int h = 0;

		// each directory also gets a "dir/*" entry when subdirectories are not recursed
		if (allFilesRadio.isSelected() && !subdirsCheckBox.isSelected())
			for (int i = 0; i < files.length; i++)
				if (files[i].getName().length() > 0 && files[i].isDirectory())
					h++;

		newFiles = new String[files.length + h];

		// Letters are added in a fixed order; freshen and subdirectories on, level 6, paths off,
		// on Linux gives "-qfr6jy".
		String currentFlags = "-q";
		String[] existingFlags = entries[1];
		String[] currentFiles = entries[0];
		String[] existingDirs = entries[2];
		int currentLength = 0;

		// Before the first add entries[0] is null and there are no existing rows to keep.
		if (entries[0] != null)
			currentLength = currentFiles.length;

		if (freshenCheckBox.isSelected())
			currentFlags += "f";

		if (updateCheckBox.isSelected())
			currentFlags += "u";

		if (systemCheckBox.isSelected() && (osName.indexOf("os/2") != -1 || osName.indexOf("win") != -1))
			currentFlags += "S";

		if (subdirsCheckBox.isSelected())
			currentFlags += "r";

		if (latestCheckBox.isSelected())
			currentFlags += "o";

		currentFlags += compressionSlider.getValue();

		if (!storePathsCheckBox.isSelected())
			currentFlags += "j";

		if (osName.indexOf("linux") != -1)
			currentFlags += "y";

		if (relativeDir == null || curdir.getAbsoluteFile().toPath().startsWith(relativeDir.getAbsoluteFile().toPath()))
		{
			String workingDirectoryString;

			if (relativeDir != null && storePathsCheckBox.isSelected() && relativeDir != curdir)
			{
				// With relativeDir /home/u and curdir /home/u/docs/src this yields "/docs/src" as
				// the path prefix and "/home/u" as the working directory.
				relativepathString = curdir.getAbsolutePath().substring(relativeDir.getAbsolutePath().length());
				System.out.println("ZCAW:  relativepathString=" + relativepathString);

				workingDirectoryString = curdir.getAbsolutePath().substring(0, relativeDir.getAbsolutePath().length());
				System.out.println("ZCAW:  workingDirectoryString=" + workingDirectoryString);
			}
			else
			{
				workingDirectoryString = curdir.getAbsolutePath();
				System.out.println("ZCAW:  else workingDirectoryString=" + workingDirectoryString);
			}

			int c = 0;
			for (int i = 0; i < files.length; i++)
			{
				if (!relativepathString.equals("") && storePathsCheckBox.isSelected())
				{
					// The name becomes, for example, "/docs/src/file.txt"; the leading separator
					// is removed below.
					newFiles[c] = relativepathString + File.separator + files[i].getName();
					System.out.println("ZCAW:  i,newFiles[j]=" + c + "," + newFiles[c]);
				}
				else
				{
					newFiles[c] = files[i].getName();
					System.out.println("ZCAW:  else i,newFiles[j]=" + c + "," + newFiles[c]);
				}
				// A filesystem root has an empty name and becomes "*", which also keeps the
				// one-character substring below within range.
				if (newFiles[c].length() == 0)
					newFiles[c] = "*";

				// for shell folders, use the file's path as the working directory
				if (workingDirectoryString.endsWith("ShellFolder: "))
					workingDirectoryString = files[i].getAbsolutePath();

				// Removes one leading separator so the stored name stays relative to the working
				// directory, as in "docs/src/file.txt".
				if (newFiles[c].substring(0, 1).equals(File.separator))
				{
					newFiles[c] = newFiles[c].substring(1);
					System.out.println("ZCAW:  if modified:  i,newFiles[j]=" + c + "," + newFiles[c]);
				}

				if (files[i].getName().length() > 0 && allFilesRadio.isSelected() && !subdirsCheckBox.isSelected() && files[i].isDirectory())
				{
					newFiles[c + 1] = newFiles[c];
					if (!newFiles[c + 1].endsWith(File.separator))
						newFiles[c + 1] += File.separator;

					newFiles[c + 1] += "*";
					c++;
				}
				c++;
			}

			// Existing rows keep their own flags and directories; every new row shares this call's
			// flag string and working directory.
			String[][] finalSelection = new String[3][currentLength + newFiles.length];
			int count = 0;
			for (int i = 0; i < currentLength; i++)
			{
				finalSelection[0][count] = currentFiles[i];
				finalSelection[1][count] = existingFlags[i];
				finalSelection[2][count] = existingDirs[i];
				count++;
			}

			for (int i = 0; i < newFiles.length; i++)
			{
				finalSelection[0][count] = newFiles[i];
				finalSelection[1][count] = currentFlags;
				finalSelection[2][count] = workingDirectoryString;
				count++;
			}
			entries[0] = finalSelection[0];
			entries[1] = finalSelection[1];
			entries[2] = finalSelection[2];
			((AbstractTableModel) fileTable.getModel()).fireTableChanged(new TableModelEvent((AbstractTableModel) fileTable.getModel()));
			System.out.println("ZCAW:  finalSelection[1][0]=" + finalSelection[1][0]);
			System.out.println("ZCAW:  finalSelection[2][0]=" + finalSelection[2][0]);
		}
		// OK is enabled whenever at least one row exists.
		if (entries[0].length > 0)
			okButton.setEnabled(true);
	}
	/**
	 * Returns the dialog's own array, not a copy, so changes made through it show up in the table.
	 */
	static final String[][] getEntries(ZipAddDialog dialog)
	{
		return dialog.entries;
	}

	/**
	 * Lets code outside the dialog close it with the same saving of settings as Cancel.
	 */
	static final void closeDialog(ZipAddDialog dialog)
	{
		dialog.closeWindow();
	}

	/**The OK button: zips the rows in the background through BackgroundJob.
	 */
	static final class EntriesDialogAction implements ActionListener
	{
		/**
		 * The archive and dialog given to the constructor, handed on to BackgroundJob through the
		 * static accessors below.
		 */
		private final ZipArchive runner;
		private final ZipAddDialog dialog;

		EntriesDialogAction(ZipArchive archive, ZipAddDialog self)
		{
			runner = archive;
			dialog = self;
		}

		public final void actionPerformed(ActionEvent e)
		{
			// Set before the job starts so a Cancel during the run calls archive.cancel.
			dialog.started = true;
			// The job receives this action and gets the dialog and the archive back through
			// getDialog and getRunner.
			BackgroundJob b = new BackgroundJob(this);

			b.execute();
		}

		static final ZipAddDialog getDialog(EntriesDialogAction action)
		{
			return action.dialog;
		}

		static final ZipArchive getRunner(EntriesDialogAction action)
		{
			return action.runner;
		}
	}
}
