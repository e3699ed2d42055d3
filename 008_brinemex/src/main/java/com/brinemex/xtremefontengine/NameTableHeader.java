package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**
 * This {@code java} class is vital in storing values of offset, format,number
 * of nameRecords ,and storing name records in LinkedList
 * 
 */
final class NameTableHeader {

	/**
	 * Kept as plain values; the setters perform no range or consistency checks.
	 */
	int offset;
	int format;
	/**
	 * Not tied to nameRecords.size(); the two can disagree unless the caller keeps them in step.
	 */
	int numOfNameRecords;
	LinkedList<NameRecord> nameRecords;

	/*
	 * Constructor initializes the object of the class.
	 */
	public NameTableHeader() {
		// Starts empty so getNameRecords never returns null unless setNameRecords is given null.
		nameRecords = new LinkedList<NameRecord>();
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setNumOfNameRecords(int numOfNameRecords) {
		this.numOfNameRecords = numOfNameRecords;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public void setNameRecords(LinkedList<NameRecord> nameRecords) {
		this.nameRecords = nameRecords;
	}

	public LinkedList<NameRecord> getNameRecords() {
		return nameRecords;
	}

	public int getNumOfNameRecords() {
		return numOfNameRecords;
	}

	public int getFormat() {
		return format;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
