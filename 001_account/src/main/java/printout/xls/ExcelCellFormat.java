/*
 * Wraps a jxl WritableCellFormat built from a value type and a string of "%"-terminated style
 * codes. The constructor picks a number or date pattern by type. setFormats then applies
 * ExcelFormat.DEFAULT followed by the caller's codes, in order, so later codes override earlier
 * ones. ExcelPrintout builds these objects and attaches them to cells through getCellFormat.
 */
package printout.xls;

import java.util.StringTokenizer;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.DateFormat;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

import util.Tools;

public class ExcelCellFormat
{
	public static String INT = "INT";
	public static String DOUBLE = "DOUBLE";
	public static String TIMESTAMP = "TIMESTAMP";
	public static String STRING = "STRING";
	
	private String g_Type;
	private String g_Formats;
	
	private WritableCellFormat g_CellFormat;
	
	public ExcelCellFormat(String type, String formats)
	{
		g_Type = type;
		g_Formats = formats;
		// type is compared with INT, DOUBLE and TIMESTAMP; any other value, STRING included, gets
		// a plain format with no number or date pattern.
		if (g_Type.equals(INT)) g_CellFormat = new WritableCellFormat(new NumberFormat("#,##0"));
		else if (g_Type.equals(DOUBLE)) g_CellFormat = new WritableCellFormat(new NumberFormat("#,##0.00"));
		else if (g_Type.equals(TIMESTAMP)) g_CellFormat = new WritableCellFormat(new DateFormat("dd/MM/yyyy"));
		else g_CellFormat = new WritableCellFormat();
		
		// Prepending AL left-aligns dates by default, and an alignment code in formats can still
		// override it because codes are applied left to right.
		if (g_Type.equals(TIMESTAMP)) g_Formats = ExcelFormat.AL + g_Formats;
		setFormats();
	}
	
	public WritableCellFormat getCellFormat() { return g_CellFormat; }
	/**
	 * Changes the wrapped format in place, so every cell already given this instance is affected
	 * as well.
	 */
	public void setWrap(boolean s)
	{
		try { g_CellFormat.setWrap(s); }
		catch (Exception e) { Tools.writeError(e); }
	}
	
	private void setFormats()
	{
		// Tokens are split on "%" and the "%" is added back so that each token matches a constant.
		// For "FB%AC%" with DEFAULT "WT%FS10%AT%", the tokens run WT, FS10, AT, FB, AC.
		StringTokenizer stoken = new StringTokenizer(ExcelFormat.DEFAULT + g_Formats, "%");
		// Font changes collect on a copy of the current font and are set once at the end.
		WritableFont font = new WritableFont(g_CellFormat.getFont());
		
		try
		{
			while (stoken.hasMoreTokens())
			{
				String style = stoken.nextToken() + "%";
				if (style.equals(ExcelFormat.BT)) { g_CellFormat.setBorder(Border.TOP, BorderLineStyle.THIN); }
				else if (style.equals(ExcelFormat.BB)) { g_CellFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN); }
				else if (style.equals(ExcelFormat.BD)) { g_CellFormat.setBorder(Border.BOTTOM, BorderLineStyle.DOUBLE); }
				else if (style.equals(ExcelFormat.WT)) { g_CellFormat.setWrap(true); }
				else if (style.equals(ExcelFormat.WF)) { g_CellFormat.setWrap(false); }
				else if (style.equals(ExcelFormat.FB)) { font.setBoldStyle(WritableFont.BOLD); }
				else if (style.equals(ExcelFormat.FI)) { font.setItalic(true); }
				else if (style.equals(ExcelFormat.AC)) { g_CellFormat.setAlignment(Alignment.CENTRE); }
				else if (style.equals(ExcelFormat.AL)) { g_CellFormat.setAlignment(Alignment.LEFT); }
				else if (style.equals(ExcelFormat.AR)) { g_CellFormat.setAlignment(Alignment.RIGHT); }
				else if (style.equals(ExcelFormat.AT)) { g_CellFormat.setVerticalAlignment(VerticalAlignment.TOP); }
				else if (style.equals(ExcelFormat.FCR)) { font.setColour(Colour.RED); }
				else if (style.substring(0, 2).equals(ExcelFormat.FS))
				{
					// Size codes are "FS" plus digits: "FS15%" gives substring(2, 4) = "15". Codes
					// that match no branch, such as the page codes, fall through and are ignored.
					int font_size = Integer.parseInt(style.substring(2, style.length() - 1));
					font.setPointSize(font_size);
				}
			}
		}
		catch (Exception e) { Tools.writeError(e); }
		// Runs even when a code failed above. The exception is logged, the remaining codes are
		// skipped, and the font gathered so far is still applied.
		g_CellFormat.setFont(font);
	}
}
