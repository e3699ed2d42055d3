/*
 * Converts between raw bytes and ASCII hexadecimal text ended by '>'. Decoding copies the bytes
 * into a char buffer and checks that only whitespace follows the final '>'. It then reads digit
 * pairs, skipping whitespace, until '>' and pads an odd trailing digit with 0. Encoding writes two
 * lowercase digits per byte plus '>'. The stream overload re-encodes a PdfStream's buffer and puts
 * the filter name first in its dictionary's filter entry.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.CacheFactory;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {

	private static final PdfName filterKey = new PdfName("");
	private static final PdfName asciiHexName = new PdfName("");

	/**
	 * @param stream
	 * @throws PdfException
	 */
	public static void encode(PdfStream stream) throws PdfException {
		// The buffer is replaced before the dictionary is updated.
		stream.setBuffer(encode(stream.getBuffer()));
		PdfDict dict = stream.getDictionary();
		PdfObject filters = dict.getValue(filterKey);
		if (filters == null) {
			dict.getMap().put(filterKey, asciiHexName);
		} else {
			// Prepended so it is the first filter undone when the stream is decoded, matching the
			// order PDF readers apply a filter array.
			if (filters instanceof PdfArray) {
				((PdfArray) filters).getList().add(0, asciiHexName);
			} else if (filters instanceof PdfName) {
				ArrayList<PdfObject> list = new ArrayList<PdfObject>();
				list.add(asciiHexName);
				list.add(filters);
				dict.getMap().put(filterKey, new PdfArray(list));
			} else {
				throw new PdfBadFileException(PdfMessages
						.getString(FdfParser.decrypt("")));
			}
		}
	}

	private static final char endMarker = '>';
	private static PdfAsciiHexFilter instance = null;

	private PdfAsciiHexFilter() {
	}

	/**
	 * Lazily creates one shared instance; synchronized so concurrent callers get the same object.
	 */
	static synchronized PdfAsciiHexFilter getInstance() {
		if (instance == null)
			instance = new PdfAsciiHexFilter();
		return instance;
	}

	/**
	 * @param bb
	 *            input bytes
	 * @return decoded bytes
	 * @throws PdfBadFileException
	 */
	public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
		if (bb == null)
			return null;
		CharBuffer charBuffer = CharBuffer.allocate(bb.capacity());

		int i = 0;
		try {
			// Bytes are cast without masking, so bytes 0x80-0xFF become chars above 0xFF and fall
			// into the invalid-character case below.
			while (i < bb.capacity())
				charBuffer.put((char) (bb.get(i++)));
		} catch (Exception e) {
			throw new PdfBadFileException(PdfMessages
					.getString(CacheFactory.E("")));
		}
		charBuffer.position(0);
		int eod = charBuffer.capacity();
		// Walks back over trailing spaces, newlines and carriage returns to the last '>'; any
		// other trailing character, tabs and form feeds included, is an error.
		while (eod > 0) {
			if (charBuffer.charAt(eod - 1) == endMarker)
				break;
			if (charBuffer.charAt(eod - 1) != ' '
					&& charBuffer.charAt(eod - 1) != '\n'
					&& charBuffer.charAt(eod - 1) != '\r') {
				// EOD should always
				// be found 1 of the
				// last bytes, otherwise
				// it may be a corrupt
				// byte steam.
				throw new PdfBadFileException(PdfMessages
						.getString(FdfParser.decrypt("")));
			}
			eod--;
		}
		int next = 0, c = 0, i0 = 0, i1 = 0;
		boolean isEOD = false;// EOD is end of data
		// Two hex digits make one byte, so half the character count is enough room.
		ByteBuffer byteBuffer = ByteBuffer.allocate(charBuffer.capacity() >> 1);
		while (true) {
			switch (c = charBuffer.get()) {
			case ' ':
			case '\n':
			case '\r':
			case '\t':
			case '\f':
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
				// skip whitespace up to the second digit of the pair
				while ((next = charBuffer.get()) == ' '
						|| next == '\n'
						|| next == '\r'
						|| next == '\t'
						|| next == '\f') {
				}
				// The second digit may be another hex digit, or '>' when the digit count is odd.
				switch (next) {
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
					i0 = c;
					i1 = next;
					// Byte pairs
					i0 = (byte) (Character.digit((char) i0, 16) << 4);
					i1 = (byte) Character.digit((char) i1, 16);
					byteBuffer.put((byte) (i0 | i1));
					break;
				// if the character is > that means we reached the end of
				// the stream.
				case '>':
					isEOD = true;
					break;
				default:
					// Invalid Hex Character supplied
					throw new PdfBadFileException(PdfMessages
							.getString(CacheFactory.E("")));
				}
				break;
			// A '>' where a first digit is expected ends the data with no pending digit.
			case '>':
				isEOD = true;
				break;
			default:
				// Invalid hex char
				throw new PdfBadFileException(PdfMessages
						.getString(FdfParser.decrypt("")));
			}
			// next is '>' only when the end came right after a lone digit; that digit is then
			// paired with '0', so '4>' decodes to 0x40.
			if (isEOD) {
				// If the character count is odd then 0 will be assumed as the
				// missing Hex character.
				if (next == '>') {
					next = '0';
					i0 = c;
					i1 = next;
					i0 = (byte) (Character.digit((char) i0, 16) << 4);
					i1 = (byte) Character.digit((char) i1, 16);
					byteBuffer.put((byte) (i0 | i1));
				}
				// Copies only the bytes written, as the buffer was sized for the largest possible
				// output.
				return ByteBuffer.wrap(java.util.Arrays.copyOf(byteBuffer.array(), byteBuffer.position()));
			}
		}

	}

	/**
	 * @param bb
	 *            Input bytes
	 * @return output encoded Hex bytes
	 */
	public static ByteBuffer encode(ByteBuffer bb) {
		if (bb == null)
			return null;
		// Room for two digits per byte plus the '>'.
		ByteBuffer buf = ByteBuffer.allocate(2 * bb.capacity() + 1);
		int i = 0;
		int b = 0;
		while (i < bb.capacity()) {
			b = bb.get(i);
			// Integer.toString with radix 16 gives lowercase, and masking after the shift handles
			// negative bytes; e.g. 0xA5 (-91) gives 'a' and '5'.
			buf.put((byte) Integer.toString((b >> 4) & 0xf, 16).charAt(0));
			buf.put((byte) Integer.toString(b & 0xf, 16).charAt(0));
			i++;
		}
		buf.put((byte) '>');
		return buf;
	}

	public static ByteBuffer encode(String in) {
		if (in == null || in.equals(""))
			return null;
		// Each char becomes two big-endian bytes, so four hex digits per char are written; null or
		// empty input returns null.
		ByteBuffer buf = ByteBuffer.allocate(2 * in.length());
		int i = 0;
		while (i < in.length())
			buf.putChar(in.charAt(i++));
		return (encode(buf));
	}
}
