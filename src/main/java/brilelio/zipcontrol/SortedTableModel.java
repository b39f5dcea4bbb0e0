package brilelio.zipcontrol;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Presents the wrapped model's rows in the order held by sortedRows: view row r shows model row
 * sortedRows[r], so sortedRows must stay a permutation of 0..rowCount-1.
 */
public final class SortedTableModel extends DelegatingTableModel {
  // sorted index for each row of the table
  int[] sortedRows;

  // list of columns forming the sort sequence 
  Vector sortColumns = new Vector();

  // direction of sort (asc or desc)
  boolean sortAscending = false;

  // for statistics - how many times was a compare done?
  int compareCount;

  // last sorted column or -1 if table was originally unsorted
  int sortedColumn = -1;

  // header icon shown while the sort is not ascending
  Icon ascendingIcon = new ArrowIcon(SwingConstants.SOUTH);
  // header icon shown while the sort is ascending
  Icon descendingIcon = new ArrowIcon(SwingConstants.NORTH);

  /**
   * Create default instance - need to install model later
   */
  public SortedTableModel() {
    super();
    // No model is installed yet, and resetSortedRows would ask one for its row count, so the index
    // starts empty until setModel is called.
    sortedRows = new int[0];
  }

  /**
   * Create instance of SortedTableModel
   */
  public SortedTableModel(TableModel model) {
    super();
    setModel(model);
  }

  /**
   * Set new Model for SortTableModel
   */
  public final void setModel(TableModel model) {
    super.setModel(model);
    // A new model can have a different row count, so the index is rebuilt as the identity order
    // right after installing it.
    resetSortedRows();
  }


  /**
   * Compare two values of the given column for ordering, based on the column's class.
   */
  public final int compareValues(int row1, int row2, int column) {
    Class columnClass;
    Object o1;
    Object o2;

    // Nulls sort before any value. When descending, compareRows negates the result, which puts
    // nulls last.
    columnClass = model.getColumnClass(column);
    o1 = model.getValueAt(row1, column);
    o2 = model.getValueAt(row2, column);

    // Explicitly handle nulls
    if ((o1 == null) && (o2 == null))
      return 0;
    if (o1 == null)
      return -1;
    if (o2 == null)
      return 1;
    // Only classes whose direct superclass is Number, such as Integer or Double, take this branch.
    // Any other column class falls through to the later branches.
    if (columnClass.getSuperclass() == Number.class) {
      // Both sides are compared as double, so different Number subclasses in one column still
      // order by numeric value.
      Double v1 = new Double(((Number) model.getValueAt(row1, column)).doubleValue());
      Double v2 = new Double(((Number) model.getValueAt(row2, column)).doubleValue());
      if (v1.doubleValue() < v2.doubleValue()) {
        return -1;
      } else if (v1.doubleValue() > v2.doubleValue()) {
        return 1;
      } else {
        return 0;
      }
    } else if (columnClass == Date.class) {
      long v1 = ((Date) model.getValueAt(row1, column)).getTime();
      long v2 = ((Date) model.getValueAt(row2, column)).getTime();
      if (v1 < v2) {
        return -1;
      } else if (v1 > v2) {
        return 1;
      } else {
        return 0;
      }
    } else if (columnClass == String.class) {
      String s1 = (String) model.getValueAt(row1, column);
      String s2 = (String) model.getValueAt(row2, column);
      // Case is ignored. For example, "apple" vs "Banana" gives -1 here, while a plain compareTo
      // would put "Banana" first.
      int result = s1.toLowerCase().compareTo(s2.toLowerCase());
      if (result < 0) {
        return -1;
      } else if (result > 0) {
        return 1;
      } else {
        return 0;
      }
    } else if (columnClass == Boolean.class) {
      boolean v1 = ((Boolean) model.getValueAt(row1, column)).booleanValue();
      boolean v2 = ((Boolean) model.getValueAt(row2, column)).booleanValue();
      // In ascending order, false sorts before true.
      if (v1 == v2) {
        return 0;
      } else if (v1) {
        return 1;
      } else {
        return -1;
      }
    } else {
      // Fallback for other classes: toString() texts compared with case, normalized to -1, 0 or 1
      // like the branches above.
      Object v1 = model.getValueAt(row1, column);
      String s1 = v1.toString();
      Object v2 = model.getValueAt(row2, column);
      String s2 = v2.toString();
      int result = s1.compareTo(s2);

      if (result < 0) {
        return -1;
      } else if (result > 0) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  /**
   * Compare rows respecting the list of columns to be sorted and the sort direction
   */
  public final int compareRows(int row1, int row2) {
    // Counts every comparison since the last sort() for statistics.
    compareCount++;
    // The first sort column with a difference decides. With no sort columns every pair ties, and
    // the merge then keeps the existing order.
    for (int i = 0; i < sortColumns.size(); i++) {
      int column = ((Integer) sortColumns.elementAt(i)).intValue();
      int result = compareValues(row1, row2, column);
      if (result != 0) {
        if (sortAscending) {
          return result;
        } else {
          return -result;
        }
      }
    }
    return 0;
  }

  /**
   * Initialize the sorted indexes for all rows
   * Called before a new sort, or after new data in the underlying model
   */
  public final void resetSortedRows() {
    // Identity order, e.g. 3 rows give {0, 1, 2}. An empty model gives an empty index.
    int numberOfRows = model.getRowCount();
    sortedRows = new int[numberOfRows];
    for (int i = 0; i < numberOfRows; i++)
      sortedRows[i] = i;
  }

  /**
   * Called by our parent model when the table is changed. Make sure to reset the sorted 
   * rows
   */
  public void tableChanged(TableModelEvent e) {
    // Any change to the data drops the sort. The index is rebuilt before listeners are notified,
    // so rows they read match the new row count.
    sortedColumn = -1;
    sortAscending = false;
    resetSortedRows();
    super.tableChanged(e);
  }

  /**
   * Queries the row count of the underlying model; the sorted index is left unchanged.
   */
  public final void checkModel() {
    model.getRowCount();
  }

  /**
   * Merge sort the row index by the current sort columns.
   */
  public final void sort(Object sender) {
    checkModel();
    // The clone is scratch space for the merge, and the result lands in sortedRows. Sorting starts
    // from the current order and the merge is stable, so rows equal on the new column keep their
    // earlier order.
    compareCount = 0;
    // the sortedRows[] contains indices to the model data rows in sorted order
    mergeSort(sortedRows.clone(), sortedRows, 0, sortedRows.length);
  }

  /**
   * Merge sort of the index range [low, high) from src into dest, comparing the model rows directly.
   */
  public final void mergeSort(int src[], int dest[], int low, int high) {
    // Precondition: src and dest hold the same values over [low, high). The recursion swaps their
    // roles at each level and relies on this.
    int length = high - low;
    // Nothing to sort for fewer than two elements
    if (length < 2) {
      return;
    }

    // Recursively sort halves of dest into src
    int mid = (low + high) / 2;
    // The halves are sorted into src so they can be merged back into dest, e.g. low 0 and high 5
    // give [0,2) and [2,5).
    mergeSort(dest, src, low, mid);
    mergeSort(dest, src, mid, high);

    int i = low;
    int p = low;
    int q = mid;

    // Check if just shifting subarrays
    if (high - low < 4 || compareRows(src[mid - 1], src[mid]) > 0) {
      // Otherwise, traverse halves of src, merging them into dest
      for (i = low; i < high; i++) {
        // Takes from the left half while it has elements and its head is not greater. Using <=
        // keeps equal rows in their previous order.
        if ((q >= high)||(p < mid && compareRows(src[p], src[q]) <= 0)) {
          dest[i] = src[p++];
        } else {
          dest[i] = src[q++];
        }
      }
    } else {
      // For ranges of 4 or more whose halves are already in order (last left <= first right), a
      // straight copy replaces the merge.
      for (i = low; i < high; i++)
        dest[i] = src[i];
    }
  }

  /**
   * Return value from sorted position represented by row
   */
  public final Object getValueAt(int row, int column) {
    checkModel();
    Object rc = null;
    try {
      // The view row goes through the index. An out-of-range row is logged and yields null instead
      // of throwing.
      rc = model.getValueAt(sortedRows[row], column);
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      System.out.println("ZCTS:  getValueAt:  Exception:  indexes.length,row,col=" + sortedRows.length + "," + row + "," + column);
    }
    return rc;
  }

  /**
   * Set the value in the underlying model at the row represented by the sorted position
   */
  public final void setValueAt(Object aValue, int row, int column) {
    checkModel();
    // Writes to the model row shown at this position. This method does not re-sort the rows.
    model.setValueAt(aValue, sortedRows[row], column);
  }

  /**
   * Sort by a single column in the given direction and notify listeners
   */
  public final void sortByColumn(int column, boolean ascending) {
    // Replaces any earlier sort columns with just this one.
    sortAscending = ascending;
    sortColumns.removeAllElements();
    sortColumns.addElement(new Integer(column));
    sort(this);
    // Notifies through the superclass directly, because this class's tableChanged would discard
    // the index just built.
    super.tableChanged(new TableModelEvent(this));
  }

  /**
   * Use this routine to draw our renderer when a new column has been sorted
   */
  private final void renderSortHeader(final int column, final JTable table) {
    // SortHeaderRenderer reads sortedColumn to decide which header to draw bold with an arrow.
    sortedColumn = column;
    TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
    // The first call installs the renderer and recurses once, and that second call takes this
    // branch.
    if ((renderer instanceof SortHeaderRenderer)) {
      System.out.println("setting bold");
      DefaultTableCellRenderer defTableCellRenderer = (SortHeaderRenderer) renderer;
      defTableCellRenderer.setFont(defTableCellRenderer.getFont().deriveFont(Font.BOLD));
      System.out.println(table.getColumnModel().getColumn(column).getHeaderValue().toString());
    } else {
      table.getTableHeader().setDefaultRenderer(new SortHeaderRenderer());
      renderSortHeader(column, table);
    }
  }

  /**
   * Header renderer that shows the sorted column in bold with a direction arrow
   */
  final class SortHeaderRenderer extends DefaultTableCellRenderer {
    {
      setHorizontalAlignment(SwingConstants.CENTER);
      setOpaque(true);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public void updateUI() {
      super.updateUI();
      // A look-and-feel change resets the component, so the header border is set again.
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      if (table != null) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
          setEnabled(header.isEnabled());
          setComponentOrientation(header.getComponentOrientation());
          setForeground(header.getForeground());
          setBackground(header.getBackground());
          setFont(header.getFont());
          // Compared in model terms, so the marker follows the column after the user reorders
          // columns.
          if (table.convertColumnIndexToModel(column) == sortedColumn) {
            setFont(header.getFont().deriveFont(Font.BOLD));
            if (sortAscending)
              setIcon(descendingIcon);
            else
              setIcon(ascendingIcon);
          } else
            setIcon(null);
        } else {
          // Without a header the UIManager defaults are used and no sort marker is drawn.
          setEnabled(true);
          setComponentOrientation(ComponentOrientation.UNKNOWN);
          setForeground(UIManager.getColor("TableHeader.foreground"));
          setBackground(UIManager.getColor("TableHeader.background"));
          setFont(UIManager.getFont("TableHeader.font"));
        }
      } else {
        setEnabled(true);
        setComponentOrientation(ComponentOrientation.UNKNOWN);
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("TableHeader.background"));
        setFont(UIManager.getFont("TableHeader.font"));
      }
      setValue(value);
      return this;
    }
  }

  /**
   * Create a mouse listener to listen for clicks on column headers
   */
  public final void installSortListener(JTable table) {
    final SortedTableModel sorted = this;
    final JTable tableCopy = table;
    MouseAdapter listMouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Clicks on the header of an empty table are ignored.
          if (tableCopy.getRowCount() < 1)
            return;
          TableColumnModel columnModel = tableCopy.getColumnModel();
          // getColumnIndexAtX returns -1 outside all columns. convertColumnIndexToModel passes
          // negative values through, so the -1 check below catches it.
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int column = tableCopy.convertColumnIndexToModel(viewColumn);
          if ((e.getClickCount() == 1) && (column != -1)) {
            // a new column sorts ascending, the same column toggles the direction
            boolean ascending = column != sortedColumn || !sortAscending;
            System.out.println(sortAscending);
            // Remember the model rows of the current selection
            int[] realIndexes = tableCopy.getSelectedRows();
            for (int i = 0; i < realIndexes.length; i++) {
              realIndexes[i] = sortedRows[realIndexes[i]];
            }
            // Fires a full table change, after which the remembered model rows are selected again
            // at their new positions.
            sorted.sortByColumn(column, ascending);
            updateHeader(SortedTableModel.this, column, tableCopy);
            // Select the same model rows at their new positions
            for (int i = 0; i < realIndexes.length; i++) {
              // A linear search through the index for each remembered row, so the cost is rows
              // times selected rows.
              int newRowPosition;
              // Find which row has that original index
              for (newRowPosition = 0; sortedRows[newRowPosition] != realIndexes[i]; newRowPosition++) {
              }
              tableCopy.addRowSelectionInterval(newRowPosition, newRowPosition);
            }
          }
        }
      };
    JTableHeader tableHeader = tableCopy.getTableHeader();
    tableHeader.addMouseListener(listMouseListener);
  }

  /**
   * Redraw the header of the given table for the newly sorted column
   */
  static final void updateHeader(SortedTableModel sorted, int column, JTable table) {
    sorted.renderSortHeader(column, table);
  }

  /**
   * Small filled triangle used as sort direction indicator
   */
  class ArrowIcon implements Icon, SwingConstants {
    private int height = 8;

    private int width = 8;

    private int[] xPoints = new int[4];

    private int[] yPoints = new int[4];

    /**
     * SOUTH draws a triangle pointing down with its apex at (4, 8). Any other direction points up.
     */
    public ArrowIcon(int direction) {
      if (direction == SOUTH) {
        xPoints[0] = 0;
        yPoints[0] = 0;
        xPoints[1] = width;
        yPoints[1] = 0;
        xPoints[2] = (width) / 2;
        yPoints[2] = height;
        // The fourth point repeats the first one to close the outline.
        xPoints[3] = 0;
        yPoints[3] = 0;
      } else {
        xPoints[0] = 0;
        yPoints[0] = height;
        xPoints[1] = width;
        yPoints[1] = height;
        xPoints[2] = (width) / 2;
        yPoints[2] = 0;
        xPoints[3] = 0;
        yPoints[3] = height;
      }
    }

    public int getIconHeight() {
      return height;
    }

    public int getIconWidth() {
      return width;
    }

    public void paintIcon(Component c,
                          Graphics g,
                          int xPos,
                          int yPos) {
      // Shifts the shape to the paint position, e.g. xPos 10 gives x values 10, 18, 14, 10.
      int npoints = xPoints.length;
      int[] x1 = new int[npoints];
      int[] y1 = new int[npoints];

      for (int i = 0; i < npoints; i++) {
        x1[i] = xPoints[i] + xPos;
        y1[i] = yPoints[i] + yPos;
      }
      g.setColor(Color.blue);
      g.fillPolygon(x1, y1, npoints);
    }
  }
}
