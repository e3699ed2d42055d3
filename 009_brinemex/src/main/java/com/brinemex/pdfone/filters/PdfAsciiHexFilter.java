/*
 * Converts bytes to and from the PDF hexadecimal text form, two hex digits per byte ending with
 * '>', and can re-encode a PdfStream in place. encode writes lowercase digit pairs. decode accepts
 * either case, skips whitespace, pads an odd final digit with zero and rejects any other character
 * with PdfBadFileException. Both read the input by index up to its capacity, ignoring position and
 * limit.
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
import com.brinemex.pdfone.Bitmap;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {

	/**
	 * Created lazily by getInstance; the static encode and decode methods do not use it.
	 */
	private static PdfAsciiHexFilter instance = null;

	/**
	 * Key and name that encode(PdfStream) records in the stream dictionary.
	 */
	private final static PdfName filterKey = new PdfName("");
	private final static PdfName filterName = new PdfName("");
	private static final char eodMarker = '>';

	private PdfAsciiHexFilter() {
	}

	/**
	 * The output holds exactly two characters per input byte plus the marker. Example: byte 0xA7
	 * yields 'a' then '7', since Integer.toString with radix 16 gives lowercase. Masking after the
	 * shift drops the sign extension of negative bytes.
	 */
	public static ByteBuffer encode(ByteBuffer byteBuf) {
		if (byteBuf == null)
			return null;

		ByteBuffer ret = ByteBuffer.allocate((2 * byteBuf.capacity()) + 1);
		for (int i = 0; i < byteBuf.capacity(); i++) {
			ret.put((byte) Integer.toString((byteBuf.get(i) >> 4) & 0xF, 16)
					.charAt(0));
			ret.put((byte) Integer.toString(byteBuf.get(i) & 0xF, 16).charAt(0));
		}
		ret.put((byte) eodMarker);
		return ret;
	}

	public static ByteBuffer decode(ByteBuffer byteBuf)
			throws PdfBadFileException {
		if (byteBuf == null)
			return null;
		// The cast does not mask with 0xFF, so bytes 0x80 and above become chars that no case
		// accepts, and they are rejected.
		CharBuffer chBuf = CharBuffer.allocate(byteBuf.capacity());
		try {
			int i = 0x0;

			while (i < byteBuf.capacity())
				chBuf.put((char) byteBuf.get(i++));

		} catch (Exception e) {

			throw new PdfBadFileException(
					PdfMessages.getString(Bitmap.A("")));
		}
		chBuf.position(0x0);

		int size = chBuf.capacity();
		int index;
		// only whitespace may follow the end marker
		for (index = size; index > 0x0 && chBuf.charAt(size - 1) != eodMarker; index = --size) {
			if (chBuf.charAt(size - 1) != ' '
					&& chBuf.charAt(size - 1) != '\n'
					&& chBuf.charAt(size - 1) != '\r') {
				throw new PdfBadFileException(
						PdfMessages.getString(Bitmap.A("")));
			}
		}
		// The tail scan above only validates the input. Decoding restarts at position 0 and stops
		// at the first '>' it meets, so tab and form feed are allowed between digits but not after
		// the marker.
		int tempChar = 0x0;
		boolean eodReached = false;
		int c = 0;
		// Each output byte uses at least two input characters, either a digit pair or a digit and
		// '>', so half the capacity is enough.
		ByteBuffer ret = ByteBuffer.allocate(chBuf.capacity() / 2);
		while (true) {
			// Each pass consumes one whitespace character, one digit pair or the marker.
			c = chBuf.get();
			switch (c) {
			case 0x0A:
			case 0x0D:
			case 0x09:
			case ' ':
			case 0x0C:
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
				// read the second digit of the pair, skipping whitespace
				while (true) {
					tempChar = chBuf.get();
					switch (tempChar) {
					case 0x0A:
					case 0x0D:
					case 0x09:
					case ' ':
					case 0x0C:
						continue;
					}
					break;
				}
				switch (tempChar) {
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
					// The body runs once: the first digit fills the high nibble and the second the
					// low nibble, so '4' and '1' give 0x41.
					for (;;) {
						byte c7 = 0x0;
						c7 = (byte) (Character.digit((char) c, 0x10) << 4);
						byte c5 = (byte) Character.digit((char) tempChar, 0x10);
						c7 |= c5;
						ret.put(c7);
						break;
					}
					break;
				case eodMarker:
					// an odd final digit is padded with zero
					tempChar = '0';
					// Example: "4>" yields 0x40 and ends decoding.
					byte c3 = 0x0;
					c3 = (byte) (Character.digit((char) c, 0x10) << 4);
					byte c4 = (byte) Character.digit((char) tempChar, 0x10);
					c3 |= c4;
					ret.put(c3);
					eodReached = true;
					break;
				default:
					throw new PdfBadFileException(
							PdfMessages.getString(Bitmap.A("")));

				}
				break;
			// A marker at the start of a pair ends decoding with nothing pending.
			case eodMarker:
				eodReached = true;
				break;
			default:
				throw new PdfBadFileException(
						PdfMessages.getString(Bitmap.A("")));
			}
			if (eodReached)
				break;
		}
		// Copies only the bytes written, so the result's capacity equals the decoded length.
		return ByteBuffer.wrap(java.util.Arrays.copyOf(ret.array(), ret.position()));
	}

	/**
	 * Creates the single instance on first call, under the class lock.
	 */
	synchronized static PdfAsciiHexFilter getInstance() {
		if (instance == null) {
			instance = new PdfAsciiHexFilter();
		}
		return instance;
	}

	/**
	 * Writes each char as two big-endian UTF-16 bytes before hex encoding. A null or empty string
	 * gives null.
	 */
	public static ByteBuffer encode(String str) {
		if (str == null || str.equals(""))
			return null;
		ByteBuffer byteBuf = ByteBuffer.allocate((str.length()) * 2);
		int index;
		for (index = 0; index < str.length(); index++)
			byteBuf.putChar(str.charAt(index));
		return encode(byteBuf);
	}

	/**
	 * Replaces the stream's data and puts filterName first among the stream's filters, since
	 * decoding applies them in array order. Any entry type other than a name or an array is
	 * rejected after the buffer has already changed.
	 */
	public static void encode(PdfStream pdfStream) throws PdfException {
		ByteBuffer buffer = encode(pdfStream.getBuffer());
		pdfStream.setBuffer(buffer);
		PdfDict dict = pdfStream.getDictionary();
		PdfObject obj = dict.getValue(filterKey);
		if (obj == null)
			dict.getMap().put(filterKey, filterName);
		else if (obj instanceof PdfArray) {
			((PdfArray) obj).getList().add(0, filterName);
		} else if (obj instanceof PdfName) {
			ArrayList<PdfObject> list = new ArrayList<PdfObject>();
			list.add(filterName);
			list.add(obj);
			dict.getMap().put(filterKey, new PdfArray(list));
		} else
			throw new PdfBadFileException(
					PdfMessages.getString(Bitmap.A("")));
	}
}
