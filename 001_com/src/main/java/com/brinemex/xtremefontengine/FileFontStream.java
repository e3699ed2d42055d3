/*
 * Implements the FontFileStream read and write operations over a RandomAccessFile opened on a
 * path, mostly by passing each call straight to that file. Every read and write shares the file's
 * one position, so seek, setFilePointer and skipBytes decide where the next read starts, and
 * readFully(byte[]) first resets it to zero. On top of this delegation it builds big-endian
 * multi-byte values from single bytes, collects control-byte-terminated strings and reports
 * whether bytes remain before the end of the file.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class FileFontStream extends FontFileStream
{
	/**
	 * The path reported by getAbsoluteFilePath; the File constructor stores the absolute form, and
	 * the String constructor then overwrites it with the path exactly as given.
	 */
	String absolutePath;
	RandomAccessFile file;
	public void seek(long paramLong) throws IOException
	{
		file.seek(paramLong);
	}
	@Override
	public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException
	{
		file.write(paramArrayOfByte, paramInt1, paramInt2);
	}
	@Override
	public void write(byte[] paramArrayOfByte) throws IOException
	{
		file.write(paramArrayOfByte);
	}
	public FileFontStream(File paramFile, String paramString) throws FileNotFoundException
	{
		absolutePath = paramFile.getAbsolutePath();
		// The mode string goes unchanged to RandomAccessFile, which throws FileNotFoundException
		// if the file cannot be opened in that mode.
		file = new RandomAccessFile(paramFile, paramString);
	}
	/**
	 * Reads the whole buffer starting from the beginning of the file.
	 */
	@Override
	public final void readFully(byte[] paramArrayOfByte) throws IOException
	{
		// Moving to 0 first means that, after return, the position equals the buffer length no
		// matter where earlier reads left it.
		file.seek(0L);
		file.readFully(paramArrayOfByte);
	}
	@Override
	public void setFilePointer(long pointer) throws IOException
	{
		// Delegates to seek, so both names move the same shared file position.
		seek(pointer);
	}

	@Override
	public void setLength(long paramLong) throws IOException
	{
		file.setLength(paramLong);
	}
	@Override
	public byte[] readBytes(int i) throws IOException
	{
		// Reads exactly i bytes one at a time through readByte, so an end of file before i bytes
		// raises EOFException and no partial array is returned; i of 0 gives an empty array.
		int j = 0;
		byte[] arrayOfByte = new byte[i];
		
		while (j < i)
			arrayOfByte[j++] = readByte();
		return arrayOfByte;
	}
	@Override
	public void write(int paramInt) throws IOException
	{
		file.write(paramInt);
	}
	public FileFontStream(String path,String paramString) throws FileNotFoundException
	{
		this(new File(path),paramString);
		// Runs after the delegated constructor and replaces its absolute path with the caller's
		// string, which may be relative.
		absolutePath = path;
	}
	@Override
	public String getAbsoluteFilePath()
	{
		return absolutePath;
	}
	@Override
	public boolean readBoolean() throws IOException
	{
		return file.readBoolean();
	}
	@Override
	public final void writeUTF(String paramString) throws IOException
	{
		file.writeUTF(paramString);
	}
	@Override
	public final int readInt() throws IOException
	{
		return file.readInt();
	}
	@Override
	public final short readShort() throws IOException
	{
		return file.readShort();
	}
	@Override
	public final int readUnsignedShort() throws IOException
	{
		return file.readUnsignedShort();
	}
	@Override
	public final void writeChar(int paramInt) throws IOException
	{
		file.writeChar(paramInt);
	}
	@Override
	public final void writeBoolean(boolean paramBoolean) throws IOException
	{
		file.writeBoolean(paramBoolean);
	}
	public final FileDescriptor getFD() throws IOException
	{
		return file.getFD();
	}
	@Override
	public final double readDouble() throws IOException
	{
		return file.readDouble();
	}
	@Override
	public final long readLong() throws IOException
	{
		return file.readLong();
	}
	@Override
	public final void writeFloat(float paramFloat) throws IOException
	{
		file.writeFloat(paramFloat);
	}
	@Override
	public final void writeDouble(double paramDouble) throws IOException
	{
		file.writeDouble(paramDouble);
	}
	@Override
	public final void writeByte(int paramInt) throws IOException
	{
		file.writeByte(paramInt);
	}
	@Override
	public final void writeLong(long paramLong) throws IOException
	{
		file.writeLong(paramLong);
	}
	@Override
	public final String readLine() throws IOException
	{
		return file.readLine();
	}
	@Override
	public final float readFloat() throws IOException
	{
		return file.readFloat();
	}
	@Override
	public final void writeBytes(String paramString) throws IOException
	{
		file.writeBytes(paramString);
	}
	@Override
	public final void writeShort(int paramInt) throws IOException
	{
		file.writeShort(paramInt);
	}
	@Override
	public final String readUTF() throws IOException
	{
		return file.readUTF();
	}
	@Override
	public final void writeInt(int paramInt) throws IOException
	{
		file.writeInt(paramInt);
	}
	@Override
	public final int readUnsignedByte() throws IOException
	{
		return file.readUnsignedByte();
	}
	@Override
	public final void writeChars(String paramString) throws IOException
	{
		file.writeChars(paramString);
	}
	@Override
	public int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException
	{
		return file.read(paramArrayOfByte, paramInt1, paramInt2);
	}
	@Override
	public int read() throws IOException
	{
		return file.read();
	}
	@Override
	public int read(byte[] paramArrayOfByte) throws IOException
	{
		return file.read(paramArrayOfByte);
	}
	public final void readFully(byte[] x, int off, int len) throws IOException
	{
		file.readFully(x, off, len);
	}
	private void writeRange(byte[] val, int off, int len) throws IOException
	{
		file.write(val,off,len);
	}
	@Override
	public long readUnsignedInt() throws IOException
	{
	    int  ch1 = read();
	    int  ch2 = read();
	    int  ch3 = read();
	    int  ch4 = read();
	    // Combines the four bytes big-endian, then masks to 32 bits so values of 2^31 and above
	    // stay positive: bytes 80 00 00 01 form a negative int, and the mask turns it into
	    // 2147483649.
	    return ((ch1<<24) | (ch2<<16) | (ch3<<8) | ch4) & 0xffffffffL;
	}
	@Override
	public void close() throws IOException
	{
		file.close();
	}
	@Override
	public final FileChannel getChannel()
	{
		return file.getChannel();
	}
	/**
	 * Reads printable characters (above 31) until a control character or the end of the file.
	 * A single leading control character is skipped.
	 */
	@Override
	public String readString() throws IOException
	{
		// The EOFException is caught only inside the loop, so an end of file on the first one or
		// two readByte calls propagates to the caller. Because readByte is signed, bytes 0x80 to
		// 0xFF compare as negative and also end the string, and the terminating byte is consumed
		// but not returned.
		int ch = -1;
		StringBuffer buf = new StringBuffer();
		if((ch=readByte())<=31)
		{
			ch=readByte();
		}
		while(ch > 31)
		{
			buf.append((char)ch);
			try
			{
				ch=readByte();
			}
			catch (EOFException e)
			{
				return buf.toString();
			}
		}
		return buf.toString();
		
	}

	@Override
	public byte readByte() throws IOException
	{
		return file.readByte();
	}

	@Override
	public boolean hasRemaining() throws IOException
	{
		// True only while the position is strictly before the length, so exactly at the end of the
		// file it returns false.
		if (getFilePointer()<length())
		{
			return true;
		}
		return false;
	}

	@Override
	public int readCard16() throws IOException
	{
		// Card16 and SID are both read as big-endian unsigned 16-bit values in 0 to 65535, while
		// Card8 and OffSize read one unsigned byte in 0 to 255.
		return readUnsignedShort();
	}

	@Override
	public int readOffSize() throws IOException
	{
		return readUnsignedByte();
	}

	@Override
	public int readOffset(int offSize) throws IOException
	{
		// Shifts in offSize unsigned bytes big-endian: offSize 3 with bytes 01 02 03 gives
		// 0x010203 = 66051. An offSize of 0 returns 0 without reading, and offSize 4 with a first
		// byte of 0x80 or more yields a negative int.
		int val = 0;
		for (int i = 0; i < offSize; i++)
		{
			val = (val << 8) | readUnsignedByte();
		}
		return val;
	}

	@Override
	public int readSID() throws IOException
	{
		return readUnsignedShort();
	}

	@Override
	public int skipBytes(int n) throws IOException
	{
		return file.skipBytes(n);
	}

	@Override
	public int[] readUnsignedBytes(int numUnsignedBytes) throws IOException
	{
		// Each entry is read() masked to 0 to 255; a count of 0 returns an empty array without
		// reading.
		int[]  arr = new int [numUnsignedBytes];
		for (int i = 0; i < numUnsignedBytes; i++)
			arr[i] = read() & 0xFF;
		return arr;
	}

	@Override
	public long getFilePointer() throws IOException
	{
		return file.getFilePointer();
	}

	@Override
	public int readCard8() throws IOException
	{
		return readUnsignedByte();
	}

	@Override
	public long length() throws IOException
	{
		return file.length();
	}

	@Override
	public final char readChar() throws IOException
	{
		return file.readChar();
	}
	
	
	
}
