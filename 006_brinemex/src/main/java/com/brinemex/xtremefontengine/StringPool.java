/*
 * Packs many byte strings into one int array, with an offsets table that marks where each string
 * starts; getBytes copies one string out.
 */
package com.brinemex.xtremefontengine;


class StringPool {
	int[] data;
	int[] offsets;
	int length;
	int count;

	public byte[] getBytes(int stringIndex) {

		// The end is the next string's start, so offsets 1 and 4 give a 3-byte string.
		int length = offsets[stringIndex + 1] - offsets[stringIndex];
		byte[] res = new byte[length];

		// offsets are 1-based positions into data
		int i = 0;
		int j = 0;
		while (i < length) {
			// The byte cast keeps only the low 8 bits of each int.
			res[j] = (byte) data[offsets[stringIndex] - 1 + j];
			i++;
			j++;
		}

		return res;
	}

	public StringPool(int count) {
		this.count = count;
		// The extra slot holds the end of the last string at index count.
		offsets = new int[count + 1];
	}

	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(getClass().getName());
		strbuf.append(WeakIdentityTable.k(""));
		strbuf.append(count);
		strbuf.append(FontFactory.k(""));
		strbuf.append(length);
		strbuf.append(WeakIdentityTable.k(""));
		strbuf.append(_Arrays.toString(offsets));
		strbuf.append(FontFactory.k(""));
		strbuf.append(_Arrays.toString(data));
		strbuf.append("");
		return strbuf.toString();
	}

	public StringPool() {
	}

	public int getCount() {
		return count;
	}
}
