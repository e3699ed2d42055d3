/*
 * Reads big-endian numbers, raw bytes and text from an in-memory byte array through one cursor,
 * position. Every read advances the cursor, and seek, setFilePointer and skipBytes move it
 * directly. The single-byte read() is the base for the other decoders, and it returns -1 once the
 * cursor passes the end instead of throwing. Bulk reads stop at the end and report how many bytes
 * they copied, and readFully turns a short read into EOFException. Once close has run the array is
 * gone, so later reads fail with NullPointerException.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;


class ByteArrayRandomAccess extends RandomAccessReader
{
	byte[] data;
	long position = 0;

	public ByteArrayRandomAccess(byte[] data)
	{
		this.data = data;
	}

	public final int readUnsignedByte() throws IOException
	{
		return read();
	}

	public int read() throws IOException
	{
		try
		{
			// The post-increment runs before the index is checked, so a read past the end still
			// moves the cursor one more step out.
			return data[(int)position++] & 0xff; 
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			return -1;
		}
	}

	public final int read(byte buff[], int off, int len) throws IOException
	{
		int cnt=0;
		try
		{
			// At the end of the data the loop stops and returns the count copied so far, which is
			// 0 when nothing was left, never -1.
			for(int i = 0; i < len; i++)
			{
				buff[off + i] = data[(int)position++];
				cnt++;
			}
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			return cnt;
		}
		return cnt;
	}

	public int read(byte buff[]) throws IOException
	{
		int cnt=0;
		try
		{
			for(int i = 0; i < buff.length; i++)
			{
				buff[i] = data[(int)position++];
				cnt=1;
			}
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			return cnt;
		}
		return cnt;
	}

	public void readFully(byte buff[]) throws IOException
	{
		seek(0);
		readFully(buff,0,buff.length);
	}

	public void readFully(byte buff[], int off, int len) throws IOException
	{
		// Example: asking for 8 bytes with 5 left, the first read returns 5, the next returns 0
		// while cb is still below len, and the check throws.
		int cb = 0;
		do
		{
			int cc = read(buff, off + cb, len - cb);
			// nothing more could be read before the buffer was filled
			if(cc < 0 || (cc == 0 && cb < len))
			{
				throw new EOFException();
			}
			cb += cc ;
		}
		while(cb < len);
	}

	public int skipBytes(int off) throws IOException
	{
		// Example: length 10, position 8, skipBytes(5) moves position to 10 and returns 2; the max
		// keeps the result at 0 when position is already past the end.
		if(position + off > data.length)
		{
			int skipped = (int)Math.max(0, data.length - position);
			position = data.length;
			return skipped;
		}
		else
		{
			position += off;
			return off;
		}
	}

	public final char readChar() throws IOException
	{
		return (char)readUnsignedShort();
	}

	public final int readUnsignedShort() throws IOException
	{
		int h = read();
		int l = read();
		// Big-endian: bytes 0x12 then 0x34 give 0x1234, which is 4660.
		return (h << 8) + (l << 0);
	}

	public final short readShort() throws IOException
	{
		return (short)readUnsignedShort();
	}

	public final int readInt() throws IOException
	{
		int h1 = read();
		int h2 = read();
		int h3 = read();
		int h4 = read();
		return (h1 << 24) + (h2 << 16) + (h3 << 8) + (h4 << 0);
	}

	public long readUnsignedInt() throws IOException
	{
		int h1 = read();
		int h2 = read();
		int h3 = read();
		int h4 = read();
		// The 0xFFFFFFFFL mask keeps the top bit unsigned: bytes FF FF FF FF give 4294967295,
		// where readInt gives -1.
		return (h1 << 24 | h2 << 16 | h3 << 8 | h4) & 0xFFFFFFFFL;
	}

	public int readCard16() throws IOException
	{
		return readUnsignedShort();
	}

	public int readCard8() throws IOException
	{
		return readUnsignedByte();
	}

	public int readOffSize() throws IOException
	{
		return readUnsignedByte();
	}

	public final String readLine() throws IOException
	{
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;
		// A line ends at \n, at a lone \r, or at \r\n; after a \r the next byte is read and the
		// cursor is put back if it is not \n. Each byte becomes one char as is.
		while (!eol)
		{
			switch(c = read())
			{
			case -1:
			case '\n':
				eol = true;
				break;
			case '\r':
				eol = true;
				long cur = getFilePointer();
				try
				{
					if((read()) != '\n')
						seek(cur);
				}
				catch(ArrayIndexOutOfBoundsException ex)
				{/*Do nothing*/}
				break;
			default:
				input.append((char)c);
				break;
			}
		}
		// Null comes back only when the data was already used up and nothing was gathered, so an
		// empty line before the end is an empty string.
		if ((c == -1) && (input.length() == 0))
		{
			return null;
		}
		return input.toString();
	}

	public String readString() throws IOException
	{
		int ch=-1;
		StringBuffer strBuff = new StringBuffer();
		// One leading byte of 31 or below is skipped, then bytes are appended until one of 31 or
		// below appears; readByte is signed, so bytes from 0x80 up and the -1 at end of data also
		// end the text.
		ch = readByte();
		if(ch <= 31)
		{
			ch = readByte();
		}
		int chVal = ch;
		while(chVal > 31)
		{
			strBuff.append((char)ch);
			try
			{
				ch = readByte();
				chVal = ch;
			}
			catch(EOFException ex)
			{
				return strBuff.toString();
			}
		}
		return strBuff.toString();
	}

	public String getString() throws IOException
	{
		return new String(data, _Arrays.G(""));
	}

	public byte readByte() throws IOException
	{
		return (byte)readUnsignedByte();
	}
	
	public boolean readBoolean() throws IOException
	{
		int ch = read();
		if(ch != 0)
			return true;
		else 
			return false;
	}

	public final long readLong() throws IOException
	{
		readFully(scratch8, 0, 8);
		// Only the first byte is left unmasked, so its sign carries into the top of the long; the
		// other seven are masked to 0 to 255 before shifting.
		return (((long)scratch8[0] << 56) +
				((long)(scratch8[1] & 255) << 48) +
				((long)(scratch8[2] & 255) << 40) +
				((long)(scratch8[3] & 255) << 32) +
				((long)(scratch8[4] & 255) << 24) +
				((scratch8[5] & 255) << 16) +
				((scratch8[6] & 255) << 8) +
				((scratch8[7] & 255) << 0));
	}

	public final float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	public int readSID() throws IOException
	{
		return readUnsignedShort();
	}

	public void close() throws IOException
	{
		data = null;
	}

	/**
	 * There is no bounds check: a position past the end is kept, and reads from there return -1.
	 */
	public void seek(long position) throws IOException
	{
		this.position = position;
	}

	public long getFilePointer() throws IOException
	{
		return position;
	}

	public long length() throws IOException
	{
		return data.length;
	}

	public int readOffset(int offsetSize) throws IOException
	{
		// Builds a big-endian value from offsetSize bytes: size 3 with bytes 01 02 03 gives
		// 0x010203, which is 66051. With 4 bytes and the top bit set, the int goes negative.
		int offset=0;
		for(int i = 0; i < offsetSize; i++)
		{
			offset = (offset << 8) | readUnsignedByte();
		}
		return offset;
	}

	public int[] readUnsignedBytes(int size) throws IOException
	{
		int[] arr = new int[size];

		for(int i = 0; i < size; i++)
		{
			arr[i] = read() & 0xff;
		}

		return arr;
	}

	public byte[] readBytes(int size) throws IOException
	{
		byte[] arr = new byte[size];
		for(int i = 0; i < size; i++)
		{
			arr[i] = readByte();
		}
		return arr;
	}

	public void setFilePointer(long offset) throws IOException
	{
		position = offset;
	}

	public boolean hasRemaining()
	{
		if(position < data.length)
			return true;
		else 
			return false;
	}

	private byte[] scratch8 = new byte[8];
}
