/*
 * Shows a resizable dialog that lists zip files found under chosen directories and lets the user
 * open or delete them. The results list is shared state. SearchButtonListener clears it,
 * searchFiles fills it recursively, deleteSelectedAction removes from it and an inner table model
 * reads it, and each change is followed by a table-changed event on that inner model. A
 * SortedTableModel wraps the inner model for the JTable, so row numbers from the table are view
 * rows and columns are found through convertColumnIndexToView. The window position and result-pane
 * size are read from Settings when the dialog is built and written back by saveAndClose, which
 * Cancel, Escape and the close box all reach.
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

final class SearchDialog extends JDialog {
   private transient Locale locale = null;
   /**
    * Sorting wrapper shown by the table; its model field is the inner model that every change
    * event is fired on.
    */
   private transient SortedTableModel resultsModel = null;
   private transient DateFormat dateFormat = null;
   private transient Container contentPane = null;
   private transient JPanel buttonPanel = null;
   private transient JTable resultsTable = null;
   private transient JScrollPane resultsScroll = null;
   private transient JLabel headingLabel = null;
   private transient JLabel countLabel = null;
   private transient JButton searchButton = null;
   private transient JButton openButton = null;
   private transient JButton deleteButton = null;
   private transient JButton cancelButton = null;
   private transient JButton helpButton = null;
   /**
    * Self reference set in the constructor and used as the parent of the chooser, the confirmation
    * and message boxes, and the help dialog.
    */
   private transient SearchDialog searchDialog = null;
   private transient ResourceBundle messages = null;
   /**
    * SearchResult hits in the order they were found, the only data source of the table; row i of
    * the inner model is element i.
    */
   private transient ArrayList results = new ArrayList();

   /**
    * mod is passed to JDialog as its modality; initGUI ends with setVisible(true), so for a modal
    * dialog the constructor returns only after the dialog closes.
    */
   SearchDialog(JFrame par, boolean mod) {
      super(par, ZipControl.getAppTitle(), mod);
      System.out.println("ZCSFAW:  constructor:  entered.");
      this.searchDialog = this;
      this.initGUI();
   }

   private final void initGUI() {
      System.out.println("ZCSFAW:  initGUI:  entered.");
      // Closing goes through the window listener below, which clicks Cancel, so the geometry is
      // saved before dispose.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      // Keeps the dialog at least its minimum size, one side at a time; with a minimum of 400x150,
      // a drag to 300x200 is reset to 400x200.
      this.addComponentListener(new ComponentAdapter() {
         public final void componentResized(ComponentEvent event) {
            Dimension minimumSize = SearchDialog.this.getMinimumSize();
            Dimension size = SearchDialog.this.getSize();
            int width = size.width < minimumSize.width ? minimumSize.width : size.width;
            int height = size.height < minimumSize.height ? minimumSize.height : size.height;
            if (width != size.width || height != size.height) {
               SearchDialog.this.setSize(width, height);
            }

         }
      });
      // Enter anywhere in the dialog starts a search. Escape below cancels.
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.searchButton.doClick();
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.cancelButton.doClick();
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.addWindowListener(new WindowAdapter() {
         public final void windowClosing(WindowEvent event) {
            SearchDialog.this.cancelButton.doClick();
         }
      });
      // The bundle must be loaded before any label, button or column name below is created,
      // because all of them read it.
      this.messages = ZipControl.getResourceBundle();
      this.setTitle(ZipControl.getAppTitle() + " - " + this.messages.getString("search-title"));
      this.contentPane = this.getContentPane();
      this.contentPane.setLayout(new GridBagLayout());
      this.buttonPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridheight = 1;
      constraints.gridwidth = 1;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      // This one constraints object is reused for every add, so each field changed later must be
      // reset by hand.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.headingLabel = new JLabel(this.messages.getString("search-heading"));
      this.countLabel = new JLabel(this.messages.getString("search-listbox-heading"));
      this.resultsScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      this.resultsModel = new SortedTableModel(new AbstractTableModel() {
         // Headers are fixed when the model is built, in the order file name, date, path, and the
         // case numbers in getValueAt must follow this order.
         String[] columnNames = new String[]{SearchDialog.this.messages.getString("filename"), SearchDialog.this.messages.getString("date"), SearchDialog.this.messages.getString("path")};

         public final int getRowCount() {
            // Any failure while counting reports zero rows instead of reaching the table.
            try {
               return SearchDialog.this.results.size();
            } catch (Exception e) {
               return 0;
            }
         }

         public final int getColumnCount() {
            return this.columnNames.length;
         }

         public final String getColumnName(int column) {
            return this.columnNames[column];
         }

         // The class comes from row 0 and picks the renderer: Date for the date column, String for
         // the others. With no results getValueAt falls into its catch and returns "0", so every
         // column then reports String.
         public final Class getColumnClass(int column) {
            return this.getValueAt(0, column).getClass();
         }

         // Reads the hit at the inner-model row; an unknown column gives "error", and a failed
         // lookup, such as a row past the end of the list, gives "0".
         public final Object getValueAt(int row, int column) {
            try {
               switch(column) {
               case 0:
                  return ((SearchResult)SearchDialog.this.results.get(row)).name;
               case 1:
                  return ((SearchResult)SearchDialog.this.results.get(row)).date;
               case 2:
                  return ((SearchResult)SearchDialog.this.results.get(row)).path;
               default:
                  return "error";
               }
            } catch (Exception e) {
               System.out.println("ZCSFAW:  modelfortable:  getvalueat failed");
               return "0";
            }
         }
      });
      // Stretches the table to fill the viewport while its rows are shorter than the visible area,
      // and lets it scroll once they are taller.
      this.resultsTable = new JTable(this.resultsModel) {
         public final boolean getScrollableTracksViewportHeight() {
            Component parent;
            if (!((parent = this.getParent()) instanceof JViewport)) {
               return false;
            } else {
               return parent.getHeight() > this.getPreferredSize().height;
            }
         }
      };
      this.resultsModel.installSortListener(this.resultsTable);
      this.resultsScroll.setViewportView(this.resultsTable);
      // Provisional size, replaced below by the saved or default geometry.
      this.resultsScroll.setPreferredSize(new Dimension(500, 200));
      this.resultsTable.setShowGrid(false);
      this.locale = ZipControl.getLocale();
      // Medium date with short time in the application locale, used by DateCellRenderer.
      this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, this.locale);
      // Renderers are chosen by column class.
      this.resultsTable.setDefaultRenderer(Date.class, new SearchDialog.DateCellRenderer());
      // File name and path are both Strings, so both go through this renderer, though it marks
      // duplicates only in the file name column.
      this.resultsTable.setDefaultRenderer(String.class, new SearchDialog.DuplicateHighlightRenderer());
      this.resultsTable.setRowSelectionAllowed(true);
      this.resultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public final void valueChanged(ListSelectionEvent event) {
            // Waits for the last event of a selection gesture, so the buttons are updated once per
            // change.
            if (event.getValueIsAdjusting()) {
               return;
            }

            SearchDialog.this.updateButtons();
         }
      });
      this.resultsTable.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent event) {
            // A double click acts on the whole current selection through the same path as the Open
            // button.
            if (event.getClickCount() == 2) {
               SearchDialog.this.openSelectedAction();
            }

         }
      });
      this.getRootPane().registerKeyboardAction(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.showHelp();
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      this.searchButton = new JButton(this.messages.getString("search"));
      this.searchButton.setMnemonic(this.messages.getString("search-search-m").charAt(0));
      // This listener runs the chooser and starts the background search.
      this.searchButton.addActionListener(new SearchButtonListener(this));
      this.openButton = new JButton(this.messages.getString("search-open"));
      this.openButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.openSelectedAction();
         }
      });
      this.openButton.setMnemonic(this.messages.getString("search-open-m").charAt(0));
      this.deleteButton = new JButton(this.messages.getString("search-delete"));
      this.deleteButton.setMnemonic(this.messages.getString("search-delete-m").charAt(0));
      this.deleteButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.deleteSelectedAction();
            // Shows the remaining count in the default-locale number format, for example "1,234 "
            // plus the heading in an English locale; an empty list leaves the heading alone.
            if (SearchDialog.this.results.size() > 0) {
               SearchDialog.this.countLabel.setText(NumberFormat.getInstance().format(SearchDialog.this.results.size()) + " " + SearchDialog.this.messages.getString("search-listbox-heading"));
            } else {
               SearchDialog.this.countLabel.setText(SearchDialog.this.messages.getString("search-listbox-heading"));
            }

         }
      });
      this.cancelButton = new JButton(this.messages.getString("cancel"));
      this.cancelButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.saveAndClose();
         }
      });
      this.helpButton = new JButton(this.messages.getString("help"));
      this.helpButton.setMnemonic(this.messages.getString("help-m").charAt(0));
      this.helpButton.setToolTipText(this.messages.getString("fly-help"));
      this.helpButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            SearchDialog.this.showHelp();
         }
      });
      // The heading and count label span all 6 columns. Only the scroll pane gets weight 1 and fill
      // BOTH, so it takes all extra space when resized.
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.gridwidth = 6;
      this.contentPane.add(this.headingLabel, constraints);
      ++constraints.gridy;
      constraints.anchor = GridBagConstraints.WEST;
      this.contentPane.add(this.countLabel, constraints);
      ++constraints.gridy;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      this.contentPane.add(this.resultsScroll, constraints);
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      ++constraints.gridy;
      this.contentPane.add(this.buttonPanel, constraints);
      // The same constraints now lay out the button row inside buttonPanel, starting again at cell
      // 0,0 with one-cell width and keeping the WEST anchor.
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      this.buttonPanel.add(this.searchButton, constraints);
      ++constraints.gridx;
      this.buttonPanel.add(this.openButton, constraints);
      ++constraints.gridx;
      this.buttonPanel.add(this.deleteButton, constraints);
      ++constraints.gridx;
      this.buttonPanel.add(this.cancelButton, constraints);
      ++constraints.gridx;
      this.buttonPanel.add(this.helpButton, constraints);
      // No row is selected yet, so only Search starts enabled.
      this.updateButtons();
      // Saved values are decimal strings. A missing or negative position falls back to 70, and a
      // missing size or one wider or taller than the screen falls back to 500 by 200.
      String windowX = Settings.getValue("SearchWindowX");
      String windowY = Settings.getValue("SearchWindowY");
      String containerWidth = Settings.getValue("SearchContainerWidth");
      String containerHeight = Settings.getValue("SearchContainerHeight");
      if (windowX == null || Integer.parseInt(windowX) < 0) {
         windowX = "70";
      }

      if (windowY == null || Integer.parseInt(windowY) < 0) {
         windowY = "70";
      }

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (containerWidth == null || Integer.parseInt(containerWidth) > screenSize.width) {
         containerWidth = "500";
      }

      if (containerHeight == null || Integer.parseInt(containerHeight) > screenSize.height) {
         containerHeight = "200";
      }

      this.setResizable(true);
      // The saved size applies to the scroll pane, not the window, matching what saveAndClose
      // records.
      this.resultsScroll.setPreferredSize(new Dimension(Integer.parseInt(containerWidth), Integer.parseInt(containerHeight)));
      Dimension preferredSize = this.getPreferredSize();
      int x = Integer.parseInt(windowX);
      int y = Integer.parseInt(windowY);
      // Keeps a 50-pixel gap at the right and bottom and at least 25 pixels at the left and top,
      // and the 25 wins when the window is too big. For example, screen width 1920, preferred
      // width 600 and saved x 1500 give 2100 > 1870, so x becomes 1270.
      if (x + preferredSize.width > screenSize.width - 50) {
         x = screenSize.width - preferredSize.width - 50;
      }

      if (x < 25) {
         x = 25;
      }

      if (y + preferredSize.height > screenSize.height - 50) {
         y = screenSize.height - preferredSize.height - 50;
      }

      if (y < 25) {
         y = 25;
      }

      this.setLocation(new Point(x, y));
      // pack sizes the dialog to its preferred size and keeps the location just set.
      this.pack();
      this.setVisible(true);
   }

   /**
    * Called before a search starts; Cancel and Help stay usable.
    */
   final void disableButtons() {
      this.searchButton.setEnabled(false);
      this.openButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
   }

   /**
    * Search is always enabled again, and Open and Delete follow whether any row is selected.
    */
   final void updateButtons() {
      this.searchButton.setEnabled(true);
      if (this.resultsTable.getSelectedRowCount() > 0) {
         this.openButton.setEnabled(true);
         this.deleteButton.setEnabled(true);
      } else {
         this.openButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
      }

   }

   /**
    * Treats a path as a link when resolving only its parent gives a different file than resolving
    * the whole path. For example, /home/u/link pointing to /data resolves fully to /data but to
    * /home/u/link through its parent, so the result is true. A path that is already canonical
    * returns false at once, and any IOException counts as a link, so searchFiles skips that path.
    */
   final boolean isSymbolicLink(File file) {
      try {
         File canonicalFile = file.getCanonicalFile();
         if (file.equals(canonicalFile)) {
            return false;
         } else {
            File canonicalParent = file.getParentFile().getCanonicalFile();
            File resolved = new File(canonicalParent, file.getName());
            if (!resolved.equals(canonicalFile)) {
               return true;
            } else {
               return false;
            }
         }
      } catch (IOException e) {
         return true;
      }
   }

   /**
    * Opens the help topic "Search"; both the Help button and F1 end here.
    */
   private final void showHelp() {
      new HelpDialog(this.searchDialog, "Search", "");
   }

   /**
    * Depth-first walk. Each directory that is not a link is shown in the progress label and its
    * children are scanned in listing order. Null or empty input, or a null progress dialog,
    * returns without doing anything.
    */
   final void searchFiles(File[] dirs, ProgressDialog progress) {
      if (dirs != null && dirs.length != 0) {
         if (progress == null) {
            return;
         }

         File[] dirList = dirs;

         for(int i = 0; i < dirList.length; ++i) {
            File dir = dirList[i];
            if (!this.isSymbolicLink(dir)) {
               progress.messageLabel.setText(dir.getAbsolutePath());
               File[] children;
               // listFiles gives null for an unreadable directory or an I/O error, so such a
               // directory adds nothing.
               if ((children = dir.listFiles()) != null && children.length > 0) {
                  for(int j = 0; j < children.length; ++j) {
                     // A readable subdirectory is walked completely by a recursive call before the
                     // next sibling. Other readable entries are hits when the lowercased name ends
                     // in .zip, so "Backup.ZIP" matches.
                     if (children[j].isDirectory() && children[j].canRead()) {
                        this.searchFiles(new File[]{children[j]}, progress);
                     } else if (children[j].canRead() && children[j].getName().toLowerCase().endsWith(".zip")) {
                        // Stores the bare name, the parent directory path and the last-modified
                        // time, then fires a full table change so the list grows while the search
                        // runs.
                        this.results.add(new SearchResult(this, children[j].getName(), children[j].getParent(), new Date(children[j].lastModified())));
                        ((AbstractTableModel)this.resultsModel.model).fireTableChanged(new TableModelEvent((AbstractTableModel)this.resultsModel.model));
                     }
                  }
               }
            }
         }

         return;
      }
   }

   /**
    * No selection does nothing. More than 5 rows asks first, and anything but Yes aborts.
    */
   private final void openSelectedAction() {
      int selectedCount;
      if ((selectedCount = this.resultsTable.getSelectedRowCount()) < 1) {
         return;
      } else {
         if (selectedCount > 5) {
            if (JOptionPane.showConfirmDialog(this.searchDialog, selectedCount + " files have been selected for 'Open'.  Continue?", "Multiple Files to Open", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
               return;
            }
         }

         // Rows are view rows, so values are read through the table, with the model columns mapped
         // to their view positions; this keeps working after sorting or column moves.
         int[] selectedRows = this.resultsTable.getSelectedRows();
         String[] fullPaths = new String[selectedRows.length];

         for(int i = 0; i < selectedRows.length; ++i) {
            fullPaths[i] = this.resultsTable.getValueAt(selectedRows[i], this.resultsTable.convertColumnIndexToView(2)).toString();
            // Joins directory and name with exactly one separator: "/tmp" and "a.zip" give
            // "/tmp/a.zip", while a root "/" already ends in one and gives "/a.zip".
            if (!fullPaths[i].endsWith(File.separator)) {
               fullPaths[i] = fullPaths[i] + File.separator;
            }

            fullPaths[i] = fullPaths[i] + this.resultsTable.getValueAt(selectedRows[i], this.resultsTable.convertColumnIndexToView(0));
            // Each path goes to ZipControl.openFiles as soon as it is built, one call per selected
            // row.
            ZipControl.openFiles(fullPaths[i]);
         }

      }
   }

   /**
    * Asks once for the whole selection, with wording for one file or for several, and anything but
    * Yes aborts. It then deletes each file from disk and drops its hit from the results.
    */
   private final void deleteSelectedAction() {
      int selectedCount;
      if ((selectedCount = this.resultsTable.getSelectedRowCount()) < 1) {
         return;
      } else {
         if (selectedCount == 1) {
            if (JOptionPane.showConfirmDialog(this.searchDialog, selectedCount + " file has been selected for 'Delete'.  Continue?", "File Deletion!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
               return;
            }
         } else if (JOptionPane.showConfirmDialog(this.searchDialog, selectedCount + " files have been selected for 'Delete'.  Continue?", "Multiple File Deletion!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
         }

         int[] selectedRows = this.resultsTable.getSelectedRows();
         String[] fullPaths = new String[selectedRows.length];
         String[] paths = new String[selectedRows.length];
         String[] names = new String[selectedRows.length];

         // Read every selected entry first; removing results shifts the table rows.
         for(int i = 0; i < selectedRows.length; ++i) {
            paths[i] = this.resultsTable.getValueAt(selectedRows[i], this.resultsTable.convertColumnIndexToView(2)).toString();
            names[i] = this.resultsTable.getValueAt(selectedRows[i], this.resultsTable.convertColumnIndexToView(0)).toString();
         }

         for(int i = 0; i < selectedRows.length; ++i) {
            String path = paths[i];
            String name = names[i];
            fullPaths[i] = path;
            if (!fullPaths[i].endsWith(File.separator)) {
               fullPaths[i] = fullPaths[i] + File.separator;
            }

            fullPaths[i] = fullPaths[i] + name;
            // A file that could not be deleted is reported and stays in the results.
            if (!(new File(fullPaths[i])).delete()) {
               JOptionPane.showMessageDialog(this.searchDialog, "Failed to delete the file:\n\n" + fullPaths[i], "Failed to Delete", JOptionPane.WARNING_MESSAGE);
               continue;
            }
            // Only the first hit with the same path and name is removed; a second identical hit,
            // as from choosing a directory together with its parent, stays in the list.
            Iterator iterator = this.results.iterator();

            while(iterator.hasNext()) {
               SearchResult result;
               if ((result = (SearchResult)iterator.next()).path.equals(path) && result.name.equals(name)) {
                  iterator.remove();
                  ((AbstractTableModel)this.resultsModel.model).fireTableChanged(new TableModelEvent((AbstractTableModel)this.resultsModel.model));
                  break;
               }
            }
         }

      }
   }

   /**
    * Hides first, then records the dialog location and the current scroll-pane size that initGUI
    * reads back next time, and only then disposes.
    */
   private final void saveAndClose() {
      this.setVisible(false);
      Settings.setValue("SearchWindowX", Integer.toString(this.searchDialog.getX()));
      Settings.setValue("SearchWindowY", Integer.toString(this.searchDialog.getY()));
      Settings.setValue("SearchContainerWidth", Integer.toString(this.resultsScroll.getWidth()));
      Settings.setValue("SearchContainerHeight", Integer.toString(this.resultsScroll.getHeight()));
      this.dispose();
   }

   /**
    * These static accessors give SearchButtonListener the dialog's private fields.
    */
   static final ResourceBundle getMessages(SearchDialog dialog) {
      return dialog.messages;
   }

   static final SearchDialog getSearchDialog(SearchDialog dialog) {
      return dialog.searchDialog;
   }

   static final ArrayList getResults(SearchDialog dialog) {
      return dialog.results;
   }

   static final JLabel getCountLabel(SearchDialog dialog) {
      return dialog.countLabel;
   }

   static final SortedTableModel getResultsModel(SearchDialog dialog) {
      return dialog.resultsModel;
   }

   /**
    * Colors a file name blue when the row directly above or below it, in view order, has the same
    * name, so duplicates stand out once equal names sit next to each other. For example, view rows
    * a.zip, a.zip, b.zip mark the first two. A selected duplicate also gets a light gray
    * background instead of the selection colors.
    */
   final class DuplicateHighlightRenderer extends JLabel implements TableCellRenderer {
      public DuplicateHighlightRenderer() {
         this.setOpaque(true);
      }

      public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         // The cast holds because this renderer is registered only for the String column class.
         this.setText((String)value);
         if (isSelected) {
            if (column == table.convertColumnIndexToView(0) && (row - 1 > -1 && table.getValueAt(row, column).equals(table.getValueAt(row - 1, column)) || row + 1 < table.getRowCount() && table.getValueAt(row, column).equals(table.getValueAt(row + 1, column)))) {
               this.setBackground(Color.lightGray);
               this.setForeground(Color.blue);
            } else {
               this.setBackground(table.getSelectionBackground());
               this.setForeground(table.getSelectionForeground());
            }
         } else {
            this.setBackground(table.getBackground());
            if (column == table.convertColumnIndexToView(0) && (row - 1 > -1 && table.getValueAt(row, column).equals(table.getValueAt(row - 1, column)) || row + 1 < table.getRowCount() && table.getValueAt(row, column).equals(table.getValueAt(row + 1, column)))) {
               this.setForeground(Color.blue);
            } else {
               this.setForeground(table.getForeground());
            }
         }

         return this;
      }
   }

   /**
    * Formats Date cells with the dialog's shared date format and applies the selection colors or
    * the table's plain colors.
    */
   final class DateCellRenderer extends JLabel implements TableCellRenderer {
      public DateCellRenderer() {
         this.setOpaque(true);
      }

      public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         // Only reached when the column class is Date, which needs at least one result, so the
         // cast holds.
         this.setText(SearchDialog.this.dateFormat.format((Date)value));
         if (isSelected) {
            this.setBackground(table.getSelectionBackground());
            this.setForeground(table.getSelectionForeground());
         } else {
            this.setBackground(table.getBackground());
            this.setForeground(table.getForeground());
         }

         return this;
      }
   }
}
