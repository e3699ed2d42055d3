/*
 * Maps integer SIDs to names and back through a list of StandardStringEntry pairs kept in
 * insertion order; both lookups scan the list and return the first match.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;

class SidNameTable 
{
	private List<StandardStringEntry> entries;
	
	public SidNameTable()
	{
		entries = new ArrayList<StandardStringEntry>();
	}
	
	public String getName(int sid)
	{
		for(StandardStringEntry entry : entries)
		{
			if(entry.sid == sid)
			{
				return entry.name;
			}
		}
		
		// No entry has this sid.
		return null;
	}
	
	public void add(int sid, String name)
	{
		entries.add(new StandardStringEntry(sid, name));
	}
	
	public List<StandardStringEntry> getSIDNamePairs()
	{
		// Returns the internal list itself, so changes made by callers alter later lookups.
		return entries;
	}
	
	public int getSID(String name)
	{
		for(StandardStringEntry entry : entries)
		{
			if(entry.name.equals(name))
			{
				return entry.sid;
			}
		}
		
		// -1 marks a name not found.
		return -1;
	}
}
