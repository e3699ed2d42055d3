/*
 * Decodes a two-dimensionally coded bilevel bitstream from a PdfStream into a grayscale
 * BufferedImage, one pixel per bit. decodeCCITT4 creates a new instance, picks the two gray values
 * from the invert flag and calls decodeImage. decodeImage reads mode codes bit by bit through
 * readBit and advanceBit, and backtracks with saveCodingState and rewindToSavedPos when a trial
 * code does not match. Each mode becomes runs of one colour: writeVerticalRun and the 0001 branch
 * take run ends from the previous row, while decodeWhiteRun and decodeBlackRun look run lengths up
 * in the code tables. Every run goes both into rowBuffer, which endRow turns into the reference
 * row, and into a bit packer (outByte, pendingBits) whose full bytes writeByte paints onto the
 * raster; all this state lives in shared instance fields, so the methods only work in the order
 * decodeImage calls them.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

public class PdfCCITT4DecodeFilter {

	// terminating codes, the run length is the table index
	private byte[] blackTermCodeLengths;
	/**
	 * Entry i of a Values array is a code read most significant bit first, and the same entry of
	 * the matching Lengths array is its bit count; a lookup needs both to agree, so the same value
	 * read at different lengths counts as different codes.
	 */
	private byte[] blackTermCodeValues;
	private byte[] whiteTermCodeLengths;
	private byte[] whiteTermCodeValues;

	// makeup codes shared by both colours, run length is 64 * (index + 28)
	private byte[] extMakeupCodeLengths = {11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
	/**
	 * All of these values are below 128, so the lookups compare them without masking.
	 */
	private byte[] extMakeupCodeValues = {8, 12, 13, 18, 19, 20, 21, 22, 23, 28, 29, 30, 31};

	// makeup codes, run length is 64 * (index + 1)
	private byte[] blackMakeupCodeLengths = {10, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13};
	/**
	 * Makeup and black terminating values above 127 are stored as negative bytes, so their lookups
	 * compare through & 0xff to get the unsigned code.
	 */
	private byte[] blackMakeupCodeValues;
	private byte[] whiteMakeupCodeLengths;
	private byte[] whiteMakeupCodeValues;

	/**
	 * reloadByte makes readBit fetch streamBuffer[bytePos] before its next bit; codeMatched
	 * reports a table hit inside the run decoders; modeDecoded ends the search for the 001 code.
	 * colorFlag false runs are written as one bits and -1 entries, true runs as zero bits and 0
	 * entries.
	 */
	boolean		reloadByte, codeMatched, modeDecoded;
	boolean		colorFlag; //flag for indicating color of the run
	/**
	 * Bit reader state: bitMask picks the next bit of currentByte, codeShift and codeWindow build
	 * the code being read, codeLength counts its bits, and the saved fields and lineStartBit hold
	 * the position recorded by saveCodingState for backtracking.
	 */
	int		bytePos, bitCounter, savedBytePos, savedBitPos, savedBitMask, runLength, codeLength, codeValue, codeShift, codeWindow, lineStartBit;

	/**
	 * Previous decoded row, one entry per pixel: -1 (0xff) for a colorFlag-false pixel, 0 for a
	 * colorFlag-true pixel; it stays empty while the first row is decoded.
	 */
	byte[]	refRow;
	/**
	 * Row being decoded, in the same one-entry-per-pixel form; every run grows it and endRow hands
	 * it over to refRow.
	 */
	private byte[] rowBuffer;
	int		refPos;
	ByteBuffer		streamBuffer;
	/**
	 * refChangePos is where the current run starts in the row (-1 at row start); changePos,
	 * nextChangePos and endChangePos are positions found in refRow or derived from it; totalPixels
	 * counts pixels decoded in this row; pendingBits counts bits already held in outByte; pixelX
	 * and pixelY are the raster cursor.
	 */
	int		imageWidth,	imageHeight, fillBits, pendingBits, bitPos,
	rowIndex,		totalPixels, refChangePos, nextChangePos, endChangePos, changePos,
	byteRunCount, pixelX, pixelY, fillCount, bytesWritten;
	/**
	 * whiteByte and blackByte are the full bytes written for whole eight-pixel stretches; outByte
	 * collects the bits of a byte not yet full; partialByte is outByte once it has been topped up
	 * to eight bits.
	 */
	byte currentByte, bitMask, resumeBitMask, whiteByte, blackByte, outByte, partialByte;

	boolean refColor;
	/**
	 * Gray samples that writeByte uses for 0 bits and 1 bits; decodeCCITT4 sets them.
	 */
	byte whiteValue, blackValue;

	WritableRaster raster;
	boolean imageMaskFlag;
	Color maskColor;
	boolean invertFlag;

	/**
	 * Fills the remaining code tables. The constructor is private, so instances come only from
	 * decodeCCITT4, which sets the colour fields afterwards.
	 */
	private PdfCCITT4DecodeFilter() {
		blackMakeupCodeValues = new byte[]{15, -56, -55, 91, 51, 52, 53, 108, 109, 74, 75, 76, 77, 114, 115, 116, 117, 118, 119, 82, 83, 84,
				85, 90, 91, 100, 101};
		blackTermCodeLengths = new byte[]{10, 3, 2, 2, 3, 4, 4, 5, 6, 6, 7, 7, 7, 8, 8, 9, 10, 10, 10, 11, 11, 11, 11, 11, 11, 11, 12, 12,
				12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
				12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
		blackTermCodeValues = new byte[]{55, 2, 3, 2, 3, 3, 2, 3, 5, 4, 4, 5, 7, 4, 7, 24, 23, 24, 8, 103, 104, 108, 55, 40, 23, 24, -54,
				-53, -52, -51, 104, 105, 106, 107, -46, -45, -44, -43, -42, -41, 108, 109, -38, -37, 84, 85, 86, 87,
				100, 101, 82, 83, 36, 55, 56, 39, 40, 88, 89, 43, 44, 90, 102, 103};
		whiteTermCodeLengths = new byte[]{8, 6, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8,
				8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
		whiteTermCodeValues = new byte[]{53, 7, 7, 8, 11, 12, 14, 15, 19, 20, 7, 8, 8, 3, 52, 53, 42, 43, 39, 12, 8, 23, 3, 4, 40, 43, 19,
				36, 24, 2, 3, 26, 27, 18, 19, 20, 21, 22, 23, 40, 41, 42, 43, 44, 45, 4, 5, 10, 11, 82, 83, 84, 85, 36,
				37, 88, 89, 90, 91, 74, 75, 50, 51, 52};
		whiteMakeupCodeValues = new byte[]{27, 18, 23, 55, 54, 55, 100, 101, 104, 103, -52, -51, -46, -45, -44, -43, -42, -41, -40, -39,
				-38, -37, -104, -103, -102, 24, -101};
		whiteMakeupCodeLengths = new byte[]{5, 5, 6, 7, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 9};
		raster = null;
		imageMaskFlag = false;
		maskColor = null;
		invertFlag = false;
	}

	/**
	 * Decodes rows until height rows are done or the stream runs out, then returns the image;
	 * pixels that are never written keep the zero sample a new TYPE_BYTE_GRAY image starts with.
	 */
	private synchronized BufferedImage decodeImage(PdfStream stream, int width, int height) {
		BufferedImage imgDecoded = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		raster = imgDecoded.getRaster();
		bytesWritten = 0;
		refRow = new byte[0];
		rowBuffer = new byte[0];
		imageWidth = width;
		imageHeight = height;
		modeDecoded = false;
		bitPos = 1;
		bytePos = 0;
		currentByte = 0;
		blackByte = 0x00;
		totalPixels = 0;
		whiteByte = (byte)0xff;

		fillBits=0;
		pendingBits=0;
		partialByte=0x00;

		streamBuffer = stream.getBuffer();
		// Reading starts at byte 0 whatever the buffer's position was; readBit also sets the
		// position itself before each byte fetch.
		streamBuffer.position(0);
		// Makes the first readBit fetch byte 0 and start at its most significant bit, mask 0x80.
		reloadByte = true;
		bitMask = (byte)0x80;
		resumeBitMask = (byte)0x80;

		// Here endRow only sets up the per-row state (refChangePos -1, colour false, empty
		// refRow); it also increments rowIndex, which is why rowIndex is set back to 0 below.
		endRow();

		rowIndex = 0;
		colorFlag = false;
		refRow = new byte[0];
		rowBuffer = new byte[0];
		pendingBits=0;
		codeMatched = false;
		outByte=0x00;
		bitCounter = 1;

		// Each pass decodes one mode code. It tries 0001 first, then the vertical codes, then the
		// search for 001, and each failed trial rewinds to the position saved before it.
		while (rowIndex < height && bytePos < streamBuffer.limit())
		{
			refColor = colorFlag;
			modeDecoded = false;

			// Clears the code accumulator so readBit returns only the bits of this trial.
			saveCodingState();
			savedBitPos = bitPos;
			// Reads exactly four bits: codeLength starts at 1 and the loop breaks after the read
			// made at 4, so codeValue is their value and only 0001 gives 1.
			while (codeLength <= 4) {
				bitPos++;
				codeValue = readBit();
				if (codeLength == 4) 
					break;
				codeLength++;
			}
			if (codeValue == 1) {// 4-bit code 0001
				modeDecoded = true;

				// With no reference row (the first row), changePos and nextChangePos keep the
				// imageWidth set by endRow, so the run reaches the end of the row.
				if (refRow.length != 0) {
					this.refPos = refChangePos;
					// refChangePos -1 means the row has just started: changePos becomes the first
					// 0 entry of refRow, and that entry's colour is taken as false.
					if (refPos < 0)
					{
						this.refPos = 0;
						while (this.refPos < width && this.refPos < this.refRow.length)
						{
							if (this.refRow[refPos] == 0) {
								changePos = refPos;
								refColor = false;
								break;
							}
							this.refPos++;
						}

					} else {
						// Otherwise it first skips the stretch at refChangePos opposite to the
						// current colour (0xff entries while colorFlag is true, 0 entries while
						// false); if the array ends, it stops one past its last index.
						if ((colorFlag && refPos < width && refPos < this.refRow.length) && ((this.refRow[refPos] & 0xff) == 0xff)) {
							while (((this.refRow[refPos] & 0xff) == 0xff)) {
								if(refPos >= this.refRow.length - 1) {
									this.refPos++;
									break;
								}
								this.refPos++;
							}
						} else if ((!colorFlag && refPos < width && refPos < this.refRow.length) && (this.refRow[refPos] == 0)) {
							while ((this.refRow[refPos]) == 0) {
								if(refPos >= this.refRow.length - 1) {
									this.refPos++;
									break;
								}
								this.refPos++;
							}
						}

						// changePos is then the first later entry whose value matches refColor
						// (0xff for true, 0 for false); if none is found, changePos keeps its
						// earlier value.
						while (this.refPos < width && this.refPos < this.refRow.length) {
							if (refColor) {
								if ((this.refRow[refPos] & 0xff) == 0xff) {
									changePos = refPos;// change position
									refColor = true;
									break;
								}
							} else {
								if ((this.refRow[refPos]) == 0) {
									changePos = refPos;
									refColor = false;
									break;
								}
							}
							this.refPos++;
						}
					}
				}

				// nextChangePos is the first entry at or after changePos with the other value. The
				// run then goes from refChangePos to nextChangePos, and colorFlag stays as it was.
				this.refPos = changePos;
				while (this.refPos >= 0 && this.refPos < width && this.refPos < this.refRow.length) {//finding next change position
					if (refColor) {
						if (this.refRow[refPos] == 0) {
							nextChangePos = refPos;
							break;
						}
					} else {
						if ((this.refRow[refPos] & 0xff) == 0xff) {
							nextChangePos = refPos;
							break;
						}
					}
					this.refPos++;
				}

				refColor = colorFlag;
				// The -1 row-start marker counts as position 0; any other negative value keeps
				// only its low eight bits.
				if (refChangePos == -1)
					refChangePos = 0;					
				else if(refChangePos < 0)
					refChangePos &= 0xff;

				// For example, refChangePos 4 and nextChangePos 20 give a run of 16 pixels.
				runLength = nextChangePos - refChangePos;

				// If outByte already holds bits, it is topped up first. For example, with
				// pendingBits 3 and a run of 20: 5 bits complete outByte, fillBits is (20-5)%8 =
				// 7, byteRunCount is (20-5-7)/8 = 1, and 7 bits stay pending, which makes 5+8+7 =
				// 20.
				if(pendingBits > 0 && runLength > 0)
				{
					if(runLength >= (8-pendingBits))
					{
						fillBits = (runLength - (8-pendingBits)) % 8;
						// Subtracting the remainder leaves a multiple of 8, so the rounding does
						// not change the quotient.
						byteRunCount = (int) Math.round((double) ((runLength - (8-pendingBits) - fillBits) / 8));  
						if(colorFlag == false)
						{
							// Colour false appends one bits and marks the new rowBuffer entries
							// -1; colour true appends zero bits and leaves the new entries at the
							// 0 that growBuffer fills in.
							partialByte = appendOnes(8-pendingBits, outByte);
							writeByte(partialByte);
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
							fillCount = 8-pendingBits;
							while(fillCount >= 1)
							{
								rowBuffer[rowBuffer.length-fillCount] = -1;
								fillCount--;
							}
						}
						else
						{
							partialByte = shiftLeftBits(8-pendingBits, outByte);
							writeByte(partialByte);
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
						}
						outByte=0x00;	
						pendingBits = fillBits;	
					}
					else
					{
						// A run too short to complete outByte only adds to the pending count:
						// pendingBits 3 and a run of 4 leave 7 bits pending and write nothing.
						fillBits = runLength;	
						pendingBits = pendingBits + fillBits;
						byteRunCount = 0;
					}
				}
				else 
				{
					// With nothing pending, a run of 19 gives 2 whole bytes and 3 pending bits; a
					// run of 0 leaves pendingBits unchanged.
					fillBits = runLength % 8;
					byteRunCount = Math.round((runLength - fillBits) / 8.0F); 
					if(runLength > 0)
						pendingBits = fillBits;	
				}

				for(int w=1; w <= byteRunCount; w++)
				{	
					if(colorFlag == false)
					{
						writeByte(whiteByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
						fillCount = 8;
						while(fillCount >= 1)
						{
							rowBuffer[rowBuffer.length-fillCount] = -1;
							fillCount--;
						}
					}
					else
					{
						writeByte(blackByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
					}
				}

				// The leftover bits go into outByte, which is written as soon as it holds 8 bits,
				// for example 3 pending plus a 5-pixel run.
				if(fillBits > 0) //write last incomplete byte
				{
					if(colorFlag == false)
					{
						outByte = appendOnes(fillBits, outByte);
						if(pendingBits == 8)
						{
							writeByte(outByte);
							pendingBits =0;
							outByte=0x00;
						}
						rowBuffer = growBuffer(rowBuffer,(rowBuffer.length+fillBits));
						fillCount = fillBits;
						while(fillCount >= 1)
						{
							rowBuffer[rowBuffer.length-fillCount] = -1;
							fillCount--;
						}
					}
					else 
					{
						outByte = shiftLeftBits(fillBits, outByte);	
						if(pendingBits == 8)
						{
							writeByte(outByte);
							pendingBits =0;
							outByte=0x00;
						}
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
					}
				}

				// The next run starts where this one ended; the row is closed only when the count
				// equals width exactly.
				totalPixels += runLength;
				refChangePos = nextChangePos;

				if (totalPixels == width) {//if u measured entire row
					endRow();
				}
				continue;
			}

			// The 0001 trial failed, so the saved mask and counters are restored and the reader
			// rewinds to the saved byte before trying the vertical codes.
			bitPos = savedBitPos;
			bitMask = (byte) savedBitMask;
			bitCounter = lineStartBit;
			rewindToSavedPos();

			savedBitPos = bitPos;
			saveCodingState();
			// Reads up to seven bits and stops at 1 (one bit), 011 or 010 (three bits), 000011 or
			// 000010 (six bits), or 0000011 or 0000010 (seven bits); with no match, codeLength
			// ends at 8.
			while (this.codeLength <= 7) {
				codeValue = readBit();
				if(codeLength == 1 && codeValue == 1)
				{
					this.bitPos++;		
					break;
				}
				else if(codeLength == 3 && (codeValue == 3 || codeValue == 2))
				{
					this.bitPos++;
					break;
				}
				else if(codeLength == 6 && (codeValue == 3 || codeValue == 2))
				{
					this.bitPos++;
					break;
				}else if(codeLength == 7 && (codeValue == 3 || codeValue == 2))
				{
					this.bitPos++;
					break;
				}
				this.bitPos++;
				codeLength++;
			}

			if(this.codeLength != 8)
			{
				if (refRow.length != 0) {
					// At row start (-1), changePos is the first 0 entry and colorFlag becomes
					// false. Otherwise, with colorFlag true, the scan skips 0xff entries from
					// refChangePos and stops at the next 0xff entry (with false, the same with 0
					// entries). changePos ends at the index where the scan stopped, or at the
					// width or array bound; with no refRow it keeps its earlier value, imageWidth
					// after endRow.
					refPos = refChangePos; 
					if(refPos != -1)
					{
						if(refPos < 0)
						{
							refPos = 0;
						}

						if (colorFlag && refPos < width && refPos < this.refRow.length){
							while (((this.refRow[refPos]& 0xff) == 0xff)) {
								if(refPos >= this.refRow.length - 1) {
									this.refPos++;
									break;
								}
								this.refPos++;
							}//position of actual change
						}else if(!colorFlag && refPos < width && refPos < this.refRow.length)
						{
							while (((this.refRow[refPos]& 0xff) == 0)) {
								if(refPos >= this.refRow.length - 1) {
									this.refPos++;
									break;
								}
								this.refPos++;
							}//position of actual change
						}
					}

					if(refPos == refChangePos)
					{
						while(refPos < imageWidth && refPos < this.refRow.length)
						{
							if(refChangePos ==-1)
							{
								if(refPos == -1)
									refPos = 0;
								else if(refPos < 0)
								{
									refPos = 0;
								}
								if((this.refRow[refPos]& 0xff) == 0){
									changePos = refPos;
									colorFlag = false;
									break;
								}
							}else if(colorFlag)
							{
								if((this.refRow[refPos]& 0xff) == 0xff){
									changePos = refPos;
									break;
								}
							}else if((this.refRow[refPos]& 0xff) == 0){
								changePos = refPos;
								break;
							}
							this.refPos++;
						}
						changePos = refPos;
					}else{
						while(refPos < imageWidth && refPos < this.refRow.length)
						{
							if(colorFlag)
							{
								if((this.refRow[refPos]& 0xff) == 0xff){
									changePos = refPos;
									break;
								}
							}else if((this.refRow[refPos]& 0xff) == 0){
								changePos = refPos;
								break;
							}
							this.refPos++;
						}
						changePos = refPos;
					}
				}

				// endChangePos is changePos moved by the code: 011, 000011 and 0000011 add 1, 2
				// and 3; 010, 000010 and 0000010 subtract 1, 2 and 3; 1 adds nothing. For example,
				// changePos 14 with 000010 gives 12.
				if (this.codeLength == 7) {
					if (codeValue == 3) {//000 011
						endChangePos = this.changePos + 3;
						writeVerticalRun();
					} else {//000 010
						endChangePos = changePos - 3;
						writeVerticalRun();
					}
				} else if (codeLength == 6) {
					if (codeValue == 3) {
						endChangePos = changePos + 2;
						writeVerticalRun();
					} else {
						endChangePos = changePos - 2;
						writeVerticalRun();
					}
				} else if (codeLength == 3) {
					if (codeValue == 3) {
						endChangePos = changePos + 1;
						writeVerticalRun();
					} else {
						endChangePos = changePos - 1;
						writeVerticalRun();
					}
				} else if (codeLength == 1) {
					endChangePos = changePos;
					writeVerticalRun();
				}

				modeDecoded = true;
				// The next run starts at the end of this one; writeVerticalRun has already
				// switched colorFlag.
				refChangePos = endChangePos;

				if (totalPixels == imageWidth) {
					endRow();
				}
				continue;
			}

			// Not a vertical code, so the reader rewinds again before searching three bits at a
			// time for 001.
			bitMask = (byte) savedBitMask;
			this.bitPos = savedBitPos;
			bitCounter = lineStartBit;
			rewindToSavedPos();

			// keep reading 3-bit codes until 001 is found
			while(!modeDecoded && bytePos < streamBuffer.limit())
			{
				savedBitPos = bitPos;
				saveCodingState();
				while (this.codeLength <= 3) {
					bitPos++;
					codeValue = readBit();
					if (codeLength == 3)
					{
						break;// 3 bit code 001
					}
					codeLength++;
				}
				// The two runs are decoded in the current colour first and then in the other, and
				// colorFlag is set back to its value from before the code, so the next mode
				// continues in the same colour.
				if(codeValue == 1){
					if(colorFlag)
					{
						this.decodeBlackRun();
						this.decodeWhiteRun();	
						this.colorFlag = true;
					}else{
						this.decodeWhiteRun();	
						this.decodeBlackRun();
						this.colorFlag = false;
					}
					if (totalPixels == width) {//if u measured entire row
						endRow();
					}
					modeDecoded = true;
					// After endRow, totalPixels is 0, so skipping the update keeps the -1
					// row-start marker that endRow set.
					if(totalPixels !=0 )
					{
						refChangePos = totalPixels;
					}
				}
			}
		}
		// Bits still held in outByte after the loop are padded with one bits to a full byte and
		// written; writeByte drops any pixels past the last row.
		if(fillBits > 0)
		{
			outByte = appendOnes(8-pendingBits, outByte);
			writeByte(outByte);
		}
		return imgDecoded;
	}


	/**
	 * Returns a zero-filled array of newLength with buffer's entries copied to the front. The zero
	 * fill is what marks colorFlag-true pixels in rowBuffer, because those runs only grow the
	 * array. newLength must be at least buffer.length, or the copy goes out of bounds.
	 */
	private byte[] growBuffer(byte[] buffer, int newLength) {
		byte[] newBuffer = new byte[newLength];
		int index = 0;
		while (index < buffer.length) {
			newBuffer[index] = buffer[index++];
		}

		return newBuffer;
	}

	/**
	 * Adds the next stream bit to the code built since saveCodingState and returns the whole code:
	 * codeShift holds the previous value shifted left, and the new bit becomes bit 0. For example,
	 * the bits 0, 1, 1 return 0, 1 and 3.
	 */
	private int  readBit() {
		codeWindow = codeShift;
		// After a byte boundary or a rewind, fetches streamBuffer[bytePos] and starts at
		// resumeBitMask; past the buffer limit nothing is fetched and currentByte keeps its old
		// value.
		if(this.reloadByte)
		{
			this.reloadByte = false;
			if(this.bytePos < this.streamBuffer.limit()) {
				streamBuffer.position(this.bytePos);
				this.currentByte = streamBuffer.get();
				
				this.bitMask = this.resumeBitMask;
			}
		}
		// Masking bitMask with 0xff stops (byte)0x80 from sign-extending into a negative mask. The
		// sign-extended currentByte still has the mask bit set when that bit is 1, so the result
		// is positive exactly then.
		if((this.currentByte & (this.bitMask & 0xff)) > 0)
			this.codeWindow |= 0x01;

		codeShift = codeWindow << 1;
		this.advanceBit();
		return this.codeWindow;
	}

	/**
	 * Goes back to the byte recorded by saveCodingState and forces a fetch on the next readBit,
	 * which then starts at resumeBitMask; callers restore bitMask, bitPos and bitCounter
	 * themselves first.
	 */
	private void rewindToSavedPos() {
		this.bytePos = this.savedBytePos;
		this.reloadByte = true;
	}

	/**
	 * Starts a new trial code: clears the accumulator, sets codeLength to 1, and records the byte,
	 * mask and bit counter to return to.
	 */
	private void saveCodingState() {
		this.codeShift = 0;
		this.savedBytePos = this.bytePos;
		this.resumeBitMask = this.bitMask;
		this.savedBitMask = this.bitMask;
		this.codeLength = 1;
		this.codeValue = 0;
		this.lineStartBit = this.bitCounter;
	}

	/**
	 * Moves the mask one bit right. When the mask shifts out past bit 0, bytePos moves to the next
	 * byte and the mask restarts at 0x80 for the reload.
	 */
	private void advanceBit() {
		this.bitMask = (byte) ((this.bitMask  & 0xff)>> 1);
		this.bitCounter++;

		if((this.bitMask & 0xff) == 0)
		{
			this.reloadByte = true;
			this.resumeBitMask = (byte)0x80;
			this.bitMask = (byte)0x80;
			this.bytePos++;
		}

	}

	// writes the run from refChangePos to endChangePos in the current colour, then switches colour
	private void writeVerticalRun() {

		// The -1 row-start marker counts as position 0.
		if(refChangePos == -1){
			refChangePos = 0;

		}
		// Clamps to the row end so a positive offset near the edge cannot run past imageWidth.
		if(endChangePos > imageWidth){
			endChangePos=imageWidth;

		}
		if(pendingBits > 0 && (endChangePos - refChangePos) > 0)
		{
			// The test here is > rather than >=. A run that exactly fills outByte, such as
			// pendingBits 3 and a run of 5, takes the short branch, so pendingBits reaches 8 and
			// the byte is written at the end.
			if(endChangePos - refChangePos > (8-pendingBits))
			{
				fillBits = (endChangePos - refChangePos - (8-pendingBits)) % 8;
				byteRunCount = (int) Math.round((endChangePos - refChangePos - (8-pendingBits) - fillBits) / 8);  

				if(colorFlag == false)
				{
					partialByte = appendOnes(8-pendingBits, outByte);
					writeByte(partialByte);
					rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
					for (int count = 8-pendingBits; count >= 1; count--)
					{
						rowBuffer[rowBuffer.length-count] = -1;
					}
				}
				else
				{
					partialByte = shiftLeftBits(8-pendingBits, outByte);
					writeByte(partialByte);
					rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
				}
				outByte=0x00;	
				pendingBits = fillBits;	
			}
			else
			{
				fillBits = endChangePos - refChangePos;	
				pendingBits = pendingBits + fillBits;
				byteRunCount = 0;
			}
		}
		else 
		{
			// With nothing pending, a run of 19 gives two whole bytes and 3 pending bits.
			fillBits = (endChangePos - refChangePos) % 8;
			byteRunCount = (int) Math.round((endChangePos - refChangePos - fillBits) / 8);  
			if((endChangePos - refChangePos) > 0)
				pendingBits = fillBits;	
		}

		for(int w=1; w <= byteRunCount; w++)
		{	
			if(colorFlag == false)
			{
				writeByte(whiteByte);
				rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
				for (int count = 8; count >= 1; count--)
				{
					rowBuffer[rowBuffer.length-count] = -1;
				}
			}
			else
			{
				writeByte(blackByte);
				rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
			}
		}

		if(fillBits > 0) //write last incomplete byte
		{
			if(colorFlag == false)
			{
				outByte = appendOnes(fillBits, outByte);
				rowBuffer = growBuffer(rowBuffer,(rowBuffer.length+fillBits));
				for (int count = fillBits; count >= 1; count--)
				{
					rowBuffer[rowBuffer.length-count] = -1;
				}
			}
			else
			{
				outByte= shiftLeftBits(fillBits, outByte);	
				rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
			}
			if(pendingBits == 8) //as soon as byte is full write
			{
				writeByte(outByte);
				pendingBits =0;
				outByte=0x00;
			}
		}
		// Switching colour here is what makes back-to-back vertical codes alternate colours.
		colorFlag = !colorFlag;
		totalPixels += (endChangePos - refChangePos);
	}

	// decodes one white run: any number of long makeup codes, an optional makeup code and a terminating code
	private void decodeWhiteRun()
	{
		int lengthIndex;
		// Each pass reads 11 bits and then 12, and tries them against the 13 shared makeup codes.
		// A match emits 64*(index+28) pixels and loops to look for another; the pass that fails
		// leaves the reader past its bits, which is why the reader rewinds after the loop.
		do {
			codeMatched = false;
			savedBitPos = bitPos;
			saveCodingState();
			while (codeLength <= 11) {
				bitPos++;
				codeValue = readBit();
				if (codeLength == 11) 
					break;
				codeLength++;
			}

			while (codeLength <= 12) {
				for(lengthIndex = 0; lengthIndex < 13; lengthIndex++)
				{
					if (codeLength == this.extMakeupCodeLengths[lengthIndex] && codeValue == this.extMakeupCodeValues[lengthIndex]) {
						if(pendingBits > 0)
						{
							// Makeup runs are multiples of 64, so after outByte is topped up
							// exactly pendingBits bits are left. For example, pendingBits 3 and
							// 1792 pixels: 5 bits complete outByte, (1792-5-3)/8 = 223 whole bytes
							// follow, and 3 bits stay pending.
							fillBits = (64 * (27+ lengthIndex + 1) - (8-pendingBits)) % 8;
							byteRunCount = (int) Math.round((64*(27+lengthIndex+1) - (8-pendingBits) - fillBits) / 8);  

							partialByte = appendOnes(8-pendingBits, outByte);
							writeByte(partialByte);
							outByte=0x00;
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
							for (int count = 8-pendingBits; count >= 1; count--)
							{
								rowBuffer[rowBuffer.length-count] = -1;
							}
						}
						else
						{
							fillBits =  (64 * (27+ lengthIndex + 1)) % 8;
							byteRunCount = (int) Math.round((64*(27+lengthIndex+1) - fillBits) / 8);        
						}

						pendingBits = fillBits;
						for(int w=1; w <= byteRunCount; w++)
						{						
							writeByte(whiteByte);
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
							for (int count = 8; count >= 1; count--)
							{
								rowBuffer[rowBuffer.length-count] = -1;
							}
						}

						if(fillBits > 0) //write last incomplete byte
						{
							outByte = appendOnes(fillBits, outByte);
							rowBuffer = growBuffer(rowBuffer,(rowBuffer.length+fillBits));
							for (int count = fillBits; count >= 1; count--)
							{
								rowBuffer[rowBuffer.length-count] = -1;
							}
						}

						totalPixels += (64 * (27+lengthIndex+1));
						codeMatched = true;
						break;
					}
				}
				if(codeMatched)
					break;
				bitPos++;
				codeLength++;
				codeValue = readBit();
			}
		} while (codeMatched);

		// Rewinds the failed trial so the same bits are tried as a white makeup code.
		bitMask = (byte) savedBitMask;
		bitPos = savedBitPos;
		bitCounter = lineStartBit;
		rewindToSavedPos();

		codeMatched = false;
		savedBitPos = bitPos;
		saveCodingState();
		// Reads 5 bits, then tries 5 to 9 bits against the 27 white makeup codes, each worth
		// 64*(index+1) pixels.
		while (codeLength <= 5) {
			bitPos++;
			codeValue = readBit();
			if (codeLength == 5) 
				break;
			codeLength++;
		}
		while (codeLength <= 9) {
			for(lengthIndex = 0; lengthIndex < 27; lengthIndex++)
			{
				if (codeLength == this.whiteMakeupCodeLengths[lengthIndex] && codeValue == (this.whiteMakeupCodeValues[lengthIndex] & 0xff)) {
					if(pendingBits > 0)
					{
						fillBits = ((64 * (lengthIndex + 1)) - (8-pendingBits)) % 8;
						byteRunCount = (int) Math.round((((lengthIndex+1)*64) - (8-pendingBits) - fillBits) / 8);  

						partialByte = appendOnes(8-pendingBits, outByte);
						writeByte(partialByte);
						outByte=0x00;
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
						for (int count = 8-pendingBits; count >= 1; count--)
						{
							rowBuffer[rowBuffer.length-count] = -1;
						}
					}
					else
					{
						fillBits =  (64 * (lengthIndex + 1)) % 8;
						byteRunCount = (int) Math.round(((64* (lengthIndex+1)) - fillBits) / 8);
					}
					pendingBits = fillBits;

					for(int w=1; w <= byteRunCount; w++)
					{
						writeByte(whiteByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
						for (int count = 8; count >= 1; count--)
						{
							rowBuffer[rowBuffer.length-count] = -1;
						}
					}

					if(fillBits > 0) //write last incomplete byte
					{
						outByte = appendOnes(fillBits, outByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
						for (int count = fillBits; count >= 1; count--)
						{
							rowBuffer[rowBuffer.length-count] = -1;
						}
					}

					totalPixels += (64 * (lengthIndex+1));
					codeMatched = true;
					break;
				}
			}
			if(codeMatched)
			{
				break;
			}

			bitPos++;
			codeLength++;
			codeValue = readBit();
		}
		// With no makeup code, the reader rewinds so the same bits go to the terminating-code
		// lookup.
		if(!codeMatched)
		{
			bitMask = (byte) savedBitMask;
			bitPos = savedBitPos;
			bitCounter = lineStartBit;
			rewindToSavedPos();
		}

		codeMatched = false;
		savedBitPos = bitPos;
		saveCodingState();
		// Terminating codes are tried at 4 to 8 bits against all 64 entries; the index is the run
		// length, so index 0 emits no pixels and leaves pendingBits as it is.
		while (codeLength <= 4) {
			bitPos++;
			codeValue = readBit();
			if (codeLength == 4)
			{
				break;
			}
			codeLength++;
		}
		while (codeLength <= 8) {
			for(lengthIndex = 0; lengthIndex < 64; lengthIndex++) 
			{
				if (codeLength == this.whiteTermCodeLengths[lengthIndex] && codeValue == this.whiteTermCodeValues[lengthIndex]) {
					if((pendingBits > 0) && (lengthIndex > 0))
					{
						// The test here is >=, unlike writeVerticalRun: pendingBits 3 and a run of
						// 5 write the topped-up byte at once and leave fillBits 0.
						if(lengthIndex >= (8-pendingBits))
						{
							fillBits = (lengthIndex - (8-pendingBits)) % 8;
							byteRunCount = (int) Math.round((lengthIndex - (8-pendingBits) - fillBits) / 8);  

							partialByte = appendOnes(8-pendingBits, outByte);
							writeByte(partialByte);
							outByte=0x00;
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
							for (int count = 8-pendingBits; count >= 1; count--)
							{
								rowBuffer[rowBuffer.length-count] = -1;
							}
							pendingBits = fillBits;	
						}
						else
						{
							fillBits = lengthIndex;	
							pendingBits = pendingBits + fillBits;
							byteRunCount = 0;
						}
					}
					else 
					{
						fillBits = lengthIndex % 8;
						byteRunCount = (int) Math.round((lengthIndex - fillBits) / 8);  
						if(lengthIndex > 0)
							pendingBits = fillBits;	
					}

					for(int w=1; w <= byteRunCount; w++)
					{
						writeByte(whiteByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
						for (int count = 8; count >= 1; count--)
						{
							rowBuffer[rowBuffer.length-count] = -1;
						}
					}

					if(fillBits > 0) //write last incomplete byte
					{
						outByte = appendOnes(fillBits, outByte);
						if(pendingBits == 8)
						{
							writeByte(outByte);
							pendingBits =0;
							outByte=0x00;
						}
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
						for (int count = fillBits; count >= 1; count--)
						{
							rowBuffer[rowBuffer.length-count] = -1;
						}
					}
					totalPixels += lengthIndex;	

					codeMatched = true;
					break;
				}
			}
			if(codeMatched)
				break;
			bitPos++;
			codeLength++;
			codeValue = readBit();
		}
		codeMatched = false;
	}

	// decodes one black run: any number of long makeup codes, an optional makeup code and a terminating code
	private void decodeBlackRun() {
		int lengthIndex;
		// The same long-makeup loop as decodeWhiteRun, but pixels are emitted as zero bits and
		// their rowBuffer entries stay 0.
		do {
			codeMatched = false;
			savedBitPos = bitPos;
			saveCodingState();
			while (codeLength <= 11) {
				bitPos++;
				codeValue = readBit();
				if (codeLength == 11) 
					break;
				codeLength++;
			}
			while (codeLength <= 12) {
				for(lengthIndex = 0; lengthIndex < 13; lengthIndex++)
				{
					if (codeLength == this.extMakeupCodeLengths[lengthIndex] && codeValue == this.extMakeupCodeValues[lengthIndex]) {
						if(pendingBits > 0)
						{
							fillBits = ((64 * (27+lengthIndex+1)) - (8-pendingBits)) % 8;
							byteRunCount = (int) Math.round(((64*(27+lengthIndex+1)) - (8-pendingBits) - fillBits) / 8);  

							partialByte = shiftLeftBits(8-pendingBits, outByte);
							writeByte(partialByte);
							outByte=0x00;
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));			
						}
						else
						{
							fillBits =  (64 * (27+lengthIndex+1)) % 8;
							byteRunCount = (int) Math.round(((64*(27+lengthIndex+1)) - fillBits) / 8);        
						}

						pendingBits = fillBits;

						for(int w=1; w <= byteRunCount; w++)
						{						
							writeByte(blackByte);
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
						}

						if(fillBits > 0) //write last incomplete byte
						{
							outByte = shiftLeftBits(fillBits, outByte);
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
						}

						totalPixels += (64 * (27 + lengthIndex + 1));

						codeMatched = true;
						break;
					}
				}
				if(codeMatched)
				{
					break;
				}
				bitPos++;
				codeLength++;
				codeValue = readBit();
			}
		} while (codeMatched);

		bitPos = savedBitPos;
		bitMask = (byte) savedBitMask;
		bitCounter = lineStartBit;
		rewindToSavedPos();

		codeMatched = false;
		savedBitPos = bitPos;
		saveCodingState();
		// Black makeup codes are tried at 10 to 13 bits against 27 entries, each worth
		// 64*(index+1) pixels.
		while (codeLength <= 10) {
			bitPos++;
			codeValue = readBit();
			if (codeLength == 10) 
				break;
			codeLength++;
		}
		while (codeLength <= 13) {
			for (lengthIndex = 0; lengthIndex < 27; lengthIndex++)
			{
				if (codeLength == this.blackMakeupCodeLengths[lengthIndex] && codeValue == (this.blackMakeupCodeValues[lengthIndex] & 0xff)) {
					if(pendingBits > 0)
					{
						fillBits = ((lengthIndex+1)*64 - (8-pendingBits)) % 8;
						byteRunCount = (int) Math.round((((lengthIndex+1)*64) - (8-pendingBits) - fillBits) / 8);  

						partialByte = shiftLeftBits(8-pendingBits, outByte);
						writeByte(partialByte);
						outByte=0x00;
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
					}
					else 
					{
						fillBits = ((lengthIndex+1)*64) % 8;
						byteRunCount = (int) Math.round(((lengthIndex+1)*64 - fillBits) / 8);  
					}
					pendingBits = fillBits;

					for(int w=1; w <= byteRunCount; w++)
					{
						writeByte(blackByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
					}

					if(fillBits > 0) //write last incomplete byte
					{
						outByte = shiftLeftBits(fillBits, outByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
					}	

					totalPixels += ((lengthIndex+1)*64);	

					codeMatched = true;
					break;
				}
			}		
			if(codeMatched)
			{	break;}
			bitPos++;
			codeLength++;
			codeValue = readBit();
		}
		if(!codeMatched)
		{
			bitMask = (byte) savedBitMask;
			bitPos = savedBitPos;
			bitCounter = lineStartBit;
			rewindToSavedPos();
		}

		codeMatched = false;
		savedBitPos = bitPos;
		saveCodingState();
		// Black terminating codes are tried from 2 bits up to 12 against 64 entries, and the index
		// is the run length.
		while (codeLength <= 2) {
			bitPos++;
			codeValue = readBit();
			if (codeLength == 2) 
			{
				break;
			}
			codeLength++;
		}
		while (codeLength <= 12) {
			for (lengthIndex = 0; lengthIndex < 64; lengthIndex++)
			{
				if (codeLength == this.blackTermCodeLengths[lengthIndex] && codeValue == (this.blackTermCodeValues[lengthIndex] & 0xff)) {
					if((pendingBits > 0) && (lengthIndex > 0))
					{
						if(lengthIndex >= (8-pendingBits))
						{
							fillBits = (lengthIndex - (8-pendingBits)) % 8;
							byteRunCount = (int) Math.round((lengthIndex - (8-pendingBits) - fillBits) / 8);  

							partialByte = shiftLeftBits(8-pendingBits, outByte);
							writeByte(partialByte);
							outByte=0x00;
							rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+(8-pendingBits)));
							pendingBits = fillBits;	
						}
						else
						{
							fillBits = lengthIndex;	
							pendingBits = pendingBits + fillBits;
							byteRunCount = 0;
						}
					}
					else 
					{
						fillBits = lengthIndex % 8;
						byteRunCount = (int) Math.round((lengthIndex - fillBits) / 8);  
						if(lengthIndex > 0)
							pendingBits = fillBits;	
					}

					for(int w=1; w <= byteRunCount; w++)
					{
						writeByte(blackByte);
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+8));
					}

					if(fillBits > 0) //write last incomplete byte
					{
						outByte = shiftLeftBits(fillBits, outByte);
						if(pendingBits == 8)
						{
							writeByte(outByte);
							pendingBits =0;
							outByte=0x00;
						}
						rowBuffer = growBuffer(rowBuffer, (rowBuffer.length+fillBits));
					}	

					totalPixels += lengthIndex;	

					codeMatched = true;
					break;
				}
			}		
			if(codeMatched)
			{	break;}
			bitPos++;
			codeLength++;
			codeValue = readBit();
		}
		codeMatched = false;
	}

	/**
	 * Closes the current row: its pixels become refRow for the next row's searches, and the
	 * per-row state goes back to row start (refChangePos -1, colour false, count 0, change
	 * positions at imageWidth). The pixel cursor, outByte and pendingBits are not reset, so the
	 * next row's bits continue the same packed stream.
	 */
	private void endRow() {  

		refRow = new byte[0];
		refRow = growBuffer(refRow, rowBuffer.length);

		for (int x = 0; x <= rowBuffer.length - 1; x++)
			refRow[x] = rowBuffer[x];

		rowBuffer = new byte[0];

		refChangePos = -1;
		endChangePos = -1;
		changePos = imageWidth;
		nextChangePos = imageWidth;
		totalPixels = 0;
		colorFlag = false;
		rowIndex++;
	}	

	/**
	 * Paints eight pixels from buffByte, most significant bit first, at the running raster cursor,
	 * which wraps to the next raster row at imageWidth. Rows on the raster are therefore placed
	 * purely by pixel count, not by rowIndex, and bits are dropped once pixelY reaches
	 * imageHeight.
	 */
	private void writeByte(byte buffByte) {
		for (int x = 0; x < 8; x++) {
			byte pixelBit = (byte) (buffByte & 0xff & 0x80);

			if(pixelY >= imageHeight)
				return;
			if ((pixelBit & 0xff) == 0) {
				// With invert false, whiteValue is 0x00, so the zero bits of colorFlag-true runs
				// get 0x00 and the one bits of colorFlag-false runs get blackValue 0xff.
				raster.setPixel(pixelX, pixelY, new int[]{whiteValue});
				bytesWritten++;
			} else {
				raster.setPixel(pixelX, pixelY, new int[]{blackValue});
				bytesWritten++;
			}
			buffByte = (byte) ((buffByte & 0xff )<< 1);
			pixelX++;
			if (pixelX >= imageWidth) {
				pixelY++;
				pixelX = 0;
			}
			if(pixelY >= imageHeight)
				return;
		}
	}

	/**
	 * Public entry point. It creates a new filter for each call, so the raster cursor and bit
	 * packer start at zero; invert true paints 0 bits 0xff and 1 bits 0x00, and false does the
	 * reverse. imageMask and maskColor are only stored on the instance.
	 */
	public static BufferedImage decodeCCITT4(PdfStream imageStream, int img_width, int img_height, boolean invert, boolean imageMask, Color maskColor)
	{
		PdfCCITT4DecodeFilter dFilt = new PdfCCITT4DecodeFilter();
		dFilt.invertFlag = invert;
		dFilt.imageMaskFlag = imageMask;
		dFilt.maskColor = maskColor;
		if(invert) {
			dFilt.whiteValue = (byte)0xff;
			dFilt.blackValue = (byte)0x00;
		} else {
			dFilt.whiteValue = (byte)0x00;
			dFilt.blackValue = (byte)0xff;
		}
		return dFilt.decodeImage(imageStream, img_width, img_height);
	}

	/**
	 * Shifts count one bits into the low end of outByte, and only the last eight bits survive the
	 * cast; for example, 0x05 with count 2 becomes 0x17.
	 */
	private byte appendOnes(int count, byte outByte) {
		for (int x = 1; x <= count; x++) {
			outByte = (byte) ((outByte << 1) | 1);
		}
		return outByte;
	}

	/**
	 * Shifts count zero bits into the low end, dropping bits that pass bit 7; for example, 0x05
	 * with count 3 becomes 0x28.
	 */
	private byte shiftLeftBits(int count, byte outByte) {
		for (int x = 1; x <= count; x++) {
			outByte = (byte)(((outByte & 0xff) << 1) | 0x00);
		}
		return outByte;
	}

	// XORs characters alternately with two masks, starting from the last character
	public static String xorString(String code)
	{
		int ln = code.length();
		char[] xor = new char[ln];

		// Shift binds tighter than ^ in Java, so evenMask is 6 and oddMask is 32 ^ 6 = 38.
		int evenMask = 3 ^ 5;
		int oddMask = 4 << 3 ^ (3 ^ 5);
		int counter = ln - 1;

		// Masks are assigned counting back from the last character, so for length 5 indices 4, 2
		// and 0 use oddMask and indices 3 and 1 use evenMask. Because the assignment depends only
		// on length and XOR undoes itself, applying xorString twice returns the input.
		while(counter >= 0)
		{
			xor[counter] = (char) (code.charAt(counter) ^ oddMask);
			counter--;
			if(counter < 0)
				break;
			xor[counter] = (char) (code.charAt(counter) ^ evenMask);
			counter--;
		}
		return new String(xor);
	}

}
