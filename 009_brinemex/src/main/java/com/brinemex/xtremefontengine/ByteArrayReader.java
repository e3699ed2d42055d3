/*
 * Reads big-endian numbers, strings and byte runs from an in-memory byte array through a movable
 * cursor, serving the CffInputStream reading methods. Nearly every reader is built on read(),
 * which returns one unsigned byte and advances position, or -1 once the data is exhausted. Bulk
 * reads call checkAvailable first, so a request longer than what remains throws EOFException
 * before anything is copied. seek and setFilePointer move the cursor without bounds checks; a
 * later read() past the end then simply returns -1.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

class ByteArrayReader extends CffInputStream {
    /**
     * Scratch space reused by readLong, so concurrent calls on one reader would share it.
     */
    private byte[] buffer = new byte[8];
    byte[] data;
    /**
     * Cursor into data; kept as a long but cast to int at each array access.
     */
    long position = 0;

    public ByteArrayReader(byte[] data) {
        this.data = data;
    }

    @Override
    public byte readByte() throws IOException {
        // At the end of the data read() gives -1, which casts to the same byte as a stored 0xFF.
        return (byte) readUnsignedByte();
    }

    public byte[] readBytes(int count) throws IOException {
        checkAvailable(count);
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = readByte();
        }
        return bytes;
    }

    public final float readFloat() throws IOException {
        // Reinterprets the four big-endian bytes as IEEE 754 bits, so 3F 80 00 00 gives 1.0f.
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public String readString() throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        int ch = -1;
        // A leading byte of 31 or below is skipped once; bytes 0x80 to 0xFF are negative as signed
        // bytes, so they also count as below 32.
        ch = readByte();
        if(ch <=31)
            ch = readByte();
        // Collects bytes until the first one of 31 or below, which is consumed but not appended;
        // -1 at the end of the data stops the loop too.
        while (ch > 31){
            stringBuffer.append((char) ch);
            try {
                ch = readByte();
            }
            catch(EOFException e){
                return stringBuffer.toString();
            }

        }
        return stringBuffer.toString();
    }

    public final String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int ch = -1;
        boolean eol = false;
        while (!eol) {
            // Stops at end of data, LF or CR; a CR followed by LF consumes both, otherwise the
            // cursor is put back after the CR.
            switch (ch = read()) {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    eol = true;
                    long cur = getFilePointer();
                    try {
                        // A lone carriage return does not swallow the next character
                        if (read() != '\n') {
                            seek(cur);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    break;
                default:
                    line.append((char) ch);
                    break;
            }
        }
        // Null only when nothing was left to read; an empty line between two newlines returns an
        // empty string.
        if (ch == -1 && line.length() == 0) {
            return null;
        }
        return line.toString();
    }

    @Override
    public boolean readBoolean() throws IOException {
        // Any nonzero byte is true, including the -1 that read() returns past the end.
        if(read() != 0){
            return true;
        }
        else
            return false;
    }

    @Override
    public int readSID() throws IOException {
        // The CFF-named readers (SID, Card16, Card8, OffSize) are plain unsigned big-endian reads
        // of two or one bytes.
        return readUnsignedShort();
    }

    public String getString() throws IOException {
        // Decodes the whole array, independent of position, using the charset name returned by
        // FontPropertyInfo.decode.
        return  new String(data, FontPropertyInfo.decode(""));
    }

    @Override
    public int readCard16() throws IOException {
        return readUnsignedShort();
    }

    @Override
    public int readCard8() throws IOException {
        return readUnsignedByte();
    }

    @Override
    public int readOffset(int offSize) throws IOException { 
        int offset=0;
        for (int j=0;j < offSize;j++)	{
            // Big-endian accumulation: offSize 3 with bytes 01 02 03 gives 0x010203 = 66051;
            // offSize 0 returns 0 and reads nothing.
            offset = (offset << 8) | readUnsignedByte(); 
        }
        return offset;
    }

    @Override
    public int readOffSize() throws IOException {
        return readUnsignedByte();
    }

    @Override
    public final int readInt() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        int ch3 = this.read();
        int ch4 = this.read();
        // Big-endian; 00 00 01 00 gives 256. Adding matches OR-ing because each byte lies in
        // 0..255 and the shifts do not overlap.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0); 
    }

    public long readUnsignedInt() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        int ch3 = this.read();
        int ch4 = this.read();
        // Masking into a long keeps FF FF FF FF as 4294967295 instead of the int value -1.
        return (ch1 << 24 | ch2 << 16 | ch3 << 8 | ch4) & 0xFFFFFFFFL;
    }

    @Override
    public int[] readUnsignedBytes(int count) throws IOException {
        checkAvailable(count);
        int[] bytes = new int[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = read() & 0xFF;
        }
        return bytes;
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        return this.read();
    }

    @Override
    public long getFilePointer() throws IOException {
        return position;
    }

    @Override
    public long length() throws IOException {
        return data.length;
    }

    // Returns 1 once any byte was requested, 0 for an empty array
    @Override
    public int read(byte[] bytes) throws IOException {
        int bytesRead = 0;
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytesRead = 1;
                // position++ runs before the out-of-range access throws, so a copy that hits the
                // end still advances position one past data.length.
                bytes[i] = data[(int)position++];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int ch = -1;
        try {
            // Past the end the increment still happens, which is why checkAvailable treats any
            // position at or beyond the length as zero remaining.
            ch = data[(int)position++] & 0xFF;
        }
        catch(ArrayIndexOutOfBoundsException e){
            return ch;
        }
        return ch;
    }

    @Override
    public final int read(byte[] bytes,int off,int len) throws IOException {
        int bytesRead = 0;
        try{
            for(int i = 0; i < len; i++) {
                // Copies until len bytes or the end of data, returning how many landed; a short
                // copy is not an error here.
                bytes[i + off] = data[(int)position++]; 
                bytesRead++;
            }
        }
        catch(ArrayIndexOutOfBoundsException e){
        }
        return bytesRead;
    }

    public void readFully(byte[] bytes, int off, int len) throws IOException {
        // Checked up front, so the loop below normally finishes in one read call.
        checkAvailable(len);
        int total = 0;
        int count;
        do {
            if ((count = read(bytes, off + total, len - total)) < 0) {
                throw new EOFException();
            }
            // A zero-byte read with bytes still wanted would loop forever, so it ends the read
            // with EOFException.
            if (count == 0 && len > 0) {
                throw new EOFException();
            }
        } while ((total += count) < len);
    }

    private void checkAvailable(long count) throws EOFException {
        // With 10 bytes and position 8, remaining is 2, so a count of 3 throws; a negative or
        // past-end position counts as 0 remaining.
        long remaining = (position >= 0 && position < data.length) ? data.length - position : 0L;
        if (count < 0 || count > remaining) {
            throw new EOFException();
        }
    }

    // Fills the array from the start of the data
    public void readFully(byte[] bytes) throws IOException {
        // Leaves the cursor at bytes.length and throws EOFException if the array is longer than
        // the data.
        seek(0L);
        readFully(bytes, 0, bytes.length);
    }

    public int skipBytes(int n) throws IOException {
        // Clamps at the end: with length 10, position 7 and n 5 it returns 3 and sets position to
        // 10. A negative n moves the cursor back.
        if (position + n > data.length) {
            int skipped = (int) Math.max(0L, data.length - position);
            position = data.length;
            return skipped;
        }
        position += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        data = null;
    }

    @Override
    public final long readLong() throws IOException {
        // Throws EOFException if fewer than 8 bytes remain, without moving the cursor first.
        readFully(buffer, 0, 8);
        // Only the first byte is left unmasked, so its sign bit becomes the sign of the result.
        return (((long)buffer[0] << 56) +
                ((long)(buffer[1] & 255) << 48) +
                ((long)(buffer[2] & 255) << 40) +
                ((long)(buffer[3] & 255) << 32) +
                ((long)(buffer[4] & 255) << 24) +
                ((buffer[5] & 255) << 16) +
                ((buffer[6] & 255) <<  8) +
                ((buffer[7] & 255) <<  0));
    }

    @Override
    public boolean hasRemaining() {
        // True while the cursor lies before the end; a negative position also counts as remaining.
        if (position < data.length)
            return true;
        else
            return false;
    }

    @Override
    public void setFilePointer(long newPosition) throws IOException {
        position = newPosition;
    }

    @Override
    public void seek(long pos) throws IOException {
        position = pos;
    }

    @Override
    public final char readChar() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        // Big-endian 16-bit read: 00 41 gives the char 'A'.
        return (char)((ch1 << 8) + (ch2 << 0));
    }

    @Override
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public final short readShort() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        // The int sum is narrowed to short, so FF FE gives -2 rather than 65534.
        return (short)((ch1 << 8) + (ch2 << 0));
    }



    @Override
    public final int readUnsignedShort() throws IOException {
        int ch1 = this.read();
        int ch2 = this.read();
        // Unlike readShort, no narrowing: FF FE gives 65534.
        return (ch1 << 8) + (ch2 << 0);
    }
}
