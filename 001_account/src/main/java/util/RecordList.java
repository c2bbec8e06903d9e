/*
 * Holds tabular data as a list whose rows are ComparableHashMap objects keyed by column name, with
 * typed getters and setters that take either a row index or fall back to a stored current row.
 * Reads go through getObj, which reports a missing row or column through Tools.writeException and
 * yields null; the typed getters cast that value and turn null into a default. Writes go through
 * getComparableHashMapForSet, which appends a new row when the index is past the end. Searching,
 * grouping, summing, sorting, de-duplicating and a Swing table view all work on the same row maps,
 * and several of them share rows rather than copying them.
 */
package util;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;

import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

public class RecordList extends ArrayList implements Serializable
{
	/**
	 * Column names used only by addItem to key each value of an item array; the setters accept any
	 * column name.
	 */
	private String[] gNames;
	/**
	 * Row that the overloads without a row argument read and write. The constructor sets it to -1,
	 * meaning no current row, and getObj then reports and returns null.
	 */
	private int gCurRow;

	public RecordList()
	{
		// With no column names, addItem accepts only empty arrays, so rows are normally filled
		// through the setters.
		this(new String[0]);
	}
	
	public RecordList(String[] names)
	{
		gNames=names;
		gCurRow=-1;
	}
	
	public void addItem(Object[] item)
	{
		// An item must have exactly one value per column name, in the same order; otherwise the
		// mismatch is reported and no row is added.
		if(gNames.length!=item.length)
		{
			Tools.writeException("No. of field does not match in addItem");
			return;
		}
		ComparableHashMap h=new ComparableHashMap();
		for(int i=0;i<gNames.length;i++)
		{
			h.put(gNames[i],item[i]);
		}
		add(h);
	}
	
	public int getCurrentRow()
	{
		return gCurRow;
	}
	
	public void setCurrentRow(int i)
	{
		gCurRow=i;
	}
	
	public Object getObj(String colName,int row)
	{
		// Row -1 or any index at or past size() is reported and gives null, so a caller cannot
		// tell an absent row from a stored null.
		if(row!=-1&&row<size())
		{
			ComparableHashMap h=(ComparableHashMap)get(row);        		
    		// A missing column is reported, but the lookup still runs and its result is returned.
    		if(!h.containsKey(colName))
    		{
    			Tools.writeException("column "+colName+" not found");
    		}
    		return h.get(colName);
		}
		else
		{
			Tools.writeException("row="+row+" which is not in the list size "+size());
		}
		return null;
	}
	
	public boolean hasObj(String colName,int row)
	{
		if(row!=-1&&row<size())
		{
			// The result is true when the key exists, even if the stored value is null.
			ComparableHashMap h=(ComparableHashMap)get(row);        		
    		if(!h.containsKey(colName))
    			return false;
    		return true;
		}
		else
		{
			Tools.writeException("row="+row+" which is not in the list size "+size());
		}
		return false;
	}	
	
	public int getI(String colName,int row)
	{
		// Null, whether missing or stored, becomes -1 and so cannot be told apart from a stored
		// -1; the cast requires the cell to hold an Integer.
		Integer result=(Integer)getObj(colName,row);//expanding the getInteger()
		return result==null?-1:result.intValue();
	}
	
    public Integer getInteger(String colName,int row)
	{
	
		Integer result=(Integer)getObj(colName,row);		
		return result;
	}	
		
	
	public double getD(String colName,int row)
	{
		BigDecimal result=(BigDecimal)getObj(colName,row);
		return result==null?-1:result.doubleValue();
	}	
	
	//For getting D in string comma format
	public String getDStr(String colName,int row)
	{
		BigDecimal result=(BigDecimal)getObj(colName,row);
		// Groups thousands with commas and keeps at most two decimals, e.g. 1234.5 gives "1,234.5"
		// and 1000 gives "1,000"; null is formatted as "-1".
		DecimalFormat df = new DecimalFormat("#,##0.##");
		return df.format(result==null?-1:result.doubleValue());
	}

	public BigDecimal getBigDecimal(String colName,int row)
	{
		BigDecimal result=(BigDecimal)getObj(colName,row);
		return result;
	}	

	
	public String getS(String colName,int row)
	{		
		String result=(String)getObj(colName,row);
		// Null becomes the empty string, so callers need no null check.
		return result==null?"":result;
	}
	
    public Timestamp getT(String colName,int row)
	{
		Timestamp result=(Timestamp)getObj(colName,row);
		return result;
	}	
	
	
	
	
	public Object getObj(String colName)
	{
		// Each overload without a row index passes gCurRow to the row version.
		return getObj(colName,gCurRow);
	}
	
	public int getI(String colName)
	{
		return getI(colName,gCurRow);
		
	}
	
   /**
    * Unlike getInteger(String,int), this returns a primitive, with -1 for null.
    */
   public int getInteger(String colName)
	{
		Integer result=getInteger(colName,gCurRow);
		return result==null?-1:result.intValue();
		
	}	
	
	public double getD(String colName)
	{
		return getD(colName,gCurRow);
	}
	
	public String getDStr(String colName)
	{
		return getDStr(colName,gCurRow);
	}	
	public BigDecimal getBigDecimal(String colName)
	{
		return getBigDecimal(colName,gCurRow);
	}	
	
	public String getS(String colName)
	{
		return getS(colName,gCurRow);
	}
	
    public Timestamp getT(String colName)
	{
		return getT(colName,gCurRow);
	}	
	
	public void setObj(String colName,Object value,int row)
	{
		// Setters do not check gNames, so they can add new columns to a row.
		getComparableHashMapForSet(row).put(colName,value);		
	}
	
	public void setI(String colName, int value,int row)
	{
		getComparableHashMapForSet(row).put(colName,new Integer(value));		
	}	
	
	public void setD(String colName, double value,int row)
	{
		// Doubles are stored as BigDecimal so that getD, getBigDecimal and getColumnSum can read
		// them back.
		getComparableHashMapForSet(row).put(colName,new BigDecimal(value));		
	}	
	
	public void setS(String colName, String value,int row)
	{
		getComparableHashMapForSet(row).put(colName,value);		
	}	
	
    public void setT(String colName, Timestamp value,int row)
	{
		getComparableHashMapForSet(row).put(colName,value);		
	}	
		
		
	public void setObj(String colName,Object value)
	{
		setObj(colName,value,gCurRow);
	}
	
	public void setI(String colName, int value)
	{
		setI(colName,value,gCurRow);
	}	
	
	public void setD(String colName, double value)
	{
		setD(colName,value,gCurRow);
	}
	
	public void setS(String colName, String value)
	{
		setS(colName,value,gCurRow);
	}	 

	public void setT(String colName, Timestamp value)
	{
		setT(colName,value,gCurRow);
	}		
	
	
	/**
	 * Any row index at or past size() appends one new empty row at the end rather than at that
	 * index, e.g. setting row 5 on a 2-row list writes to the new row 2.
	 */
	private ComparableHashMap getComparableHashMapForSet(int row)
	{
		ComparableHashMap h;
		if(row>=size())
		{
			h=new ComparableHashMap();
			add(h);
		}
		else
		{
			h=(ComparableHashMap)get(row);
		}	
		return h;	
	}

		public void addI(String colName, int value,int row)
	{
		// A missing value counts as 0, e.g. a cell holding 3 plus 4 gives 7. For a row at or past
		// size(), the read is reported and setI then appends a new row holding just the added
		// value.
		Integer cur=getInteger(colName,row);
		int current=cur==null?0:cur.intValue();
		setI(colName,current+value,row);
	}	
	
	public void addD(String colName, double value,int row)
	{
		BigDecimal cur=getBigDecimal(colName,row);
		double current=cur==null?0:cur.doubleValue();
		// Follows the same start-from-zero rule as addI, summing through Arith.add.
		setD(colName,Arith.add(current,value),row);
	}	
	
	
	public int indexOf(String colName,Object value)
	{
		return indexOf(new String[]{colName},new Object[]{value});
	}
	
	/**
	 * Returns the first row whose cells equal every given value by equals, so an Integer 5 does
	 * not match a Long 5. A null cell never matches, and an empty colNames array always gives -1.
	 */
	public int indexOf(String[] colNames,Object[] values)
	{
		for(int i=0;i<size();i++)
		{
			boolean eq=false;
			for(int j=0;j<colNames.length;j++)
			{
				Object obj=getObj(colNames[j],i);
				if(obj==null||!obj.equals(values[j]))
				{
					break;
				}
				else if(j==colNames.length-1)
				{
					eq=true;
				}
			}
			if(eq)
				return i;
		}	
		return -1;
	}
	
	public double getColumnSum(String colName)
	{
		double sum=0;
		for(int i=0;i<size();i++)
		{
			// Null cells are skipped, but getObj still reports each row that lacks the column.
			BigDecimal value=getBigDecimal(colName,i);
			if(value!=null)
				sum=Arith.add(sum,value.doubleValue());
		}
		return sum;
	}		
	
public int getIntColumnSum(String colName)
	{
		// The total is an int and follows int overflow rules.
		int sum=0;
		for(int i=0;i<size();i++)
		{
			Integer value=getInteger(colName,i);
			if(value!=null)
				sum+=value.intValue();
		}
		return sum;
	}		
	public ArrayList getCol(String colName)
	{
		ArrayList v=new ArrayList();
		for(int i=0;i<size();i++)
		{
			// Adds one entry per row, with null where the row lacks the column, so indexes line up
			// with row numbers.
			Object value=getObj(colName,i);
			v.add(value);
		}
		return v;	
	}	
	
	public RecordList getGroupItems(String colName,int value)
	{
		// The value is boxed as an Integer, so only Integer cells can match.
		return getGroupItems(new String[]{colName},new Integer[]{Integer.valueOf(value)});
	}
	
	public RecordList getGroupItems(String colName,Object value)
	{
		return getGroupItems(new String[]{colName},new Object[]{value});
	}	

	public RecordList getGroupItems(String[] colNames,Object[] values)
	{
		// The wanted values are put in a map so they go through the same compareHashMap test as a
		// row.
		ComparableHashMap h=new ComparableHashMap();
		// The result has no column names and holds this list's own row maps, so changes to its
		// rows show here too.
		RecordList r=new RecordList();
		for(int i=0;i<colNames.length;i++)
		{
			h.put(colNames[i],values[i]);
		}
		for(int i=0;i<size();i++)
		{
			ComparableHashMap h2=(ComparableHashMap)get(i);
			if(compareHashMap(h,h2,colNames)==0)
			{
				r.add(h2);
			}	
		}
		return r;
	}
	
	/**
	 * Returns 0 only when every listed column compares equal, and stops at the first difference,
	 * returning that sign. A null on either side is reported and counts as unequal (1). obj2 is
	 * cast to obj1's type, so a column must hold one type across rows; values of any type other
	 * than the four handled leave the result at 0.
	 */
	private int compareHashMap(ComparableHashMap h1,ComparableHashMap h2,String[] colNames)
	{
		int result=0;
		Object obj1=null;
		Object obj2=null;
		for(int i=0;result==0&&i<colNames.length;i++)
		{
			obj1=h1.get(colNames[i]);
			obj2=h2.get(colNames[i]);
			if(obj1==null)
			{
				Tools.writeException("column "+colNames[i]+" is not found");
				return 1;
			}	
			else if(obj2==null)
			{
				Tools.writeException("column "+colNames[i]+" is not found");
				return 1;
			}
			if(obj1 instanceof Integer)
			{
				result=((Integer)obj1).compareTo((Integer)obj2);
			}
			else if(obj1 instanceof BigDecimal)
			{
				result=((BigDecimal)obj1).compareTo((BigDecimal)obj2);						
			}
			else if(obj1 instanceof String)
			{
				result=((String)obj1).compareTo((String)obj2);
			}
			else if(obj1 instanceof Timestamp)
			{
				result=((Timestamp)obj1).compareTo((Timestamp)obj2);
			}		
		}
		return result;	
	}

	
	/**
	 * Deep-copies the rows, column names and current row by serializing and reading back, so every
	 * cell value must be serializable. If writing or reading fails, the error goes to
	 * Tools.writeError and null is returned.
	 */
	public RecordList copy() 
	{
		//Create a new object based on serializable
        ObjectOutputStream oos      = null;
        ObjectInputStream ois       = null;
        RecordList r1=null;
        try
        {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        oos = new ObjectOutputStream(bos) ;
	        oos.writeObject(this);    // serialize and pass the object
	        oos.flush();
		    ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
		    ois = new ObjectInputStream(bin);
		    r1=(RecordList)ois.readObject();   		   
		    oos.close();
		    ois.close(); 
		}
		catch(Exception e){Tools.writeError(e);}
		return r1;
	}	
	
	public void replaceColValue(String col, Object origValue, Object newValue)
	{
		for(int i=0;i<size();i++)
		{
			// Moves the current row through every row, so afterwards gCurRow is the last row, or
			// unchanged for an empty list.
			setCurrentRow(i);
			Object value=getObj(col);
			if(value!=null&&value.equals(origValue))
			{
				setObj(col,newValue);
			}
		}
	}
	
	public void sort(String criteria)
	{
		StringTokenizer st = new StringTokenizer(criteria,",",false);
		int	count = st.countTokens();
		// Each slot is replaced by its split result, which holds one element, or two when asc or
		// desc is given.
		String[][] criteria_array = new String[count][2];
		for(int i=0;i<count;i++)
		{
			// Each criterion is split before a trailing asc/desc, e.g. "QTY desc,R&D Group" gives
			// {"QTY","desc"} and {"R&D Group"}.
			criteria_array[i]=st.nextToken().split(" (?=(asc|desc)$)");
		}
		// Every row gets the same parsed criteria before sorting, because Collections.sort uses
		// the rows' own natural ordering. The sort is stable, so rows with equal keys keep their
		// order.
		for(int i=0; i<size(); i++)
		{
			((ComparableHashMap)get(i)).setCriteria(criteria_array);
		}
		Collections.sort(this);

	}
	
	public void sortDesc(String criteria)
	{
		StringTokenizer st = new StringTokenizer(criteria,",",false);
		int	count = st.countTokens();
		String[][] criteria_array = new String[count][2];
		for(int i=0;i<count;i++)
		{
			criteria_array[i]=st.nextToken().split(" (?=(asc|desc)$)");
		}
		for(int i=0; i<size(); i++)
		{
			((ComparableHashMap)get(i)).setCriteria(criteria_array);
		}
        // Reverses the rows' whole natural ordering after the criteria are set.
        Collections.sort(this,Collections.reverseOrder());

	}	
	
	//Given a sorted list, retrieve the unique value of the specified columns
	//cols: [COLCODE, BEGINQTY]
	public RecordList uniq(String[] cols)
	{
		// Works on a serialized copy, so this list is untouched and the kept rows are independent
		// of it.
		RecordList r=this.copy();
		// Only adjacent equal rows are dropped, so the input must already be sorted on cols;
		// unsorted A,A,B,A becomes A,B,A. The index advances only when a row is kept, so a run of
		// any length collapses to its first row.
		for(int i=1;i<r.size();)
		{
			if(compareHashMap((ComparableHashMap)r.get(i-1),(ComparableHashMap)r.get(i),cols)==0)
			{
				r.remove(i);
			}
			else
			{
				i++;			
			}	
		}
		return r;
	}	
	
	//After sorting by the given columns, find out the original index of the first row
	//which has the same values as the row following it.
	//cols: the columns need to compare and sort, e.g. <MPN,Rev,R&D Group>
	public int getColNonUniqueIndex(String[] cols)
	{
		// clone() copies the list but shares the row maps, so __OrigIndex and the sort criteria
		// are also written into this list's rows.
		RecordList r=(RecordList)this.clone();
		//Add index
		for(int i=0;i<r.size();i++)
		{
			r.setI("__OrigIndex",i,i);
		}
		// Builds ",a,b" and then drops the leading comma; cols must not be empty, because
		// substring(1,0) would throw.
		String criteria="";
		for(int i=0;i<cols.length;i++)
		{
			criteria+=","+cols[i];
		}
		r.sort(criteria.substring(1,criteria.length()));
		// Example: MPN values X,Y,X sort to X,X,Y. The first pair matches and, since the sort is
		// stable, the result is original index 0. Returns -1 when no adjacent pair matches.
		for(int i=1;i<r.size();i++)
		{
			if(compareHashMap((ComparableHashMap)r.get(i-1),(ComparableHashMap)r.get(i),cols)==0)
			{
				return r.getI("__OrigIndex",i-1);
			}
		}
		return -1;
	}
	
	
	//After sorting by the given columns, find out the original index of the first row
	//which has different values from the row following it.
	//cols: the columns need to compare and sort, e.g. <MPN,Rev,R&D Group>
	public int getColNonIdenticalIndex(String[] cols)
	{
		RecordList r=(RecordList)this.clone();
		//Add index
		for(int i=0;i<r.size();i++)
		{
			r.setI("__OrigIndex",i,i);
		}
		String criteria="";
		for(int i=0;i<cols.length;i++)
		{
			criteria+=","+cols[i];
		}
		r.sort(criteria.substring(1,criteria.length()));
		// Returns the original index of the row just before the first change of key, or -1 when
		// all rows share the key or the list has fewer than two rows.
		for(int i=1;i<r.size();i++)
		{
			if(compareHashMap((ComparableHashMap)r.get(i-1),(ComparableHashMap)r.get(i),cols)!=0)
			{
				return r.getI("__OrigIndex",i-1);
			}
		}
		return -1;
	}
		
	/**
	 * Adds the other list's row maps themselves, without checking column names.
	 */
	public void appendRecordList(RecordList r)
	{
		for(int i=0;i<r.size();i++)
		{
			add(r.get(i));
		}
	}
	
	public void showOutput(String title)
	{
		Component c=null;
		if(!isEmpty())
		{
			// The columns shown are the first row's keys, sorted alphabetically, each 100 wide and
			// read-only; keys must be Strings for the array copy.
			HashMap h=(HashMap)get(0);
			int[] widths=new int[h.size()];
			boolean[] editables=new boolean[h.size()];
			for(int i=0;i<h.size();i++)
			{
				widths[i]=100;
				editables[i]=false;
			}
			String[] keys=(String[])h.keySet().toArray(new String[h.size()]);
			Arrays.sort(keys);
			ScrollList s=new ScrollList(700,500,this,widths,keys,keys,editables);
			c=s;
		}
		else
		{
			// An empty list shows a label instead of a table.
			c=new JLabel("No data");	
		}
		ListDialog dialog=new ListDialog(new JFrame(),title,false);
		TableLayout t=new TableLayout(dialog,730,540,0,0);
		t.addTable(new int[]{0},new int[]{500});//Table Layout
		t.addCell(c,0,0,-1,-1);
		dialog.addResizeComp(c,true,true);
		dialog.showDialog();
	}
}
