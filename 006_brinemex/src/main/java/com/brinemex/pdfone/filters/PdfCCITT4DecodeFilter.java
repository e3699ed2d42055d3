/*
 * Decodes a bit stream of variable-length codes from a PdfStream into a grayscale BufferedImage,
 * one pixel per decoded bit. The static decodeCCITT4 builds a fresh instance, picks the pixel
 * values for 0 and 1 bits, and calls decodeRows. decodeRows reads one code per pass: first a 4-bit
 * pass code, then the vertical codes, then a 3-bit horizontal code followed by two runs decoded by
 * processPassMode and processVerticalRun. Bits are read MSB first through readCode and
 * advanceBitPosition, and beginCode/restoreState let a failed match rewind to the code start.
 * Decoded bits are packed through pendingByte into writeByte, which paints the raster, while
 * outputBuffer keeps one element per pixel and becomes referenceLine when a line is complete.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

/**
 * All decoder state lives in instance fields shared by every private method, so methods must run
 * in the order decodeRows calls them; only the static factory creates instances.
 */
public class PdfCCITT4DecodeFilter {
	/**
	 * Matched against codes whose bit length is the same index in makeupLengths; a match at index
	 * i adds (28 + i) * 64 pixels, so index 0 gives 1792. Both run decoders use this table.
	 */
	private byte[] passCodeTable = { 8, 12, 13, 18, 19, 20, 21, 22, 23, 28, 29, 30, 31 };
	/**
	 * Bit lengths for modeCodes at the same index; used only by the makeup step of
	 * processPassMode, where index i adds (i + 1) * 64 pixels.
	 */
	private byte[] passLengths = { 10, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
			13, 13, 13, 13, 13, 13, 13 };
	/**
	 * Compared as (modeCodes[i] & 0xff), so entries written with a byte cast above 127 still match
	 * the unsigned code value built by readCode.
	 */
	private byte[] modeCodes = { 15, (byte) 200, (byte) 201, 91, 51, 52, 53, 108, 109, 74, 75, 76, 77, 114, 115,
			116, 117, 118, 119, 82, 83, 84, 85, 90, 91, 100, 101 };
	/**
	 * Bit length of the terminating code whose run length equals the array index, 0 to 63, in
	 * processPassMode.
	 */
	private byte[] whiteRunLengths = { 10, 3, 2, 2, 3, 4, 4, 5, 6, 6, 7, 7, 7, 8, 8, 9, 10, 10, 10, 11, 11, 11, 11, 11,
			11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
			12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
	/**
	 * Compared with & 0xff like modeCodes; the index of a match is the run length added to the
	 * line.
	 */
	private byte[] whiteRunCodes = { (byte) 0x37, 0x02, 0x03, 0x02, 0x03, 0x03, 0x02, 0x03, 0x05, 0x04, 0x04, 0x05,
			0x07, 0x04, 0x07, 0x18, 0x17, 0x18, 0x08, 0x67, 0x68, 0x6C, 0x37, 0x28, 0x17, 0x18, (byte) 0xCA,
			(byte) 0xCB, (byte) 0xCC, (byte) 0xCD, 0x68, 0x69, 0x6A, 0x6B, (byte) 0xD2, (byte) 0xD3, (byte) 0xD4,
			(byte) 0xD5, (byte) 0xD6, (byte) 0xD7, 0x6C, 0x6D, (byte) 0xDA, (byte) 0xDB, 0x54, 0x55, 0x56, 0x57,
			0x64, 0x65, 0x52, 0x53, 0x24, 0x37, 0x38, 0x27, 0x28, 0x58, 0x59, 0x2B, 0x2C, 0x5A, 0x66, 0x67 };
	/**
	 * Bit length of the terminating code for run length equal to the index in processVerticalRun;
	 * values stay within the 4 to 8 bits that method reads.
	 */
	private byte[] blackRunLengths = { 8, 6, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7,
			7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8 };
	/**
	 * Compared without masking; every entry is below 0x80, so the signed byte equals the unsigned
	 * code value.
	 */
	private byte[] blackRunCodes = { 0x35, 0x07, 0x07, 0x08, 0x0B, 0x0C, 0x0E, 0x0F, 0x13, 0x14, 0x07, 0x08, 0x08,
			0x03, 0x34, 0x35, 0x2A, 0x2B, 0x27, 0x0C, 0x08, 0x17, 0x03, 0x04, 0x28, 0x2B, 0x13, 0x24, 0x18, 0x02,
			0x03, 0x1A, 0x1B, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x04, 0x05,
			0x0A, 0x0B, 0x52, 0x53, 0x54, 0x55, 0x24, 0x25, 0x58, 0x59, 0x5A, 0x5B, 0x4A, 0x4B, 0x32, 0x33, 0x34 };
	/**
	 * Makeup codes for processVerticalRun, paired by index with extensionLengths; a match at index
	 * i adds (i + 1) * 64 pixels. Compared with & 0xff.
	 */
	private byte[] blackMakeupCodes = { 0x1B, 0x12, 0x17, 0x37, 0x36, 0x37, 0x64, 0x65, 0x68, 0x67, (byte) 0xCC,
			(byte) 0xCD, (byte) 0xD2, (byte) 0xD3, (byte) 0xD4, (byte) 0xD5, (byte) 0xD6, (byte) 0xD7, (byte) 0xD8,
			(byte) 0xD9, (byte) 0xDA, (byte) 0xDB, (byte) 0x98, (byte) 0x99, (byte) 0x9A, 0x18, (byte) 0x9B };
	/**
	 * Bit lengths for blackMakeupCodes; the makeup step reads 5 bits and then grows the code up to
	 * 9 bits.
	 */
	private byte[] extensionLengths = { 5, 5, 6, 7, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6,
			9 };

	/**
	 * Bit lengths for passCodeTable; the extended makeup step starts at 11 bits and tries up to
	 * 12.
	 */
	private byte[] makeupLengths = new byte[] { 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };

	/** BufferedImage variables */
	ByteBuffer dataBuffer;
	/**
	 * Raster of the image built in decodeRows; writeByte is the only method that paints it.
	 */
	WritableRaster raster;
	/**
	 * Raster row and column written next; writeByte advances them by bit count alone, wrapping at
	 * lineWidth. They are never reset in decodeRows and start at zero only because each
	 * decodeCCITT4 call uses a new instance.
	 */
	int rowY;
	int columnIndex;
	/**
	 * Count of pixels painted by writeByte; reset at the start of decodeRows and only incremented
	 * afterwards.
	 */
	int pixelCount = 0;

	/** CCITT variables */
	int codeBuffer; // Bits of the code being read, shifted for the next bit
	byte currentByte; // Byte from stream
	byte savedMask; // Mask used when a new byte is loaded
	int dataBytePos; // Position of the current byte in the buffer
	byte currentMask; // Mask of the current bit
	/**
	 * Set by beginCode and put back by restoreState, so a code that fails to match can be read
	 * again from its first byte.
	 */
	int savedCodePos; // Byte position saved at code start
	/**
	 * Holds bits of a byte that is not yet full; bitsInPending counts them, and the byte is passed
	 * to writeByte once 8 bits are present.
	 */
	byte pendingByte; // Pending byte
	boolean runDecoded; // If run is decoded
	byte tempByte; // Temporary byte
	int refPos; // Reference position
	int lineWidth; // Image width
	int imageHeight; // Image Height
	int bitIndex; // Current index
	int runLength;
	int decodedWidth; // Pixels decoded in the current line
	/**
	 * One element per pixel of the line so far: -1 (0xFF) where bits were written as ones while
	 * isBlack was false, 0 elsewhere. resetLine turns it into referenceLine.
	 */
	byte[] outputBuffer; // Output data of the current line
	byte[] referenceLine; // Reference data
	boolean isBlack; // Color of run
	boolean prevBlack; // Previous run color
	/**
	 * Set by decodeCCITT4: 255 for a 1 bit and 0 for a 0 bit, or swapped when invert is true.
	 */
	byte onePixelValue; // Value for '1' bit
	byte zeroPixelValue; // Value for '0' bit
	/**
	 * Mask at code start, stored as an int; rewinding casts it back to a byte for currentMask.
	 */
	int savedMode; // Bit mask saved at code start
	int savedRunIndex; // Bit counter saved at code start
	int byteRun; // Needed bytes for run
	/**
	 * -1 marks the start of a line (set by resetLine); otherwise the pixel column where the last
	 * run ended.
	 */
	int prevChangePos; // Previous change position
	int changePos; // Current change position
	byte whiteFillByte; // Byte for white space
	byte blackFillByte; // Byte for black space
	int remainderBits; // Extra bits for run
	int rowIndex; // Current row
	/**
	 * Incremented once per bit read; snapshotted in savedRunIndex and put back when a code attempt
	 * is rewound.
	 */
	int outputBitPos; // Count of bits read
	int bitsInPending; // Bits in pending byte
	int shiftRegister; // Shift register value
	int fillCount; // Fill counter
	int modeIndex; // Length of the code read so far
	int codeIndex; // Code position counter
	int savedPos; // Code position saved before trying a code
	int currentCode; // Currently decoded code
	int targetPos; // Target position for run
	boolean imageMask; // If image is mask
	Color maskColor; // Color for mask
	boolean invert; // Flip colors
	boolean lineDone; // Set once a code has been decoded
	boolean needsByteLoad; // Byte load needed

	/**
	 * Private so that only decodeCCITT4 creates instances and sets invert and the pixel values
	 * before decoding.
	 */
	private PdfCCITT4DecodeFilter() {
		raster = null;
		imageMask = false;
		maskColor = null;
		invert = false;
	}

	/**
	 * 
	 * @param width  image width
	 * 
	 * @param height image height
	 */

	private synchronized BufferedImage decodeRows(PdfStream imageStream, int width, int height) {
		// TYPE_BYTE_GRAY has a single band, which is why writeByte passes one-element pixel
		// arrays.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		raster = image.getRaster();
		pixelCount = 0;
		// Empty arrays mean there is no reference line yet; the pass and vertical branches test
		// referenceLine.length before scanning it.
		referenceLine = new byte[0];
		outputBuffer = new byte[0];
		lineWidth = width;
		imageHeight = height;
		lineDone = false;
		codeIndex = 1;
		dataBytePos = 0;
		currentByte = 0;
		whiteFillByte = 0;
		decodedWidth = 0;
		// All-ones byte written for full bytes of runs drawn with 1 bits; whiteFillByte is the
		// all-zero counterpart.
		blackFillByte = (byte) 0xFF;
		remainderBits = 0;
		bitsInPending = 0;
		tempByte = 0;
		/**
		 * retrieve buffer of data from encoded image stream
		 */
		dataBuffer = imageStream.getBuffer();
		dataBuffer.position(0);
		// Forces the first readCode to load byte 0 before testing any bit.
		needsByteLoad = true;
		// create mask for data bit
		currentMask = (byte) 0x80;
		savedMask = (byte) 0x80;
		// reset reference line and line state
		resetLine();
		rowIndex = 0;
		isBlack = false; // original white or black for current line
		referenceLine = new byte[0];
		outputBuffer = new byte[0];
		bitsInPending = 0;
		runDecoded = false;
		pendingByte = 0;
		// Counts bits from 1; beginCode copies it into savedRunIndex for rewinding.
		outputBitPos = 1;

		// Each pass decodes one code
		while (rowIndex < height && dataBytePos < dataBuffer.limit()) {
			// Keeps the colour the code started with; the reference searches below change
			// prevBlack as they go.
			prevBlack = isBlack;
			lineDone = false;
			beginCode();
			// Pass mode: code 0001
			savedPos = codeIndex;
			// Reads exactly four bits; with the first bit highest, currentCode is 1 only for the
			// bit pattern 0001.
			for (;;) {
				if (modeIndex > 4) {
					break;
				}
				codeIndex++;
				currentCode = readCode();
				if (modeIndex == 4) {
					break;
				}
				modeIndex++;
			}
			if (currentCode == 1) {
				lineDone = true;
				// Find the next changing element on the reference line
				findRef: {
					// With no reference line refPos keeps its value, which is lineWidth after
					// resetLine.
					if (referenceLine.length != 0) {
						bitIndex = prevChangePos;
						// At line start (prevChangePos is -1) the reference is the first element
						// equal to 0, and the colour is taken as not black.
						if (bitIndex < 0) {
							for (bitIndex = 0; bitIndex < width; bitIndex++) {
								if (referenceLine[bitIndex] == 0) {
									refPos = bitIndex;
									prevBlack = false;
									break findRef;
								}
							}
							break findRef;
						}
						// Skip the run at the current position
						if (isBlack && bitIndex < width) {
							if ((referenceLine[bitIndex] & 0xff) == 255) {
								while ((referenceLine[bitIndex] & 0xff) == 255) {
									if (bitIndex >= referenceLine.length - 1) {
										bitIndex++;
										break;
									}
									bitIndex++;
								}
							}
						} else {
							if (!isBlack && bitIndex < width) {
								if (referenceLine[bitIndex] == 0) {
									while (referenceLine[bitIndex] == 0) {
										if (bitIndex >= referenceLine.length - 1) {
											bitIndex++;
											break;
										}
										bitIndex++;
									}
								}
							}
						}
						// After the skip, the first element of the current colour's value (255
						// when prevBlack, 0 otherwise) becomes refPos.
						while (bitIndex < width) {
							// Find next change
							if (prevBlack) {
								if ((referenceLine[bitIndex] & 0xff) == 255) {
									refPos = bitIndex;
									prevBlack = true;
									break findRef;
								}
							} else {
								if (referenceLine[bitIndex] == 0) {
									refPos = bitIndex;
									prevBlack = false;
									break findRef;
								}
							}
							bitIndex++;
						}
					}
				}

				// changePos is the first element after refPos with the other value; when none is
				// found it keeps its previous value, lineWidth right after a reset.
				bitIndex = refPos;
				while (bitIndex < width) {
					// Find the change after the reference position
					if (prevBlack) {
						if (referenceLine[bitIndex] == 0) {
							changePos = bitIndex;
							break;
						}
					} else {
						if ((referenceLine[bitIndex] & 0xff) == 255) {
							changePos = bitIndex;
							break;
						}
					}
					bitIndex++;
				}
				prevBlack = isBlack;
				// -1 (line start) becomes 0; any other negative value is masked into 0 to 255.
				if (prevChangePos == -1) {
					prevChangePos = 0;
				} else if (prevChangePos < 0) {
					prevChangePos = prevChangePos & 0xff;
				}
				// A pass code fills from the last change position to changePos in the current
				// colour without flipping isBlack.
				runLength = changePos - prevChangePos;
				// Pending bits are topped up to a full byte first. Example: bitsInPending 3 and
				// runLength 12 use 5 bits to finish the byte, leaving remainderBits (12 - 5) % 8 =
				// 7 and byteRun 0.
				if (bitsInPending > 0 && runLength > 0) {
					if (runLength >= 8 - bitsInPending) {
						remainderBits = (runLength - (8 - bitsInPending)) % 8;
						// Integer division already truncates, so Math.round receives a whole
						// number and byteRun is the count of full bytes.
						byteRun = (int) Math.round((runLength - (8 - bitsInPending) - remainderBits) / 8);
						if (!isBlack) {
							// While isBlack is false the free bits are filled with ones and the
							// matching outputBuffer elements set to -1; otherwise zero bits are
							// shifted in and the new elements stay 0.
							tempByte = fillOnesBits(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
							fillCount = 8 - bitsInPending;
							while (fillCount >= 1) {
								outputBuffer[outputBuffer.length - fillCount] = -1;
								fillCount--;
							}

						} else {
							tempByte = shiftBitsLeft(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
						}
						pendingByte = 0;
						bitsInPending = remainderBits;
					} else {
						// The run fits inside the pending byte, so no byte is written here; the
						// remainder step below shifts the bits in and flushes the byte if it
						// reaches 8 bits.
						remainderBits = runLength;
						bitsInPending += remainderBits;
						byteRun = 0;
					}
				} else {
					// Without pending bits the run splits into full bytes and leftover bits;
					// runLength 20 gives byteRun 2 and remainderBits 4.
					remainderBits = runLength % 8;
					byteRun = Math.round((runLength - remainderBits) / 8.0F);
					// A zero-length run leaves the pending count untouched.
					if (runLength > 0) {
						bitsInPending = remainderBits;
					}
				}
				// Each full byte is written as all ones with eight -1 elements when isBlack is
				// false, or as all zeros with eight 0 elements when it is true.
				for (int fill_count = 1; fill_count <= byteRun; fill_count++) {
					if (isBlack == false) {
						writeByte(blackFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
						fillCount = 8;
						while (fillCount >= 1) {
							outputBuffer[outputBuffer.length - fillCount] = -1;
							fillCount--;
						}
					} else {
						writeByte(whiteFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
					}
				}
				// Leftover bits go into pendingByte; once bitsInPending reaches 8 the byte is
				// written and the counter cleared.
				if (remainderBits > 0) {
					if (!isBlack) {
						pendingByte = fillOnesBits(remainderBits, pendingByte);
						if (bitsInPending == 8) {
							writeByte(pendingByte);
							bitsInPending = 0;
							pendingByte = 0;
						}
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
						fillCount = remainderBits;
						while (fillCount >= 1) {
							outputBuffer[outputBuffer.length - fillCount] = -1;
							fillCount--;
						}
					} else {
						pendingByte = shiftBitsLeft(remainderBits, pendingByte);
						if (bitsInPending == 8) {
							writeByte(pendingByte);
							bitsInPending = 0;
							pendingByte = 0;
						}
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
					}
				}
				// The line ends only when decodedWidth equals width exactly; resetLine then makes
				// this line the reference.
				decodedWidth += runLength;
				prevChangePos = changePos;
				if (decodedWidth == width) {
					resetLine();
				}
			} else {
				// Not a pass code: mask, code counter, bit counter and byte position go back to
				// the code start so the vertical codes are read from the same bits.
				codeIndex = savedPos;
				currentMask = (byte) savedMode;
				outputBitPos = savedRunIndex;
				restoreState();
			}

			if (!lineDone) {
				// Vertical modes: V0, VR1/VL1, VR2/VL2, VR3/VL3
				savedPos = codeIndex;
				beginCode();
				for (;;) {
					if (modeIndex > 7) {
						break;
					}
					currentCode = readCode();
					if (modeIndex == 1 && currentCode == 1) {
						codeIndex++;
						break;
					} else if (modeIndex == 3 && (currentCode == 3 || currentCode == 2)) {
						codeIndex++;
						break;
					} else if (modeIndex == 6 && (currentCode == 3 || currentCode == 2)) {
						codeIndex++;
						break;
					} else if (modeIndex == 7 && (currentCode == 3 || currentCode == 2)) {
						codeIndex++;
						break;
					}
					codeIndex++;
					modeIndex++;
				}
				if (modeIndex != 8) {
					// Use the read-in code to calculate the reference position
					if (referenceLine.length != 0) {
						bitIndex = prevChangePos;
						// At line start (-1) the skip is bypassed, so bitIndex stays equal to
						// prevChangePos and the branch below searches from 0.
						if (bitIndex != -1) {
							if (bitIndex < 0) {
								bitIndex = 0;
							}
							if (isBlack && bitIndex < lineWidth) {
								while ((referenceLine[bitIndex] & 0xff) == 255) {
									if (bitIndex >= referenceLine.length - 1) {
										bitIndex++;
										break;
									}
									bitIndex++;
								}
							} else if (!isBlack && bitIndex < lineWidth) {
								while ((referenceLine[bitIndex] & 0xff) == 0) {
									if (bitIndex >= referenceLine.length - 1) {
										bitIndex++;
										break;
									}
									bitIndex++;
								}
							}
						}
						// When nothing was skipped the search starts at prevChangePos; at line
						// start it finds the first 0 element and sets isBlack to false.
						if (bitIndex == prevChangePos) {
							while (bitIndex < lineWidth) {
								if (prevChangePos == -1) {
									if (bitIndex == -1) {
										bitIndex = 0;
									} else if (bitIndex < 0) {
										bitIndex = 0;
									}
									if ((referenceLine[bitIndex] & 0xff) == 0) {
										refPos = bitIndex;
										isBlack = false;
										break;
									}
								} else {
									if (isBlack) {
										if ((referenceLine[bitIndex] & 0xff) == 255) {
											refPos = bitIndex;
											break;
										}
									} else {
										if ((referenceLine[bitIndex] & 0xff) == 0) {
											refPos = bitIndex;
											break;
										}
									}
								}
								bitIndex++;
							}
							// Assigning after the loop makes refPos the stop position, or
							// lineWidth when no element matched.
							refPos = bitIndex;
						} else {
							while (bitIndex < lineWidth) {
								if (isBlack) {
									if ((referenceLine[bitIndex] & 0xff) == 255) {
										refPos = bitIndex;
										break;
									}
								} else {
									if ((referenceLine[bitIndex] & 0xff) == 0) {
										refPos = bitIndex;
										break;
									}
								}
								bitIndex++;
							}
							refPos = bitIndex;
						}
					}

					// Code 3 places the next change right of refPos and code 2 left of it, by 3, 2
					// or 1 for lengths 7, 6 and 3; refPos 10 with a 7-bit code 3 gives targetPos
					// 13.
					if (modeIndex == 7) { // VR3 or VL3
						if (currentCode == 3) {
							targetPos = refPos + 3;
							processHorizontalRun();
						} else {
							targetPos = refPos - 3;
							processHorizontalRun();
						}
					} else {
						if (modeIndex == 6) { // VR2 or VL2
							if (currentCode == 3) {
								targetPos = refPos + 2;
								processHorizontalRun();
							} else {
								targetPos = refPos - 2;
								processHorizontalRun();
							}
						} else {
							if (modeIndex == 3) { // VR1 or VL1
								if (currentCode == 3) {
									targetPos = refPos + 1;
									processHorizontalRun();
								} else {
									targetPos = refPos - 1;
									processHorizontalRun();
								}
							} else { // V0
								// A 1-bit code of value 1 puts the change exactly at refPos.
								if (modeIndex == 1) {
									targetPos = refPos;
									processHorizontalRun();
								}
							}
						}
					}
					lineDone = true;
					// processHorizontalRun may clamp targetPos to lineWidth, so the next run
					// starts from the clamped value.
					prevChangePos = targetPos;
					if (decodedWidth == lineWidth) {
						resetLine();
					}
				} else {
					// No vertical code matched: rewind to the code start so the horizontal code is
					// read from the same bits.
					currentMask = (byte) savedMode;
					codeIndex = savedPos;
					outputBitPos = savedRunIndex;
					restoreState();
				}
			}

			// Horizontal mode: code 001 followed by two runs
			while (!lineDone && dataBytePos < dataBuffer.limit()) {
				savedPos = codeIndex;
				beginCode();
				for (;;) {
					if (modeIndex > 3) {
						break;
					}
					codeIndex++;
					currentCode = readCode();
					if (modeIndex == 3) {
						break;
					}
					modeIndex++;
				}
				if (currentCode == 1) {
					// The two runs are decoded in the order given by isBlack, and isBlack is set
					// back afterwards because neither run decoder changes it.
					if (isBlack) {
						processPassMode();
						processVerticalRun();
						isBlack = true;
					} else {
						processVerticalRun();
						processPassMode();
						isBlack = false;
					}
					if (decodedWidth == lineWidth) {
						resetLine();
					}
					lineDone = true;
					// After resetLine decodedWidth is 0, so prevChangePos keeps the -1 line-start
					// marker.
					if (decodedWidth != 0) {
						prevChangePos = decodedWidth;
					}
				}
			}
		}
		// Pads the last pending byte with ones to 8 bits and paints it.
		if (remainderBits > 0) {
			pendingByte = fillOnesBits(8 - bitsInPending, pendingByte);
			writeByte(pendingByte);
		}
		return image;
	}

	/**
	 * Returns the bits of the current code read so far with the next input bit in bit 0. Example:
	 * after beginCode, reading 0, 0, 1 returns 0, 0 and then 1.
	 */
	private int readCode() {
		int code;
		shiftRegister = codeBuffer;
		// Bytes are loaded lazily; reloading restores currentMask from savedMask, so a rewound
		// read resumes at the bit where the code began. Past the end of the data every bit reads
		// as 0.
		if (needsByteLoad) {
			needsByteLoad = false;
			if (dataBytePos < dataBuffer.limit()) {
				dataBuffer.position(dataBytePos);
				currentByte = dataBuffer.get();
				currentMask = savedMask;
			} else {
				currentByte = 0;
			}
		}

		/** Read code and put it on shift register */
		if ((currentByte & (currentMask & 0xff)) > 0) {
			code = shiftRegister | 1;
			shiftRegister = code;
		} else {
			code = shiftRegister;
			shiftRegister = code;
		}
		// Stored shifted so the next call ORs its bit into the low position.
		codeBuffer = shiftRegister << 1;
		advanceBitPosition();
		return code;
	}

    /**
     * Snapshots the byte position, mask and bit counter at the start of a code attempt and starts
     * modeIndex at 1, the length of the code after its first readCode.
     */
    private void beginCode() {
        codeBuffer = 0; // Clears code buffer
        savedCodePos = dataBytePos;
        savedMask = currentMask;
        savedMode = currentMask;
        modeIndex = 1;
        currentCode = 0;
        savedRunIndex = outputBitPos;
    }
	
    /**
     * Moves to the next lower bit; after bit 0 it advances to the next byte at mask 0x80 and
     * defers the load to readCode.
     */
    private void advanceBitPosition() {
    	currentMask = (byte)((currentMask & 0xff) >> 1);
    	outputBitPos++;
        if ((currentMask & 0xff) == 0) {
        	needsByteLoad = true;
            savedMask = (byte) 0x80;
            currentMask = (byte) 0x80;
            dataBytePos++;
        }
    }
	

	/**
	 * Reverses a simple XOR scrambling of a string.
	 * 
	 * @param arg
	 *            The string to unscramble.
	 */
	public static String unscrambleString(String arg) {
		int encrypt = 4 << 4 ^ (2 << 2 ^ 3);
		int stringLength = arg.length();
		char resultArray[] = new char[stringLength];
		// Shifts bind tighter than XOR, so the key is 80 ^ 10 = 90.
		encrypt = 5 << 4 ^ 5 << 1;
		// Walks from the last index down: the last character and every second one before it are
		// XORed with 90, the others with 4 << 4 ^ 5 << 1 = 74. An empty string skips the loop and
		// yields an empty string.
		for (stringLength--; stringLength >= 0;) {
			int codedPosition = stringLength;
			char codedCharacter = arg.charAt(stringLength);
			stringLength--;
			resultArray[codedPosition] = (char) (codedCharacter ^ encrypt);
			if (stringLength < 0) {
				break;
			}
			int keyedPosition = stringLength;
			char keyedCharacter = (char) (arg.charAt(stringLength) ^ (4 << 4 ^ 5 << 1));
			stringLength--;
			resultArray[keyedPosition] = keyedCharacter;
		}
		return new String(resultArray);
	}

	/**
	 * @param imageStream the encoded image stream
	 */

	public static BufferedImage decodeCCITT4(PdfStream imageStream, int img_width, int img_height, boolean invert,
			boolean imageMask, Color maskColor) {
		// A fresh instance per call means all decoder fields, including rowY and columnIndex,
		// start at their defaults.
		PdfCCITT4DecodeFilter filter = new PdfCCITT4DecodeFilter();
		filter.invert = invert;
		filter.imageMask = imageMask;
		filter.maskColor = maskColor;
		// invert only swaps the two pixel values; decoding itself is unchanged.
		if (invert) {
			filter.zeroPixelValue = (byte) 255;
			filter.onePixelValue = (byte) 0;
		} else {
			filter.zeroPixelValue = (byte) 0;
			filter.onePixelValue = (byte) 255;
		}
		return filter.decodeRows(imageStream, img_width, img_height);
	}

	/** Decodes a white run: extended makeup, makeup and terminating codes */
	private void processPassMode() {
		// Extended makeup codes, repeated while one matches
		do {
			// Extended makeup step: reads 11 bits, then grows the code to 12 bits looking for a
			// passCodeTable match; each match adds (28 + table) * 64 pixels and the loop repeats
			// until one attempt fails.
			runDecoded = false;
			savedPos = codeIndex;
			beginCode();
			while (true) {
				if (modeIndex > 11) {
					break;
				}
				codeIndex++;
				currentCode = readCode();
				if (modeIndex == 11) {
					break;
				} else {
					modeIndex++;
				}
			}
			while (true) {
				if (modeIndex > 12) {
					break;
				}
				loop: for (int table = 0; table < 13; table++) {
					if (modeIndex == makeupLengths[table] && currentCode == passCodeTable[table]) {
						if (bitsInPending > 0) {
							// With 3 pending bits a 1792-pixel run first uses 5 zero bits to
							// finish the byte, then (1792 - 5) % 8 = 3 leftover bits and 223 full
							// bytes; 5 + 223 * 8 + 3 = 1792.
							remainderBits = ((27 + table + 1) * 64 - (8 - bitsInPending)) % 8;
							byteRun = (int) Math
									.round(((27 + table + 1) * 64 - (8 - bitsInPending) - remainderBits) / 8);
							tempByte = shiftBitsLeft(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							pendingByte = 0;
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
						} else {
							remainderBits = ((27 + table + 1) * 64) % 8;
							byteRun = (int) Math.round(((27 + table + 1) * 64 - remainderBits) / 8);
						}
						bitsInPending = remainderBits;
						for (int bytes_needed = 1; bytes_needed <= byteRun; bytes_needed++) {
							writeByte(whiteFillByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
						}
						if (remainderBits > 0) {
							pendingByte = shiftBitsLeft(remainderBits, pendingByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
						}
						decodedWidth += ((27 + table + 1) * 64);
						runDecoded = true;
						break loop;
					}
				}
				if (runDecoded) {
					break;
				}
				codeIndex++;
				modeIndex++;
				currentCode = readCode();
			}
		} while (runDecoded);
		// The final failed attempt is rewound, so its bits are read again by the makeup step.
		codeIndex = savedPos;
		currentMask = (byte) savedMode;
		outputBitPos = savedRunIndex;
		restoreState();

		// Makeup codes
		int table;
		// Makeup step: reads 10 bits, then up to 13, matching modeCodes with lengths from
		// passLengths; a match at table adds (table + 1) * 64 pixels, so table 0 writes 8 zero
		// bytes.
		runDecoded = false;
		savedPos = codeIndex;
		beginCode();
		while (true) {
			if (modeIndex > 10) {
				break;
			}
			codeIndex++;
			currentCode = readCode();
			if (modeIndex == 10) {
				break;
			} else {
				modeIndex++;
			}
		}
		while (true) {
			if (modeIndex > 13) {
				break;
			}
			for (table = 0; table < 27; table++) {
				if (modeIndex == passLengths[table] && currentCode == (modeCodes[table] & 0xff)) {
					if (bitsInPending > 0) {
						remainderBits = ((table + 1) * 64 - (8 - bitsInPending)) % 8;
						byteRun = (int) Math.round(((table + 1) * 64 - (8 - bitsInPending) - remainderBits) / 8);
						tempByte = shiftBitsLeft(8 - bitsInPending, pendingByte);
						writeByte(tempByte);
						pendingByte = 0;
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
					} else {
						remainderBits = ((table + 1) * 64) % 8;
						byteRun = (int) Math.round(((table + 1) * 64 - remainderBits) / 8);
					}
					bitsInPending = remainderBits;
					for (int bytes_needed = 1; bytes_needed <= byteRun; bytes_needed++) {
						writeByte(whiteFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
					}
					if (remainderBits > 0) {
						pendingByte = shiftBitsLeft(remainderBits, pendingByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
					}

					decodedWidth += ((table + 1) * 64);
					runDecoded = true;
					break;
				}
			}
			if (runDecoded) {
				break;
			}
			codeIndex++;
			modeIndex++;
			currentCode = readCode();
		}
		// Only an unmatched makeup attempt is rewound; a matched code stays consumed.
		if (!runDecoded) {
			codeIndex = savedPos;
			currentMask = (byte) savedMode;
			outputBitPos = savedRunIndex;
			restoreState();
		}

		// Terminating codes
		int subTable;
		// Terminating step: reads 2 bits, then up to 12; the matching index is the run length
		// itself, 0 to 63.
		runDecoded = false;
		savedPos = codeIndex;
		beginCode();
		while (true) {
			if (modeIndex > 2) {
				break;
			}
			codeIndex++;
			currentCode = readCode();
			if (modeIndex == 2) {
				break;
			} else {
				modeIndex++;
			}
		}
		while (true) {
			if (modeIndex > 12) {
				break;
			}
			for (subTable = 0; subTable < 64; subTable++) {
				if (modeIndex == whiteRunLengths[subTable] && currentCode == (whiteRunCodes[subTable] & 0xff)) {
					// A zero-length run skips the pending-byte logic. Example: 6 pending bits and
					// a run of 5 finish the byte with 2 bits, then keep 3 bits pending.
					if (bitsInPending > 0 && subTable > 0) {
						if (subTable >= 8 - bitsInPending) {
							remainderBits = (subTable - (8 - bitsInPending)) % 8;
							byteRun = (int) Math.round((subTable - (8 - bitsInPending) - remainderBits) / 8);
							tempByte = shiftBitsLeft(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							pendingByte = 0;
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
							bitsInPending = remainderBits;
						} else {
							remainderBits = subTable;
							bitsInPending += remainderBits;
							byteRun = 0;
						}
					} else {
						remainderBits = subTable % 8;
						byteRun = (int) Math.round((subTable - remainderBits) / 8);
						if (subTable > 0) {
							bitsInPending = remainderBits;
						}
					}
					for (int m_bytes = 1; m_bytes <= byteRun; m_bytes++) {
						writeByte(whiteFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
					}
					if (remainderBits > 0) {
						pendingByte = shiftBitsLeft(remainderBits, pendingByte);
						// Writes the pending byte as soon as it holds 8 bits so pendingByte never
						// carries more than one byte.
						if (bitsInPending == 8) {
							writeByte(pendingByte);
							bitsInPending = 0;
							pendingByte = 0;
						}
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
					}
					decodedWidth += subTable;
					runDecoded = true;
					break;
				}
			}
			if (runDecoded) {
				break;
			}
			codeIndex++;
			modeIndex++;
			currentCode = readCode();
		}
		// Cleared so the next caller starts unmatched; an unmatched terminating code leaves its
		// bits consumed.
		runDecoded = false;
	}

	/**
	 * Shifts in num_bits one bits at the low end; bits pushed past bit 7 are dropped by the byte
	 * cast. Example: 0b101 with 3 gives 0b101111.
	 */
	private byte fillOnesBits(int num_bits, byte target_byte) {
		for (int i = 1; i <= num_bits; i++) {
			target_byte = (byte) (target_byte << 1);
			target_byte = (byte) (target_byte | 1);
		}
		return target_byte;
	}

	/** Writes the 8 bits of a byte as pixels */
	private void writeByte(byte inByte) {
		// Paints the bits MSB first, one pixel each, wrapping to the next row after lineWidth
		// pixels; once rowY reaches imageHeight the rest is ignored.
		for (int i = 0; i < 8; i++) {
			byte mask = (byte) ((byte) (inByte & 0xff) & (byte) 0x80);
			if (rowY < imageHeight) {
				if ((mask & 0xff) == 0) {
					inByte = (byte) ((inByte & 0xff) << 1);
					int[] pixel = { zeroPixelValue };
					raster.setPixel(columnIndex, rowY, pixel);
					pixelCount++;
				} else {
					int[] pixel = { onePixelValue };
					raster.setPixel(columnIndex, rowY, pixel);
					inByte = (byte) ((inByte & 0xff) << 1);
					pixelCount++;
				}
			} else {
				return;
			}
			columnIndex++;

			if (columnIndex >= lineWidth) {
				rowY++;
				columnIndex = 0;
			}
			if (rowY >= imageHeight) {
				return;
			}
		}
	}

	/**
	 * Fills from prevChangePos to targetPos in the current colour, then flips isBlack; used by
	 * every vertical code.
	 */
	private void processHorizontalRun() {
		if (prevChangePos == -1) {
			prevChangePos = 0;
		}
		// Keeps the run inside the line when refPos plus the offset passes lineWidth.
		if (targetPos > lineWidth) {
			targetPos = lineWidth;
		}
		// A run exactly equal to the free bits takes the else branch; for example, 5 pending and a
		// run of 3 give 8 pending bits, flushed below.
		if (bitsInPending > 0 && (targetPos - prevChangePos) > 0) {
			if ((targetPos - prevChangePos) > (8 - bitsInPending)) {
				remainderBits = (targetPos - prevChangePos - (8 - bitsInPending)) % 8;
				byteRun = (int) Math
						.round((targetPos - prevChangePos - (8 - bitsInPending) - remainderBits) / 8);

				if (!isBlack) {
					tempByte = fillOnesBits(8 - bitsInPending, pendingByte);
					writeByte(tempByte);
					outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
					for (int fill = 8 - bitsInPending; fill >= 1; fill--) {
						outputBuffer[outputBuffer.length - fill] = -1;
					}
				} else {
					tempByte = shiftBitsLeft(8 - bitsInPending, pendingByte);
					writeByte(tempByte);
					outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
				}
				pendingByte = 0;
				bitsInPending = remainderBits;
			} else {
				remainderBits = (targetPos - prevChangePos);
				bitsInPending += remainderBits;
				byteRun = 0;
			}
		} else {
			// A negative distance, when targetPos lies left of prevChangePos, writes nothing here
			// but still lowers decodedWidth at the end.
			remainderBits = (targetPos - prevChangePos) % 8;
			byteRun = (int) Math.round((targetPos - prevChangePos - remainderBits) / 8);
			if ((targetPos - prevChangePos) > 0) {
				bitsInPending = remainderBits;
			}
		}
		for (int fill_count = 1; fill_count <= byteRun; fill_count++) {
			if (isBlack == false) {
				writeByte(blackFillByte);
				outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
				for (int fill = 8; fill >= 1; fill--) {
					outputBuffer[outputBuffer.length - fill] = -1;
				}
			} else {
				writeByte(whiteFillByte);
				outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
			}
		}
		if (remainderBits > 0) {
			if (isBlack == false) {
				pendingByte = fillOnesBits(remainderBits, pendingByte);
				outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
				for (int fill = remainderBits; fill >= 1; fill--) {
					outputBuffer[outputBuffer.length - fill] = -1;
				}
			} else {
				pendingByte = shiftBitsLeft(remainderBits, pendingByte);
				outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
			}
			if (bitsInPending == 8) {
				writeByte(pendingByte);
				bitsInPending = 0;
				pendingByte = 0;
			}
		}
		// Each vertical code ends a run, so the colour alternates after every call.
		isBlack = !isBlack;
		decodedWidth += (targetPos - prevChangePos);
	}

	/** Decodes a black run: extended makeup, makeup and terminating codes */
	private void processVerticalRun() {
		// Extended makeup codes, repeated while one matches
		do {
			// Same three steps as processPassMode, but the bits are filled with ones and each
			// outputBuffer element is set to -1; the extended makeup codes use the same tables in
			// both decoders.
			runDecoded = false;
			savedPos = codeIndex;
			beginCode();
			while (true) {
				if (modeIndex > 11) {
					break;
				}
				codeIndex++;
				currentCode = readCode();
				if (modeIndex == 11) {
					break;
				} else {
					modeIndex++;
				}
			}
			while (true) {
				if (modeIndex > 12) {
					break;
				}
				loop: for (int table = 0; table < 13; table++) {
					if (modeIndex == makeupLengths[table] && currentCode == passCodeTable[table]) {
						if (bitsInPending > 0) {
							remainderBits = ((27 + table + 1) * 64 - (8 - bitsInPending)) % 8;
							byteRun = (int) Math
									.round(((27 + table + 1) * 64 - (8 - bitsInPending) - remainderBits) / 8);
							tempByte = fillOnesBits(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							pendingByte = 0;
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
							for (int fill = 8 - bitsInPending; fill >= 1; fill--) {
								outputBuffer[outputBuffer.length - fill] = -1;
							}

						} else {
							remainderBits = ((27 + table + 1) * 64) % 8;
							byteRun = (int) Math.round(((27 + table + 1) * 64 - remainderBits) / 8);
						}
						bitsInPending = remainderBits;
						for (int bytes_needed = 1; bytes_needed <= byteRun; bytes_needed++) {
							writeByte(blackFillByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
							for (int fill = 8; fill >= 1; fill--) {
								outputBuffer[outputBuffer.length - fill] = -1;
							}
						}
						if (remainderBits > 0) {
							pendingByte = fillOnesBits(remainderBits, pendingByte);
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
							for (int fill = remainderBits; fill >= 1; fill--) {
								outputBuffer[outputBuffer.length - fill] = -1;
							}
						}
						decodedWidth += ((27 + table + 1) * 64);

						runDecoded = true;
						break loop;
					}
				}
				if (runDecoded) {
					break;
				}
				codeIndex++;
				modeIndex++;
				currentCode = readCode();
			}
		} while (runDecoded);
		// The final failed extended makeup attempt is rewound so the makeup step rereads its bits.
		currentMask = (byte) savedMode;
		codeIndex = savedPos;
		outputBitPos = savedRunIndex;
		restoreState();

		// Makeup codes
		int table;
		runDecoded = false;
		savedPos = codeIndex;
		beginCode();
		while (true) {
			// Black makeup codes are 5 to 9 bits, matched against blackMakeupCodes with lengths
			// from extensionLengths.
			if (modeIndex > 5) {
				break;
			}
			codeIndex++;
			currentCode = readCode();
			if (modeIndex == 5) {
				break;
			} else {
				modeIndex++;
			}
		}
		while (true) {
			if (modeIndex > 9) {
				break;
			}
			for (table = 0; table < 27; table++) {
				if (modeIndex == extensionLengths[table] && currentCode == (blackMakeupCodes[table] & 0xff)) {
					if (bitsInPending > 0) {
						remainderBits = ((table + 1) * 64 - (8 - bitsInPending)) % 8;
						byteRun = (int) Math.round(((table + 1) * 64 - (8 - bitsInPending) - remainderBits) / 8);
						tempByte = fillOnesBits(8 - bitsInPending, pendingByte);
						writeByte(tempByte);
						pendingByte = 0;
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
						for (int fill = 8 - bitsInPending; fill >= 1; fill--) {
							outputBuffer[outputBuffer.length - fill] = -1;
						}
					} else {
						remainderBits = ((table + 1) * 64) % 8;
						byteRun = (int) Math.round(((table + 1) * 64 - remainderBits) / 8);
					}
					bitsInPending = remainderBits;
					// Generate bytes to entire run length from buffer
					for (int bytes_needed = 1; bytes_needed <= byteRun; bytes_needed++) {
						writeByte(blackFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
						for (int fill = 8; fill >= 1; fill--) {
							outputBuffer[outputBuffer.length - fill] = -1;
						}
					}
					if (remainderBits > 0) {
						pendingByte = fillOnesBits(remainderBits, pendingByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
						for (int fill = remainderBits; fill >= 1; fill--) {
							outputBuffer[outputBuffer.length - fill] = -1;
						}
					}
					decodedWidth += ((table + 1) * 64);
					runDecoded = true;
					break;
				}
			}
			if (runDecoded) {
				break;
			}
			codeIndex++;
			modeIndex++;
			currentCode = readCode();
		}
		// As in the white decoder, only an unmatched makeup attempt is rewound.
		if (!runDecoded) {
			currentMask = (byte) savedMode;
			codeIndex = savedPos;
			outputBitPos = savedRunIndex;
			restoreState();
		}

		// Terminating codes
		int subTable;
		runDecoded = false;
		savedPos = codeIndex;
		beginCode();
		while (true) {
			// Black terminating codes are 4 to 8 bits; the matching index in blackRunCodes is the
			// run length.
			if (modeIndex > 4) {
				break;
			}
			codeIndex++;
			currentCode = readCode();
			if (modeIndex == 4) {
				break;
			} else {
				modeIndex++;
			}
		}
		while (true) {
			if (modeIndex > 8) {
				break;
			}
			for (subTable = 0; subTable < 64; subTable++) {
				if (modeIndex == blackRunLengths[subTable] && currentCode == blackRunCodes[subTable]) {
					if (bitsInPending > 0 && subTable > 0) {
						if (subTable >= 8 - bitsInPending) {
							remainderBits = (subTable - (8 - bitsInPending)) % 8;
							byteRun = (int) Math.round((subTable - (8 - bitsInPending) - remainderBits) / 8);
							tempByte = fillOnesBits(8 - bitsInPending, pendingByte);
							writeByte(tempByte);
							pendingByte = 0;
							outputBuffer = copyBytes(outputBuffer, outputBuffer.length + (8 - bitsInPending));
							for (int fill = 8 - bitsInPending; fill >= 1; fill--) {
								outputBuffer[outputBuffer.length - fill] = -1;
							}
							bitsInPending = remainderBits;
						} else {
							remainderBits = subTable;
							bitsInPending += remainderBits;
							byteRun = 0;
						}
					} else {
						remainderBits = subTable % 8;
						byteRun = (int) Math.round((subTable - remainderBits) / 8);
						if (subTable > 0) {
							bitsInPending = remainderBits;
						}
					}
					// Generate bytes to entire run length from buffer
					for (int bytes_needed = 1; bytes_needed <= byteRun; bytes_needed++) {
						writeByte(blackFillByte);
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + 8);
						for (int fill = 8; fill >= 1; fill--) {
							outputBuffer[outputBuffer.length - fill] = -1;
						}
					}
					if (remainderBits > 0) {
						pendingByte = fillOnesBits(remainderBits, pendingByte);
						if (bitsInPending == 8) {
							writeByte(pendingByte);
							bitsInPending = 0;
							pendingByte = 0;
						}
						outputBuffer = copyBytes(outputBuffer, outputBuffer.length + remainderBits);
						for (int fill = remainderBits; fill >= 1; fill--) {
							outputBuffer[outputBuffer.length - fill] = -1;
						}
					}
					decodedWidth += subTable;
					runDecoded = true;
					break;
				}
			}
			if (runDecoded) {
				break;
			}
			codeIndex++;
			modeIndex++;
			currentCode = readCode();
		}
		// An unmatched terminating code leaves its bits consumed, as in processPassMode.
		runDecoded = false;
	}

	/**
	 * Returns a new array of the given length holding every input element, with new trailing
	 * elements 0; length must be at least inputBuffer.length or the copy throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] copyBytes(byte[] inputBuffer, int length) {
		byte[] outputBuffer = new byte[length];
		for (int in_bytes = 0, out_bytes = 0; in_bytes < inputBuffer.length; in_bytes++, out_bytes++) {
			outputBuffer[out_bytes] = inputBuffer[in_bytes];
		}
		return outputBuffer;
	}

	/**
	 * Appends numOfbits zero bits; 0b11 shifted by 2 gives 0b1100, and higher bits fall off the
	 * byte.
	 */
	private byte shiftBitsLeft(int numOfbits, byte target_byte) {
		for (int i = 1; i <= numOfbits; i++) {
			target_byte = (byte) ((target_byte & 0xff) << 1);
		}
		return target_byte;
	}

	/**
	 * Rewinds only the byte position and forces a reload; callers restore currentMask, codeIndex
	 * and outputBitPos themselves, and the reload takes its mask from savedMask set by beginCode.
	 */
	private void restoreState() {
		dataBytePos = savedCodePos; // Puts data pointer back to the code start
		needsByteLoad = true;
	}

	/**
	 * The finished line becomes the reference; it is padded with 0 elements to at least lineWidth
	 * so reference scans can index every column.
	 */
	private void resetLine() {
		referenceLine = new byte[0];
		referenceLine = copyBytes(referenceLine, Math.max(outputBuffer.length, lineWidth));

		for (int out_buff = 0, ref_line = 0; out_buff <= outputBuffer.length - 1; out_buff++, ref_line++) {
			referenceLine[ref_line] = outputBuffer[out_buff];
		}
		outputBuffer = new byte[0];
		// -1 marks line start for the reference searches; refPos and changePos default to
		// lineWidth for when no change is found.
		prevChangePos = -1;
		targetPos = -1;
		refPos = lineWidth;
		changePos = lineWidth;
		decodedWidth = 0;
		isBlack = false;
		// Counts completed lines; the main loop stops once it reaches the image height.
		rowIndex++;
	}

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String d(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeString(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeText(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decryptString(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String k(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decryptText(String s) {
        return s;
    }
}
