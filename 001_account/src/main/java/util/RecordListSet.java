/*
 * Compares two RecordLists row by row on a set of columns fixed at construction, and builds
 * intersections and differences from them. Two rows match when ArrayUtil.compare returns 0 for
 * those columns. Each result comes from a nested scan that compares each row of one list with rows
 * of the other until the first match.
 */
package util;

//Remember pass two recordlist parameter in the combination
//of ComparableHashMap as element
public class RecordListSet
{
	private RecordList g_Left_list, g_Right_list;
	private String[] g_Cols;
	
	public RecordListSet(RecordList left_list, RecordList right_list, String[] cols) 
	{
		g_Cols=cols;
		g_Left_list=left_list;
		g_Right_list=right_list;
	}
	
	//return intersect of two recordlist ONLY
	//e.g. SQLSTRING_DETAIL.MPN & SQLSTRING_SPECIAL_PRODUCT.MPN both have 2 values('abc12','5def6')
	//then they will create the intersection set has('abc12','5def6')
	public RecordList getIntersectOfLeft()
	{
		// If either list is empty, the result is a new empty list.
		if(g_Left_list.isEmpty()||g_Right_list.isEmpty())
		{
			return new RecordList();
		}
		else
		{
			RecordList v=new RecordList();
			for(int i=0;i<g_Left_list.size();i++)
			{
				ComparableHashMap h1=(ComparableHashMap)g_Left_list.get(i);
				for(int j=0;j<g_Right_list.size();j++)
				{
					ComparableHashMap h2=(ComparableHashMap)g_Right_list.get(j);
					int result=ArrayUtil.compare(h1,h2,g_Cols);
					if(result==0)
					{
						// Each matching left row is added once, in left order; duplicate left rows
						// are kept.
						v.add(h1);
						break;
					}
				}	
			}
			return v;
		}	
	}
	
	//return intersect of two recordlist ONLY
	public RecordList getIntersectOfRight()
	{
		if(g_Left_list.isEmpty()||g_Right_list.isEmpty())
		{
			return new RecordList();
		}
		else
		{
			RecordList v=new RecordList();
			for(int i=0;i<g_Left_list.size();i++)
			{
				ComparableHashMap h1=(ComparableHashMap)g_Left_list.get(i);
				for(int j=0;j<g_Right_list.size();j++)
				{
					ComparableHashMap h2=(ComparableHashMap)g_Right_list.get(j);
					int result=ArrayUtil.compare(h1,h2,g_Cols);
					if(result==0)
					{
						// Scans left rows but adds the first matching right row, so a right row is
						// added once per matching left row, e.g. left A,A and right A give the
						// right A twice.
						v.add(h2);
						break;
					}
				}	
			}
			return v;
		}
	}	
		
	public RecordList getLeftOnly()
	{
		// With an empty right list, the left list itself is returned, not a copy.
		if(g_Right_list.isEmpty())
		{
			return g_Left_list;
		}
		RecordList v=new RecordList();
		for(int i=0;i<g_Left_list.size();i++)
		{
			ComparableHashMap h1=(ComparableHashMap)g_Left_list.get(i);
			for(int j=0;j<g_Right_list.size();j++)
			{
				ComparableHashMap h2=(ComparableHashMap)g_Right_list.get(j);
				int result=ArrayUtil.compare(h1,h2,g_Cols);
				if(result==0)
				{
					break;
				}
				// A left row is added only after the last right row has been checked without a
				// match.
				if(j==g_Right_list.size()-1)
				{
					v.add(h1);
				}
			}	
		}
		return v;
	}	
	
	public RecordList getRightOnly()
	{
		// Mirrors getLeftOnly with the lists swapped; an empty left list returns the right list
		// itself.
		if(g_Left_list.isEmpty())
		{
			return g_Right_list;
		}
		RecordList v=new RecordList();
		for(int i=0;i<g_Right_list.size();i++)
		{
			ComparableHashMap h1=(ComparableHashMap)g_Right_list.get(i);
			for(int j=0;j<g_Left_list.size();j++)
			{
				ComparableHashMap h2=(ComparableHashMap)g_Left_list.get(j);
				int result=ArrayUtil.compare(h1,h2,g_Cols);
				if(result==0)
				{
					break;
				}
				if(j==g_Left_list.size()-1)
				{
					v.add(h1);
				}
			}	
		}
		return v;
	}
}
