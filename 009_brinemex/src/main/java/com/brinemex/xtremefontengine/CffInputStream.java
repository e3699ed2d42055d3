/*
 * Declares the byte-reading and positioning calls that CFFFont relies on. It combines
 * random-access-file style reads, writes and seeking with CFF primitives such as Card8, Card16,
 * OffSize, offsets and SIDs. In the shown body each method ignores its arguments: numeric and
 * boolean reads return 0 or false, object reads return null, and writes, seeks, length changes and
 * close do nothing. getFilePointer therefore always reports 0, and setFilePointer leaves it
 * unchanged.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

class CffInputStream {

	public int read() throws IOException {
		return 0;
	}

	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		return 0;
	}

	public void close() throws IOException {
	}

	public FileChannel getChannel() {
		return null;
	}

	public FileDescriptor getFD() throws IOException {
		return null;
	}

	public String getAbsoluteFilePath() {
		return null;
	}

	/**
	 * CFFFont.check records this position as dataOffset after the marker line.
	 */
	public long getFilePointer() throws IOException {
		return 0;
	}

	/**
	 * check() moves here before reading the header fields.
	 */
	public void setFilePointer(long offset) throws IOException {
	}

	public long length() throws IOException {
		return 0;
	}

	public void setLength(long newLength) throws IOException {
	}

	public void readFully(byte buffer[]) throws IOException {
	}

	public void readFully(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {

	}

	private void readInto(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {

	}

	public int skipBytes(int count) throws IOException {
		return 0;
	}

	public void write(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {

	}

	public void seek(long offset) throws IOException {

	}

	public int read(byte[] buf) throws IOException {
		return 0;
	}

	/**
	 * Returns null rather than an array of length bytes.
	 */
	public byte[] readBytes(int length) throws IOException {
		return null;
	}

	public void write(byte[] buf) throws IOException {

	}

    public int readCard16() throws IOException{
    	return 0;
    }

	public int readUnsignedByte() throws IOException {
		return 0;
	}

    /**
     * check() calls this three times in a row, for the major version, the minor version and the
     * header size.
     */
    public int readCard8() throws IOException{
		return 0;
    }

	public byte readByte() throws IOException {
		return 0;
	}

    public String readString() throws IOException{
    	return null; 
	}

    public int readSID() throws IOException{
    	return 0;
    }

    public int readOffset(int offSize) throws IOException{
    	return 0;
    }

    public long readUnsignedInt() throws IOException{
    	return 0;
    }

    /**
     * check() accepts a header only when this value is at most 4.
     */
    public int readOffSize() throws IOException{
    	return 0;
    }

    public int[] readUnsignedBytes(int num) throws IOException{
    	return null;
    }

    public String readLine() throws IOException {
        return null;
    }

	public int readUnsignedShort() throws IOException {
		return 0;
	}

    public char readChar() throws IOException {
        return 0;
    }

	public boolean readBoolean() throws IOException {
		return false;
	}

	public int readInt() throws IOException {
		return 0;
	}

	public float readFloat() throws IOException {
		return 0.f;
	}

	public double readDouble() throws IOException {
		return 0;
	}

	public long readLong() throws IOException {
		return 0;
	}

	public short readShort() throws IOException {
		return 0;
	}

	public String readUTF() throws IOException {
		return null;
	}

	public void write(int oneByte) throws IOException {

	}

	/**
	 * Returns false, so a loop guarded by this call runs no iterations.
	 */
	public boolean hasRemaining() throws IOException {
		return false;
	}

	// DataOutput functionality

	public void writeBoolean(boolean val) throws IOException {

	}

	public void writeByte(int val) throws IOException {

	}

	public void writeBytes(String str) throws IOException {

	}

	public void writeChar(int val) throws IOException {

	}

	public void writeChars(String str) throws IOException {

	}

	public void writeDouble(double val) throws IOException {

	}

	public void writeFloat(float val) throws IOException {

	}

	public void writeInt(int val) throws IOException {

	}

	public void writeLong(long val) throws IOException {

	}

	public void writeShort(int val) throws IOException {

	}

	public void writeUTF(String str) throws IOException {

	}

}
