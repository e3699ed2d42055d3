/*
 * Serves RandomAccessData reads from an in-memory byte array, using a position cursor that every
 * read advances and seek sets directly. Multi-byte values are assembled big-endian from read().
 * Past the end, read() returns -1 instead of throwing, so most readers fold those -1 values into
 * their result rather than failing. readFully, and readLong through it, are the paths that raise
 * EOFException when bytes run out.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;


class ByteArraySeekableInput extends RandomAccessData {
	/**
	 * Backing bytes, kept as the array the constructor received and set to null by close.
	 */
	byte[] data;
	/**
	 * Index of the next byte to read; it may move past data.length, and reads there report end of
	 * data.
	 */
	long position = 0;
	/**
	 * Reused by readLong to hold its eight bytes.
	 */
	private byte[] scratch = new byte[8];

	@Override
	public int readSID() throws IOException {
		return this.readUnsignedShort();
	}

	public ByteArraySeekableInput(byte[] data) {
		this.data = data;
	}

	@Override
	public int readOffset(int offsize) throws IOException {
		// Builds a big-endian unsigned value from offsize bytes: with offsize 3 and bytes 01 02 03
		// the result is 0x010203, which is 66051. An offsize of 0 returns 0.
		int c = 0;
		int offset = 0;
		for (int i = 0; i < offsize; i++) {
			offset = offset << 8;
			c = this.readUnsignedByte();
			offset = offset | c;
		}
		return offset;
	}

	@Override
	public int[] readUnsignedBytes(int length) throws IOException {
		int c = 0;
		int[] bytes = new int[length];
		for (int i = 0; i < length; i++) {
			c = this.read();
			bytes[i] = c & 0xff;
		}
		return bytes;
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public String readString() throws IOException {
		// Skips one leading byte of 31 or below, then collects bytes until the next such byte.
		// Because readByte is signed, bytes 0x80 and up are negative and also end the string.
		int c = -1;
		StringBuffer buf = new StringBuffer();
		if ((c = readByte()) <= 31)
			c = readByte();
		while (c > 31) {
			buf.append((char) c);
			try {
				c = readByte();
			} catch (EOFException e) {
				// eat
				break;
			}
		}
		return buf.toString();
	}

	@Override
	public byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	@Override
	public int readCard8() throws IOException {
		return this.readUnsignedByte();
	}

	public final char readChar() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		return (char) ((ch1 << 8) + (ch2 << 0));
	}

	@Override
	public void readFully(byte b[], int off, int len) throws IOException {
		int n = 0;
		// Keeps reading until len bytes have arrived; a -1 from read, meaning no byte was copied,
		// becomes EOFException.
		do {
			int count = this.read(b, off + n, len - n);
			if (count < 0)
				throw new java.io.EOFException();
			n += count;
		} while (n < len);
	}

	@Override
	public long getFilePointer() throws IOException {
		return position;
	}

	public boolean hasRemaining() {
		if (position < data.length)
			return true;
		else
			return false;
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		// Copies one byte at a time until len is reached or either array runs out, returning the
		// count copied, or -1 if none was copied.
		int count = 0;
		try {
			for (int i = 0; i < len; i++) {
				int index = (int) position++;
				b[off + i] = data[index];
				count++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// reading stops at the end of either array
			return count == 0 ? -1 : count;
		}
		return count;
	}

	@Override
	public final String readLine() throws IOException {
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;

		while (!eol) {
			switch (c = this.read()) {
			case -1:
			case '\n':
				eol = true;
				break;
			// CR, CR LF and LF each count as one line end. After a CR this reads one more byte and
			// rewinds if it is not LF, so the next line keeps that byte.
			case '\r':
				eol = true;
				long cur = this.getFilePointer();
				try {
					if (this.read() != '\n') {
						this.seek(cur);
					}
				} catch (ArrayIndexOutOfBoundsException e) {
				}
				break;
			default:
				input.append((char) c);
				break;
			}
		}

		// Returns null only when the data was already used up; an empty line in the middle returns
		// an empty string.
		if ((c == -1) && (input.length() == 0)) {
			return null;
		}
		return input.toString();
	}

	@Override
	public int skipBytes(int arg0) throws IOException {
		// Clamps at the end of the data: with 10 bytes and position 8, skipping 5 returns 2 and
		// leaves position at 10.
		if (position + arg0 > data.length) {
			int skipped = (int) Math.max(0, data.length - position);
			position = data.length;
			return skipped;
		} else {
			position += arg0;
			return arg0;
		}
	}

	@Override
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public byte[] readBytes(int nBytes) throws IOException {
		byte[] bytes = new byte[nBytes];
		for (int i = 0; i < nBytes; i++)
			bytes[i] = this.readByte();
		return bytes;
	}

	@Override
	public long length() throws IOException {
		return data.length;
	}

	public final int readUnsignedByte() throws IOException {
		return this.read();
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		int j = 0;
		try {
			for (int i = 0; i < bytes.length; i++) {
				j = 1;
				bytes[i] = data[((int) position++)];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return j;
	}

	public final short readShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		return (short) ((ch1 << 8) + (ch2 << 0));
	}

	@Override
	public long readUnsignedInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		// Masks into a long so the full 0 to 4294967295 range survives; bytes FF FF FF FF give
		// 4294967295 rather than -1.
		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4) & (0xFFFFFFFFL);
	}

	@Override
	public void setFilePointer(long arg0) throws IOException {
		seek(arg0);
	}

	public String getString() throws IOException {
		return new String(data, WeakIdentityTable.k(""));
	}

	@Override
	public void close() throws IOException {
		data = null;
	}

	@Override
	public void readFully(byte[] arg0) throws IOException {
		// Rewinds to zero first, so this always fills from the start of the data whatever the
		// current position is.
		this.seek(0);
		this.readFully(arg0, 0, arg0.length);
	}

	@Override
	public int read() throws IOException {
		int i = 0;
		try {
			// An index outside the array throws and is turned into -1; the post-increment has
			// already moved position by then.
			i = data[(int) position++] & 0xff;
		} catch (ArrayIndexOutOfBoundsException e) {
			i = -1;
		}
		return i;
	}

	@Override
	public int readOffSize() throws IOException {
		return readUnsignedByte();
	}

	@Override
	public final int readInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	@Override
	public void seek(long newPos) throws IOException {
		// Sets the cursor without a bounds check; reads made while it lies outside the array
		// report end of data.
		position = newPos;
	}

	@Override
	public final long readLong() throws IOException {
		readFully(scratch, 0, 8);
		// Big-endian assembly in which only the first byte keeps its sign and the other seven are
		// masked to 0..255.
		return (((long) scratch[0] << 56) + ((long) (scratch[1] & 255) << 48)
				+ ((long) (scratch[2] & 255) << 40)
				+ ((long) (scratch[3] & 255) << 32)
				+ ((long) (scratch[4] & 255) << 24) + ((scratch[5] & 255) << 16)
				+ ((scratch[6] & 255) << 8) + ((scratch[7] & 255) << 0));
	}

	@Override
	public int readCard16() throws IOException {
		return this.readUnsignedShort();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		// Big-endian, unsigned: bytes 01 2C give 300.
		return (ch1 << 8) + (ch2 << 0);
	}

	@Override
	public boolean readBoolean() throws IOException {
		int ch = this.read();
		if (ch != 0)
			return true;
		return false;
	}

}
