/*
 * Builds a list of row maps, one per added array, pairing each value with the constructor's column
 * name at the same position.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayListCreator 
{
	private String [] g_Names;
	private ArrayList g_ArrayList;
	public ArrayListCreator(String [] names)
	{
		g_Names = names;
		g_ArrayList = new ArrayList();
	}
	
	public void add(Object [] item)
	{
		if (g_Names.length!=item.length)
		{
			Tools.writeError("Field not match");
			return;
		}
		HashMap h = new HashMap();
		for (int i=0;i<g_Names.length;i++)
		{
			// Lowercased keys match what ArrayUtil.compare looks up.
			h.put(g_Names[i].toLowerCase(), item[i]);
		}
		g_ArrayList.add(h);
	}
	
	public ArrayList getArrayList()
	{
		return g_ArrayList;
	}
}
