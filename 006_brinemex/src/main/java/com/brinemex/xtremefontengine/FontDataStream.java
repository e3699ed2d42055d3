/*
 * Adapts a forward-only InputStream to RandomAccessData by wrapping it in a marked, buffered
 * stream and tracking the position itself in filePosition. Each read method goes through
 * dataStream and then adds the bytes it consumed, so getFilePointer matches the stream only while
 * reads go through this class. Seeking in either direction resets to the mark at the start and
 * reads forward again, so its cost grows with the target offset, and every byte read so far stays
 * buffered.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class FontDataStream extends RandomAccessData {

	/**
	 * All reads go through this wrapper around bufferedStream, so the bytes they consume stay
	 * buffered and seek can return to them through reset.
	 */
	DataInputStream dataStream;
	BufferedInputStream bufferedStream;
	/**
	 * Count of bytes consumed since the mark, kept by hand because the stream keeps no position of
	 * its own.
	 */
	long filePosition;

	public FontDataStream(InputStream in) throws IOException {
		this.bufferedStream = new BufferedInputStream(in);
		dataStream = new DataInputStream(bufferedStream);
		filePosition = 0;
		// Marks the start with the largest read limit so that seek can always reset to offset 0,
		// at the cost of keeping every byte read in memory.
		bufferedStream.mark(Integer.MAX_VALUE);
	}

	/*
	 * This method reads next n bytes and returns a byte array containing them.
	 */
	@Override
	public byte[] readBytes(int nBytes) throws IOException {
		byte[] bytes = new byte[nBytes];
		for (int i = 0; i < nBytes; i++)
			bytes[i] = this.readByte();
		return bytes;
	}

	@Override
	public int skipBytes(int arg0) throws IOException {
		// Adds only the bytes actually skipped, which near the end can be fewer than requested.
		int skipped = dataStream.skipBytes(arg0);
		filePosition += skipped;
		return skipped;
	}

	@Override
	public int readCard8() throws IOException {
		return this.readUnsignedByte();
	}

	@Override
	public byte readByte() throws IOException {
		byte value = dataStream.readByte();
		filePosition++;
		return value;
	}

	@Override
	public int readOffset(int offsize) throws IOException {
		int c = 0;
		int offset = 0;
		// Big-endian over offsize bytes: with offsize 3, bytes 00 01 00 give 256.
		for (int i = 0; i < offsize; i++) {
			offset = offset << 8;
			c = this.readUnsignedByte();
			offset = offset | c;
		}
		return offset;
	}

	/*
	 * This method reads till the next line ending and returns all the
	 * characters in between. Reading will begin from the current position of
	 * the Array
	 */
	private String readLineFrom(FontDataStream raf) throws IOException {
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;

		while (!eol) {
			switch (c = raf.read()) {
			case -1:
			case '\n':
				eol = true;
				break;
			case '\r':
				eol = true;
				long cur = this.getFilePointer();
				if (raf.read() != '\n') {
					raf.seek(cur);
				}
				break;
			default:
				input.append((char) c);
				break;
			}
		}

		if ((c == -1) && (input.length() == 0)) {
			return null;
		}
		return input.toString();
	}

	@Override
	public final void readFully(byte[] arg0, int arg1, int arg2)
			throws IOException {
		dataStream.readFully(arg0, arg1, arg2);
		// DataInputStream.readFully either fills all arg2 bytes or throws, so adding arg2
		// afterwards matches what was consumed.
		filePosition += arg2;
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		int value = dataStream.readUnsignedByte();
		filePosition++;
		return value;
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		int value = dataStream.readUnsignedShort();
		filePosition += 2;
		return value;
	}

	@Override
	public void seek(long position) throws IOException {
		// Rewinds to the mark and then reads forward one byte at a time, rebuilding filePosition.
		// Seeking to 1000 reads 1000 bytes, even when the current position is 999.
		bufferedStream.reset();
		filePosition = 0;
		for (int i = 0; i < position; i++) {
			dataStream.read();
			filePosition++;
		}
	}

	@Override
	public final void readFully(byte[] b) throws IOException {
		dataStream.readFully(b);
		filePosition += b.length;
	}

	@Override
	public final int readInt() throws IOException {
		int value = dataStream.readInt();
		filePosition += 4;
		return value;
	}

	@Override
	public boolean readBoolean() throws IOException {
		boolean value = dataStream.readBoolean();
		filePosition++;
		return value;
	}

	@Override
	public void close() throws IOException {
		dataStream.close();
	}

	@Override
	public final short readShort() throws IOException {
		short value = dataStream.readShort();
		filePosition += 2;
		return value;
	}

	@Override
	public final float readFloat() throws IOException {
		float value = dataStream.readFloat();
		filePosition += 4;
		return value;
	}

	@Override
	public void setFilePointer(long arg0) throws IOException {
		seek(arg0);
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int c = 0;
		c = dataStream.read(buf, off, len);
		filePosition += c;
		return c;
	}

	@Override
	public String readString() throws IOException {
		int c = -1;
		StringBuffer buf = new StringBuffer();
		// One leading byte of 31 or below is skipped, then bytes are collected until the next such
		// byte. Bytes of 0x80 and up are negative here and also end the string. At end of stream,
		// the caught EOFException ends the string.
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
	public int read(byte[] bytes) throws IOException {
		int c = 0;
		c = dataStream.read(bytes);
		filePosition += c;
		return c;
	}

	@Override
	public int[] readUnsignedBytes(int length) throws IOException {
		int c = 0;
		int[] bytes = new int[length];
		for (int i = 0; i < length; i++) {
			// Uses read(), so at end of stream the -1 is masked to 255 instead of raising an
			// error.
			c = this.read();
			bytes[i] = c & 0xff;
		}
		return bytes;
	}

	@Override
	public boolean hasRemaining() {
		try {
			// Depends on length(), which is what available() reports, so the answer reflects
			// buffered or readily readable bytes rather than the rest of the stream.
			if (this.length() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final long readLong() throws IOException {
		long value = dataStream.readLong();
		filePosition += 8;
		return value;
	}

	@Override
	public int readOffSize() throws IOException {
		return readUnsignedByte();
	}

	@Override
	public int readSID() throws IOException {
		return this.readUnsignedShort();
	}

	@Override
	public final String readUTF() throws IOException {
		return dataStream.readUTF();
	}

	@Override
	public final char readChar() throws IOException {
		char value = dataStream.readChar();
		filePosition += 2;
		return value;
	}

	@Override
	public final String readLine() throws IOException {
		StringBuffer input = new StringBuffer();
		long cur = 0;
		int c = -1;
		boolean eol = false;

		while (!eol) {
			switch (c = this.read()) {
			case -1:
			case '\n':
				eol = true;
				break;
			// After a CR the next byte is read; if it is not LF, seek puts the position back so
			// that byte starts the next line.
			case '\r':
				eol = true;
				cur = this.getFilePointer();
				if (this.read() != '\n') {
					this.seek(cur);
				}
				break;
			default:
				input.append((char) c);
				break;
			}
		}

		// Returns null only at end of stream with nothing read; a blank line returns an empty
		// string.
		if ((c == -1) && (input.length() == 0)) {
			return null;
		}
		return input.toString();
	}

	@Override
	public final double readDouble() throws IOException {
		double value = dataStream.readDouble();
		filePosition += 8;
		return value;
	}

	@Override
	public long getFilePointer() throws IOException {
		return filePosition;
	}

	@Override
	public long readUnsignedInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		// Built from four read() calls and masked into a long, so bytes 80 00 00 00 give
		// 2147483648 rather than a negative number.
		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4) & (0xFFFFFFFFL);
	}

	@Override
	public long length() throws IOException {
		// Returns available(), the bytes readable from the current point without blocking, not the
		// total size of the font data.
		return dataStream.available();
	}

	@Override
	public int readCard16() throws IOException {
		return this.readUnsignedShort();
	}

	@Override
	public int read() throws IOException {
		// Counts the byte before reading it, so filePosition also advances when read returns -1 at
		// end of stream.
		filePosition++;
		return dataStream.read();
	}

}
