/*
 * Converts between bytes and chars through two static tables read as parallel arrays: byteTable[i]
 * maps to charTable[i]. Each lookup scans linearly and takes the first match. Both tables must be
 * filled before getChars or getBytes is called, and charTable must be at least as long as
 * byteTable.
 */
package com.brinemex.pdfone.encodings;

class CodePage {

	static char[] charTable;
	static byte[] byteTable;

	private static int findByteIndex(short a) {
		for (int i = 0; i < byteTable.length; i++) {
			if (byteTable[i] == a)
				return i;
		}
		return -1;
	}

	private static int findCharIndex(char a) {
		for (int i = 0; i < charTable.length; i++) {
			if (charTable[i] == a)
				return i;
		}
		return -1;
	}

	public static char[] getChars(byte[] ba) {
		short s;
		char[] chars = new char[ba.length];
		for (int i = 0; i < ba.length; i++) {
			int num = findByteIndex((short) ba[i]);
			s = (short) ((num != -1) ? charTable[num] : -1);
			chars[i] = (char) s;
		}
		return chars;
	}

	public static byte[] getBytes(String s) {
		byte[] nArr = new byte[s.length()];
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int n2 = findCharIndex(ch);
			// An unmatched char becomes byte -1 (0xFF), so every input char still gives exactly
			// one output byte.
			nArr[i] = (byte) ((n2 != -1) ? byteTable[n2] : -1);
		}
		return nArr;
	}
}
