/*
 * Builds a RecordList one row at a time, storing each value under its column name in lower case;
 * getRecordList returns the same list, which later add calls keep filling.
 */
package org.beldatec.common;

public class RecordListCreator
{
	private String[] g_Names;
	private RecordList g_RecordList;

	public RecordListCreator(String[] names)
	{
		g_Names = names;
		g_RecordList = new RecordList();
	}
	
	public void add(Object[] item)
	{		
		if (g_Names.length!=item.length)
		{
			Tools.writeError("Field not match");
			return ;
		}
		ComparableHashMap h = new ComparableHashMap();
		for (int i=0;i<g_Names.length;i++)
			h.put(g_Names[i].toLowerCase(),item[i]);
		g_RecordList.add(h);
	}
	
	public RecordList getRecordList()
	{
		return g_RecordList;
	}
}
