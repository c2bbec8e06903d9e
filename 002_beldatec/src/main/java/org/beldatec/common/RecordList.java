package org.beldatec.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import util.Arith;

/**
 * Each row is a ComparableHashMap keyed by column name, so columns are looked up by name; the
 * current row starts at -1, and the no-row accessors and setters act on it.
 */
public class RecordList extends ArrayList implements Serializable
{
	private String[] gNames;
	private int gCurRow;	
	
	/**
	 * RecordList without value which default row=-1
	 */
	public RecordList()
	{
		this(new String[0]);
	}
	
	/**
	 * @param names - column names
	 */
	public RecordList(String [] names)
	{
		gNames = names;
		gCurRow = -1;
	}
	
	/**
	 * @param item - set one row item by an object array
	 */
	public void addItem(Object[] item)
	{		
		// A row whose length differs from the column names is logged and dropped, so the list
		// silently ends up shorter than the number of calls.
		if (gNames.length!=item.length)
		{
			Tools.writeException("Field not match");
			return ;
		}
		ComparableHashMap h = new ComparableHashMap();
		for (int i=0;i<gNames.length;i++)
			h.put(gNames[i],item[i]);
		this.add(h);
	}

	/**
	 * @param i - set current row
	 */
	public void setCurrentRow(int i)
	{
		gCurRow = i;
	}

	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - object of the column
	 */
	public Object getObj(String colName,int row)
	{
		// Only -1 and indexes past the end are rejected here; any other negative row goes on to
		// get() and throws.
		if (row==-1 || row>=this.size())
		{
			Tools.writeException("row="+row+" which is not in the list size "+this.size());
			return null;
		}		
		ComparableHashMap h = (ComparableHashMap) get(row);
		// A missing column is only logged; the map then gives null, which the typed getters turn
		// into -1, "" or null.
		if (!h.containsKey(colName))
			Tools.writeException("column "+colName+" not found");
		return h.get(colName);	
	}

	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - integer of the column otherwise return -1
	 */
	public int getI(String colName,int row)
	{
		// The stored value must be an Integer; any other type, such as a BigDecimal, throws
		// ClassCastException.
		java.lang.Integer result = (java.lang.Integer)getObj(colName,row);
		if (result==null)
			return -1;
		return result;
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - integer object of the column
	 */
	public java.lang.Integer getInteger(String colName,int row)
	{
		java.lang.Integer result = (java.lang.Integer)getObj(colName,row);
		return result;
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - double of the column otherwise return -1
	 */
	public double getD(String colName,int row)
	{
		// Only BigDecimal values are read; an Integer stored in the column throws
		// ClassCastException.
		BigDecimal result = (BigDecimal)getObj(colName,row);
		if (result==null)
			return -1;
		return result.doubleValue();
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - double string with the float format of #,##0.##
	 */
	public String getDStr(String colName,int row)
	{
		BigDecimal result = (BigDecimal)getObj(colName,row);
		// Grouping with at most two decimals, so 1234.567 becomes "1,234.57" and a missing value
		// becomes "-1".
		DecimalFormat df = new DecimalFormat("#,##0.##");
		double d;
		if (result==null)
			d=-1.0;
		else
			d=	result.doubleValue();
		return df.format(d);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - BigDecimal object of the column
	 */
	public BigDecimal getBigDecimal(String colName,int row)
	{
		BigDecimal result = (BigDecimal)getObj(colName,row);
		return result;
	}	
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - string object of the column
	 */
	public String getS(String colName,int row)
	{
		String result = (String)getObj(colName,row);
		if (result==null)
			return "";
		else 
			return result;
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param row - record row number
	 * @return - Timestamp object of the column
	 */
	public Timestamp getT(String colName,int row)
	{
		Timestamp result = (Timestamp)getObj(colName,row);	
		return result;
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - object of the column for current row
	 */
	public Object getObj(String colName)
	{
		return getObj(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - integer of the column for current row
	 */
	public int getI(String colName)
	{
		return getI(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - Integer object of the column for current row
	 */
	public int getInteger(String colName)
	{
		// A missing value gives -1, as getI does.
		java.lang.Integer result = getInteger(colName,gCurRow);
		return result==null ? -1 : result.intValue();
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - double of the column for current row
	 */
	public double getD(String colName)
	{
		return getD(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - double string of the column for current row with float format of #,##0.##
	 */
	public String getDStr(String colName)
	{
		return getDStr(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - BigDecimal object of the column for current row
	 */
	public BigDecimal getBigDecimal(String colName)
	{
		return getBigDecimal(colName, gCurRow);
	}
	
	/**
	 * @param colName - - get column which column name match
	 * @return - string object of the column for current row
	 */
	public String getS(String colName)
	{
		return getS(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @return - Timestamp object of the column for current row
	 */
	public Timestamp getT(String colName)
	{
		return getT(colName,gCurRow);
	}
	
	/**
	 * @param colName - get column which column name match
	 * @param value - set Object which column value
	 * @param row - which record row
	 */
	public void setObj(String colName,Object value,int row)
	{		
		getComparableHashMapForSet(row).put(colName,value);
	}
	
	public void setI(String colName,int value,int row)
	{		
		getComparableHashMapForSet(row).put(colName,new Integer(value));
	}
	
	public void setD(String colName,double value,int row)
	{		
		// new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as a long decimal
		// expansion and not as 0.1.
		getComparableHashMapForSet(row).put(colName, new BigDecimal(value));
	}
	
	public void setS(String colName,String value,int row)
	{		
		getComparableHashMapForSet(row).put(colName,value);
	}
	
	public void setT(String colName,Timestamp value,int row)
	{		
		getComparableHashMapForSet(row).put(colName,value);
	}
	
	public void setObj(String colName,Object value)
	{		
		setObj(colName, value,gCurRow);
	}
	
	public void setI(String colName,int value)
	{		
		setI(colName, value,gCurRow);
	}
	
	public void setD(String colName,double value)
	{		
		setD(colName, value,gCurRow);
	}
	
	public void setS(String colName,String value)
	{		
		setS(colName, value,gCurRow);
	}
	
	public void setT(String colName,Timestamp value)
	{		
		setT(colName, value,gCurRow);
	}
	
	/**
	 * Any row at or past the end appends a single new map, not one at that index: setting row 5 on
	 * a 2-row list makes the row index 2. Row -1 reaches get() and throws.
	 */
	private ComparableHashMap getComparableHashMapForSet(int row)
	{
ComparableHashMap h;
		
		if (row>=this.size())
		{
			h = new ComparableHashMap();
			add(h);
		}
		else
			h = (ComparableHashMap) get(row);
		
		return h;
	}
	
	public void addI(String colName, int value, int row)
	{
		// A missing value counts as 0, so adding 5 to an empty cell stores 5.
		java.lang.Integer cur = getInteger(colName, row);
		int a = cur==null ? 0 : cur.intValue();
		setI(colName, (a + value), row);
	}
	
	public void addD(String colName, double value, int row)
	{
		// A missing value also counts as 0 here.
		BigDecimal cur = getBigDecimal(colName, row);
		double a = cur==null ? 0 : cur.doubleValue();
		setD(colName, Arith.add(a, value), row);
	}
	
	/**
	 * @param colName - find the row number which column name match
	 * @param value - find the row number which column name match
	 * @return - integer row number, -1 if not found
	 */
	public int indexOf(String colName, Object value)
	{
		return indexOf(new String[]{colName},new Object[]{value});
	}
	
	/**
	 * @param colNames - find the row number which column names match
	 * @param values - find the row number which column values match
	 * @return - integer row number, -1 if not found
	 */
	public int indexOf(String[] colNames, Object[] values)
	{
		// Every listed column must match. A null cell does not match, and an empty colNames array
		// never matches, so the result is -1.
		for (int i=0;i<this.size();i++)
		{
			boolean eq=false;
			for (int j=0;j<colNames.length;j++)
			{
				Object obj = this.getObj(colNames[j], i);
				if (obj==null || !obj.equals(values[j]))
					break;	
				if (j==colNames.length-1)
					eq=true;
			}
			if (eq) return i;
		}
		return -1;
	}
	
	/**
	 * @param colName - get column which total in a double float number
	 * @return - double
	 */
	public double getColumnSum(String colName)
	{
		// Missing cells are left out of the total.
		double sum = 0;
		for (int i=0;i<this.size();i++)
		{
			BigDecimal value = getBigDecimal(colName, i);
			if (value!=null)
				sum=Arith.add(sum, value.doubleValue());
		}
		return sum;
	}
	
	/**
	 * @param colName - get column which total in a int number
	 * @return - int
	 */
	public int getIntColumnSum(String colName)
	{
		int sum = 0;
		for (int i=0;i<this.size();i++)
		{
			// Missing cells are left out, and the int total can overflow without warning.
			java.lang.Integer value = getInteger(colName, i);
			if (value!=null)
				sum+=value.intValue();
		}
		return sum;
	}
	
	/**
	 * @param colName - get column which return by an array Object
	 * @return - array Object
	 */
	public ArrayList getCol(String colName)
	{
		ArrayList v = new ArrayList();
		for (int i=0;i<this.size();i++)
		{
			v.add(getObj(colName, i));
		}
		return v;
	}
	
	/**
	 * @param colName - column name of search condition
	 * @param value - integer value of search condition
	 * @return - RecordList only which matches the search condition
	 */
	public RecordList getGroupItems(String colName,int value)
	{
		return getGroupItems(new String[]{colName},new Integer[]{new Integer(value)});
	}
	
	/**
	 * @param colName - column name of search condition
	 * @param value - Object value of search condition
	 * @return - RecordList only which matches the search condition
	 */
	public RecordList getGroupItems(String colName,Object value)
	{
		return getGroupItems(new String[]{colName},new Object[]{value});
	}
	
	/**
	 * @param colNames - column names of search condition
	 * @param values - Object values of search condition
	 * @return - RecordList only which matches the search condition
	 */
	public RecordList getGroupItems(String[] colNames,Object[] values)
	{
		// The result list has no column names, so addItem on it rejects every row. Matching rows
		// are shared with this list, not copied.
		ComparableHashMap h = new ComparableHashMap();
		RecordList r = new RecordList();
		for (int i=0;i<colNames.length;i++)
			h.put(colNames[i],values[i]);
		for (int i=0;i<this.size();i++)
			{
				ComparableHashMap h2 = (ComparableHashMap) get(i);
				if (compareHashMap(h, h2,colNames)==0)
					r.add(h2);
			} 
		return r;
	}
	
	/**
	 * Returns 0 only when every column compares equal. A null on either side returns 1 right away,
	 * so rows with missing values never count as equal. The cast follows the type of h1, so mixed
	 * types throw ClassCastException, and types not listed leave result unchanged at 0.
	 */
	private int compareHashMap(ComparableHashMap h1, ComparableHashMap h2,
			String[] colNames)
	{
		int result=0;
		Object obj1=null,obj2=null;
		for (int i=0;result==0 && i<colNames.length;i++)
		{ 			
			obj1 = h1.get(colNames[i]);
			obj2 = h2.get(colNames[i]);			
			if (obj1==null)
			{
				Tools.writeException("column "+colNames[i]+" is not found");
				return 1;
			}
			if (obj2==null)
			{
				Tools.writeException("column "+colNames[i]+" is not found");
				return 1;
			}
			
			if (obj1 instanceof Integer)
				result = ((Integer) obj1).compareTo((Integer)obj2);
			else if (obj1 instanceof BigDecimal)
				result = ((BigDecimal) obj1).compareTo((BigDecimal)obj2);
			else if (obj1 instanceof String)
				result = ((String) obj1).compareTo((String)obj2);
			else if (obj1 instanceof Timestamp)
				result = ((Timestamp) obj1).compareTo((Timestamp)obj2);
		}
		return result;
	}

	/* 
	 * ! RecordList must do implement Serializable interface.
	 * ! @return - RecordList which is a copy of RecordList
	 */	
	public RecordList copy()
	{
		// The copy is deep and made by serialising; every cell value must be Serializable. Any
		// failure is logged and null is returned.
		RecordList r1=null;		
		ObjectOutputStream oos=null;
		ObjectInputStream ois=null;		

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			oos = new ObjectOutputStream(bos);			
			oos.writeObject(this);
			oos.flush();			
			ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bin);
			r1 = (RecordList) ois.readObject();
			oos.close();
			ois.close();
		}
		catch(Exception e)
		{
			Tools.writeError(e);
		}
		return r1;
	}	
	
	/**
	 * replace column value with another value
	 * @param col - column name
	 * @param origValue - original column value
	 * @param newValue - new column value
	 */
	public void replaceColValue(String col,Object origValue,Object newValue)
	{
		// This moves the current row to the last index as a side effect. A null cell is left
		// as it is.
		for (int i=0;i<this.size();i++)
			{
				setCurrentRow(i);
				Object value = getObj(col);
				if (value!=null && value.equals(origValue))
					setObj(col, newValue);
			}
	}
	
	public void sort(String criteria)
	{
		// The criteria are comma-separated, and each token is split before a trailing asc/desc,
		// for example "name desc". The ComparableHashMap uses them to order rows.
		StringTokenizer st = new StringTokenizer (criteria,",");
		int count = st.countTokens();
		String[][] criteria_array = new String[count][2];
		for (int i=0;i<count;i++)
			criteria_array[i] = st.nextToken().split(" (?=(asc|desc)$)");
		
		for (int i=0;i<this.size();i++)
			{
				ComparableHashMap h = (ComparableHashMap) get(i);
				// The criteria are stored on every row map before the sort, so all comparisons use
				// the same keys.
				h.setCriteria(criteria_array);
			}	
		Collections.sort(this);
	}
	
	/**
	 * Only neighbouring duplicates are removed, so the list should be sorted on cols first. The
	 * copy comes from copy(), so a null result gives a NullPointerException here.
	 */
	public RecordList uniq(String[] cols)
	{
		RecordList r = this.copy();
		
		for (int i=1;i<r.size();)
		{
			if(compareHashMap((ComparableHashMap) r.get(i-1),
					(ComparableHashMap) r.get(i),cols)==0)
				r.remove(i);
			else
				i++;
		}
		return r;
	}
	
	
	/**
	 * @param cols - columns for grouping 
	 * @return - the first index of non-unique columns
	 */
	public int getColNonUniqueIndex(String[] cols)
	{
		// clone() is shallow, so the "__OrigIndex" column is written into the caller's own row
		// maps.
		RecordList r = (RecordList)this.clone();

		for (int i = 0; i < r.size(); i++)
			r.setI("__OrigIndex", i, i);

		String criteria = "";
		for (int i = 0; i < cols.length; i++)
			criteria += "," + cols[i];

		// This fails on an empty cols array, because substring(1, 0) throws.
		r.sort(criteria.substring(1, criteria.length()));

		// After sorting, equal keys sit next to each other. The returned index is the original
		// position of one of the duplicates, not always the lowest.
		for (int i = 1; i < r.size(); i++)
			if (compareHashMap((ComparableHashMap)r.get(i - 1),
					(ComparableHashMap)r.get(i),
					cols) == 0)
				return r.getI("__OrigIndex", i - 1);
			
		return -1;		
	}	
	
	/**
	 * @param cols - columns for grouping 
	 * @return - the first index of non-identical columns
	 */
	public int getColNonIdenticalIndex(String[] cols)
	{
		RecordList r = (RecordList)this.clone();

		for (int i = 0; i < r.size(); i++)
			r.setI("__OrigIndex", i, i);

		String criteria = "";
		for (int i = 0; i < cols.length; i++)
			criteria += "," + cols[i];

		r.sort(criteria.substring(1, criteria.length()));

		// Returns the original index of the row just before the first change in key, or -1 when
		// every row shares the same key.
		for (int i = 1; i < r.size(); i++)
			if (compareHashMap((ComparableHashMap)r.get(i - 1),
					(ComparableHashMap)r.get(i),
					cols) != 0)
				return r.getI("__OrigIndex", i - 1);

		return -1;
	}	
	
}
