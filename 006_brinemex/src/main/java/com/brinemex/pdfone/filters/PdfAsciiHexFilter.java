/*
 * Converts bytes to hexadecimal text ending in '>', and converts such text back to bytes. The
 * PdfStream entry point encodes the stream's buffer, then records the filter name in its
 * dictionary. The String encoder feeds the ByteBuffer encoder. Decoding first checks that only
 * whitespace follows the last '>', then reads digit pairs until it meets '>'.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfAction;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {

	private static PdfAsciiHexFilter instance;
	private static final PdfName filterKey = new PdfName("");
	private static final PdfName asciiHexName = new PdfName("");
	private static final char eodMarker = '>';

	static synchronized PdfAsciiHexFilter getInstance() {

		if (instance == null) {
			instance = new PdfAsciiHexFilter();
		}
		return instance;
	}

	private PdfAsciiHexFilter() {
	}

	/**
	 * Puts this filter's name first in the filter entry so that it is undone first. The name is
	 * set when the entry is absent, inserted at index 0 of an array, or placed ahead of a single
	 * name in a new array; any other value throws.
	 */
	static public void encode(PdfStream stream) throws PdfException {
		stream.setBuffer(encode(stream.getBuffer()));

		PdfDict dictionary = stream.getDictionary();
		PdfObject filter = dictionary.getValue(filterKey);
		if (filter == null) {
			dictionary.getMap().put(filterKey, asciiHexName);
		}
		else if (filter instanceof PdfArray) {
			((PdfArray)filter).getList().add(0, asciiHexName);
		}
		else if (filter instanceof PdfName) {
			ArrayList list = new ArrayList();
			list.add(asciiHexName);
			list.add(filter);
			dictionary.getMap().put(filterKey, new PdfArray(list));
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
		}
	}

	/**
	 * Each char becomes two bytes, high byte first; null or empty input returns null.
	 */
	public static ByteBuffer encode(String str) {

		if (str == null || str.equals((""))) {
			return null;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocate(str.length() * 2);
		for (int counter = 0, len = str.length(); counter < len; counter++) {		// for each character in input
			byteBuffer.putChar(str.charAt(counter));
		}
		return encode(byteBuffer);
	}


	static public ByteBuffer encode(ByteBuffer input) {

		if (input == null) {
			return null;
		}
		// Two digits per byte plus the '>' marker fill this capacity exactly.
		ByteBuffer byteBuffer = ByteBuffer.allocate((input.capacity() * 2) + 1);
		for (int counter = 0; counter < input.capacity(); counter++) {		// for each byte in input
			int ch = input.get(counter);
			// The mask removes the sign extension of negative bytes, and the digits are lowercase.
			// Example: 0xA7 (-89) gives -6 & 0x0F = 10, written as 'a', then '7'.
			String hex = Integer.toString((ch >> 4) & 0x0F, 16);	// put upper four bits
			byteBuffer.put((byte)hex.charAt(0));

			hex = Integer.toString((ch & 0x0F), 16);				// put lower four bits
			byteBuffer.put((byte)hex.charAt(0));
		}
		byteBuffer.put((byte)eodMarker);
		return byteBuffer;
	}

	static public ByteBuffer decode(ByteBuffer input) throws PdfBadFileException {
		if (input == null) {
			return null;
		}

		CharBuffer cb = CharBuffer.allocate(input.capacity());

		try {
			int i = 0;
			while (i < input.capacity()) {
				cb.put((char)(input.get(i++)));
			}
		}
		catch (Exception e) {
			throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
		}

		cb.position(0);		// rewind after the puts above
		int endMarkerPos = cb.capacity();
		int index = endMarkerPos;
		int ch, ch1;
		boolean eodFound = false;
		ByteBuffer byteBuffer = null;

		//Find the end marker
		while (index > 0 && cb.charAt(endMarkerPos - 1) != eodMarker) {
			if (cb.charAt(endMarkerPos - 1) == ' ' || cb.charAt(endMarkerPos - 1) == '\n' || cb.charAt(endMarkerPos - 1) == '\r');
			else {
				throw new PdfBadFileException(PdfMessages.getString(PdfException.toMessageKey("")));
			}
			--endMarkerPos;
			--index;
		}
		ch = 0; 
		ch1 = 0;
		// two hex digits make one byte, so half the input size is enough
		byteBuffer = ByteBuffer.allocate(cb.capacity()/2);
		while (true) {
			//filter whitespace characters and decode
			while ((ch = cb.get()) == '\n' || ch == '\r' || ch == '\t' || ch == ' ' || ch == '\f');
			switch (ch) {
				case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7':
				case '8': case '9': case 'a' : case 'b' : case 'c' : case 'd' : case 'e' : case 'f' : 
				case 'A' : case 'B' : case 'C' : case 'D' : case 'E' : case 'F' :
					while (true) {
						// Whitespace is also allowed between the two digits of a pair.
						if ((ch1 = cb.get()) == '\n' || ch1 == '\r' || ch1 == '\t' || ch1 == ' ' || ch1 == '\f');
						else {
							break;
						}
					}
					switch (ch1) {
						case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7':
						case '8': case '9': case 'a' : case 'b' : case 'c' : case 'd' : case 'e' : case 'f' : 
						case 'A' : case 'B' : case 'C' : case 'D' : case 'E' : case 'F' :
							{
								byte b = (byte)(Character.digit((char)ch, 16));
								b = (byte)(b << 4);
								byte b1 = (byte)Character.digit((char)ch1, 16);
								byte b2 = (byte)(b | b1);
								byteBuffer.put(b2);
							}
							break;
						// A '>' in second place ends the data with ch1 left as '>', which the
						// padding step below detects.
						case '>':
							eodFound = true;
							break;
						default:
							throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
					}
					break;
				// A '>' in first place ends the data while ch1 still holds the previous pair's
				// second digit (or 0), so no extra byte is added.
				case '>':
					eodFound = true;
					break;
				default:
					throw new PdfBadFileException(PdfMessages.getString(PdfException.toMessageKey("")));
			}
			if (eodFound) {
				//If filter found only one digit, assume second is 0
				if (ch1 == eodMarker) {
					ch1 = '0';
					byte b = (byte)(Character.digit((char)ch, 16));
					b = (byte)(b << 4);
					byte b1 = (byte)Character.digit((char)ch1, 16);
					byte b2 = (byte)(b | b1);
					byteBuffer.put(b2);
				}
				// Copies only the bytes written, since the buffer was sized for the worst case.
				return ByteBuffer.wrap(java.util.Arrays.copyOf(byteBuffer.array(), byteBuffer.position()));
			}
		}
	}
}
