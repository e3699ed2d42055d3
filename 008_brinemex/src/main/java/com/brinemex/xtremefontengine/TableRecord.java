package com.brinemex.xtremefontengine;

/**
 * Holds one table-directory entry: the table tag, its byte offset and length, and its checksum,
 * each stored and returned unchanged by plain accessors without any checking.
 */
final class TableRecord {

	String tag;
	long offset;
	long checkSum;
	long length;
	
	public String getTag() {
		return tag;
		
	}
	
	public long getOffset() {
		return offset;
	}

	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getLength() {
		return length;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getCheckSum() {
		return checkSum;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
