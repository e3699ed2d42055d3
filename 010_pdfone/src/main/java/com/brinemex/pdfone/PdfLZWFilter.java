/*
 * Decodes a whole LZW buffer in one call. It keeps the code table as a static list whose index
 * gives each code's text. Codes are pulled from a bit buffer, their text is appended and an entry
 * is added per code, and the text becomes bytes at the end. The method is synchronized because
 * each call resets the shared list.
 */
package com.brinemex.pdfone;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * LZW decoding of a whole buffer.
 */
final class PdfLZWFilter {

	private static ArrayList dictionary;
	private static int bufferThreshold = 16;

	private static int CLEAR_CODE = 256;
	private static int EOD_CODE = 257;

	/**
	 * Decodes the LZW-encoded buffer.
	 */
	static synchronized ByteBuffer decode(ByteBuffer src) {
		int[] codeMasks = { 0x01FF, 0x03FF, 0x07FF, 0x0FFF };
		int codeLength = 9;
		// Copies the whole capacity from position 0, whatever the buffer's position or limit.
		byte[] in = new byte[src.capacity()];
		src.position(0);
		src.get(in);
		int srcIndex = 0;
		int maskIndex = 0;
		int prevCode = Integer.MAX_VALUE;
		char firstChar = 'A';
		int bitsInBuffer = 0;
		int buffer = 0;
		int tmp = 0;
		String inputValue;

		StringBuffer sb = new StringBuffer();
		resetDictionary();
		while (srcIndex < in.length) {
			for (; bitsInBuffer < bufferThreshold && srcIndex < in.length; bitsInBuffer += 8, srcIndex++) {
				buffer <<= 8;
				buffer |= in[srcIndex] & 0xFF;
			}

			while (bitsInBuffer >= codeLength) {
				tmp = (buffer >> (bitsInBuffer - codeLength));
				tmp = tmp & codeMasks[maskIndex];

				bitsInBuffer -= codeLength;

				if (tmp == CLEAR_CODE) {
					resetDictionary();
					codeLength = 9;
					maskIndex = 0;
					continue;
				}

				if (tmp == EOD_CODE) {
					srcIndex = in.length;
					break;
				} else {
					// A code not yet in the list is the one being defined: its text is the
					// previous code's text plus that text's first character.
					if (tmp >= dictionary.size()) {
						inputValue = (String) dictionary.get(prevCode);
						inputValue += firstChar;
					} else {
						inputValue = (String) dictionary.get(tmp);
					}
					sb.append(inputValue);
					firstChar = inputValue.charAt(0);
					String codeword = String.valueOf(firstChar);
					// While prevCode is still Integer.MAX_VALUE, the first code adds only a
					// one-character entry at index 257, so real entries start at 258.
					if (prevCode < dictionary.size()) {
						codeword = (String) dictionary.get(prevCode)
								+ codeword;
					}
					dictionary.add(codeword);
					prevCode = tmp;

					// Widens one entry early: once the list holds 511 entries, the next code is
					// read with 10 bits.
					switch (dictionary.size()) {
					case 511:
					case 1023:
					case 2047:
						codeLength++;
						maskIndex++;
						break;
					case 4095:
						resetDictionary();
						maskIndex = 0;
						break;
					default:
						break;
					}
				}
			}
		}

		ByteBuffer byteOarray = null;
		byte[] decoded = PdfString.toBytes(sb.toString());
		byteOarray = ByteBuffer.wrap(decoded);
		byteOarray.limit(decoded.length);
		byteOarray = byteOarray.slice();

		return byteOarray;
	}

	private static void resetDictionary() {
		if (dictionary == null) {
			dictionary = new ArrayList();
		} else {
			dictionary.clear();
		}
		for (int i = 0; i <= 256; i++) {
			dictionary.add(String.valueOf((char) i));
		}
	}

}
