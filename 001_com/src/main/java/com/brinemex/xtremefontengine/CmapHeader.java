/*
 * Holds a parsed cmap header: a version, a declared count of encoding tables and a list of
 * CmapSubtable entries, all set and read through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapHeader
{
  /**
   * Starts as an empty LinkedList that setEncodingTables replaces; nothing here keeps its size
   * equal to numOfEncodingTables.
   */
  List<CmapSubtable> encodingTables = new LinkedList<CmapSubtable>();
  
  	int version, numOfEncodingTables;
  	
	public CmapHeader()
	{
	}

	public int getNumOfEncodingTables()
	{
		return numOfEncodingTables;
	}

	public void setEncodingTables(List<CmapSubtable> encodingTables)
	{
		this.encodingTables = encodingTables;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public List<CmapSubtable> getEncodingTables()
	{
		return encodingTables;
	}

	public void setNumOfEncodingTables(int numOfEncodingTables)
	{
		this.numOfEncodingTables = numOfEncodingTables;
	}

	public int getVersion()
	{
		return version;
	}
	
}
