/*
 * Compares two lists of row maps on the given columns via ArrayUtil.compare, returning the rows of
 * one list that do or do not match a row of the other. Each query rescans both lists pairwise and
 * keeps no results between calls.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayListSet
{
	private String [] g_Cols;
	private ArrayList g_Left_list;
	private ArrayList g_Right_list;
	
	public ArrayListSet(ArrayList left_list, ArrayList right_list, String [] cols)
	{
		g_Cols = cols;
		g_Left_list = left_list;
		g_Right_list = right_list;
	}
	
	public ArrayList getIntersectOfLeft()
	{
		// If either side is empty, no pair can match.
		if (g_Left_list.isEmpty() || g_Right_list.isEmpty())
			return new ArrayList();
			
		ArrayList v = new ArrayList();
		for (int i=0; i<g_Left_list.size();i++)
		{
			HashMap h1 = (HashMap) g_Left_list.get(i);
			for (int j=0; j<g_Right_list.size();j++)
			{
				HashMap h2 = (HashMap) g_Right_list.get(j);
				int result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
				{
					v.add(h1);
					// Stop at the first match so each left row is added once.
					break;
				}
			}
		}
		
		return v;
	}
	
	public ArrayList getIntersectOfRight()
	{
		if (g_Left_list.isEmpty() || g_Right_list.isEmpty())
			return new ArrayList();
			
		ArrayList v = new ArrayList();
		for (int i=0; i<g_Left_list.size();i++)
		{
			HashMap h1 = (HashMap) g_Left_list.get(i);
			for (int j=0; j<g_Right_list.size();j++)
			{
				HashMap h2 = (HashMap) g_Right_list.get(j);
				int result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
				{
					// One right row can appear more than once, once for each left row it matches
					// first.
					v.add(h2);
					break;
				}
			}
		}
		
		return v;		
	}
	
	/**
	 * get the items that is only in left list
	 * @return
	 */
	public ArrayList getLeftOnly()
	{
		// Returns the left list itself, not a copy.
		if (g_Right_list.isEmpty())
			return g_Left_list;
			
		ArrayList v = new ArrayList();
		for (int i=0; i<g_Left_list.size();i++)
		{
			HashMap h1 = (HashMap) g_Left_list.get(i);
			for (int j=0; j<g_Right_list.size();j++)
			{
				HashMap h2 = (HashMap) g_Right_list.get(j);
				int result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					break;
					
				// Reached only after every right row failed to match, e.g. j==2 of three rows.
				if (j==g_Right_list.size()-1)
					v.add(h1);
			}
		}
		return v;
	}
	
	/**
	 * get the items that is only in right list
	 * @return
	 */
	public ArrayList getRightOnly()
	{
		if (g_Left_list.isEmpty())
			return g_Right_list;
	
		ArrayList v = new ArrayList();
		for (int i=0; i<g_Right_list.size();i++)
		{
			HashMap h1 = (HashMap) g_Right_list.get(i);
			for (int j=0; j<g_Left_list.size();j++)
			{
				HashMap h2 = (HashMap) g_Left_list.get(j);
				int result = ArrayUtil.compare(h1,h2,g_Cols);
				if (result==0)
					break;
					
				// Same last-index check, with the lists' roles swapped.
				if (j==g_Left_list.size()-1)
					v.add(h1);
			}
		}
		return v;
	}	
}
