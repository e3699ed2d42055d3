/*
 * Converts bytes to ASCII base-85 text ending in "~>", and converts such text back to bytes. The
 * PdfStream entry point encodes the stream's buffer through the ByteBuffer encoder, then records
 * the filter name in the stream dictionary. The String encoder also feeds that ByteBuffer encoder.
 * Decoding finds the end marker first, then turns each five-character group into four bytes.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfAction;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfSignature;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {
	private static final PdfName filterKey = new PdfName("");
	private static final PdfName ascii85Name = new PdfName("");
	
	/**
	 * Puts this filter's name first in the filter entry, because filters in an array are undone in
	 * order and the newest encoding must be removed first. A missing entry gets the name alone, an
	 * array gets it at index 0, a single name becomes a two-name array, and any other value
	 * throws.
	 */
	static public void encode(PdfStream stream) throws PdfException {
		stream.setBuffer(encode(stream.getBuffer()));
		
		PdfDict dictionary = stream.getDictionary();
		PdfObject filter = dictionary.getValue(filterKey);
		if (filter == null) {
			dictionary.getMap().put(filterKey, ascii85Name);
		}
		else if (filter instanceof PdfArray) {
			((PdfArray)filter).getList().add(0, ascii85Name);
		}
		else if (filter instanceof PdfName) {
			ArrayList list = new ArrayList();
			list.add(ascii85Name);
			list.add(filter);
			dictionary.getMap().put(filterKey, new PdfArray(list));
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
		}
	}
	
	private PdfAscii85Filter() {
	}
	
	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null) {
			instance = new PdfAscii85Filter();
		}
		return instance;
	}
	
	/**
	 * Each char becomes two bytes, high byte first, so "A" is encoded as the bytes 0x00 0x41; null
	 * or empty input returns null.
	 */
	static public ByteBuffer encode(String str) {
		if (str == null || str.equals((""))) {
			return null;
		}
		ByteBuffer byteBuffer = ByteBuffer.allocate(str.length() * 2);
		for (int counter = 0, len = str.length(); counter < len; ++counter) {
			byteBuffer.putChar(str.charAt(counter));
		}
		return encode(byteBuffer);
	}
	
	static public ByteBuffer encode(ByteBuffer input) {
		if (input == null) {
			return null;
		}
		int inputCapacity = input.capacity();
		int tupleSize = 1;
		long value = 0;
		byte c4[] = new byte[5];
		PdfByteOutputStream stream = new PdfByteOutputStream();
		// Each pass packs up to four bytes big-endian into value and counts them in tupleSize. At
		// the end of input, each decrement undoes its increment, so the loop's own ++index stops
		// just past the last byte.
		for (int index = 0; index < inputCapacity; ++index) {
			value = 0;
			tupleSize = 1;
			value += (input.get(index) & 0xff) * Math.pow(256, 3);
			if (++index < inputCapacity) {
				value += (input.get(index) & 0xff) * 256 * 256;
				++tupleSize;
			}
			else {
				--index;
			}
			if (++index < inputCapacity) {
				value += (input.get(index) & 0xff) * 256;
				++tupleSize;
			}
			else {
				--index;
			}
			if (++index < inputCapacity) {
				value += (input.get(index) & 0xff);
				++tupleSize;
			}
			else {
				--index;
			}
			// a full group of four zero bytes is written as a single 'z'
			if (value == 0 && tupleSize == 4) {
				stream.write('z');
			}
			else {
				// Every digit starts at '!' (33) and gets value % 85 added. A short group is first
				// divided by 85 once per missing byte and writes tupleSize + 1 characters.
				// Example: the byte 0x41 gives 1090519040, which becomes 1775 after three
				// divisions; its digits 20 and 75 give "5l".
				for(int index2 = 0; index2 < c4.length; c4[index2++] = '!');
				if(tupleSize != 4) {
					for(int index2 = 1; index2 <= 4 - tupleSize; ++index2) {
						value /= 85;
					}
				}
				for (int index2 = tupleSize; index2 >= 0; --index2) {
					c4[index2] += value % 85;
					value /= 85;
				}
				for (int index2 = 0; index2 <= tupleSize; ++index2) {
					stream.write(c4[index2]);
				}
			}
		}
		stream.write('~');
		stream.write('>');
		return ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();
		
	}
	
	static public ByteBuffer decode(ByteBuffer input) throws PdfBadFileException {
		if (input == null) {
			return null;
		}
		CharBuffer cb = CharBuffer.allocate(input.capacity());
		try {
			for (int i = 0; i < input.capacity();) {
				cb.put((char)(input.get(i++) & 0xff));
			}
		}
		catch (Exception e) {
			throw new PdfBadFileException(PdfMessages.getString(PdfSignature.toMessageKey("")));
		}
		cb.position(0);
		// locate the "~>" end-of-data marker
		int endMarkerPos = cb.capacity();
		// Moves endMarkerPos back until the two chars before it are "~>". Text after the marker is
		// ignored, and the check below throws if no marker is found.
		for (int index = endMarkerPos; index > 2 && (cb.charAt(endMarkerPos - 1) != '>' || cb.charAt(endMarkerPos - 2) != '~'); --endMarkerPos, --index);
		if (endMarkerPos >= 2 && cb.charAt(endMarkerPos - 1) == '>' && cb.charAt(endMarkerPos - 2) == '~') {
		}
		else {
			throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
		}
		long value = 0;
		// This reduces to endMarkerPos - 2, the position of '~', so only characters before the
		// marker are decoded.
		int eod = (cb.capacity() - (cb.capacity() - (endMarkerPos - 2)));
		PdfByteOutputStream stream = new PdfByteOutputStream();
		byte[] tuple = new byte[4];
		long[] powers = {(long)Math.pow(85, 4), (long)Math.pow(85, 3), (long)Math.pow(85, 2), 85, 1};
		for (int tupleSize = 0, c = 0, index = 0;;) {
			if (cb.position() + 1 <= eod) {
				c = cb.get();
			}
			else {
				if (tupleSize == 1) {
					throw new PdfBadFileException(PdfMessages.getString(PdfSignature.toMessageKey("")));
				}
				else if (tupleSize > 1) {
					// A group of n characters (2 to 4) yields n - 1 bytes. The missing digits
					// count as zero, so the value is too low and the kept bytes are rounded up
					// below. Example: "5l" gives 1090071875, whose top byte 0x40 has nonzero bytes
					// after it, so it becomes 0x41 and "A" is returned.
					long tempValue = value;

					tuple[3] = tuple[2] = tuple[1] = tuple[0] = 0;
					for (index = 3; tempValue != 0; tempValue /= 256) {
						tuple[index--] += tempValue % 256;
					}
					// round up the kept bytes (with carry) when the dropped bytes are not zero
					for(index = tupleSize - 1; index <= 3; ++index) {
						if(tuple[index] != 0) {
							for (int i = tupleSize - 2; i >= 0 && ++tuple[i] == 0; --i);
							break;
						}
					}
					for (int i = 0; i < tupleSize - 1; ++i) {
						stream.write(tuple[i]);
					}
				}
				ByteBuffer temp = (ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size());
				return (ByteBuffer)temp.slice();
			}
			switch (c) {
				case 9:
				case '\n':
				case 12:
				case '\r':
				case ' ':
					continue;
				default:
					break;
			}
			if (c == 'z') {
				// 'z' is valid only between groups, where it stands for four zero bytes.
				if (tupleSize != 0) {
					throw new PdfBadFileException(PdfMessages.getString(PdfSignature.toMessageKey("")));
				}
				for(int i = 0; i < tuple.length; ++i) {
					stream.write(0);
				}
				continue;
			}
			if (c < '!' || c > 'u') {
				throw new PdfBadFileException(PdfMessages.getString(PdfAction.toMessageKey("")));
			}
			value += (byte)(c - 33) * powers[tupleSize++];
			if (tupleSize != 5) {
				continue;
			}

			long tempValue = value;
			
			// The bytes are cleared first because the loop below stops once the value reaches
			// zero, which leaves any leading zero bytes untouched.
			tuple[3] = tuple[2] = tuple[1] = tuple[0] = 0;
			for (index = 3; tempValue != 0; tempValue /= 256) {
				tuple[index--] += tempValue % 256;
			}

			for(int i = 0; i < tuple.length; stream.write(tuple[i++]));
			tupleSize = 0;
			value = 0;
		}
	}
	static private PdfAscii85Filter instance;
}
