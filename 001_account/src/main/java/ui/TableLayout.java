/*
 * Places components by absolute bounds on a panel with no layout manager, using a grid of pixel
 * columns and rows. addTable fixes column and row boundaries as running totals and moves the
 * vertical start of the next table below this one, so tables stack down the window. addCell then
 * sets a component's bounds inside one cell of the latest table, sizing and aligning it by the
 * given codes, and adds it after translating label, button and check box texts through Lang.set.
 * Cells must be added before the next addTable, which replaces the grid.
 */
package ui;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import system.Lang;

import util.Tools;
import util.WinUtil;

// 表格配置排版
public class TableLayout extends JPanel {

    // Field Data
    private int g_WindowX = 0;
    private int g_WindowY = 0;
    private int g_Tx = 0;			// Margin
    private int g_Ty = 0;
    /**
     * g_Tx and g_Ty give the top-left corner of the current table; g_NextTx and g_NextTy give
     * where the next table starts.
     */
    private int g_NextTx = 0;
    private int g_NextTy = 0;
    /**
     * Column boundaries measured from the table's left edge, one more than the column count:
     * widths {80, 60} give {0, 80, 140}.
     */
    private int[] g_Columns; 	// Relative Columns
    private int[] g_Rows; 		// Relative Rows

    // Text Constance
    public final int LEFT = -1;
    public final int RIGHT = 1;
    public final int TOP = -1;
    public final int BUTTOM = 1;
    public final int CENTER = 0;
    public final int FULLSIZE = 0;
    public final int DEFSIZE = -1;
    public final int TABLEREMAIN = 0;
    // Further names the dialogs use for the same values: 0 is the rest of the window as a column
    // width or size, and the whole cell or centre as a style; -1 is the component's own size.
    public final int FULL = 0;
    public final int REMAIN = 0;
    public final int FREE = 0;
    public final int FILL = 0;
    public final int DEFAULT = 0;
    public final int EXPAND = 0;
    public final int VCHS = 0;
    public final int VCVS = 0;
    public final int DEFAULT_SIZE = -1;
    public final int AUTO = -1;
    public final int FIXED = 1;

    /**
     * Sizes the dialog, adds this panel to it and fixes the window at windowX by windowY; the
     * margins set where the first table starts.
     */
    public TableLayout(DataDialog d, int windowX, int windowY, int marginX, int marginY) {

        // Init Fields, before init components
        g_WindowX = windowX;
        g_WindowY = windowY;
        g_NextTx = marginX;
        g_NextTy = marginY;

        // layout
        setLayout(null);

        // dialog
        d.setSize(g_WindowX, g_WindowY);
        d.add(this);

        WinUtil.setFixedWindow(d, windowX, windowY);
    }
    
    /**
     * Sets the same fields as the other constructor without touching any dialog; windowX still
     * drives the remainder width in addTable.
     */
    public TableLayout(int windowX, int windowY, int marginX, int marginY) {

        // Init Fields, before init components
        g_WindowX = windowX;
        g_WindowY = windowY;
        g_NextTx = marginX;
        g_NextTy = marginY;

        // layout
        setLayout(null);
    }    

    // 加入表格
    public void addTable(int[] columns, int[] rows) {

        // Fill Table Bound
        g_Columns = new int[columns.length + 1];
        g_Rows = new int[rows.length + 1];

        g_Columns[0] = 0;
        g_Rows[0] = 0;

        // Set Margin
        g_Tx = g_NextTx;
        g_Ty = g_NextTy;

        // Compute TableRemain Width
        int remainWidth = g_WindowX - (2 * g_NextTx) - 8;

        // A width of 0 takes what is left after both margins, 8 more pixels and the fixed columns:
        // a 400-wide window with margin 10 and columns {80, 0, 60} leaves 400 - 20 - 8 - 140 =
        // 232, giving boundaries {0, 80, 312, 372}.
        for (int i = 0; i < columns.length; i++) {
            remainWidth -= columns[i];
        }

        // Fill Column Width
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != 0) {
                g_Columns[i + 1] = g_Columns[i] + columns[i];
            } else {
                g_Columns[i + 1] = g_Columns[i] + remainWidth;
            }
        }

        // Fill Row Height
        for (int i = 0; i < rows.length; i++) {
            g_Rows[i + 1] = g_Rows[i] + rows[i];
            // Each row height also pushes the next table down: rows {25, 25} starting at y 10 put
            // the next table at y 60.
            g_NextTy += rows[i];
        }

    }

    // 加入一個置於Cell中的Compoent
    public void addCell(Component comp, int colnum, int rownum, int colstyle, int rowstyle) {
        addCell(comp, colnum, rownum, colstyle, rowstyle, DEFSIZE, DEFSIZE);

    }

    public void addCell(Component comp, int colnum, int rownum, int colstyle, int rowstyle, int compsizeX, int compsizeY) {

        // Indexes at or past the column count are reported through Tools.writeError, and nothing
        // is added.
        if (colnum >= g_Columns.length - 1) {
            Tools.writeError("Column number " + colnum + " is overflow");
            return;
        }

        if (rownum >= g_Rows.length - 1) {
            Tools.writeError("Row number " + rownum + " is overflow");
            return;
        }

        // Cell Size
        int cell_sizeX = g_Columns[colnum + 1] - g_Columns[colnum];
        int cell_sizeY = g_Rows[rownum + 1] - g_Rows[rownum];

        // Compoent Size
        int comp_sizeX = 0;
        int comp_sizeY = 0;

        // Width code: a positive value is exact pixels, 0 fills the cell, and a negative value
        // keeps the component's current width, or its preferred width when the current width is 0.
        if (compsizeX > 0) // unit
        {
            comp_sizeX = compsizeX;
        } else if (compsizeX == FULLSIZE) // cell
        {
            comp_sizeX = cell_sizeX;
        } else // set size
        {
            if (comp.getSize().getWidth() != 0) {
                comp_sizeX = (int) comp.getSize().getWidth();
            } else {
                comp_sizeX = (int) comp.getPreferredSize().getWidth();
            }
        }

        if (compsizeY > 0) // unit
        {
            comp_sizeY = compsizeY;
        } else if (compsizeY == FULLSIZE) // cell
        {
            comp_sizeY = cell_sizeY;
        } else // set size
        {
            if (comp.getSize().getHeight() != 0) {
                comp_sizeY = (int) comp.getSize().getHeight();
            } else {
                comp_sizeY = (int) comp.getPreferredSize().getHeight();
            }
        }

        // Component Shift
        int shiftX = 0;
        int shiftY = 0;

        // Column style: 0 centres, 1 aligns right and -1 aligns left; above 1 is a pixel offset
        // from the left, and below -1 aligns right and then moves that many pixels left. A
        // 232-wide cell with a 100-wide component and style -5 gives a shift of 132 - 5 = 127.
        if (colstyle == CENTER) {
            shiftX = (cell_sizeX - comp_sizeX) / 2;
        } else if (colstyle == RIGHT) {
            shiftX = (cell_sizeX - comp_sizeX);
        } else if (colstyle == LEFT) {
            shiftX = 0;
        } else if (colstyle > RIGHT) {
            shiftX = colstyle;
        } else if (colstyle < LEFT) {
            shiftX = (cell_sizeX - comp_sizeX) + colstyle;
        }

        // Rows use the same codes, with TOP and BUTTOM standing for -1 and 1.
        if (rowstyle == CENTER) {
            shiftY = (cell_sizeY - comp_sizeY) / 2;
        } else if (rowstyle == BUTTOM) {
            shiftY = (cell_sizeY - comp_sizeY);
        } else if (rowstyle == TOP) {
            shiftY = 0;
        } else if (rowstyle > BUTTOM) {
            shiftY = rowstyle;
        } else if (rowstyle < TOP) {
            shiftY = (cell_sizeY - comp_sizeY) + rowstyle;
        }

        // Position is the table origin plus the cell's boundary plus the shift.
        int cx = g_Tx + g_Columns[colnum] + shiftX;
        int cy = g_Ty + g_Rows[rownum] + shiftY;

        // Set Bounds
        comp.setBounds(cx, cy, comp_sizeX, comp_sizeY);

        // Translation
        if (comp instanceof JLabel) {
            ((JLabel) comp).setText(Lang.set(((JLabel) comp).getText()));
        } else if (comp instanceof JButton) {
            ((JButton) comp).setText(Lang.set(((JButton) comp).getText()));
        }

        // Checked separately because JCheckBox is a JToggleButton, not a JButton, so the test
        // above does not match it.
        if (comp instanceof JCheckBox) {
            ((JCheckBox) comp).setText(Lang.set(((JCheckBox) comp).getText()));
        }

        // Add To System
        this.add(comp);
    }

    // Vertical space: an empty one-cell table of the given height
    public void addYSpace(int height) {

        // new int[1] is one column of width 0, so it spans the remainder; its single row only
        // advances the start of the next table.
        addTable(new int[1], new int[]{height});
    }
}
