/*
 * Converts byte buffers to and from hexadecimal text, two digits per byte followed by a '>'
 * marker. It registers that encoding on a PDF stream's filter entry the same way the Ascii85
 * filter does. Encoding writes lowercase digits. Decoding accepts either case, skips whitespace,
 * and pads an odd final digit with 0. Sources are read by absolute index over their full capacity.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfExtGraphicState;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPoint;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAsciiHexFilter {
	private static final PdfName filterKey = new PdfName(""); //$NON-NLS-1$
	private static final PdfName filterName = new PdfName(""); //$NON-NLS-1$
	
	/**
	 * Appended by encode; decode stops at the first one it reads from the front.
	 */
	private static final char endMarker = '>';

	private static PdfAsciiHexFilter instance;

	/**
	 * Encodes the given stream's buffer with ascii hex codes and adds this
	 * filter to the stream's dictionary.
	 * 
	 * @param s the stream to be encoded.
	 * 
	 * @throws PdfException
	 * 			if the stream's existing filter entry is neither a name nor an array.
	 */
	public static void encode(PdfStream s) throws PdfException {
		// A missing entry becomes this name, an array gets it at index 0, a name becomes a
		// two-element array led by this filter, and any other value throws.
		s.setBuffer(encode(s.getBuffer()));
		PdfDict d = s.getDictionary();
		PdfObject filter = d.getValue(filterKey);
		if (filter == null) {
			d.getMap().put(filterKey, filterName);
		} else if (filter instanceof PdfArray) {
			// add ascii hex as *first* filter
			((PdfArray) filter).getList().add(0, filterName);
		} 
		else if (filter instanceof PdfName) {
			ArrayList<PdfObject> filters = new ArrayList<PdfObject>();
			filters.add(filterName);
			filters.add(filter);
			d.getMap().put(filterKey, new PdfArray(filters));
		} else {
			throw new PdfBadFileException(PdfMessages.getString(PdfPoint.decrypt("")));
		}			
	}

	/**
	 * Lazily creates the single instance under synchronization.
	 */
	static synchronized PdfAsciiHexFilter getInstance() {
		if (instance == null)
			instance = new PdfAsciiHexFilter();
		return instance;
	}

	private PdfAsciiHexFilter() {
		//do nothing
	}
	
	
	
	public static ByteBuffer encode(ByteBuffer src){
		if ((src == null) )
			return null;
		
		// Exactly two digits per source byte plus the marker, so dest ends exactly full; 3 source
		// bytes need a capacity of 7.
		ByteBuffer dest = ByteBuffer.allocate(2*src.capacity()+1);
			

		for (int i = 0; i < src.capacity(); i++) {
			// get returns a signed byte, but masking each nibble with 0x0f keeps the digits
			// correct: 0xA5 gives 'a' then '5'.
			int a = src.get(i); 
			dest.put((byte)Character.forDigit((a >> 4) & 0x0f,16));
			dest.put((byte)Character.forDigit(a & 0x0f,16));
		}

		
		dest.put((byte)endMarker);

		return dest;
	}

	public static ByteBuffer encode(String s) {
		if ((s == null) || (s.equals("")))
			return null;
		
		// Each char becomes two big-endian bytes; null or empty input returns null.
		ByteBuffer src = ByteBuffer.allocate(2*s.length());
		for(int i = 0; i<s.length(); i++){
			src.putChar(s.charAt(i));
		}

		return encode(src);
	}

	public static ByteBuffer decode(ByteBuffer src)
	throws PdfBadFileException{

		if ((src == null))
			return null;
		CharBuffer srcChar = CharBuffer.allocate(src.capacity()); 
		int c = 0;
		int b = 0;
		try{
			for(int i = 0; i<src.capacity(); i++ ){
				// Bytes are cast to char without masking, so values above 127 become chars above
				// 0xFF, which the digit checks reject.
				srcChar.put((char)src.get(i));
			}
		}
		catch(Exception excep){
			throw new PdfBadFileException(PdfMessages.getString(PdfPoint.decrypt("")));
		} 

		byte temp = 0;	
		srcChar.position(0);		

		int eod=0;
		int end = srcChar.capacity();

		// Only space, line feed and carriage return may follow the last '>'; any other trailing
		// char throws.
		for (; (end>0) && (srcChar.charAt(end - 1) != '>'); end--) {
			if(srcChar.charAt(end - 1) == ' ' || srcChar.charAt(end - 1) == '\n' || srcChar.charAt(end - 1)== '\r'){
				continue;
			}else{
				throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));					
			}
		}

		// Each output byte consumes two chars, counting the '>' that completes an odd final digit,
		// so half the capacity is enough.
		ByteBuffer dest = ByteBuffer.allocate(srcChar.capacity() / 2);
		
		int x =0,y =0;
		
		 out:
			 while (true) {
			 // Reads the first digit of a pair. Whitespace is skipped, and a '>' here ends
			 // decoding with no partial byte.
			 switch (c = srcChar.get()) {
			 case ' ':
			 case 9:
			 case '\n':
			 case 13:
			 case 12:
			 continue out;
			 default:
				 if((c >= '0' && c <= '9')){
					 x = c;
				 } else if((c >= 'a' && c <= 'f') ){
					 x = c;
				 } else if((c >= 'A' && c <= 'F')) {
					 x = c;
				 } else if(c == '>')
					{
						eod = 1;
						break out;
					} 
				 
				 else {
					 throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.unscramble("")));
				 }
				 
				 b = srcChar.get();			 
				 
				 // eod is still 0 on entry, so this loop only skips whitespace before the second
				 // digit.
				 while(eod != 1) {
					 switch (b){
					 
					 case ' ':
 					 case 9:
 					 case '\n':
					 case 13:
					 case 12:
						 b = srcChar.get();
						continue;							
					default: break;			 
					}
				 break;
				 }
				 
				 if((b >= '0' && b <= '9')){
					 y = b;
				 } else if((b >= 'a' && b <= 'f') ) {
					 y = b;
				 } else if((b >= 'A' && b <= 'F')) {
					 y = b;
				 } 
				 
				 else if(b == '>')
					{
						// a missing last digit is taken as 0
						eod = 1;
						// So "A>" yields 0xA0, and decoding stops after that byte.
						y = '0';
					}
				 
				 else {
					 throw new PdfBadFileException(PdfMessages.getString(PdfPoint.decrypt("")));
				 }
				
				
				
				 // Character.digit maps both letter cases to 0..15, so "4a" gives (4 << 4) + 10 =
				 // 0x4A.
				 x = (byte)Character.digit((char)x, 16);
				 y = (byte)Character.digit((char)y, 16);		
				 temp = (byte)((x << 4) + y);
				 dest.put(temp);
				 
				 if(eod == 1){
				 	 break out;
				 }
					 
			}
		 }
		 		
		 // Copies only the bytes written, so the result's capacity equals the decoded length.
		 return ByteBuffer.wrap(java.util.Arrays.copyOf(dest.array(), dest.position()));

	}

}
