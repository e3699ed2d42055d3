/*
 * Gives the RandomAccessStream interface random access to font data held entirely in a byte array,
 * through a single cursor, position, that every read advances and seek sets directly. Multi-byte
 * values are put together big-endian from successive single-byte reads, while readLong goes
 * through readFully and so raises EOFException on short data. The card, SID and offset readers are
 * thin wrappers over the unsigned byte and short reads. Text helpers build strings one byte at a
 * time, and close drops the array, after which length and hasRemaining throw NullPointerException.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

class ByteArrayFontReader extends RandomAccessStream
{
	/**
	 * Held by reference exactly as passed to the constructor.
	 */
	byte data[];
	/**
	 * Index of the next byte to read; it is cast to int for indexing, so only offsets below 2^31
	 * can be reached.
	 */
	long position;
	/**
	 * Reused by every readLong call instead of allocating eight bytes each time.
	 */
	private byte[] scratch = new byte[8];
	
	public ByteArrayFontReader(byte[] bytes) {
		data = bytes;
		position = 0;
	}
	
	/********** RandomAccessStream Methods Definition*********/
	
	public void setFilePointer(long pos) throws IOException
	{
		seek(pos);
	}
	
	/**
	 * Always reads from offset 0, whatever the current position, and leaves position at b.length.
	 */
	public void readFully(byte[] b) throws IOException {
        seek(0);
        readFully(b, 0, b.length);
    }
	
	/**
	 * Keeps calling read until len bytes are copied, and throws EOFException if the data ends
	 * first; with len 0, one read of zero bytes ends the loop.
	 */
	public void readFully(byte[] b, int off, int len) throws IOException {
		int n = 0;
        do {
            int count = read(b, off + n, len - n);
            if (count < 0)
                throw new EOFException();
            n += count;
        } while (n < len);
	}
	
	public int read(byte []b) throws IOException {
		int nRead=0;
		try
		{
		for (int i=0;i<b.length;i++)
		{
			nRead = 1;
			b[i] = data[(int)position++];
		}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{}
		return nRead;
	}
	
	public int read() throws IOException 
    {
		int ret = 0;
		try
		{
			// Masking maps the signed byte to 0..255, so -1 can only mean end of data; for example
			// 0xF0 gives 240, not -16.
			ret = data[(int)position++] & 0xFF;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ret = -1;
		}
		return ret;
    }
	 
	/**
	 * Copies up to len bytes and returns a partial count if the data runs out, or -1 if not one
	 * byte was copied; for example, 3 bytes left and len 5 gives 3.
	 */
	public final int read ( byte[] b, int off, int len ) throws IOException
	{
		int nRead=0;
		try
		{
		for (int i=0;i<len;i++)
		{
			b[off+i] = data[(int)position++];
			nRead++;
		}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return nRead == 0 ? -1 : nRead;
		}
		return nRead;
	}
	
	public void seek(long pos) throws IOException 
	{
		position=pos;
	}
	
	public long getFilePointer() throws IOException 
	{
		return position;
	}
	
	public void close() throws IOException 
	{
		data=null;
	}

	public long length() throws IOException 
	{ 
		return data.length; 
	}
	
	public byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}
	   
	public final int readUnsignedByte() throws IOException {
		return read();
	}

	public final short readShort() throws IOException {
		int ch1 = read();
		int ch2 = read();
        // Example: bytes 0xFF 0xFE give (255<<8)+254 = 65534, which the cast turns into -2.
        return (short)((ch1 << 8) + (ch2 << 0));
	}
		
	public final int readUnsignedShort() throws IOException {
		int ch1 = read();
		int ch2 = read();
        return (ch1 << 8) + (ch2 << 0);
	}
	
	public final char readChar() throws IOException {
		int ch1 = read();
		int ch2 = read();
		return (char)((ch1 << 8) + (ch2 << 0));
	}	
		
	public final int readInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}
	
	public final long readLong() throws IOException {
		readFully(scratch, 0, 8);
		// scratch[0] needs no mask because its sign-extension bits are shifted out of the 64-bit
		// value; for example, six zero bytes followed by 0x01 0x02 give 258.
		return (((long)scratch[0] << 56) +
			    ((long)(scratch[1] & 255) << 48) +
			    ((long)(scratch[2] & 255) << 40) +
			    ((long)(scratch[3] & 255) << 32) +
			    ((long)(scratch[4] & 255) << 24) +
			    ((scratch[5] & 255) << 16) +
			    ((scratch[6] & 255) <<  8) +
			    ((scratch[7] & 255) <<  0));
	}
	
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	
	/**
	 * True while position still indexes a byte of data.
	 */
	@Override
	public boolean hasRemaining() {
		if (position < data.length)
			return true;
		else
		return false;
	}
	
	public long readUnsignedInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		int res = (ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4);
		// Widening to long with the mask keeps the top bit unsigned: bytes FF FF FF FF form the
		// int -1, which becomes 4294967295.
		return res & 0xffffffffl;
	}
	
	@Override
	public int readOffSize() throws IOException{
		return readUnsignedByte();
	}
	
	public boolean readBoolean() throws IOException {
		int ch = this.read();
		if (ch != 0) 
			return true; 
		else 
			return false;
	}
	
	/**
	 * A first byte of 31 or less is skipped once, then bytes above 31 are appended until one is
	 * not. readByte is signed, so any byte of 0x80 or more also stops the string, and so does
	 * read's -1 at the end. Example: 05 'A' 'B' 00 gives "AB" and consumes the 00.
	 */
	@Override
	public String readString() throws IOException { 
		StringBuffer sb = new StringBuffer();
		int i = -1;
		if((i = readByte()) <= 31) i = readByte();
		for(; i > 31;) {				
			sb.append((char)i); 
			try{ i = readByte(); }catch(EOFException e) { break; }
		}
		return sb.toString();
	}
	
	// Unmasks the string from its end, alternating between two XOR keys.
	public static String decode(String str)
	{
		// XOR undoes itself, so running the same key pattern again restores the input, and the
		// length never changes. Keys are paired from the last index: in a 4-char string, indexes 3
		// and 1 use the first key and indexes 2 and 0 the second.
		int key = 4 << 3;
		char[] chars=new char[str.length()];
		int i=chars.length-1;
		for (;i>=0;)
		{
			chars[i]=(char) (str.charAt(i)^key);
			if (--i<0) break;
			chars[i]=(char) (str.charAt(i)^((4 << 4)^(1 << 1)));
			i--;
		}
		return new String(chars);
	}	
	
	@Override
	public int readCard8() throws IOException{
		return readUnsignedByte();
	}
	
	@Override
	public int readCard16() throws IOException{
		return readUnsignedShort();
	}
	
	@Override
	public int readSID() throws IOException{
		return readUnsignedShort();
	}
	
	@Override
	public int readOffset(int offSize) throws IOException{
		int offset = 0;
		// Builds a big-endian value from offSize bytes: offSize 3 with bytes 01 02 03 gives
		// 0x010203 = 66051, and offSize 0 gives 0.
		for(int i = 0, offsize = offSize; i < offsize; i++) {
			offset = offset << 8 | readUnsignedByte();
		}
		return offset;
	}	
	
	@Override
	public final String readLine() throws IOException {
	    StringBuffer input = new StringBuffer();
	   int c = -1;
	   boolean eol = false;

	   while (!eol) {
	       switch (c = read()) {
	       case -1:
	       case '\n':
	           eol = true;
	           break;
	       case '\r':
	           eol = true;
	           long cur = getFilePointer();
			try {
				if ((read()) != '\n') {
				    seek(cur);
				}
			} catch (ArrayIndexOutOfBoundsException e) {}
	           break;
	       default:
	           input.append((char)c);
	           break;
	       }
	   }

	   if ((c == -1) && (input.length() == 0)) {
	       return null;
	   }
	   return input.toString();
	}	
	
	public String getString() throws IOException {
		// Converts the whole array, ignoring position, using the charset named by decode's result;
		// a name the runtime does not know fails with UnsupportedEncodingException.
		return (new String(data, decode(FontFactory.decodeChars("")))); 
	}
	
	public byte[] readBytes(int length) throws IOException {
		byte[] bytes = new byte[length];
		for(int i = 0; i < length; i++) { bytes[i] = readByte(); }
		return bytes;
	}
	
	public int[] readUnsignedBytes(int length) throws IOException {
		int[] bytes = new int[length];
		for(int i = 0; i < length; i++) { bytes[i] = (readByte() & 0xff); }
		return bytes;
	}

	@Override
	public int skipBytes(int n) throws IOException {
		// Clamps at the end: with length 10, position 8 and n 5, it returns 2 and leaves position
		// at 10.
		if(position+n>data.length)
		{
			int skipped = (int) (data.length-position);
			position=data.length;
			return skipped;
		} 
		else {
			position+=n;
			return n;
		}
	}

}
