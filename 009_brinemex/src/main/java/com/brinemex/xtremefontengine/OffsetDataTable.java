/*
 * Holds count items packed into one data array, with offsets marking where each item starts, so
 * getBytes can slice out a single item.
 */
package com.brinemex.xtremefontengine;


class OffsetDataTable {

	int count;
	int dataLength;
	int[] offsets;
	int[] data;

	public int getCount() {
		return count;
	}

	public OffsetDataTable(int count) {
		this.count = count;
		// One extra slot lets item i end at offsets[i+1], so count items need count+1 offsets.
		offsets = new int[count + 1];
	}
	
	public OffsetDataTable() {
	}

	public byte[] getBytes(int index) {
		int length = 0;
		byte[] bytes;
		bytes = new byte[length = offsets[index + 1] - offsets[index]];
		for (int pos = 0; pos < length; pos++)
			bytes[pos] = (byte) ((data[offsets[index]-1+pos]));
		return bytes;

	}

	public String toString() {
		return getClass().getName() + FormatterClosedException_.A("") + count
				+ _Arrays.A("") + dataLength + FormatterClosedException_.A("")
				+ _Arrays.toString(offsets)
				+ _Arrays.A("") + _Arrays.toString(data) + "";
	}
}
