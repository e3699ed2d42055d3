/*
 * Holds a character-map table's version, its declared number of encoding subtables and the list of
 * CmapSubtable2 entries, all set by callers. Nothing here ties the count to the list's size. The
 * list starts empty and stays non-null until setEncodingTables stores null.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapTable
{
	int version;
	int numOfEncodingTables;
	List<CmapSubtable2> encodingTables = new LinkedList<CmapSubtable2>();
	
	public CmapTable()
	{
		
	}
	public int getVersion()
	{
		return version;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	public int getNumOfEncodingTables()
	{
		return numOfEncodingTables;
	}
	public void setNumOfEncodingTables(int numOfEncodingTables)
	{
		this.numOfEncodingTables = numOfEncodingTables;
	}
	public List<CmapSubtable2> getEncodingTables()
	{
		return encodingTables;
	}
	public void setEncodingTables(List<CmapSubtable2> encodingTables)
	{
		this.encodingTables = encodingTables;
	}		
}
