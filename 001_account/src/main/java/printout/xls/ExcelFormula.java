/*
 * Builds Excel formula text from zero-based column and row indices. Each helper returns a
 * StringBuffer because ExcelPrintout writes StringBuffer data as a formula cell and String data as
 * plain text. The text carries no leading "=".
 */
package printout.xls;

public class ExcelFormula
{
	private StringBuffer g_Formula;
	
	// index such as (0, 0) = A1, (1, 0) = B1 etc.
	public static String cell(int col, int row)
	{
		return (getExcelColName(col) + (row + 1));
	}
	
	public ExcelFormula() { g_Formula = new StringBuffer(); }
	
	/**
	 * The function name is upper-cased, e.g. setFormula("average", 0, 0, 0, 9) gives
	 * "AVERAGE(A1:A10)".
	 */
	public static StringBuffer setFormula(String formula, int col1, int row1, int col2, int row2)
	{
		return new StringBuffer(formula.toUpperCase() + "(" + cell(col1, row1) + ":" + cell(col2, row2) + ")");
	}
	
	public static StringBuffer add(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer(cell(col1, row1) + "+" + cell(col2, row2));
	}
	
	public static StringBuffer sub(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer(cell(col1, row1) + "-" + cell(col2, row2));
	}
	
	public static StringBuffer mul(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer(cell(col1, row1) + "*" + cell(col2, row2));
	}
	
	public static StringBuffer div(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer(cell(col1, row1) + "/" + cell(col2, row2));
	}
	
	public static StringBuffer sum(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer("SUM(" + cell(col1, row1) + ":" + cell(col2, row2) + ")");
	}
	
	public static StringBuffer counta(int col1, int row1, int col2, int row2)
	{
		return new StringBuffer("COUNTA(" + cell(col1, row1) + ":" + cell(col2, row2) + ")");
	}
	
	/**
	 * criteria is wrapped in double quotes, e.g. countif(1, 0, 1, 4, ">0") gives
	 * COUNTIF(B1:B5,">0").
	 */
	public static StringBuffer countif(int col1, int row1, int col2, int row2, String criteria)
	{
		return new StringBuffer("COUNTIF(" + cell(col1, row1) + ":" + cell(col2, row2) + ",\"" + criteria + "\")");
	}
	
	/**
	 * Converts a zero-based index to letters in base 26 with digits 1 to 26, where a remainder of
	 * 0 stands for Z. Index 27 becomes 28: remainder 2 gives B, then (28 - 2) / 26 = 1 gives A, so
	 * the result is "AB". Index 25 becomes 26: remainder 0 becomes 26, which is Z, and (26 - 26) /
	 * 26 = 0 ends the loop.
	 */
	private static String getExcelColName(int number)
	{
		number += 1;
		String converted = "";
		int codeOfA = 'A';
		int remainder;
		while (number > 0)
		{
			remainder = number % 26;
			if (remainder == 0) { remainder = 26; }
			converted = (char) (remainder + codeOfA - 1) + converted;
			number = (number - remainder) / 26;
		}
		
		return converted;
	}
}
