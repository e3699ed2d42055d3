/*
 * Wraps an InputStream as a font input source: bytes pass through a BufferedInputStream into a
 * DataInputStream, and most read methods add the bytes they consume to a running position that
 * getFilePointer reports. The constructor marks the buffered stream at its start, which lets seek
 * rewind with reset and then read forward to any offset, earlier or later. Big-endian primitives
 * come from DataInputStream, while readUnsignedInt, readOffset and readString assemble values from
 * single bytes, and the card, offset-size and SID readers are aliases over unsigned reads.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class StreamFontInput extends FontFileStream
{
    DataInputStream dataStream;
    BufferedInputStream bufferedStream;
    long position;

    public int read() throws IOException {
        position++;
        return dataStream.read();
    }
    
    public int read(byte[] b) throws IOException {
        int count = 0;
        count = dataStream.read(b);
        position += count;
        return count;
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
        int count = 0;
        count = dataStream.read(b, off, len);
        position += count;
        return count;
    }
    
    public final void readFully(byte[] b, int off, int len)
            throws IOException {
        dataStream.readFully(b, off, len);
        position += len;
    }

    public final void readFully(byte[] b) throws IOException {
        dataStream.readFully(b);
        position += b.length;
    }

    public int skipBytes(int n) throws IOException {
        int skipped = dataStream.skipBytes(n);
        position += skipped;
        return skipped;
    }

    public boolean readBoolean() throws IOException {
        boolean value = dataStream.readBoolean();
        position++;
        return value;
    }

    public byte readByte() throws IOException {
        byte value = dataStream.readByte();
        position++;
        return value;
    }

    public final int readUnsignedByte() throws IOException {
        int value = dataStream.readUnsignedByte();
        position++;
        return value;
    }

    public final short readShort() throws IOException {
        short value = dataStream.readShort();
        position += 2;
        return value;
    }

    public final int readUnsignedShort() throws IOException {
        int value = dataStream.readUnsignedShort();
        position += 2;
        return value;
    }

    public final char readChar() throws IOException {
        char value = dataStream.readChar();
        position += 2;
        return value;
    }

    public final int readInt() throws IOException {
        int value = dataStream.readInt();
        position += 4;
        return value;
    }

    /**
     * Builds a big-endian unsigned 32-bit value from four read calls, which also advance position;
     * for the bytes 0x80 0x00 0x00 0x01 the result is 2147483649, where readInt would give a
     * negative number.
     */
    public long readUnsignedInt() throws IOException {        
        int ch1 = this.read();
        int ch2 = this.read();
        int ch3 = this.read();
        int ch4 = this.read();
        return (((long)ch1 << 24 | (long)ch2 << 16 | (long)ch3 << 8 | (long)ch4) & 0xffffffffL);
    }

    public final long readLong() throws IOException {
        long value = dataStream.readLong();
        position += 8;
        return value;
    }

    public final float readFloat() throws IOException {
        float value = dataStream.readFloat();
        position += 4;
        return value;
    }

    public final double readDouble() throws IOException {
        double value = dataStream.readDouble();
        position += 8;
        return value;
    }

    /**
     * Widens each byte to a char until a newline, a carriage return or end of stream. After a
     * carriage return it reads one more byte and seeks back unless that byte is a newline, so
     * "ab\r\ncd" and "ab\rcd" both yield "ab" and then "cd". Returns null only when the stream
     * ends before any byte of a line.
     */
    public final String readLine() throws IOException {
        StringBuffer buffer = new StringBuffer();
        int c = -1;
        boolean eol = false;

        l1: while (eol == false) {
            switch (c = read()) {
            case -1:
            case '\n':
                eol = true;
                break l1;
            case '\r':
                eol = true;
                long cur = getFilePointer();
                if ((read()) != '\n') {
                    seek(cur);
                }
                break l1;
            default:
                buffer.append((char) c);
                break;
            }
        }

        if ((c == -1) && (buffer.length() == 0)) {
            return null;
        }
        return buffer.toString();
    }

    public final String readUTF() throws IOException {
        return dataStream.readUTF();
    }

    /**
     * Reads through readByte one byte at a time, so position advances per byte and an EOFException
     * escapes, discarding the partial array.
     */
    public byte[] readBytes(int numBytes) throws IOException {

        byte[] bytes = new byte[numBytes];

        for (int i = 0; i < numBytes; i++)
            bytes[i] = readByte();

        return bytes;
    }


    public StreamFontInput(InputStream is) throws IOException {

        bufferedStream = new BufferedInputStream(is);
        dataStream = new DataInputStream(bufferedStream);
        position = 0;
        // A mark limit of Integer.MAX_VALUE keeps every byte read since construction in the
        // buffer, which seek needs in order to rewind with reset; memory use grows with the number
        // of bytes read.
        bufferedStream.mark(Integer.MAX_VALUE);
    }
    
    public int[] readUnsignedBytes(int numBytes) throws IOException {

        int[] bytes = new int[numBytes];

        for (int i = 0; i < numBytes; i++) {
            bytes[i] = read() & 0xff;
        }

        return bytes;
    }
    
    public int readCard8() throws IOException {
        return readUnsignedByte();
    }

    public int readCard16() throws IOException {
        return readUnsignedShort();
    }

    public int readOffSize() throws IOException {
        return readUnsignedByte();
    }

    /**
     * Combines offSize bytes big-endian: for offSize 3 and the bytes 0x01 0x02 0x03 the result is
     * 0x010203, that is 66051. An offSize of 0 returns 0, and past 4 the left shifts push the
     * earliest bytes out of the int.
     */
    public int readOffset(int offSize) throws IOException {

        int offset = 0x00000000;

        for (int i = 0; i < offSize; i++)
            offset = offset << 8 | readUnsignedByte();

        return offset;
    }

    public int readSID() throws IOException {
        return readUnsignedShort();
    }

    /**
     * Drops one leading byte of 31 or below, then collects bytes above 31 until a byte of 31 or
     * below or the end of stream. readByte is signed, so any byte of 0x80 or more is negative and
     * also ends the string. For 0x05 'A' 'B' 0x00 the result is "AB", with the 0x00 consumed. An
     * EOFException on the first read is not caught.
     */
    public String readString() throws IOException {

        int readByte = -1;
        StringBuffer buffer = new StringBuffer();
        readByte = readByte();
        if (readByte <= 31)
            readByte = readByte();
        while (readByte > 31) {
            buffer.append((char) readByte);
            try {
                readByte = readByte();
            } catch (EOFException e) {
                break;
            }
        }
        return buffer.toString();
    }

    public long getFilePointer() throws IOException {
        return position;
    }

    /**
     * Splits lines the same way as readLine but reads from inFile, while the offset for the seek
     * back comes from this stream's position.
     */
    private String readLineFrom(StreamFontInput inFile) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int c = -1;
        boolean eol = false;

        l1: while (eol == false) {
            switch (c = inFile.read()) {
            case -1:
            case '\n':
                eol = true;
                break l1;
            case '\r':
                eol = true;
                long cur = getFilePointer();
                if ((inFile.read()) != '\n') {
                    inFile.seek(cur);
                }
                break l1;
            default:
                buffer.append((char) c);
                break;
            }
        }

        if ((c == -1) && (buffer.length() == 0)) {
            return null;
        }
        return buffer.toString();
    }


    /**
     * available() counts the bytes readable without blocking from the current point, not the total
     * size, so the result shrinks as reading proceeds.
     */
    public long length() throws IOException {
        return dataStream.available();
    }

    // Rewinds to the marked start of the stream and reads forward to pos.
    public void seek(long pos) throws IOException {
        bufferedStream.reset();
        position = 0;
        // Reading forward byte by byte makes each seek cost grow with pos, whatever the current
        // position is.
        for (int i = 0; i < pos; i++) {
            dataStream.read();
            position++;
        }

    }

    public void setFilePointer(long offset) throws IOException {
        seek(offset);
    }

    /**
     * Closing the DataInputStream also closes the BufferedInputStream and the wrapped InputStream.
     */
    public void close() throws IOException {
        dataStream.close();
    }
    
    /**
     * Returns true while length reports any available bytes; an IOException is printed and treated
     * as no remaining data.
     */
    public boolean hasRemaining() {
        try {
            if (length() > 0)
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
