/*
 * Serves big-endian reads from an in-memory byte array through one position cursor, as a
 * CffDataInput. Every byte-level read goes through read(), which returns the next byte as 0 to 255
 * and advances the cursor, or -1 once the cursor is past the array. The multi-byte readers combine
 * these bytes high byte first, and seek only moves the cursor.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;

class ByteArrayRandomAccess extends CffDataInput {
    byte data[];
    /**
     * Cast to int at each array access; seek can set it beyond the array, and read() increments it
     * even when the access falls outside.
     */
    long position;

    private byte scratch[] = new byte[8];

    public ByteArrayRandomAccess(byte data[]) {
		position = 0L;
		this.data = data;
    }

    public byte readByte() throws IOException {
		return (byte)readUnsignedByte();
    }

    public boolean readBoolean() throws IOException {
        if ( read() != 0 ) {
            return true;
        }else {
            return false;
        }
    }

    public void seek(long pos) throws IOException {
		position = pos;
    }

    public int readCard8() throws IOException {
	return readUnsignedByte();
    }

    public int readSID() throws IOException {
	return readUnsignedShort();
    }

    public void setFilePointer(long fpos) throws IOException {
	position = fpos;
    }

    public long length() throws IOException {
		return (long)data.length;
    }

    public long getFilePointer() throws IOException {
	return position;
    }

    /**
     * Builds a big-endian value from offSize bytes; offSize 3 over bytes 01 02 03 gives 0x010203 =
     * 66051, and offSize 0 gives 0.
     */
    public int readOffset(int offSize) throws IOException {
	int result = 0;
	for (int i = 0; i < offSize; i++) {
	    result = (result << 8) | readUnsignedByte();
	}
	return result;
    }

    public int readCard16() throws IOException {
	return readUnsignedShort();
    }

    public int skipBytes(int i) throws IOException {
	// Clamps at the end: with length 10 and position 8, skipping 5 moves to 10 and returns 2;
	// Math.max yields 0 when the position is already past the end.
	if ((position + i) > data.length) {
	    int skipped = (int)Math.max(0L, data.length - position);
	    position = data.length;
	    return skipped;
	}
	position += i;
	return i;
    }

    public final int readInt() throws IOException {
	int ch1 = read();
	int ch2 = read();
	int ch3 = read();
	int ch4 = read();
	return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    public int read() throws IOException {
	int b = 0;
	try {
	    b = data[(int) position++] & 0xff;
	} catch(ArrayIndexOutOfBoundsException e) {
	    return -1;
	}
	    return b;
    }

    public final long readLong() throws IOException {
		readFully(scratch, 0, 8);
		// The first byte is left unmasked so its sign fills the top bits; the other seven are
		// masked to 0 to 255 before shifting.
		return ((long)scratch[0]<<56) +
				((long)(scratch[1]&255)<<48) +
				((long)(scratch[2]&255)<<40) +
				((long)(scratch[3]&255)<<32) +
				((long)(scratch[4]&255)<<24) +
				((scratch[5]&255)<<16) +
				((scratch[6]&255)<<8) +
				((scratch[7]&255)<<0);
    }

    // Returns 1 once any byte has been requested, 0 for an empty array.
    public int read(byte b[]) throws IOException {
		int c = 0;
		try {
			for (int i = 0; i < b.length; i++) {
				c = 1;
				b[i] = data[(int) position++];
			}
		} catch(ArrayIndexOutOfBoundsException e) {}
		return c;
    }

    /**
     * Copies byte by byte until len bytes or an out-of-range index, returning the count copied, or
     * -1 when none was.
     */
    public final int read(byte b[], int off, int len) throws IOException {
		int count = 0;
		try {
			for (int i = 0; i < len; i++) {
				int index = (int) position++;
				b[off + i] = data[index];
				count++;
			}
		} catch(ArrayIndexOutOfBoundsException e) { return count == 0 ? -1 : count; }
		return count;
    }

    public final int readUnsignedByte() throws IOException {
        return read();
    }

    public boolean hasRemaining() {
		if(position < data.length) {
			return true;
		} else {
			return false;
		}
    }

    public final double readDouble() throws IOException {
	return Double.longBitsToDouble(readLong());
    }

    public final String readLine() throws IOException {
	StringBuffer input = new StringBuffer();
	int c = -1;
	boolean eol = false;

	while (eol == false) {
	    switch (c = read()) {
		case -1:
		case '\n':
		    eol = true;
		    break;
		case '\r':
		    eol = true;
		    long cur = getFilePointer();
		    try {
		        // After a carriage return, reads one more byte and steps back unless it is a line
		        // feed, so \r\n ends one line.
		        if ((read()) != '\n') {
		            seek(cur);
		        }
		     } catch (ArrayIndexOutOfBoundsException e) {
		     }
		   break;
		default:
		    input.append((char)c);
		    break;
	    }
	}

	if ((c == -1) && (input.length() == 0)) {
	    return null;
	}
	return input.toString();
    }

    public final char readChar() throws IOException {
	int ch1 = read();
	int ch2 = read();
	return (char)((ch1 << 8) + (ch2 << 0));
    }

    public final int readUnsignedShort() throws IOException {
	int ch1 = read();
	int ch2 = read();
	return (ch1 << 8) + (ch2 << 0);
    }

    public final float readFloat() throws IOException {
	return Float.intBitsToFloat(readInt());
    }


    public long readUnsignedInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		// Masking with 0xFFFFFFFFL keeps the result non-negative: bytes FF FF FF FF give
		// 4294967295 instead of -1.
		return (ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4) & 0xFFFFFFFFL;
    }

    public final short readShort() throws IOException {
	int ch1 = read();
	int ch2 = read();
	return (short)((ch1 << 8) + (ch2 << 0));
    }

    public String readString() throws IOException {
	int c = -1;
	StringBuffer result = new StringBuffer();
	c = readByte();
	// Bytes are signed here, so values 0x80 and above also count as at most 0x1f; one such leading
	// byte is skipped, then characters are collected up to the next one, which is consumed. Bytes
	// 00 41 42 00 give "AB".
	if (c <= 0x1f)
	    c = readByte();
	while (c > 0x1f) {
	    result.append((char)c);
	    try {
	        c = readByte();
	    } catch(EOFException e) {
	    	break;
	    }
	}
	return result.toString();
    }
    public int readOffSize() throws IOException {
		return readUnsignedByte();
    }

    public void readFully(byte b[]) throws IOException {
		// Seeks to the start first, so this copy ignores the current position.
		seek(0);
		readFully(b, 0, b.length);
    }

    public void readFully(byte b[], int off, int len) throws IOException {
		int total = 0;
		int count;
		do {
			// Repeats until len bytes arrive; a -1 from read means the array ended first and
			// becomes an EOFException, while len 0 returns at once.
			if ((count = read(b, off + total, len - total)) < 0) {
				throw new EOFException();
			}
		} while ((total += count) < len);
    }

    public void close() throws IOException {
		data = null;
    }

    public int[] readUnsignedBytes(int length) throws IOException {
		int result[] = new int[length];
		for(int i = 0; i < length; i++) {
		    result[i] = ((int)(read() & 0xff));
		}
		return result;
    }

    public byte[] readBytes(int length) throws IOException {
		byte result[] = new byte[length];
		for(int i = 0; i < length; i++) {
		    result[i] = readByte();
		}
		return result;
    }

    public String getString() throws IOException {
		return new String(data, WeakIdentityTable.d(""));
    }

}
