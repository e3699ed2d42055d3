/*
 * Holds count entries packed into one int array and located through an offsets array; getBytes
 * copies one entry out as bytes.
 */
package com.brinemex.xtremefontengine;


class OffsetTable {

    public int getCount() {
        return count;
    }

    public String toString() {
        return (new StringBuffer())
               .insert(0, getClass().getName())
               .append(_String.d("")).append(count)
               .append(_String.d("")).append(dataLength)
               .append(_String.d("")).append(_Arrays.toString(offsets))
               .append(_String.d("")).append(_Arrays.toString(data))
               .append("")
               .toString();
    }

    public byte[] getBytes(int index) {
        // Length is the gap to the next offset: offsets 1 and 4 give data[0..2].
        int len = offsets[index + 1] - offsets[index];
        byte bytes[] = new byte[len];
        // offsets are 1-based positions into data
        for (int i = 0; i < len; i++) {
            // Casting keeps each int's low 8 bits.
            bytes[i] = (byte) data[offsets[index] - 1 + i];
        }
        return bytes;
    }

    public OffsetTable(int cnt) {
        count = cnt;
        // The extra slot marks the last entry's end.
        offsets = new int[cnt + 1];
    }

    public OffsetTable() {
    }

    int count;
    int offsets[];
    int dataLength;
    int data[];
}
