/*
 * Shows a list of records as a scrollable, editable JTable, where each column is bound to a key
 * and rows are read and written through ArrayUtil by key and row index. The constructor builds the
 * inner ScrollTable and TableModel. It then gives each column a width, a shared multi-line header
 * renderer and a plain text editor. Clicking a header sorts by that column's key and flips
 * direction on repeat clicks. The key and direction are kept in fields so later
 * refreshTable(ArrayList) calls sort again the same way. The set…Column methods find a column by
 * key and replace its editor and renderer pair for integer, decimal, date, time, week, combo box
 * and check box values. Rows whose chosen columns hold given values can get their own background
 * color and editability.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import system.Lang;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

public class ScrollList extends JScrollPane
{
  /**
   * Column keys in model order; index i names the field shown in column i, and click handling,
   * change events and the typed column setters map back to keys through it.
   */
  private String[] g_ColKeys;
  private ScrollTable g_Table;
  private TableModel g_TableModel;

  /**
   * An empty string means no sort is active; together with g_SortColAsc it decides how
   * refreshTable(ArrayList) orders new data.
   */
  private String g_SortColKey = "";
  private boolean g_SortColAsc = true;

/**
 * col_headers is rewritten in place with the Lang.set results, so the caller's array changes.
 * col_keys must have at least col_widths.length entries, and columns past col_widths.length keep
 * JTable's default header, editor and renderer.
 */
public ScrollList(int width, int height, ArrayList data, int[] col_widths, String[] col_headers,
                    String[] col_keys, boolean[] col_editable)
{ g_Table = new ScrollTable();
  setViewportView(g_Table);
  setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

  for (int i=0; i < col_headers.length; i++)
    col_headers[i] = Lang.set(col_headers[i]);

  g_ColKeys = col_keys;
  // The model holds the caller's list object itself, not a copy.
  g_TableModel = new TableModel(data, col_headers, col_keys, col_editable);
  g_Table.setModel(g_TableModel);

  g_Table.setPreferredScrollableViewportSize(new Dimension(width, height));
  g_Table.getTableHeader().setReorderingAllowed(false);  //set dragable false
  g_Table.setRowHeight(20);
  // With this client property JTable stops editing when focus leaves the table, so a typed value
  // is committed instead of left in the editor.
  g_Table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  // Enter is swallowed so it does not move the selection
  g_Table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "Enter");
  g_Table.getActionMap().put("Enter", new AbstractAction() { public void actionPerformed(ActionEvent ae) { }});

  // One renderer instance serves every header; it rebuilds its list from the header value on each
  // paint call.
  MultiLineHeaderRenderer mhr = new MultiLineHeaderRenderer();
  for (int i=0; i < col_widths.length; i++)
  { TableColumn tc = g_Table.getColumnModel().getColumn(i);
    tc.setPreferredWidth(col_widths[i]);
    tc.setHeaderRenderer(mhr);
    // Each column in the loop starts with the plain TextField editor and renderer, and typed
    // setters called later replace them.
    setTextFieldColumn(g_ColKeys[i]);
  }
  // getTableHeader is overridden below to return the inner table's header, so clicks on the
  // visible column headers reach sortCol.
  getTableHeader().addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent evt)
    { sortCol(evt); }
  });
}

/**
 * Editing mode changes the colors prepareRenderer uses and makes sortCol ignore header clicks.
 */
public void setEditing_mode(boolean s)
{ g_Table.setEditing_mode(s);
}

public void setHorizontalScroll()
{ g_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
}

/**
 * A row is matched when every colNames[i] value equals values[i]. For matched rows, editable
 * overrides the per-column flags. A null color leaves matched rows painted like the others.
 */
public void setMatchedRowProperties(String[] colNames, Object[] values, Color color, boolean editable)
{ g_TableModel.setMatchedRow(colNames, values);
  g_TableModel.setMatchRowEditable(editable);
  g_Table.setMatchedRowBgColor(color);
}

public void setColorColumn(String colName)
{
}

/**
 * A TableModelEvent whose column is -1 covers whole rows or the whole table, so there is no single
 * key and an empty string is returned.
 */
public String getChangedColName(TableModelEvent evt)
{ if (evt.getColumn() != -1)
  { return g_ColKeys[evt.getColumn()];
  }
  return "";
}

/**
 * Listeners are told of setValueAt edits and of every refresh; getChangedColName turns their
 * event's column into a key.
 */
public void addActionListener(TableModelListener c)
{ g_TableModel.addTableModelListener(c);
}

/**
 * Returns the model's live list, which after a sorted refresh is the list ArrayUtil returned.
 */
public ArrayList getTableData()
{ return g_TableModel.getTableData();
}

public int getSelectedRow()
{ return g_Table.getSelectedRow();
}

public int[] getSelectedRows()
{ return g_Table.getSelectedRows();
}

public JTableHeader getTableHeader()
{ return g_Table.getTableHeader();
}

/**
 * changeSelection with both flags false drops the old selection and selects just this cell.
 */
public void setSelectedRow(int row, int col)
{ g_Table.changeSelection(row, col, false, false);
}

public void fireDataChanged()
{ g_TableModel.fireTableDataChanged();
}

public void refreshTableRow(int row)
{ g_TableModel.fireTableRowsUpdated(row, row);
}

public void refreshTable()
{ g_TableModel.refreshTable();
}

/**
 * When a sort key is set, the model receives the result of ArrayUtil.sort or sortDesc rather than
 * v itself.
 */
public void refreshTable(ArrayList v)
{ if (g_SortColKey.equals(""))
  { g_TableModel.refreshTable(v);
    return;
  }

  if (g_SortColAsc)
  { g_TableModel.refreshTable(ArrayUtil.sort(v, g_SortColKey));
  }
  else
  { g_TableModel.refreshTable(ArrayUtil.sortDesc(v, g_SortColKey));
  }
}

/**
 * Strips any sort marker from every header, then marks the clicked column. Clicking the same
 * column again flips the direction; clicking another column starts ascending. For example, a first
 * click on column 2 sets its key and ascending, a second click makes it descending, and a click on
 * column 0 resets to ascending on column 0. A click past the last column gives index -1, which
 * clears all markers but leaves the sort key unchanged.
 */
private void sortCol(MouseEvent evt)
{ if (g_Table.getEditing_mode())  // no sorting in editing mode
  { return;
  }

  // sortCol and setSortCol use the same pair of marker characters, so the stripping below removes
  // markers added by either.
  String asc = "\u25b2";
  String desc = "\u25bc";

  TableColumnModel colModel = ((JTableHeader)(evt.getSource())).getTable().getColumnModel();
  int vColIndex = colModel.getColumnIndexAtX(evt.getX());
  for (int i=0; i < colModel.getColumnCount(); i++)
  { TableColumn col = colModel.getColumn(i);
    String h = (String)col.getHeaderValue();

    // Headers must be non-empty strings, since the last character is read to check for a marker.
    String flag = h.substring(h.length()-1);
    if (flag.equals(asc) || flag.equals(desc))
    { h = h.substring(0, h.length()-1);
      col.setHeaderValue(h);
    }
    if (i == vColIndex)
    {
      if (g_SortColKey.equals(g_ColKeys[i]))
      { g_SortColAsc = !g_SortColAsc;
      }
      else
      { g_SortColAsc = true;
      }
      g_SortColKey = g_ColKeys[i];
      // The marker is added after stripping, so a header carries at most one marker.
      col.setHeaderValue(h+(g_SortColAsc ? asc : desc));
      // The current data is sorted again by the new key and direction.
      refreshTable(getTableData());
    }
  }
  // Paints the pane at once so the changed header text shows.
  update(getGraphics());
}

/**
 * Presets the sort key, direction and header marker without sorting anything; the data is ordered
 * at the next refreshTable(ArrayList). This skips while a cell is being edited, not when editing
 * mode is on. The marker is appended to the header text as it stands.
 */
public void setSortCol(String colKey, boolean isAsc)
{ if (g_Table.isEditing())
  { return;
  }

  String asc = "\u25b2";
  String desc = "\u25bc";

  for (int i=0; i < g_ColKeys.length; i++)
  { if (colKey.equals(g_ColKeys[i]))
    { TableColumnModel colModel = g_Table.getColumnModel();
      TableColumn col = colModel.getColumn(i);
      String h = (String)col.getHeaderValue();
      if (isAsc)
      { col.setHeaderValue(h+asc);
      }
      else
      { col.setHeaderValue(h+desc);
      }
      g_SortColKey = colKey;
      g_SortColAsc = isAsc;
    }
  }
}

/**
 * Case-insensitive substring search over each cell's toString, scanning row by row and column by
 * column. The first pass starts at the selected row (row 0 if none), including that row, so
 * calling again with the same text re-selects a match in the current row. The second pass scans
 * from row 0. Example: 10 rows, row 6 selected, a match only in row 2; pass one checks rows 6 to
 * 9, and pass two finds row 2.
 */
public void searchList(String str)
{ if (str.equals(""))
  { return;
  }
  int selrow = getSelectedRow();
  if (selrow == -1)
  { selrow = 0;
  }
  int i, j, count = 0;
  while(true)
  { i = count == 0 ? selrow : 0;
    for (; i < g_Table.getRowCount(); i++)
    { for (j = 0; j < g_Table.getColumnCount(); j++)
      { Object obj = g_Table.getValueAt(i, j);
        if (obj == null)
        { continue;
        }
        if (obj.toString().toLowerCase().indexOf(str.toLowerCase()) >= 0)
        { setSelectedRow(i, j);
          return;
        }
      }
    }
    // The first pass leaves count at 1 and loops once more from row 0; after the second pass 1 >=
    // 1 ends the search with the selection unchanged.
    if (count++ >= 1)
    { return;
    }
  }
}

/**
 * Column count and names come from the header array, and values come from ArrayUtil by the
 * column's key, so headers and keys must have matching lengths.
 */
public class TableModel extends AbstractTableModel
{ private String[] g_ColKeys;
  private String[] g_ColHeaders;
  private boolean[] g_ColEditable;
  private String[] g_MatchRowCols;
  private Object[] g_MatchRowValues;
  private boolean g_MatchedRowEditable = true;

  private ArrayList g_Data = null;

/**
 * Leaves the editability flags and match arrays null; ScrollList itself uses the four-argument
 * constructor.
 */
public TableModel(ArrayList v, String[] headers, String[] keys)
{ g_Data = v;
  g_ColHeaders = headers;
  g_ColKeys = keys;
}

public TableModel(ArrayList v, String[] headers, String[] keys, boolean[] editable)
{ g_Data = v;
  g_ColHeaders = headers;
  g_ColKeys = keys;
  g_ColEditable = editable;
  // Empty match arrays mean no row is matched, and isCellEditable falls straight to the column
  // flag.
  g_MatchRowCols = new String[] {};
  g_MatchRowValues = new Object[] {};
}

public void setMatchedRow(String[] colNames, Object[] values)
{ g_MatchRowCols = colNames;
  g_MatchRowValues = values;
}

public void setMatchRowEditable(boolean editable)
{ g_MatchedRowEditable = editable;
}

/**
 * Every key/value pair must match. For example, with keys {"status"} and values {"Y"}, only rows
 * whose status equals "Y" match.
 */
public boolean isRowMatched(int row)
{ if (g_MatchRowCols.length == 0)
  { return false;
  }
  for (int i=0; i < g_MatchRowCols.length; i++)
  { if (!ArrayUtil.getObject(g_MatchRowCols[i], row, g_Data).equals(g_MatchRowValues[i]))
    { return false;
    }
  }
  return true;
}

public int getColumnCount()
{ return g_ColHeaders.length;
}

public int getRowCount()
{ return g_Data.size();
}

public String getColumnName(int col)
{ return g_ColHeaders[col];
}

public String getColumnKey(int col)
{ return g_ColKeys[col];
}

public Object getValueAt(int row, int col)
{  String key = g_ColKeys[col];
   return ArrayUtil.getObject(key, row, g_Data);
}

/**
 * The cell-updated event carries the column index, which getChangedColName maps back to a key.
 */
public void setValueAt(Object obj, int row, int col)
{ ArrayUtil.setObject(g_ColKeys[col], obj, row, g_Data);
  fireTableCellUpdated(row, col);
}

public void refreshTable()
{ fireTableDataChanged();
}

public void refreshTable(ArrayList v)
{ g_Data = v;
  fireTableDataChanged();
}

public ArrayList getTableData()
{ return g_Data;
}

/**
 * Walks the match pairs in order and breaks to the column flag at the first mismatch. Only when
 * the last pair is reached with all pairs equal does the matched-row setting win. Example: with
 * pairs (type=A, state=open), a row with type A and state closed breaks at the second pair and
 * uses g_ColEditable[col].
 */
public boolean isCellEditable(int row, int col)
{ for (int i=0; i < g_MatchRowCols.length; i++)
  { if (ArrayUtil.getObject(g_MatchRowCols[i], row, g_Data).equals(g_MatchRowValues[i]))
    { if (i == g_MatchRowCols.length - 1)
      { return g_MatchedRowEditable;
      }
    }
    else
    { break;
    }
  }
  return g_ColEditable[col];
}

/**
 * The class is taken from row 0's value; an empty table or a null in row 0 raises an exception,
 * and String is used instead.
 */
public Class getColumnClass(int c)
{ Class cl;
  try
  { cl = getValueAt(0, c).getClass();
  }
  catch (Exception e)
  { cl = "".getClass();
  }
  return cl;
}
} // class TableModel End...

/**
 * Uses a JList as the header renderer so header text containing line breaks shows one centered
 * line per list item, with colors and border from the look-and-feel's TableHeader keys.
 */
public class MultiLineHeaderRenderer extends JList implements TableCellRenderer
{
  public MultiLineHeaderRenderer()
  { setOpaque(true);
    setForeground(UIManager.getColor("TableHeader.foreground"));
    setBackground(UIManager.getColor("TableHeader.background"));
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    // A JList's default cell renderer is a DefaultListCellRenderer, which is a JLabel, so the cast
    // holds.
    ListCellRenderer renderer = getCellRenderer();
    ((JLabel)renderer).setHorizontalAlignment(JLabel.CENTER);
    setCellRenderer(renderer);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  { setFont(table.getFont());
    String str = (value == null) ? "" : value.toString();
    // readLine splits on \n, \r or \r\n, so "Total\nAmount" becomes two lines and an empty header
    // gives an empty list.
    BufferedReader br = new BufferedReader(new StringReader(str));
    String line;
    Vector v = new Vector();
    try
    { while ((line = br.readLine()) != null)
      { v.addElement(line);
      }
    }
    catch (IOException ex)
    { ex.printStackTrace();
    }
    setListData(v);
    return this;
  }
}

/**
 * In editing mode only the cell whose row and column are both selected is highlighted, in yellow.
 * Otherwise whole selected rows are light gray. Cells that are not highlighted get the matched-row
 * color when one is set and their row matches, and white otherwise.
 */
class ScrollTable extends JTable
{ private boolean g_Editing_mode = false;
  private Color g_MatchedRowBgColor = null;

  public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
  { Component c = super.prepareRenderer(renderer, row, column);
    if (g_Editing_mode)
    { if (isRowSelected(row) && isColumnSelected(column))
      { c.setForeground(Color.BLACK);
        c.setBackground(Color.YELLOW);
      }
      else
      { c.setForeground(Color.BLACK);
        if (g_MatchedRowBgColor != null)
        { if (((TableModel)getModel()).isRowMatched(row))
          { c.setBackground(g_MatchedRowBgColor);
          }
          else
          { c.setBackground(Color.WHITE);
          }
        }
        else
        { c.setBackground(Color.WHITE);
        }
      }
    }
    else if (isRowSelected(row))
    { c.setForeground(Color.BLACK);
      c.setBackground(Color.lightGray);
    }
    else
    { c.setForeground(Color.BLACK);
      if (g_MatchedRowBgColor != null)
      { if (((TableModel)getModel()).isRowMatched(row))
        { c.setBackground(g_MatchedRowBgColor);
        }
        else
        { c.setBackground(Color.WHITE);
        }
      }
      else
      { c.setBackground(Color.WHITE);
      }
    }
    return c;
  }
  /**
   * Text editors open with their whole contents selected so typing replaces the old value;
   * TextAreaField is left as it is.
   */
  public Component prepareEditor(TableCellEditor editor, int row, int column)
  { Component c = super.prepareEditor(editor, row, column);
    if (c instanceof TextAreaField)
    {
    }
    else if (c instanceof JTextComponent)
    { ((JTextField)c).selectAll();
    }
    return c;
  }
  public void setEditing_mode(boolean s)
  { g_Editing_mode = s;
  }
  public boolean getEditing_mode()
  { return g_Editing_mode;
  }
  public void setMatchedRowBgColor(Color color)
  { g_MatchedRowBgColor = color;
  }

}

/**
 * The returned index is used directly on the column model; it equals the model index because
 * column reordering is turned off in the constructor. A missing key is logged, and callers then do
 * nothing.
 */
private int getColIndexByKey(String col_key)
{ for (int i=0; i < g_ColKeys.length; i++)
  { if (g_ColKeys[i].equals(col_key))
    { return i;
    }
  }
  Tools.writeError("no "+col_key+" to set the ScrollList column type");
  return -1;
}

   // ==================TextFiled Type======================
public void setTextFieldColumn(String col_key)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new TextFieldEditor(new TextField()));
  tc.setCellRenderer(new TextField());
}

class TextFieldEditor extends AbstractCellEditor implements TableCellEditor
{
  private TextField g_TextField;

  public TextFieldEditor(TextField tf) { g_TextField = tf; }

  /**
   * Edited values come back as String whatever type the cell held before.
   */
  public Object getCellEditorValue() { return g_TextField.getText(); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setText(value==null ? "" : value.toString());
    fireEditingStopped();
    return g_TextField;
  }

}

/**
 * As a renderer, the single instance is refilled with each cell's text before painting; null shows
 * as empty text.
 */
class TextField extends JTextField implements TableCellRenderer
{ public TextField()
  { setBorder(new EmptyBorder(0,0,0,0));
  }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(item_value==null ? "" : item_value.toString());
    return this;
  }

}

// ================TextAreaField Type====================
public void setTextAreaFieldColumn(String col_key, int height)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new TextAreaFieldEditor(new TextAreaField()));
  tc.setCellRenderer(new TextAreaField());
  g_Table.setRowHeight(height);
}

class TextAreaFieldEditor extends AbstractCellEditor implements TableCellEditor
{ private TextAreaField g_TextAreaField;

  public TextAreaFieldEditor(TextAreaField tf) { g_TextAreaField = tf; }

  public Object getCellEditorValue() { return g_TextAreaField.getAreaText(); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextAreaField.setAreaText(value==null ? "" : value.toString());
    fireEditingStopped();
    return g_TextAreaField;
  }
}

/**
 * Wraps a JTextArea in a scroll pane so multi-line text can scroll inside one cell.
 */
class TextAreaField extends JScrollPane implements TableCellRenderer
{ private JTextArea gTA = new JTextArea();

  public TextAreaField()
  { setViewportView(gTA);
    setBorder(new EmptyBorder(0,0,0,0));
  }
  public void setAreaText(String s)
  { gTA.setText(s);
  }
  public String getAreaText()
  { return gTA.getText();
  }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { gTA.setText(item_value==null ? "" : item_value.toString());
    return this;
  }

}

// ==============IntegerTextFiled Type======================
public void setIntegerTextFieldColumn(String col_key)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new IntegerTextFieldEditor(new IntegerTextField()));
  tc.setCellRenderer(new IntegerTextField());
}

class IntegerTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{
  private IntegerTextField gTextField;

  public IntegerTextFieldEditor(IntegerTextField tf) { gTextField = tf; }

  /**
   * Text that does not parse as an int, such as "12a", "" or a number beyond the int range,
   * becomes 0; "42" becomes 42.
   */
  public Object getCellEditorValue()
  { try
    { Integer.parseInt(gTextField.getText());
      return new Integer(gTextField.getText());
    }
    catch (NumberFormatException e)
    { return new Integer(0);
    }
  }
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { gTextField.setText(String.valueOf(value));
    fireEditingStopped();
    return gTextField;
  }
}

class IntegerTextField extends JTextField implements TableCellRenderer
{
  public IntegerTextField()
  { setHorizontalAlignment(SwingConstants.RIGHT);
    setBorder(new EmptyBorder(0,0,0,2));
  }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(String.valueOf(item_value));
    return this;
  }

}

// ===============BigDecimal Type=======================
public void setBigDecimalTextFieldColumn(String col_key)
{ setBigDecimalTextFieldColumn(col_key, true);
}
/**
 * show2DP only changes the renderer, which then uses Arith.formatAmount instead of formatDouble;
 * the editor always shows formatDouble text.
 */
public void setBigDecimalTextFieldColumn(String col_key, boolean show2DP)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new BigDecimalTextFieldEditor(new BigDecimalTextField(show2DP)));
  tc.setCellRenderer(new BigDecimalTextField(show2DP));
}

class BigDecimalTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{
  private BigDecimalTextField g_TextField;

  public BigDecimalTextFieldEditor(BigDecimalTextField tf) { g_TextField = tf; }

  /**
   * Text either parser rejects becomes zero; for example "1,000" fails Double.parseDouble and
   * yields BigDecimal 0.
   */
  public Object getCellEditorValue()
  { try
    { Double.parseDouble(g_TextField.getText());
      return new BigDecimal(g_TextField.getText());
    }
    catch (NumberFormatException e)
    { return new BigDecimal(0);
    }
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setText(Arith.formatDouble(((BigDecimal)value).doubleValue()));
    fireEditingStopped();
    return g_TextField;
  }
}

class BigDecimalTextField extends JTextField implements TableCellRenderer
{
  boolean gShow2DP = true;

  public BigDecimalTextField(boolean show2DP)
  { gShow2DP = show2DP;
    setHorizontalAlignment(SwingConstants.RIGHT);
    setBorder(new EmptyBorder(0,0,0,2));
  }

  public boolean getShow2DP()
  { return gShow2DP;
  }
  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(gShow2DP? Arith.formatAmount(((BigDecimal)item_value).doubleValue())
                    : Arith.formatDouble(((BigDecimal)item_value).doubleValue()));
    return this;
  }

}

// ================Date Type====================
public void setDateTextFieldColumn(String col_key)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new DateTextFieldEditor(new DateTextField()));
  DateTextField f = new DateTextField();
  f.setEmptyBorder();
  tc.setCellRenderer(f);
}

class DateTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{ private DateTextField g_TextField;

  public DateTextFieldEditor(DateTextField tf) { g_TextField = tf; g_TextField.setEmptyBorder(); }

  public Object getCellEditorValue() { return TimeUtil.getDateByString(g_TextField.getText()); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setValue(TimeUtil.getStringByDate((Timestamp)value));
    fireEditingStopped();
    return g_TextField;
  }
}

// ======================Time Type=============================
public void setTimeTextFieldColumn(String col_key, Timestamp date_part)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new TimeTextFieldEditor(new TimeTextField(date_part)));
  tc.setCellRenderer(new TimeTextField(date_part));
}

class TimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{ private TimeTextField g_TextField;

  public TimeTextFieldEditor(TimeTextField tf) { g_TextField = tf; }

  public Object getCellEditorValue()
  { String date = TimeUtil.getStringByDate(g_TextField.getDate_part());
    return TimeUtil.getDateByString(date, g_TextField.getText());
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setText(TimeUtil.getStringByTime((Timestamp)value));
    fireEditingStopped();
    return g_TextField;
  }

}

class TimeTextField extends JTextField implements TableCellRenderer
{ private Timestamp g_Date_part;

  public TimeTextField(Timestamp date_part)
  { g_Date_part = date_part;
    setBorder(new EmptyBorder(0,0,0,0));
  }

  public Timestamp getDate_part() { return g_Date_part; }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(TimeUtil.getStringByTime((Timestamp)item_value));
    return this;
  }
}

// ==========DateTime Type========================
public void setDateTimeTextFieldColumn(String col_key)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new DateTimeTextFieldEditor(new DateTimeTextField()));
  tc.setCellRenderer(new DateTimeTextField());
}

class DateTimeTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{ private DateTimeTextField g_TextField;

  public DateTimeTextFieldEditor(DateTimeTextField tf) { g_TextField = tf; }

  /**
   * The text is split at spaces into a date token and a time token; text with fewer than two
   * tokens makes nextToken throw NoSuchElementException.
   */
  public Object getCellEditorValue()
  { StringTokenizer st = new StringTokenizer(g_TextField.getText(), " ");
    return TimeUtil.getDateByString(st.nextToken(), st.nextToken());
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setText(TimeUtil.getStringByDateTime((Timestamp)value));
    fireEditingStopped();
    return g_TextField;
  }

}

class DateTimeTextField extends JTextField implements TableCellRenderer
{ public DateTimeTextField()
  { setBorder(new EmptyBorder(0,0,0,0));
  }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(TimeUtil.getStringByDateTime((Timestamp)item_value));
    return this;
  }

}

// ==========Week Type=========================
public void setWeekTextFieldColumn(String col_key)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  tc.setCellEditor(new WeekTextFieldEditor(new WeekTextField()));
  tc.setCellRenderer(new WeekTextField());

}

class WeekTextFieldEditor extends AbstractCellEditor implements TableCellEditor
{ private WeekTextField g_TextField;

  public WeekTextFieldEditor(WeekTextField tf) { g_TextField = tf; }

  public Object getCellEditorValue() { return TimeUtil.getDateByString(g_TextField.getText()); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_TextField.setText(TimeUtil.getWeekByDate((Timestamp)value));
    fireEditingStopped();
    return g_TextField;
  }

}

class WeekTextField extends JTextField implements TableCellRenderer
{ public WeekTextField()
  { setBorder(new EmptyBorder(0,0,0,0));
  }

  public Component getTableCellRendererComponent(JTable table, Object item_value, boolean isSelected, boolean hasFocus, int row, int column)
  { setText(TimeUtil.getWeekByDate((Timestamp)item_value));
    return this;
  }

}


// ======================ComboBoxNV type==========================
public void setComboxNVColumn(String col_key, ComboBoxNV editor)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);

  // The border is set before copying so the renderer copy also has it.
  editor.setBorder(new EmptyBorder(0,0,0,0));
  // the renderer is a serialized copy of the editor
  ComboBoxNV renderer = null;
  try
  { ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(editor);
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    ObjectInputStream ois = new ObjectInputStream(bais);
    renderer = (ComboBoxNV)ois.readObject();
  }
  catch (Exception e)
  { Tools.writeError(e);
  }

  tc.setCellEditor(new ComboBoxNVEditor(editor));
  tc.setCellRenderer(renderer);
}

class ComboBoxNVEditor extends AbstractCellEditor implements TableCellEditor
{ private ComboBoxNV g_ComboBoxNV;

  public ComboBoxNVEditor(ComboBoxNV box) { g_ComboBoxNV = box; }

  public Object getCellEditorValue() { return g_ComboBoxNV.getSelectedObjectValue(); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_ComboBoxNV.setSelectedItem(value);
    fireEditingStopped();
    return g_ComboBoxNV;
  }

}

// ================CheckBoxYN Type=====================
public void setCheckBoxYNColumn(String col_key, String true_value, String false_value)
{ int colIndex = getColIndexByKey(col_key);
  if (colIndex == -1)
  { return;
  }
  TableColumn tc = g_Table.getColumnModel().getColumn(colIndex);
  CheckBoxYN editor = new CheckBoxYN(true_value, false_value, "");
  CheckBoxYN renderer = new CheckBoxYN(true_value, false_value, "");
  tc.setCellEditor(new CheckBoxYNEditor(editor));
  tc.setCellRenderer(renderer);
}

class CheckBoxYNEditor extends AbstractCellEditor implements TableCellEditor
{ private CheckBoxYN g_CheckBox;

  public CheckBoxYNEditor(CheckBoxYN box) { g_CheckBox = box; }

  public Object getCellEditorValue() { return g_CheckBox.isSelected()? g_CheckBox.getTrue_value() : g_CheckBox.getFalse_value(); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  { g_CheckBox.setSelected(value.equals(g_CheckBox.getTrue_value()));
    return g_CheckBox;
  }

}

} // END.
