/*
 * Reads a jxl cell as a Timestamp, returning null instead of throwing when the cell is not a date
 * cell.
 */
package printout.xls;

import java.sql.Timestamp;

import jxl.Cell;
import jxl.DateCell;

public class ExcelUtil
{
	public static Timestamp getCellDate(Cell c)
	{
		Timestamp t = null;
		try
		{
			t = new Timestamp(((DateCell) c).getDate().getTime());
			return t;
		}
		catch (ClassCastException e) { }
		return null;
	}
	
	public ExcelUtil() { }
}
