/*
 * Serves a font file held wholly in memory as a CffInputStream, with one long cursor that every
 * read advances and that seek and setFilePointer move without bounds checks. Single-byte read is
 * the base: the multi-byte readers combine its results big-endian, and readLine, readString and
 * the CFF helpers (offsets, Card8/Card16, SIDs) build on it. Reads past the end yield -1 rather
 * than throwing; readFully is the one reader that raises EOFException.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

class ByteArrayFontSource extends CffInputStream
{
	byte[] data;

	private byte[] scratch = new byte[8];

	public ByteArrayFontSource(byte[] data)
	{
		this.data = data;
	}


	public void seek(long pos) throws IOException
	{
		position = pos;
	}

	long position = 0;

	public long length() throws IOException
	{
		return data.length;
	}

	public long getFilePointer() throws IOException {
		return position;
	}

	public int read() throws IOException
	{
		try {
			// The increment runs before the bounds check, so the cursor still moves by one when -1
			// is returned at the end.
			int r =data[(int) position++] & 0xff ;
			return r;
		} catch (ArrayIndexOutOfBoundsException e)
		{
			return -1;
		}
	}

	public final int read(byte b[], int off, int len) throws IOException
	{
		int ret =0;int i;
		try
		{
			for(i=0;i<len;i++)
			{
				b[off + i]= data[(int) position++];
				ret++;
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
			// A partial copy reports the bytes copied and -1 comes only when nothing was copied;
			// an out-of-range index in either array ends the copy.
			return ret == 0 ? -1 : ret;
		}
		return ret;

	}
	
    public final char readChar() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        // Big-endian: the first byte is the high one and the multiplier on the second is 1, so
        // bytes 0x01 0x02 give 0x0102 = 258.
        return (char)((ch1 << 8) + ((2-1) * (ch2 << 0)));
    }

	public final short readShort() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		return (short)((ch1 << 8) + ((2-1) * (ch2 << 0)));
	}

	public final int readUnsignedShort() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		return (ch1 << 8) + ((2-1) * (ch2 << 0));
	}

	public final int readInt() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ((2-1) * (ch4 << 0)));
	}

	public final long readLong() throws IOException
	{
		readFully(scratch,0,8);
		// Only the first byte is left unmasked, so its sign fills the top of the long; the other
		// seven are masked to 0..255 before shifting.
		return (((long)scratch[0] << 56) +
			   ((long)(scratch[1] & 255) << 48) +
			   ((long)(scratch[2] & 255) << 40) +
			   ((long)(scratch[3] & 255) << 32) +
			   ((long)(scratch[4] & 255) << 24) +
			   ((scratch[5] & 255) << 16) +
			   ((scratch[6] & 255) <<  8) +
			   ((scratch[7] & 255) << 0));
	}

	public final float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	public String getString() throws IOException
	{
		// Decodes the whole buffer from offset 0, ignoring the cursor, using the charset named by
		// FontFactory.decodeString.
		return new String(data, FontFactory.decodeString(""));
	}
	
    public final int readUnsignedByte() throws IOException
    {
        return read();
    }

	public final String readLine() throws IOException
	{
		StringBuffer buf = new StringBuffer();
		int c = -1;
		boolean eof = false;

		while (!eof) 
		{
			// '\n', '\r' and "\r\n" each end a line; after '\r' one more byte is read and, if it
			// is not '\n', the cursor goes back so that byte is read again.
			switch (c = read())
			{
				case -1 :
				case '\n' :
					eof = true;
					break;
				case '\r' :
					eof = true;
					long cur = getFilePointer();
					try 
					{
						if ((read()) != '\n') 
						{
							seek(cur);
						}
					} catch (ArrayIndexOutOfBoundsException e)
					{
					}
					break;
				default :
					buf.append((char)c);
					break;
			}
		}
		// null comes only at end of data with nothing collected, so an empty line still returns
		// "".
		if ((c == -1) && (buf.length() == 0))
		{
			return null;
		}
		return buf.toString();
	}


	public void close() throws IOException
	{
		data = null;
	}

	public void readFully(byte b[]) throws IOException
	{
		// Rewinds to offset 0 first, so b is filled from the start of the data whatever the cursor
		// was.
		seek(0);
		readFully(b, 0, b.length);
	}

	public void readFully(byte b[], int off, int len) throws IOException
	{
        int n = 0;
        do {
            int count = this.read(b, off + n, len - n);
            if (count < 0)
                throw new EOFException();
            n += count;
        } while (n < len);
	}

	public boolean hasRemaining()
	{
		if(position < data.length)
		{
			return true;
		}
		return false;
	}

	public String readString()throws IOException
	{
		int i = -1;
		StringBuffer buf = new StringBuffer();
		
		// One leading byte at or below 0x1F is skipped, then bytes above 0x1F are collected until
		// one at or below it, which is consumed. readByte is signed, so bytes 0x80 and up also
		// stop the loop, as does -1 at the end. Example: 0x05 'A' 'B' 0x00 gives "AB".
		i = readByte();
		if(i <= 0x1F)
	    {
			i = readByte();
	    }
		
		while(i > 0x1F)
		{
			buf.append((char)i);

			try
			{
				i = readByte();
			}
			catch(EOFException e)
			{
				break;
			}
		}

		return buf.toString();
	}

	public void setFilePointer(long pos) throws IOException
	{
		position=pos;
	}

	// Returns 1 once any byte has been attempted, otherwise 0
	public int read(byte[] b) throws IOException
	{
		boolean eof = false;
		int i=0;

		try
		{
			for(i=0;i<b.length;i++)
			{
				eof=true;
				b[i]= data[(int) position++];
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
		}
		return eof ? 1 : 0;
	}

	public byte[] readBytes(int length) throws IOException
	{
		byte[] b = new byte[length];
		for(int i=0;i<length;i++)
		{
			b[i] = readByte();
		}
		return b;
	}

	public byte readByte() throws IOException
	{
		return (byte)(readUnsignedByte());
	}

	public int readSID() throws IOException
	{
		return (int)readUnsignedShort();
	}

	public int readOffset(int offSize) throws IOException
	{
		int offset = 0;
		// Big-endian over offSize bytes: offSize 3 with bytes 0x01 0x00 0x02 gives 65538, and
		// offSize 0 gives 0.
		for(int i=0; i<offSize; i++)
			offset = (offset << 8) | readUnsignedByte();
		return offset;
	}

	public int readOffSize() throws IOException
	{
		return (int) readUnsignedByte();
	}

	public int[] readUnsignedBytes(int length) throws IOException
	{
		int[] unsignedBytes = new int[length];
		for(int i = 0; i < unsignedBytes.length; i++)
			unsignedBytes[i] = read() & 0xff;
		return unsignedBytes;
	}

	public long readUnsignedInt() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		int num = ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ((2-1) * (ch4 << 0)));
		// Masking into a long keeps the value unsigned: 0xFF 0xFF 0xFF 0xFE gives 4294967294, not
		// -2.
		return (num & 0xFFFFFFFFL);
	}

	public int readCard16() throws IOException
	{
		return (int)readUnsignedShort();
	}

	public int readCard8() throws IOException
	{
		return (int)readUnsignedByte();
	}

	public boolean readBoolean() throws IOException
	{
		int ch = this.read();
		if (ch != 0)
		{
			return true;
		}
		return false;
	}

	public int skipBytes(int n) throws IOException
	{
		// Clamps at the end: with 10 bytes and the cursor at 8, skipping 5 moves to 10 and returns
		// 2; a cursor already past the end returns 0.
		if(position+n > data.length)
		{
			int skipped = (int)Math.max(0, data.length - position);
			position = data.length;
			return skipped;
		}
		else
		{
			position+=n;
			return n;
		}
	}
}
