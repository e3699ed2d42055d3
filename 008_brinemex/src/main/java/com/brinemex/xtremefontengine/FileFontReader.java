package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**This class is used to read data from font files.  
 */
class FileFontReader extends CffDataInput {
	
    /**
     * Byte offset from the start of the stream, kept by hand because DataInputStream does not
     * track it; seek, skipBytes and every read except readUTF update it.
     */
    long position;
    DataInputStream dataInput;
    BufferedInputStream bufferedInput;
	 public final int readUnsignedShort() throws IOException {
	        int value = dataInput.readUnsignedShort();
	        position += 2;
	        return value;
	    }
	 /**
	  * Builds a big-endian unsigned value from offSize bytes, for example bytes 0x01 0x02 give
	  * 258; offSize of 0 returns 0 and 4 can overflow into a negative int.
	  */
	 public int readOffset(int offSize) throws IOException {
			int value = 0;
			for (int i = 0; i < offSize; i++) {
				value = (value << 8 | readUnsignedByte());
			}
			return value;
		}
	 public int read(byte[] b) throws IOException {
	        int count = 0;
	        count = dataInput.read(b);
	        // A count of -1 at end of stream lowers position by one.
	        position += count;
	        return count;
	    }
	 public int readOffSize() throws IOException {
			return readUnsignedByte();
		}
	 public final void readFully(byte[] b) throws IOException {
	        dataInput.readFully(b);
	        position += b.length;
	    }
	 public final void readFully(byte[] b,int off,int len) throws IOException {
	        // Like readFully(byte[]), this overload advances position.
	        dataInput.readFully(b,off, len);
	        position += len;
	    }
	 public final double readDouble() throws IOException {
	        double value = dataInput.readDouble();
	        position += 8;
	        return value;
	    }
	 public final long readLong() throws IOException {
	        long value = dataInput.readLong();
	        position += 8;
	        return value;
	    }
	 public int skipBytes(int n) throws IOException {
	        int skipped = dataInput.skipBytes(n);
	        position += skipped;
	        return skipped;
	    }
	 public final String readLine() throws IOException {
			StringBuffer line = new StringBuffer();
			int ch = -1;
			boolean done = false;
			while (!done) {
				switch (ch = read()) {
					case -1:
					case '\n':
						done = true;
						break;
					case '\r': {
						done = true;
						// After a bare carriage return the next byte is peeked; if it is not a
						// line feed the reader seeks back so that byte is read again.
						long pointer = getFilePointer();
						if (read() != '\n') {
							// Seeking replays the stream from the mark, so this costs time
							// proportional to the offset.
							seek(pointer);
						}
						break;
					}
					default:
						line.append((char) ch);
						break;
				}
			}
			// Null is returned only when the stream ended before any character was read; an empty
			// line returns an empty string.
			if ((ch == -1) && (line.length() == 0))
				return null;
			return line.toString();
		}
	 public int[] readUnsignedBytes(int length) throws IOException {
			int[] result = new int[length];
			for (int i = 0; i < length; i++)
				result[i] = read() & 0x00FF;
			return result;
		}
	 public final short readShort() throws IOException {
	        short value = dataInput.readShort();
	        position += 2;
	        return value;
	    }
	 public int read(byte[] b, int off, int len) throws IOException {
	        int count = 0;
	        count = dataInput.read(b, off, len);
	        position += count;
	        return count;
	    }
    /**This constructor opens a specified font file for reading data.
     * @param is input stream from which to read from.
     * @throws IOException if an input or output exception occurred. 
     */
    public FileFontReader(InputStream is) throws IOException {
    	bufferedInput = new BufferedInputStream(is);
        dataInput = new DataInputStream(bufferedInput);
        position = 0L;
        // The mark limit is the largest possible, so seek can always reset to the start.
        bufferedInput.mark(Integer.MAX_VALUE);
	}
    /**Reads an unsigned byte at the current position
     * from the font file and returns it.
     * @return an unsigned byte read from the file.
     * @throws IOException if an input or output exception occurred.
     */
    
    public final int readUnsignedByte() throws IOException {
        int value = dataInput.readUnsignedByte();
        position++;
        return value;
    }
    /**Sets the file pointer at the specified location
     * @param newPosition offset from the beginning of the file
     * @throws IOException if an input or output exception occurred.
     */
    
    public void setFilePointer(long newPosition) throws IOException {
        seek(newPosition);
    }
    /**Reads an Integer at the current position
     * from the font file and returns it.
     * @return an Integer read from the file.
     * @throws IOException if an input or output exception occurred.
     */
    
    public final int readInt() throws IOException {
        int value = dataInput.readInt();
        position += 4;
        return value;
    }
    /**Reads a signed byte at the current position
     * from the font file and returns it.
     * @return a signed byte read from the file
     * @throws IOException if an input or output exception occurred.
     */
    public byte readByte() throws IOException {
        byte value = dataInput.readByte();
        position++;
        return value;
    }
    public String readString() throws IOException {
		int value = -1;
		StringBuffer buffer = new StringBuffer();
		
		// A first byte of 31 or less is skipped as a leading control or length byte; readByte is
		// signed, so bytes of 128 and up also count as 31 or less and end the string.
		if ((value = readByte()) <= 31)
			value = readByte();
		while (value > 31) {
			buffer.append((char) value);
			try {
				value = readByte();
			} catch (EOFException e) {
				return buffer.toString();
			}
		}
		return buffer.toString();
	}
    /**Reads a boolean value at the current position
     * from the font file and returns it.
     * @return a boolean value read from the file.
     * @throws IOException if an input or output exception occurred.
     */
    public boolean readBoolean() throws IOException  {
        boolean value = dataInput.readBoolean();
        position++;
        return value;
    }
    /**Reads a Character at the current position
     * from the font file and returns it.
     * @return a character read from the file.
     * @throws IOException if an input or output exception occurred.
     */
    public final char readChar() throws IOException {
        char value = dataInput.readChar();
        position += 2;
        return value;
    }
    /**Reads the next byte of data at the current position from the input stream. 
     * The value byte is returned as an <code>int</code> in the range <code>0</code> 
     * to <code>255</code>. If no byte is available because the end of the stream 
     * has been reached, the value <code>-1</code> is returned.
     * The file pointer is advanced by one.
     * @return the next byte of data, or <code>-1</code> if the end of the
     *             stream is reached.
     * @throws IOException  if an I/O error occurs.
     */
    public int read() throws IOException {
        // Incremented before reading, so position also moves on a -1 end-of-stream result.
        position++;
        return dataInput.read();
    }
    /**Reads the next line of text from the given reader. 
     * This method successively reads bytes until it reaches the 
     * end of the line.  
     * @return  a <code>String</code> object containing the line read, or
     * <code>null</code> at the end of the stream.
     * @throws IOException  if an I/O error occurs.
     */
    private String readLineFrom(FileFontReader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int ch = -1;
        boolean done = false;
        while (!done) {
            switch (ch = reader.read()) {
                case -1:
                case '\n':
                    done = true;
                    break;
                case '\r':
                    done = true;
                    // Uses this reader's pointer, not the passed reader's, when saving the place
                    // to seek back to.
                    long filePointer = getFilePointer();
                    if (reader.read() != '\n') {
                        reader.seek(filePointer);
                    }
                    break;
                default:
                    buffer.append((char) ch);
                    break;
            }
        }

        if ((ch == -1) && (buffer.length() == 0)) {
            return null;
        }
        return buffer.toString();
    }

    public final float readFloat() throws IOException {
        float value = dataInput.readFloat();
        position += 4;
        return value;
    }
    public int readCard8() throws IOException {
		return readUnsignedByte();
	}
    public byte[] readBytes(int length) throws IOException {
		byte[] result = new byte[length];
        for (int i = 0; i < length; i++)
			result[i] = readByte();
		return result;
	}
    public int readCard16() throws IOException {
		return readUnsignedShort();
	}
    /** Reads a 4-byte unsigned integer from the font file at the current position 
     * and returns it. This number is returned as a long.
     * @return a long value in the range 0 through 4294967295.
     * @throws IOException if an I/O error occurs.
     */
    public long readUnsignedInt() throws IOException {
        int b0 = read();
        int b1 = read();
        int b2 = read();
        int b3 = read();
        // Each byte is 0 to 255, and the final mask to 32 bits undoes sign extension, for example
        // bytes FF FF FF FF give 4294967295; an end-of-stream -1 turns the whole result into
        // 4294967295.
        return ((b0 << 24) | (b1 << 16) | (b2 << 8) | (b3 ))& 0x0FFFFFFFFL;
    }
    /**Returns <code>true</code> if there are unread bytes in the font file
     * else returns <code>false</code>
     * @return  <code>true</code> if there are unread bytes in the file.
     */
    public boolean hasRemaining() {
        try {
            // Checks whether any bytes are still available from the current position.
            if (length() > 0)
                return true;
        } catch (IOException e) {
            // An I/O error is printed and treated as no bytes remaining.
            e.printStackTrace();
        }
        return false;
    }
    public final String readUTF() throws IOException {
        return dataInput.readUTF();
    }
   
    /**Closes the font file.
     * @throws IOException  if an I/O error occurs.
     */
    public void close() throws IOException {
        dataInput.close();
    }
    public int readSID() throws IOException {
		return readUnsignedShort();
	}
    /**Returns the number of bytes that can still be read without blocking.
     * @return   the number of bytes available from the underlying stream.
     * @throws  IOException  if an I/O error occurs.
     */
    
    public long length() throws IOException {
        // Returns available bytes from the current point, which need not be the whole stream size.
        return dataInput.available();
    }
    /**Sets the file-pointer offset, measured from 
     * the beginning of the file,
     * at which the next read occurs. 
     * The stream is reset to its start and read forward up to the offset.
     * @param      pos    the offset position, measured in bytes 
     *                    from the beginning of the file, 
     *                    at which to set the file pointer.
     * @throws     IOException  if an I/O error occurs.
     */
    public void seek(long pos) throws IOException {
        // Always rewinds to the mark and reads forward byte by byte, so seeking backwards or
        // forwards both cost the target offset in reads.
        this.bufferedInput.reset();
        position = 0L;
        for (int i = 0; i < pos; i++) {
            dataInput.read();
            position++;
        }
    }

    public long getFilePointer() throws IOException {
        return position;
    }

}
