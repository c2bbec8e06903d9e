package util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * this class allow sort HashMap for ascending/descending order, sorted by 1 or more than 1 field
 * @see compareTo - default is ascending order, and need passing field names. if not passed 
 * field names, this cannot be used to compare
 * @see setCriteria - set the sorting criteria
 *
 */
public class ComparableHashMap extends HashMap implements Comparable
{
	/**
	 * Each entry is a column name, optionally followed by "desc" to reverse that column's order.
	 */
	private String [][]gCriteria;
	
	/**
	 * set the sorting criteria
	 * @param String[][] criteria
	 */
	public void setCriteria(String [][]criteria)
	{
		gCriteria = criteria;
	}
	
	@Override
	public int compareTo(Object obj)
	{
		ComparableHashMap input = (ComparableHashMap) obj;
		
		// setCriteria must have been called first, or gCriteria is null and this throws.
		for (int i=0 ; i < gCriteria.length;i++)
		{
			int compare_val = 0;
			// Keys are read exactly as given in the criteria, without case folding, unlike
			// ArrayUtil.
			Object this_cell = get(gCriteria[i][0]);
			Object input_cell = input.get(gCriteria[i][0]);
			// A missing column is logged and placed first; when both are missing the column
			// counts as equal.
			if (this_cell==null)
			{
				Tools.writeException("sorting column " + gCriteria[i][0] + " is not found");
				if (input_cell!=null)
					return -1;
			}
			else if (input_cell==null)
			{
				Tools.writeException("sorting column " + gCriteria[i][0] + " is not found");
				return 1;
			}
			else			
			{
				// Types not listed leave compare_val at 0, so that column counts as equal.
				if (this_cell instanceof Integer)
					compare_val = ((Integer)this_cell).compareTo((Integer)input_cell);
				else if (this_cell instanceof BigDecimal)
					compare_val = ((BigDecimal)this_cell).compareTo((BigDecimal)input_cell);
				else if (this_cell instanceof String)
					compare_val = ((String)this_cell).compareTo((String)input_cell);
				else if (this_cell instanceof Timestamp)
					compare_val = ((Timestamp)this_cell).compareTo((Timestamp)input_cell);			
				
				//reverse the compare value if the order is descending
				if ((gCriteria[i].length>1) && (gCriteria[i][1].equals("desc")))
					compare_val = -compare_val;
				if (compare_val!=0)
					return compare_val;
			}
		}
		return 0;	
	}
}
