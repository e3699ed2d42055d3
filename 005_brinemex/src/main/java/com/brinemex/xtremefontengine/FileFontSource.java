/*
 * Puts a RandomAccessFile behind the CffInputStream interface so that font parsers can read a file
 * at any position. Nearly every method forwards to the wrapped file, so they all share its single
 * file pointer: each read or skip moves it, and callers seek before reading a block. On top of the
 * forwarded calls it adds big-endian helpers for unsigned values, variable-width offsets and
 * byte-terminated strings. It also has named readers for the Card8, Card16, OffSize and SID types.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class FileFontSource extends CffInputStream
{
	RandomAccessFile file;
	/**
	 * Returned by getAbsoluteFilePath; Type1PFMFont builds sibling file names from it.
	 */
	String absolutePath;

	public FileFontSource(String name, String mode) throws FileNotFoundException
	{
		this(new File(name), mode);
		// Runs after the delegated constructor, so the stored path is the name exactly as passed
		// rather than its absolute form.
		absolutePath = name;
	}

	public FileFontSource(File file, String mode) throws FileNotFoundException
	{
		absolutePath = file.getAbsolutePath();
		this.file = new RandomAccessFile(file, mode);
	}

	public void close() throws IOException
	{
		file.close();
	}

	public final FileChannel getChannel()
	{
		return file.getChannel();
	}

	public final FileDescriptor getFD() throws IOException
	{
		return file.getFD();
	}

	public boolean readBoolean() throws IOException
	{
		return file.readBoolean();
	}

	public byte readByte() throws IOException
	{
		return file.readByte();
	}

	public final char readChar() throws IOException
	{
		return file.readChar();
	}

	public final double readDouble() throws IOException
	{
		return file.readDouble();
	}

	public final float readFloat() throws IOException
	{
		return file.readFloat();
	}

	public final void readFully(byte[] b, int off, int len) throws IOException
	{
		file.readFully(b, off, len);
	}

	public final void readFully(byte[] b) throws IOException
	{
		// Unlike the three-argument overload, this one rewinds first, so it fills b from the start
		// of the file whatever the current position.
		file.seek(0);
		file.readFully(b);
	}

	public final int readInt() throws IOException
	{
		return file.readInt();
	}

	public final String readLine() throws IOException
	{
		return file.readLine();
	}

	public final long readLong() throws IOException
	{
		return file.readLong();
	}

	public final short readShort() throws IOException
	{
		return file.readShort();
	}

	public final String readUTF() throws IOException
	{
		return file.readUTF();
	}

	public final int readUnsignedByte() throws IOException
	{
		return file.readUnsignedByte();
	}

	public final int readUnsignedShort() throws IOException
	{
		return file.readUnsignedShort();
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		file.write(b, off, len);
	}

	public void write(byte[] b) throws IOException
	{
		file.write(b);
	}

	public void write(int b) throws IOException
	{
		file.write(b);
	}

	public final void writeBoolean(boolean v) throws IOException
	{
		file.writeBoolean(v);
	}

	public final void writeByte(int v) throws IOException
	{
		file.writeByte(v);
	}

	public final void writeBytes(String s) throws IOException
	{
		file.writeBytes(s);
	}

	public final void writeChar(int v) throws IOException
	{
		file.writeChar(v);
	}

	public final void writeChars(String s) throws IOException
	{
		file.writeChars(s);
	}

	public final void writeDouble(double v) throws IOException
	{
		file.writeDouble(v);
	}

	public final void writeFloat(float v) throws IOException
	{
		file.writeFloat(v);
	}

	public final void writeInt(int v) throws IOException
	{
		file.writeInt(v);
	}

	public final void writeLong(long v) throws IOException
	{
		file.writeLong(v);
	}

	public final void writeShort(int v) throws IOException
	{
		file.writeShort(v);
	}

	public final void writeUTF(String str) throws IOException
	{
		file.writeUTF(str);
	}

	public int read() throws IOException
	{
		return file.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return file.read(b, off, len);
	}

	public int read(byte[] b) throws IOException
	{
		return file.read(b);
	}

	public int skipBytes(int n) throws IOException
	{
		return file.skipBytes(n);
	}

	public void seek(long pos) throws IOException
	{
		file.seek(pos);
	}

	public long getFilePointer() throws IOException
	{
		return file.getFilePointer();
	}

	public long length() throws IOException
	{
		return file.length();
	}

	public void setFilePointer(long position) throws IOException
	{
		seek((long) position);
	}

	public String readString() throws IOException
	{
		int c=-1;
		StringBuffer sb = new StringBuffer();

		// A first byte of 31 or less is dropped and the next byte starts the text; because
		// readByte is signed, any byte of 0x80 or above also counts as 31 or less. Example: bytes
		// 0x0A 'A' 'B' 0x00 give "AB" and leave the pointer after the 0x00.
		c = readByte();
		if (c <= 31)
			c = readByte();
		// Stops at the first byte of 31 or less and consumes it; end of file inside the loop
		// returns what was gathered, while end of file on the first two reads throws.
		while (c > 31)
		{
			sb.append((char) c);
			try
			{
				c = readByte();
			}
			catch(EOFException e)
			{
				return sb.toString();
			}
		}

		return sb.toString();
	}

	public boolean hasRemaining() throws IOException
	{
		// True while at least one byte lies between the file pointer and the end of the file.
		if (getFilePointer()<length())
			return true;
		else
			return false;
	}

	public int[] readUnsignedBytes(int count) throws IOException
	{
		int[] fnt = new int[count];
		for (int i=0; i<count; i++)
			fnt[i] = (0xff) & read();
		return fnt;
	}

	public byte[] readBytes(int size) throws IOException
	{
		byte[] fnt = new byte[size];
		for (int i=0; i<size; i++)
		{
			fnt[i] = readByte();
		}
		return fnt;
	}

	public long readUnsignedInt() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		// Builds the value big-endian and masks it into a long so it stays non-negative; bytes FF
		// FF FF FE give 4294967294.
		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4) & 0xFFFFFFFFL;
	}

	public int readOffset(int datasize) throws IOException
	{
		int count=0, offset=0;

		// Reads datasize bytes big-endian: with datasize 3 and bytes 01 02 03 the result is
		// 0x010203, which is 66051; datasize 0 yields 0, and past 4 bytes the earliest bytes are
		// shifted out of the int.
		while (count<datasize)
		{
			count++;
			offset = (offset<<8)| readUnsignedByte();
		}

		return offset;
	}

	public void setLength(long newLength) throws IOException
	{
		file.setLength(newLength);
	}

	public int readCard8() throws IOException
	{
		return readUnsignedByte();
	}

	/**
	 * Card16 and SID come back as big-endian unsigned 16-bit values in 0..65535, as
	 * readUnsignedShort reads them.
	 */
	public int readCard16() throws IOException
	{
		return readUnsignedShort();
	}

	public int readOffSize() throws IOException
	{
		return readUnsignedByte();
	}

	public int readSID() throws IOException
	{
		return readUnsignedShort();
	}

	public String getAbsoluteFilePath()
	{
		return this.absolutePath;
	}

	private void writeRange(byte[] b, int start, int length) throws IOException
	{
		file.write(b, start, length);
	}

}
