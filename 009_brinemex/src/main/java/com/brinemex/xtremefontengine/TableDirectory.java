/*
 * Mutable record of an sfnt table directory: a float version, a table count, three binary-search
 * fields and a linked list of TableRecord entries. Setters replace values and references as given.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class TableDirectory {
	float sfntVersion;
	/**
	 * Kept separately from tableEntries.size(); no setter keeps the two equal.
	 */
	int numTables;
	/**
	 * In sfnt data this is 16 times the largest power of two not above numTables, e.g. 12 tables
	 * gives 128, entrySelector 3 and rangeShift 12*16 - 128 = 64.
	 */
	int searchRange;
	int entrySelector;
	int rangeShift;

	LinkedList<TableRecord> tableEntries;

	public TableDirectory() {
		this.tableEntries = new LinkedList<TableRecord>();
	}

	public float getSfntVersion() {
		return sfntVersion;
	}

	public void setSfntVersion(float sfntVersion) {
		this.sfntVersion = sfntVersion;
	}

	public void setTableEntries(LinkedList<TableRecord> tableEntries) {
		this.tableEntries = tableEntries;
	}

	public LinkedList<TableRecord> getTableEntries() {
		return tableEntries;
	}

	public int getNumTables() {
		return numTables;
	}

	public void setNumTables(int numTables) {
		this.numTables = numTables;
	}

	public int getSearchRange() {
		return searchRange;
	}

	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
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

	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}
}
