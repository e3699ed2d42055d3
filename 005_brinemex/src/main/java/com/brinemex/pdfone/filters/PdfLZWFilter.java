package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.PdfSignatureInfo;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** 
 * @hidden
 *  
 * This class contains the encoder / decoder utility methods for LZW code.
 */

public final class PdfLZWFilter
{

	private static final PdfName filterKey = new PdfName("Filter");

	private static final PdfName lzwDecodeName = new PdfName("LZWDecode");

	// amount of bits to fill the bit buffer with before reading codes
	private static int readChunkBits = 16;

	// the code dictionary used during encoding
	private static ArrayList encodeDict;

	// the code dictionary used during decoding
	private static ArrayList decodeDict;

	// clear table code
	private static int clearCode = 256;

	// EOD code
	private static int endCode = 257;

	// initial code width to use during encoding and decoding
	private static int codeWidth = 9;

	/**
	 * This method updates the PDF stream s with LZW coded stream.
	 *  
	 * @param s the pdfstream to be coded
     */
	public static void encode(PdfStream s) throws PdfException
	{
		s.setBuffer(encode(s.getBuffer()));
		PdfDict dict = s.getDictionary();
		PdfObject obj = dict.getValue(filterKey);
		if (obj == null)
		{
			dict.getMap().put(filterKey, lzwDecodeName);
		}
		else if (obj instanceof PdfArray)
		{
			((PdfArray) obj).getList().add(0, lzwDecodeName);
		}
		else if (obj instanceof PdfName)
		{
			ArrayList list = new ArrayList();
			list.add(lzwDecodeName);
			list.add(obj);
			dict.getMap().put(filterKey, new PdfArray(list));
		}
		else
		{
			throw new PdfBadFileException(PdfMessages
					.getString(PdfRect.i("")));
		}
	}

	/**
	 * This method writes the code value as bits into the bit buffer
	 * 
	 * @param num number  
     */
	private static void writeCode(int num,StringBuffer bits,StringBuffer codes)
	{
			String code = "";
			for (int i=0; i<codeWidth; i++){
				code = (num%2) + code;
				num = num >> 1;
			}
			bits.append(code);
			while(bits.length()>=8){
				codes.append((char) Integer.parseInt(bits.substring(0, 8), 2));
				bits.delete(0, 8);
		}
	}

	/**
	 * Initialize the code dictionary used in encoding
     */
	private static void initEncodeDict()
	{
		if (encodeDict == null)
		{
			encodeDict = new ArrayList();
		}
		else
		{
			encodeDict.clear();
		}
		for (int i = 0; i <= 256; i++)
		{
			encodeDict.add(String.valueOf((char) i));
		}
		// the end of data code 257
		encodeDict.add(String.valueOf('\u0101'));
	}

	/**
	 * Initialize the code dictionary used in decoding
     */
	private static void initDecodeDict()
	{
		if (decodeDict == null)
		{
			decodeDict = new ArrayList();
		}
		else
		{
			decodeDict.clear();
		}
		for (int i = 0; i <= 256; i++)
		{
			decodeDict.add(String.valueOf((char) i));
		}
	}

	/**
	 * This method returns the LZW coded form of the supplied ByteBuffer
	 *  
	 * @param bb bytebuffer to be coded
	 *  
	 * @return the LZW coded form of the supplied ByteBuffer
     */
	public static ByteBuffer encode(ByteBuffer bb)
	{
		// convert the bytebuffer into byte[]
		byte[] src = new byte[bb.capacity()];
		bb.position(0);
		bb.get(src);
		// buffer to hold LZW coded stream
		StringBuffer codes = new StringBuffer();
		// pattern for the pixel values
		String pattern = "";

		// start encoding with index 0 of the byte array
		int position = 0;
		// reset the code width
		codeWidth = 9;

		// initialize the code dictionary
		initEncodeDict();
		StringBuffer bitBuffer = new StringBuffer();
		bitBuffer.append(PdfSignatureInfo.i(""));
		for (; position < src.length; position++)
		{
			char nextChar = (char) (src[position] & 0xFF);
			String candidate = pattern + nextChar;
			if (encodeDict.contains(candidate))
			{
				pattern = pattern + nextChar;
			}
			else
			{
				int code = encodeDict.indexOf(pattern);
				writeCode(code,bitBuffer,codes);
				encodeDict.add(candidate);
				updateCodeWidth(bitBuffer);
				pattern = String.valueOf(nextChar);
			}
		}
		// write out the last code in the pattern
		int code = encodeDict.indexOf(pattern);
		writeCode(code,bitBuffer,codes);
		writeCode(endCode,bitBuffer,codes);
		while(bitBuffer.length()%8 != 0){
			bitBuffer.append(PdfRect.i(""));
		}
		if(bitBuffer.length()>0){
			codes.append((char) Integer.parseInt(bitBuffer.toString(), 2));
		}
		byte[] cb = (PdfString.toBytes(codes.toString()));
		ByteBuffer returnBuf = ((ByteBuffer) ByteBuffer.wrap(cb).limit(cb.length)).slice();
		return returnBuf;
	}

	/**
	 * Decodes a LZW coded incoming bytebuffer.
	 *  
	 * @param bb encoded bytebuffer
	 *  
	 * @return decoded bytebuffer
     */
	public static synchronized ByteBuffer decode(ByteBuffer bb)
	{
		
		int[] maxCodes = new int[] {511, 1023, 2047, 4095};

		// convert the bytebuffer into byte[]
		byte[] src = new byte[bb.capacity()];
		bb.position(0);
		bb.get(src);

		// start decoding with index 0 of the byte array
		int position = 0;
		// reset the code width
		int codeWidth = 9;
		int widthIndex = 0;
		// minimum value to count for uninitialized oldCode
		int oldCode = Integer.MAX_VALUE;
		// pattern
		String pattern = "";
		// last character seen in the pattern
		int lastChar = 65;
		// bitcount
		int bitCount = 0;
		// bitBuffer
		int	bitBuffer = 0; 
		// buffer to hold LZW decoded stream
		StringBuffer buffer = new StringBuffer();

		initDecodeDict();
		while (position < src.length) 
		{
    		 // fill bit Buffer
            while(bitCount < readChunkBits){
            	if (position >= src.length){
                    break;
            	}
                bitBuffer = (bitBuffer << 8)| ((src[position++]) & 0xff);
                bitCount += 8;
            }
            while(bitCount >= codeWidth){
	            // get code
	           	int code = (bitBuffer >> (bitCount-codeWidth)) & maxCodes[widthIndex];
		        bitCount -= codeWidth;
		        if(code == clearCode){
	            	initDecodeDict();
	            	codeWidth = 9;
	            	widthIndex = 0;
		        	continue;
	            }
	            else if(code == endCode){
	                position = src.length;
	                break;
	            }
	            else{
		                if(code < decodeDict.size()){
		                        pattern = (String) decodeDict.get(code);
		                }
		                else{
		                        pattern = (String) decodeDict.get(oldCode);
		                        pattern = pattern + (char) lastChar;
		                }
	            // output pattern
		            buffer.append(pattern);
		            lastChar = (char) pattern.charAt(0);
					pattern = String.valueOf((char) lastChar);
		            if (oldCode < decodeDict.size()) {
		                pattern = (String) decodeDict.get(oldCode) + pattern;
		            }
		            // put this pattern into dictionary
		            decodeDict.add(pattern);
		            oldCode = code;
		            switch(decodeDict.size()){
		            	case 511:
		            	case 1023:
		            	case 2047:
		            		codeWidth += 1;
		            		widthIndex += 1;
		            		continue;
		            	case 4095:
		            		initDecodeDict();
		                	widthIndex = 0;
		                	continue;
		            	default:
		            		continue;
		            }
	        	}
	    	}        			
        }
    	// create a bytebuffer from decoded stream and also take care of offset
    	byte[] cb = (PdfString.toBytes(buffer.toString()));
    	ByteBuffer returnBuf = ((ByteBuffer) ByteBuffer.wrap(cb).limit(cb.length)).slice();
    	return returnBuf;
	}
	
	/**
	 * This method updates the codewidth to be used based on the dictionary size.
     */
	private static void updateCodeWidth(StringBuffer bitBuffer)
	{
		if (encodeDict.size() >= 512)
		{
			codeWidth = 10;
		}
		if (encodeDict.size() >= 1024)
		{
			codeWidth = 11;
		}
		if (encodeDict.size() >= 2048)
		{
			codeWidth = 12;
		}
		if (encodeDict.size() == 4096 - 1)
		{
			bitBuffer.append(PdfSignatureInfo.i(""));
			codeWidth = 9;
			initEncodeDict();
		}
	}
}
