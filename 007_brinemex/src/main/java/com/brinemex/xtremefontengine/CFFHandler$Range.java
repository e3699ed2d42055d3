package com.brinemex.xtremefontengine;

/**
 * Holds an offset and a length. The static setters assign the field on the given range and return
 * the value. toString prints the class name followed by the length and then the offset.
 */
class CFFHandler$Range
{
	private int offset;
	private int length;
	
	int getOffset() {
		return offset;
	}
	
	static int setOffset(CFFHandler$Range range, int offset) {
		range.offset = offset;
		return offset;
	}
	
	static int setLength(CFFHandler$Range range, int length) {
		range.length = length;
		return length;
	}
	
	int getLength() {
		return length;
	}
	
	public String toString() {
		StringBuffer strLength = new StringBuffer();
		strLength.append(
				new StringBuffer().
				insert(0, getClass().
						getName()).
						append(
								FontPropertyInfo.decodeString("")).
								append(length).
								append(
										FontFactory.decodeString("")).
										append(offset).append("").toString());
		return strLength.toString();
	}
}
