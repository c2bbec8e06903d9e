/*
 * Holds the style codes that ExcelCellFormat parses and ExcelPrintout passes around. Each code
 * ends in "%", which acts as the separator when codes are joined, e.g. AR + BT + BB.
 */
package printout.xls;

public class ExcelFormat
{
	// page
	public static String PA4 = "PA4%";
	public static String PA4R = "PA4R%";
	// border
	public static String BB = "BB%";
	public static String BT = "BT%";
	public static String BD = "BD%";
	// text
	public static String WT = "WT%";
	public static String WF = "WF%";
	// font
	public static String FB = "FB%";
	public static String FI = "FI%";
	// align
	public static String AC = "AC%";
	public static String AL = "AL%";
	public static String AR = "AR%";
	public static String AT = "AT%";
	// decimal
	public static String DP0 = "DP0%";
	public static String DP2 = "DP2%";
	// font size
	public static String FS = "FS";
	public static String FS10 = "FS10%";
	public static String FS15 = "FS15%";
	// font colour
	public static String FCR = "FCR%";
	// styles
	public static String DEFAULT = WT + FS10 + AT;
	public static String TR = AR + BT + BB;
	public static String TL = AL + BT + BB;
	
	/**
	 * Converts millimetres to inches for page margins, e.g. 18 * 0.0394 = 0.7092.
	 */
	public static double MM2INCH = 0.0394;
	/**
	 * Converts a width in millimetres to a jxl column width, e.g. 40 mm gives 20.62, which rounds
	 * to 21.
	 */
	public static double MM2COLWIDTH = 0.5155;
	
	public ExcelFormat() { }
}
