/*
 * Wraps a swappable inner table model and passes every read, write and structure query straight
 * through to it, so a view attached to this wrapper can be pointed at other data by calling
 * setModel. Change events from the current inner model are re-fired to this wrapper's own
 * listeners.
 */
package brilelio.zipcontrol;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel extends AbstractTableModel implements TableModelListener {
    public TableModel model;

    /**
     * Detaches from the previous model first, so its later events stop reaching this wrapper; m
     * must not be null.
     */
    public void setModel(TableModel m) {
        if (model != null)    model.removeTableModelListener(this);
        model = m;
        m.addTableModelListener(this);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        model.setValueAt(aValue, rowIndex, columnIndex);
    }

    /**
     * Reports zero rows and columns until a model is set, so a view can size itself before
     * setModel; the other getters need a model.
     */
    public final int getRowCount() {
        if (model == null)    return 0;
        return model.getRowCount();
    }

    public final int getColumnCount() {
        if (model == null)    return 0;
        return model.getColumnCount();
    }

    public final String getColumnName(int columnIndex) {
        return model.getColumnName(columnIndex);
    }

    public final Class getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return model.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * The inner event is forwarded unchanged, keeping its row and column ranges.
     */
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(e);
    }
}
