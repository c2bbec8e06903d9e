/*
 * Presents a list of records to a JTable, reading and writing each cell through ArrayUtil by the
 * key of its column and the row index. The column names set the column count, so the key array
 * must be at least as long.
 */
package ui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import util.ArrayUtil;
import util.Tools;

public class TableModel extends AbstractTableModel {
    // Table Data Store

    private String[] g_ColKeys;
    private String[] g_ColNames;
    private boolean[] g_ColEditable;
    private ArrayList g_Data = null;

    public TableModel(ArrayList v, String[] keys, String[] names) {

        g_Data = v;
        g_ColKeys = keys;
        g_ColNames = names;
    }

    public TableModel(ArrayList v, String[] keys, String[] names, boolean[] editable) {

        g_Data = v;
        g_ColKeys = keys;
        g_ColNames = names;
        g_ColEditable = editable;
    }

    // Basic Data Mehtod
    public int getColumnCount() {
        return g_ColNames.length;
    }

    public int getRowCount() {
        return g_Data.size();
    }

    public String getColumnName(int col) {
        return g_ColNames[col];
    }

    public Object getValueAt(int row, int col) {

        String key = g_ColKeys[col];

        return ArrayUtil.getObject(key, row, g_Data);
    }

    public void setValueAt(Object obj, int row, int col) {

        // Logs the value's class, the value and the position through Tools.writeError before
        // storing it.
        Tools.writeError(obj == null ? "null" : obj.getClass().getName());
        Tools.writeError(String.valueOf(obj));

        Tools.writeError(row + " " + col + " " + g_ColKeys[col]);
        ArrayUtil.setObject(g_ColKeys[col], obj, row, g_Data);
        // Notifies listeners so the table repaints that one cell.
        fireTableCellUpdated(row, col);
    }

    // Helper method
    public void refreshTable(ArrayList v) {

        g_Data = v;

        // Replaces the whole list, so listeners reread every row and the row count.
        fireTableDataChanged();
    }

    public ArrayList getTableData() {
        return g_Data;
    }

    public boolean isCellEditable(int row, int col) {

        // Without an editable array, as after the first constructor, every cell is read-only.
        if (g_ColEditable == null) {
            return false;
        }

        return g_ColEditable[col];
    }

    public Class getColumnClass(int c) {
        // The column class follows the value in row 0, so that row must exist and hold a non-null
        // value in every column.
        return getValueAt(0, c).getClass();
    }
}
