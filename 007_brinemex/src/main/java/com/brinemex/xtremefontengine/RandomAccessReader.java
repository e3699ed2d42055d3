/*
 * Declares random-access read, write and positioning methods for a byte source in the manner of
 * java.io.RandomAccessFile, plus font-table readers such as readCard8, readCard16, readOffSize,
 * readOffset and readSID. Every body shown does nothing. Void methods return at once, and the
 * others return 0, 0.0, false, '\0' or null without reading anything. No state is kept, so seek
 * and setFilePointer leave getFilePointer returning 0, and writes are discarded.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

 class RandomAccessReader {
    public void setFilePointer(long newPosition) throws IOException {
    }

    public void seek(long seekPoint) throws IOException {
    }

    public byte readByte() throws IOException {
    return 0;
    }

    public int readUnsignedByte() throws IOException {
    return 0;
    }

    public int readUnsignedShort() throws IOException {
    return 0;
    }

    public short readShort() throws IOException {
    return 0;
    }

    public char readChar() throws IOException {
    return '\0';
    }

    /**
     * Returns null rather than an array, so a caller must check the result before indexing it.
     */
    public int[] readUnsignedBytes(int number) throws IOException {
    return null;
    }

    public String readUTF() throws IOException {
    return null;
    }

    public String readString() throws IOException {
    return null;
    }

    public int readInt() throws IOException {
    return 0;
    }

    public long readLong() throws IOException {
    return 0;
    }

    public float readFloat() throws IOException {
    return 0;
    }

    public double readDouble() throws IOException {
    return 0;
    }

    /**
     * Returns false, so a loop guarded by hasRemaining runs zero times.
     */
    public boolean hasRemaining() throws IOException {
    return false;
    }

    /**
     * Returns 0 on every call; in the java.io convention 0 is a data byte, not the -1
     * end-of-stream marker.
     */
    public int read() throws IOException {
    return 0;
    }

    public int read(byte b[], int off, int len) throws IOException {
    return 0;
    }

    public int read(byte b[]) throws IOException {
    return 0;
    }

    public void readFully(byte b[]) throws IOException {
    }

    public void readFully(byte b[], int off, int len) throws IOException {
    }

    public void write(int b) throws IOException {
    }

    public void write(byte b[]) throws IOException {
    }

    public void write(byte b[], int off, int len) throws IOException {
    }

    public void writeBoolean(boolean v) throws IOException {
    }

    public void writeByte(int v) throws IOException {
    }

    public void writeShort(int v) throws IOException {
    }

    public void writeChar(int v) throws IOException {
    }

    public void writeInt(int v) throws IOException {
    }

    public void writeLong(long v) throws IOException {
    }

    public void writeFloat(float v) throws IOException {
    }

    public void writeDouble(double v) throws IOException {
    }

    public void writeBytes(String s) throws IOException {
    }

    public void writeChars(String s) throws IOException {
    }

    public void writeUTF(String str) throws IOException {
    }

    public String readLine() throws IOException {
    return null;
    }

    public FileDescriptor getFD() throws IOException {
    return null;
    }

    public long getFilePointer() throws IOException {
    return 0;
    }

    /**
     * Reports 0 bytes skipped for any n.
     */
    public int skipBytes(int n) throws IOException {
    return 0;
    }

    /**
     * Returns 0, so a caller that skips work for an empty source takes that path.
     */
    public long length() throws IOException {
    return 0;
    }

    public void setLength(long newLength) throws IOException {
    }

    public void close() throws IOException {
    }
    
    private void discardBytes(byte b[], int off, int len) throws IOException {
    }
    public long readUnsignedInt() throws IOException {
    return 0;
    }
    public boolean readBoolean() throws IOException{
    return false;
    }
    public int readOffSize() throws IOException {
    return 0;
    }
    /**
     * Ignores offSize and returns 0 for every offset width.
     */
    public int readOffset(int offSize) throws IOException {
    return 0;
    }
    public int readCard8() throws IOException {
    return 0;
    }
    public int readCard16() throws IOException {
    return 0;
    }
    public int readSID() throws IOException {
    return 0;
    }
    /**
     * Returns null for any length, so callers must null-check before using the bytes.
     */
    public byte[] readBytes(int length)throws IOException{
    return null;
    }
    public FileChannel getChannel(){
    return null;
    }

    /**
     * Returns null, so a caller that calls String methods on the result throws
     * NullPointerException.
     */
    public String getAbsoluteFilePath() {
        return null;
    }
}
