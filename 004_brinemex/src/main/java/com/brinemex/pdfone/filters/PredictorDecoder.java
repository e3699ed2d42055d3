/*
 * Undoes predictor encoding on rows of bytes pulled one at a time from a PdfLZWDecoder, and serves
 * the restored bytes through readChar and lookChar. Predictors from 10 up read a per-row type byte
 * and apply the matching PNG row filter. Predictor 2 undoes horizontal differencing for each bit
 * depth. buffer holds one row, after bytesPerPixel leading slots that stay zero and act as the
 * left neighbours of the first pixel. Each row is decoded in place over the previous one, so the
 * old values serve as the row above.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfPrinter;
import com.brinemex.pdfone.graphics.PdfPen;

class PredictorDecoder {
	PdfLZWDecoder lzwDecoder;
	int bitsPerComponent, bytesPerPixel;
	int bufferSize;
	int position;
	int predictor, colors, columns;
	int samplesPerRow;
	int[] buffer;
	
	public PredictorDecoder(PdfLZWDecoder lzwData, int predictor, int colors, int columns, int bitsPerComponent){
		
		lzwDecoder = lzwData;
		this.predictor = predictor;
		this.columns = columns;
		this.colors = colors;
		this.bitsPerComponent = bitsPerComponent;
		if ((columns <= 0) || (colors <= 0) || (bitsPerComponent <= 0)) {
			System.out.println(PdfPrinter.m(""));
		}
		samplesPerRow = columns * colors;
		// Bytes per pixel and per row are rounded up from bits. For 3 colours, 8 bits and 100
		// columns, pixelBytes is 3 and lineBytes is 3 + 300 = 303.
		long pixelBytes = ((long) colors * bitsPerComponent + 7) >> 3;
		long lineBytes = pixelBytes + (((long) columns * colors * bitsPerComponent + 7) >> 3);
		// Sizes that overflow or are not positive leave bufferSize 0 and buffer null, so
		// readNextLine returns false and reads give endOfData.
		if (pixelBytes <= 0 || lineBytes <= pixelBytes || lineBytes > Integer.MAX_VALUE) {
			bytesPerPixel = 0;
			bufferSize = 0;
		} else {
			bytesPerPixel = (int) pixelBytes;
			bufferSize = (int) lineBytes;
		}
		if (bufferSize <= 0) {
			System.out.println(PdfPen.m(""));
		} else {
			try {
				buffer = new int [bufferSize];
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		// Starting at the end of the buffer makes the first readChar or lookChar load a row.
		position = bufferSize;
		
	}
	/**
	 * Sentinel returned once no more rows can be read; it is also compared with the values from
	 * readRawChar.
	 */
	private static int endOfData = -1;
	
	public int readChar(){
		if (position >= bufferSize){
			if(!readNextLine()){
				return endOfData;
			}
		}
		return buffer[position++];
	}
	
	/**
	 * Same as readChar but leaves position unchanged, so the next readChar returns this byte
	 * again.
	 */
	public int lookChar(){
		if (position >= bufferSize){
			if(!readNextLine()){
				return endOfData;
			}
		}
		return buffer[position];
	}
	public boolean readNextLine() {
		int i, k;
		if (buffer == null) {
			return false;
		}
		// Holds the previous row's bytes from the last bytesPerPixel+1 positions, shifted one
		// place per byte, so index bytesPerPixel is the byte above and to the left.
		int[] upLetf = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)];
		int[] upLine = upLetf;
		int[] curLine = buffer;
		int fileFilter;
		if (lzwDecoder == null){
			System.out.println(PdfPen.m(""));
		}
		// From 10 up, each row starts with a type byte. Adding 10 maps types 0 to 4 onto cases 10
		// to 14: none, left, up, average, and the choice by nearest estimate.
		if(predictor >= 10) {
			 fileFilter = lzwDecoder.readRawChar();
			 if (fileFilter == endOfData) return false;
			 fileFilter += 10;
		} else {
			fileFilter = predictor;
		}
		for (k = 0; k < bytesPerPixel + 1; k++) {
			upLetf[k] = 0;
		}
		for (k = bytesPerPixel; k < bufferSize; k++) {
			for (i = bytesPerPixel; i > 0; i--) {
				upLetf[i] = upLetf[i - 1];
			}
			upLetf[0] = curLine[k];
			int code = lzwDecoder.readRawChar();
			// Running out after at least one byte keeps the partial row; running out at the first
			// byte means no row is left.
			if (code == endOfData) {
				if (k > bytesPerPixel)
				break;
				return false;
			}
			switch (fileFilter) {
			case 13:
				// Adds the floor of the mean of the left byte and the byte above.
				curLine[k] = (code + ((curLine[k] + curLine[k - bytesPerPixel]) >> 1)) & 0xFF;
				break;
			case 14:
				int pa, pb, pc, p;
				// The estimate is left + up - upper-left. pb, pc and pa become its distances from
				// left, up and upper-left, and the nearest wins. Ties favour left, then up. With
				// left 10, up 20 and upper-left 15, the estimate is 15 and upper-left wins.
				pa = curLine[k - bytesPerPixel] + curLine[k] - upLine[bytesPerPixel];
				pb = pa - curLine[k - bytesPerPixel];
				if (pb < 0)
				pb = -pb;
				pc = pa - curLine[k];
				if (pc < 0)
				pc = -pc;
				pa = pa - upLine[bytesPerPixel];
				if (pa < 0)
				pa = -pa;
				if (pb <= pc && pb <= pa)
				p = curLine[k - bytesPerPixel];
				else if (pc <= pa)
				p = curLine[k];
				else
				p = upLine[bytesPerPixel];
				curLine[k] = (code + p) & 0xFF;
				break;
			case 12:
				curLine[k] = (code + curLine[k]) & 0xFF;
				break;
			case 11:
				curLine[k] = (code + curLine[k - bytesPerPixel]) & 0xFF;
				break;
			case 10:
			default:
				curLine[k] = code;
				break;
			}
		}
		// Predictor 2 is undone after the row is read. 8-bit samples add the byte one pixel back.
		// Other depths unpack each sample, keep a running sum per colour in upLetf masked to
		// bitsPerComponent bits, and repack the sums.
		if (predictor == 2) {
			switch (bitsPerComponent) {
			case 1:
				long tmp = curLine[bytesPerPixel - 1];
				for (k = bytesPerPixel; k < bufferSize; k++) {
					tmp = (tmp << 8) | curLine[k];
					curLine[k] =
						(int)((curLine[k] ^ (tmp >> colors)) & 0xFF);
				}
				break;
			case 8:
				for (k = bytesPerPixel; k < bufferSize; k++) {
					curLine[k] = (curLine[k] + curLine[k - colors]) & 0xFF;
				}
 				break;
			default:
				for (k = 0; k < colors + 1; k++) {
					upLetf[k] = 0;
				}
				long mask = (1 << bitsPerComponent) - 1;
				long input = 0;
				long output = 0;
				int inBits = 0;
				int outBits = 0;
				int inPtr = bytesPerPixel;
				int outPtr = bytesPerPixel;
				for (int row = 0; row < columns; row++) {
					for (int j = 0; j < colors; j++) {
						if (inBits < bitsPerComponent) {
							input = (input << 8) | (curLine[inPtr++] & 0xFF);
							inBits += 8;
						}
						upLetf[j] =
							(int)((upLetf[j] + (input >> (inBits - bitsPerComponent))) & mask);
						inBits -= bitsPerComponent;
						output = (output << bitsPerComponent) | upLetf[j];
						outBits += bitsPerComponent;
						if (outBits >= 8) {
							curLine[outPtr++] = (int)(output >> (outBits - 8));
							outBits -= 8;
						}
					}
				}
				// Fills the rest of the last partial byte from the remaining input bits.
				if (outBits > 0) {
					curLine[outPtr] =
						(int)(
						(output << (8 - outBits)) +
						((input) & ((1 << (8 - outBits)) - 1))
						);
				}
				break;
			}
		}
		// Reads begin after the zero padding slots.
		position = bytesPerPixel;
		return true;
		
	}
	
}
