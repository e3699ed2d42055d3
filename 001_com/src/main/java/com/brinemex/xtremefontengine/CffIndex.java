/*
 * Stores an index of count variable-length elements as a one-based offsets table of count+1
 * entries over a flat int values array, and copies any single element out as bytes.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

class CffIndex {

	int count;
	int offsets[];
	int values[];
	int elementSize;
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Append class name
		sb.insert(0, getClass().getName());
		// Append count and element size
		sb.append(IllegalFormatException_.D("")).append(count)
			.append(FontFactory.D("")).append(elementSize);
		// Append offsets and values
		sb.append(IllegalFormatException_.D(""))
			.append(_Arrays.toString(offsets))
			.append(FontFactory.D(""))
			.append(_Arrays.toString(values));
		sb.append("");
		return sb.toString();
	}
	
	public CffIndex() {
		/* Do nothing */
	}
	
	public CffIndex(int noOfElements) {
		this.count = noOfElements;
		offsets = new int[noOfElements + 1];
	}

	public byte[] getBytes(int index) {
		// Element i spans values[offsets[i]-1] through values[offsets[i+1]-2]; with offsets
		// {1,4,6}, index 1 gives length 2 taken from values[3] and values[4], and each cast to
		// byte keeps only the low eight bits.
		byte[] ret = new byte[offsets[index + 1] - offsets[index]];
		for(int i = 0; i < ret.length; i++) {
			ret[i] = (byte) values[offsets[index] - 1 + i];
		}
		return ret;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
}
