package util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An util collection for ArrayList
 * Input array only accept "ArrayList (HashMap(key in lowercase), data)"
 * Some time can control the key is aleady in lowercase, some time
 * we need to cater both upper and lowercase. For encoding reason, some
 * system is not support fully lowercase or all uppercase
 */
public class ArrayUtil
{
	public ArrayUtil()
	{
	}
	
	/**
	 * Looks up the lowercase key, then uppercase, then the name as given, because keys may come in
	 * either case.
	 */
	public static Object getObject(String colName, int index, ArrayList v)
	{
		if (v==null)
			return null;
		// A negative index is not caught here and makes the list throw.
		if (index>=v.size())
			return null;
		HashMap h = (HashMap) v.get(index);
		Object result = h.get(colName.toLowerCase());
		if (result==null)
			result = h.get(colName.toUpperCase());
		if (result==null)
			result = h.get(colName);
			
		return result;
	}
	
	public static String getString(String colName, int index, ArrayList v)
	{
		if (v==null)
			return "";
		if (index>=v.size())
			return "";
		HashMap h = (HashMap) v.get(index);
		String result = (String) h.get(colName.toLowerCase());
		if (result==null)
			result = (String) h.get(colName.toUpperCase());
		if (result==null)
			result = (String) h.get(colName);
		if (result==null)
			result = "";
			
		return result;
	}

	public static int getInt(String colName, int index, ArrayList v)
	{
		if (v==null)
			return 0;
		if (index>=v.size())
			return 0;
		HashMap h = (HashMap) v.get(index);
		Integer result = (Integer) h.get(colName.toLowerCase());
		if (result==null)
			result = (Integer) h.get(colName.toUpperCase());
		if (result==null)
			result = (Integer) h.get(colName);
		// A column missing under all three spellings throws a NullPointerException rather than
		// returning 0.
		return result.intValue();
	}

	public static double getDouble(String colName, int index, ArrayList v)
	{
		if (v==null)
			return 0d;
		if (index>=v.size())
			return 0d;
		HashMap h = (HashMap) v.get(index);
		BigDecimal result = (BigDecimal) h.get(colName.toLowerCase());
		if (result==null)
			result = (BigDecimal) h.get(colName.toUpperCase());
		if (result==null)
			result = (BigDecimal) h.get(colName);
		// The value must be stored as BigDecimal; a Double here throws ClassCastException.
		return result.doubleValue();
	}

	public static Timestamp getTimestamp(String colName, int index, ArrayList v)
	{
		if (v==null)
			return null;
		if (index>=v.size())
			return null;
		HashMap h = (HashMap) v.get(index);
		Timestamp result = (Timestamp) h.get(colName.toLowerCase());
		if (result==null)
			result = (Timestamp) h.get(colName.toUpperCase());
		if (result==null)
			result = (Timestamp) h.get(colName);
		return result;
	}

	/**
	 * search the ArrayList and return the index of the equal column data. return -1 if not found 
	 * @param colName
	 * @param value
	 * @return
	 */
	public static int indexOf(String colName, Object value, ArrayList v)
	{
		for (int i=0; i<v.size(); i++)
		{
			Object obj = getObject(colName, i, v);
			// A row without the column throws a NullPointerException here.
			if (obj.equals(value))
				return i;
		}
		return -1;
	}
	
	/**
	 * search the ArrayList and return the first index of the match. return -1 if not found 
	 * @param colNames
	 * @param values
	 * @return
	 */
	public static int indexOf(String [] colNames, Object[] values, ArrayList v)
	{
		for (int i=0; i<v.size(); i++)
		{
			// eq becomes true only when every column matches, because a mismatch breaks before the
			// last index.
			boolean eq = false;
			for (int j=0;j<colNames.length;j++)
			{
				Object obj = getObject(colNames[j], i, v);
				if (!obj.equals(values[j]))
					break;
					
				if (j==colNames.length-1)
					eq = true;
			}
			if (eq)
				return i;
		}
		return -1;
	}
		
	public static void setObject(String col, Object c, int i, ArrayList v)
	{
		HashMap h = (HashMap) v.get(i);
		h.put(col.toLowerCase(), c);
		// The value is stored under both the lowercase and the given spelling, so each lookup
		// order finds it.
		h.put(col, c);
	}
	
	public static void setString(String col, String c, int i, ArrayList v)
	{
		HashMap h = (HashMap) v.get(i);
		h.put(col.toLowerCase(), c);
		h.put(col, c);
	}
	
	public static void setInt(String col, int c, int i, ArrayList v)
	{
		HashMap h = (HashMap) v.get(i);
		h.put(col.toLowerCase(), new Integer(c));
		h.put(col, new Integer(c));
	}

	public static void setDouble(String col, double c, int i, ArrayList v)
	{
		HashMap h = (HashMap) v.get(i);
		// new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
		// 0.1000000000000000055511151231257827...
		h.put(col.toLowerCase(), new BigDecimal(c));
		h.put(col, new BigDecimal(c));
	}
	
	public static void setTimestamp(String col, Timestamp t, int i, ArrayList v)
	{
		HashMap h = (HashMap) v.get(i);
		h.put(col.toLowerCase(), t);
		h.put(col, t);
	}

	public static void addInt(String col, int c, int i, ArrayList v)
	{
		// The column must already hold an Integer, or getInt throws.
		int a = getInt(col, i, v);
		setInt(col, a + c, i, v);
	}

	public static void addDouble(String col, double c, int i, ArrayList v)
	{
		double a = getDouble(col, i, v);
		setDouble(col, Arith.add(a, c), i, v);
	}
	
	/**
	 * comparing 2 HashMap with a list of fields , would compare one field by one field
	 * and will return when there is different, field compared would only follow the param String []
	 * so some field may be ignored and this would not return 0, unless 2 value are exactly equal
	 * @param h1
	 * @param h2
	 * @param cols
	 * @return
	 */
	public static int compare(HashMap h1, HashMap h2, String[] cols)
	{
		int result = 0;
		Object obj1 = null;
		Object obj2 = null;
		// Columns are compared in order and the loop stops at the first one that differs.
		for (int i=0;result==0 && i<cols.length; i++)
		{
			obj1 = h1.get(cols[i].toLowerCase());
			obj2 = h2.get(cols[i].toLowerCase());
			
			//put same if both empty
			if (obj1==null && obj2==null)
			{
				// Both values null counts as equal for this column; the next column is compared.
				continue;
			}
			//put null version smaller
			if (obj1==null)
			{
				return new Integer(-1);
			}
			//put null version smaller
			if (obj2==null)
			{
				return new Integer(1);
			}
				
			// A value of a type not listed leaves result at 0 and counts as equal for that column.
			if (obj1 instanceof Integer)
				result = ((Integer) obj1).compareTo((Integer) obj2);
			else if (obj1 instanceof Double)
				result = ((Double) obj1).compareTo((Double) obj2);
			else if (obj1 instanceof String)
				result = ((String) obj1).compareTo((String) obj2);
			else if (obj1 instanceof Timestamp)
				result = ((Timestamp) obj1).compareTo((Timestamp) obj2);
			else if (obj1 instanceof BigDecimal)
				result = ((BigDecimal) obj1).compareTo((BigDecimal) obj2);
		}
		return result;
	}

	/**
	 * insertion sorting for ascending order only
	 * @param a - ArrayList input
	 * @param col
	 * @return sorted arraylist
	 */
	public static ArrayList sort(ArrayList a,String col)
	{
		return sort(a, new String[] { col });
	}
	
	/**
	 * insertion sorting with multiple column
	 * @param a - ArrayList input
	 * @param cols
	 * @return sorted arraylist
	 */
	public static ArrayList sort(ArrayList a, String[] cols)
	{
		// The input list is cloned, so the caller's list keeps its order, but the row maps are
		// shared.
		ArrayList v = (ArrayList) a.clone();
		HashMap data = null;
		int i = 0;
		int j = 0;

		for (i = 1; i < v.size(); i++)
		{
			data = (HashMap) v.get(i);
			// The empty loop only finds where to insert; ties stop the scan, so equal rows keep
			// their input order.
			for (j = i; (j > 0) && (compare((HashMap) v.get(j - 1), data, cols) > 0); j--)
			{
			}

			if (j != i)
			{
				// Removing at i before adding at j is safe since j is at most i.
				v.remove(i);
				v.add(j, data);
			}

		}
		return v;
	}

	/**
	 * insertion sorting for descending order only
	 * @param a - ArrayList input
	 * @param col
	 * @return sorted arraylist
	 */
	public static ArrayList sortDesc(ArrayList a,String col)
	{
		return sortDesc(a, new String[] { col });
	}
	
	/**
	 * insertion sorting with multiple column for descending order
	 * @param a - ArrayList input
	 * @param cols
	 * @return sorted arraylist
	 */
	public static ArrayList sortDesc(ArrayList a, String[] cols)
	{
		ArrayList v = (ArrayList) a.clone();
		HashMap data = null;
		int i = 0;
		int j = 0;
		for (i = 1; i < v.size(); i++)
		{
			data = (HashMap) v.get(i);
			// The same scan with the test reversed, so larger rows move to the front.
			for (j = i; (j > 0) && (compare((HashMap) v.get(j - 1), data, cols) < 0); j--)
			{
			}

			if (j != i)
			{
				v.remove(i);
				v.add(j, data);
			}

		}
		return v;		
	}
		
	/**
	 * assume the array list is the ascending sorted
	 * remove duplicates in order if all the fields of the list matched
	 * notes, need to sort with the fields to be matched already
	 * @param a - ArrayList input
	 * @param cols
	 * @return
	 */
	public static ArrayList uniq(ArrayList a, String[] cols)
	{
		ArrayList v = (ArrayList) a.clone();
		int i = 1;
		while (i < v.size())
		{
			// Only adjacent rows are compared, so duplicates are removed only when the list is
			// sorted on these columns.
			if (compare((HashMap) v.get(i - 1), (HashMap) v.get(i), cols) == 0)
			{
				// i is not advanced after a removal, so the next row is compared with the same
				// kept row.
				v.remove(i);
			}
			else
				i++;
		}
		return v;
	}

	/**
	 * get the sum of all the matching double column
	 * @param a if null input, return -1.0
	 * @param col
	 * @return
	 */
	public static double getDoubleSum(ArrayList a, String col)
	{
		// A null list returns -1 while an empty list returns 0, so a result of -1 is ambiguous.
		if (a==null)
			return -1.0d;
		double sum = 0d;
		for (int i = 0; i < a.size(); i++)
		{
			sum = Arith.add(sum, getDouble(col, i, a));
		}
		return sum;
	}
	
	/**
	 * get the sum of all the matching integer column
	 * @param a if null input, return -1.0
	 * @param col
	 * @return
	 */
	public static double getIntSum(ArrayList a, String col)
	{
		if (a==null)
			return -1.0d;
		int sum = 0;
		for (int i = 0; i < a.size(); i++)
		{
			// The int total can overflow silently before it is widened to double.
			sum += getInt(col, i, a);
		}
		return sum;
	}	
	
	/**
	 * pick all the items which matched the specific column data. Notes: this
	 * function return ArrayList cannot use in any sorting purpose 
	 * @param a
	 * @param col
	 * @param value
	 * @return
	 */	
	public static ArrayList getGroupItems(ArrayList a, String col, Object value)
	{
		return getGroupItems(a, new String[]{col}, new Object[]{value});
	}
	
	/**
	 * pick all the items which matched the specific column data. Notes: this
	 * function return ArrayList cannot use in any sorting purpose 
	 * @param a
	 * @param cols
	 * @param values
	 * @return
	 */
	public static ArrayList getGroupItems(ArrayList a, String[] cols, Object[] values)
	{
		HashMap h = new HashMap();
		ArrayList v = new ArrayList();
		
		for (int i=0;i<cols.length;i++)
			h.put(cols[i].toLowerCase(), values[i]);
		
		for (int i=0; i<a.size();i++)
		{
			HashMap h2 = (HashMap) a.get(i);
			// Rows without any of the columns compare equal to a null value and are included.
			if (compare(h,h2,cols)==0)
				v.add(h2);
		}
		return v;
	}
	
	/**
	 * get the items from a column 
	 * @param a - a ArrayList input
	 * @param col Column name
	 * @return ArrayList
	 */
	public static ArrayList getCol(ArrayList a, String col)
	{
		ArrayList v = new ArrayList();

		for (int i=0; i<a.size();i++)
		{
			v.add(getObject(col,i,a));
		}
		return v;
	}

}
