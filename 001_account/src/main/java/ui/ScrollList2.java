/*
 * Shows a RecordList as a scrollable Swing table whose columns are bound to record keys, with a
 * per-column choice of editor and renderer and click-to-sort headers. The constructor builds the
 * inner ScrollTable and TableModel, sizes each column, gives every header the multi-line renderer
 * and a plain text editor, and then the set...Column methods can swap a column's editor and
 * renderer by key. Header clicks update the shared sort state (gSortColKey, gSortColAsc), and
 * refreshTable(RecordList) applies that state to the list before the model takes it. Matched-row
 * settings are split: the model keeps the match columns, values and editability, while the table
 * keeps the highlight colour and the editing-mode flag that steers painting and blocks header
 * sorting.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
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
import util.RecordList;
import util.TimeUtil;
import util.Tools;

/**
 * <p>提供一个表格，带滚动条。</p>
 */
public class ScrollList2
    extends JScrollPane
{
    //列定义
    private String[] gColKeys;
    //创建表格
    private ScrollTable gTable;
    //创建表模型
    private TableModel gTableModel;

    //当前排序的列名，空，默认初始排序，默认为空
    private String gSortColKey = "";
    //是否按此列正序排，默认为true
    private boolean gSortColAsc = true;

    /**
     * The loop below runs over col_widths, so col_keys must be at least that long and col_widths
     * no longer than col_headers, since the model's column count is col_headers.length and
     * getColumn(i) must exist for each width.
     */
    public ScrollList2(int width,
                       int height,
                       RecordList data,
                       int[] col_widths,
                       String[] col_headers,
                       String[] col_keys,
                       boolean[] col_editable
        )
    {
        super();
        // The table is created before the model and placed in the viewport first; the model and
        // column setup that follow all act on this instance.
        gTable = new ScrollTable();
        this.setViewportView(gTable);
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                        VERTICAL_SCROLLBAR_ALWAYS);

        // Headers are rewritten in place through Lang.set, so the caller's col_headers array holds
        // the converted text after construction.
        for (int i = 0; i < col_headers.length; i++)
            col_headers[i] = Lang.set(col_headers[i]);
        // The outer class and the model keep the same col_keys array object, so position i means
        // the same key in both.
        this.gColKeys = col_keys;
        gTableModel = new TableModel(data, col_headers, col_keys, col_editable);
        gTable.setModel(gTableModel);
        gTable.setPreferredScrollableViewportSize(new Dimension(width, height));
        // Column dragging is turned off because sortCol, setSortCol and every set...Column method
        // map a column-model position straight to gColKeys by index; moved columns would pair
        // headers and editors with the wrong keys.
        gTable.getTableHeader().setReorderingAllowed(false);
        // Row height starts at 20 pixels; setTextAreaFieldColumn later overrides it for the whole
        // table.
        gTable.setRowHeight(20);

        //Enter key event：屏蔽回车键的默认动作
        gTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // The Enter keystroke is bound under the action name "Enter", and the empty action
        // registered next under that name replaces JTable's default Enter handling, which moves
        // the selection to the next row.
        gTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
            KeyEvent.VK_ENTER, 0), "Enter");
        gTable.getActionMap().put("Enter",
                                  new AbstractAction()
                                  {
            public void actionPerformed(ActionEvent ae)
            {
            }
        });

        // One header renderer instance serves all columns, which works because it is fully
        // reconfigured from the header value on every paint call.
        MultiLineHeaderRenderer mhr = new MultiLineHeaderRenderer();
        for (int i = 0; i < col_widths.length; i++)
        {
            TableColumn tc = gTable.getColumnModel().getColumn(i);
            tc.setPreferredWidth(col_widths[i]);
            tc.setHeaderRenderer(mhr);
            // Every column starts with the plain text editor; a key that appears twice resolves to
            // its first column in getColIndexByKey, so only that column is set up for it.
            setTextFieldColumn(gColKeys[i]); //缺省为文本编辑框
        }

        //鼠标点击排序事件
        this.getTableHeader().addMouseListener(new MouseAdapter()
            {
            // getTableHeader here is this class's own method and returns the inner table's header,
            // so clicks on the header cells reach sortCol.
            public void mouseClicked(MouseEvent evt)
            {
                sortCol(evt);
            }
        });
    }

    ////////////// 编辑时的样式、选中事件等接口 begin ////////////////

    /**
     * <p>设置编辑模式是否启动。</p>
     * <p>默认为静态模式，即取消选中、编辑字体框等。</p>
     * @param editing boolean
     */
    public void setEditing_mode(boolean editing)
    {
        // The flag only changes how cells are painted and whether header clicks sort; cell
        // editability still comes from the model.
        gTable.setEditing_mode(editing);
    }

    public void setHorizontalScroll()
    {
        // With auto-resize off, each column keeps its preferred width and a table wider than the
        // viewport can be scrolled sideways instead of being squeezed.
        gTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * <p>设置被匹配行相关属性。</p>
     * <p>根据列名和值来匹配行。</p>
     * <p>注意，匹配列只有通过TableModel来处理，而匹配行的背景颜色属性由ScrollTable来处理。</p>
     * @param colNames String
     * @param values Object
     * @param color Color
     * @param editable boolean
     */
    public void setMatchedRowProperties(String[] colNames, Object[] values,
                                        Color color, boolean editable)
    {
        // The row match criteria and editability live in the model, while the colour goes to the
        // table, because the model answers isCellEditable and the table does the painting.
        this.gTableModel.setMatchedRow(colNames, values);
        this.gTableModel.setMatchRowEditable(editable);
        this.gTable.setMatchedRowBgColor(color);
    }

    /**
     * 设置需要显示字体颜色属性的列
     * @param colName String
     */
    public void setColorColumn(String colName)
    {
    }

    ////////////// 编辑时的样式、选中事件等接口 end ////////////////

    ////////////// 基础接口 begin ////////////////

    /**
     * 获取发生改变的列名
     * @param evt TableModelEvent
     * @return String
     */
    public String getChangedColName(TableModelEvent evt)
    {
        // A column of -1 is TableModelEvent.ALL_COLUMNS, sent by whole-table and whole-row updates
        // such as fireTableDataChanged or fireTableRowsUpdated, so those events yield an empty
        // key; otherwise the model column index picks the key.
        if (evt.getColumn() != -1)
            return gColKeys[evt.getColumn()];
        else
            return "";
    }

    /**
     * 注册数据改变事件监听, 当发生TableModelEvent后, 调用此函数
     * @param listener TableModelListener
     */
    public void addActionListener(TableModelListener listener)
    {
        // Listeners get single-cell events from TableModel.setValueAt after each edit and
        // whole-table events from every refresh.
        gTableModel.addTableModelListener(listener);
    }

    /**
     * 获取当前表格中数据
     * @return RecordList
     */
    public RecordList getTableData()
    {
        // The model's own RecordList reference is returned, so changes made to it show in the
        // table after a refresh call.
        return gTableModel.getTableData();
    }

    /**
     * 获取当前选中的行
     * @return int
     */
    public int getSelectedRow()
    {
        // The inner table has no row sorter, so this view row index is also the row index in the
        // RecordList.
        return gTable.getSelectedRow();
    }

    /**
     * <p>获取多选择的行。</p>
     * @return int[]
     */
    public int[] getSelectedRows()
    {
        return gTable.getSelectedRows();
    }

    public JTableHeader getTableHeader()
    {
        // Exposes the inner table's header so that callers, and the constructor, can attach
        // listeners to it.
        return gTable.getTableHeader();
    }

    /**
     * 设置当前选中的单元格
     * @param row int
     * @param col int
     */
    public void setSelectedRow(int row, int col)
    {
        // With toggle and extend both false, changeSelection clears any previous selection and
        // selects just this cell.
        gTable.changeSelection(row, col, false, false);
    }

    /**
     * 刷新全部表格
     */
    public void fireDataChanged()
    {
        gTableModel.fireTableDataChanged();
    }

    /**
     * 通知UI某一行有数据更新
     * @param row int
     */
    public void refreshTableRow(int row)
    {
        // Repaints only the given row, for callers that have changed that record directly in the
        // RecordList.
        gTableModel.fireTableRowsUpdated(row, row);
    }

    /**
     * 刷新全部表格（与fireDataChanged是同一方法，目的是为了好叫，使语意更完整）
     */
    public void refreshTable()
    {
        // Keeps the current RecordList reference and only notifies the view; use the RecordList
        // overload to swap in new data.
        gTableModel.refreshTable();
    }

    /**
     * 更新表格中数据
     * @param data RecordList
     */
    public void refreshTable(RecordList data)
    {
        // When a header sort is active, the incoming list is reordered in place with the stored
        // key before the model takes it, so new data keeps the header's sort; for example, after
        // two clicks on one header gSortColAsc is false and sortDesc is called with that column's
        // key.
        if (gSortColKey.equals(""))
            gTableModel.refreshTable(data);
        else
        {
            if (gSortColAsc)
                data.sort(gSortColKey);
            else
                data.sortDesc(gSortColKey);
            gTableModel.refreshTable(data);
        }
    }

    ////////////// 基础接口 end ////////////////

    ////////////// 排序接口 begin ////////////////

    private void sortCol(MouseEvent evt)
    {
        // Sorting is blocked while the table is in editing mode; setSortCol checks an active cell
        // editor instead.
        if (gTable.getEditing_mode()) //在编辑模式下不能排序
            return;

        // The marker is kept as the last character of the header text itself, which is how later
        // clicks find and strip it.
        String asc = "▲"; //正序标志
        String desc = "▼"; //反序标志

        // 获得当前表列模型，取得所选中表头面板，再取得列属性
        TableColumnModel colModel = ( (JTableHeader) evt.getSource()).getTable().
            getColumnModel();
        // getColumnIndexAtX returns -1 when the click lies beyond the last column, in which case
        // no column matches and the loop only clears markers.
        int vColIndex = colModel.getColumnIndexAtX(evt.getX());

        // Each pass first removes any marker from this column's header and then, only for the
        // clicked column, adds the new one, so at most one header shows a marker afterwards.
        for (int i = 0; i < colModel.getColumnCount(); i++)
        {
            TableColumn col = colModel.getColumn(i);
            // Header values are expected to be non-empty Strings here, since the last character is
            // read off each one.
            String h = (String) col.getHeaderValue();

            //清除排序符号
            String flag = h.substring(h.length() - 1);
            if (flag.equals(asc) || flag.equals(desc))
            {
                h = h.substring(0, h.length() - 1);
                col.setHeaderValue(h);
            }

            //设置新排序符号
            if (i == vColIndex)
            {
                // Clicking the already sorted column flips the direction, and clicking another
                // column starts ascending: click A gives A ascending, A again gives A descending,
                // then B gives B ascending.
                if (gSortColKey.equals(gColKeys[i]))
                    gSortColAsc = !gSortColAsc;
                else
                    gSortColAsc = true;
                gSortColKey = gColKeys[i];

                // h has already lost any old marker, so the header never carries two markers after
                // a click.
                col.setHeaderValue(h + ( (gSortColAsc) ? asc : desc));
                // The model's current list goes back through refreshTable(RecordList), which
                // reorders it in place with the new key and direction and fires a full data
                // change.
                refreshTable(getTableData());
            }
        }
        update(getGraphics()); //刷新表头
    }

    public void setSortCol(String colKey, boolean isAsc)
    {
        // The editing check is JTable.isEditing, an active cell editor, not the editing-mode flag
        // that sortCol checks.
        if (gTable.isEditing())
            return;

        String asc = "▲"; //正序标志
        String desc = "▼"; //反序标志

        // Only the header text and sort state change here; rows are reordered by the next
        // refreshTable(RecordList) call, and the marker is appended to the header text without
        // first stripping one already there.
        for (int i = 0; i < gColKeys.length; i++)
        {
            // The loop does not stop at the first match, so every column holding colKey gets a
            // marker.
            if (colKey.equals(gColKeys[i]))
            {
                TableColumnModel colModel = gTable.getColumnModel();
                TableColumn col = colModel.getColumn(i);
                String h = (String) col.getHeaderValue();
                if (isAsc)
                    col.setHeaderValue(h + asc);
                else
                    col.setHeaderValue(h + desc);

                gSortColKey = colKey;
                gSortColAsc = isAsc;
            }
        }
    }

    ////////////// 排序接口 end ////////////////

    ////////////// 检索接口 begin ////////////////

    /**
     * <p>根据传入的字符进行检索。</p>
     * <p>自动根据当前光标进行向下检索，查到最后一个后再从头检索。</p>
     * @param text String
     */
    public void searchList(String text)
    {
        // An empty search string returns without changing the selection.
        if (text.equals(""))
            return;

        // The search begins at the selected row itself, scanning it from column 0, or at row 0
        // when nothing is selected.
        int selrow = getSelectedRow();
        if (selrow == -1) //无光标，从顶行开始
            selrow = 0;

        int count = 0;
        // The body runs exactly twice: first from the start row to the end, then from row 0 to the
        // end, so with 10 rows and row 7 selected it scans rows 7 to 9 and then 0 to 9; with no
        // match anywhere the selection stays as it was.
        do
        {
            for (int i = (count == 0 ? selrow : 0); i < gTable.getRowCount(); //首轮从当前光标开始查找，第二轮从0行开始查找。
                 i++)
            {
                for (int j = 0; j < gTable.getColumnCount(); j++)
                {
                    // Matching uses the cell value's own toString in lower case, which can differ
                    // from the text a formatting renderer paints, for example a BigDecimal column
                    // shown through a DecimalFormat pattern.
                    Object obj = gTable.getValueAt(i, j);
                    if (obj != null &&
                        obj.toString().toLowerCase().indexOf(text.toLowerCase()) >= 0)
                    {
                        // The first matching cell is selected and the search ends.
                        setSelectedRow(i, j);
                        return;
                    }
                }
            }
        }
        while (count++ < 1);
    }

    ////////////// 检索接口 end ////////////////

    ////////////// 组件类 begin ////////////////
    ////////////// 表模型类 begin ////////////////

    /**
     * 定义表格模型，重载所需的方法
     */
    public class TableModel
        extends AbstractTableModel
    {
        /**
         * Position i maps model column i to the RecordList key used by getValueAt and setValueAt.
         */
        private String[] gColKeys;
        private String[] gColHeaders;
        /**
         * One flag per model column, read by isCellEditable for rows that are not matched rows.
         */
        private boolean[] gColEditable; //各列是否可编辑

        //被匹配行属性相关
        //列名及行记录值
        private String[] gMatchRowCols;
        /**
         * Parallel to gMatchRowCols: gMatchRowValues[i] is the value required in the column named
         * gMatchRowCols[i], so both arrays need the same length.
         */
        private Object[] gMatchRowValues;
        //是否可编辑
        private boolean gMatchedRowEditable = true;

        /**
         * The RecordList behind every row; getRowCount, getValueAt and setValueAt all read and
         * write it directly.
         */
        private RecordList gData = null;

        /**
         * This form leaves the editability flags and match arrays null, so isRowMatched and
         * isCellEditable need setMatchedRow, and editable flags, before use; the outer class uses
         * the four-argument form.
         */
        public TableModel(RecordList r, String[] headers, String[] keys)
        {
            super();
            gData = r;
            gColHeaders = headers;
            gColKeys = keys;
        }

        public TableModel(RecordList r, String[] headers, String[] keys,
                          boolean[] editable)
        {
            super();
            gData = r;
            gColHeaders = headers;
            gColKeys = keys;
            gColEditable = editable;

            // Empty match arrays mean no row is a matched row: isRowMatched returns false and
            // isCellEditable falls through to the column flags.
            gMatchRowCols = new String[] {};
            gMatchRowValues = new Object[] {};
        }

        /**
         * <p>设置匹配列和行记录值相关属性。</p>
         * <p>功能是使行向量的属性及动态更改。</p>
         * <p>注意，在创建后调用此函数时，GUI并不会更改原来创建好的匹配行属性，因为GUI不知道所设属性，需要手工更改。</p>
         * @param colNames String[]
         * @param values Object[]
         */
        public void setMatchedRow(String[] colNames, Object[] values)
        {
            // The arrays are stored by reference, and rows are checked against them on every paint
            // and editability query, so the new criteria apply from the next repaint.
            gMatchRowCols = colNames;
            gMatchRowValues = values;
        }

        /**
         * 设置匹配列是否可被编辑，默认：可编辑
         * @param editable boolean
         */
        public void setMatchRowEditable(boolean editable)
        {
            gMatchedRowEditable = editable;
        }

        /**
         * 判断某一行是否匹配
         * @param row int
         * @return boolean
         */
        public boolean isRowMatched(int row)
        {
            //无匹配行不需判断
            if (gMatchRowCols.length == 0)
                return false;

            //如果在所有匹配列下，匹配值都符合，则返回真
            for (int i = 0; i < gMatchRowCols.length; i++)
            {
                // Every match column must hold an equal value, so with columns {"type","status"}
                // and values {"A","1"} a row with status "2" fails at the second column; equals is
                // type-sensitive, so an Integer 1 does not equal the String "1", and the record's
                // value must be non-null here.
                if (! (gData.getObj(gMatchRowCols[i], row).
                       equals(gMatchRowValues[i])))
                    return false;
            }
            return true;
        }

        public int getColumnCount()
        {
            // The column count comes from the headers, so gColKeys needs at least as many entries.
            return gColHeaders.length;
        }

        public int getRowCount()
        {
            return gData.size();
        }

        public String getColumnName(int col)
        {
            return gColHeaders[col];
        }

        public String getColumnKey(int col)
        {
            return gColKeys[col];
        }

        public Object getValueAt(int row, int col)
        {
            // The model column index picks the record key, and the value is read from that key at
            // the given row.
            String key = gColKeys[col];
            return gData.getObj(key, row);
        }

        public void setValueAt(Object obj, int row, int col)
        {
            // The value goes into the RecordList first and then a single-cell event fires, whose
            // column index lets getChangedColName report the key.
            this.gData.setObj(gColKeys[col], obj, row);
            this.fireTableCellUpdated(row, col);
        }

        /**
         * 刷新全部表格（与fireDataChanged是同一方法，目的是为了好叫，使语意更完整）
         */
        public void refreshTable()
        {
            this.fireTableDataChanged();
        }

        public void refreshTable(RecordList data)
        {
            // The list reference is replaced, possibly by the same object, as when sortCol passes
            // the current data back after reordering it.
            this.gData = data;
            this.fireTableDataChanged();
        }

        public RecordList getTableData()
        {
            return this.gData;
        }

        public boolean isCellEditable(int row, int col)
        {
            //判断是否为行向量列
            int i = 0;
            // Same test as isRowMatched written inline: the loop breaks at the first column whose
            // value differs, and only reaching the last match column with all values equal returns
            // the matched-row setting; with two match columns both equal, i=0 passes and i=1
            // returns gMatchedRowEditable.
            for (; i < gMatchRowCols.length; i++)
            {
                //如果不属于行向量列，就不判断每一个行向量列，返回默认列编辑值
                if (!this.gData.getObj(gMatchRowCols[i], row).equals(gMatchRowValues[i]))
                    break;
                //判断了所有的行向量列后，都会发现它们是相等的，就是行向量了，再根据行向量的整行设置决定是否可编辑
                if (i == gMatchRowCols.length - 1)
                    return this.gMatchedRowEditable;
            }

            //不是行向量，返回默认列编辑值
            return gColEditable[col];
        }

        /**
         *从表中取第一记录值的类型，默认用为String型
         */
        public Class getColumnClass(int c)
        {
            // The column class is taken from row 0, so it can change when the data is replaced; if
            // reading that value throws for any reason, such as a null first value causing a
            // NullPointerException, String is used.
            Class cl = null;
            try
            {
                cl = getValueAt(0, c).getClass();
            }
            catch (Exception e)
            {
                cl = new String().getClass();
            }

            return cl;
        }
    }

    ////////////// 表模型类 end ////////////////
    ////////////// 表头显示类 begin ////////////////

    /**
     * <p>用于显示分行表头。</p>
     */
    public class MultiLineHeaderRenderer
        extends JList
        implements TableCellRenderer
    {
        /**
         * Header colours and border come from the look and feel's TableHeader entries, so these
         * headers look like standard ones; the cast relies on the list's default cell renderer
         * being a JLabel, which then centres each line.
         */
        public MultiLineHeaderRenderer()
        {
            setOpaque(true);
            setForeground(UIManager.getColor("TableHeader.foreground"));
            setBackground(UIManager.getColor("TableHeader.background"));
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            ListCellRenderer renderer = getCellRenderer();
            ( (JLabel) renderer).setHorizontalAlignment(JLabel.CENTER);
            setCellRenderer(renderer);
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            // The table's font is applied on every call so header lines follow any font change on
            // the table.
            setFont(table.getFont());
            String str = (value == null) ? "" : value.toString();
            // readLine splits the header text at any line break, and each line becomes one list
            // item, so a header "Amount\n(USD)" paints as two centred rows and the header grows to
            // fit the tallest one.
            BufferedReader br = new BufferedReader(new StringReader(str));
            String line;
            Vector v = new Vector();
            try
            {
                while ( (line = br.readLine()) != null)
                {
                    v.addElement(line);
                }

            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            setListData(v);
            return this;
        }
    }

    ////////////// 表头显示类 end ////////////////
    ////////////// 表格显示类 begin ////////////////

    /**
     * 创建自定义表格
     */
    class ScrollTable
        extends JTable
    {
        /**
         * <p>编辑模式表示表格是用于编辑还是查看。</p>
         * <p>查看需要取消编辑框边框和取消选中行矩形。</p>
         */
        private boolean gEditing_mode = false;

        private Color gMatchedRowBgColor = null; //匹配行的背景色，为null时不设置

        public ScrollTable()
        {
            super();
        }

        /**
         * 重载TableCellRenderer
         * @param renderer TableCellRenderer
         * @param row int
         * @param column int
         * @return Component
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row,
                                         int column)
        {
            // Every branch sets both foreground and background because renderer components are
            // reused across cells; a branch that left the background alone would carry the
            // previous cell's colour over.
            Component c = super.prepareRenderer(renderer, row, column);
            if (gEditing_mode)
            {
                // In editing mode only the cell whose row and column are both selected, the one
                // chosen by changeSelection, is highlighted yellow, not the whole row.
                if (isRowSelected(row) && isColumnSelected(column))
                {
                    c.setForeground(Color.BLACK);
                    c.setBackground(Color.YELLOW);
                }
                else
                {
                    c.setForeground(Color.BLACK);
                    // Unselected rows get the matched-row colour when one is set and the model
                    // reports a match, otherwise white.
                    if (gMatchedRowBgColor != null &&
                        ( (TableModel)getModel()).isRowMatched(row))
                        c.setBackground(gMatchedRowBgColor);
                    else
                        c.setBackground(Color.WHITE);
                }
            }
            else
            {
                // In view mode the whole selected row is painted light grey.
                if (isRowSelected(row)) //按行选择时的处理
                {
                    c.setForeground(Color.BLACK);
                    c.setBackground(Color.lightGray);
                }
                else
                {
                    c.setForeground(Color.BLACK);
                    if (gMatchedRowBgColor != null &&
                        ( (TableModel)getModel()).isRowMatched(row))
                        c.setBackground(gMatchedRowBgColor);
                    else
                        c.setBackground(Color.WHITE);
                }
            }

            return c;
        }

        /**
         * 编辑状态时，如果是文本框，自动全选内容；如果是TextAreaField，则不全选。
         * @param editor TableCellEditor
         * @param row int
         * @param column int
         * @return Component
         */
        public Component prepareEditor(TableCellEditor editor, int row,
                                       int column)
        {
            // Text editors get their content fully selected so typing replaces the old value; the
            // cast assumes every text component editor is a JTextField, which holds for the text,
            // integer, decimal, time, date-time and week fields shown here.
            Component c = super.prepareEditor(editor, row, column);
            if (! (c instanceof TextAreaField) && c instanceof JTextComponent)
                ( (JTextField) c).selectAll(); //文本类型的选中全部

            return c;
        }

        /**
         * <p>设置当前表是否为编辑状态。</p>
         * <p>主要用在表中行选中状态有关。</p>
         * @param s boolean
         */
        public void setEditing_mode(boolean s)
        {
            // Changing the flag does not repaint by itself; the new colours appear on the next
            // paint.
            gEditing_mode = s;
        }

        /**
         * 获取当前编辑状态
         * @return boolean
         */
        public boolean getEditing_mode()
        {
            return gEditing_mode;
        }

        /**
         * 设置行向量的背景颜色
         * @param color Color
         */
        public void setMatchedRowBgColor(Color color)
        {
            // A null colour turns matched-row highlighting off, since prepareRenderer checks for
            // null before asking the model.
            gMatchedRowBgColor = color;
        }
    }


    /////////////////// 表格显示类 end /////////////////////

    ////////////// 接口方法 begin ////////////////

    /**
     * <p>通过列名获得列位置。</p>
     * <p>如果列名不存在，则返回-1。</p>
     * @param col_key String
     * @return int
     */
    private int getColIndexByKey(String col_key)
    {
        // A linear scan returns the first column with this key; when none has it the error is
        // logged and -1 makes every set...Column method return without changing anything.
        for (int i = 0; i < gColKeys.length; i++)
        {
            if (gColKeys[i].equals(col_key))
                return i;
        }
        Tools.writeError("no " + col_key + " to set the ScrollList column type");
        return -1;
    }

    ////////////// 文本框设置 begin ////////////////

    /**
     * 设置为文本框编辑类型
     * @param col_key String
     */
    public void setTextFieldColumn(String col_key)
    {
        // The editor and the renderer get separate TextField instances, so painting other cells
        // never overwrites the text being edited.
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new TextFieldEditor(new TextField()));
        tc.setCellRenderer(new TextField());
    }

    /**
     * 文本框编辑类
     */
    class TextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        /**
         * The component this editor shows and reads its value back from.
         */
        private TextField gTextField;

        public TextFieldEditor(TextField tf)
        {
            gTextField = tf;
        }

        public Object getCellEditorValue()
        {
            // The value handed back is always a String, so edits through this editor store Strings
            // in the RecordList whatever type the cell held before.
            return gTextField.getText();
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // A null cell opens as an empty field.
            gTextField.setText( (value == null) ? "" : value.toString());
            fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 文本框显示类
     */
    class TextField
        extends JTextField
        implements TableCellRenderer
    {
        public TextField()
        {
            super();
            // The empty border lets the field fill the cell without a box drawn inside the grid.
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            // Null values render as empty text, matching the editor.
            setText( (item_value == null) ? "" : item_value.toString());

            return this;
        }
    }

    ////////////// 文本框设置 end ////////////////
    ////////////// 区域文本框设置 begin ////////////////

    /**
     * <p>设置为区域编辑框</p>
     * <p>可输入多行数据。</p>
     * @param col_key String
     * @param height int
     */
    public void setTextAreaFieldColumn(String col_key, int height)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new TextAreaFieldEditor(new TextAreaField()));
        tc.setCellRenderer(new TextAreaField());

        // Row height is table-wide, so this resizes every row, not just this column's, and the
        // last call wins over the constructor's 20.
        gTable.setRowHeight(height);
    }

    /**
     * 区域文本框编辑类
     */
    class TextAreaFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private TextAreaField g_TextAreaField;

        public TextAreaFieldEditor(TextAreaField tf)
        {
            g_TextAreaField = tf;
        }

        public Object getCellEditorValue()
        {
            // The value stored in the model is the text area's String content.
            return g_TextAreaField.getAreaText();
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            g_TextAreaField.setAreaText( (value == null) ? "" : value.toString());
            fireEditingStopped();
            return g_TextAreaField;
        }
    }

    /**
     * 区域文本显示类
     */
    class TextAreaField
        extends JScrollPane
        implements TableCellRenderer
    {
        private JTextArea gTA;

        public TextAreaField()
        {
            // The text area sits inside this scroll pane so text longer than the cell can be
            // scrolled.
            gTA = new JTextArea();
            this.setViewportView(gTA);
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        public void setAreaText(String text)
        {
            gTA.setText(text);
        }

        public String getAreaText()
        {
            return gTA.getText();
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            // Null values render as empty text.
            gTA.setText( (item_value == null) ? "" : item_value.toString());

            return this;
        }
    }


    ////////////// 区域文本框设置 end ////////////////

    ////////////// 整型文本框设置 begin ////////////////

    /**
     * 设置为文本框编辑类型，取值为整型数值
     * @param col_key String
     */
    public void setIntegerTextFieldColumn(String col_key)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new IntegerTextFieldEditor(new IntegerTextField()));
        tc.setCellRenderer(new IntegerTextField());
    }

    /**
     * 整型文本框编辑类，非整数按0处理
     */
    class IntegerTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private IntegerTextField gTextField;

        public IntegerTextFieldEditor(IntegerTextField tf)
        {
            gTextField = tf;
        }

        /**
         * The text is parsed once as a check and then turned into an Integer: "12" gives 12, while
         * "12.5", "" or " 12" throw NumberFormatException and give 0.
         */
        public Object getCellEditorValue()
        {
            try
            {
                Integer.parseInt(gTextField.getText());
                return new Integer(gTextField.getText());
            }
            catch (NumberFormatException e)
            {
                return new Integer(0);
            }
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            gTextField.setText(String.valueOf(value));
            this.fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 整型文本显示类
     */
    class IntegerTextField
        extends JTextField
        implements TableCellRenderer
    {
        public IntegerTextField()
        {
            super();
            // Numbers are right-aligned with a two-pixel right inset.
            this.setHorizontalAlignment(JTextField.RIGHT);
            this.setBorder(new EmptyBorder(0, 0, 0, 2));
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            setText(String.valueOf(item_value));

            return this;
        }
    }

    ////////////// 整型文本框设置 end ////////////////
    ////////////// 浮点型文本框设置 begin ////////////////

    /**
     * 设置为浮点数文本框编辑类型，使用默认金额格式显示
     * @param col_key String
     */
    public void setBigDecimalTextFieldColumn(String col_key)
    {
        // An empty format sends setFormattedText down its default amount path.
        setBigDecimalTextFieldColumn(col_key, "");
    }

    /**
     * 设置为文本框编辑类型，可根据数据格式显示
     * @param col_key String
     * @param format String
     */
    public void setBigDecimalTextFieldColumn(String col_key, String format)
    {
        // Values in this column must be non-null BigDecimal objects, because both the editor and
        // the renderer cast the cell value and call doubleValue on it.
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new BigDecimalTextFieldEditor(new BigDecimalTextField(
            format)));
        tc.setCellRenderer(new BigDecimalTextField(format));
    }

    /**
     * 浮点数文本框编辑类，无法解析时按0处理
     */
    class BigDecimalTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private BigDecimalTextField gTextField;

        public BigDecimalTextFieldEditor(BigDecimalTextField tf)
        {
            gTextField = tf;
        }

        public Object getCellEditorValue()
        {
            try
            {
                // Double.parseDouble screens the text before BigDecimal takes the same string, and
                // a NumberFormatException from either call gives 0: "12.345" becomes 12.345, while
                // "abc", "NaN" or text with a comma such as "1,234" becomes 0.
                Double.parseDouble(gTextField.getText());
                return new BigDecimal(gTextField.getText());
            }
            catch (NumberFormatException e)
            {
                return new BigDecimal(0);
            }
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // The editor opens with the same formatted text the renderer shows, so the field holds
            // whatever the format produced.
            gTextField.setFormattedText( (BigDecimal) value);
            this.fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 浮点数文本显示类
     */
    class BigDecimalTextField
        extends JTextField
        implements TableCellRenderer
    {
        private String gFormat = "";

        public BigDecimalTextField(String format)
        {
            super();
            gFormat = format;
            this.setHorizontalAlignment(JTextField.RIGHT);
            this.setBorder(new EmptyBorder(0, 0, 0, 2));
        }

        public void setFormattedText(BigDecimal value)
        {
            // With a pattern, the value first goes through Arith.round with 2 and then through
            // DecimalFormat, so a pattern "#,##0.00" shows 1234.5 as 1,234.50.
            if (! (gFormat.equals("")))
            { //use the specific format
                double v1 = Arith.round(value.doubleValue(), 2);
                DecimalFormat df = new DecimalFormat(gFormat);
                setText(df.format(v1));
            }
            else
            { //use the default format
                // Without a pattern the text comes from Arith.formatAmount.
                setText(Arith.formatAmount(value.doubleValue()));
            }
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            setFormattedText( (BigDecimal) item_value);

            return this;
        }
    }

    ////////////// 浮点型文本框设置 end ////////////////
    ////////////// 日期文本框设置 begin ////////////////

    /**
     * <p>设置日期选择列，依靠检查列名找到相应的列，然后设置。</p>
     * @param col_key String
     */
    public void setDateTextFieldColumn(String col_key)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        // Editor and renderer use separate DateTextField instances, and both get setEmptyBorder;
        // the editor's is set in its constructor.
        tc.setCellEditor(new DateTextFieldEditor(new DateTextField()));
        DateTextField f = new DateTextField();
        f.setEmptyBorder();
        tc.setCellRenderer(f);
    }

    /**
     * 日期文本框编辑类
     */
    class DateTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private DateTextField gTextField;

        public DateTextFieldEditor(DateTextField tf)
        {
            gTextField = tf;
            gTextField.setEmptyBorder();
        }

        public Object getCellEditorValue()
        {
            // The edited text is turned back into a date through TimeUtil.getDateByString.
            return TimeUtil.getDateByString(gTextField.getText());
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // Cell values must be Timestamps, since the value is cast before being formatted by
            // TimeUtil.getStringByDate.
            gTextField.setValue(TimeUtil.getStringByDate( (Timestamp) value));
            this.fireEditingStopped();
            return gTextField;
        }
    }

    ////////////// 日期文本框设置 end ////////////////
    ////////////// 时间文本框设置 begin ////////////////

    /**
     * 设置时间选择列，依靠检查列名找到相应的列，然后设置。
     * @param col_key String
     * @param date_part Timestamp
     */
    public void setTimeTextFieldColumn(String col_key, Timestamp date_part)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        // Both fields keep the same date_part, which fixes the day that every edited time is
        // attached to.
        tc.setCellEditor(new TimeTextFieldEditor(new TimeTextField(date_part)));
        tc.setCellRenderer(new TimeTextField(date_part));
    }

    /**
     * 时间文本框编辑类
     */
    class TimeTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private TimeTextField gTextField;

        public TimeTextFieldEditor(TimeTextField tf)
        {
            gTextField = tf;
        }

        public Object getCellEditorValue()
        {
            // The result joins date_part's date string with the typed time, so an edited value
            // always lands on date_part's day, whatever day the cell held before.
            String date = TimeUtil.getStringByDate(gTextField.getDate_part());
            return TimeUtil.getDateByString(date, gTextField.getText());
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // Only the time of the cell's Timestamp is shown for editing.
            gTextField.setText(TimeUtil.getStringByTime( (Timestamp) value));
            this.fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 时间文本显示类
     */
    class TimeTextField
        extends JTextField
        implements TableCellRenderer
    {
        private Timestamp gDate_part; //日期部分

        public TimeTextField(Timestamp date_part)
        {
            super();
            gDate_part = date_part;
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        public Timestamp getDate_part()
        {
            return gDate_part;
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            // Only the time part of the Timestamp is rendered.
            setText(TimeUtil.getStringByTime( (Timestamp) item_value));

            return this;
        }
    }

    ////////////// 时间文本框设置 end ////////////////
    ////////////// 日期时间文本框设置 begin ////////////////

    /**
     * 设置日期时间选择列，依靠检查列名找到相应的列，然后设置。
     * @param col_key String
     */
    public void setDateTimeTextFieldColumn(String col_key)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new DateTimeTextFieldEditor(new DateTimeTextField()));
        tc.setCellRenderer(new DateTimeTextField());
    }

    /**
     * 日期时间文本框编辑类
     */
    class DateTimeTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private DateTimeTextField gTextField;

        public DateTimeTextFieldEditor(DateTimeTextField tf)
        {
            gTextField = tf;
        }

        public Object getCellEditorValue()
        {
            // The text is split at spaces and the first two tokens go in as date and time, so it
            // must contain at least two space-separated parts or nextToken throws
            // NoSuchElementException.
            StringTokenizer st = new StringTokenizer(gTextField.getText(), " ");
            return TimeUtil.getDateByString(st.nextToken(), st.nextToken());
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // The field opens with the cell's Timestamp formatted by TimeUtil.getStringByDateTime,
            // the form the value is later split from.
            gTextField.setText(TimeUtil.getStringByDateTime( (Timestamp) value));
            this.fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 日期时间文本显示类
     */
    class DateTimeTextField
        extends JTextField
        implements TableCellRenderer
    {
        public DateTimeTextField()
        {
            super();
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            setText(TimeUtil.getStringByDateTime( (Timestamp) item_value));

            return this;
        }
    }

    ////////////// 日期时间文本框设置 end ////////////////
    ////////////// 周文本框设置 begin ////////////////

    /**
     * 设置为文本框编辑类型，可以选择星期
     * @param col_key String
     */
    public void setWeekTextFieldColumn(String col_key)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        tc.setCellEditor(new WeekTextFieldEditor(new WeekTextField()));
        tc.setCellRenderer(new WeekTextField());
    }

    /**
     * 星期文本框编辑类
     */
    class WeekTextFieldEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private WeekTextField gTextField;

        public WeekTextFieldEditor(WeekTextField tf)
        {
            gTextField = tf;
        }

        public Object getCellEditorValue()
        {
            return TimeUtil.getDateByString(gTextField.getText());
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // Cell values must be Timestamps; the field shows the text TimeUtil.getWeekByDate
            // makes from them.
            gTextField.setText(TimeUtil.getWeekByDate( (Timestamp) value));
            this.fireEditingStopped();
            return gTextField;
        }
    }

    /**
     * 星期文本显示类
     */
    class WeekTextField
        extends JTextField
        implements TableCellRenderer
    {
        public WeekTextField()
        {
            super();
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        //Renderer
        public Component getTableCellRendererComponent
            (JTable table,
             Object item_value,
             boolean isSelected,
             boolean hasFocus,
             int row,
             int column)
        {
            setText(TimeUtil.getWeekByDate( (Timestamp) item_value));

            return this;
        }
    }

    ////////////// 周文本框设置 end ////////////////
    ////////////// 下拉选择列表框设置 begin ////////////////

    /**
     * 设置为下拉列表编辑类型
     * @param col_key String
     * @param editor ComboBoxNV 定义的列表框（含名称和值）
     */
    public void setComboxNVColumn(String col_key, ComboBoxNV editor)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        // The border is set before the copy below, so the renderer copy carries it too.
        editor.setBorder(new EmptyBorder(0, 0, 0, 0));
        //通过序列化复制一份列表框作为显示用
        ComboBoxNV renderer = null;
        try
        {
            // A serialization round trip makes an independent deep copy for rendering, so painting
            // other rows never changes the editor's selection; ComboBoxNV and its contents must be
            // Serializable.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(editor);
            ByteArrayInputStream bais = new
                ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            renderer = (ComboBoxNV) ois.readObject();
        }
        catch (Exception e)
        {
            // If copying fails the error is logged and the renderer stays null, in which case the
            // column falls back to the table's default renderer for its column class.
            Tools.writeError(e);
        }

        tc.setCellEditor(new ComboBoxNVEditor(editor));
        tc.setCellRenderer(renderer);
    }

    /**
     * 下拉列表框编辑类
     */
    class ComboBoxNVEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private ComboBoxNV gComboBoxNV;

        public ComboBoxNVEditor(ComboBoxNV box)
        {
            gComboBoxNV = box;
        }

        public Object getCellEditorValue()
        {
            // The value written to the model comes from getSelectedObjectValue, not from the shown
            // item.
            return gComboBoxNV.getSelectedObjectValue();
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            gComboBoxNV.setSelectedItem(value);
            this.fireEditingStopped();
            return gComboBoxNV;
        }
    }

    ////////////// 下拉选择列表框设置 end ////////////////
    ////////////// 复选框设置 begin ////////////////

    /**
     * 设置为复选框编辑类型
     * @param col_key String
     * @param true_value String
     * @param false_value String
     */
    public void setCheckBoxYNColumn(String col_key, String true_value,
                                    String false_value)
    {
        int colIndex = getColIndexByKey(col_key);
        if (colIndex == -1)
            return;

        TableColumn tc = gTable.getColumnModel().getColumn(colIndex);
        // Editor and renderer are two separate boxes built with the same true and false strings.
        CheckBoxYN editor = new CheckBoxYN(true_value, false_value, "");
        CheckBoxYN renderer = new CheckBoxYN(true_value, false_value, "");

        tc.setCellEditor(new CheckBoxYNEditor(editor));
        tc.setCellRenderer(renderer);
    }

    /**
     * 复选框编辑类
     */
    class CheckBoxYNEditor
        extends AbstractCellEditor
        implements TableCellEditor
    {
        private CheckBoxYN gCheckBox;

        public CheckBoxYNEditor(CheckBoxYN box)
        {
            gCheckBox = box;
        }

        public Object getCellEditorValue()
        {
            // The check state maps back to the configured strings: with "Y" and "N", a checked box
            // stores "Y" and an unchecked one stores "N".
            return gCheckBox.isSelected() ? gCheckBox.getTrue_value() :
                gCheckBox.getFalse_value();
        }

        public Component getTableCellEditorComponent
            (JTable table,
             Object value,
             boolean isSelected,
             int row,
             int column)
        {
            // The cell value must be non-null; only a value equal to the true string shows as
            // checked, and anything else, including unknown text, shows unchecked.
            gCheckBox.setSelected(value.equals(gCheckBox.getTrue_value()));
            return gCheckBox;
        }
    }

    ////////////// 复选框设置 end ////////////////

    ////////////// 接口方法 end ////////////////


}
