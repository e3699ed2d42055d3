/*
 * Decodes a two-dimensional Huffman coded bilevel bit stream into a TYPE_BYTE_GRAY BufferedImage,
 * writing pixels straight into the raster as runs are decoded. decodeCCITT4 builds a fresh filter,
 * picks the grey values for zero and one bits, and calls decodeImage. Its loop tries pass,
 * vertical and horizontal codes in that order on the bits at the current position, and rewinds
 * when one does not match. Runs are packed eight pixels at a time through pendingByte and
 * writeByteBits. outputData keeps one 0 or 255 entry per pixel of the current row, so that
 * finishRow can hand it over as the reference row for the next. All decoding state lives in
 * instance fields shared by every method, so the methods only work in the order decodeImage drives
 * them.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

/*
 * Decodes CCITT Group 4 compressed image data into a grayscale image.
 *
 * The Huffman code tables are kept in pairs of arrays: one holding the
 * code lengths and one holding the code values. The index at which a
 * code read from the data matches both arrays gives the run value.
 */
public class PdfCCITT4DecodeFilter {
	/**
	 * Compressed bytes taken from the image stream; readBit moves its position to bytePos before
	 * each byte it loads.
	 */
	ByteBuffer dataBuffer;
	int img_width;
	int img_height;
	/**
	 * Pixels of the current run left after its whole bytes; they are shifted into pendingByte
	 * instead of being written at once.
	 */
	int remainderBits;
	/**
	 * advanceBit increments it when the mask runs past bit 0x01, and the main loop stops once it
	 * reaches the buffer limit.
	 */
	int bytePos;	// position in data buffer
	/**
	 * Number of bits read into codeValue for the code word being matched; resetCodeState sets it
	 * to 1.
	 */
	int codeLength;
	int runLength;
	/**
	 * Bits of the current code word with the first bit read as most significant, so reading 0, 0,
	 * 1 gives 1 with codeLength 3.
	 */
	int codeValue;
	/**
	 * Bits read so far, shifted left by one so that readBit can OR in the next bit.
	 */
	int codeBuffer;
	/**
	 * Selects the bit value of the next run: false writes one bits (fillOnes, 255 entries in
	 * outputData) and true writes zero bits; writeRun flips it after each run.
	 */
	boolean isBlack;
	boolean prevBlack;
	/**
	 * Byte from dataBuffer whose bits readBit is testing.
	 */
	byte currentByte;
	/**
	 * Single-bit mask over currentByte for the next bit to read, moving from 0x80 down to 0x01.
	 */
	byte bitMask;
	/**
	 * Mask readBit applies when it loads a new byte; advanceBit sets it to 0x80 at each byte
	 * boundary and resetCodeState saves the current mask in it.
	 */
	byte savedBitMask;
	/**
	 * Pixel position in the current row where the last run ended; -1 means the row has just begun
	 * and is treated as 0.
	 */
	int lastChange;
	byte pendingByte; // will be used for pending bits to be set for next byte write
	int startMask;	  // bit mask saved at the start of a code word
	int pixelsWritten;
	int partialBits; // number of bits so far for which last byte not complete
	int byteCount;   // number of whole bytes in the current run
	/**
	 * End position of the run writeRun writes, computed as foundPos plus a vertical offset;
	 * writeRun clamps it to img_width.
	 */
	int targetPos;
	/**
	 * Pixels decoded so far in the current row; the row is finished once this equals img_width.
	 */
	int decodedCount;
	/**
	 * Reference-row position after foundPos where the value changes again; pass mode writes the
	 * run up to it.
	 */
	int changePos;
	/**
	 * pendingByte completed with the leading bits of a new run and written straight to the raster.
	 */
	byte flushByte;
	int fillCount;
	/**
	 * Filled from outputData by finishRow; it is empty while the first row is decoded.
	 */
	byte[] rowBuffer;	// reference row, i.e. the previously decoded row
	/**
	 * One entry per pixel decoded in the current row, 255 for a one bit and 0 for a zero bit. It
	 * grows through copyArray, and new zero-bit entries need no fill because the added entries
	 * start at 0.
	 */
	byte[] outputData;
	/**
	 * Reference-row position that the vertical and pass searches settle on; finishRow resets it to
	 * img_width.
	 */
	int foundPos;
	int byteIndex;
	/**
	 * Rows finished so far; the main loop ends when it reaches img_height.
	 */
	int rowIndex;
	/**
	 * Whole-byte patterns written for eight zero or eight one bits; decodeImage sets them to 0 and
	 * 255.
	 */
	byte fillZeros;
	byte fillOnes;
	/**
	 * Set when a code in the current decoding stage matched; cleared before and after each stage.
	 */
	boolean rowComplete;
	/**
	 * Raster row and column that writeByteBits fills next. Pixels go in as one continuous stream
	 * across rows, so one byte can end one row and start the next.
	 */
	int row;
	int column;
	WritableRaster raster;
	/**
	 * Grey values written for zero and one bits; decodeCCITT4 swaps them when invert is set.
	 */
	byte zeroPixel;
	byte onePixel;
	/**
	 * Incremented for each bit read; savedReadPos holds its value at the start of a code attempt
	 * so that it can be restored when the code does not match.
	 */
	int readPos;
	int savedReadPos;
	int savedBytePos;
	int prevCodeBuffer;
	/**
	 * Bits advanced so far; savedBitCount holds its value from resetCodeState for the same rewind.
	 */
	int bitCount;
	int savedBitCount;
	/**
	 * Set once the current loop iteration decoded a code; it ends the horizontal retry loop.
	 */
	boolean codeFound;
	boolean needNextByte; // set to trigger reading the next byte
	boolean invert;
	boolean isImageMask;
	Color maskColor;

	/**
	 * Paired with passCodeLengths in decodeWhiteRun. A match at index i gives a run of (i+1)*64
	 * pixels, so index 0 is 64 and index 26 is 1728; the values are masked to compare as unsigned.
	 */
	private byte[] modeCodes = {
			0x0F, (byte)0xC8, (byte)0xC9, 0x5B, 0x33, 0x34, 0x35, 0x6C, 
			0x6D, 0x4A, 0x4B, 0x4C, 0x4D, 0x72, 0x73, 0x74, 
			0x75, 0x76, 0x77, 0x52, 0x53, 0x54, 0x55, 0x5A, 
			0x5B, 0x64, 0x65 
	};
	/**
	 * Paired with modeLengths in decodeBlackRun, with the same (i+1)*64 run rule as modeCodes.
	 */
	private byte[] makeupCodes = {
			0x1B, 0x12, 0x17, 0x37, 0x36, 0x37, 0x64, 0x65,
			0x68, 0x67, (byte)0xCC, (byte)0xCD, (byte)0xD2, (byte)0xD3, (byte)0xD4, (byte)0xD5,
			(byte)0xD6, (byte)0xD7, (byte)0xD8, (byte)0xD9, (byte)0xDA, (byte)0xDB, (byte)0x98, (byte)0x99,
			(byte)0x9A, 0x18, (byte)0x9B
	};
	/**
	 * Code lengths for makeupCodes; decodeBlackRun reads 5 bits first and tries lengths up to 9.
	 */
	private byte[] modeLengths = {
			0x05, 0x05, 0x06, 0x07, 0x08, 0x08, 0x08, 0x08, 
			0x08, 0x08, 0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 
			0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 0x09, 
			0x09, 0x06, 0x09  
	};
	/**
	 * Lengths for whiteCodeBits; decodeWhiteRun starts with 2 bits and tries up to 12, and the
	 * matching index is the run length itself, 0 to 63.
	 */
	private byte[] whiteCodeLengths = {
			0x0A, 0x03, 0x02, 0x02, 0x03, 0x04, 0x04, 0x05,
			0x06, 0x06, 0x07, 0x07, 0x07, 0x08, 0x08, 0x09,
			0x0A, 0x0A, 0x0A, 0x0B, 0x0B, 0x0B, 0x0B, 0x0B,
			0x0B, 0x0B, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C,
			0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C,
			0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C,
			0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C,
			0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C
	};
	private byte[] whiteCodeBits = {
			0x37,	0x02,	0x03,	0x02,	0x03,	0x03,	0x02,	0x03,
			0x05,	0x04,	0x04,	0x05,	0x07,	0x04,	0x07,	0x18,
			0x17,	0x18,	0x08,	0x67,	0x68,	0x6C,	0x37,	0x28,
			0x17,	0x18,	(byte)0xCA,	(byte)0xCB,	(byte)0xCC,	(byte)0xCD,	0x68,	0x69,
			0x6A,	0x6B,	(byte)0xD2,	(byte)0xD3,	(byte)0xD4,	(byte)0xD5,	(byte)0xD6,	(byte)0xD7,
			0x6C,	0x6D,	(byte)0xDA,	(byte)0xDB,	0x54,	0x55,	0x56,	0x57,
			0x64,	0x65,	0x52,	0x53,	0x24,	0x37,	0x38,	0x27,
			0x28,	0x58,	0x59,	0x2B,	0x2C,	0x5A,	0x66,	0x67
	};
	/**
	 * Lengths for modeCodes; decodeWhiteRun reads 10 bits before the first comparison and tries up
	 * to 13.
	 */
	private byte[] passCodeLengths = {
			0x0A, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C, 0x0D, 
			0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 
			0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 0x0D, 
			0x0D, 0x0D, 0x0D 
	};
	/**
	 * Lengths for blackCodeBits; decodeBlackRun starts with 4 bits and tries up to 8, and the
	 * matching index is the run length, 0 to 63.
	 */
	private byte[] blackCodeLengths = {
			0x08, 0x06, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04, 
			0x05, 0x05, 0x05, 0x05, 0x06, 0x06, 0x06, 0x06, 
			0x06, 0x06, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 
			0x07, 0x07, 0x07, 0x07, 0x07, 0x08, 0x08, 0x08, 
			0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 
			0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 
			0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 
			0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08
	};
	private byte[] blackCodeBits = {
			0x35,	0x07,	0x07,	0x08,	0x0B,	0x0C,	0x0E,	0x0F,
			0x13,	0x14,	0x07,	0x08,	0x08,	0x03,	0x34,	0x35,
			0x2A,	0x2B,	0x27,	0x0C,	0x08,	0x17,	0x03,	0x04,
			0x28,	0x2B,	0x13,	0x24,	0x18,	0x02,	0x03,	0x1A,
			0x1B,	0x12,	0x13,	0x14,	0x15,	0x16,	0x17,	0x28,
			0x29,	0x2A,	0x2B,	0x2C,	0x2D,	0x04,	0x05,	0x0A,
			0x0B,	0x52,	0x53,	0x54,	0x55,	0x24,	0x25,	0x58,
			0x59,	0x5A,	0x5B,	0x4A,	0x4B,	0x32,	0x33,	0x34
	};
	/**
	 * Lengths for verticalCodes, 11 or 12 bits. Both run decoders use this pair, where index i
	 * gives (28+i)*64 pixels, so index 0 is 1792 and index 12 is 2560.
	 */
	private byte[] extCodeLengths = {
			0x0B, 0x0B, 0x0B, 0x0C, 0x0C, 0x0C, 0x0C, 0x0C,
			0x0C, 0x0C, 0x0C, 0x0C, 0x0C
	};
	private byte[] verticalCodes = {0x08, 0x0C, 0x0D, 0x12,
			0x13, 0x14, 0x15, 0x16, 0x17, 0x1C, 0x1D, 0x1E, 0x1F
	};

	/**
	 * Returns a string of the same length in which each character is XORed with one of two fixed
	 * keys, working from the last character backwards. The last character uses firstKey, the one
	 * before it secondKey, and so on. Applying it twice gives back the input, because every
	 * position meets the same key both times and XOR with one key cancels itself.
	 */
	public static String unscrambleString(String msg) {
		int xor = 5 << 3 ^ (2 ^ 5);
		int len = msg.length();
		char c[] = new char[len];
		int secondKey = 4 << 4 ^ 3;
		int i = len-1;
		int firstKey = 4 << 3 ^ 2;
		// characters are decoded from the end, alternating the two keys
		while (i >= 0) {
			c[i] = (char) (msg.charAt(i) ^ firstKey);
			i--;
			if (i < 0)
				break;
			c[i] = (char) (msg.charAt(i) ^ secondKey);
			i--;
		}
		return new String(c);
	}


	/**
	 * Private, so instances come only from decodeCCITT4, which gives each decode its own field
	 * state.
	 */
	private PdfCCITT4DecodeFilter() {}

	/**
	 * Shifts the given byte left and fills the freed bits with ones.
	 *
	 * @param bitPos  the number of one bits to shift in.
	 * @param value   the byte to shift ones into.
	 */
	private byte shiftInOnes(int bitPos, byte value) {
		// Each step shifts left and ORs in a 1, and bits pushed past bit 7 are lost in the byte
		// cast; 3 steps turn 00000101 into 00101111.
		for (int i = 1; i <= bitPos; i++)
			value = (byte)(value << 1 | 1);
		return value;
	}

	/**
	 * Shifts the given byte left and fills the freed bits with zeros.
	 *
	 * @param numberOfLeftShifts  the number of zero bits to shift in.
	 * @param value   the byte to shift zeros into.
	 */
	private byte shiftLeftFill(int numberOfLeftShifts, byte value) {
		// Bits pushed past bit 7 are lost in the byte cast; 2 steps turn 00000101 into 00010100.
		for (int loop = 1; loop <= numberOfLeftShifts; loop++) {
			// drop MSB and backfill with 0s
			value = (byte)(value << 1);
			value = (byte)(value & 0xFF);
			value = (byte)(value | 0);
		}
		return value;
	}

	/**
	 * Reads next bit from the given byte buffer.
	 */
	private int readBit() {
		// Returns codeBuffer with the next bit ORed into its lowest place, so successive calls
		// build the code word most significant bit first, and leaves codeBuffer shifted for the
		// following call.
		prevCodeBuffer = codeBuffer;
		// The byte at bytePos is loaded only on the first bit read after a byte boundary or a
		// rewind.
		if (needNextByte) {
			needNextByte = false;
			if (bytePos < dataBuffer.limit()) {
				dataBuffer.position(bytePos);
				currentByte = dataBuffer.get();	// get the byte
				bitMask = savedBitMask;
			}
		}
		// get bit and store it in bit stream
		int bit = (currentByte & (bitMask & 0xFF)) > 0 ?
				prevCodeBuffer | 1 : prevCodeBuffer;

		prevCodeBuffer = bit;
		codeBuffer = bit << 1;
		advanceBit();
		return bit;
	}

	/**
	 * Advances current bit position by 1 from left to right.
	 */
	private void advanceBit() {
		// After bit 0x01 the mask becomes 0, which marks the byte as used up: the next readBit
		// then loads the byte at the incremented bytePos, starting from 0x80.
		bitMask = (byte) (((bitMask & 0xFF) >> 1));
		bitCount++;
		if ((bitMask & 0xFF) == 0) {
			needNextByte = true;
			bitMask = savedBitMask = (byte) 0x80;
			bytePos++;
		}
	}

	/**
	 * Stores the decoded row as the reference row and resets the state 
	 * for decoding the next row.
	 */
	private void finishRow() {
		// pendingByte and partialBits are not reset here. writeByteBits fills the raster as one
		// stream, so bits still pending at the row end land in the right pixels once their byte
		// completes.
		rowBuffer = new byte[0];
		rowBuffer = copyArray(rowBuffer, outputData.length);
		for (int i = 0; i <= outputData.length-1; i++)
			rowBuffer[i] = outputData[i];
		outputData = new byte[0];
		// Resetting lastChange to -1 and foundPos and changePos to img_width means a first code on
		// an empty reference row runs to the end of the row.
		lastChange = -1;
		targetPos = -1;
		foundPos = img_width;
		changePos = img_width;
		decodedCount = 0;
		isBlack = false;
		rowIndex++;
	}

	/**
	 * Method to create byte array copy of a source array.
	 */
	private byte[] copyArray(byte[] sourceArray, int len) {
		// Allocates len entries and copies the whole source to the front, so len must be at least
		// sourceArray.length; the extra entries are 0. Every append to outputData goes through
		// this, so each run reallocates the row array.
		int p = 0;
		byte[] bufferArray = new byte[len];
		for (int q = 0; q < sourceArray.length; q++)
			bufferArray[p++] = sourceArray[q];
		return bufferArray;
	}

	/**
	 * Moves the data position back to the byte saved by resetCodeState.
	 */
	private void rewindToSaved() {
		// Sets bytePos back to the byte where the failed code word began and forces readBit to
		// reload it. Callers restore bitMask, readPos and bitCount themselves.
		bytePos = savedBytePos;
		needNextByte = true;
	}

	/**
	 * Clears the code being read and saves the read state so that it 
	 * can be restored if no code matches.
	 */
	private void resetCodeState() {
		// Must run before each new code attempt. codeLength starts at 1 and codeBuffer at 0 so
		// that readBit builds the value from scratch, while startMask, savedBytePos and
		// savedBitCount record where the attempt began.
		codeBuffer = 0;
		savedBytePos = bytePos;
		savedBitMask = bitMask;
		startMask = bitMask;
		codeLength = 1;
		codeValue = 0;
		savedBitCount = bitCount;
	}

	/**
	 * Writes the run from lastChange to targetPos into the image.
	 * Pending bits from previous run are handled and rest written 
	 * according to number of bytes i.e. 8 bits cycle. 
	 * Remainder bits for current byte cycle are saved for next run.
	 */
	private void writeRun() {
		// Used by the vertical codes. With partialBits 3, lastChange 10 and targetPos 30, the run
		// of 20 first completes the pending byte with 5 bits. Then remainderBits is (20-5)%8 = 7
		// and byteCount is 1, so 5 + 8 + 7 = 20 bits are placed and 7 stay pending.
		if (lastChange == -1)
			lastChange = 0;
		if (targetPos > img_width)
			targetPos = img_width;
		// When pending bits exist they are filled first. A run that does not reach past the
		// pending byte only goes into pendingByte; a run of exactly 8-partialBits takes that path
		// too, brings partialBits to 8, and is flushed by the check further down.
		if (partialBits > 0 && targetPos-lastChange > 0) {
			if (targetPos-lastChange > 8-partialBits) {
				remainderBits = (targetPos-lastChange-(8-partialBits))%8;
				byteCount = (int)Math.round((targetPos-lastChange-(8-partialBits)-remainderBits)/8);
				if (!isBlack) {
					flushByte = shiftInOnes(8-partialBits, pendingByte);
					writeByteBits(flushByte);
					outputData = copyArray(outputData, outputData.length+(8-partialBits));
					fillCount = 8-partialBits;
					while (fillCount >= 1) {
						// One-bit pixels are recorded as 255 in outputData; zero-bit pixels keep
						// the 0 that copyArray leaves.
						outputData[outputData.length-fillCount] = (byte)255;
						fillCount--;
					}
				}
				else {
					flushByte = shiftLeftFill(8-partialBits, pendingByte); 
					writeByteBits(flushByte);
					outputData = copyArray(outputData, outputData.length+(8-partialBits));
				}
				pendingByte = 0;
				partialBits = remainderBits;
			}
			else {
				remainderBits = targetPos-lastChange;
				partialBits = partialBits + remainderBits;
				byteCount = 0;
			}
		}
		else {
			// With no pending bits the run is split into whole bytes and a remainder, so 20 pixels
			// give byteCount 2 and remainderBits 4. A zero-length run leaves partialBits
			// unchanged.
			remainderBits = (targetPos-lastChange)%8;
			byteCount = (int) Math.round((targetPos-lastChange-remainderBits)/8);
			if (targetPos-lastChange > 0)
				partialBits = remainderBits;
		}
		for (int i = 1; i <= byteCount; i++) {
			if (!isBlack) {
				writeByteBits(fillOnes);
				outputData = copyArray(outputData, outputData.length+8);
				fillCount = 8;
				while (fillCount >= 1) {
					outputData[outputData.length-fillCount] = (byte)255;
					fillCount--;
				}
			}
			else {
				writeByteBits(fillZeros);
				outputData = copyArray(outputData, outputData.length+8);
			}
		}
		if (remainderBits > 0) {
			if (!isBlack) {
				pendingByte = shiftInOnes(remainderBits, pendingByte);
				outputData = copyArray(outputData, outputData.length+remainderBits);
				fillCount = remainderBits;
				while (fillCount >= 1) {
					outputData[outputData.length-fillCount] = (byte)255;
					fillCount--;
				}
			}
			else {
				pendingByte = shiftLeftFill(remainderBits, pendingByte);		
				outputData = copyArray(outputData, outputData.length+remainderBits);
			}
			// pendingByte now holds eight pixels, so it is written and a new one is started.
			if (partialBits == 8) {
				writeByteBits(pendingByte);
				partialBits = 0;
				pendingByte = 0;
			}
		}
		// Each vertical code ends a run, so the next run has the other bit value.
		isBlack = !isBlack;
		decodedCount = decodedCount+(targetPos-lastChange);
	}

	/**
	 * Writes the bits of the given byte, most significant first, as 
	 * pixels of the image raster.
	 *
	 * @param value  the bits in a byte to be written to the output image.
	 */
	private void writeByteBits(byte value) {
		// Returns as soon as row reaches img_height, so bits beyond the last image row are
		// dropped.
		for (int i = 0; i < 8; i++) {
			byte weight = (byte)(value & 0xFF & 0x80);
			if (row >= img_height)
				return;
			if ((weight & 0xFF) == 0) {
				raster.setPixel(column, row, new int[] {zeroPixel});
				pixelsWritten++;
			}
			else {
				raster.setPixel(column, row, new int[] {onePixel});
				pixelsWritten++;
			}
			value = (byte)((value & 0xFF) << 1);
			column++;
			// Wrapping to the next raster row in the middle of a byte lets one byte cover the end
			// of one row and the start of the next.
			if (column >= img_width) {
				row++;
				column = 0;
			}
			if (row >= img_height)
				return;
		}
	}

	/**
	 * Decodes a horizontal mode run that is written as one bits: 
	 * extended makeup codes, then a makeup code, then a terminating code.
	 */
	private void decodeBlackRun() {
		// Runs in three stages. Each stage saves the read position, tries code lengths in
		// increasing order against one table pair, and on a match writes the run as one bits and
		// adds it to decodedCount. The extended stage repeats while its codes keep matching. The
		// first two stages rewind when nothing matches, so the next stage rereads those bits. The
		// terminating stage has no rewind.
		do {
			rowComplete = false;
			savedReadPos = readPos;

			resetCodeState();
			// Reads 11 bits in one go, since no code in extCodeLengths is shorter.
			while (codeLength <= 11) {
				readPos++;
				codeValue = readBit();
				if (codeLength == 11) {
					break;
				}
				codeLength++;
			}
			
			// Tries 11 and then 12 bits, reading one more bit after each miss.
			while (codeLength <= 12) {
				for (int codeIndex = 0; codeIndex < 13; codeIndex++) {
					if (codeLength == extCodeLengths[codeIndex] && codeValue == verticalCodes[codeIndex]) {
						// Get the run length
						if (partialBits > 0) {
							// With pending bits, the first 8-partialBits pixels complete
							// pendingByte. For index 0 and partialBits 3 the run is 1792,
							// remainderBits is (1792-5)%8 = 3 and byteCount is 223, giving 5 +
							// 1784 + 3 = 1792.
							remainderBits = (27+(codeIndex+1))*64-(8-partialBits);
							remainderBits = remainderBits%8;
							byteCount = (int)Math.round(((27+(codeIndex+1))*64-(8-partialBits)-remainderBits)/8);
							flushByte = shiftInOnes(8-partialBits, pendingByte);
							writeByteBits(flushByte);
							pendingByte = 0;
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
							fillCount = 8-partialBits;
							while (fillCount >= 1) {
								outputData[outputData.length-fillCount] = (byte)255;
								fillCount--;
							}
						}
						else {
							remainderBits = (27+(codeIndex+1))*64%8;
							byteCount = (int) Math.round(((27+(codeIndex+1))*64-remainderBits)/8);
						}
						partialBits = remainderBits;
						for (int i = 1; i <= byteCount; i++) {
							writeByteBits(fillOnes);
							outputData = copyArray(outputData, outputData.length+8);
							fillCount = 8;
							while (fillCount >= 1) {
								outputData[outputData.length-fillCount] = (byte)255;
								fillCount--;
							}
						}
						if (remainderBits > 0) {
							pendingByte = shiftInOnes(remainderBits, pendingByte);
							outputData = copyArray(outputData, outputData.length+remainderBits);
							fillCount = remainderBits;
							while (fillCount >= 1) {
								outputData[outputData.length-fillCount] = (byte)255;
								fillCount--;
							}
						}
						decodedCount = decodedCount+((27+(codeIndex+1))*64);
						rowComplete = true;
						break;
					}
				}
				if (rowComplete)
					break;
				readPos++;
				codeLength++;
				codeValue = readBit();
			}
		} while (rowComplete && bytePos < dataBuffer.limit());
		// No extended code here: return to the bits where the attempt began so that the makeup
		// stage reads them again.
		if (!rowComplete) {
			bitMask = (byte) startMask;
			readPos = savedReadPos;
			bitCount = savedBitCount;
			rewindToSaved();
		}
		rowComplete = false;
		savedReadPos = readPos;
		resetCodeState();
		// Makeup codes in modeLengths are at least 5 bits long.
		while (codeLength <= 5) {
			readPos++;
			codeValue = readBit();
			if (codeLength == 5) {
				break;
			}
			codeLength++;
		}
		while (codeLength <= 9) {
			for (int codeIndex = 0; codeIndex < 27; codeIndex++) {
				if (codeLength == modeLengths[codeIndex] && codeValue == (makeupCodes[codeIndex] & 0xFF)) {
					if (partialBits > 0) {
						// Same split as the extended stage with a run of (codeIndex+1)*64. Index 0
						// with partialBits 3 gives remainderBits 3 and byteCount 7, so 5 + 56 + 3
						// = 64.
						remainderBits = ((codeIndex+1)*64-(8-partialBits))%8;
						byteCount = (int)Math.round(((codeIndex+1)*64-(8-partialBits)-remainderBits)/8);
						flushByte = shiftInOnes(8-partialBits, pendingByte);
						writeByteBits(flushByte);
						pendingByte = 0;
						outputData = copyArray(outputData, outputData.length+(8-partialBits));
						fillCount = 8-partialBits;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					else {
						remainderBits = ((codeIndex+1)*64)%8;
						byteCount = (int) Math.round(((codeIndex+1)*64-remainderBits)/8);
					}
					partialBits = remainderBits;
					for (int i = 1; i <= byteCount; i++) {
						writeByteBits(fillOnes);
						outputData = copyArray(outputData, outputData.length+8);
						fillCount = 8;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					if (remainderBits > 0) {
						pendingByte = shiftInOnes(remainderBits, pendingByte);
						outputData = copyArray(outputData, outputData.length+remainderBits);
						fillCount = remainderBits;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					decodedCount = decodedCount+((codeIndex+1)*64);
					rowComplete = true;
					break;
				}
			}
			if (rowComplete)
				break;
			readPos++;
			codeLength++;
			codeValue = readBit();
		}
		if (!rowComplete) {
			bitMask = (byte)startMask;
			readPos = savedReadPos;
			bitCount = savedBitCount;
			rewindToSaved();
		}
		rowComplete = false;
		savedReadPos = readPos;
		resetCodeState();
		// Terminating codes start at 4 bits in blackCodeLengths; this stage ends the run without
		// any rewind.
		while (codeLength <= 4) {
			readPos++;
			codeValue = readBit();
			if (codeLength == 4) {
				break;
			}
			codeLength++;
		}
		while (codeLength <= 8) {
			for (int codeIndex = 0; codeIndex < 64; codeIndex++) {
				if (codeLength == blackCodeLengths[codeIndex] && codeValue == blackCodeBits[codeIndex]) {
					// Index 0 is a zero-length run and takes the else branch, where the codeIndex
					// > 0 guard keeps partialBits unchanged. For partialBits 6 and index 10, 10 >=
					// 2, so 2 bits finish the pending byte, byteCount is 1 and nothing is left
					// pending.
					if (partialBits > 0 && codeIndex > 0) {
						if (codeIndex >= 8-partialBits) {
							remainderBits = (codeIndex-(8-partialBits))%8;
							byteCount = (int)Math.round((codeIndex-(8-partialBits)-remainderBits)/8);
							flushByte = shiftInOnes(8-partialBits, pendingByte);
							writeByteBits(flushByte);
							pendingByte = 0;
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
							fillCount = 8-partialBits;
							while(fillCount >= 1) {
								outputData[outputData.length-fillCount] = (byte)255;
								fillCount--;
							}
							partialBits = remainderBits;
						}
						else {
							remainderBits = codeIndex;
							partialBits = partialBits+remainderBits;
							byteCount = 0;
						}
					}
					else {
						remainderBits = codeIndex%8;
						byteCount = (int)Math.round((codeIndex-remainderBits)/8);
						if (codeIndex > 0)
							partialBits = remainderBits;
					}
					for (int i = 1; i <= byteCount; i++) {
						writeByteBits(fillOnes);
						outputData = copyArray(outputData, outputData.length+8);
						fillCount = 8;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					if (remainderBits > 0 ) {
						pendingByte = shiftInOnes(remainderBits, pendingByte);
						if (partialBits == 8) {
							writeByteBits(pendingByte);
							partialBits = 0;
							pendingByte = 0;
						}
						outputData = copyArray(outputData, outputData.length+remainderBits);
						fillCount = remainderBits;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					// A terminating code's table index is its run length.
					decodedCount = decodedCount+codeIndex;
					rowComplete = true;
					break;
				}
			}
			if (rowComplete)
				break;
			readPos++;
			codeLength++;
			codeValue = readBit();
		}
		rowComplete = false;
	}

	/**
	 * Decodes a horizontal mode run that is written as zero bits: 
	 * extended makeup codes, then a makeup code, then a terminating code.
	 */
	private void decodeWhiteRun() {
		do {
			rowComplete = false;
			savedReadPos = readPos;

			resetCodeState();
			while (codeLength <= 11) {
				readPos++;
				codeValue = readBit();
				if (codeLength == 11) {
					break;
				}
				codeLength++;
			}
			
			while (codeLength <= 12) {
				for (int codeIndex = 0; codeIndex < 13; codeIndex++) {
					if (codeLength == extCodeLengths[codeIndex] && codeValue == verticalCodes[codeIndex]) {
						// Get the run length
						if (partialBits > 0) {
							remainderBits = (27+(codeIndex+1))*64-(8-partialBits);
							remainderBits = remainderBits%8;
							byteCount = (int)Math.round(((27+(codeIndex+1))*64-(8-partialBits)-remainderBits)/8);
							flushByte = shiftLeftFill(8-partialBits, pendingByte);
							writeByteBits(flushByte);
							pendingByte = 0;
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
						}
						else {
							remainderBits = (27+(codeIndex+1))*64%8;
							byteCount = (int) Math.round(((27+(codeIndex+1))*64-remainderBits)/8);
						}
						partialBits = remainderBits;
						for (int i = 1; i <= byteCount; i++) {
							writeByteBits(fillZeros);
							outputData = copyArray(outputData, outputData.length+8);
						}
						if (remainderBits > 0) {
							pendingByte = shiftLeftFill(remainderBits, pendingByte);
							outputData = copyArray(outputData, outputData.length+remainderBits);
						}
						decodedCount = decodedCount+((27+(codeIndex+1))*64);
						rowComplete = true;
						break;
					}
				}
				if (rowComplete)
					break;
				readPos++;
				codeLength++;
				codeValue = readBit();
			}
		} while (rowComplete && bytePos < dataBuffer.limit());
		// No extended code here: rewind so that the makeup stage rereads these bits.
		if (!rowComplete) {
			readPos = savedReadPos;
			bitMask = (byte) startMask;
			bitCount = savedBitCount;
			rewindToSaved();
		}
		rowComplete = false;

		savedReadPos = readPos;
		resetCodeState();
		// Makeup codes in passCodeLengths are at least 10 bits long, so 10 bits are read before
		// the first comparison.
		while (codeLength <= 10) {
			readPos++;
			codeValue = readBit();
			if (codeLength == 10) {
				break;
			}
			codeLength++;
		}
		while (codeLength <= 13) {
			for (int codeIndex = 0; codeIndex < 27; codeIndex++) {
				if (codeLength == passCodeLengths[codeIndex] && codeValue == (modeCodes[codeIndex] & 0xFF)) {
					if (partialBits > 0) {
						remainderBits = ((codeIndex+1)*64-(8-partialBits))%8;
						byteCount = (int)Math.round(((codeIndex+1)*64-(8-partialBits)-remainderBits)/8);
						flushByte = shiftLeftFill(8-partialBits, pendingByte);
						writeByteBits(flushByte);
						pendingByte = 0;
						outputData = copyArray(outputData, outputData.length+(8-partialBits));
					}
					else {
						remainderBits = ((codeIndex+1)*64)%8;
						byteCount = (int) Math.round(((codeIndex+1)*64-remainderBits)/8);
					}
					partialBits = remainderBits;
					for (int i = 1; i <= byteCount; i++) {
						writeByteBits(fillZeros);
						outputData = copyArray(outputData, outputData.length+8);
					}
					if (remainderBits > 0) {
						pendingByte = shiftLeftFill(remainderBits, pendingByte);
						outputData = copyArray(outputData, outputData.length+remainderBits);
					}
					decodedCount = decodedCount+((codeIndex+1)*64);
					rowComplete = true;
					break;
				}
			}
			if (rowComplete)
				break;
			readPos++;
			codeLength++;
			codeValue = readBit();
		}
		if (!rowComplete) {
			readPos = savedReadPos;
			bitMask = (byte)startMask;
			bitCount = savedBitCount;
			rewindToSaved();
		}
		rowComplete = false;
		savedReadPos = readPos;

		resetCodeState();
		// Terminating codes start at 2 bits in whiteCodeLengths and go up to 12.
		while (codeLength <= 2) {
			readPos++;
			codeValue = readBit();
			if (codeLength == 2) {
				break;
			}
			codeLength++;
		}
		while (codeLength <= 12) {
			for (int codeIndex = 0; codeIndex < 64; codeIndex++) {
				if (codeLength == whiteCodeLengths[codeIndex] && codeValue == (whiteCodeBits[codeIndex] & 0xFF)) {
					// Same packing as the terminating stage of decodeBlackRun, but with zero bits.
					if (partialBits > 0 && codeIndex > 0) {
						if (codeIndex >= 8-partialBits) {
							remainderBits = (codeIndex-(8-partialBits))%8;
							byteCount = (int)Math.round((codeIndex-(8-partialBits)-remainderBits)/8);
							flushByte = shiftLeftFill(8-partialBits, pendingByte);
							writeByteBits(flushByte);
							pendingByte = 0;
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
							partialBits = remainderBits;
						}
						else {
							remainderBits = codeIndex;
							partialBits = partialBits+remainderBits;
							byteCount = 0;
						}
					}
					else {
						remainderBits = codeIndex%8;
						byteCount = (int)Math.round((codeIndex-remainderBits)/8);
						if (codeIndex > 0)
							partialBits = remainderBits;
					}
					for (int i = 1; i <= byteCount; i++) {
						writeByteBits(fillZeros);
						outputData = copyArray(outputData, outputData.length+8);
					}
					if (remainderBits > 0 ) {
						pendingByte = shiftLeftFill(remainderBits, pendingByte);
						if (partialBits == 8) {
							writeByteBits(pendingByte);
							partialBits = 0;
							pendingByte = 0;
						}
						outputData = copyArray(outputData, outputData.length+remainderBits);
					}
					decodedCount = decodedCount+codeIndex;
					rowComplete = true;
					break;
				}
			}
			if (rowComplete)
				break;
			readPos++;
			codeLength++;
			codeValue = readBit();
		}
		rowComplete = false;
	}

	/**
	 * Decodes the compressed data of the given image stream into an image.
	 *
	 * @param imageStream  the image stream that contains the image data. 
	 * @param img_width    the width of the image.
	 * @param img_height   the height of the image.
	 */
	private synchronized BufferedImage decodeImage(PdfStream imageStream, int img_width, int img_height) {
		// Create an output image
		BufferedImage image = new BufferedImage(img_width, img_height, BufferedImage.TYPE_BYTE_GRAY);    
		// Holds the instance lock for the whole decode, because every step reads and writes the
		// fields set here. The image has one grey band, and writeByteBits stores zeroPixel or
		// onePixel in it.
		raster = image.getRaster();
		pixelsWritten = 0;
		rowBuffer = new byte[0];
		outputData = new byte[0];
		this.img_width = img_width;
		this.img_height = img_height;
		codeFound = false;
		readPos = 1;
		bytePos = 0;
		currentByte = 0;
		fillZeros = 0;
		decodedCount = 0;
		fillOnes = (byte)255;
		remainderBits = 0;
		partialBits = 0;
		flushByte = 0;
		dataBuffer = imageStream.getBuffer();
		// Set the read pointer to the beginning of the buffer
		int bufferPos = 0;
		// readBit later moves this position to bytePos for each byte it loads.
		dataBuffer.position(bufferPos);
		needNextByte = true;

		bitMask = (byte)0x80;	// set bit 1 to begin
		savedBitMask = (byte)0x80;	// set bit 1 to begin
		// finishRow runs once on empty data so that lastChange, targetPos, foundPos, changePos and
		// decodedCount start as at a row boundary; rowIndex is then set back to 0 to undo its
		// increment.
		finishRow();
		rowIndex = 0;	
		isBlack = false;
		rowBuffer = new byte[0];
		outputData = new byte[0];
		partialBits = 0;
		rowComplete = false;
		pendingByte = 0;
		bitCount = 1;

		// each pass of this loop decodes one code word
		while (rowIndex < img_height && bytePos < dataBuffer.limit()) {
			// prevBlack starts each code word as the current run's bit value; the pass search
			// below changes it while scanning.
			prevBlack = isBlack;
			codeFound = false;
			resetCodeState();

			// pass mode
			savedReadPos = readPos;
			// Pass mode is the 4-bit code 0001, which gives codeValue 1 after four bits.
			while (codeLength <= 4) {
				readPos++;
				codeValue = readBit();
				if (codeLength == 4) {
					break;
				}
				codeLength++;
			}
			// Pass mode writes the current run up to changePos without flipping isBlack, so the
			// next code continues with the same bit value.
			if (codeValue == 1) {
				codeFound = true;
				// find the next changing element on the reference row
				findChange:
				if (rowBuffer.length != 0) {
					// At the start of a row the search takes the first 0 entry of the reference
					// row. Otherwise it skips the stretch at lastChange whose entries are 255
					// (isBlack) or 0 (not isBlack), then takes the first entry that is 255 when
					// prevBlack is set, or 0 otherwise, as foundPos.
					byteIndex = lastChange;
					if (byteIndex < 0) {
						for (byteIndex = 0; byteIndex < img_width; byteIndex++) {
							if (rowBuffer[byteIndex] == 0) {
								foundPos = byteIndex;
								prevBlack = false;
								break findChange;
							}
						}
						// The reference row has no 0 entry, so foundPos keeps its last value.
						break findChange;
					}
					// skip the run that has the colour of the current run
					if (isBlack && byteIndex < img_width && (rowBuffer[byteIndex]&0xFF) == 255) {
						while((rowBuffer[byteIndex]&0xFF) == 255)
							if (byteIndex < rowBuffer.length-1)
								byteIndex++;
							else {
								byteIndex++;
								break;
							}
					}
					else if (!isBlack && byteIndex < img_width && rowBuffer[byteIndex] == 0) {
						while(rowBuffer[byteIndex] == 0) {
							if (byteIndex < rowBuffer.length-1)
								byteIndex++;
							else {
								byteIndex++;
								break;
							}
						}
					}
					while (byteIndex < img_width) {
						if (prevBlack) {
							if ((rowBuffer[byteIndex]&0xFF) == 255) {
								foundPos = byteIndex;
								prevBlack = true;
								break;
							}
						}
						else if (rowBuffer[byteIndex] == 0) {
							foundPos = byteIndex;
							prevBlack = false;
							break;
						}
						byteIndex++;
					}
				}
				// On an empty reference row foundPos and changePos keep the img_width set by
				// finishRow, so the run reaches the end of the row.
				byteIndex = foundPos;
				// find the changing element after it
				for (; byteIndex < img_width; byteIndex++) {
					if (prevBlack) {
						if (rowBuffer[byteIndex] == 0) {
							changePos = byteIndex;
							break;
						}
					}
					else if ((rowBuffer[byteIndex]&0xFF) == 255) {
						changePos = byteIndex;
						break;
					}
				}
				prevBlack = isBlack;
				// determine current run length
				if (lastChange == -1)
					lastChange = 0;
				else if (lastChange < 0)
					lastChange = lastChange&0xFF;
				// The number of pixels to write, so lastChange 12 and changePos 40 give 28.
				runLength = changePos-lastChange;
				// Write out the result
				if (partialBits > 0 && runLength > 0) {
					if (runLength >= 8-partialBits) {
						remainderBits = (runLength-(8-partialBits))%8;
						byteCount = (int)Math.round((double)(((runLength-(8-partialBits))-remainderBits)/8));
						if (!isBlack) {
							flushByte = shiftInOnes(8-partialBits, pendingByte);
							writeByteBits(flushByte);
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
							fillCount = 8-partialBits;
							while (fillCount >= 1) {
								outputData[outputData.length-fillCount] = (byte)255;
								fillCount--;
							}
						}
						else {
							flushByte = shiftLeftFill(8-partialBits, pendingByte); 
							writeByteBits(flushByte);
							outputData = copyArray(outputData, outputData.length+(8-partialBits));
						}
						pendingByte = 0;
						partialBits = remainderBits;
					}
					else {
						remainderBits = runLength;
						partialBits = partialBits+remainderBits;
						byteCount = 0;
					}
				}
				else {
					remainderBits = runLength%8;
					byteCount = Math.round(((float)(runLength-remainderBits)/8));
					if (runLength > 0)
						partialBits = remainderBits;
				}
				for (int i = 1; i <= byteCount; i++) {
					if (!isBlack) {
						writeByteBits(fillOnes);
						outputData = copyArray(outputData, outputData.length+8);
						fillCount = 8;
						while(fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					else {
						writeByteBits(fillZeros);
						outputData = copyArray(outputData, outputData.length+8);
					}
				}
				if (remainderBits > 0 ) {
					if(!isBlack) {
						pendingByte = shiftInOnes(remainderBits, pendingByte);
						if (partialBits == 8) {
							writeByteBits(pendingByte);
							partialBits = 0;
							pendingByte = 0;
						}
						outputData = copyArray(outputData, outputData.length+remainderBits);
						fillCount = remainderBits;
						while (fillCount >= 1) {
							outputData[outputData.length-fillCount] = (byte)255;
							fillCount--;
						}
					}
					else {
						pendingByte = shiftLeftFill(remainderBits, pendingByte);
						if (partialBits == 8) {
							writeByteBits(pendingByte);
							partialBits = 0;
							pendingByte = 0;
						}
						outputData = copyArray(outputData, outputData.length+remainderBits);
					}
				}
				decodedCount = decodedCount+runLength;
				// The next code measures from the end of this run.
				lastChange = changePos;
				// A finished row becomes the reference row for the next one.
				if (decodedCount == img_width)
					finishRow();
				continue;
			}
			// Not pass mode: undo the four bits so that the vertical check starts at the same
			// place.
			readPos = savedReadPos;
			bitMask = (byte)startMask;
			bitCount = savedBitCount;
			rewindToSaved();

			// Detect vertical code words
			savedReadPos = readPos;
			resetCodeState();
			// Reads up to seven bits and stops at the first length that forms a vertical code: 1
			// bit with value 1, or 3, 6 or 7 bits with value 3 or 2. If none forms, codeLength
			// ends at 8 and horizontal mode is tried.
			while (codeLength <= 7) {
				codeValue = readBit();
				if (codeLength == 1 && codeValue == 1) {
					readPos++;
					break;
				}
				else if (codeLength == 3 && (codeValue == 3 || codeValue == 2)) {
					readPos++;
					break;
				}
				else if (codeLength == 6 && (codeValue == 3 || codeValue == 2)) {
					readPos++;
					break;
				}
				else if (codeLength == 7 && (codeValue == 3 || codeValue == 2)) {
					readPos++;
					break;
				}
				readPos++;
				codeLength++;
			}
			if (codeLength != 8) {
				// Finds foundPos on the reference row from lastChange. It first skips a stretch of
				// 255 entries (isBlack) or 0 entries (not isBlack), then takes the first entry
				// that is 255 (isBlack) or 0 (not isBlack). At the start of a row it looks for the
				// first 0 entry and sets isBlack to false. A search that runs off the row leaves
				// foundPos at img_width.
				if (rowBuffer.length != 0) {
					byteIndex = lastChange;
					if (byteIndex != -1) {
						if (byteIndex < 0)
							byteIndex = 0;
						if (isBlack && byteIndex < img_width) {
							while((rowBuffer[byteIndex]&0xFF) == 255) {
								if (byteIndex < rowBuffer.length-1)
									byteIndex++;
								else {
									byteIndex++;
									break;
								}
							}
						}
						else if (!isBlack && byteIndex < img_width) {
							while ((rowBuffer[byteIndex]&0xFF) == 0) {
								if (byteIndex < rowBuffer.length-1)
									byteIndex++;
								else {
									byteIndex++;
									break;
								}
							}
						}
					}
					if (byteIndex == lastChange) {
						while (byteIndex < img_width) {
							if (lastChange == -1) {
								if (byteIndex == -1)
									byteIndex = 0;
								else if (byteIndex < 0)
									byteIndex = 0;
								if ((rowBuffer[byteIndex]&0xFF) == 0) {
									foundPos = byteIndex;
									isBlack = false;
									break;
								}
							}
							else if (isBlack) {
								if ((rowBuffer[byteIndex]&0xFF) == 255) {
									foundPos = byteIndex;
									break;
								}
							}
							else if ((rowBuffer[byteIndex]&0xFF) == 0) {
								foundPos = byteIndex;
								break;
							}
							byteIndex++;
						}
						foundPos = byteIndex;
					}
					else {
						while (byteIndex < img_width) {
							if (isBlack) {
								if ((rowBuffer[byteIndex]&0xFF) == 255) {
									foundPos = byteIndex;
									break;
								}
							}
							else if ((rowBuffer[byteIndex]&0xFF) == 0) {
								foundPos = byteIndex;
								break;
							}
							byteIndex++;
						}
						foundPos = byteIndex;
					}
				}
				// Case of vertical code
				if (codeLength == 7) {
					if (codeValue == 3) {
						targetPos = foundPos+3;
						writeRun();
					}
					else {
						targetPos = foundPos-3;
						writeRun();
					}
				}
				else if (codeLength == 6) {
					if (codeValue == 3) {
						targetPos = foundPos+2;
						writeRun();
					}
					else {
						targetPos = foundPos-2;
						writeRun();
					}
				}
				else if (codeLength == 3) {
					if (codeValue == 3) {
						targetPos = foundPos+1;
						writeRun();
					}
					else {
						targetPos = foundPos-1;
						writeRun();
					}
				}
				//Case of null vertical code
				else if (codeLength == 1) {
					// The 1-bit code ends the run exactly at foundPos.
					targetPos = foundPos;
					writeRun();
				}
				codeFound = true;
				// targetPos, as clamped by writeRun, becomes the start of the next run.
				lastChange = targetPos;
				if (decodedCount == img_width)
					finishRow();
				continue;
			}
			// Neither pass nor vertical: rewind again before reading the horizontal prefix.
			readPos = savedReadPos;
			bitMask = (byte)startMask;
			bitCount = savedBitCount;
			rewindToSaved();

			// horizontal mode; read again until its code is found
			while (!codeFound && bytePos < dataBuffer.limit()) {
				savedReadPos = readPos;
				resetCodeState();
				// Just read in no more than 3 bits
				while (codeLength <= 3) {
					readPos++;
					codeValue = readBit();
	
					if (codeLength == 3) {
						break;
					}
					codeLength++;
				}
				if (codeValue == 1) {
					if (isBlack) {
						decodeWhiteRun();    
						decodeBlackRun();
						isBlack = true;
					}
					else {
						decodeBlackRun();    
						decodeWhiteRun();
						isBlack = false;
					}
					if (decodedCount == img_width)
						finishRow();
					codeFound = true;
					// decodedCount counts pixels from the row start, so it is also where the next
					// run begins; after finishRow it is 0 and lastChange stays at -1.
					if (decodedCount != 0)
						lastChange = decodedCount;
				}
			}
		}
		// If the last computed run left remainder bits, pendingByte is padded with one bits to a
		// full byte and written; writeByteBits drops any pixels past the last row.
		if (remainderBits > 0) {
			pendingByte = shiftInOnes(8-partialBits, pendingByte);
			writeByteBits(pendingByte);
		}
		return image;
	}
	
	/**
	 * Decodes the CCITT Group 4 compressed data of an image stream into 
	 * an 8-bit grayscale Java image.
	 *
	 * @param imageStream  the image stream that contains the image data. 
	 * @param img_width    the width of the image.
	 * @param img_height   the height of the image.
	 * @param invert       whether to invert the image by assigning 255 for 0 and vice versa.
	 * @param imageMask    whether the image is a mask.
	 * @param maskColor    the mask color.
	 */
	public static BufferedImage decodeCCITT4(PdfStream imageStream, int img_width, int img_height, boolean invert, boolean imageMask, Color maskColor) {
		
		// A new filter for each call gives each decode its own state. Without invert, zero bits
		// become grey 0 and one bits become 255; with invert the two are swapped.
		PdfCCITT4DecodeFilter filter = new PdfCCITT4DecodeFilter();
		filter.invert = invert;
		filter.isImageMask = imageMask;
		filter.maskColor = maskColor;
		
		if (invert) {
			filter.zeroPixel = (byte)255;
			filter.onePixel = (byte)0;
		}
		else {
			filter.zeroPixel = 0;
			filter.onePixel = (byte)255;
		}
		return filter.decodeImage(imageStream, img_width, img_height);
	}
}
