/*
 * Adapts a forward-only InputStream to the CffInputStream reader API by stacking a DataInputStream
 * on a BufferedInputStream and counting consumed bytes in position. Typed readers such as
 * readShort or readUnsignedInt advance that count, so getFilePointer gives the offset from the
 * stream start. seek goes back to the mark set in the constructor and reads forward pos bytes.
 * Every seek, even one byte back, therefore costs time linear in its target, and the buffer can
 * grow to hold everything read since construction.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class InputStreamSource extends CffInputStream {
	long position ;
	DataInputStream dataStream ;
	BufferedInputStream bufferedStream ;
	
	public final double readDouble() throws IOException {
		double value = dataStream.readDouble();
		position += 8;
		return value;
	}

	public final void readFully(byte b[], int off, int len) throws IOException {
		dataStream.readFully(b, off, len);
		position += len;
	}

	/**
	 * Answers from length(), which is available(); an IOException is printed and reported as
	 * false.
	 */
	public boolean hasRemaining(){
		try {
			if(this.length() > 0)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Ends a line at \n, \r or \r\n and drops the terminator. After \r it reads one more byte, and
	 * if that byte is not \n it seeks back so the byte is read again. For input a, b, \r, c it
	 * returns "ab" and the next read gives c. It returns null only at end of input with nothing
	 * collected, and each byte becomes one char.
	 */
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

	public void setFilePointer(long pos) throws IOException{
		seek(pos);
	}
	
	public final int readUnsignedByte() throws IOException {
		int value = dataStream.readUnsignedByte();
		position++;
		return value;
	}

	public byte[] readBytes(int lengt) throws IOException{
		byte[] inString = new byte[lengt];
		for(int i = 0;i<lengt;i++)
			inString[i] = readByte();
		return inString;
	}
	
	public final char readChar() throws IOException {
		char value = dataStream.readChar();
		position += 2;
		return value;
	}
	/**
	 * Reads cols bytes as one big-endian unsigned number: bytes 0x01 0x02 with cols 2 give 258. A
	 * cols of 0 reads nothing and returns 0. With four bytes and a first byte above 0x7F, the int
	 * turns negative.
	 */
	public int readOffset(int cols) throws IOException {
		int v = 0;
		for(int i =0 ; i < cols; i++){
			v = (v << 8 | readUnsignedByte());
		}
		return v;
	}
	
	/**
	 * If the first byte is 31 or below, it is skipped; because readByte is signed, this includes
	 * any byte at 0x80 or above. Bytes above 31 are then gathered until one at or below 31
	 * appears, and that byte is consumed. For example, bytes 0x00 'A' 'B' 0x00 yield "AB". End of
	 * input inside the loop returns what was gathered.
	 */
	public String readString() throws IOException {
		int c = -1;
		StringBuffer s = new StringBuffer();
		c = readByte();
		if(c <= 31){
			c = readByte();
		}
		while(c > 31){
			s.append((char)c);
			try{
					c = readByte();
			}
			catch(EOFException eof){
				return s.toString();
			}
		}
		return s.toString();
	}
	public int[] readUnsignedBytes(int lengt) throws IOException{
		int[] inString = new int[lengt];
		for(int i = 0;i < lengt;i++){
			inString[i] = read() & 0xff;
		}
		return inString;
	}
	
	public long getFilePointer() throws IOException {
		return position;
	}
	
	public int read(byte b[]) throws IOException {
		int temp = 0 ;
		temp = dataStream.read(b);
		position += temp ;
		return temp ;
	}

	public final float readFloat() throws IOException {
		float value = dataStream.readFloat();
		position += 4;
		return value;
	}

	public int read() throws IOException {
		position += 1;
		return dataStream.read() ;
	}
	
	public final long readLong() throws IOException {
		long value = dataStream.readLong();
		position += 8;
		return value;
	}

	public final String readUTF() throws IOException {
		return dataStream.readUTF();
	}

	public void close() throws IOException {
		dataStream.close();
	}

	public int readSID() throws IOException{
		return readUnsignedShort();
	}
	
	public final void readFully(byte b[]) throws IOException {
		dataStream.readFully(b);
		position += b.length ;
	}
	
	public int read(byte b[], int off, int len) throws IOException {
		int readBytes = 0;
		readBytes = dataStream.read(b, off, len);
		position += readBytes ;
		return readBytes ;
	}
	
	public final short readShort() throws IOException {
		short value = dataStream.readShort();
		position += 2;
		return value;
	}
	
	public int readCard16() throws IOException{
		return readUnsignedShort();
	}
	
	public final int readUnsignedShort() throws IOException{
		int value = dataStream.readUnsignedShort();
		position += 2;
		return value;
	}
	
	public long length() throws IOException{
		return dataStream.available();
	}
	
	/**
	 * Joins four read() calls big-endian in a long, so bytes 0x00 0x01 0x00 0x02 give 65538 and
	 * values of 2^31 and above stay positive.
	 */
	public long readUnsignedInt() throws IOException {
		long byte1 = read();
		long byte2 = read();
		long byte3 = read();
		long byte4 = read();
		long val = ((byte1 << 24) | (byte2 << 16) | (byte3 << 8) | byte4);
		return (val & 0xffffffffL);
	}
	
	public int skipBytes(int n) throws IOException{
		int skipped = dataStream.skipBytes(n);
		position += skipped;
		return skipped;
	}
	
	public final int readInt() throws IOException{
		int value = dataStream.readInt();
		position += 4;
		return value;
	}
	
	public boolean readBoolean() throws IOException{
		boolean value = dataStream.readBoolean();
		position++;
		return value;
	}
	
	public byte readByte() throws IOException{
		byte value = dataStream.readByte();
		position++;
		return value;
	}
	
	/**
	 * The mark must be set before any read so that seek can reset to offset 0; its limit lets the
	 * buffer keep every byte read.
	 */
	public InputStreamSource(InputStream inputstream) throws IOException {
		bufferedStream = new BufferedInputStream(inputstream) ;
		dataStream = new DataInputStream(bufferedStream) ;
		position = 0L ;
		bufferedStream.mark(Integer.MAX_VALUE);
	}
	
	/**
	 * reset returns to the constructor's mark, then position is rebuilt one byte at a time up to
	 * pos.
	 */
	public void seek(long pos) throws IOException {
		bufferedStream.reset() ;
		position = 0L ;
		for (int i = 0; i < pos; i++) {
			this.dataStream.read() ;
			position++ ;
		}
	}
	private String readLineFrom(InputStreamSource fontsource) throws IOException {
		StringBuffer input = new StringBuffer();
	    int c = -1;
	    boolean eol = false;

	    while (!eol) {
		switch (c = fontsource.read()) {
		case -1:
		case '\n':
		    eol = true;
		    break;
		case '\r':
		    eol = true;
		    long cur = getFilePointer();
		    if ((fontsource.read()) != '\n') {
			fontsource.seek(cur);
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
	public int readOffSize() throws IOException {
		return this.readUnsignedByte();
	}
	
	public int readCard8() throws IOException {
		return this.readUnsignedByte();
	}
}
