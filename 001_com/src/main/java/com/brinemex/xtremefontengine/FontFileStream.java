/*
 * Groups the read, write and positioning calls for font data under one class with no fields, so no
 * call changes any state and none ever throws the IOException it declares.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Font stream whose operations do nothing here and return zero, false or null.
 */
class FontFileStream {
	public FontFileStream() {
	}

	/**
	 * Position is not kept: after any seek or setFilePointer call, getFilePointer and length both
	 * still report 0.
	 */
	public void setFilePointer(long position) throws IOException {
	}

	public String getAbsoluteFilePath() {
		return null;
	}

	public int skipBytes(int totalSkip) throws IOException {
		return 0;
	}

	/**
	 * Because this reports false, a loop guarded by this check runs zero times.
	 */
	public boolean hasRemaining() throws IOException {
		return false;

	}

	public boolean readBoolean() throws IOException {
		return false;
	}

	public byte readByte() throws IOException {
		return 0;
	}

	/**
	 * Returns null for any count, including 0, so a caller must not read the result's length or
	 * elements.
	 */
	public byte[] readBytes(int count) throws IOException {
		return null;
	}

	public void write(byte[] b, int off, int len) throws IOException {

	}

	public void write(int b) throws IOException {
	}

	public void writeDouble(double d) throws IOException {
	}

	public void writeByte(int b) throws IOException {
	}

	public int readCard8() throws IOException {
		return 0;
	}

	public int[] readUnsignedBytes(int count) throws IOException {
		return null;
	}

	public int readOffSize() throws IOException {
		return 0;
	}

	public int readUnsignedByte() throws IOException {
		return 0;
	}

	public String readLine() throws IOException {
		return null;
	}

	public FileChannel getChannel() {
		return null;
	}

	/**
	 * Leaves the buffer exactly as passed; no bytes are stored into it and no end-of-data error is
	 * raised.
	 */
	public void readFully(byte[] b) throws IOException {
	}

	/**
	 * The offSize argument is ignored; the result is 0 for every width.
	 */
	public int readOffset(int offSize) throws IOException {
		return 0;
	}

	public FileDescriptor getFD() throws IOException {
		return null;
	}

	public void close() throws IOException {
	}

	public void writeInt(int i) throws IOException {
	}

	public String readUTF() throws IOException {
		return null;
	}

	public int readUnsignedShort() throws IOException {
		return 0;
	}

	public void setLength(long newLength) throws IOException {
	}

	public int readInt() throws IOException {
		return 0;
	}

	public void writeChar(int c) throws IOException {
	}

	public void writeBoolean(boolean b) throws IOException {
	}

	public void writeUTF(String str) throws IOException {
	}

	public int readSID() throws IOException {
		return 0;
	}

	public void writeChars(String s) throws IOException {
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
	}

	private void readInto(byte[] buffer, int offset, int length) throws IOException {
	}

	public long length() throws IOException {
		return 0;
	}

	public int readCard16() throws IOException {
		return 0;
	}

	public String readString() throws IOException {
		return null;
	}

	/**
	 * Reports 0 bytes read, not the end-of-stream value -1, so a loop waiting for -1 keeps
	 * calling.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return 0;
	}

	public double readDouble() throws IOException {
		return 0.0;
	}

	public void writeBytes(String s) throws IOException {
	}

	public short readShort() throws IOException {
		return 0;
	}

	public char readChar() throws IOException {
		return 0;
	}

	public void writeShort(int s) throws IOException {
	}

	public long getFilePointer() throws IOException {
		return 0;
	}

	public void write(byte[] b) throws IOException {
	}

	/**
	 * The long return type lets an unsigned 32-bit value fit; here the result is always 0.
	 */
	public long readUnsignedInt() throws IOException {
		return 0;
	}

	/**
	 * Returns 0, which is a valid byte value rather than -1, so end of data is never signalled.
	 */
	public int read() throws IOException {
		return 0;
	}

	public void seek(long l) throws IOException {
	}

	public void writeFloat(float f) throws IOException {
	}

	public void writeLong(long i) throws IOException {
	}

	public float readFloat() throws IOException {
		return 0;
	}

	public int read(byte[] b) throws IOException {
		return 0;
	}

	public long readLong() throws IOException {
		return 0;
	}

}
