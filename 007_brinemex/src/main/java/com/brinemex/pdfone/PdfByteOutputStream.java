/*
 * Collects bytes in memory, with helpers that append encoded text and big-endian integers;
 * getBuffer returns the backing array itself, whose valid bytes are only the first size() ones.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

public final class PdfByteOutputStream extends ByteArrayOutputStream
{
	public PdfByteOutputStream()
	{
		super();
	}
	
	public PdfByteOutputStream(int capacity)
	{
		super(capacity);
	}
	
	// Decodes a string obfuscated with an alternating XOR key
	public static String decodeString(String s)
	{
		int unusedKey = 4 << 4 ^ 3;
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 5 << 4 ^ 5 << 1;
		int index;
		int next = index = length - 1;
		int firstKey = 1 << 3 ^ 2;
		// Walks from the last character backward, XORing it with firstKey and the one before it
		// with secondKey; for length 3, positions 2 and 0 use firstKey and position 1 uses
		// secondKey.
		for (; next >= 0; next = index)
		{
			int current = index;
			char charAt = s.charAt(current);
			index--;
			chars[current] = (char) (charAt ^ firstKey);
			if (index < 0)
			{
				break;
			}
			int previous = index;
			char c = (char) (s.charAt(previous) ^ secondKey);
			index--;
			chars[previous] = c;
		}
		return new String(chars);
	}
	
	synchronized public byte[] getBuffer()
	{
		return buf;
	}
	
	public void writeString(String tempString, int encoding)
	{
		byte[] tempBuf = null;
		tempBuf = PdfEncodings.getBytes(tempString, encoding);
		
		
		byte[] tempBuf2 = new byte[tempBuf.length];
		int i=0;
		for (byte tt : tempBuf)
		{
			tempBuf2[i++] = tt;
		}
		write(tempBuf2, 0, tempBuf.length);
		
	}
	
	public void writeInt(int val)
	{
		// Big-endian: 0x01020304 is written as 01 02 03 04.
		write((byte)(val >> 24));
		write((byte)(val >> 16));
		write((byte)(val >> 8));
		write((byte)val);
	}
	
	public void writeShort(int val)
	{
		// Only the low 16 bits are kept, so 0x12345 writes 23 45.
		write((byte)(val >> 8));
		write((byte)val);
	}
}
