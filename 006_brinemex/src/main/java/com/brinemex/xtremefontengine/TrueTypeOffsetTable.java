/*
 * Holds the values of a TrueType offset table: the sfnt version, the table count, the search
 * range, entry selector and range shift fields, and the list of table records. Each value is set
 * and read through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class TrueTypeOffsetTable {
	public int getSearchRange() {
		return searchRange;
	}

	public float getSfntVersion() {
		return sfntVersion;
	}

	public int getEntrySelector() {
		return entrySelector;
	}

	public int getRangeShift() {
		return rangeShift;
	}

	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
	}

	public void setSfntVersion(float sfntVersion) {
		this.sfntVersion = sfntVersion;
	}

	public LinkedList<TableRecord> getTableEntries() {
		return tableEntries;
	}

	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
	}

	public void setNumTables(int numTables) {
		this.numTables = numTables;
	}

	public int getNumTables() {
		return numTables;
	}

	public void setTableEntries(LinkedList<TableRecord> tableEntries) {
		this.tableEntries = tableEntries;
	}

	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}

	int searchRange;

	float sfntVersion;

	/**
	 * Stored apart from tableEntries; nothing in this class keeps it equal to the list's size.
	 */
	int numTables;

	int entrySelector;

	/**
	 * Starts as an empty list, so callers can add records through getTableEntries until
	 * setTableEntries replaces it.
	 */
	LinkedList<TableRecord> tableEntries = new LinkedList<TableRecord>();

	int rangeShift;

	public TrueTypeOffsetTable() {
	}
}
