package com.brinemex.pdfone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * XRef Table reconstructor for PDFs with broken cross-reference table
 */
class XRefTableReconstructor {
	/*
	 * Largest object number permitted by the PDF implementation limits
	 */
	private static final int MAX_OBJECT_NUMBER = 8388607;
	public volatile boolean isXRefTableReConstructed;
	private long xrefOffsets[] = new long[4];
	private long xrefGenerations[] = new long[4];
	private int currentChar;
	private InputStream stream;
	private int position;

	/*
	 * Constructor for XRefTableReconstructor Stores the InputStream parameter
	 * value to stream instance variable and initializes the mark for 1st use of
	 * reset method
	 */
	public XRefTableReconstructor(InputStream pdfFileStream) throws IOException {
		stream = pdfFileStream;
		stream.mark(stream.available());
	}

	/*
	 * This constructXRefTable method reconstructs the cross reference table for
	 * PDFs having broken xref table by scanning for object headers. Parameters
	 * offsetByteArray - receives the byte offsets of the objects, generationNums
	 * - receives the generation numbers of the objects
	 */
	public void constructXRefTable(Vector offsetByteArray, Vector generationNums)
			throws IOException {

		try {
			position = 0;
			readLoop: do {
				String xrefDelimiters = PdfViewerPageDisplaySettings.decodeString("");
				boolean isNonDigit = false;
				boolean isDigitValidataed = false;
				String objNumber = "";
				String keyWord = "";
				String objGenNumber = "";
				int bytePosition = 0;
				long startingPositionVal = 0;
				boolean validObjectKey = false;

				currentChar = readByte();
				if (currentChar == -1)
					break;
				skipWhitespace();
				// Loop to get the object number in the current position in PDF.
				while (Character.isDigit((char) currentChar)) {
					if (bytePosition == 0) {
						startingPositionVal = position - 1;
						bytePosition++;
					}
					objNumber += (char) currentChar;
					currentChar = readByte();
					if (currentChar == -1) {
						isDigitValidataed = true;
						break;
					}
				}
				if (isDigitValidataed == true) {
					break;
				}
				isNonDigit = Character.isWhitespace((char) currentChar);
				if (!isNonDigit) {
					skipToNextLine();
					objNumber = "";
					// go to while loop at new line
					continue;
				}
				skipWhitespace();

				// Loop to get the object Generation number in the current
				// position in PDF.
				if (isNonDigit == true) {
					while (Character.isDigit((char) currentChar)) {
						objGenNumber += (char) currentChar;
						currentChar = readByte();
						if (currentChar == -1) {
							validObjectKey = true;
							break;
						}
					}
				}
				validObjectKey = Character.isWhitespace((char) currentChar);
				if (!validObjectKey) {
					skipToNextLine();
					objGenNumber = "";
					// go to while loop at new line
					continue;
				}
				skipWhitespace();

				// Validate object key value
				if ((isNonDigit == true) && (validObjectKey == true)) {
					while (Character.isLetter((char) currentChar)) {
						keyWord += (char) currentChar;
						currentChar = readByte();
						if (currentChar == -1) {
							break readLoop;
						}
					}
				}
				/*
				 * Process if the obj number, obj generation number and obj key
				 * values are present in the token. Else continue searching for
				 * these token in the lines of the current PDF page.
				 */
				int objNum = parseObjectNumber(objNumber);
				if (xrefDelimiters.indexOf((char) currentChar) != -1
						&& keyWord.equals("obj") && objNum >= 0
						&& objNum <= MAX_OBJECT_NUMBER) {
					long genNum;
					try {
						genNum = Long.parseLong(objGenNumber);
					} catch (NumberFormatException e) {
						genNum = -1;
					}
					if (genNum >= 0) {
						/*
						 * If the new obj number is greater than its current
						 * size re-size the array
						 */
						if (objNum >= xrefOffsets.length) {
							xrefOffsets = resizeLongArray(xrefOffsets,
									objNum + 1);
							xrefGenerations = resizeLongArray(xrefGenerations,
									objNum + 1);
						}
						// Add the obj number and obj generation no to the arrays
						xrefOffsets[objNum] = startingPositionVal;
						xrefGenerations[objNum] = genNum;
					}
				}
				skipToNextLine(); // find next line in PDF text
				/*
				 * If currentchar did not reach end of document go to top of do
				 * while loop to iterate again
				 */
			} while (currentChar != -1);
			/*
			 * Add the entry for object 0 with generation 65535, then the
			 * xrefOffsets and xrefGenerations values of the other objects
			 */

			offsetByteArray.add(new Long(0));
			generationNums.add(new Long(65535));
			for (int index = 1; index < xrefOffsets.length; index++) {
				offsetByteArray.add(new Long(xrefOffsets[index]));
				generationNums.add(new Long(xrefGenerations[index]));
			}
			isXRefTableReConstructed = true;
		} finally {
			try {
				stream.reset();
			} catch (IOException ex) {
				
			}
		}
	}

	/*
	 * Returns the object number held in the given digits, or -1 if it cannot
	 * be represented as an int.
	 */
	private int parseObjectNumber(String digits) {
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/*
	 * Advances past whitespace until a non-whitespace character or the end of
	 * the stream is reached.
	 */
	private void skipWhitespace() throws IOException {
		while (Character.isWhitespace((char) currentChar)) {
			currentChar = readByte();
			if (currentChar == -1) {
				break;
			}
		}
	}

	/*
	 * Creates a copy of source array using the arraycopy method from System
	 * class and returns the array
	 */
	private long[] resizeLongArray(long source[], int size) {
		long destination[] = new long[size];
		System.arraycopy(source, 0, destination, 0, source.length);
		return destination;
	}

	/*
	 * Skips the rest of the current line and its line terminator.
	 */
	private void skipToNextLine() throws IOException {
		while ((char) currentChar != '\r' && (char) currentChar != '\n') {
			currentChar = readByte();
			if (currentChar == -1) {
				return;
			}
		}
		if ((char) currentChar != '\n') {
			rewindStream();
		}
		currentChar = readByte();
		if (currentChar == -1) {
			return;
		}
		if ((char) currentChar != '\n') {
			rewindStream();
		}
	}

	/*
	 * This method moves the stream back by one byte by resetting it and
	 * skipping to the previous position.
	 */
	private void rewindStream() throws IOException {
		stream.reset();
		stream.mark(stream.available());
		long bytesToBeSkipped = --position;
		long skippedBytes;
		long bytesSkipped = stream.skip(bytesToBeSkipped);
		skippedBytes = bytesSkipped;

		while (bytesSkipped < bytesToBeSkipped) {
			bytesToBeSkipped -= skippedBytes;
			bytesSkipped = stream.skip(bytesToBeSkipped);
			skippedBytes = bytesSkipped;
		}
	}

	/*
	 * This methods works as a readbyte of the stream using the read method of
	 * stream class.
	 */
	private int readByte() throws IOException {
		int i = -1;

		if (stream.available() >= 1) {
			i = stream.read();
		}
		if (i != -1) {
			position++;
		}
		return i;
	}
}
