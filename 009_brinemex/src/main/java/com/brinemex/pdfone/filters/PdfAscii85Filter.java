/*
 * Converts bytes to and from the base-85 text form used by PDF streams, and can re-encode a
 * PdfStream in place. encode turns each 4-byte group into five characters counting up from '!',
 * writes 'z' for an all-zero group and appends the "~>" end marker. decode reverses this and
 * rejects malformed input with PdfBadFileException. Both read the input by absolute index up to
 * its capacity, ignoring position and limit, and return a slice sized to the bytes written.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPageTextCache;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextState;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {

	/**
	 * Created lazily by getInstance; the static encode and decode methods never use it.
	 */
	private static PdfAscii85Filter instance = null;
	/**
	 * Dictionary key and name value that encode(PdfStream) writes to record this filter on a
	 * stream.
	 */
	private final static PdfName filterKey = new PdfName("");
	private final static PdfName filterName = new PdfName("");

	private PdfAscii85Filter() {
	}

	/**
	 * Packs up to four bytes per group into value as a big-endian number. emptyBytes counts the
	 * bytes actually present, so a group of n bytes yields n+1 output characters. A null buffer
	 * gives null.
	 */
	public static ByteBuffer encode(ByteBuffer byteBuf) {
		if (byteBuf == null)
			return null;
		int buf;
		int len = byteBuf.capacity();
		int k;
		long value = 0;
		byte temp[] = new byte[5];
		int emptyBytes = 0;
		PdfByteOutputStream pdfStream = new PdfByteOutputStream();
		for (k = 0; k < len;) {
			emptyBytes = 0;
			value = 0;
			value += (byteBuf.get(k) & 255) * Math.pow(256, 3);
			emptyBytes++;

			k++;
			if (k < len) {
				value += (byteBuf.get(k) & 255) * 256 * 256;
				emptyBytes++;

				k++;
				if (k < len) {
					value += (byteBuf.get(k) & 255) * 256;
					emptyBytes++;

					k++;
					if (k < len) {
						value += byteBuf.get(k) & 255;
						emptyBytes++;

					}
				}
			}

			// An all-zero group is shortened to 'z' only when it is complete; a zero tail group
			// still writes its digits. Example: the single byte 0x41 gives value 65*256^3, which
			// is divided by 85^3 to 1775, whose digits 20 and 75 become '5' and 'l'.
			if (value != 0 || emptyBytes != 4) {
				for (buf = 0; buf < temp.length; buf++)
					temp[buf] = '!';
				long rem;
				// For a short group, dropping one base-85 digit per missing byte leaves only the
				// leading digits that the zero-padded group would produce.
				if (emptyBytes != 4)
					for (buf = 1; buf <= 4 - emptyBytes; buf++)
						value /= 85;
				rem = value;
				// Fills digits from the least significant, at temp[emptyBytes], down to temp[0],
				// each offset from the '!' already stored there.
				for (buf = emptyBytes; buf >= 0; buf--) {
					temp[buf] += (byte) (rem % 85);
					value /= 85;
					rem = value;
				}
				for (buf = 0; buf <= emptyBytes; buf++)
					pdfStream.write(temp[buf]);
			} else
				pdfStream.write('z');
			// Steps past the last byte the group read, so k advances by four for each full group.
			k++;
		}
		pdfStream.write('~');
		pdfStream.write('>');
		return ((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(
				pdfStream.size())).slice();
	}

	/**
	 * Null input gives null. The 0xFF mask below maps each byte to the char with the same unsigned
	 * value.
	 */
	public static ByteBuffer decode(ByteBuffer byteBuf)
			throws PdfBadFileException {
		if (byteBuf == null)
			return null;
		CharBuffer charBuf = CharBuffer.allocate(byteBuf.capacity());
		try {
			int byteOffset = 0;

			while (byteOffset < byteBuf.capacity())
				charBuf.put((char) (byteBuf.get(byteOffset++) & 0xFF));

		} catch (Exception e) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfTextState.decodeString("")));
		}

		charBuf.position(0);

		int size = charBuf.capacity();
		int index;
		// search backwards for the "~>" end marker
		for (index = size; index > 2
				&& (charBuf.charAt(size - 1) != '>'
				|| charBuf.charAt(size - 2) != '~'); index = --size)
			;
		// Anything after the last "~>" is ignored. Input without the marker, or shorter than two
		// characters, is rejected.
		if (size < 2 || charBuf.charAt(size - 1) != '>'
				|| charBuf.charAt(size - 2) != '~') {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfPageTextCache.decodeString("")));
		}
		long value = 0;

		// This reduces to size - 2, so decoding stops just before the end marker.
		size = charBuf.capacity() - (charBuf.capacity() - (size - 2));
		int k = 0;
		int rem;
		int c = 0;
		PdfByteOutputStream pdfStream = new PdfByteOutputStream();
		byte[] temp = new byte[4];
		// Place values of the five digits in a group, most significant first.
		long[] pow = new long[] { (long) (Math.pow(85, 4)),
				(long) (Math.pow(85, 3)), (long) (Math.pow(85, 2)), 85, 1 };

		// Between groups k stays in 0..4. Whitespace anywhere, including inside a group, is
		// skipped.
		while (charBuf.position() + 1 <= size) {
			c = charBuf.get();
			switch (c) {
			case ' ':
			case 0x09:
			case 0x0A:
			case 0x0C:
			case 0x0D:
				continue;
			default:
				// 'z' stands for four zero bytes and is accepted only between groups.
				if (c == 'z') {
					if (k != 0) {
						throw new PdfBadFileException(
								PdfMessages.getString(PdfTextState
										.decodeString("")));
					}
					for (int i = 0; i < temp.length; i++)
						pdfStream.write(0);

				} else if (c >= '!' && c <= 'u') {
					// Each digit is its character minus '!', 0 through 84, weighted by its place
					// value.
					value += pow[k++] * (byte) (c - '!');

					if (k == 5) {
						long cl = value;
						temp[3] = temp[2] = temp[1] = temp[0] = 0;
						// Splits the group value into four big-endian bytes. temp is cleared first
						// because the loop stops as soon as the remaining value is zero.
						for (int i = 3; cl != 0; i--) {
							temp[i] += (byte) (cl % 256);
							cl /= 256;
						}
						for (int i = 0; i < temp.length; i++)
							pdfStream.write(temp[i]);

						k = 0;
						value = 0;
					}
				} else {
					throw new PdfBadFileException(
							PdfMessages.getString(PdfPageTextCache
									.decodeString("")));
				}
			}
		}
		// A final group of one digit cannot encode even one byte, so it is rejected.
		if (k == 1) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfTextState.decodeString("")));

		} else if (k > 1) {
			// A partial group of k digits yields k-1 bytes. Missing digits count as zero, and the
			// step below adds one to the kept bytes, with carry, when any dropped byte is nonzero.
			// Example: "5l" gives 1090071875, whose top byte is 64 with a nonzero rest, so 65
			// (0x41) is written.
			long cl = value;
			temp[3] = temp[2] = temp[1] = temp[0] = 0;
			for (int i = 3; cl != 0; i--) {
				temp[i] += (byte) (cl % 256);
				cl /= 256;
			}
			for (int i = k - 1; i <= 3; i++) {
				if (temp[i] != 0) {
					for (int j = k - 2; j >= 0 && ++temp[j] == 0; j--);
					break;
				}
			}
			rem = k - 1;
			for (int i = 0; i < rem; i++)
				pdfStream.write(temp[i]);
		}
		return ((ByteBuffer) ByteBuffer.wrap(pdfStream.getBuffer()).limit(
				pdfStream.size())).slice();
	}

	/**
	 * Writes each char as two big-endian UTF-16 bytes, so the output encodes the string's code
	 * units rather than a charset encoding. A null or empty string gives null.
	 */
	public static ByteBuffer encode(String str) {
		if (str == null || str.equals(""))
			return null;
		int index;
		ByteBuffer byteBuf = ByteBuffer.allocate((str.length()) * 2);
		for (index = 0; index < str.length(); index++)
			byteBuf.putChar(str.charAt(index));
		return encode(byteBuf);
	}

	/**
	 * Replaces the stream's data with its encoding, then lists filterName first among the filters,
	 * because PDF applies a stream's filters in array order when decoding. A missing entry becomes
	 * the single name. An array gets the name at index 0, and a single name becomes a two-element
	 * array. Any other value is rejected after the buffer has already been replaced.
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
					PdfMessages.getString(PdfPageTextCache.decodeString("")));
	}

	/**
	 * Creates the single instance on first call; synchronizing on the class keeps concurrent first
	 * calls from creating two.
	 */
	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null) {
			instance = new PdfAscii85Filter();
		}
		return instance;
	}
}
