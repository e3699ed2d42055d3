/*
 * Holds an sfnt offset table: a float version, a table count, the three binary-search fields and a
 * linked list of TableEntry records. The constructor starts the list empty, and setTableEntries
 * replaces it with the caller's list. numTables is stored separately and nothing keeps it equal to
 * the list size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class OffsetTable 
{
	public void setSfntVersion(float sfntVersion) {
		
		this.sfntVersion=sfntVersion;
	}


	/**
	 * Returns the live list, so adding to it changes this table.
	 */
	public LinkedList<TableEntry> getTableEntries() {
		
		return tableEntries;
	}


	public OffsetTable()
	{
		tableEntries = new LinkedList<TableEntry>(); 
	}	
	public void setNumTables(int numTables) 
	{
		this.numTables=numTables;
	}
	public int getSearchRange() 
	{
		return searchRange;
		
	}
	public void setSearchRange(int searchRange)
	{
		this.searchRange=searchRange;
	}
	public int getRangeShift() 
	{
		return rangeShift;
	}
	public void setRangeShift(int rangeShift) 
	{
		this.rangeShift=rangeShift;
	}

	public void setTableEntries(LinkedList<TableEntry> tableEntries) 
	{
		this.tableEntries=tableEntries;
		
	}
	public int getEntrySelector() 
	{
		return entrySelector;
	}
	public void setEntrySelector(int entrySelector) 
	{
		this.entrySelector=entrySelector;

	}
	public float getSfntVersion()
	{
		return sfntVersion;
	}

	public int getNumTables() 
	{
		return numTables;
	}

	float sfntVersion;
	int numTables;
	int searchRange;
	int entrySelector;
	int rangeShift;
	LinkedList<TableEntry> tableEntries;

}
