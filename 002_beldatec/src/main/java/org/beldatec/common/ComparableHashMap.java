/*
 * Orders map rows for sorting by criteria set through setCriteria, each a column key with an
 * optional "desc" flag. compareTo walks the criteria in order and returns at the first column that
 * differs, so earlier criteria take priority.
 */
package org.beldatec.common;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

public class ComparableHashMap extends HashMap implements Comparable{
	/**
	 * Each entry is {column} or {column, "desc"}; it must be set before any comparison, since
	 * compareTo reads its length.
	 */
	private String gCriteria[][];
	public void setCriteria(String[][]	criteria){
		gCriteria = criteria;
	}
	public int compareTo(Object obj) {
		ComparableHashMap input = (ComparableHashMap)obj;
		for (int i=0; i<gCriteria.length; i++){
			int compare_val = 0;
			Object this_cell = get(gCriteria[i][0]);
			Object input_cell = input.get(gCriteria[i][0]);
			if (this_cell==null){
				// A missing or null sort cell sorts this row first; when both are missing the
				// column counts as equal.
				Tools.writeException("sorting column "+gCriteria[i][0]+" is not found");
				if (input_cell!=null) return -1;
				continue;
			}
			if (input_cell==null){
				Tools.writeException("sorting column "+gCriteria[i][0]+" is not found"); return 1;
			}
			// The cell type is matched on this row's value, and a type outside these four leaves
			// the column counted as equal. Example: with Integer cells 5 and 7, compareTo gives
			// -1, and "desc" flips that to 1, so the row holding 7 sorts first.
			if (this_cell instanceof Integer){
				compare_val = ((Integer)this_cell).compareTo((Integer)input_cell);
			}
			else if (this_cell instanceof BigDecimal){
				compare_val = ((BigDecimal)this_cell).compareTo((BigDecimal)input_cell);
			}
			else if (this_cell instanceof String){
				compare_val = ((String)this_cell).compareTo((String)input_cell);
			}
			else if (this_cell instanceof Timestamp){
				compare_val = ((Timestamp)this_cell).compareTo((Timestamp)input_cell);
			}
			//handle ascending or descending
			if (gCriteria[i].length>1 && gCriteria[i][1].equals("desc")) compare_val = -compare_val;
			if (compare_val!=0) return compare_val;
			
		}
		// All criteria equal, or an empty criteria array, gives 0.
		return 0;
	}
}
