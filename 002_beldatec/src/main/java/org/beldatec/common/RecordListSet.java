/*
 * Compares two RecordLists row by row on the given columns, treating a zero result from
 * ArrayUtil.compare as a match. Each method returns the rows of one side that do or do not have a
 * partner on the other side. Each method scans both lists in nested loops, so the cost grows with
 * the product of their sizes. The constructor keeps the two lists it is given, and result lists
 * hold the same row maps as those lists.
 */
package org.beldatec.common;

import util.ArrayUtil;

public class RecordListSet {
	private String[] g_Cols;
	private RecordList g_Left_list,g_Right_list;	
	
	public RecordListSet(RecordList left_list, 
			RecordList right_list,
			String[] cols)
	{
		g_Cols = cols;
		g_Left_list = left_list;
		g_Right_list = right_list;
	}
	
	/**
	 * Either list empty gives a new empty list. Each left row is added at most once, at its first
	 * match, even when several right rows match it.
	 */
	public RecordList getIntersectOfLeft()
	{
		if (g_Left_list.isEmpty() || g_Right_list.isEmpty())
			return new RecordList();
		int result;
		RecordList v = new RecordList();
		for (int i = 0; i < g_Left_list.size(); i++)
		{
			ComparableHashMap h1 = (ComparableHashMap) g_Left_list.get(i);
			for (int j = 0; j < g_Right_list.size(); j++)
			{
				ComparableHashMap h2 = (ComparableHashMap) g_Right_list.get(j);
				result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					{
						v.add(h1);
						break;
					}
			}
		}
		return v;
	}

	/**
	 * The outer loop runs over the left rows and adds the first right row matching each one. A
	 * right row that matches three left rows therefore appears three times, and the result follows
	 * the left list's order.
	 */
	public RecordList getIntersectOfRight()
	{
		if (g_Left_list.isEmpty() || g_Right_list.isEmpty())
			return new RecordList();
		int result;
		RecordList v = new RecordList();
		for (int i = 0; i < g_Left_list.size(); i++)
		{
			ComparableHashMap h1 = (ComparableHashMap) g_Left_list.get(i);
			for (int j = 0; j < g_Right_list.size(); j++)
			{
				ComparableHashMap h2 = (ComparableHashMap) g_Right_list.get(j);
				result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					{
						v.add(h2);
						break;
					}
			}
		}
		return v;
	}	
	
	/**
	 * With an empty right list the left list itself is returned, not a new list. Otherwise a left
	 * row is added only when the scan reaches the last right row without a match.
	 */
	public RecordList getLeftOnly()
	{
		if (g_Right_list.isEmpty())
			return g_Left_list;
		int result;
		RecordList v = new RecordList();
		for (int i = 0; i < g_Left_list.size(); i++)
		{
			ComparableHashMap h1 = (ComparableHashMap) g_Left_list.get(i);
			for (int j = 0; j < g_Right_list.size(); j++)
			{
				ComparableHashMap h2 = (ComparableHashMap) g_Right_list.get(j);
				result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					break;
				else
					if (j==(g_Right_list.size()-1))
						v.add(h1);
			}
		}
		return v;
	}	
	
	/**
	 * Mirrors getLeftOnly with the sides swapped. An empty left list returns the right list object
	 * itself.
	 */
	public RecordList getRightOnly()
	{
		if (g_Left_list.isEmpty())
			return g_Right_list;
		int result;
		RecordList v = new RecordList();
		for (int i = 0; i < g_Right_list.size(); i++)
		{
			ComparableHashMap h1 = (ComparableHashMap) g_Right_list.get(i);
			for (int j = 0; j < g_Left_list.size(); j++)
			{
				ComparableHashMap h2 = (ComparableHashMap) g_Left_list.get(j);
				result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					break;
				else
					if (j==(g_Left_list.size()-1))
						v.add(h1);
			}
		}
		return v;
	}
}
