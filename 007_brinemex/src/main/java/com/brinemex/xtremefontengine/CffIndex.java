/*
 * Holds an index of count variable-length entries as an offsets array plus one flat data array;
 * getBytes cuts a single entry out as bytes.
 */
package com.brinemex.xtremefontengine;


/**
 * @exclude
 */
class CffIndex {
	
	int count;
	int[] offsets;
	int[] data;
	int dataLength;
	
	public CffIndex(int count) {
		this.count = count;
		offsets = new int[count + 1];
	}
	
	public int getCount() {
		return count;
	}

	public CffIndex() {
	}
	
public byte[] getBytes(int startIdx) {
    
		
		int noOfElementsToBeRead = offsets[startIdx + 1] - offsets[startIdx];
		byte[] subBytes = new byte[noOfElementsToBeRead];
    
		for(int i = 0, j = 0; i < noOfElementsToBeRead; i ++, j++ ) {
			// Offsets are 1-based, hence the -1: with offsets {1, 4, 6}, getBytes(1) copies
			// data[3] and data[4], narrowing each int to a byte.
			subBytes[j] = (byte) data[offsets[startIdx] - (+1) + j];
		}
    
		return subBytes;
	}

	
public String toString() {
    return getClass().getName() + FormatterClosedException_.G("") + count 
        + FontPropertyInfo.decodeString("") + dataLength + FormatterClosedException_.G("") 
        + _Arrays.toString(offsets) + FontPropertyInfo.decodeString("") 
        + _Arrays.toString(data) + "";
}
}
