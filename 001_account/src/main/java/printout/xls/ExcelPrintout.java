/*
 * Lays out a one-sheet Excel report in memory, writes it to a temporary .xls file and opens that
 * file. addHeader and the addCell overloads only record cells: add stores each one as a DataSet in
 * g_DataSets, one HashMap per row, keyed by the column index as a string. genPrintout must come
 * last and run once. It applies page settings, appends an end marker, turns each recorded row into
 * jxl cells across g_Widths.length columns, merges spans, then writes and closes the workbook. The
 * public ExcelCellFormat fields are shared by every cell that uses them.
 */
package printout.xls;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import jxl.HeaderFooter;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.format.PaperSize;
import jxl.write.Blank;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import system.Lang;

import util.ArrayUtil;
import util.TimeUtil;
import util.Tools;

public class ExcelPrintout
{
	/**
	 * Column widths in millimetres. The length of this array also sets how many columns
	 * genPrintout writes and how far header rows span.
	 */
	private int[] g_Widths;
	private String g_Paper_size;
	private String g_Output_file;
	/**
	 * When true, genPrintout adds a centred end-marker row below the data.
	 */
	private boolean g_Has_report_end = true;
	/**
	 * Set by addHeader; it stays 0 until then.
	 */
	private int g_Header_rownum = 0;
	
	private WritableWorkbook g_Workbook;
	private WritableSheet g_Sheet;
	
	/**
	 * Maps each row index to a HashMap from column-index string to DataSet. Rows with no cells
	 * stay as empty maps.
	 */
	private ArrayList g_DataSets;
	
	public ExcelCellFormat FORMAT_INTEGER = new ExcelCellFormat(ExcelCellFormat.INT, "");
	public ExcelCellFormat FORMAT_DOUBLE = new ExcelCellFormat(ExcelCellFormat.DOUBLE, "");
	public ExcelCellFormat FORMAT_TIMESTAMP = new ExcelCellFormat(ExcelCellFormat.TIMESTAMP, "");
	public ExcelCellFormat FORMAT_STRING = new ExcelCellFormat(ExcelCellFormat.STRING, "");
	
	public ExcelCellFormat TL = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.TL);
	public ExcelCellFormat TR = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.TR);
	public ExcelCellFormat BTBD = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BT + ExcelFormat.BD);
	public ExcelCellFormat BD = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BD);
	public ExcelCellFormat AR = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.AR);
	public ExcelCellFormat AL = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.AL);
	
	public ExcelPrintout(String paper_size, int[] widths)
	{
		g_Widths = widths;
		g_Paper_size = paper_size;
		// The file is named after the current time in milliseconds and placed in the system temp
		// directory; genPrintout later writes to it and opens it.
		g_Output_file = System.getProperty("java.io.tmpdir") + java.io.File.separator + String.valueOf(System.currentTimeMillis()) + ".xls";
		try { g_Workbook = Workbook.createWorkbook(new File(g_Output_file)); }
		catch (IOException e) { Tools.writeError(e); }
		g_Sheet = g_Workbook.createSheet("Results", 0);
		g_DataSets = new ArrayList();
	}
	
	public void addHeader(String title, String[] conditions)
	{
		addHeader("", title, conditions);
	}
	
	/**
	 * Rows start at 0. An optional name row comes first, then the title; each is merged across all
	 * columns with 15 pt centred text. The print time goes in the last column one row below the
	 * title, sharing that row with the first condition. With no name and two conditions, the title
	 * is row 0, the conditions are rows 1 and 2, and getRowNumAfterHeader returns max(2, 1) + 2 =
	 * 4. The name row is not counted.
	 */
	public void addHeader(String name, String title, String[] conditions)
	{
		// These are new instances per call, so turning wrap off for the merged title leaves the
		// public formats untouched.
		ExcelCellFormat TITLE = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.FS15 + ExcelFormat.AC);
		ExcelCellFormat TIME = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.WF + ExcelFormat.AR);
		ExcelCellFormat CONDITION = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.WF);
		
		int row = 0;
		if (!name.equals(""))
		{
			addCell(0, row, g_Widths.length, 1, name, TITLE);
			row++;
		}
		addCell(0, row, g_Widths.length, 1, title, TITLE);
		
		String current_time = TimeUtil.getStringByDateTime(TimeUtil.getCurrentTimestamp());
		addCell(g_Widths.length - 1, row + 1, Lang.set("Print Time: ") + current_time, TIME);
		for (int i = 0; i < conditions.length; i ++)
		{
			row++;
			addCell(0, row, conditions[i], CONDITION);
		}
		g_Header_rownum = Math.max(conditions.length, 1) + 2;
	}
	
	public void setReportEnd(boolean s) { g_Has_report_end = s; }
	public int getRowNumAfterHeader() { return g_Header_rownum; }
	
	/**
	 * Formats default to the shared FORMAT_* fields. A double is held as a BigDecimal and written
	 * back as a double.
	 */
	public void addCell(int col, int row, int data) { add(col, row, 1, 1, new Integer(data), FORMAT_INTEGER); }
	public void addCell(int col, int row, double data) { add(col, row, 1, 1, new BigDecimal(data), FORMAT_DOUBLE); }
	public void addCell(int col, int row, Timestamp data) { add(col, row, 1, 1, data, FORMAT_TIMESTAMP); }
	public void addCell(int col, int row, String data) { add(col, row, 1, 1, data, FORMAT_STRING); }
	public void addCell(int col, int row, StringBuffer data) { add(col, row, 1, 1, data, FORMAT_STRING); }
	
	public void addCell(int col, int row, int data, ExcelCellFormat cf) { add(col, row, 1, 1, new Integer(data), cf); }
	public void addCell(int col, int row, double data, ExcelCellFormat cf) { add(col, row, 1, 1, new BigDecimal(data), cf); }
	public void addCell(int col, int row, Timestamp data, ExcelCellFormat cf) { add(col, row, 1, 1, data, cf); }
	public void addCell(int col, int row, String data, ExcelCellFormat cf) { add(col, row, 1, 1, data, cf); }
	public void addCell(int col, int row, StringBuffer data, ExcelCellFormat cf) { add(col, row, 1, 1, data, cf); }
	
	public void addCell(int col, int row, int colspan, int rowspan, int data, ExcelCellFormat cf)
	{ add(col, row, colspan, rowspan, new Integer(data), cf); }
	public void addCell(int col, int row, int colspan, int rowspan, double data, ExcelCellFormat cf)
	{ add(col, row, colspan, rowspan, new BigDecimal(data), cf); }
	public void addCell(int col, int row, int colspan, int rowspan, Timestamp data, ExcelCellFormat cf)
	{ add(col, row, colspan, rowspan, data, cf); }
	public void addCell(int col, int row, int colspan, int rowspan, String data, ExcelCellFormat cf)
	{ add(col, row, colspan, rowspan, data, cf); }
	public void addCell(int col, int row, int colspan, int rowspan, StringBuffer data, ExcelCellFormat cf)
	{ add(col, row, colspan, rowspan, data, cf); }
	
	/**
	 * Pads g_DataSets with empty rows up to row, so cells may be added in any order; adding at row
	 * 3 to an empty list creates rows 0 to 3. A second cell at the same row and column replaces
	 * the first.
	 */
	private void add(int col, int row, int colspan, int rowspan, Object data, ExcelCellFormat cf)
	{
		if (row >= g_DataSets.size())
		{
			for (int i = g_DataSets.size(); i <= row; i ++) { g_DataSets.add(new HashMap()); }
		}
		HashMap h = (HashMap) g_DataSets.get(row);
		h.put(String.valueOf(col), new DataSet(data, colspan, rowspan, cf));
		g_DataSets.set(row, h);
	}
	
	public void addPageBreak(int row)
	{
		g_Sheet.addRowPageBreak(row);
	}
	
	public void setPrintFitWidthToPage(int page)
	{
		g_Sheet.getSettings().setFitWidth(page);
	}
	
	/**
	 * addReportEnd runs before the loop so its row is written with the rest. Every cell must be
	 * added before this call, since the workbook is closed at the end.
	 */
	public void genPrintout()
	{
		try
		{
			setSheetFormats();
			if (g_Has_report_end) addReportEnd();
			
			int row = 0;
			int col = 0;
			for (row = 0; row < g_DataSets.size(); row ++)
			{
				for (col = 0; col < g_Widths.length; col ++)
				{
					// A missing entry becomes a Blank, so every column up to g_Widths.length gets
					// a cell. Entries at columns beyond that are never written.
					Object obj = ArrayUtil.getObject(String.valueOf(col), row, g_DataSets);
					Object o = null;
					WritableCell cell = null;
					
					if (obj == null) o = new Blank(col, row);
					else
					{
						DataSet ds = (DataSet) ArrayUtil.getObject(String.valueOf(col), row, g_DataSets);
						
						// The data's class picks the jxl cell type: Integer and BigDecimal become
						// numbers, Timestamp a date, String a label, StringBuffer a formula, and
						// anything else a blank.
						if (ds.getData() instanceof Integer) o = new jxl.write.Number(col, row, ((Integer) ds.getData()).intValue(), ds.getWritableCellFormat());
						else if (ds.getData() instanceof BigDecimal) o = new jxl.write.Number(col, row, ((BigDecimal) ds.getData()).doubleValue(), ds.getWritableCellFormat());
						else if (ds.getData() instanceof Timestamp) o = new DateTime(col, row, (Timestamp) ds.getData(), ds.getWritableCellFormat());
						else if (ds.getData() instanceof String) o = new Label(col, row, (String) ds.getData(), ds.getWritableCellFormat());
						else if (ds.getData() instanceof StringBuffer) o = new Formula(col, row, ((StringBuffer) ds.getData()).toString(), ds.getWritableCellFormat());
						else o = new Blank(col, row);
						
						// A span merges from this cell to col + colspan - 1 and row + rowspan - 1,
						// e.g. col 0 with colspan 4 merges columns 0 to 3. Skipping colspan - 1
						// columns stops the loop from writing over the merged columns in this row.
						// Rows covered by rowspan are still visited and get their own cells.
						if ((ds.getColspan() != 1) || (ds.getRowspan() != 1)) g_Sheet.mergeCells(col, row, col + ds.getColspan() - 1, row + ds.getRowspan() - 1);
						col += (ds.getColspan() - 1);
					}
					g_Sheet.addCell((WritableCell) o);
				}
			}
			
			// After close the workbook can no longer be written, so genPrintout works only once
			// per instance. Any exception along the way is logged rather than thrown.
			g_Workbook.write();
			g_Workbook.close();
			Tools.openFileByCmd(g_Output_file);
		}
		catch (Exception e) { Tools.writeError(e); }
	}
	
	/**
	 * Only PA4 and PA4R set paper size and page margins; any other value keeps jxl's defaults for
	 * those. Margins are in inches: 18 mm is 0.7092 and 10 mm is 0.394.
	 */
	private void setSheetFormats()
	{
		double mm18 = 18 * ExcelFormat.MM2INCH;
		double mm10 = 10 * ExcelFormat.MM2INCH;
		
		SheetSettings ss = g_Sheet.getSettings();
		
		// paper FORMATs
		if (g_Paper_size.equals(ExcelFormat.PA4))
		{
			ss.setPaperSize(PaperSize.A4);
			ss.setTopMargin(mm18);
			ss.setBottomMargin(mm10);
			ss.setLeftMargin(mm18);
			ss.setRightMargin(mm10);
		}
		else if (g_Paper_size.equals(ExcelFormat.PA4R))
		{
			ss.setPaperSize(PaperSize.A4_ROTATED);
			ss.setTopMargin(mm18);
			ss.setBottomMargin(mm10);
			ss.setLeftMargin(mm10);
			ss.setRightMargin(mm10);
		}
		ss.setHeaderMargin(mm10);
		ss.setFooterMargin(0);
		
		// header & footer
		HeaderFooter header = new HeaderFooter();
		// The right header reads "Page n/N", using Excel's page-number and page-count fields.
		HeaderFooter.Contents right_header = header.getRight();
		right_header.append(Lang.set("Page "));
		right_header.appendPageNumber();
		right_header.append("/");
		right_header.appendTotalPages();
		ss.setHeader(header);
		
		// column widths
		for (int col = 0; col < g_Widths.length; col ++)
		{
			// E.g. a width of 30 mm gives round(15.465) = 15.
			g_Sheet.setColumnView(col, (int) Math.round(g_Widths[col] * ExcelFormat.MM2COLWIDTH));
		}
	}
	
	/**
	 * The marker goes at g_DataSets.size() + 1, leaving one blank row. With rows 0 to 9 used, it
	 * lands on row 11, merged across all columns.
	 */
	private void addReportEnd()
	{
		ExcelCellFormat STYLE = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.AC);
		addCell(0, g_DataSets.size() + 1, g_Widths.length, 1, Lang.set("[End]"), STYLE);
	}
	
	/**
	 * Holds one recorded cell, with its value, span and format, until genPrintout writes it.
	 */
	class DataSet
	{
		private Object g_Data = null;
		private int g_Colspan = 1;
		private int g_Rowspan = 1;
		private ExcelCellFormat g_CellFormat = null;
		
		public DataSet(Object data, int colspan, int rowspan, ExcelCellFormat cellformat)
		{
			g_Data = data;
			g_Colspan = colspan;
			g_Rowspan = rowspan;
			g_CellFormat = cellformat;
			
			// This changes the shared ExcelCellFormat. Using the public TL field in one span, for
			// example, turns off wrapping for every cell that uses TL.
			if (g_Colspan != 1 || g_Rowspan != 1) g_CellFormat.setWrap(false);
		}
		
		public Object getData() { return g_Data; }
		public int getColspan() { return g_Colspan; }
		public int getRowspan() { return g_Rowspan; }
		public ExcelCellFormat getCellFormat() { return g_CellFormat; }
		public WritableCellFormat getWritableCellFormat() { return g_CellFormat.getCellFormat(); }
	}
}
