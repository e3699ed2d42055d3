/*
 * Converts between raw bytes and ASCII base-85 text, where each 4-byte group becomes 5 characters
 * from '!' to 'u', an all-zero group may be written as 'z', and the data ends with '~>'. Decoding
 * copies the input into a char buffer and finds the trailing '~>'. It then adds digits into a long
 * and emits four bytes per full group, rounding up a short final group. Encoding walks the input
 * in 4-byte steps and writes count+1 digits per group. The stream overload re-encodes a
 * PdfStream's buffer and records the filter name in its dictionary.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {

	private static final PdfName filterKey = new PdfName("");
	private static final PdfName ascii85Name = new PdfName("");

	/**
	 * @param bb
	 *            input bytes
	 * @return decoded bytes
	 * @throws PdfBadFileException
	 */
	public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
		if (bb == null)
			return null;
		// Bytes are masked with 0xff so values 0x80-0xFF become chars 128-255 rather than negative
		// ones; any read failure is rethrown as PdfBadFileException.
		CharBuffer charBuffer = CharBuffer.allocate(bb.capacity());

		int i = 0;
		try {
			while (i < bb.capacity())
				charBuffer.put((char) (bb.get(i++) & 0xff));
		} catch (Exception e) {
			throw new PdfBadFileException(PdfMessages
					.getString(PdfSearchElement.decrypt("")));
		}
		charBuffer.position(0);

		// Scans backwards for the two-character end marker; the loop stops once eod falls to 2,
		// and the check below rejects input with no '~>'.
		int eod = charBuffer.capacity();
		for (int k = eod; k > 2; k = eod) {
			if (charBuffer.charAt(eod - 1) == '>'
					&& charBuffer.charAt(eod - 2) == '~')
				break;
			eod--;
		}

		if (eod < 2 || charBuffer.charAt(eod - 1) != '>'
				|| charBuffer.charAt(eod - 2) != '~') {
			throw new PdfBadFileException(PdfMessages
					.getString(MouseActivityEvent.decrypt("")));
		}
		long x = 0, pow[] = new long[5];
		int count = 0;
		int c = 0;
		PdfByteOutputStream byteBuffer = new PdfByteOutputStream();
		byte data[] = new byte[4];
		// Simplifies to eod - 2, so only the characters before '~>' are decoded.
		int limit = charBuffer.capacity()
				- ((charBuffer.capacity() - (eod - 2)));

		// Place values of the five base-85 digits in a group, most significant first.
		pow[0] = (long) Math.pow(85, 4);
		pow[1] = (long) Math.pow(85, 3);
		pow[2] = (long) Math.pow(85, 2);
		pow[3] = (long) 85;
		pow[4] = (long) 1;
		while (true) {
			while (charBuffer.position() + 1 <= limit) {
				switch (c = charBuffer.get()) {
				case 32: // space
				case 9: // tab
				case 10: // newline
				case 13: // carriage return
				case 12: // form feed
					break;
				default:
					// 'z' stands for four zero bytes and is only allowed between groups, never
					// inside a partly read one.
					if (c == 'z') {
						if (count != 0) {
							throw new PdfBadFileException(
									PdfMessages
											.getString(PdfSearchElement.decrypt("")));
						} else {
							for (int z = 0; z < data.length; z++)
								byteBuffer.write(0);
						}
						break;
					} else if (c < 33 || c > 117) {
						throw new PdfBadFileException(
								PdfMessages
										.getString(MouseActivityEvent.decrypt("")));
					}
					// A digit's value is c - 33, from 0 to 84, and count picks its weight; e.g.
					// '!<' in the first two slots gives 0*85^4 + 27*85^3 = 16581375.
					x += (byte) (c - 33) * pow[count++];
					// A full group of five digits is split into four bytes by repeated division by
					// 256, filling data from its last index backwards.
					if (count == 5) {
						long value = x;
						int idx = data.length - 1;
						byte b = 0;
						// clear obsolete old bits
						for (int z = 0; z < data.length; z++)
							data[z] = 0;// Reset bytes
						while (value != 0) {
							b = (byte) (value % 256);
							value /= 256;
							data[idx--] += b;
						}
						for (int z = 0; z < data.length; z++)
							byteBuffer.write(data[z]);
						count = 0;
						x = 0;
					}
				}
			}
			// One leftover digit cannot encode any byte, so it is rejected.
			if (count == 1) {
				throw new PdfBadFileException(
						PdfMessages
								.getString(PdfSearchElement.decrypt("")));
			} else if (count > 1) {
				// A partial group of count digits yields count - 1 bytes; missing digits count as
				// zero here, so the value comes out too small and is rounded up below.
				long value = x;
				int idx = data.length - 1;
				byte b = 0;
				// clear obsolete old bits
				for (int z = 0; z < data.length; z++)
					data[z] = 0;// Reset bytes
				while (value != 0) {
					b = (byte) (value % 256);
					value /= 256;
					data[idx--] += b;
				}
				// Test if we need to increase the last byte to get the correct
				// number.
				for (int z = count - 1; z <= data.length - 1; z++) {
					if (data[z] != 0) {
						for (int k = count - 2; k >= 0 && ++data[k] == 0; k--);
						break;
					}
				}
				// Write the value and ignore the last byte, which is a filler
				for (int z = 0; z < count - 1; z++) {
					byteBuffer.write(data[z]);
				}
			}
			// The result is a slice holding exactly size() bytes, starting at index 0.
			return ((ByteBuffer) ByteBuffer.wrap(byteBuffer.getBuffer())
					.limit(byteBuffer.size())).slice();
		}
	}

	/**
	 * @param stream
	 * @throws PdfException
	 */
	public static void encode(PdfStream stream) throws PdfException {
		// The buffer is replaced first; then the filter name is added to the dictionary's filter
		// entry.
		stream.setBuffer(encode(stream.getBuffer()));
		PdfDict dict = stream.getDictionary();
		PdfObject filters = dict.getValue(filterKey);
		if (filters == null) {
			dict.getMap().put(filterKey, ascii85Name);
		} else {
			// The name goes to index 0 because PDF readers apply a filter array in order, and this
			// encoding is now the outermost one.
			if (filters instanceof PdfArray) {
				((PdfArray) filters).getList().add(0, ascii85Name);
			} else if (filters instanceof PdfName) {
				ArrayList<PdfObject> list = new ArrayList<PdfObject>();
				list.add(ascii85Name);
				list.add(filters);
				dict.getMap().put(filterKey, new PdfArray(list));
			} else {
				// A filter entry that is neither a name nor an array is rejected as malformed.
				throw new PdfBadFileException(
						PdfMessages
								.getString(MouseActivityEvent.decrypt("")));
			}
		}
	}

	private static PdfAscii85Filter instance = null;

	private PdfAscii85Filter() {
	}

	/**
	 * Lazily creates one shared instance; synchronized so concurrent callers get the same object.
	 */
	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null)
			instance = new PdfAscii85Filter();
		return instance;
	}

	/**
	 * @param in
	 *            Input bytes
	 * @return output encoded ASCII85 bytes
	 */
	public static ByteBuffer encode(ByteBuffer in) {
		if (in == null)
			return null;
		long x = 0;
		int count = 0;
		byte b = 0;
		int i = 0;
		// Uses capacity, not limit or position, so the whole backing range from index 0 is
		// encoded.
		int n = in.capacity();
		byte data[] = new byte[5];
		PdfByteOutputStream byteBuffer = new PdfByteOutputStream();

		while (i < n) { // take 4 bytes of data if available
			count = 0;
			x = 0;
			// Packs up to four bytes big-endian into x, with count recording how many were
			// present; missing low bytes stay zero.
			x = (long) ((in.get(i) & 0xff) * Math.pow(256, 3));
			count++;
			if (++i < n) {
				x += (in.get(i) & 0xff) * 256 * 256;
				count++;
				if (++i < n) {
					x += (in.get(i) & 0xff) * 256;
					count++;
					if (++i < n) {
						x += in.get(i) & 0xff;
						count++;
					}
				}
			}
			// Only a complete all-zero group is shortened to 'z'; a short zero group still writes
			// digits.
			if (x == 0 && count == 4) {
				byteBuffer.write('z'); // write z and continue
			} else {
				for (int z = 0; z < data.length; z++)
					data[z] = '!'; // initialize - all 5 bytes
				// A short group of count bytes needs count+1 digits, so the 4-count lowest digits
				// are dropped by dividing; e.g. the single byte 0x01 gives x = 16777216, which
				// three divisions by 85 turn into 27, written as '!<'.
				if (count != 4) { // the number of ASCII85 characters are
									// always count plus 1
					for (int z = 1; z <= 4 - count; z++)
						x /= 85;
				}
				// Digits are filled from the right, each stored as its remainder added to '!'.
				for (int z = count; z >= 0; z--) {
					b = (byte) (x % 85); // take remainder by 85 and add to '!'
											// for a valid ASCII85 char
					x /= 85;
					data[z] += b;
				}
				for (int z = 0; z <= count; z++)
					byteBuffer.write(data[z]);
			}
			// Steps past the last byte read into this group, since i still points at it.
			i++;
		}
		byteBuffer.write('~'); // end sequence
		byteBuffer.write('>');
		return ((ByteBuffer) ByteBuffer.wrap(byteBuffer.getBuffer()).limit(
				byteBuffer.size())).slice();
	}

	public static ByteBuffer encode(String in) {
		if (in == null || in.equals(""))
			return null;
		// Each char is stored as two big-endian bytes, so the UTF-16 code units are encoded rather
		// than single-byte text; null or empty input returns null.
		ByteBuffer buf = ByteBuffer.allocate(2 * in.length());
		int i = 0;
		while (i < in.length())
			buf.putChar(in.charAt(i++));
		return (encode(buf));
	}
}
