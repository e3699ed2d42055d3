package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.Bitmap;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {
	private static final PdfName ascii85FilterName = new PdfName("");
	private static final PdfName filterKey = new PdfName("");
	
	private static PdfAscii85Filter instance;
	
	private PdfAscii85Filter() {
	}
	
	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null)
			instance = new PdfAscii85Filter();
		return instance;
	}

	public static ByteBuffer encode(String s) {
		if (s == null || s.equals(""))
			return null;
		
		// Load data into a ByteBuffer
		ByteBuffer buf = ByteBuffer.allocate(2 * s.length());
		int i = 0;
		while (i < s.length()) {
			buf.putChar(s.charAt(i++));
		}
		
		return encode(buf);
	}
	
	public static ByteBuffer encode(ByteBuffer bb) {
		// Do nothing unless data is provided
		if (bb == null)
			return null;
		int i = 0, len = bb.capacity();
		int count = 0;
		long tuple = 0;
		byte[] bytes = new byte[5];
		PdfByteOutputStream pbos = new PdfByteOutputStream();
		
		// Each iteration encodes 4 bytes (if less than 4 bytes are left,
		// the remaining bytes are also encoded)
		while (i < len) {
			tuple = 0;
			count = 0;
			tuple += (bb.get(i) & 0xFF) * Math.pow(256, 3);
			count++;
			if (++i < len) {
				tuple += (bb.get(i) & 0xFF) * 256 * 256;
				count++;
				if (++i < len) {
					tuple += (bb.get(i) & 0xFF) * 256;
					count++;
					if (++i < len) {
						tuple += (bb.get(i) & 0xFF);
						count++;
					}
				}
			}
			
			if (tuple == 0 && count == 4)
				pbos.write('z');
			else {
				// First reset every digit to '!' (zero)
				for (int i1 = 0, j = 0; i1 < bytes.length; i1 = j) {
					bytes[j++] = '!';
				}
				if (count != 4) {
					for (int i1 = 1, j = 1; i1 <= 4 - count; i1 = j) {
						j++;
						tuple /= 85;
					}
				}
				// Convert the tuple to base-85 digits
				for (int i1 = count, j = count; i1 >= 0; i1 = j) {
					bytes[j--] += tuple % 85;
					tuple /= 85;
				}
				for (int i1 = 0, j = 0; i1 <= count; i1 = j) {
					pbos.write(bytes[j++]);
				}
			}
			i++;
		}
		pbos.write('~');
		pbos.write('>');
		
		ByteBuffer retVal = ByteBuffer.wrap(pbos.getBuffer());
		// chunk down the buffer to the exact size of encoded data
		retVal.limit(pbos.size());
		return retVal.slice();
	}

	/**
	 * Decode the given encoded data, that should be extracted from a PdfStream
	 * object, using Ascii85Decode filter.
	 * @param bb buffer with filtered data
	 * @return decoded data as a ByteBuffer instance
	 * @throws PdfBadFileException if the decoding failed due to improperly
	 * formatted or corrupted data
	 */
	public static ByteBuffer decode(ByteBuffer bb)
			throws PdfBadFileException {
		if (bb == null)
			return null;
		
		CharBuffer data = CharBuffer.allocate(bb.capacity());
		int i = 0, j = 0, len = data.capacity();
		long tuple = 0;
		byte[] bytes = new byte[4];
		long[] consts = new long[5];
		PdfByteOutputStream pbos = null;
		
		// move data to CharBuffer
		try {
			while (i < bb.capacity()) {
				data.put((char) (bb.get(i) & 0xff));
				i++;
			}
		} catch (Exception ex) {
			throw new PdfBadFileException(PdfMessages
					.getString(FdfParser.i("")));
		}
		
		data.position(0);
		i = len;
		// scan backwards for the ~> end marker
		while (i > 2) {
			if ((data.charAt(i - 1) == '>')
					&& (data.charAt(i - 2) == '~')) {
				break;
			}
			i--;
		}
		if ((i < 2) || (data.charAt(i - 1) != '>')
				|| (data.charAt(i - 2) != '~'))
			throw new PdfBadFileException(PdfMessages
					.getString(Bitmap.i("")));
		
		// data ends before the end marker
		len -= (len - (i - 2));
		// compute constants
		for (int i1 = 4; i1 >= 0; i1--) {
			consts[i1] = (long) Math.pow(85, (4 - i1));
		}
		i = 0;
		int count = 0, k = 0;
		
		pbos = new PdfByteOutputStream();
		
		// read chars
		while (true) {
			while (data.position() + 1 <= len) {
				k = data.get();
				switch (k) {
				case 0x09:
				case 0x0A:
				case 0x0C:
				case 0x0D:
				case 0x20:
					break;
				case 'z':
					if (count != 0)
						throw new PdfBadFileException(PdfMessages
								.getString(FdfParser.i("")));
					
					// First clear the bytes array
					for (int i1 = 0, j1 = 0; i1 < bytes.length; i1 = j1) {
						bytes[j1++] = 0x00;
					}
					for (int i1 = 0, j1 = 0; i1 < 4; i1 = j1) {
						pbos.write(bytes[j1++]);
					}
					break;
				default:
					if (!((k >= 0x21) && (k <= 0x75)))
						throw new PdfBadFileException(PdfMessages
								.getString(Bitmap.i("")));
					
					tuple += (byte) (k - 0x21) * consts[count++];
					if (count == 5) {
						// Split the tuple into bytes
						// First clear the bytes array
						bytes[3] = 0x00;
						bytes[2] = 0x00;
						bytes[1] = 0x00;
						(bytes)[0] = 0x00;
						j = 0;
						long quotient = tuple;
						while (quotient != 0) {
							bytes[3 - j] += (byte) (quotient % 256);
							j++;
							quotient /= 256;
						}
						for (int i1 = 0, j1 = 0; i1 < 4; i1 = j1) {
							pbos.write(bytes[j1++]);
						}
						count = 0;
						tuple = 0;
					}
					break;
				}
			}
			break;
		} // end while
		
		if (count == 1)
			throw new PdfBadFileException(PdfMessages
					.getString(FdfParser.i("")));
		
		while (count > 1) {
			// Split the tuple into bytes
			// First clear the bytes array
			bytes[3] = 0x00;
			bytes[2] = 0x00;
			bytes[1] = 0x00;
			(bytes)[0] = 0x00;
			j = 0;
			long quotient = tuple;
			while (quotient != 0) {
				bytes[3 - j] += (byte) (quotient % 256);
				j++;
				quotient /= 256;
			}
			
			i = (count - 1);
			while (i <= 3) {
				if (bytes[i] != 0x00) {
					for (int k1 = count - 2; k1 >= 0 && ++bytes[k1] == 0; k1--);
					break;
				}
				i++;
			}
			
			for (int i1 = 0, j1 = 0; i1 < (count - 1); i1 = j1) {
				pbos.write(bytes[j1++]);
			}
			break;
		}
		
		ByteBuffer retVal = ByteBuffer.wrap(pbos.getBuffer());
		// Now chunk down the buffer to the actual size of decoded data
		retVal.limit(pbos.size());
		return retVal.slice();
	}

	/**
	 * Encode data in the specified {@link PdfStream} with Ascii85Decode filter.
	 * Changes are made to the given PdfStream instance.
	 * 
	 * @param s the PdfStream to filter
	 * @throws PdfException if the existing filter entry has an unexpected type
	 */
	public static void encode(PdfStream s) throws PdfException {
		s.setBuffer(encode(s.getBuffer()));
		// Record the filter in the stream dictionary's filter entry
		PdfDict dict = s.getDictionary();
		PdfObject filter = dict.getValue(filterKey);
		if (filter == null) {
			// First filter. Just add
			dict.getMap().put(filterKey, ascii85FilterName);
		} else {
			//There're already some filters
			if (filter instanceof PdfArray) // prepend the new filter
				((PdfArray) filter).getList().add(0, ascii85FilterName);
			else if (filter instanceof PdfName) {
				// Turn the single filter into a list headed by the new one
				ArrayList<PdfObject> filters = new ArrayList<PdfObject>();
				filters.add(ascii85FilterName);
				filters.add(filter);
				dict.getMap().put(filterKey, new PdfArray(filters));
			} else {
				throw new PdfBadFileException(PdfMessages
						.getString(Bitmap.i("")));
			}
		}
	}
}
