/*
 * Holds a table directory header: a version stored as float, the table count, the searchRange,
 * entrySelector and rangeShift fields, and a list of TableRecord entries that starts empty. All of
 * these are written through setters, and nothing here computes or checks the three search fields.
 * Under the OpenType layout, 12 tables give searchRange 128, entrySelector 3 and rangeShift 64.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class TableDirectory2
{
	float sfntVersion;
	int numTables;
	int searchRange;
	int entrySelector;
	int rangeShift;
	LinkedList<TableRecord> tableEntries = new LinkedList<TableRecord>();
	
	public TableDirectory2()
	{

	}
	public float getSfntVersion()
	{
		return sfntVersion;
	}
	public void setSfntVersion(float sfntVersion)
	{
		this.sfntVersion = sfntVersion;
	}
	public int getNumTables()
	{
		return numTables;
	}
	public void setNumTables(int numTables)
	{
		this.numTables = numTables;
	}
	public int getSearchRange()
	{
		return searchRange;
	}
	public void setSearchRange(int searchRange)
	{
		this.searchRange = searchRange;
	}
	public int getEntrySelector()
	{
		return entrySelector;
	}
	public void setEntrySelector(int entrySelector)
	{
		this.entrySelector = entrySelector;
	}
	public int getRangeShift()
	{
		return rangeShift;
	}
	public void setRangeShift(int rangeShift)
	{
		this.rangeShift = rangeShift;
	}
	public LinkedList<TableRecord> getTableEntries()
	{
		return tableEntries;
	}
	public void setTableEntries(LinkedList<TableRecord> tableEntries)
	{
		this.tableEntries = tableEntries;
	}
}
