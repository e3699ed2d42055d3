/*
 * Wraps an InputStream so that font parsers can use it through RandomAccessStream, counting the
 * bytes consumed in position because the stream has no offset of its own. The buffer is marked at
 * construction with no practical limit. This lets seek reset to the start and read forward to any
 * offset, including one behind the current position. Typed reads go through a DataInputStream over
 * that buffer, which reads big-endian, and each adds the size it consumed to position. Because the
 * mark never expires, everything read stays buffered, and each seek costs time in proportion to
 * its target offset.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class StreamFontReader extends RandomAccessStream
{
	DataInputStream dataIn;
	BufferedInputStream bufferedIn;
	/**
	 * Bytes consumed since the mark; getFilePointer returns it, and seek rebuilds it by counting.
	 */
	long position;
	
	public StreamFontReader(InputStream stream) throws IOException {
		bufferedIn = new BufferedInputStream(stream);
		dataIn = new DataInputStream(bufferedIn);
		position=0;
		// Without this mark, the reset in seek would fail; Integer.MAX_VALUE keeps the mark valid
		// however far reading goes.
		bufferedIn.mark(Integer.MAX_VALUE);
	}

	/********** RandomAccessStream Methods Definition*********/

	public void setFilePointer(long pos) throws IOException {
		seek(pos);
	}

	public void seek(long pos) throws IOException {
		// Example: seek(10) from position 50 resets to the start, then ten single-byte reads leave
		// position at 10.
		bufferedIn.reset();
		position = 0;
		int i;
		for (i = 0; i < pos; i++) {
			dataIn.read();
			position++;
		}
	}

	public boolean readBoolean() throws IOException {
		boolean value = dataIn.readBoolean();
		position++;
		return value;
	}

	public byte readByte() throws IOException {
		byte value = dataIn.readByte();
		position++;
		return value;
	}

	public final int readUnsignedByte() throws IOException {
		int value = dataIn.readUnsignedByte();
		position++;
		return value;
	}

	public final short readShort() throws IOException {
		short value = dataIn.readShort();
		position += 2;
		return value;
	}

	public final int readUnsignedShort() throws IOException {
		int value = dataIn.readUnsignedShort();
		position += 2;
		return value;
	}

	public final char readChar() throws IOException {
		char value = dataIn.readChar();
		position += 2;
		return value;
	}

	public final int readInt() throws IOException {
		int value = dataIn.readInt();
		position += 4;
		return value;
	}

	public final long readLong() throws IOException {
		long value = dataIn.readLong();
		position += 8;
		return value;
	}

	public final float readFloat() throws IOException {
		float value = dataIn.readFloat();
		position += 4;
		return value;
	}

	public final double readDouble() throws IOException {
		double value = dataIn.readDouble();
		position += 8;
		return value;
	}

	public int read() throws IOException {
		// Advances even when the read returns -1 at the end of the stream.
		++position;
		return dataIn.read();
	}

	public int read(byte[] b) throws IOException {
		int ret = 0;
		ret = dataIn.read(b);
		position += ret;
		return ret;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int ret = 0;
		ret = dataIn.read(b, off, len);
		position += ret;
		return ret;
	}

	public final void readFully(byte[] b) throws IOException {
		dataIn.readFully(b);
		position += b.length;
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		dataIn.readFully(b, off, len);
		position += len;
	}

	public int skipBytes(int n) throws IOException {
		int skipped = dataIn.skipBytes(n);
		position += skipped;
		return skipped;
	}

	public final String readUTF() throws IOException {
		return dataIn.readUTF();
	}

	public long getFilePointer() throws IOException {
		return position;
	}

	public void close() throws IOException {
		dataIn.close();
	}

	public long length() throws IOException {
		// available() counts the bytes readable from here without blocking, so the value shrinks
		// as reading goes on and can fall below what truly remains.
		return (long) dataIn.available();
	}	

	@Override
	public boolean hasRemaining() {
			try {
				if (length() > 0)
					return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}
	
	public byte[] readBytes(int length) throws IOException {
		byte[] bytes = new byte[length];
		for(int i = 0; i < length; i++) { bytes[i] = readByte(); }
		return bytes;
	}
	
	public int[] readUnsignedBytes(int length) throws IOException {
		int[] bytes = new int[length];
		for(int i = 0; i < length; i++) { bytes[i] = (read() & 0xff); }
		return bytes;
	}
	
	public long readUnsignedInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		// Example: bytes 00 00 01 00 give 256; the mask keeps values with the top bit set
		// positive.
		return (ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4) & 0xffffffffL;
	}
	
	/**
	 * Same rule as the byte-array reader: one leading byte of 31 or less is skipped, and the
	 * string stops at the first byte of 31 or less, or 0x80 or more. EOFException inside the loop
	 * ends the string, but it propagates if the stream ends on either of the first two reads.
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
		for(int i = 0, offsize = offSize; i < offsize; i++) {
			offset = offset << 8 | readUnsignedByte();
		}
		return offset;
	}

	@Override
	public int readOffSize() throws IOException{
		return readUnsignedByte();
	}

	// Reads a line from the given reader; the rewind position is taken from this reader.
	private String readLineFrom(StreamFontReader file) throws IOException {
	    // Same line rules as readLine, but bytes come from file while the rewind point after \r
	    // comes from this reader's position.
	    StringBuffer input = new StringBuffer();
		   int c = -1;
		   boolean eol = false;

		   while (!eol) {
			   switch (c = file.read()) {
			   case -1:
			   case '\n':
				   eol = true;
				   break;
			   case '\r':
				   eol = true;
				   long cur = getFilePointer();
				   if ((file.read()) != '\n') {
					   file.seek(cur);
				   }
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

	/**
	 * Lines end at \n, \r or \r\n, and the result is null only at the end of the stream with
	 * nothing collected. For example, "a\rb" yields "a", then "b", because the byte read ahead
	 * after \r is given back through seek, which re-reads the stream from the mark.
	 */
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
           if ((read()) != '\n') {
               seek(cur);
           }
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
}
