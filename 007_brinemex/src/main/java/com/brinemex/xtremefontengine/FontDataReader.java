/*
 * Reads big-endian font data from a forward-only InputStream while imitating random access. Every
 * counting read method adds the bytes it consumed to bytesRead, and getFilePointer reports that
 * count as the current position. seek rewinds the buffered stream to the mark set in the
 * constructor and re-reads forward to the target. CFF-style helpers (readCard8, readCard16,
 * readOffSize, readSID, readOffset) are built on the unsigned readers.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class FontDataReader extends RandomAccessReader
{
	
	BufferedInputStream bufferedInput;
	DataInputStream dataInput;
	/**
	 * Logical position from the start of the stream. seek resets it and each read method advances
	 * it, so it must be updated whenever bytes are consumed.
	 */
	long bytesRead;
	
	public final double readDouble() throws IOException
	{
		double value = dataInput.readDouble();
		bytesRead += 8;
		return value;
	}
	
	public long length() throws IOException
	{
		// available() reports how many bytes can be read without blocking, not the total size, so
		// this is the remaining count as the stream sees it, not the font length.
		return dataInput.available();
	}
	
	public final char readChar() throws IOException
	{
		char value = dataInput.readChar();
		bytesRead += 2;
		return value;
	}
	
	public void setFilePointer(long pos) throws IOException
	{
		seek(pos);
	}
	
	public int read() throws IOException
	{
		bytesRead++;
		return dataInput.read();
	}
	
	public final int readInt() throws IOException
	{
		int value = dataInput.readInt();
		bytesRead += 4;
		return value;
	}
	
	public FontDataReader(InputStream fontisstream) throws IOException
	{
		bufferedInput = new BufferedInputStream(fontisstream);
		dataInput = new DataInputStream(bufferedInput);
		bytesRead = 0;
		// The mark with an unbounded read limit keeps everything read since the start buffered,
		// which is what lets seek call reset() and return to offset 0 later.
		bufferedInput.mark(Integer.MAX_VALUE);
	}
	
	public int read(byte[] b, int off, int len) throws IOException
	{
		int countRead = 0;
		countRead = dataInput.read(b, off, len);
		bytesRead += countRead;
		return countRead;
	}
	
	public byte readByte() throws IOException
	{
		byte value = dataInput.readByte();
		bytesRead++;
		return value;
	}
	
	/**
	 * Reads a run of bytes above 31 as characters. One leading byte of 31 or less is skipped; if
	 * the next byte is also 31 or less, the result is empty. The run stops at the first control
	 * byte, which is consumed, or at end of stream.
	 */
	public String readString() throws IOException
	{	
		int c=-1, data;
		
		StringBuffer sb = new StringBuffer();
		
		data=readByte();		
		if(data <= 31)
			data=readByte();		
		
		while((c=data) <= 31)
			return sb.toString();		
				
		sb.append((char)c);
		try
		{			
			while((data=readByte()) >  31)
			{
				sb.append((char)data);				
			}				
		}	
		catch (EOFException e)  {}
		
		return sb.toString();
	}
	
	/**
	 * Builds an n-byte big-endian unsigned offset, shifting in one byte at a time; for n = 3 and
	 * bytes 01 02 03 the result is 0x010203 = 66051. With n = 4 and a high bit set, the int result
	 * turns negative.
	 */
	public int readOffset(int n) throws IOException
	{
		int offset = 0;
		
		for (int i = 0; i < n; i++)
		{
			offset <<= 8;
			offset |= readUnsignedByte();
		}
		
		return offset;
	}
	
	public int read(byte[] b) throws IOException
	{
		int countRead = 0;
		countRead = dataInput.read(b);
		bytesRead += countRead;
		return countRead;
	}
	
	public boolean hasRemaining()
	{
		boolean retValue = false;
		
		try 
		{
			// On an IOException the trace is printed and false is returned, so a read error looks
			// the same as having no data left.
			if (length() > 0)retValue = true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		
		return retValue;
	}
	
	/**
	 * Collects bytes as characters up to LF, CR or CR LF; the terminator is not included. It
	 * returns null only when it reaches end of stream with no characters collected.
	 */
	public final String readLine() throws IOException
	{
		StringBuffer line = new StringBuffer();
		int c;
		for (boolean hitEOL = false;;)
		{
			
			switch ((c = read()))
			{
				case -1:
				case '\n':	hitEOL = true;
							break;
				case '\r':	hitEOL = true;
							// After a CR, one more byte is read to look for LF; if it is not LF,
							// the reader seeks back to just after the CR so that byte is read
							// again as the start of the next line.
							long l = getFilePointer();
							if (read() != '\n')
								seek(l);
							break;
				default:	line.append((char) c);
			}
			
			if (hitEOL)
				break;
		}
		
		if ((line.length() == 0) && (c == -1))	return null;
		else return line.toString();
	}
	
	public final String readUTF() throws IOException
	{
		return dataInput.readUTF();
	}
	
	public boolean readBoolean() throws IOException
	{
		boolean value = dataInput.readBoolean();
		bytesRead++;
		return value;
	}
	
	public int skipBytes(int n) throws IOException
	{
		int skipped = dataInput.skipBytes(n);
		bytesRead += skipped;
		return skipped;
	}
	
	public long getFilePointer() throws IOException
	{
		return bytesRead;
	}
	
	public int readCard8() throws IOException
	{
		return readUnsignedByte();
	}
	
	public final short readShort() throws IOException
	{
		short value = dataInput.readShort();
		bytesRead += 2;
		return value;
	}
	
	
	public final void readFully(byte[] b) throws IOException
	{
		dataInput.readFully(b);
		bytesRead += b.length;
	}
	
	public final int readUnsignedShort() throws IOException
	{
		int value = dataInput.readUnsignedShort();
		bytesRead += 2;
		return value;
	}
   
	public int readOffSize() throws IOException
	{
		return readUnsignedByte();
	}
	
	public final long readLong() throws IOException
	{
		long value = dataInput.readLong();
		bytesRead += 8;
		return value;
	}
	
	public final float readFloat() throws IOException
	{
		float value = dataInput.readFloat();
		bytesRead += 4;
		return value;
	}
	
	/**
	 * Joins four bytes high byte first and masks the result to 32 bits so the value stays
	 * positive; bytes FF 00 00 01 give 0xFF000001 = 4278190081 rather than a negative int.
	 */
	public long readUnsignedInt() throws IOException
	{		
		long value = 0L;
	   
	    int a = (int) this.read();
	    int b = (int) this.read();
	    int c = (int) this.read();
	    int d = (int) this.read();
	    
	    value =  ((a << 24) |
	              (b << 16) |
	              (c << 8)  |
	              (d));
	    
	    return value & 0xFFFFFFFFL;	    
	}
	
	public final int readUnsignedByte() throws IOException
	{
		int value = dataInput.readUnsignedByte();
		bytesRead++;
		return value;
	}
	
	public int readCard16() throws IOException
	{
		return readUnsignedShort();
	}
	
	public int[] readUnsignedBytes(int count) throws IOException
	{
		int[] byteArray = new int[count];
		
		for (int i = 0; i < count; i++)
		{
			// Masking with 0xff keeps each byte in the range 0 to 255.
			byteArray[i] = this.read() & 0x0ff;
		}
		
		return byteArray;
	}
	
	private String readLineFrom(FontDataReader dis) throws IOException
	{
		StringBuffer line = new StringBuffer();
		int c;
		for (boolean hitEOL = false;;)
		{
			switch ((c = dis.read()))
			{
				case -1:
				case '\n':	hitEOL = true;
							break;
				case '\r':	hitEOL = true;
							long l = getFilePointer();
							if (dis.read() != '\n')
								dis.seek(l);
							break;
				default:	line.append((char) c);
			}
			
			if (hitEOL)
				break;
		}
		
		if ((line.length() == 0) && (c == -1))	return null;
		else return line.toString();
	}
	
	public void close() throws IOException
	{
		dataInput.close();
	}
	
	//rewinds to the marked start and reads forward up to the position
	public void seek(long pos) throws IOException
	{
		// Every seek, forward or backward, restarts at the mark and reads pos bytes one at a time,
		// so its cost grows with the target offset and not with the distance moved.
		bufferedInput.reset();
		bytesRead = 0L;
		for(int i = 0;i<pos;)
		{
			dataInput.read();
			bytesRead++;
			i++;
		}
	}
	
	public final void readFully(byte b[], int off, int len) throws IOException
	{
		dataInput.readFully(b, off, len);
		bytesRead += len;
	}
	
	public byte[] readBytes(int length) throws IOException
	{
		byte[] byteArray = new byte[length];
		
		for (int i = 0;i < length;i++)
			byteArray[i] = readByte();
		
		return byteArray;
	}
	
	public int readSID() throws IOException
	{
		return readUnsignedShort();
	}
	
	
}
