/*
 * Gives a type for reading and writing font data by position, with method signatures that follow
 * java.io.RandomAccessFile plus extra readers such as readCard8, readOffset and readSID. In this
 * class every method either does nothing or returns a fixed default: 0 for numbers, false for
 * booleans and null for objects, and none of them touches any data. FontFactory assigns
 * ByteArrayRandomAccessData, FileRandomAccessData and StreamRandomAccessData to this type, then
 * calls length, seek and close on it and passes it to each candidate font's check.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Not abstract, so it can be created directly; such an instance reports a length of 0 and a file
 * pointer of 0.
 */
class RandomAccessData {
  public void readFully(byte[] arg0, int arg1, int arg2) throws java.io.IOException {

  }

  public FileDescriptor getFD() throws java.io.IOException {
    return null;
  }

  public void writeDouble(double arg0) throws java.io.IOException {

  }

  public void writeUTF(String arg0) throws java.io.IOException {

  }

  public long getFilePointer() throws java.io.IOException {
    return 0;
  }

  /**
   * Returning 0 meets the length() >= 0 test in FontFactory.detectFont, so detection still seeks
   * to 0 and asks each font class to check the data.
   */
  public long length() throws java.io.IOException {
    return 0;
  }

  public void write(byte[] arg0, int arg1, int arg2) throws java.io.IOException {

  }

  public void readFully(byte[] arg0) throws java.io.IOException {

  }

  public float readFloat() throws java.io.IOException {
    return 0;
  }

  public int readCard16() throws java.io.IOException {
    return 0;
  }

  public int read(byte[] arg0, int arg1, int arg2) throws java.io.IOException {
    return 0;
  }

  public int skipBytes(int arg0) throws java.io.IOException {
    return 0;
  }

  public int read() throws java.io.IOException {
    return 0;
  }

  public void write(int arg0) throws java.io.IOException {

  }

  public void setLength(long arg0) throws java.io.IOException {

  }

  public void writeShort(int arg0) throws java.io.IOException {

  }


  public int readUnsignedShort() throws java.io.IOException {
    return 0;
  }

  public void writeByte(int arg0) throws java.io.IOException {

  }

  public int readSID() throws java.io.IOException {
    return 0;
  }


  public void writeInt(int arg0) throws java.io.IOException {

  }

  public short readShort() throws java.io.IOException {
    return 0;
  }

  private void writeRange(byte[] b, int off, int len) throws java.io.IOException {

  }

  public int read(byte[] arg0) throws java.io.IOException {
    return 0;
  }

  public byte readByte() throws java.io.IOException {
    return 0;
  }

  /**
   * The position is ignored here, so getFilePointer still returns 0 whatever value is passed.
   */
  public void seek(long arg0) throws java.io.IOException {

  }

  public String readUTF() throws java.io.IOException {
    return null;
  }

  public long readUnsignedInt() throws java.io.IOException {
    return 0;
  }

  public int readCard8() throws java.io.IOException {
    return 0;
  }

  public void writeBoolean(boolean arg0) throws java.io.IOException {

  }

  /**
   * Returns false, so a loop that reads while data remains ends before its first read.
   */
  public boolean hasRemaining() throws java.io.IOException {
    return false;
  }


  public void writeLong(long arg0) throws java.io.IOException {

  }

  public long readLong() throws java.io.IOException {
    return 0;
  }

  public double readDouble() throws java.io.IOException {
    return 0;
  }

  public int readUnsignedByte() throws java.io.IOException {
    return 0;
  }

  public int readOffset(int offSize) throws java.io.IOException {
    return 0;
  }

  public void writeChars(String arg0) throws java.io.IOException {

  }

  public byte[] readBytes(int length) throws java.io.IOException {
    return null;
  }

  public void write(byte[] arg0) throws java.io.IOException {

  }

  public boolean readBoolean() throws java.io.IOException {
    return false;
  }

  public void setFilePointer(long newPosition) throws java.io.IOException {

  }

  public char readChar() throws java.io.IOException {
    return 0;
  }

  public FileChannel getChannel() {
    return null;
  }

  public void writeBytes(String arg0) throws java.io.IOException {

  }

  public void writeFloat(float arg0) throws java.io.IOException {

  }

  public int readOffSize() throws java.io.IOException {
    return 0;
  }

  public String readString() throws java.io.IOException {
    return null;
  }

  public String getAbsoluteFilePath() {
    return null;
  }

  /**
   * Releases nothing here; FontFactory.detectFont reaches its close call only after every listed
   * font class has rejected the data.
   */
  public void close() throws java.io.IOException {

  }

  public int readInt() throws IOException {
    return 0;
  }

  /**
   * Returns null, the same value BufferedReader.readLine gives at end of input, so a
   * read-until-null loop stops at once.
   */
  public String readLine() throws IOException {
    return null;
  }

  public int[] readUnsignedBytes(int numberOfBytes) throws IOException {
    return null;
  }

  public void writeChar(int c) throws IOException {

  }
}
