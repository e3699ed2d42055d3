/*
 * Undoes row prediction, one row at a time, over the raw byte stream of a PdfLZWDecoder. A row of
 * rowLength ints is kept in buffer. Its first bytesPerPixel slots stay 0 and act as the left
 * neighbour of the first pixel. The other slots still hold the previous row while the next row is
 * decoded, which supplies the "up" value. readChar and lookChar hand out bytes from position and
 * call readNextLine when the row is used up. Predictors of 10 and above follow the PNG per-row tag
 * scheme, and 2 the horizontal differencing scheme.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfFileAttachment;
import com.brinemex.pdfone.PdfTable;

class PredictorReader {

	PdfLZWDecoder decoder;
	int[] buffer;
	int position;	
	int pixelsPerRow;
	int bytesPerPixel; 
	int columns;
	int colors;
	int bitsPerComponent;
	int predictor;
	int rowLength;	
	boolean ended = false;
	/**
	 * Compared with readRawChar results, and returned to callers at end of data.
	 */
	private static int EOF = -1;
	
	public boolean readNextLine() {
		int tag = 0;
		// Scratch space: a short history of the previous row for Paeth, and later the running
		// component values for the generic predictor-2 path.
		int[] newLine = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)]; 
		if(decoder == null){
			System.out.println(PdfFileAttachment.xorDecode(""));
		}
		// For PNG predictors each row begins with a tag byte. Adding 10 maps tags 0..4 onto cases
		// 10..14, and any other tag falls to default, which copies raw bytes.
		if(predictor >= 10) {
			tag = decoder.readRawChar();
			if(tag == EOF)
				return false;
			tag += 10;
		} else {
			tag = predictor;
		}
		
		for(int i = 0, j = 0; i < bytesPerPixel+1; ++i) {
			newLine[j++] = 0;
		}
		
		// Before buffer[i] is overwritten it still holds the byte above. Shifting it into
		// newLine[0] keeps newLine[bytesPerPixel] equal to the byte above-left.
		for(int i = bytesPerPixel; i < rowLength -1; ++i) {
			for(int k = bytesPerPixel; k > 0; --k) {
				newLine[k] = newLine[k-1];
			}
			newLine[0] = buffer[i];
			
			int raw = decoder.readRawChar();
			
			// End of input marks the reader ended, after which readChar reports EOF. If this is
			// not the row's first data byte, the row stops early.
			if(raw == EOF) {
				ended = true;
				if(i > bytesPerPixel)
					break;
			}
			
			switch (tag) {
				case 10: //no predictor 
					buffer[i] = raw;
					break;
				case 11: //PNG sub
					buffer[i] = raw + buffer[i - bytesPerPixel];
					break;
				case 12: //PNG UP
					buffer[i] = raw + buffer[i];
					break;
				case 13: //PNG average
					buffer[i] = raw + ((buffer[i - bytesPerPixel] + buffer[i]) >> 1);
					break;
				case 14: //PNG paeth
					// a is left, c is up and b is upper-left. The neighbour nearest to a + c - b
					// wins, with ties going to left first, then up.
					int a = buffer[i - bytesPerPixel];
					int c = buffer[i];
					int b = newLine[bytesPerPixel];
					int p = a + c - b;
					int pa = p - a, pb = p - c, pc = p - b;
					if (pa < 0)
						pa = -pa;
					if (pb < 0)
						pb = -pb;
					if (pc < 0)
						pc = -pc;
					if (pa <= pb && pa <= pc)
						buffer[i] = raw + a;
					else if (pb <= pc)
						buffer[i] = raw + c;
					else
						buffer[i] = raw + b;
					break;
				default:
					buffer[i] = raw;
			}
		}
		
		if(predictor == 2) {
			int i, j;
			
			if(bitsPerComponent == 1) {
				long tmp = 0;
				tmp = buffer[bytesPerPixel-1];

				for(i = bytesPerPixel; i< rowLength;) {
					tmp = (tmp << 8) | buffer[i];
					buffer[i] = (int)(buffer[i] ^ (tmp >> colors));
					i = i + 8;
				}
				
			} else {
				// Each 8-bit byte adds the byte one pixel to its left, which is colors bytes back;
				// the zero padding covers the first pixel.
				if(bitsPerComponent == 8) {
					for(i = bytesPerPixel; i < rowLength-1; i++) {
						buffer[i] += buffer[i - colors];  
					}	
				} else { //generic bit decoder 
					for(i = 0, j = 0; i < colors + 1; i++) {
						newLine[j++] = 0;
					}
					
					int k, l, bitCount, nextByte;	
					nextByte = bitCount = 0;
					l = bytesPerPixel;
					
					// Components are pulled out bitsPerComponent bits at a time through the
					// accumulator tmp. Each is added to its running value in newLine, wrapped by
					// mask (15 for 4 bits), and packed back into buffer from bytesPerPixel onward,
					// 8 bits at a time.
					long tmp=0, mask = (1 << bitsPerComponent) -1; 
					long pixel=0;
					int pixelBits = 0;
					int pixelsRead = 0;
					for(pixelsRead = 0, l = bytesPerPixel, j = bytesPerPixel; pixelsRead < (columns - 1); pixelsRead++) {
						for(k = 0; k < colors - 1; k++) {
							if(bitCount < bitsPerComponent) {
								nextByte = buffer[l++];
								tmp = (tmp << 8) | (nextByte & 0xff);															
								bitCount += 8;

							}
							newLine[k] = (int)((newLine[k] + (tmp >> (bitCount - bitsPerComponent))) & mask);
							bitCount -= bitsPerComponent;
							pixel = (pixel << bitsPerComponent) | newLine[k];
							pixelBits += bitsPerComponent;
							if(pixelBits >= 8) {
								buffer[j++] = (int)(pixel >> (pixelBits - 8));
								pixelBits -= 8;
							}
						}
					}
					if(pixelBits > 0) {
						buffer[j] = (int)((pixel << 8-pixelBits) + (tmp & ((1 << 8-pixelBits) - 1)));
					}
				} 
			}
		}
		
		// Reading resumes after the zero padding, at the first decoded byte.
		this.position = bytesPerPixel;
		return true;
	}
	
	/**
	 * Returns the next byte without consuming it, loading a new row first if needed; unlike
	 * readChar, it does not check ended.
	 */
	public int lookChar() {
		if(position >= rowLength) {
			if(!readNextLine())
				return EOF;
		}
		return buffer[position]; 
	}
	
	public int readChar() {
		if(position >= rowLength) {
			if(!readNextLine())
				return EOF;
		}
		// Once ended, every read returns EOF while still advancing position.
		if(ended){
			this.position++;
			return EOF;
		}
		else
			 return buffer[this.position++];		
			
	}		
	
	public PredictorReader(PdfLZWDecoder LZWDecoder2, int predictor2, int colors2,
			int columns2, int bitsPerComponent2) {
	
		this.decoder = LZWDecoder2;
		this.predictor = predictor2;
		this.columns = columns2;
		this.colors = colors2;
		this.bitsPerComponent = bitsPerComponent2;
		
		// Invalid sizes only print a message, and construction continues with them.
		if(columns <= 0 || colors <= 0 || bitsPerComponent <= 0){
			System.out.println(PdfTable.decrypt("")); 
		}
		
		// Example: 3 colors, 8 bits and 100 columns give pixelsPerRow 300, bytesPerPixel 3 and
		// rowLength 303, where the 3 extra slots are the zero left padding.
		pixelsPerRow = columns * colors;
		bytesPerPixel = (bitsPerComponent * colors + 7) >> 3;
		rowLength = (pixelsPerRow * bitsPerComponent + 7) >> 3;
		rowLength += bytesPerPixel;
		
		if(rowLength <= 0){
			System.out.println(PdfFileAttachment.xorDecode(""));
		}else{
			try{
				buffer = new int[rowLength];
			}catch(OutOfMemoryError oome){
				// If allocation fails, the trace is printed and buffer stays null.
				oome.printStackTrace();
			}
		}
		 
		// Starting at rowLength makes the first read call readNextLine.
		position = rowLength;

	}
}
