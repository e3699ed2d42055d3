/*
 * Wraps a RandomAccessFile behind the CffInputStream type; most methods pass straight through to
 * it. It adds unsigned and variable-width big-endian readers, aliases for font-format field names,
 * and a terminator-delimited string reader. All reads share the file's single position, so each
 * call continues where the last one stopped.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class PathSource extends CffInputStream
{

	RandomAccessFile raFile;

	String absolutePath;

	/**
	 * The File constructor stores the absolute path, and this line then replaces it with name
	 * exactly as given, so the result may be relative.
	 */
	public PathSource(String name, String mode) throws FileNotFoundException
	{
		this(new File(name), mode);
		absolutePath = name;
	}

	public boolean hasRemaining() throws IOException
	{
		if (getFilePointer() < length())
			return true;
		return false;
	}

	public byte readByte() throws IOException
	{
		return raFile.readByte();
	}

	public int read() throws IOException
	{
		return raFile.read();
	}

	/**
	 * Reads one byte at a time; hitting end of file partway through throws EOFException and the
	 * bytes already read are lost.
	 */
	public byte[] readBytes(int l) throws IOException
	{
		byte b[] = new byte[l];
		for(int i=0;i<l;i++)
		{
            b[i] = readByte();
		}
		return b;
	}

	public final String readLine() throws IOException
	{
		return raFile.readLine();
	}

	public final void writeUTF(String str) throws IOException
	{
		raFile.writeUTF(str);
	}

	public final void writeFloat(float v) throws IOException
	{
		raFile.writeFloat(v);
	}

	public int readCard8() throws IOException
	{
		return readUnsignedByte();
	}

	public final FileDescriptor getFD() throws IOException
	{
		return raFile.getFD();
	}

	public final void writeChar(int v) throws IOException
	{
		raFile.writeChar(v);
	}

	public final void writeBoolean(boolean v) throws IOException
	{
		raFile.writeBoolean(v);
	}

	public final void writeByte(int v) throws IOException
	{
		raFile.writeByte(v);
	}

	public final long readLong() throws IOException
	{
		return raFile.readLong();
	}

	public final void readFully(byte b[], int off, int len) throws IOException
	{
		raFile.readFully(b, off, len);
	}

	public final void writeInt(int v) throws IOException
	{
		raFile.writeInt(v);
	}

	public void write(int b) throws IOException
	{
		raFile.write(b);
	}

	public void close() throws IOException
	{
		raFile.close();
	}

	public final void writeDouble(double v) throws IOException
	{
		raFile.writeDouble(v);
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		raFile.write(b, off, len);
	}

	public final char readChar() throws IOException
	{
		return raFile.readChar();
	}

	public final float readFloat() throws IOException
	{
		return raFile.readFloat();
	}

	public int skipBytes(int n) throws IOException
	{
		return raFile.skipBytes(n);
	}

	public void write(byte b[]) throws IOException
	{
		raFile.write(b);
	}

	public final int readUnsignedByte() throws IOException
	{
		return raFile.readUnsignedByte();
	}

	public final void writeChars(String s) throws IOException
	{
		raFile.writeChars(s);
	}

	public final FileChannel getChannel()
	{
		return raFile.getChannel();
	}

	public int read(byte b[]) throws IOException
	{
		return raFile.read(b);
	}

	public long getFilePointer() throws IOException
	{
		return raFile.getFilePointer();
	}

	public final double readDouble() throws IOException
	{
		return raFile.readDouble();
	}

	public int readSID() throws IOException
	{
		return readUnsignedShort();
	}

	public long length() throws IOException
	{
		return raFile.length();
	}

	public void setLength(long newLength) throws IOException
	{
		raFile.setLength(newLength);
	}

	public final short readShort() throws IOException
	{
		return raFile.readShort();
	}

	public void setFilePointer(long newPosition) throws IOException
	{
		seek(newPosition);
	}

	public final int readInt() throws IOException
	{
		return raFile.readInt();
	}

	/**
	 * Unlike readInt this does not throw at end of file: a -1 from read() sets every bit, so four
	 * reads at the end give 4294967295; bytes 00 00 01 00 give 256.
	 */
	public long readUnsignedInt() throws IOException
	{
		int b1 = read();
		int b2 = read();
		int b3 = read();
		int b4 = read();

		long i = (b1 << 24 | b2 << 16 | b3 << 8 | b4) & 0xFFFFFFFFL;

		return i;
	}

	public String getAbsoluteFilePath()
	{
		return absolutePath;
	}

	public final String readUTF() throws IOException
	{
		return raFile.readUTF();
	}

	/**
	 * Bytes are signed, so only 32 through 127 count as text. A first byte of 31 or less is
	 * skipped, and reading then stops after consuming the next byte of 31 or less. E.g. 02 41 42
	 * 00 gives "AB". If two control bytes come first it returns "", and end of file after some
	 * text returns what was read.
	 */
	public String readString() throws IOException
	{
		int v = -1;
		StringBuffer builder = new StringBuffer();
		if((v=readByte())<=31) v=readByte(); //skip start marker
		int prev = v;
		while(prev>31)
		{
			builder.append((char)v);
			try
			{
				v=readByte();
				prev=v;
			}
			catch(EOFException eof)
			{
				return builder.toString();
			}
		}
		return builder.toString();
	}

	/**
	 * Joins offsize bytes big-endian, e.g. 3 bytes 01 02 03 give 66051; a size of 0 reads nothing
	 * and returns 0, and a size above 4 shifts the first bytes out of the int.
	 */
	public int readOffset(int offsize) throws IOException
	{
		int offset = 0;
    	for (int runner = 0; runner < offsize; runner++) {
        	offset <<= 8;
        	offset += readUnsignedByte();
    	}
    	return offset;
	}

	public final void writeLong(long v) throws IOException
	{
		raFile.writeLong(v);
	}

	public boolean readBoolean() throws IOException
	{
		return raFile.readBoolean();
	}

	public final void writeShort(int v) throws IOException
	{
    	raFile.writeShort(v);
	}

	public int read(byte b[], int off, int len) throws IOException
	{
    	return raFile.read(b, off, len);
	}

	public int readCard16() throws IOException
	{
    	return readUnsignedShort();
	}

	/**
	 * At end of file -1 & 0xFF gives 255 rather than throwing.
	 */
	public int[] readUnsignedBytes(int l) throws IOException
	{
    	int b[] = new int[l];
    	for (int i = 0; i < l; i++)
    	{
        	b[i] = read() & 0xFF;
    	}
    	return b;
	}

	/**
	 * Always seeks to 0 first, so it fills b from the file's start and leaves the position at
	 * b.length.
	 */
	public final void readFully(byte[] b) throws IOException
	{
		raFile.seek(0);
		raFile.readFully(b);
	}

	public int readOffSize() throws IOException
	{
    	return readUnsignedByte();
	}

	public final int readUnsignedShort() throws IOException
	{
		return raFile.readUnsignedShort();
	}

	public void seek(long pos) throws IOException
	{
    	raFile.seek(pos);
	}

	private void readBuffer(byte[] buff, int pos, int leng) throws IOException
	{
		raFile.write(buff,pos,leng);
	}

	public final void writeBytes(String s) throws IOException
	{
		raFile.writeBytes(s);
	}

	public PathSource(File file, String mode) throws FileNotFoundException
	{
		absolutePath = file.getAbsolutePath();
		raFile = new RandomAccessFile(file, mode);
	}

}
