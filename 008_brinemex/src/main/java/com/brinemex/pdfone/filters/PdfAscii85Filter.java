/*
 * Converts byte buffers to and from the Ascii85 text encoding, and registers that encoding on a
 * PDF stream's filter entry. Encoding packs every 4 input bytes into a big-endian 32-bit value and
 * writes it as 5 base-85 digits from '!' to 'u'. Decoding reverses this up to the closing "~>"
 * marker. Both directions read the source by absolute index over its whole capacity, so position
 * and limit have no effect. All methods are static, and the lazily built singleton holds no state.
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
import com.brinemex.pdfone.PdfPatternGraphicsState;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.graphics.PdfPen;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {	
	private static final PdfName filterKey = new PdfName(""); //$NON-NLS-1$
	private static final PdfName filterName = new PdfName(""); //$NON-NLS-1$

	private static PdfAscii85Filter instance;

	/**
	 * Encodes the given stream's buffer with Ascii85 and adds this filter
	 * to the stream's dictionary.
	 * 
	 * @param s
	 *            the stream to be encoded.
	 * 
	 * @throws PdfException
	 * 			if the stream's existing filter entry is neither a name nor an array.
	 */
	public static void encode(PdfStream s) throws PdfException {
		// The buffer is encoded before the dictionary is examined, so an unexpected filter entry
		// throws only after the buffer has already been replaced.
		s.setBuffer(encode(s.getBuffer()));

		PdfDict d = s.getDictionary();
		PdfObject filter = d.getValue(filterKey);

		// A missing entry becomes this filter alone, an array gets it inserted at index 0, and a
		// single name becomes a two-element array with it first. Filters are undone in array
		// order, so the layer applied last must be listed first.
		if (filter == null) {
			d.getMap().put(filterKey, filterName);
		} else if (filter instanceof PdfArray) {
			// add ascii85 as *first* filter
			((PdfArray) filter).getList().add(0, filterName);
		} else if (filter instanceof PdfName) {
			ArrayList<PdfObject> filters = new ArrayList<PdfObject>();
			filters.add(filterName);
			filters.add(filter);
			d.getMap().put(filterKey, new PdfArray(filters));
		} else {
			throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
		}
	}

	/**
	 * Lazily creates the single instance; the method is synchronized so that concurrent first
	 * calls cannot build two.
	 */
	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null)
			instance = new PdfAscii85Filter();
		return instance;
	}

	private PdfAscii85Filter() {
		//do nothing
	}

	/**
	 * Each char is written as two big-endian bytes (ByteBuffer's default order), so "A" becomes
	 * 0x00 0x41 before encoding; null or empty input returns null.
	 */
	public static ByteBuffer encode(String s) {
		if ((s == null) || (s.equals("")))
			return null;

		ByteBuffer src = ByteBuffer.allocate(2*s.length());
		for(int i = 0; i<s.length(); i++){
			src.putChar(s.charAt(i));
		}
		
		return encode(src);
	}
	
	public static ByteBuffer encode(ByteBuffer src){
		if ((src == null) )
			return null;
	
		// Capacity, not limit, bounds the read, so the whole backing region is encoded whatever
		// the buffer's position is.
		int len = src.capacity();
	
		byte b; // return value from input stream
		long tuple; // 32bit unsigned tuple
		int count = 0; // number of bytes read currently in tuple
		byte[] tmp = new byte[5]; // 5 bytes of current ascii tuple
			
		
		PdfByteOutputStream dest = 
			new PdfByteOutputStream();
			
		// Each pass consumes up to 4 bytes: the loop header adds 1 and each nested ++i adds one
		// more, while count records how many bytes were actually present.
		for (int i = 0; i < len ; i = i+1) {
			tuple = 0;
			count=0;
			
			b = src.get(i);
			
			// Bytes fill the tuple from its high end. Math.pow yields a double, and the compound
			// assignment narrows the sum back to long.
			tuple += (b & 0xFF)*Math.pow(256, 3);
			count++;
			
			
			 if(++i < len){
				 b = src.get(i);
				 tuple += (b & 0xFF)*256*256;
				 count++;
				 
				 if(++i < len){
					 b = src.get(i);
					 tuple += (b & 0xFF)*256;
					 count++;
					 
					 if(++i < len){
						 b = src.get(i);
						 tuple += (b & 0xFF);
						 count++;
					 }
				 }
			 }
			

			// special handling for an all-zero group
			if (tuple == 0 && count == 4) {
				dest.write('z');
				continue;
			}

			// ascii85(c):
			for (int j =0; j < tmp.length; j++) {
				tmp[j] = '!';
			}

			// A short group of n bytes needs n+1 digits, and dividing by 85 once per missing byte
			// drops the unneeded low digits. Example: the single byte 0x41 gives tuple 1090519040,
			// which divided by 85^3 is 1775, giving digits 20 and 75, written as "5l".
			if (count != 4) {
				for (int j = 1; j <= 4- count; j++)
					tuple /= 85;
			}

			// Digits are produced least significant first, from tmp[count] down to tmp[0]. Each is
			// added to the '!' offset, so values 0..84 map to chars 33..117.
			for (int j = count; j >=0; j--) {
				tmp[j] += tuple % 85;
				tuple /= 85;
			}
			
			for (int j = 0; j <= count; j++) {
				dest.write(tmp[j]);
			}
			
			count = 0;
			
		}
		// end-of-data marker:
		
		dest.write('~');
		dest.write('>');
		

		// The result is a zero-based slice covering exactly the bytes written.
		return ((ByteBuffer) ByteBuffer.wrap(dest.getBuffer()).limit(dest.size())).slice();
	}
	
	
	public static ByteBuffer decode(ByteBuffer src)
	throws PdfBadFileException{
		if ((src == null))
			return null;
		
		CharBuffer srcChar = CharBuffer.allocate(src.capacity());
		
		try{
			// Masking with 0xFF keeps bytes above 127 positive, so they fall outside the valid
			// digit range and are rejected later.
			for(int i = 0; i<src.capacity(); i++){
				char temp = (char)(src.get(i) & 0xFF);
				srcChar.put(temp);
			}
		}
		catch(Exception excep){
			throw new PdfBadFileException(PdfMessages.getString(PdfPen.decrypt("")));
		} 
		
		srcChar.position(0);
        
        int end;
        // Scans back from the end for the last "~>" pair. Anything after it is ignored, and if the
        // pair is missing the input is rejected.
        for (end = srcChar.capacity(); (end>2) && ((srcChar.charAt(end - 1) != '>') || (srcChar.charAt(end - 2) != '~')); end--);	
	
        if(end < 2 || srcChar.charAt(end - 1) != '>' || srcChar.charAt(end - 2) != '~'){
        	throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
        }
        
        long tuple = 0;
		// lim simplifies to end - 2, the index of '~', so decoding stops just before the marker.
		int count=0, lim = srcChar.capacity() - (srcChar.capacity() - (end -2)), c = 0;		
		PdfByteOutputStream memStream = new PdfByteOutputStream();	
		byte[] group = new byte[4];
		byte[] tmp = new byte[5]; // 5 bytes of current ascii tuple
		// pow85[k] is the weight of the k-th digit in a group, running from 85^4 down to 1.
		long[] pow85 = new long[5];
		pow85[0] = (long)Math.pow(85,4);
		pow85[1] = (long)Math.pow(85,3);
		pow85[2] = (long)Math.pow(85,2);
		pow85[3] = 85;
		pow85[4] = 1; 	
			
	 out:
	  while (srcChar.position()+1 <= lim) {
		  
		 switch (c = srcChar.get()) {
			// Space, tab, line feed, carriage return and form feed are skipped anywhere, even in
			// the middle of a group.
			case ' ':
			case 9:
			case '\n':
			case 13:
			case 12:
				continue out;
			default:
				break;
			}
		  
		  // 'z' stands for four zero bytes and is accepted only between groups; inside a partly
		  // read group it is an error.
		  if(c == 'z'){
			  if(count != 0){
				  throw new PdfBadFileException(PdfMessages.getString(PdfPen.decrypt("")));
			  }
			  for(int i = 0; i < group.length; i++){
				  memStream.write(0);
			  }
		  }else if(c >= 33 && c<= 117){
			  // c - 33 gives the digit value 0..84, which is weighted by the digit's place in the
			  // group.
			  tuple += (byte)(c-33) * pow85[count++];
			  
			  if(count == 5){
				  // convert the tuple to 4 bytes:
					for (int j =0; j < group.length; j++) {
						tmp[j] = 0;
					}


					// The tuple is split into 4 big-endian bytes, filling tmp from index 3 toward
					// 0 until no bits remain, so leading zero bytes stay 0.
					for (int j = group.length-1; tuple != 0; j--) {
						tmp[j] += tuple % 256;
						tuple /= 256;
					}
					
					for (int j = 0; j < group.length; j++) {
						memStream.write(tmp[j]);
					}
					count = 0;
					tuple = 0; 
			  }
		  }else {
				  throw new PdfBadFileException(PdfMessages.getString(PdfPatternGraphicsState.decrypt("")));
			  }
		 }
	  // A final group of a single digit cannot encode a byte and is rejected. A final group of n
	  // digits, where n is 2 to 4, yields n-1 bytes.
	  if(count==1){
		  throw new PdfBadFileException(PdfMessages.getString(PdfPen.decrypt("")));
	  } else if(count > 1){
			  
			  for (int j =0; j < group.length; j++) {
					tmp[j] = 0;
				}


				for (int j = group.length -1; tuple != 0; j--) {
					tmp[j] += tuple % 256;
					tuple /= 256;
				}
				
				// The missing digits were counted as 0 rather than 84, so the value is low; if any
				// dropped byte is nonzero, the kept bytes are incremented with carry. Example:
				// "5l" gives 0x40F92D43; tmp[1] is nonzero, so tmp[0] rises from 0x40 to 0x41, and
				// the output is the single byte 'A'.
				for(int j = count -1; j <= 3; j++){
					if(tmp[j] != 0){
						for(int k = count -2; k >= 0 && ++tmp[k] == 0; k--);
						break;
					}
				}
				
				for (int j =0; j <  count - 1 ; j++) {
					memStream.write(tmp[j]);
				}
			  }
	  return ((ByteBuffer) ByteBuffer.wrap(memStream.getBuffer()).limit(memStream.size())).slice();
	  }
}
