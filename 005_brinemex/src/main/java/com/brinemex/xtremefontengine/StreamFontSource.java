package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads font data from a one-way InputStream and imitates random access by rewinding to the start
 * mark and reading forward again, so every seek costs as many single-byte reads as the target
 * offset.
 */
class StreamFontSource extends CffInputStream {

	DataInputStream dataInput;
	BufferedInputStream bufferedInput;
	/**
	 * Byte offset from the stream start, returned by getFilePointer. Only read(), the two
	 * read(byte[]...) overloads and readFully(byte[]) advance it. The typed readers,
	 * readFully(byte[], int, int) and skipBytes leave it unchanged.
	 */
	long position;

	public void setFilePointer(long newPosition) throws IOException {
		seek(newPosition);
	}

	/**
	 * Rewinds to the marked start of the stream and reads forward to the
	 * requested position.
	 */
	public void seek(long pos) throws IOException {
		bufferedInput.reset();
		position = 0;
		for (int i = 0; i < pos; i++) {
			dataInput.read();
			position++;
		}
	}

	public long getFilePointer() throws IOException {
		return position;
	}

	/**
	 * This is what available() says can still be read without blocking, not a total size, and it
	 * shrinks as bytes are consumed.
	 */
	public long length() throws IOException {
		return dataInput.available();
	}

	public int read(byte[] b) throws IOException {
		int retVal = 0;
		retVal = dataInput.read(b);
		position += retVal;
		return retVal;
	}

	public int read(byte b[], int off, int len) throws IOException {
		int retVal = 0;
		retVal = dataInput.read(b, off, len);
		position += retVal;
		return retVal;
	}

	public int read() throws IOException {
		position++;
		return dataInput.read();
	}

	public final int readInt() throws IOException {
		int value = dataInput.readInt();
		position += 4;
		return value;
	}

	/**
	 * Reads big-endian and masks into a long so a set top bit stays positive: bytes FF FF FF FE
	 * give 4294967294 rather than -2. It goes through read(), so position advances by 4.
	 */
	public long readUnsignedInt() throws IOException {
		int i1 = read();
		int i2 = read();
		int i3 = read();
		int i4 = read();
		return ((i1 << 24) | (i2 << 16) | (i3 << 8) | i4) & 0xFFFFFFFFL;
	}

	public int readCard8() throws IOException {
		return readUnsignedByte();
	}

	public int readCard16() throws IOException {
		return readUnsignedShort();
	}

	public int readSID() throws IOException {
		return readUnsignedShort();
	}

	public final int readUnsignedByte() throws IOException {
		int value = dataInput.readUnsignedByte();
		position++;
		return value;
	}

	public int readOffSize() throws IOException {
		return readUnsignedByte();
	}

	/**
	 * Reads offSize bytes big-endian: offSize 3 with bytes 01 02 03 gives 66051, and offSize 0
	 * gives 0. The result is an int, so offSize 4 with a first byte of 0x80 or more comes out
	 * negative.
	 */
	public int readOffset(int offSize) throws IOException {
		int value = 0;
		for (int i = 0; i < offSize; ++i) {
			value = value << 8 | readUnsignedByte();
		}
		return value;
	}

	/**
	 * Collects bytes above 31 as chars. One leading byte of 31 or less is skipped, and the next
	 * such byte ends the string and is consumed. Bytes are signed, so 0x80 to 0xFF also end it.
	 * Hitting the end inside the string returns what was gathered, but on either of the first two
	 * reads EOFException propagates.
	 */
	public String readString() throws IOException {
		int key = -1;
		StringBuffer buf = new StringBuffer();

		key = readByte();

		if (key <= 31) {
			key = readByte();
		}
		while (key > 31) {
			buf.append((char) key);
			try {
				key = readByte();
			} catch (EOFException e) {
				return buf.toString();
			}
		}
		return buf.toString();
	}

	public byte readByte() throws IOException {
		byte value = dataInput.readByte();
		position++;
		return value;
	}

	/**
	 * Each value is in 0..255, and position advances by length through read().
	 */
	public int[] readUnsignedBytes(int length) throws IOException {
		int bytes[] = new int[length];
		for (int i = 0; i < length; ++i) {
			bytes[i] = read() & 0xff;
		}
		return bytes;
	}

	public byte[] readBytes(int length) throws IOException {
		byte bytes[] = new byte[length];
		for (int i = 0; i < length; ++i) {
			bytes[i] = readByte();
		}
		return bytes;
	}

	public int skipBytes(int n) throws IOException {
		int skipped = dataInput.skipBytes(n);
		position += skipped;
		return skipped;
	}

	public final void readFully(byte[] b) throws IOException {
		dataInput.readFully(b);
		position += b.length;
	}

	public final void readFully(byte b[], int off, int len)
			throws IOException {
		dataInput.readFully(b, off, len);
		position += len;
	}

	/**
	 * @return String
	 * @exception IOException
	 */
	public final String readLine() throws IOException {
		// A line ends at \n, \r or \r\n, and the terminator is not included. A last line with no
		// terminator is still returned. null comes back only when the stream is already at its
		// end. Each byte becomes one char with no charset decoding.
		StringBuffer line = new StringBuffer();
		int c = -1;
		boolean eol = false;

		while (eol == false) {
			switch (c = read()) {
				case -1 :
				case '\n' :
					eol = true;
					break;
				case '\r' :
					eol = true;
					// Stepping back over a lone \r relies on position being exact. The seek
					// rereads the stream from its start.
					long cur = getFilePointer();
					if (read() != '\n') {
						seek(cur);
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

	/**
	 * Reads a line from the given reader; the position restored after a lone
	 * carriage return is taken from this reader.
	 */
	private String readLineFrom(StreamFontSource reader) throws IOException {
		StringBuffer line = new StringBuffer();
		int c = -1;
		boolean eol = false;

		while (eol == false) {
			switch (c = reader.read()) {
				case -1 :
				case '\n' :
					eol = true;
					break;
				case '\r' :
					eol = true;
					long cur = getFilePointer();
					if (reader.read() != '\n') {
						reader.seek(cur);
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

	/**
	 * Reads a string of text encoded in UTF-8 format
	 * @return String
	 * @exception IOException
	 */
	public final String readUTF() throws IOException {
		return dataInput.readUTF();
	}

	/**
	 * Reads a <code>float</code> value.
	 * @return float
	 * @exception IOException
	 */
	public final float readFloat() throws IOException {
		float value = dataInput.readFloat();
		position += 4;
		return value;
	}

	/**
	 * Reads a <code>double</code> value.
	 * @return double
	 * @exception IOException
	 */
	public final double readDouble() throws IOException {
		double value = dataInput.readDouble();
		position += 8;
		return value;
	}

	/**
	 * Reads a signed 16-bit value.
	 * @return short
	 * @exception IOException
	 */
	public final short readShort() throws IOException {
		short value = dataInput.readShort();
		position += 2;
		return value;
	}

	/**
	 * Reads a <code>long</code> value.
	 * @return long
	 * @exception IOException
	 */
	public final long readLong() throws IOException {
		long value = dataInput.readLong();
		position += 8;
		return value;
	}

	public final int readUnsignedShort() throws IOException {
		int value = dataInput.readUnsignedShort();
		position += 2;
		return value;
	}

	/**
	 * Reads a <code>char</code> value.
	 * @return char
	 * @exception IOException
	 */
	public final char readChar() throws IOException {
		char value = dataInput.readChar();
		position += 2;
		return value;
	}

	/**
	 * Reads a <code>boolean</code> value.
	 * @return boolean
	 * @exception IOException
	 */
	public boolean readBoolean() throws IOException {
		boolean value = dataInput.readBoolean();
		position++;
		return value;
	}

	/**
	 * Checks whether available() reports unread bytes. An IOException is printed and reported as
	 * no data left.
	 */
	public boolean hasRemaining() {
		try {
			if(length() > 0) return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void close() throws IOException {
		// Closing the DataInputStream also closes the BufferedInputStream and the caller's stream.
		dataInput.close();
		
	}

	/**
	 * The mark must be set before any read so that reset in seek lands on offset 0, matching
	 * position = 0. The mark limit is the largest possible, so seek can always reset to the start.
	 */
	public StreamFontSource(InputStream stream) throws IOException {
		bufferedInput = new BufferedInputStream(stream);
		dataInput = new DataInputStream(bufferedInput);
		position = 0;
		// mark the start so that seek() can rewind
		bufferedInput.mark(Integer.MAX_VALUE);
	}

}
