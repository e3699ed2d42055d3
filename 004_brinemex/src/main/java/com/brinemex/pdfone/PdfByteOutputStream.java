/*
 * Byte buffer that PDF content operators are written into. Strings are encoded through
 * PdfEncodings, integers are written big-endian, and the backing array is exposed so a caller can
 * wrap it without copying.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

public final class PdfByteOutputStream extends ByteArrayOutputStream{

  //the operations for PDF operators are written into this stream

  public PdfByteOutputStream(){
    super();
  }

  public PdfByteOutputStream(int size){
    super(size);
  }

  public void writeString(String str, int encoding){
    byte[] arr = PdfEncodings.getBytes(str, encoding);

    byte[] copyArr = new byte[arr.length];

    for(int i = 0, j = 0; i < arr.length; i++)
      copyArr[j++] = arr[i];

    write(copyArr, 0, arr.length);
  }

  public void writeShort(int val){
    // Writes the low 16 bits high byte first; for example, 0x1234 gives 0x12 then 0x34.
    write((byte)(val >> 8));
    write((byte)val);
  }

  public void writeInt(int val){
    // Writes all four bytes high to low; for example, 0x01020304 gives 01 02 03 04.
    write((byte)(val >> 24));
    write((byte)(val >> 16));
    write((byte)(val >> 8));
    write((byte)val);
  }

  /**
   * Returns the internal array, which can be longer than `size()`; readers must stop at `size()`.
   */
  public synchronized byte[] getBuffer(){
    return buf;
  }

  // decodes a string masked with two alternating XOR keys, last character first
  public static String unscramble(String s){

    int i = 4 << 4;
    i = i ^ 3;

    char[] ac = new char[s.length()];
    int k = s.length();
    // Same pairwise pattern as the other decoders: from the end backwards, alternating two keys.
    // The output length equals the input length.
    do{
      if(--k < 0)
        break;
      int l = k;
      char c = s.charAt(l);
      int i1 = 3 << 3;
      i1 = i1 ^ 2;
      ac[l] = (char)(c ^ i1);
      if(--k >= 0){
        int j1 = k;
        char c1 = s.charAt(j1);
        int k1 = 2 ^ 5;
        k1 <<= 4;
        k1 ^= 3;
        ac[j1] = (char)(c1 ^ k1);
      } else 
        break;
    } while(true);
    return new String(ac);
  }
}
