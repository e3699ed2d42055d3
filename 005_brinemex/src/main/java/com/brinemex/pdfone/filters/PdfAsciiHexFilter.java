package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {
	private static final char eodChar = '>';
	private static final PdfName hexFilterName = new PdfName("");
	private static final PdfName filterKey = new PdfName("");
	
	private static PdfAsciiHexFilter instance;
	
	private PdfAsciiHexFilter() {
	}
	
	static synchronized PdfAsciiHexFilter getInstance() {
		if (instance == null)
			instance = new PdfAsciiHexFilter();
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
		
		// There'll be 2 hex chars for every byte; Then an EOD character
		ByteBuffer retVal = ByteBuffer.allocate(2 * bb.capacity() + 1);
		int i = 0;
		while (i < bb.capacity()) {
			String hex = null;
			int val = bb.get(i);
			// High nibble first
			hex = Integer.toString(((val >> 4) & 0x0F), 16);
			retVal.put((byte) hex.charAt(0));
			// Low nibble next
			hex = Integer.toString(val & 0x0F, 16);
			retVal.put((byte) hex.charAt(0));
			i++;
		}
		// Append the EOD character
		retVal.put((byte) '>');
		
		return retVal;
	}

	/**
	 * Decode the given encoded data, that should be extracted from a PdfStream
	 * object, using ASCIIHex filter.
	 * 
	 * @param bb
	 *            buffer with filtered data
	 * @return decoded data as a ByteBuffer instance
	 * @throws PdfBadFileException
	 *             if the decoding failed due to improperly formatted or
	 *             corrupted data
	 */
	public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
		if (bb == null)
			return null;
		CharBuffer data = CharBuffer.allocate(bb.capacity());
		int i = 0;
		// move data to CharBuffer
		try {
			while (i < bb.capacity()) {
				data.put((char) bb.get(i++));
			}
		} catch (Exception ex) {
			throw new PdfBadFileException(PdfMessages
					.getString(PdfBrush.i("")));
		}
		data.position(0);
		i = data.capacity();
		// scan backwards for the EOD character
		while (i > 0) {
			if (data.charAt(i - 1) == '>') {
				break;
			}
			if ((data.charAt(i - 1) == 0x20) || (data.charAt(i - 1) == 0x0A)
					|| (data.charAt(i - 1) == 0x0D)) // space, LF, CR
				i--;
			else
				throw new PdfBadFileException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.i("")));
		}
		
		int ch1 = 0, ch = 0;
		boolean eod = false;
		ByteBuffer result = ByteBuffer.allocate(data.capacity() / 2);
		while (true) {
			// read the first char
			while (true) {
				if ((ch = data.get()) == 0x0A) // LF
					;
				else if (ch == 0x0D) // CR
					;
				else if (ch == 0x09) // tab
					;
				else if (ch == 0x20) // space
					;
				else if (ch == 0x0C) // page break
					;
				else
					break;
			}
			switch (ch) {
			case '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
					'D', 'E', 'F', 'a', 'b', 'c', 'd', 'e', 'f':
				// read the second char
				while (true) {
					if ((ch1 = data.get()) == 0x0A)
						;
					else if (ch1 == 0x0D)
						;
					else if (ch1 == 0x09)
						;
					else if (ch1 == 0x20)
						;
					else if (ch1 == 0x0C)
						;
					else
						break;
				}
				
				switch (ch1) {
				case '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
						'D', 'E', 'F', 'a', 'b', 'c', 'd', 'e', 'f':
					// got hexchars; append the byte to buffer; and move on to
					// next read
					result.put((byte) ((Character.digit((char) ch, 16) << 4) |
							(Character.digit((char) ch1, 16))));
					break;
				case '>':
					// EOD reached; pad the odd digit with 0; return buffer
					ch1 = '0';
					eod = true;
					result.put((byte) ((Character.digit((char) ch, 16) << 4) |
							(Character.digit((char) ch1, 16))));
					break;
				default:
					throw new PdfBadFileException(PdfMessages
							.getString(PdfBrush.i("")));
				} // switch
				if (!eod)
					break;
				return ByteBuffer.wrap(java.util.Arrays.copyOf(result.array(), result.position()));
			// EOD character read in place of a first char
			case '>':
				eod = true;
				break;
			default:
				throw new PdfBadFileException(PdfMessages
						.getString(PdfCCITT4DecodeFilter.i("")));
			}
			if (eod)
				return ByteBuffer.wrap(java.util.Arrays.copyOf(result.array(), result.position()));
		}
	}

	/**
	 * Encode data in the specified {@link PdfStream} with ASCIIHex filter.
	 * 
	 * @param s
	 *            the PdfStream to filter
	 * @throws PdfException
	 *             if the existing filter entry has an unexpected type
	 */
	public static void encode(PdfStream s) throws PdfException {
		s.setBuffer(encode(s.getBuffer()));
		// Record the filter in the stream dictionary's filter entry
		PdfDict dict = s.getDictionary();
		PdfObject filter = dict.getValue(filterKey);
		if (filter == null) {
			// First filter. Just add
			dict.getMap().put(filterKey, hexFilterName);
		} else {
			//There're already some filters
			if (filter instanceof PdfArray)
				// Prepend the new filter
				((PdfArray) filter).getList().add(0, hexFilterName);
			else if (filter instanceof PdfName) {
				// Turn the single filter into a list headed by the new one
				ArrayList<PdfObject> filters = new ArrayList<PdfObject>();
				filters.add(hexFilterName);
				filters.add(filter);
				dict.getMap().put(filterKey, new PdfArray(filters));
			} else {
				throw new PdfBadFileException(PdfMessages
						.getString(PdfBrush.i("")));
			}
		}
	}
}
