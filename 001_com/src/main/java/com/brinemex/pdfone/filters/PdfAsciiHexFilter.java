/*
 * Converts between raw bytes and ASCIIHex text that ends with a '>' marker, and tags PDF streams
 * with that encoding. decode validates what follows the last '>', then reads hex digit pairs and
 * skips whitespace anywhere, including inside a pair. Both encode(String) and encode(PdfStream) go
 * through encode(ByteBuffer), which writes two lowercase hex digits per byte plus the marker. All
 * public methods are static, so the lazily created instance holds no state.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPatternGraphicsState;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {
	private static PdfAsciiHexFilter instance = null;
	private final static PdfName FILTER_KEY = new PdfName("");
	private static final PdfName ASCIIHEX_NAME = new PdfName("");
	private static final char EOD_CHAR = '>';

	/**
	 * Returns the Decoded PDF
	 * @param bb Encoded PDF string passed as byte buffer
	 * @return Decoded PDF byte buffer 
	 * @throws PdfBadFileException
	 */
	public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
		if (bb == null)
			return null;

		CharBuffer cb = CharBuffer.allocate(bb.capacity());

		try {
			for (int i = 0; i < bb.capacity(); i++) {
				// No & 0xff mask is applied, so a byte of 0x80 or above sign-extends to a char
				// from 0xFF80 up and is rejected by the hex switch.
				cb.put((char) bb.get(i));
			}
		} catch (Exception ex) {
			throw new PdfBadFileException(PdfMessages
					.getString(PdfPatternGraphicsState.decode("")));
		}

		cb.position(0);
		char h1, h2 = '0';

		int end = cb.capacity();

		// Walks back from the end and rejects any trailing character other than space, LF or CR
		// after the last '>'; a tab or form feed there throws.
		while (end > 0 && cb.charAt(end - 1) != EOD_CHAR) {
			if (cb.charAt(end - 1) != ' '
					&& cb.charAt(end - 1) != '\n'
					&& cb.charAt(end - 1) != '\r')
				throw new PdfBadFileException(PdfMessages.getString(PdfBrush
						.decode("")));

			end--;
		}

		boolean exit = false;
		int c = 0;

		// Every output byte uses at least two input characters, so half the input length is
		// enough: "ABC>" has 4 chars, capacity 2, and yields 0xAB, 0xC0.
		ByteBuffer obb = ByteBuffer.allocate(cb.capacity() / 2);

		while (!exit) {
			c = cb.get();
			switch (c) {
			case EOD_CHAR:
				exit = true;
				break;
			case '\n':
				continue;
			case '\r':
				continue;
			case '\t':
				continue;
			case '\f':
				continue;
			case ' ':
				continue;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
				h1 = (char) c;
				// Whitespace may separate the two digits of a pair, so it is skipped before the
				// second digit is read.
				while ((c = cb.get()) == ' '
						|| c == '\n' || c == '\t'
						|| c == '\f' || c == '\r')
					;
				switch (c) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
					h2 = (char) c;
					break;
				case EOD_CHAR:
					exit = true;
					break;
				default:
					throw new PdfBadFileException(PdfMessages
							.getString(PdfPatternGraphicsState.decode("")));
				}

				int byteval;
				// A lone last digit before '>' is padded with '0', so 'A' gives 0xA0; the break
				// ends the outer switch and exit stops the loop.
				if (exit) {
					// odd number of digits: pad the last one with '0'
					h2 = '0';
					byteval = (byte) (Character.digit(h1, 16) << 4 | (byte) Character.digit(
							h2, 16));
					obb.put((byte) byteval);
					break;
				}

				// Example: 'f','3' gives 15<<4 | 3 = 0xF3.
				byteval = (byte) (Character.digit(h1, 16) << 4 | (byte) Character.digit(
						h2, 16));
				obb.put((byte) byteval);

				break;

			default:
				throw new PdfBadFileException(PdfMessages.getString(PdfBrush
						.decode("")));
			}
		}

		// Copies only the filled prefix, so the result's length equals the number of decoded
		// bytes.
		return ByteBuffer.wrap(java.util.Arrays.copyOf(obb.array(), obb.position()));

	}

	/**
	 * Returns the Byte Buffer containing the encoded PDF
	 * @param s String to be encoded
	 * @return Encoded PDF Byte Buffer
	 */
	public static ByteBuffer encode(String s) {
		if (s == null || s.equals(""))
			return null;

		// putChar writes each char as two big-endian bytes and fills the buffer exactly, so "A"
		// encodes as "0041>".
		ByteBuffer bb = ByteBuffer.allocate(2 * s.length());
		int l = 0;

		for (int i = 0; i < s.length(); i++) {
			bb.putChar(s.charAt(l++));
		}

		return encode(bb);
	}

	static synchronized PdfAsciiHexFilter getInstance() {
		if (instance == null)
			instance = new PdfAsciiHexFilter();
		return instance;
	}

	/**
	 * Returns the encoded PDF in HEX format passed as a byte buffer
	 * @param bb Decoded PDF buffer
	 * @return Encoded PDF Byte Buffer
	 */
	public static ByteBuffer encode(ByteBuffer bb) {

		if (bb == null)
			return null;

		ByteBuffer obb = ByteBuffer.allocate(2 * bb.capacity() + 1);
		for (int i = 0; i < bb.capacity(); i++) {
			// The byte is sign-extended, and the & 0xf masks recover its nibbles: 0xF3 (-13) gives
			// 'f' then '3'.
			final int value = bb.get(i);
			// Encode left hex value
			obb
					.put((byte) Integer.toString((value >> 4) & 0xf, 16)
							.charAt(0));
			// Encode right hex value
			obb.put((byte) Integer.toString(value & 0xf, 16).charAt(0));
		}
		obb.put((byte) EOD_CHAR);
		// Not flipped, so position equals capacity; decode reads by capacity with absolute gets,
		// so the position does not affect it.
		return obb;
	}

	private PdfAsciiHexFilter() {
	}

	/**
	 * Encodes the buffer in stream
	 * @param s Stream to be encoded
	 * @throws PdfException
	 */
	public static void encode(PdfStream s) throws PdfException {
		// The new name goes first in the Filter entry because a PDF reader undoes filters in array
		// order. The buffer is already replaced before an unsupported Filter type throws.
		s.setBuffer(encode(s.getBuffer()));
		PdfDict d = s.getDictionary();
		PdfObject filter = d.getValue(FILTER_KEY);

		if (filter == null) {
			d.getMap().put(FILTER_KEY, ASCIIHEX_NAME);
		} else if (filter instanceof PdfArray) {
			PdfArray a = (PdfArray) filter;
			a.getList().add(0, ASCIIHEX_NAME);
		} else if (filter instanceof PdfName) {
			ArrayList<PdfObject> l;
			l = new ArrayList<PdfObject>();
			l.add(ASCIIHEX_NAME);
			l.add(filter);
			d.getMap().put(FILTER_KEY, new PdfArray(l));
		} else
			throw new PdfBadFileException(PdfMessages
					.getString(PdfPatternGraphicsState.decode("")));
	}
}
