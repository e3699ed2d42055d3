/*
 * Reverses PNG-style (predictor 10 and above) and TIFF-style (predictor 2) row prediction on bytes
 * pulled from a PdfLZWDecoder. One int row buffer holds the previous row, behind bytesPerPixel
 * leading zero bytes that serve as the left neighbours of the first pixel. readNextLine decodes
 * each byte in place against the old row. readChar and lookChar serve bytes from that buffer and
 * call readNextLine once bufferPos reaches bufferLength.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfCell;
import com.levigo.jbig2.util.JBIG2Exception;

class PredictorDecoder
{
	PdfLZWDecoder source;
	int predictor;
	int columns;
	int colors;
	int bitsPerComponent;
	boolean endOfData = false;
	int[] buffer;
	int bufferLength;
	int bufferPos;
	private static int EOF = -1;
	int samplesPerRow;
	int bytesPerPixel;
	
	public PredictorDecoder(PdfLZWDecoder source, int predictor, int colors, 
			int columns, int bitsPerComponent)
	{
		this.source = source;
    	this.predictor = predictor;
    	this.columns = columns;
    	this.colors = colors;
    	this.bitsPerComponent = bitsPerComponent;
    	
    	// Invalid sizes only print a message. rowBufferLength then returns -1, so buffer stays
    	// null and readNextLine returns false.
    	if(this.columns <= 0 || this.colors <= 0 || this.bitsPerComponent <= 0)
    		System.out.println(PdfCell.decode(""));
	
    	samplesPerRow = columns * colors;
    	
    	// Rounded up to whole bytes: 3 colors at 8 bits gives 3, and 1 color at 1 bit gives 1.
    	bytesPerPixel = (colors * bitsPerComponent + 7) >> 3;
    	
    	bufferLength = (int) rowBufferLength(columns, colors, bitsPerComponent);
    	if(bufferLength <= 0)
    		System.out.println(JBIG2Exception.D(""));
    	else
    	{
    		try
    		{
    			// New int arrays are zero-filled, so the first row sees an all-zero row above it.
    			buffer = new int[bufferLength];
    		}
    		catch(OutOfMemoryError e)
    		{	
    			e.printStackTrace();	
    		}
    	}
    	
		// Starting at bufferLength makes the first readChar or lookChar call fill a row.
		bufferPos = bufferLength;
    }
    
    private static long rowBufferLength(int columns, int colors, int bitsPerComponent)
    {
    	if(columns <= 0 || colors <= 0 || bitsPerComponent <= 0)
    		return -1;
    	// Worked in long so oversized products give -1 instead of wrapping. Example: 5 columns, 3
    	// colors, 8 bits gives 15 row bytes plus 3 leading bytes, so 18.
    	long samples = (long) columns * colors;
    	long pixelBytes = ((long) colors * bitsPerComponent + 7) >> 3;
    	if(samples > Integer.MAX_VALUE || pixelBytes > Integer.MAX_VALUE)
    		return -1;
    	long length = ((samples * bitsPerComponent + 7) >> 3) + pixelBytes;
    	return length > Integer.MAX_VALUE ? -1 : length;
    }
    
    public boolean readNextLine()
    {
    	int i, j, k, pr;
    	int left;
    	int upper;
    	int upperLeft;
    	int col;
    	int c;
    	int[] test;
    	
    	if(source == null)
    		System.out.println(PdfCell.decode(""));

		if(buffer == null)
			return false;

		// Sliding window of the old row's values; after each shift, test[bytesPerPixel] holds the
		// upper-left byte.
		test = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)];

		if(predictor >= 10) 
		{
		    // Each PNG row starts with a type byte from 0 to 4; adding 10 selects the None, Sub,
		    // Up, Average and Paeth cases, and unknown types copy the byte unchanged.
		    if((pr = source.readRawChar()) == EOF) 
		    	return false;
		    pr += 10;
		}
		else
			pr = predictor;
		
		for(i = 0; i < bytesPerPixel + 1; i++)
			test[i] = 0;
		
		k = bytesPerPixel;
		// Starts after the leading bytes, so buffer[0..bytesPerPixel) stays zero.
		while(k < bufferLength)
		{
		    for(i = bytesPerPixel; i > 0; i--) 
				test[i] = test[i - 1];
		    
		    test[0] = buffer[k];
		    
		    // A partly read row is kept if at least one byte arrived; otherwise there is no row.
		    if((c = source.readRawChar()) == EOF)
		    {
				endOfData = true;
				
				if(k > bytesPerPixel)
					break;
				return false;
		    }
		    
			switch(pr)
			{	
				case 10:
				{
					buffer[k] = c;
					break;
				}
				case 11:
				{
					// Example: a left value of 200 and c of 100 give 300 & 0xFF = 44.
					buffer[k] = (buffer[k - bytesPerPixel] + c) & 0xFF;
					break;
				}
				case 12:
				{
					buffer[k] = (buffer[k] + c) & 0xFF;
					break;
				}
				case 13:
				{
					buffer[k] = (((buffer[k] + buffer[k - bytesPerPixel]) >> 1) + c) & 0xFF;
					break;
				}
				case 14:
				{
					// (x ^ -1) + 1 negates x. Example: left 10, upper 20, upperLeft 15 gives pa 5,
					// pb 5, pc 0, so upperLeft is chosen.
					left = buffer[k - bytesPerPixel];
					upper = buffer[k];
					upperLeft = test[bytesPerPixel];
					
					j = left + upper - upperLeft;
					int pa = j - left;
					if(pa < 0) pa = (pa ^ -1) + 1; // negate
					
					int pb = j - upper;
					if(pb < 0) pb = (pb ^ -1) + 1; // negate
					
					int pc = j - upperLeft;
					if(pc < 0) pc = (pc ^ -1) + 1; // negate
					
					if((pa <= pb) && (pa <= pc)) 
					    buffer[k] = (left + c) & 0xFF;
					else if (pb <= pc)
					    buffer[k] = (upper + c) & 0xFF;
					else
					    buffer[k] = (upperLeft + c) & 0xFF;
					    break;
				}
				default:
				{
					buffer[k] = c;
					break;
				}
			}
		    k = k + 1;
		}
		
		k = bytesPerPixel;
		
		// For TIFF, the raw bytes were copied by the default case, and horizontal differencing is
		// undone here.
		if(this.predictor == 2) 
		{
	    	if(bitsPerComponent == 1) 
	    	{
				long bufferUint = (long)buffer[k - 1];
				for(i = k; i < bufferLength; i++)
				{
					bufferUint = (bufferUint << 8) | buffer[i];
		    		buffer[i] = (int) ((buffer[i] ^ (bufferUint >> colors)) & 0xFF);
				}
	    	} 
	    	else if(bitsPerComponent == 8) 
	    	{
				// Adds the byte colors positions to the left; for RGB, byte k adds byte k-3.
				for(i = k; i < bufferLength; i++)
		    		buffer[i] = (buffer[i] + buffer[i - colors]) & 0xFF;
	    	} 
	    	else 
	    	{
				// For other widths, components are unpacked from compFilter, added to a running
				// sum per component, and repacked in place. Example at 4 bits with 1 color: 0x12
				// becomes 0x13.
				for(i = 0; i < colors + 1; i++)
				{
			    	test[i] = 0;
				}
			
				long bitMask = (1 << bitsPerComponent) - 1;
				long compFilter = 0;
				long compFilterOut = 0;
				int inputBits = 0;
				int outputBits = 0;
				int inpend = bytesPerPixel;
				int outend = bytesPerPixel;
				for(col = 0; col < columns; col++)
				{					
				    for(i = 0; i < colors; i++)
				    {
						if(inputBits < bitsPerComponent)
						{
						    compFilter = (compFilter << 8) |
						    	(buffer[inpend++] & 0xFF);
						    inputBits += 8;
						}
						
						test[i] = (int) ((test[i] + (compFilter >> (inputBits - bitsPerComponent))) & bitMask);
						inputBits -= bitsPerComponent;
						compFilterOut = (compFilterOut << bitsPerComponent) | test[i];
						
						if((outputBits += bitsPerComponent) >= 8) 
						{
							buffer[outend++] = (int) (compFilterOut >> (outputBits - 8));
						    outputBits -= 8;
						}
				    }  
				}
				
				// Pads a last partial output byte with the remaining low input bits.
				if(outputBits > 0) 
				    buffer[outend] = (int) ((compFilterOut << (8 - outputBits)) + 
				    		(compFilter & ((1 << (8 - outputBits)) - 1)));
		    }
		}
	
		bufferPos = bytesPerPixel;
		return true;
    }
    
    public int readChar()
    {
		/* if all data from this row is returned, read next row */
		if(bufferPos >= bufferLength)
		{
		    if(readNextLine() == false)
		    {
			/* end of data */
			return EOF;
		    }
		}
	
		/* if end of data has been reached, return EOF but
		* still increment the bufferPos
		*/
		if(endOfData)
		{
		    // Once endOfData is set, every call returns EOF, even if the row still holds
		    // positions.
		    bufferPos++;
		    return EOF;
		}
	
		/* if we are in the middle of a row, return next
		* char from the row
		*/
		return buffer[bufferPos++];
    }
    
    /**
     * Unlike readChar, this does not check endOfData and does not advance bufferPos.
     */
    public int lookChar()
    {
		/* if all data from this row is returned, read next row */
		if(bufferPos >= bufferLength)
		{
		    if(readNextLine() == false)
		    {
			/* end of data */
			return EOF;
		    }
		}
		
		return buffer[bufferPos];
    }
}
