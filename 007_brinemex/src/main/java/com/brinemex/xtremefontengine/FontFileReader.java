/*
 * Reads font data from a file by wrapping a RandomAccessFile opened in the caller's mode and
 * forwarding almost every read, write, seek and length call to it, all sharing one file pointer.
 * On top of that it supplies the RandomAccessReader primitives a font parser needs: unsigned
 * cards, SIDs, variable-width offsets, unsigned 32-bit ints, byte runs and strings. Each is read
 * big-endian from the current position and advances it. Because every read starts at the shared
 * pointer, the order of seek and read calls decides what gets parsed.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class FontFileReader extends RandomAccessReader {

	RandomAccessFile file;
	/**
	 * Path reported by getAbsoluteFilePath. The File constructor stores the absolute path, but the
	 * String constructor then overwrites it with the name as given, which may be relative.
	 */
	String absolutePath;

	public FontFileReader(File f, String mode) throws FileNotFoundException {
		absolutePath = f.getAbsolutePath();
		file = new RandomAccessFile(f, mode);
	}

	public FontFileReader(String filename, String mode)
			throws FileNotFoundException {
		this(new File(filename), mode);
		absolutePath = filename;
	}

	public String getAbsoluteFilePath() {
		return absolutePath;
	}

	public final int readUnsignedShort() throws IOException {
		return file.readUnsignedShort();
	}

	public final short readShort() throws IOException {
		return file.readShort();
	}

	public int read() throws IOException {
		return file.read();
	}

	public long length() throws IOException {
		return file.length();
	}

	public final FileDescriptor getFD() throws IOException {
		return file.getFD();
	}

	public final FileChannel getChannel() {
		return file.getChannel();
	}

	public int read(byte[] arg0) throws IOException {
		return file.read(arg0);
	}

	public int read(byte[] arg0, int arg1, int arg2) throws IOException {
		return file.read(arg0, arg1, arg2);
	}

	private void discardBytes(byte[] buf, int off, int len)
			throws IOException {
		file.write(buf, off, len);
	}

	public long getFilePointer() throws IOException {
		return file.getFilePointer();
	}

	public void seek(long arg0) throws IOException {
		file.seek(arg0);
	}

	public void setLength(long arg0) throws IOException {
		file.setLength(arg0);
	}

	public void close() throws IOException {
		file.close();
	}

	public int skipBytes(int arg0) throws IOException {
		return file.skipBytes(arg0);
	}

	public void write(byte[] b) throws IOException {
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	public void write(int b) throws IOException {
		file.write(b);
	}

	public final void writeBytes(String s) throws IOException {
		file.writeBytes(s);
	}

	public final void writeBoolean(boolean v) throws IOException {
		file.writeBoolean(v);
	}

	public final void writeByte(int v) throws IOException {
		file.writeByte(v);
	}

	public final void writeChar(int v) throws IOException {
		file.writeChar(v);
	}

	public final void writeChars(String s) throws IOException {
		file.writeChars(s);
	}

	public final void writeInt(int v) throws IOException {
		file.writeInt(v);
	}

	public final void writeLong(long v) throws IOException {
		file.writeLong(v);
	}

	public final void writeShort(int v) throws IOException {
		file.writeShort(v);
	}

	public final char readChar() throws IOException {
		return file.readChar();
	}

	public final double readDouble() throws IOException {
		return file.readDouble();
	}

	public final float readFloat() throws IOException {
		return file.readFloat();
	}

	public final void readFully(byte[] b) throws IOException {
	    // Rewinds to offset 0 first, so this overload fills b from the start of the file whatever
	    // the current position. The three-argument overload reads from the current position
	    // instead.
	    file.seek(0);
		file.readFully(b);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		file.readFully(b, off, len);
	}

	public final int readInt() throws IOException {
		return file.readInt();
	}

	public final String readLine() throws IOException {
		return file.readLine();
	}

	public final long readLong() throws IOException {
		return file.readLong();
	}

	public final void writeUTF(String str) throws IOException {
		file.writeUTF(str);
	}

	public final void writeDouble(double v) throws IOException {
		file.writeDouble(v);
	}

	public final void writeFloat(float v) throws IOException {
		file.writeFloat(v);
	}

	public final String readUTF() throws IOException {
		return file.readUTF();
	}

	public boolean readBoolean() throws IOException {
		return file.readBoolean();
	}

	public byte readByte() throws IOException {
		return file.readByte();
	}

	public final int readUnsignedByte() throws IOException {
		return file.readUnsignedByte();
	}
	
	/**
	 * True while the pointer is before the end; at pointer equal to length it returns false, so a
	 * loop on it stops at end of file.
	 */
	public boolean hasRemaining() throws IOException{
		if((getFilePointer()< length()) ) {
			return true;
		}
		return false;
		
	}

	@Override
	public int readCard8() throws IOException {
		return ((int) readUnsignedByte());
	}

	/**
	 * Big-endian unsigned 16-bit value in 0..65535, read the same way as readSID.
	 */
	@Override
	public int readCard16() throws IOException {
		return ((int) readUnsignedShort());
	}

	/**
	 * Offset sizes are read as one unsigned byte in 0..255, exactly like readCard8.
	 */
	@Override
	public int readOffSize() throws IOException {
		return (readUnsignedByte());
	}

	@Override
	public void setFilePointer(long pos) throws IOException {
		seek(pos);
	}

	/**
	 * Each value is masked to 0..255, so a byte 0xF0 comes back as 240 rather than -16.
	 */
	@Override
	public int[] readUnsignedBytes(int len) throws IOException {
		int uBytes[] = new int[len];
		for (int i = 0; i < len; i++) {
			uBytes[i] = read() & 0xff;
		}
		return uBytes;
	}


	@Override
	public long readUnsignedInt() throws IOException {
		int b1 = read();
		int b2 = read();
		int b3 = read();
		int b4 = read();
		// Assembles four bytes big-endian, then masks to 32 bits to undo sign extension. Bytes FF
		// 00 00 01 form int -16777215, which the mask turns into 4278190081.
		return ((long) (((b1 << 24) | (b2 << 16) | (b3 << 8) | b4)) & 0xffffffffL);
	}

	@Override
	public byte[] readBytes(int len) throws IOException {
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = readByte();
		}
		return result;
	}

	/**
	 * Reads offSize bytes big-endian, shifting the running value left one byte per step. With
	 * offSize 3 and bytes 01 02 03 the result is 0x010203, or 66051; offSize 0 reads nothing and
	 * returns 0.
	 */
	@Override
	public int readOffset(int offSize) throws IOException {
		int tmpOff = 0;
		for (int i = 0; i < offSize; i++) {
			tmpOff = (tmpOff << 8) | readUnsignedByte();
		}
		return tmpOff;
	}

	@Override
	public int readSID() throws IOException {
		return readUnsignedShort();
	}

	/**
	 * Skips a first byte if it is below the space character, then appends bytes until one is below
	 * space or the file ends. Bytes are signed, so any byte 0x80 or above also ends the string.
	 * Bytes 00 41 42 0A give AB. Only reads inside the loop catch EOFException.
	 */
	public String readString() throws IOException {
		int ch = -1;
		StringBuffer str = new StringBuffer();
		if ((ch = readByte()) < ' ') ch = readByte();
		while (ch >= ' ') {
			str.append((char) ch);
			try {
				ch = readByte();
			} catch (EOFException e) {
				break;
			}
		}
		return str.toString();
	}

}
