/*
 * Reverses PNG row predictors (tags 10 to 14) or the TIFF predictor 2 on bytes pulled from a
 * PdfLZWDecoder, one row at a time. A single int buffer holds one row after bytesPerPixel leading
 * bytes that stay zero, which act as the left neighbour of the first pixel. readNextLine decodes
 * in place, so before a byte is overwritten the buffer still holds the previous row's value, which
 * serves as the "up" neighbour. readChar and lookChar serve bytes from position and call
 * readNextLine whenever position reaches bufferLength.
 */
package com.brinemex.pdfone;

/**
 * Class to decode png encoded prediction filters
 *
 */     
class PdfStreamPredictor
{
	private PdfLZWDecoder decoder;
	private int predictor;

	private static int eof = -1;
	
	private int colors;
	private int bitsPerComponent;
	private int columns;
	private int samplesPerRow;
	private int bytesPerPixel;
	private int position;
	
	private int[] buffer;
	private int bufferLength;
	
	/**
	 * Constructor.
	 * 
	 * @param decoder
	 * @param predictor
	 * @param colors number of color components per sample
	 * @param columns
	 * @param bitsPerComponent
	 */
	public PdfStreamPredictor(PdfLZWDecoder decoder, int predictor, int colors, 
								int columns, int bitsPerComponent)
	{
		this.decoder = decoder;
		this.predictor = predictor;
		this.columns = columns;
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;
		
		if(columns <= 0 || colors <= 0 || bitsPerComponent <= 0){
			System.out.println("Invalid Input value");
		}
        
		samplesPerRow = colors * columns;		
		// Bits per pixel rounded up to whole bytes: 3 colors at 8 bits gives 3, and 1 color at 1
		// bit gives 1.
		bytesPerPixel = (colors * bitsPerComponent + 7) >> 3;
		// Row bytes plus the zero pad. For example, 3 colors, 100 columns and 8 bits give 300 + 3
		// = 303.
		bufferLength = (bitsPerComponent*samplesPerRow + 7 >> 3) + bytesPerPixel;
		
		if(bufferLength <= 0){
			System.out.println("Constant expression violates subrange bounds");
		}
		else{
			try{
				buffer = new int[bufferLength];
			} 
			catch(OutOfMemoryError oome){
				oome.printStackTrace();
			}
		}
		// Starting at bufferLength makes the first read call readNextLine.
		position = bufferLength;
	}
	/**
	 * @return unsigned byte as an int, -1 on end of stream
	 */
	public int lookChar(){
		
		// position is not advanced here, so the next readChar returns the same byte.
		if((position >= bufferLength) && !readNextLine()){
			return eof;
		}		
		else{
			return buffer[position];
		}		
	}	
	
	/** 
	 * @return unsigned byte as an int, -1 on end of stream 
	 *  
	 */
	public int readChar(){
		
		if((position >= bufferLength) && !readNextLine()){
			return eof;
		}		
		else{
			return buffer[position++];
		}		
	}
	
	/**
	 * Method to read the next line in a stream and decode predicted byte stream
	 * @return boolean value based on the success of reading the next line in a stream
	 */
	public boolean readNextLine(){
		int tmp = 0, left = 0, up = 0, upLeft =0;
		int p = 0;
		int curPredictor =0;
		// Holds the previous row's bytes. After each shift, upBuffer[k] is the old byte k places
		// back, so upBuffer[bytesPerPixel] is the up-left neighbour.
		int[] upBuffer = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)];
		if(decoder == null){
			System.out.println("Invalid Decoder stream cannot be null");
		}
		
		// For PNG predictors, each row starts with a tag byte, and 10 is added to it to select a
		// case. The stream ending at the tag ends the data.
		if(predictor >= 10){
			curPredictor = decoder.nextChar();
			if(curPredictor == eof){
				return false;
			}
			curPredictor += 10;
		}
		else{
			curPredictor = predictor;
		}
		
		for(int j=0; j<bytesPerPixel + 1; ++j){
	        upBuffer[j] = 0;
	    }
		
		for(int i = bytesPerPixel; i < bufferLength; i++){
			
			for(int j=bytesPerPixel; j>0; j--){
				upBuffer[j] = upBuffer[j-1];
			}
			// Saved before buffer[i] is overwritten by this row's value.
			upBuffer[0] = buffer[i];
			
			tmp = decoder.nextChar();
			
			if(tmp == eof){
				// End of stream after at least one data byte keeps the partial row and returns
				// true. If no data byte was read, it returns false.
				if(i > bytesPerPixel){
					break;
				}
				return false;
			}
			else{
				switch (curPredictor){
					case 10:
						buffer[i] = tmp;
						break;
					case 11:
						buffer[i] = (buffer[i - bytesPerPixel] + tmp) & 0xFF;
						break;
					case 12:
						// buffer[i] still holds the byte above at this point.
						buffer[i] = (tmp + buffer[i]) & 0xFF;
						break;
					case 13:
						// Average of left and up, rounded down: left 10 and up 21 give 15.
						buffer[i] = (tmp + (buffer[i - bytesPerPixel] + buffer[i] >> 1 )) & 0xFF;
						break;
					case 14:	
						left = buffer[i - bytesPerPixel];
						up = buffer[i];
						upLeft = upBuffer[bytesPerPixel];
						{
						int p0, pa, pb, pc;
						// Paeth picks the neighbour closest to left+up-upLeft, preferring left,
						// then up. For left 50, up 60 and upLeft 40, p0 is 70, pa is 20, pb is 10
						// and pc is 30, so up is chosen.
						p0 = left + up - upLeft;
						pa = (p0 > left) ? (p0 - left) : (left - p0);
						pb = (p0 > up) ? (p0 - up) : (up - p0);
						pc = (p0 > upLeft) ? (p0 - upLeft) : (upLeft - p0);
						if(pa <= pb && pa <= pc){
							p = left;
						}
						else if(pb <= pc){
							p = up;
						}
						else{
							p=upLeft;
						}
						}
						buffer[i] = (tmp + p) & 0xFF;
						break;
					default:
						// Any other tag is copied as is, the same as tag 10.
						buffer[i] = tmp;
						break;	
				}
			}
		}
		
		/* Post-process row: TIFF predictor */
		if(predictor == 2){

	        if (bitsPerComponent == 1) {
	            long acc = buffer[bytesPerPixel-1];
	            for(int i = bytesPerPixel; i < bufferLength; i++){
	                acc = (acc << 8) | buffer[i];
	                buffer[i] = (int) (((buffer[i]) ^ (acc >> colors)) & 0xFF);
	            }
	        }
	        else if (bitsPerComponent == 8){
	            // At 8 bits bytesPerPixel equals colors, so the first pixel adds the zero pad.
	            for(int i = bytesPerPixel; i < bufferLength; i++) {
	        		buffer[i] = (buffer[i] + (buffer[i-colors])) & 0xFF;
	        	}
	        }
	        else{
	            for(int j=0; j<colors + 1; ++j) {
	        		upBuffer[j] = 0;
	        	}
	        	// Other depths unpack each component, add it to a running per-component sum in
	        	// upBuffer masked to bitsPerComponent (4 bits gives a mask of 15), and repack the
	        	// sums.
	        	long mask = (1 << bitsPerComponent) - 1;
	            long current = 0;
	            long accuracy = 0;
	            int inBits = 0;
	            int outBits = 0;
	            int i = bytesPerPixel;
	            int j = bytesPerPixel;
	            for(int row=0; row<columns; ++row) {
	                for(int comp=0; comp<colors; ++comp) {
	                    if(inBits < bitsPerComponent) {
	                        current = (current << 8) | (buffer[i] & 0xFF);
	                        i++;
	                        inBits += 8;
	                    }
	                    upBuffer[comp] = (int)((upBuffer[comp] + (current >> (inBits - bitsPerComponent))) & mask);
	                    inBits -= bitsPerComponent;
	                    accuracy = (accuracy << bitsPerComponent) | upBuffer[comp];
	                    outBits += bitsPerComponent;
	                    if(outBits >= 8) {
	                        buffer[j] = (int)(accuracy >> (outBits - 8));
	                        j++;
	                        outBits -= 8;
	                    }
	                }
	            }

	            // Leftover bits go into the high end of one final byte.
	            if(outBits > 0){
	                buffer[j] = (int) ((accuracy << (8 - outBits)) + (current & ((1 << (8 - outBits)) - 1)));
	            }
	             
	        }
		}
		
		// Reading resumes just past the zero pad.
		position = bytesPerPixel;
		return true;
	}
	
}
