/*
 * Holds a text string as big-endian UTF-16 bytes without a byte-order mark, encoded once by the
 * string constructors and decoded again by getValue. getAsNoramlString puts the FE FF mark in
 * front before handing the bytes to PdfString.bytesToString. The static helpers turn strings into
 * those bytes, or into their hex digits, and back.
 */
package com.brinemex.pdfone;

import java.nio.ByteBuffer;

public final class PdfTextString extends PdfString {
  
  /**
   * The byte[] constructor keeps the caller's array itself, so later changes to it show through
   * getValue.
   */
  private byte[] bytes;
  
  public PdfTextString(String value) {
    super(value);
    bytes = toByteBuffer(value);
  }
  
  PdfTextString(String value, boolean includeRBOMAndHexTokens) {
    super(value, true);
    bytes = toByteBuffer(value);
  }  
  
  PdfTextString(byte[] bytes) {
    this.bytes = bytes;
  }
  
  
  /**
   * Hashes the string from PdfString's getValue, not the one decoded from bytes.
   */
  public final int hashCode() {
    return super.getValue().hashCode();
  }
  
  
  // Hex digits of the UTF-16 (big-endian) bytes of the string.
  static String toLiteral(String value) {
    
    if (value.equals(""))
      return value;
    
    int length = value.length();
    
    ByteBuffer byteBuffer = ByteBuffer.allocate(length << 1);
    
    for (int i = 0; i < length; i++) {
      byteBuffer.putChar(value.charAt(i));
    }
    
    StringBuffer strBuffer = new StringBuffer();
    
    byte b;
    
    int capacity = byteBuffer.capacity();
    
    for (int i = 0; i < capacity; i++) {
      b = byteBuffer.get(i);
      // Masking each nibble with 0xF gives two lowercase digits even for negative bytes, e.g. "A"
      // gives 0041 and "é" gives 00e9.
      strBuffer.append(Integer.toHexString((b >> 4) & 0xF));
      strBuffer.append(Integer.toHexString(b & 0xF));
    }
    
    return strBuffer.toString();
    
  }  
  
  
  private static ByteBuffer toUtf16Buffer(String value, boolean includeRBOMAndHexTokens) {
    ByteBuffer byteBuffer;
    if (value == null || value.equals(""))
      byteBuffer = ByteBuffer.allocate(0);
    else {
      int length = value.length();
      byteBuffer = ByteBuffer.allocate(length * 2);
      for (int i = 0; i < length; i++)
        byteBuffer.putChar((value.charAt(i)));
    }

    return byteBuffer;
  }
  
  
  private static byte[] toByteBuffer(String value) {
    ByteBuffer buffer = PdfTextString.toUtf16Buffer(value, true);
    byte[] b = new byte[buffer.capacity()];
    // putChar left the position at the end, so it is reset here; otherwise get would underflow.
    buffer.position(0);
    buffer.get(b);
    return b;
  }

  // Decodes big-endian UTF-16 bytes; an odd trailing byte becomes the high byte of the last char.
  static String bytesToString(byte[] bytes) {
    char[] chars;

    if (bytes.length % 2 == 0)
      chars = new char[bytes.length / 2];
    else
      chars = new char[(bytes.length / 2) + 1];

    for (int i = 0, j = 0; i < bytes.length; i += 2, j++) {
      try {
        // The masks stop sign extension, e.g. bytes 0x00 and 0xE9 give é rather than a char whose
        // high byte is filled by the negative value.
        chars[j] = (char)(((bytes[i] << 8) & 0xffff) | (bytes[i + 1] & 0xff));
      } catch (ArrayIndexOutOfBoundsException e) {
        chars[j] = (char)(bytes[i] << 8);
      }
    }

    return new String(chars);
  }
    
  synchronized final String getValue() {
    return PdfTextString.bytesToString(bytes);
  }  
  
  // The bytes with their byte-order mark, one character per byte.
  synchronized final String getAsNoramlString() {
    byte[] marked = new byte[bytes.length + 2];
    marked[0] = (byte) 0xFE;
    marked[1] = (byte) 0xFF;
    System.arraycopy(bytes, 0, marked, 2, bytes.length);
    return PdfString.bytesToString(marked);
  }
  
    
}
