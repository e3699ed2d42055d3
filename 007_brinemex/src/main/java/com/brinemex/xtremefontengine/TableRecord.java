/*
 * Holds a tag with a checksum, an offset and a length as longs. They are set and read through
 * plain accessors with no validation.
 */
package com.brinemex.xtremefontengine;

final class TableRecord {

	String tag;

	long checkSum;

	/**
	 * No check ties offset and length together or to the size of any data.
	 */
	long offset;

	long length;


	public void setOffset(long offset) {
		this.offset = offset;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	public long getLength() {
		return length;
	}


	public long getOffset() {
		return offset;
	}


	public String getTag() {
		return tag;
	}


	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}


	public void setLength(long length) {
		this.length = length;
	}


	public long getCheckSum() {
		return checkSum;
	}

}
