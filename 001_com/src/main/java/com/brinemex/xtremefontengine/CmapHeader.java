package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapHeader
{
  List<CmapEncodingTable> encodingTables = new LinkedList<CmapEncodingTable>();
  
  	int version, numOfEncodingTables;
  	
	public CmapHeader()
	{
	}

	public int getNumOfEncodingTables()
	{
		return numOfEncodingTables;
	}

	public void setEncodingTables(List<CmapEncodingTable> encodingTables)
	{
		this.encodingTables = encodingTables;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public List<CmapEncodingTable> getEncodingTables()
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
