/*
 * Keeps a name table's format, record count, offset and its list of name records, set and read
 * through plain accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable {
	int format;
	int numOfNameRecords;
	int offset;
	/**
	 * Starts empty; numOfNameRecords is stored separately, so a reader must fill both for them to
	 * agree.
	 */
	LinkedList<NameRecord> nameRecords = new LinkedList<NameRecord>();
	
	public int getOffset() {
		return offset;
	}
	
	public int getFormat() {
		return format;
	}
	
	public int getNumOfNameRecords() {
		return numOfNameRecords;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setNumOfNameRecords(int numOfNameRecords ) {
		this.numOfNameRecords = numOfNameRecords ;
	}
	
	public LinkedList<NameRecord> getNameRecords() {
		return nameRecords;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public NameTable() {
	}

	public void setNameRecords(LinkedList<NameRecord> nameRecords) {
		this.nameRecords = nameRecords;
	}
	
	
}
