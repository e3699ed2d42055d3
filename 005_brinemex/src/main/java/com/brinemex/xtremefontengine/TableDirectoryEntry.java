/*
 * Holds one font table directory record, a tag with offset, length and checksum, set and read
 * without validation.
 */
package com.brinemex.xtremefontengine;

final class TableDirectoryEntry {

	/**
	 * long fields hold unsigned 32-bit values above 2147483647, which do not fit in an int.
	 */
	long offset;
	long length;
	long checkSum;
	String tag;
	
	public void setLength(long length) {
		this.length = length;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	public long getOffset() {
		return offset;
	}
	
	public String getTag() {
		return tag;
	}
	
	public long getLength() {
		return length;
	}
	
	public long getCheckSum() {
		return checkSum;
	}
}
