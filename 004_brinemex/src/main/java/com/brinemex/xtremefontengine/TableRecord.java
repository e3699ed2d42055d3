/*
 * Describes one entry of a font's table directory by tag, file offset, length and checksum, with
 * plain get/set access to each.
 */
package com.brinemex.xtremefontengine;

final class TableRecord {
	 String tag;
	 long length;
	 /**
	  * Offset, length and checksum are longs, so values above Integer.MAX_VALUE stay positive
	  * instead of wrapping.
	  */
	 long offset;
	 
	 public long getOffset() {
			return offset;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}
		long checkSum;

	 
	public void setTag(String tagname) {
		tag = tagname;
	}
	 
	 public long getLength() {
			return length;
		}
	 
	 public String getTag() {
			return tag;
		}
	 public void setCheckSum(long checksum) {
			checkSum = checksum;
		}
	 
	 public long getCheckSum() {
			return checkSum;
	 }
	 
	 public void setLength(long tableLength) {
			length = tableLength;
		}
}
