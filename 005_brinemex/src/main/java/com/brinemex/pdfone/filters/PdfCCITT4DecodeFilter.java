/*
 * Decodes CCITT Group 4 two-dimensional fax data from a PDF stream into a gray BufferedImage, one
 * row after another, each row coded against the row above it. decodeCCITT4 makes a fresh instance
 * and sets the pixel values; decodeRows then reads one mode code at a time (pass, then vertical,
 * then horizontal), reading bit by bit through readBit and rewinding to saved positions when a
 * code attempt fails. All decoding state lives in instance fields shared by decodeRows, emitRun,
 * the two run decoders and advanceRow. Each decoded pixel is stored as a byte in outputBuffer,
 * which becomes the reference row, and is also packed as a bit into pendingByte; writeByte then
 * sends each full byte to the raster. xorChars is a separate static string helper.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;

public class PdfCCITT4DecodeFilter
{

	/**
	 * Parallel to extensionValues: entry i is the bit count of an extended make-up code whose
	 * value is extensionValues[i], and a match at index i adds 64*(i+28) pixels, so index 0 means
	 * 1792; both run decoders search this pair.
	 */
	private byte[] extensionLengths =
	{ 11, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
	private byte[] extensionValues =
	{ 8, 12, 13, 18, 19, 20, 21, 22, 23, 28, 29, 30, 31 };
	/**
	 * Code lengths for the make-up codes that decodeWhiteRun searches; a match at index i adds
	 * 64*(i+1) pixels, and whiteMakeupValues is compared after masking with 0xff, so a negative
	 * byte stands for a value above 127.
	 */
	private byte[] whiteMakeupLengths =
	{ 10, 12, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
					13, 13, 13 };
	private byte[] whiteMakeupValues =
	{ 15, -56, -55, 91, 51, 52, 53, 108, 109, 74, 75, 76, 77, 114, 115, 116, 117, 118, 119, 82, 83, 84,
					85, 90, 91, 100, 101 };
	/**
	 * Terminating codes for decodeWhiteRun: the matching index is itself the run length, 0 to 63,
	 * and whiteTermValues is compared masked with 0xff.
	 */
	private byte[] whiteTermLengths =
	{ 10, 3, 2, 2, 3, 4, 4, 5, 6, 6, 7, 7, 7, 8, 8, 9, 10, 10, 10, 11, 11, 11, 11, 11, 11, 11, 12, 12,
					12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
					12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
	private byte[] whiteTermValues =
	{ 55, 2, 3, 2, 3, 3, 2, 3, 5, 4, 4, 5, 7, 4, 7, 24, 23, 24, 8, 103, 104, 108, 55, 40, 23, 24, -54,
					-53, -52, -51, 104, 105, 106, 107, -46, -45, -44, -43, -42, -41, 108, 109, -38, -37, 84, 85, 86, 87,
					100, 101, 82, 83, 36, 55, 56, 39, 40, 88, 89, 43, 44, 90, 102, 103 };
	/**
	 * Make-up codes for decodeBlackRun, used like the white make-up pair: index i gives 64*(i+1)
	 * pixels, and the values are masked with 0xff before comparing.
	 */
	private byte[] blackMakeupLengths =
	{ 5, 5, 6, 7, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 9 };
	private byte[] blackMakeupValues =
	{ 27, 18, 23, 55, 54, 55, 100, 101, 104, 103, -52, -51, -46, -45, -44, -43, -42, -41, -40, -39,
					-38, -37, -104, -103, -102, 24, -101 };
	/**
	 * Terminating codes for decodeBlackRun; the index is the run length and blackTermValues is
	 * compared as raw bytes, which works because all of those entries are positive.
	 */
	private byte[] blackTermLengths =
	{ 8, 6, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8,
					8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
	private byte[] blackTermValues =
	{ 53, 7, 7, 8, 11, 12, 14, 15, 19, 20, 7, 8, 8, 3, 52, 53, 42, 43, 39, 12, 8, 23, 3, 4, 40, 43, 19,
					36, 24, 2, 3, 26, 27, 18, 19, 20, 21, 22, 23, 40, 41, 42, 43, 44, 45, 4, 5, 10, 11, 82, 83, 84, 85, 36,
					37, 88, 89, 90, 91, 74, 75, 50, 51, 52 };

	/**
	 * Private, so instances come only from decodeCCITT4; column, currentRow and pixelCount keep
	 * Java's default zero, which writeByte starts from.
	 */
	private PdfCCITT4DecodeFilter( )
	{
		raster = null;
		isImageMask = false;
		maskColor = null;
		invertImage = false;
	}

	/**
	 * Decodes every row of the image. The stream position, masks and counters are reset first, and
	 * the loop ends when height rows are done or the stream's limit is reached.
	 */
	private synchronized BufferedImage decodeRows( PdfStream stream, int width, int height )
	{
		BufferedImage pageImage = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_GRAY );
		// Kept in a field so writeByte can set pixels without being handed the image.
		raster = pageImage.getRaster( ); 
		pixelCount = 0;
		rowBuffer = new byte[0];
		outputBuffer = new byte[0];
		imageWidth = width;
		imageHeight = height;
		rowDone = false;
		codeIndex = 1;
		bytePos = 0;
		currentByte = (byte) 0;
		whiteFill = (byte) 0x00;
		decodedBits = 0;
		blackFill = (byte) 0xFF;
		remainderBits = 0;
		bitsInByte = 0;
		lastByte = 0;
		dataBuffer = stream.getBuffer( );
		// readBit sets the position itself before each load, so this only rewinds the shared
		// buffer; the buffer itself is left in place.
		dataBuffer.position( 0 );
		// needLoad with mask 0x80 makes the first readBit load byte 0 and take its most
		// significant bit first.
		needLoad = true;
		bitMask = (byte) 0x80;
		savedBitMask = (byte) 0x80;
		// Called once to give the per-row fields their row-start values from an empty output
		// buffer (a0 -1, b1 and b2 at the width, colorIsBlack false); it also increments rowIndex,
		// so rowIndex is set back to 0 right after.
		advanceRow( );
		rowIndex = 0;
		colorIsBlack = false;
		rowBuffer = new byte[0];
		outputBuffer = new byte[0];
		bitsInByte = 0;
		codeMatched = false;
		pendingByte = 0;
		bitCount = 1;

		// Each pass decodes one mode code, as long as encoded data remains
		while( rowIndex < height && bytePos < dataBuffer.limit( ) )
		{
			// runIsWhite starts each code with the current colour flag and then tracks which
			// stored value the b1/b2 search is looking for.
			runIsWhite = colorIsBlack;
			rowDone = false;
			resetCodeState( );

			// Saved so codeIndex can be rewound if no pass code is found.
			savedCodeIndex = codeIndex;

			// Look for a pass code in the data stream
			while( codeLength <= 4 )
			{
				codeIndex++;
				lastCode = readBit( );

				if( codeLength == 4 )
				{
					break;
				}
				codeLength++;
			}
			// After exactly four bits lastCode holds their value, so 1 means the bits were
			// 0,0,0,1, the pass code.
			if( lastCode == 1 )
			{
				// Found pass code
				rowDone = true;

				// This loop runs at most once and uses break as an early exit; it puts b1, the
				// first changing element on the reference row, into runStart.
				while( true )
				{

					// Find the first changing element on the reference row
					if( rowBuffer.length == 0 )
					{
						// With no reference row (the first row), runStart keeps the width set by
						// advanceRow, so the pass ends at the row end.
						break;
					}
					scanPos = lastChangePos;
					if( scanPos < 0 )
					{
						// At row start (a0 negative) b1 is the first reference pixel stored as 0,
						// and the search then treats the run as stored 0.
						for( scanPos = 0; scanPos < width; ++scanPos )
						{
							if( rowBuffer[scanPos] == 0 )
							{
								runStart = scanPos;
								runIsWhite = false;
								break;
							}
						}
						break;
					}

					// Otherwise the reference run of the opposite stored value that covers a0 is
					// skipped first (0xff while colorIsBlack is true, 0 while it is false), so b1
					// lies past it.
					if( colorIsBlack == true && scanPos < width )
					{
						if( ((rowBuffer[scanPos] & 0x00ff) == 0x00ff) )
						{
							while( ((rowBuffer[scanPos] & 0x00ff) == 0x00ff) )
							{
								// Stopping at the last index keeps the loop inside rowBuffer;
								// scanPos then lands one past the end, and the search after this
								// finds nothing.
								if( scanPos >= rowBuffer.length - 1 )
								{
									scanPos++;
									break;
								}
								scanPos++;
							}
						}
					}
					else if( colorIsBlack == false && scanPos < width )
					{
						if( rowBuffer[scanPos] == 0 )
						{
							while( rowBuffer[scanPos] == 0 )
							{
								if( scanPos >= rowBuffer.length - 1 )
								{
									scanPos++;
									break;
								}
								scanPos++;
							}
						}
					}


					// From there the next byte with the searched value marks b1.
					for( ; scanPos < width; ++scanPos )
					{
						if( runIsWhite == true )
						{
							if(  (rowBuffer[scanPos] & 0xff) == 0xff  )
							{
								runStart = scanPos;
								runIsWhite = true;
								break;
							}
						}
						else // not white
						{
							if( rowBuffer[scanPos] == 0 )
							{
								runStart = scanPos;
								runIsWhite = false;
								break;
							}
						}
					}
					break;
				}
				// Finds b2: from b1, the next reference pixel whose stored value differs from
				// b1's; if none comes before the width, changePos keeps its earlier value, which
				// is the width after advanceRow.
				scanPos = runStart;
				while( true )
				{
					if( scanPos >= width )
					{
						break;
					}
					if( runIsWhite == true )
					{
						if( rowBuffer[scanPos] == 0 )
						{
							changePos = scanPos;
							break;
						}
					}
					else
					{
						if( (rowBuffer[scanPos] & 0xff) == 0xff )
						{
							changePos = scanPos;
							break;
						}
					}
					scanPos++;
				}
				// Pass mode does not change the colour, so only runIsWhite is reset and
				// colorIsBlack is left as it is.
				runIsWhite = colorIsBlack;

				// Emit the run of pixels
				if( lastChangePos == -1 )
				{
					// An a0 of -1 (row start) counts as column 0.
					lastChangePos = 0;
				}
				else if( lastChangePos < 0 )
				{
					// Any other negative a0 keeps only its low eight bits.
					lastChangePos = (lastChangePos & 0x000000ff);
				}
				// The pass fills from a0 to b2 in the current colour.
				runLength = changePos - lastChangePos;

				// Fill up remainder of existing buffer first
				if( bitsInByte > 0 && runLength > 0 )
				{
					// Example: bitsInByte 3 and runLength 20; 5 bits complete the pending byte,
					// which is written, and 15 remain, so remainderBits is 7 and byteCount
					// (15-7)/8 = 1; one full fill byte follows and 7 bits stay pending.
					if( runLength >= (8 - bitsInByte) )
					{
						remainderBits = (runLength - (8 - bitsInByte)) % 8;
						byteCount = (int) Math.round( (runLength - (8 - bitsInByte) - remainderBits) / 8 );
						if( colorIsBlack == false )
						{

							// While colorIsBlack is false the run is written as 1 bits and
							// recorded as 0xff in outputBuffer; in the other branch it is written
							// as 0 bits, and the new outputBuffer entries stay 0 because
							// resizeBytes returns a zero-filled array.
							lastByte = shiftInOnes( 8 - bitsInByte, pendingByte );
							writeByte( lastByte );
							outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + (8 - bitsInByte) );
							for( fillCount = (8 - bitsInByte); fillCount >= 1; fillCount-- )
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
						}
						else
						{
							lastByte = shiftInZeros( 8 - bitsInByte, pendingByte );
							writeByte( lastByte );
							outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + (8 - bitsInByte) );
						}
						pendingByte = (byte) 0x00;
						bitsInByte = remainderBits;
					}
					else
					{
						// The run is too short to complete the byte, so its bits are only added to
						// the pending count.
						remainderBits = runLength;
						bitsInByte += remainderBits;
						byteCount = 0;
					}
				}
				else
				{
					// With no pending bits the run splits into whole bytes and a remainder; a
					// zero-length run leaves bitsInByte as it was.
					remainderBits = runLength % 8;
					byteCount = Math.round( (runLength - remainderBits) / 8 );
					if( runLength > 0 )
						bitsInByte = remainderBits;
				}

				// Write the full bytes of the run
				for( int byteCounter = 1; byteCounter <= byteCount; byteCounter++ )
				{
					if( colorIsBlack == false )
					{
						writeByte( blackFill ); // black pixels
						outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + 8 );

						for( fillCount = 8; fillCount >= 1; fillCount-- )
							outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
					}
					else
					{
						writeByte( whiteFill );
						outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + 8 );
					}
				}

				// Leftover bits of the run are shifted into pendingByte, which is written once it
				// holds 8 bits.
				if( remainderBits > 0 )
				{
					if( colorIsBlack == false )
					{
						pendingByte = shiftInOnes( remainderBits, pendingByte );
						outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + remainderBits );
						for( fillCount = remainderBits; fillCount >= 1; fillCount-- )
							outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
					}
					else
					{
						pendingByte = shiftInZeros( remainderBits, pendingByte );
						outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + remainderBits );
					}
					if( bitsInByte == 8 )
					{
						writeByte( pendingByte );
						bitsInByte = 0;
						pendingByte = (byte) 0x00;
					}
				}

				decodedBits += runLength;
				lastChangePos = changePos;

				// decodedBits counts the pixels of the current row; only an exact match with the
				// width ends the row and makes outputBuffer the next reference row.
				if( decodedBits == imageWidth )
				{
					advanceRow( );
				}
				continue;
			}

			// No pass code; reset for vertical code look ahead
			codeIndex = savedCodeIndex;
			// Rewinds to the bits before the pass-code attempt: restoreState puts bytePos back and
			// forces a reload, which takes its mask from savedBitMask.
			bitMask = (byte) savedMask;
			bitCount = savedBitCount;
			restoreState( );

			savedCodeIndex = codeIndex;
			resetCodeState( );

			// Bits are read one at a time and the running value is checked at lengths 1, 3, 6 and
			// 7: 1 is V0, 011 and 010 are +1 and -1, 000011 and 000010 are +2 and -2, 0000011 and
			// 0000010 are +3 and -3. If none of these matches, codeLength ends at 8.
			while( true )
			{
				if( codeLength > 7 )
				{
					break;
				}
				lastCode = readBit( );
				if( codeLength == 1 && lastCode == 1 )
				{
					// codeIndex counts the bits taken and is saved and rewound with them, but
					// readBit never reads it.
					codeIndex++;
					break;
				}
				else if( codeLength == 3 && (lastCode == 3 || lastCode == 2) )
				{
					codeIndex++;
					break;
				}
				else if( codeLength == 6 && (lastCode == 3 || lastCode == 2) )
				{
					codeIndex++;
					break;
				}
				else if( codeLength == 7 && (lastCode == 3 || lastCode == 2) )
				{
					codeIndex++;
					break;
				}
				codeIndex++;
				codeLength++;
			}
			if( codeLength != 8 )
			{
				// Same b1 search as in pass mode; if there is no reference row, runStart stays at
				// the width from advanceRow.
				if( rowBuffer.length != 0 )
				{
					scanPos = lastChangePos;
					if( scanPos != -1 )
					{
						if( scanPos < 0 )
							scanPos = 0;

						if( colorIsBlack == true && (scanPos < width) )
						{
							if( ((rowBuffer[scanPos] & 0x00ff) == 0x00ff) )
							{
								while( ((rowBuffer[scanPos] & 0x00ff) == 0x00ff) )
								{
									if( scanPos >= rowBuffer.length - 1 )
									{
										scanPos++;
										break;
									}
									scanPos++;
								}
							}
						}
						else if( colorIsBlack == false && (scanPos < width) )
						{
							if( ((rowBuffer[scanPos] & 0x00ff) == 0x0000) )
							{
								while( ((rowBuffer[scanPos] & 0x00ff) == 0x0000) )
								{
									if( scanPos >= rowBuffer.length - 1 )
									{
										scanPos++;
										break;
									}
									scanPos++;
								}
							}
						}
					}
					// If nothing was skipped, including the row-start case, the search starts at
					// a0 itself; at row start the first 0 byte is b1 and colorIsBlack is forced to
					// false.
					if( scanPos == lastChangePos )
					{
						for( ;; ++scanPos )
						{
							if( scanPos >= imageWidth )
							{
								break;
							}
							else
							{
								if( lastChangePos == -1 )
								{
									if( scanPos == -1 )
									{
										scanPos = 0;
									}
									else if( scanPos < 0 )
									{
										scanPos = 0;
									}
									if( (rowBuffer[scanPos] & 0x00ff) == 0 )
									{
										runStart = scanPos;
										colorIsBlack = false;
										break;
									}
								}
								else if( colorIsBlack == true )
								{
									if( (rowBuffer[scanPos] & 0x00ff) == 0x00ff )
									{
										runStart = scanPos;
										break;
									}
								}
								else
								{
									if( (rowBuffer[scanPos] & 0x00ff) == 0 )
									{
										runStart = scanPos;
										break;
									}
								}
							}
						}
						// runStart takes scanPos even if the loop ran to the end, so a missing b1
						// becomes the width.
						runStart = scanPos;
					}
					else
					{
						for( ;; ++scanPos )
						{
							if( scanPos >= imageWidth )
							{
								break;
							}
							else if( colorIsBlack == true )
							{
								if( (rowBuffer[scanPos] & 0x00ff) == 0x00ff )
								{
									runStart = scanPos;
									break;
								}
							}
							else
							{
								if( (rowBuffer[scanPos] & 0x00ff) == 0 )
								{
									runStart = scanPos;
									break;
								}
							}
						}
						runStart = scanPos;
					}
				}
				// Example: runStart 10 and the 7-bit code 0000011 give targetColumn 13; 0000010
				// would give 7.
				if( codeLength == 7 )
				{
					if( lastCode == 3 ) // +3
					{
						targetColumn = runStart + 3;
						emitRun( );
					}
					else
					// -3
					{
						targetColumn = runStart - 3;
						emitRun( );
					}
				}
				else if( codeLength == 6 )
				{
					if( lastCode == 3 ) // +2
					{
						targetColumn = runStart + 2;
						emitRun( );
					}
					else
					// -2
					{
						targetColumn = runStart - 2;
						emitRun( );
					}
				}
				else if( codeLength == 3 )
				{
					if( lastCode == 3 ) // +1
					{
						targetColumn = runStart + 1;
						emitRun( );
					}
					else
					// -1
					{
						targetColumn = runStart - 1;
						emitRun( );

					}
				}
				else if( codeLength == 1 ) // V code
				{
					// V0 places a1 right under b1.
					targetColumn = runStart;
					emitRun( );
				}

				rowDone = true;
				// a1 becomes the new a0 for the next code in the row.
				lastChangePos = targetColumn;

				if( decodedBits == imageWidth )
				{
					advanceRow( );

				}
				continue;
			}

			// No vertical code; revert to saved code
			bitMask = (byte) savedMask;
			// Neither a pass code nor a vertical code matched, so the bits are rewound before
			// trying horizontal mode.
			codeIndex = savedCodeIndex;
			bitCount = savedBitCount;
			restoreState( );

			// Look for a horizontal code in the data stream, skipping other bits
			while( !rowDone && bytePos < dataBuffer.limit( ) )
			{
				// Each 3-bit attempt saves its start, since the run decoders rewind within their
				// own stages.
				savedCodeIndex = codeIndex;

				resetCodeState( );

				while( codeLength <= 3 )
				{
					codeIndex++;
					lastCode = readBit( );
					if( codeLength == 3 )
					{
						break;
					}
					codeLength++;
				}
				// A value of 1 after three bits means 001, the horizontal code, which is followed
				// by two run codes.
				if( lastCode == 1 )
				{

					// The decoder that writes the current colour's bit value goes first
					// (decodeBlackRun writes 1 bits, as colorIsBlack false does elsewhere), so
					// after the pair the colour is restored unchanged.
					if( colorIsBlack == true )
					{
						decodeWhiteRun( );

						decodeBlackRun( );
						colorIsBlack = true;
					}
					else
					{
						decodeBlackRun( );

						decodeWhiteRun( );
						colorIsBlack = false;
					}

					if( decodedBits == imageWidth )
					{
						advanceRow( );

					}
					rowDone = true;
					// a0 moves to the column reached; a zero count leaves a0 where it was.
					if( decodedBits != 0 )
						lastChangePos = decodedBits;
				}
			}
		} // while rowIndex < height
		// When the last run left remainder bits, the pending byte is completed with 1 bits and
		// written so those pixels reach the raster.
		if( remainderBits > 0 )
		{
			pendingByte = shiftInOnes( 8 - bitsInByte, pendingByte );
			writeByte( pendingByte ); // black pixels
		}

		return pageImage;


	}

	/**
	 * Returns a new zero-filled array of newLength with source copied to its start; callers rely
	 * on the zero fill for entries stored as 0, and newLength must be at least source.length.
	 */
	private byte[] resizeBytes( byte[] source, int newLength )
	{
		byte[] resized = new byte[newLength];
		for( int index = 0; index < source.length; index++ )
			resized[index] = source[index];
		return resized;
	}

	// Emits the run from lastChangePos up to targetColumn and toggles the current color
	private void emitRun( )
	{
		// A row-start a0 of -1 counts as column 0.
		if( lastChangePos == -1 )
		{
			lastChangePos = 0;
		}
		// Clamps a1 to the row end; for example, width 100 with b1 99 and +3 gives 100, not 102.
		if( targetColumn > imageWidth )
		{
			targetColumn = imageWidth;
		}
		// Same bit packing as pass mode, except that a run exactly as long as the free bits goes
		// to the else branch: bitsInByte 5 with a 3-pixel run reaches 8 and is written below.
		if( bitsInByte > 0 && targetColumn - lastChangePos > 0 )
		{
			if( targetColumn - lastChangePos > (8 - bitsInByte) )
			{
				remainderBits = (targetColumn - lastChangePos - (8 - bitsInByte)) % 8;
				byteCount = (int) Math.round( (targetColumn - lastChangePos - (8 - bitsInByte) - remainderBits) / 8 );
				if( colorIsBlack == false )
				{
					lastByte = shiftInOnes( 8 - bitsInByte, pendingByte );
					writeByte( lastByte );
					outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + (8 - bitsInByte) );
					for( fillCount = (8 - bitsInByte); fillCount >= 1; fillCount-- )
						outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
				}
				else
				{
					lastByte = shiftInZeros( 8 - bitsInByte, pendingByte );
					writeByte( lastByte );
					outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + (8 - bitsInByte) );
				}
				pendingByte = (byte) 0x00;
				bitsInByte = remainderBits;
			}
			else
			{
				remainderBits = targetColumn - lastChangePos;
				bitsInByte += remainderBits;
				byteCount = 0;
			}
		}
		else
		{
			remainderBits = (targetColumn - lastChangePos) % 8;
			byteCount = (int) Math.round( (targetColumn - lastChangePos - remainderBits) / 8 );
			if( targetColumn - lastChangePos > 0 )
				bitsInByte = remainderBits;
		}

		for( int byteCounter = 1; byteCounter <= byteCount; byteCounter++ )
		{
			if( colorIsBlack == false )
			{
				writeByte( blackFill );
				outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + 8 );
				for( fillCount = 8; fillCount >= 1; fillCount-- )
					outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
			}
			else
			{
				writeByte( whiteFill );
				outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + 8 );
			}
		}

		if( remainderBits > 0 )
		{
			if( colorIsBlack == false )
			{
				pendingByte = shiftInOnes( remainderBits, pendingByte );
				outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + remainderBits );
				for( fillCount = remainderBits; fillCount >= 1; fillCount-- )
					outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
			}
			else
			{
				pendingByte = shiftInZeros( remainderBits, pendingByte );
				outputBuffer = resizeBytes( outputBuffer, outputBuffer.length + remainderBits );
			}
			if( bitsInByte == 8 )
			{
				writeByte( pendingByte );
				bitsInByte = 0;
				pendingByte = (byte) 0x00;
			}
		}
		// Vertical mode always switches colour after its run, and decodedBits grows by the clamped
		// run length.
		colorIsBlack = !colorIsBlack;
		decodedBits += targetColumn - lastChangePos;
	}

	/**
	 * Decodes one run as up to three stages (repeated extended make-up codes, one make-up code,
	 * then a terminating code), writing 0 bits. Each stage saves the bit position first and
	 * rewinds if its table finds no match.
	 */
	private void decodeWhiteRun( )
	{
		// ************* Find extended make-up codes *******************************
		while( true )
		{
			codeMatched = false;

			savedCodeIndex = codeIndex;

			resetCodeState( );

			// test 11 bits
			while( true )
			{
				if( codeLength <= 11 )
				{
					codeIndex++;

					lastCode = readBit( );

					if( codeLength == 11 )
					{
						break;
					}
					codeLength++;
				}
				else
				{
					break;
				}
			}
			// The 11-bit value is tried against the table, then one more bit is read and tried at
			// 12 bits; after that the stage stops.
			while( true )
			{
				if( codeLength <= 12 )
				{
					for( int index = 0; index < 13; index++ )
					{
						if( codeLength == extensionLengths[index] && lastCode == extensionValues[index] )
						{
							// Example: index 0 (1792 pixels) with bitsInByte 3; 5 bits complete
							// the byte and 1787 remain, so remainderBits is 3 and byteCount is
							// 223.
							if( bitsInByte > 0 ) // partial byte already, using width
							{
								// determine how many full bytes, and partial byte remainder
								remainderBits = ((64 * (index + 27 + 1)) - (8 - bitsInByte)) % 8;

								byteCount = (int) Math
												.round( ((64 * (index + 27 + 1)) - (8 - bitsInByte) - remainderBits)
																/ 8 );

								// finish remaining bits to fill first byte
								lastByte = shiftInZeros( 8 - bitsInByte, pendingByte );
								writeByte( lastByte );

								pendingByte = (byte) 0x00;
								outputBuffer = resizeBytes( outputBuffer,
												(outputBuffer.length + (8 - bitsInByte)) );
							}
							else
							{
								remainderBits = (64 * (index + 27 + 1)) % 8;
								byteCount = (int) Math.round( ((64 * (index + 27 + 1)) - remainderBits)
												/ 8 );
							}
							// After the first byte is completed, only the remainder stays pending;
							// with no earlier pending bits this is just the run's own remainder,
							// which is 0 for multiples of 64.
							bitsInByte = remainderBits;

							// Fill up remaining full bytes based on byte count
							for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
							{
								writeByte( whiteFill );
								outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );
							}

							// Do remaining bits (more than 8) or keep pending if less than 8 bits
							if( remainderBits > 0 )
							{
								pendingByte = shiftInZeros( remainderBits, pendingByte );
								outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
							}
							decodedBits += 64 * (index + 27 + 1);
							codeMatched = true;

							break;
						}
					}
					if( codeMatched == true )
					{
						break;
					}

					codeIndex++;

					codeLength++;
					lastCode = readBit( );
				}
				else
				{
					break;
				}
			}
			// Extended codes may follow each other, so the search repeats until one fails; only
			// the bits of that failed attempt are rewound.
			if( codeMatched == true )
			{
				// another extended make-up code may follow
				continue;
			}
			else
			{
				codeIndex = savedCodeIndex;
				bitMask = (byte) savedMask;
				bitCount = savedBitCount;

				restoreState( );
				break;
			}
		} // while codeMatched

		// ************* Find make-up code ***********************************
		codeMatched = false;

		// save starting code index to allow for restoring
		// previous state if make-up code isn't found.
		savedCodeIndex = codeIndex;
		// Make-up codes are read from 10 bits and tried at each length up to 13.
		resetCodeState( );

		// test 10 bits
		while( true )
		{
			if( codeLength <= 10 )
			{
				codeIndex++;
				lastCode = readBit( );

				if( codeLength == 10 )
				{
					break;
				}
				codeLength++;
			}
			else
			{
				break;
			}
		}
		while( true )
		{
			if( codeLength <= 13 )
			{
				// look for value in make-up table
				for( int index = 0; index < 27; index++ )
				{
					// A match at index 2, for example, adds 192 pixels; since a make-up run always
					// fills at least one byte, there is no short-run branch here.
					if( codeLength == whiteMakeupLengths[index]
									&& lastCode == (whiteMakeupValues[index] & 0x000000ff) )
					{
						if( bitsInByte > 0 ) // partial byte already exists, use width
						{
							// determine how many full bytes, and partial byte remainder
							remainderBits = ((64 * (index + 1)) - (8 - bitsInByte)) % 8;

							byteCount = (int) Math
											.round( ((64 * (index + 1)) - (8 - bitsInByte) - remainderBits)
															/ 8 );

							// finish remaining bits to fill first byte
							lastByte = shiftInZeros( 8 - bitsInByte, pendingByte );
							writeByte( lastByte );

							pendingByte = (byte) 0x00;
							outputBuffer = resizeBytes( outputBuffer,
											(outputBuffer.length + (8 - bitsInByte)) );
						}
						else
						{
							remainderBits = (64 * (index + 1)) % 8;
							byteCount = (int) Math.round( ((64 * (index + 1)) - remainderBits) / 8 );
						}
						bitsInByte = remainderBits;

						// Fill up remaining full bytes based on byte count
						for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
						{
							writeByte( whiteFill );
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );
						}

						// Do remaining bits (more than 8) or keep pending if less than 8 bits
						if( remainderBits > 0 )
						{
							pendingByte = shiftInZeros( remainderBits, pendingByte );

							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
						}
						decodedBits += 64 * (index + 1);
						codeMatched = true;

						break;
					}
				}
				if( codeMatched == true )
				{
					break;
				}
				codeIndex++;
				codeLength++;
				lastCode = readBit( );
			}
			else
			{
				break;
			}
		}
		// No make-up code: rewind so the terminating search starts at the same bit.
		if( codeMatched == false )
		{
			bitMask = (byte) savedMask;
			codeIndex = savedCodeIndex;
			bitCount = savedBitCount;
			restoreState( );
		}

		// ************* Find terminating code ***********************************
		codeMatched = false;

		savedCodeIndex = codeIndex;

		// Terminating codes are read from 2 bits and tried at each length up to 12.
		resetCodeState( );


		// test two bits
		while( true )
		{
			if( codeLength <= 2 )
			{
				codeIndex++;
				lastCode = readBit( );
				if( codeLength == 2 )
					break;
				codeLength++;
			}
			else
			{
				break;
			}
		}
		while( true )
		{
			if( codeLength <= 12 )
			{
				for( int index = 0; index < 64; index++ )
				{
					if( codeLength == whiteTermLengths[index] && lastCode == (whiteTermValues[index] & 0x000000ff) )
					{
						// The index > 0 test keeps a zero-length terminating code from resetting
						// bitsInByte. Example: bitsInByte 6 and index 10; 2 bits complete the byte
						// and 8 remain, giving remainderBits 0, byteCount 1 and bitsInByte 0.
						if( bitsInByte > 0 && index > 0 ) // partial byte already exists, use width
						{
							if( index >= (8 - bitsInByte) )
							{
								remainderBits = (index - (8 - bitsInByte)) % 8;

								byteCount = (int) Math.round( (index - (8 - bitsInByte) - remainderBits) / 8 );

								lastByte = shiftInZeros( 8 - bitsInByte, pendingByte );
								writeByte( lastByte );
								pendingByte = (byte) 0x00;
								outputBuffer = resizeBytes( outputBuffer,
												(outputBuffer.length + (8 - bitsInByte)) );
								bitsInByte = remainderBits;
							}
							else
							{
								remainderBits = index;
								bitsInByte += remainderBits;
								byteCount = 0;
							}
						}
						else
						{
							remainderBits = index % 8;
							byteCount = (int) Math.round( (index - remainderBits) / 8 );
							if( index > 0 )
								bitsInByte = remainderBits;
						}
						for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
						{
							writeByte( whiteFill );
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );
						}

						// Do remaining bits (more than 8) or keep pending if less than 8 bits
						if( remainderBits > 0 )
						{
							pendingByte = shiftInZeros( remainderBits, pendingByte );

							if( bitsInByte == 8 )
							{
								writeByte( pendingByte );
								bitsInByte = 0;
								pendingByte = (byte) 0x00;
							}
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
						}
						decodedBits += index;
						codeMatched = true;
						break;
					}
				}
				if( codeMatched == true )
				{
					break;
				}
				codeIndex++;
				codeLength++;
				lastCode = readBit( );
			}
			else
			{
				break;
			}
		}
		// Left false so the next stage or caller starts clean.
		codeMatched = false;
	}
	/**
	 * Ends a row: the decoded row becomes the reference row, and a0, a1, b1, b2, the pixel count
	 * and the colour are set to their row-start values.
	 */
	private void advanceRow( )

	{
		// "remove" processed non-runlength codes by copying just runlength
		// data to start of next row buffer.
		rowBuffer = new byte[0];
		// Copies the bytes into a fresh array, so rowBuffer does not share storage with
		// outputBuffer.
		rowBuffer = resizeBytes( rowBuffer, outputBuffer.length );
		for( int byteIndex = 0; byteIndex <= outputBuffer.length - 1; byteIndex++ )
			rowBuffer[byteIndex] = outputBuffer[byteIndex];
		outputBuffer = new byte[0];

		lastChangePos = -1;
		targetColumn = -1;
		// b1 and b2 default to the width, which is where an empty or exhausted reference row
		// leaves them.
		runStart = imageWidth;
		changePos = imageWidth;
		decodedBits = 0;
		// Every row starts with colorIsBlack false, the state in which runs are written as 1 bits.
		colorIsBlack = false;
		rowIndex++;
	}

	/**
	 * Same three stages as decodeWhiteRun, but it uses the shorter code tables, writes 1 bits and
	 * records 0xff in outputBuffer.
	 */
	private void decodeBlackRun( )
	{
		// ************* Find extended make-up codes *******************************

		while( true )
		{
			codeMatched = false;

			// save starting code index to allow for restoring
			// previous state if make-up code isn't found.
			savedCodeIndex = codeIndex;

			resetCodeState( );

			// test 11 bits
			while( true )
			{
				if( codeLength <= 11 )
				{
					codeIndex++;

					lastCode = readBit( );

					if( codeLength == 11 )
					{
						break;
					}
					codeLength++;
				}
				else
				{
					break;
				}
			}
			while( true )
			{
				if( codeLength <= 12 )
				{
					for( int index = 0; index < 13; index++ )
					{
						if( codeLength == extensionLengths[index] && lastCode == extensionValues[index] )
						{
							if( bitsInByte > 0 ) // partial byte already exists, use width
							{
								// determine how many full bytes, and partial byte remainder
								remainderBits = ((64 * (index + 27 + 1)) - (8 - bitsInByte)) % 8;

								byteCount = (int) Math
												.round( ((64 * (index + 27 + 1)) - (8 - bitsInByte) - remainderBits)
																/ 8 );

								// finish remaining bits to fill first byte
								lastByte = shiftInOnes( 8 - bitsInByte, pendingByte );
								writeByte( lastByte );

								pendingByte = (byte) 0x00;
								// increase size of existing buffer
																
								outputBuffer = resizeBytes( outputBuffer,
												(outputBuffer.length + (8 - bitsInByte)) );
								// Completed-byte pixels are marked 0xff in the reference row to
								// match the 1 bits written.
								for( fillCount = (8 - bitsInByte); fillCount >= 1; fillCount-- )
									outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
							}
							else
							// bitsInByte = 0
							{
								remainderBits = (64 * (index + 27 + 1)) % 8;
								byteCount = (int) Math.round( ((64 * (index + 27 + 1)) - remainderBits)
												/ 8 );
							}
							bitsInByte = remainderBits;

							// Fill up remaining full bytes based on byte count
							for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
							{

								writeByte( blackFill );
								outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );

								for( fillCount = 8; fillCount >= 1; fillCount-- )
									outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
							}

							// Do remaining bits (more than 8) or keep pending if less than 8 bits
							if( remainderBits > 0 )
							{

								pendingByte = shiftInOnes( remainderBits, pendingByte );

								outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
								for( fillCount = remainderBits; fillCount >= 1; fillCount-- )
									outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
							}
							decodedBits += 64 * (index + 27 + 1);
							codeMatched = true;
							break;
						}
					}


					if( codeMatched == true )
					{
						break;
					}

					codeIndex++;

					codeLength++;
					lastCode = readBit( );
				}
				else
				{
					break;
				}
			}
			if( codeMatched == true )
			{
				// another extended make-up code may follow
				continue;
			}
			else
			{
				bitMask = (byte) savedMask;
				codeIndex = savedCodeIndex;
				bitCount = savedBitCount;
				restoreState( );
				break;
			}
		} // while codeMatched


		// ************* Find make-up code ***********************************
		codeMatched = false;

		// save starting code index to allow for restoring
		// previous state if make-up code isn't found.
		savedCodeIndex = codeIndex;
		// Make-up codes are read from 5 bits and tried at each length up to 9.
		resetCodeState( );

		// test 5 bits
		while( true )
		{
			if( codeLength <= 5 )
			{
				codeIndex++;
				lastCode = readBit( );
				if( codeLength == 5 )
					break;
				codeLength++;
			}
			else
				break;
		}
		while( true )
		{
			if( codeLength <= 9 )
			{
				// look for value in make-up table
				for( int index = 0; index < 27; index++ )
				{
					if( codeLength == blackMakeupLengths[index]
									&& lastCode == (blackMakeupValues[index] & 0x000000ff) )
					{
						if( bitsInByte > 0 ) // partial byte already exists, use width
						{
							// determine how many full bytes, and partial byte remainder
							remainderBits = ((64 * (index + 1)) - (8 - bitsInByte)) % 8;

							byteCount = (int) Math
											.round( ((64 * (index + 1)) - (8 - bitsInByte) - remainderBits)
															/ 8 );

							// finish remaining bits to fill first byte
							lastByte = shiftInOnes( 8 - bitsInByte, pendingByte );
							writeByte( lastByte );

							pendingByte = (byte) 0x00;
							outputBuffer = resizeBytes( outputBuffer,
											(outputBuffer.length + (8 - bitsInByte)) );
							for( fillCount = (8 - bitsInByte); fillCount >= 1; fillCount-- )
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;							
						}
						else
						{
							remainderBits = (64 * (index + 1)) % 8;
							byteCount = (int) Math.round( ((64 * (index + 1)) - remainderBits) / 8 );
						}
						bitsInByte = remainderBits;

						// Fill up remaining full bytes based on byte count
						for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
						{
							writeByte( blackFill );
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );
							for( fillCount = 8; fillCount >= 1; fillCount-- )
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
						}

						// Do remaining bits (more than 8) or keep pending if less than 8 bits
						if( remainderBits > 0 )
						{
							pendingByte = shiftInOnes( remainderBits, pendingByte );

							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
							for( fillCount = remainderBits; fillCount >= 1; fillCount-- )
							{
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;
							}
						}
						decodedBits += 64 * (index + 1);
						codeMatched = true;
						break;
					}
				}
				if( codeMatched == true )
				{
					break;
				}
				codeIndex++;
				codeLength++;
				lastCode = readBit( );
			}
			else
			{
				break;
			}
		}
		if( !codeMatched )
		{
			bitMask = (byte) savedMask;
			codeIndex = savedCodeIndex;
			bitCount = savedBitCount;
			restoreState( );
		}
		codeMatched = false;

		// ******* Find terminating code ***********

		savedCodeIndex = codeIndex;

		// Terminating codes are read from 4 bits and tried at each length up to 8.
		resetCodeState( );

		// test four bits
		while( true )
		{
			if( codeLength <= 4 )
			{
				codeIndex++;
				lastCode = readBit( );

				if( codeLength == 4 )
				{
					break;
				}
				codeLength++;
			}
			else
			{
				break;
			}
		}
		while( true )
		{
			if( codeLength <= 8 )
			{
				for( int index = 0; index < 64; index++ )
				{
					if( codeLength == blackTermLengths[index] && lastCode == blackTermValues[index] )
					{

						// index > 0 keeps a zero-length code from touching the pending byte, as in
						// decodeWhiteRun.
						if( bitsInByte > 0 && index > 0 ) // partial byte already exists, use width
						{
							if( index >= (8 - bitsInByte) )
							{
								remainderBits = (index - (8 - bitsInByte)) % 8;
								byteCount = (int) Math.round( (index - (8 - bitsInByte) - remainderBits) / 8 );

								lastByte = shiftInOnes( 8 - bitsInByte, pendingByte );
								writeByte( lastByte );
								pendingByte = (byte) 0x00;
								outputBuffer = resizeBytes( outputBuffer,
												(outputBuffer.length + (8 - bitsInByte)) );
								for( fillCount = (8 - bitsInByte); fillCount >= 1; fillCount-- )
									outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;

								bitsInByte = remainderBits;
							}
							else
							{
								remainderBits = index;
								bitsInByte += remainderBits;
								byteCount = 0;
							}
						}
						else
						{
							remainderBits = index % 8;
							byteCount = (int) Math.round( (index - remainderBits) / 8 );
							if( index > 0 )
								bitsInByte = remainderBits;

						}
						for( int byteIndex = 1; byteIndex <= byteCount; byteIndex++ )
						{

							writeByte( blackFill );
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + 8) );
							for( fillCount = 8; fillCount >= 1; fillCount-- )
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;

						}
						// Do remaining bits (more than 8) or keep pending if less than 8 bits
						if( remainderBits > 0 )
						{
							pendingByte = shiftInOnes( remainderBits, pendingByte );

							if( bitsInByte == 8 )
							{
								writeByte( pendingByte );
								bitsInByte = 0;
								pendingByte = (byte) 0x00;
							}
							outputBuffer = resizeBytes( outputBuffer, (outputBuffer.length + remainderBits) );
							for( fillCount = remainderBits; fillCount >= 1; fillCount-- )
								outputBuffer[outputBuffer.length - fillCount] = (byte) 0xff;

						}
						decodedBits += index;
						codeMatched = true;

						break;
					}
				}
				if( codeMatched == true )
				{
					break;
				}


				codeIndex++;
				codeLength++;
				lastCode = readBit( );
			}
			else
			{
				break;
			}
		}
		codeMatched = false;
	}

	/**
	 * bitCount as captured by resetCodeState; it is put back with the other saved fields when a
	 * code attempt is rewound.
	 */
	int savedBitCount;

	/**
	 * Moves to the next bit, most significant first; masking with 0xff before the shift stops sign
	 * extension, so 0x80 goes to 0x40 and 0x01 goes to 0. At 0 the next byte is scheduled for
	 * loading and both masks restart at 0x80.
	 */
	private void shiftBitMask( )
	{
		bitMask = (byte) ((bitMask & 0x00ff) >> 1);
		bitCount++;
		if( (bitMask & 0x00ff) == 0 )
		{
			needLoad = true;
			savedBitMask = (byte) 0x80;
			bitMask = (byte) 0x80;
			bytePos++;
		}
	}


	/**
	 * One byte per decoded pixel of the current row, 0xff or 0; advanceRow turns it into
	 * rowBuffer.
	 */
	byte[] outputBuffer;
	/**
	 * Reference row for two-dimensional coding, empty while the first row is decoded.
	 */
	byte[] rowBuffer;
	/**
	 * b2, the reference-row change after b1, used by pass mode.
	 */
	int changePos;
	int imageWidth;
	int imageHeight;
	/**
	 * Count of bits taken, saved and rewound with each attempt.
	 */
	int codeIndex;
	/**
	 * a0, the column where the next run starts; -1 at row start.
	 */
	int lastChangePos;
	/**
	 * b1 on the reference row, which the vertical offset is added to.
	 */
	int runStart;
	/**
	 * Pixels decoded so far in the current row; the row ends when this equals imageWidth.
	 */
	int decodedBits;
	/**
	 * Picks the bit value of the next run: false writes 1 bits and 0xff entries, true writes 0
	 * bits and 0 entries.
	 */
	boolean colorIsBlack;
	int rowIndex;
	ByteBuffer dataBuffer;
	/**
	 * Selects the bit readBit takes next from currentByte.
	 */
	byte bitMask;
	/**
	 * Mask installed when readBit loads a byte, so a rewound reload continues at the saved bit.
	 */
	byte savedBitMask;
	/**
	 * Index in dataBuffer of the byte being read.
	 */
	int bytePos;
	/**
	 * bytePos captured by resetCodeState for rewinding.
	 */
	int savedBytePos;
	/**
	 * Set to make the next readBit fetch the byte at bytePos.
	 */
	boolean needLoad;
	byte currentByte;
	/**
	 * bitMask captured by resetCodeState and copied back on rewind.
	 */
	int savedMask;
	int prevCode;
	/**
	 * Value of all bits read since resetCodeState, first bit highest.
	 */
	int lastCode;
	boolean rowDone;
	/**
	 * Byte written for each full byte of a 0-bit run; blackFill is the one for 1-bit runs.
	 */
	byte whiteFill;
	byte blackFill;
	int codeBits;
	byte lastByte;
	/**
	 * Number of bits that lastCode holds, compared against the table lengths.
	 */
	int codeLength;
	boolean runIsWhite;
	int scanPos;
	int fillCount;
	int byteCount;
	/**
	 * Number of bits pending in pendingByte, kept below 8 between runs.
	 */
	int bitsInByte;
	boolean codeMatched;
	int savedCodeIndex;
	int remainderBits;
	/**
	 * Pixel bits waiting for a full byte, newest bit lowest; the packing runs on across row ends,
	 * and writeByte's own counters place each pixel.
	 */
	byte pendingByte;
	int bitCount;
	int runLength;

	// Decodes a CCITT Group 4 encoded image stream into a grayscale image
	public static BufferedImage decodeCCITT4( PdfStream imageBytes, int width, int height,
					boolean isInverted, boolean isImageMask, Color maskColor )
	{
		// A fresh instance gives writeByte's column and currentRow their starting zero, which
		// decodeRows does not reset.
		PdfCCITT4DecodeFilter dfilCCIT = new PdfCCITT4DecodeFilter( );
		
		dfilCCIT.invertImage = isInverted;
		dfilCCIT.isImageMask = isImageMask;
		dfilCCIT.maskColor = maskColor;
		
		// isInverted swaps the gray values, so bit 0 gets 0xFF and bit 1 gets 0x00 instead of the
		// reverse.
		if( isInverted == true )
		{
			dfilCCIT.whitePixelByte = (byte) 0xFF;
			dfilCCIT.blackPixelByte = (byte) 0x00;
		}
		else
		{
			dfilCCIT.whitePixelByte = (byte) 0x00;
			dfilCCIT.blackPixelByte = (byte) 0xFF;
		}
		return dfilCCIT.decodeRows( imageBytes, width, height );
	}

	/**
	 * Appends shiftCount 0 bits at the low end: 0b101 with 2 gives 0b10100; bits pushed past bit 7
	 * are lost in the byte cast.
	 */
	private byte shiftInZeros( int shiftCount, byte shiftByte )
	{
		int resultByte = shiftByte;
		for( int count = 1; count <= shiftCount; count++ )
			resultByte = resultByte << 1;
		return (byte) resultByte;
	}
	/**
	 * Appends shiftCount 1 bits at the low end: 0b101 with 2 gives 0b10111; casting at each step
	 * keeps the value within a byte.
	 */
	private byte shiftInOnes( int shiftCount, byte shiftByte )
	{
		int resultByte = shiftByte;
		for( int count = 1; count <= shiftCount; count++ )
		{
			resultByte = (byte) ((byte) (resultByte << 1) | 0x01);
		}
		return (byte) resultByte;
	}
	/**
	 * Snapshots the read position (byte, mask, bit count) and starts an empty code of length 1
	 * before each code attempt.
	 */
	private void resetCodeState( )
	{
		codeBits = 0;
		savedBytePos = bytePos;
		savedBitMask = (byte) bitMask;
		savedMask = bitMask;
		codeLength = 1;
		lastCode = 0;
		savedBitCount = bitCount;
	}
	/**
	 * Rewinds to savedBytePos; the forced reload takes its mask from savedBitMask, and callers put
	 * bitMask, codeIndex and bitCount back themselves.
	 */
	private void restoreState( )
	{
		bytePos = savedBytePos;
		needLoad = true;
	}

	/**
	 * Appends the next stream bit to the code under construction and returns the value so far;
	 * bits 0, 1, 1 return 0, 1, then 3. Past the buffer limit no byte is loaded and the last
	 * loaded byte is read again.
	 */
	private int readBit( )
	{
		prevCode = codeBits;

		if( needLoad == true )
		{
			needLoad = false;
			if( bytePos < dataBuffer.limit( ) )
			{
				dataBuffer.position( bytePos );
				currentByte = dataBuffer.get( );
				bitMask = savedBitMask;
			}
		}
		if( ((currentByte & (bitMask & 0x000000ff)) > 0) )
		{
			prevCode = prevCode | 1;
		}
		// The value is pre-shifted so the next call can OR its bit into the low position.
		codeBits = prevCode << 1;
		shiftBitMask( );

		return prevCode;
	}

	/**
	 * Sends the 8 bits of imageByte to the raster, most significant first: 0 bits get
	 * whitePixelByte and 1 bits get blackPixelByte, starting at column and currentRow.
	 */
	private void writeByte( byte imageByte )
	{
		byte tmp;

		for( int i = 0; i < 8; ++i )
		{
			tmp = (byte) ((imageByte & 0xff) & 0x80);
			
			if( currentRow >= imageHeight )
			{
				return;
			}
			
			if( (tmp & 0x00ff) == 0 )
			{// white color
				raster.setPixel( column, currentRow, new int[]
				{ whitePixelByte } );
				++pixelCount;
			}
			else
			{// black color
				raster.setPixel( column, currentRow, new int[]
				{ blackPixelByte } );
				++pixelCount;
			}
			imageByte = (byte) ((imageByte & 0xff) << 1);
			
			column++;
			
			// Wraps at the image width on its own, so a byte can span the end of one row and the
			// start of the next.
			if (column >= imageWidth)
			{
				currentRow++;
				column = 0;
			}
			// Once the last row is passed, the remaining bits are dropped, so the raster never
			// gets a row beyond imageHeight.
			if( currentRow >= imageHeight )
			{
				return;
			}
		}
	}
	
	/**
	 * Set by decodeCCITT4 from its arguments.
	 */
	boolean isImageMask;
	Color maskColor;
	WritableRaster raster;
	/**
	 * Raster row that writeByte fills next.
	 */
	int currentRow;
	byte whitePixelByte;
	byte blackPixelByte;
	boolean invertImage;
	/**
	 * Counts each pixel writeByte has set.
	 */
	int pixelCount;
	/**
	 * Raster column that writeByte fills next.
	 */
	int column;
	/**
	 * a1 for vertical mode, set from b1 plus the offset and clamped by emitRun.
	 */
	int targetColumn;

	// XOR-decodes a string, alternating two keys from the last character backwards
	public static String xorChars( String value )
	{
		// Both keys are constant expressions; the character at the last index is XORed with key,
		// the one before it with alternateKey, and so on, alternating down to index 0.
		int key = (5 << 4) ^ (4 << 1);
		int alternateKey = ((2 ^ 5) << 4) ^ ((3 ^ 5) << 1);

		// The result has the same length as value; an empty string gives an empty string.
		int offset = value.length( );

		char[] valueArray;
		valueArray = new char[offset];

		int charIndex = offset - 1;
		while( charIndex >= 0 )
		{
			valueArray[charIndex] = (char) (value.charAt( charIndex ) ^ key);
			// Stops after the key step when the characters run out, so both odd and even lengths
			// end inside the array.
			if( --charIndex < 0 )
				break;
			valueArray[charIndex] = (char) (value.charAt( charIndex ) ^ alternateKey);
			charIndex--;
		}
		return new String( valueArray );
	}
}
