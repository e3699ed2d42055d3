/*
 * Declares positioned reading and writing over font data: primitive, string and byte-array reads
 * and writes, seeking, length and file-pointer queries, and the readCard8, readCard16,
 * readOffSize, readOffset and readSID readers. As written, every read returns zero, false or null
 * and consumes nothing. Every write, seek, setLength and close returns without effect, so no
 * result depends on the order of calls.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

@SuppressWarnings("unused")
class RandomAccessStream {
	
	/**
	 * The constructor is package-private, so only classes in this package can create a stream, and
	 * the object holds no state.
	 */
	RandomAccessStream() {
		super();
	}

	public void writeFloat (float val) throws IOException {
		
	}

	public int readCard8() throws IOException {
		return 0;
	}

	public void write (byte[] b) throws IOException {
		
	}

	/**
	 * Every byte of b is left unchanged and nothing is thrown, so callers see whatever the array
	 * held before.
	 */
	public void readFully (byte[] b, int off, int len) throws IOException {
		
	}

	public double readDouble () throws IOException {
		
		return 0.0;
	}

	public void writeDouble (double v) throws IOException {
		
	}

	public float readFloat () throws IOException {
		
		return 0;
	}

	/**
	 * This returns null rather than an array, so callers must check before taking a length or
	 * index; readUnsignedBytes, readString, readUTF and readLine behave the same way.
	 */
	public byte[] readBytes(int length) throws IOException {
		
		return null;
	}

	public int[] readUnsignedBytes(int length) throws IOException {
		
		return null;
	}

	public void writeBytes (String s) throws IOException {
		
	}

	public String readUTF () throws IOException {
		
		return null;
	}

	public void setFilePointer(long pos) throws IOException
	{
		
	}

	public void writeUTF (String s) throws IOException {
		
	}

	/**
	 * Nothing moves: getFilePointer still returns 0 after seek or setFilePointer with any pos.
	 */
	public void seek (long pos) throws IOException {
		
	}

	public void writeShort (int val) throws IOException {
		
	}

	public void writeBoolean (boolean val) throws IOException {
		
	}

	/**
	 * Reports 0 bytes read, not -1, and leaves b untouched.
	 */
	public int read (byte[] b) throws IOException {
		
		return 0;
	}

	public FileChannel getChannel () {
		
		return null;
	}

	public void writeChar (int val) throws IOException {
		
	}

	public int readCard16() throws IOException {
		
		return 0;
	}

	public void close () throws IOException {
		
	}

	public String readString() throws IOException {
		
		return null;
	}

	public int readOffSize() throws IOException {
		
		return 0;
	}

	public long getFilePointer () throws IOException {
		
		return 0;
	}

	public void writeChars (String s) throws IOException {
		
	}

	public void setLength (long newLength) throws IOException {
		
	}

	/**
	 * offSize is ignored, so any size gives 0.
	 */
	public int readOffset(int offSize) throws IOException {
		
		return 0;
	}

	public int readInt() throws IOException {
		
		return 0;
	}

	public long readUnsignedInt() throws IOException {
		
		return 0;
	}

	public int readSID() throws IOException {
		
		return 0;
	}

	public int skipBytes (int n) throws IOException {
		
		return 0;
	}

	public int readUnsignedShort() throws IOException {
		
		return 0;
	}

	public long readLong () throws IOException {
		
		return 0;
	}

	/**
	 * This is always false, so a loop guarded by hasRemaining runs zero times.
	 */
	public boolean hasRemaining() throws IOException {
		
		return false;
	}

	public FileDescriptor getFD() throws IOException {
		
		return null;
	}

	public void writeByte (int val) throws IOException {
		
	}

	public void writeInt (int v) throws IOException {
		
	}

	public int readUnsignedByte() throws IOException {
		
		return 0;
	}

	/**
	 * A length of 0 together with a pointer of 0 means any bounds check of pointer against length
	 * sees an empty stream.
	 */
	public long length () throws IOException {
		
		return 0;
	}

	public String getAbsoluteFilePath() {
		
		return null;
	}

	public int read (byte[] b, int off, int len) throws IOException {
		
		return 0;
	}

	public char readChar () throws IOException {
		
		return 0;
	}

	public void write (int b) throws IOException {
		
	}

	public void readFully (byte[] b) throws IOException {
		
	}

	public boolean readBoolean () throws IOException {
		
		return false;
	}

	public short readShort() throws IOException {
		
		return 0;
	}

	public int read () throws IOException {
		
		return 0;
	}

	public byte readByte() throws IOException {
		
		return 0;
	}

	private void fill(byte[] b, int off, int len) throws IOException {
		
	}

	public String readLine () throws IOException {
		
		return null;
	}

	public void writeLong (long v) throws IOException {
		
	}

	public void write (byte[] b, int off, int len) throws IOException {
		
	}

	

}
