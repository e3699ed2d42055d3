/*
 * Holds a cmap header: version, declared subtable count and a list of subtables. The stored count
 * is separate from the list's size and is not updated when the list changes.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapTable 
{
	int version;
	int numOfEncodingTables;
	List<CmapSubtable> encodingTables;
	
	public CmapTable()
	{
		// Starts empty, so getEncodingTables never returns null unless setEncodingTables is given
		// null.
		encodingTables = new LinkedList<>();
	}
	
	public int getNumOfEncodingTables() 
	{
		return numOfEncodingTables;
	}
	
	public void setVersion(int version) 
	{
		this.version = version;
	}
	
	public void setNumOfEncodingTables(int numOfEncodingTables) 
	{
		this.numOfEncodingTables = numOfEncodingTables;
	}
	
	public int getVersion() 
	{
		return version;
	}
	
	public void setEncodingTables(List<CmapSubtable> list) 
	{
		this.encodingTables = list;
	}
	
	public List<CmapSubtable> getEncodingTables() 
	{
		return encodingTables;
	}
	
}
