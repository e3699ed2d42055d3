/*
 * Reads big-endian numbers, strings and raw bytes from a font held wholly in a byte array, through
 * one cursor, position, that each read advances and that seek moves freely. The sized readers call
 * read() once per byte, high byte first, so bytes 01 02 give readUnsignedShort 258. The end of the
 * data is found by catching the index exception, after which read() returns -1 instead of
 * throwing.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

class FontDataReader extends FontFileStream {
	/**
	 * Set to null by close, after which reads, length and hasRemaining fail with a
	 * NullPointerException, since only index errors are caught.
	 */
	byte[]	data;
	private byte[]	buffer = new byte[8];
	long	position	= 0;

	@Override
	public final char readChar() throws IOException {
		int hi = read();
		int lo = read();
		return (char) ((hi << 8) + (lo << 0));
	}

	@Override
	public String readString() throws IOException {
	  int ch=-1, i;
	  StringBuffer sb = new StringBuffer();
    if ((ch = readByte()) <= 31)
      ch = readByte();
    i = ch;
    while (i > 31) {
      sb.append((char) ch);
      try {
        ch = readByte();
        i = ch;
      } catch (EOFException e) {
        return sb.toString();
      }
    }
    return sb.toString();
	}

	@Override
	public int readOffset(int offSize) throws IOException {
		int offset = 0;
		for (int i = 0; i < offSize; i++)
			offset = offset<<8 | readUnsignedByte();
		return offset;
	}

	@Override
	public final int read(byte b[], int off, int len) throws IOException {
		int count = 0;
		try {
			for (int i = 0; i < len; i++) {
				int index = (int) position++;
				b[off + i] = data[index];
				count++;
			}
			return count;
		} catch (ArrayIndexOutOfBoundsException e) {
			return count == 0 ? -1 : count;
		}
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		int n = 0;
		do {
			int count = read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		} while (n < len);
	}

	@Override
	public boolean readBoolean() throws IOException {
		int ch = this.read();
		if (ch != 0)
			return (true);
		return (false);
	}

	@Override
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public int readCard8() throws IOException {
		return readUnsignedByte();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		return this.read();
	}

	@Override
	public final long readLong() throws IOException {
		// Uses readFully, so unlike readInt it throws EOFException when fewer than eight bytes
		// remain; masking every byte but the first keeps them unsigned while the first supplies
		// the sign.
		readFully(buffer, 0, 8);
		return (((long) buffer[0] << 56) + ((long) (buffer[1] & 255) << 48)
		        + ((long) (buffer[2] & 255) << 40)
		        + ((long) (buffer[3] & 255) << 32)
		        + ((long) (buffer[4] & 255) << 24) + ((buffer[5] & 255) << 16)
		        + ((buffer[6] & 255) << 8) + ((buffer[7] & 255) << 0));
	}

	@Override
	public int[] readUnsignedBytes(int length) throws IOException {
		int[] ret = new int[length];
		for (int i = 0; i < length; i++) {
			ret[i] = read() & 0xff;
		}
		return ret;
	}

	@Override
	public long getFilePointer() throws IOException {
		return position;
	}

	@Override
		public int readSID() throws IOException {
			return readUnsignedShort();
		}

	@Override
	public byte[] readBytes(int length) throws IOException {
		byte[] ret = new byte[length];
		for (int i = 0; i < length; i++) {
			ret[i] = readByte();
		}
		return ret;
	}

	@Override
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public long length() throws IOException {
		return data.length;
	}

	@Override
	public String getString() throws IOException {
		return new String(data, FontFactory.decodeString(""));
	}

	@Override
	public void close() throws IOException {
		data = null;

	}

	@Override
	public int skipBytes(int n) throws IOException {
		if ((position + n) > data.length) {
			// only the bytes left before the end can be skipped
			int skipped = (int) Math.max(0L, data.length - position);
			position = data.length;
			return skipped;
		}
		position += n;
		return n;
	}

	public FontDataReader(byte[] buffer) {
		data = buffer;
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
	public long readUnsignedInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		return ((long) ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0))
		        & 0xFFFFFFFFL);
	}

	@Override
	public int readCard16() throws IOException {
		return readUnsignedShort();
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		seek(0L);
		readFully(b, 0, b.length);
	}

	@Override
	public int readOffSize() throws IOException {
		return readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		return (ch1 << 8) + (ch2 << 0);
	}

	@Override
	public final short readShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		return (short) ((ch1 << 8) + (ch2 << 0));
	}

	public int read(byte[] b) throws IOException {
		// 1 once any byte was attempted, 0 otherwise
		int result = 0;
		try {
			int i = 0;
			while (i < b.length) {
				result = 1;
				b[i++] = data[(int) position++];
			}
			return result;
		} catch (ArrayIndexOutOfBoundsException e) {
			return result;
		}
	}

	@Override
	public final String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int c = -1;
		boolean eol = false;

		while (!eol) {
			switch (c = read()) {
				case -1 :
				case '\n' :
					eol = true;
					break;
				case '\r' :
					eol = true;
					long cur = getFilePointer();
					try {
						if ((read()) != '\n') {
							seek(cur);
						}
					} catch (ArrayIndexOutOfBoundsException e) {
					}
					break;
				default :
					line.append((char) c);
					break;
			}
		}

		if ((c == -1) && (line.length() == 0)) {
			return null;
		}
		return line.toString();
	}

	@Override
	public void seek(long pos) throws IOException {
		position = pos;
	}

	@Override
	public void setFilePointer(long newPosition) throws IOException {
		position = newPosition;
	}

	@Override
	public int read() throws IOException {
		int ret = 0;
		try {
			// position++ runs before the index fails, so each read past the end pushes the cursor
			// further out.
			ret = data[(int) position++] & 0xff;
			return ret;
		} catch (ArrayIndexOutOfBoundsException e) {
			return -1;
		}
	}

	@Override
	public boolean hasRemaining() {
		if (position < data.length)
			return true;
		return false;
	}

	@Override
	public byte readByte() throws IOException {
		// Narrows to a signed byte, so the end-of-data -1 and a real 255 both come back as -1.
		return (byte) readUnsignedByte();
	}
}
