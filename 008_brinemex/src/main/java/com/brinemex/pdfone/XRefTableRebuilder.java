/*
 * Rebuilds cross-reference data by scanning a whole PDF byte stream for object headers of the form
 * number, whitespace, generation, whitespace, then a run of letters equal to obj and followed by
 * one of the delimiter characters. The constructor marks the start of the stream, and
 * constructXRefTable and rewindStream both depend on that mark, so the stream must support mark
 * and reset. readByte counts consumed bytes in position, which gives each header's offset. Results
 * go into vectors supplied by the caller, one entry per object number from 0 upward.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class XRefTableRebuilder
{
	private InputStream stream;
	/**
	 * Indexed by object number and grown to the highest number seen plus one. Numbers never found
	 * keep offset and generation 0, and a later header for the same number overwrites an earlier
	 * one.
	 */
	private long[] objectOffsets = new long[4];
	private long[] objectGenerations = new long[4];
	private int position;
	private int currentByte;
	private int streamLength;
	public volatile boolean isXRefTableReConstructed;
	
	private void skipWhitespace() throws IOException	
	{
		while (Character.isWhitespace((char)currentByte))
		{
			currentByte = readByte();		//skipping whitespaces
			if (currentByte == -1)
				return;
		}
	}
	
	public XRefTableRebuilder(InputStream stream) throws IOException
	{
		this.stream = stream;
		// available() is taken as the full stream length. It sets mark's read limit and bounds the
		// object numbers parseObjectNumber accepts.
		streamLength = stream.available();
		stream.mark(streamLength);
	}
	
	private void skipLine() throws IOException
	{
		while ((char)currentByte != '\r' && (char)currentByte != '\n'){
			currentByte = readByte();
			if (currentByte == -1)
				return;
		}
		// Each rewind pushes currentByte back so that the next read returns it again; a line-end
		// byte left behind is whitespace that the next header scan skips.
		if ((char)currentByte != '\n')			//if it's \r, check if it's followed by \n
			rewindStream();						//rewind the stream if it's something else
		currentByte = readByte();
		if (currentByte == -1)
			return;
		if ((char)currentByte != '\n')			//if it's \r, check if it's followed by \n
			rewindStream();						//rewind the stream if it's something else
	}

	/**
	 * Returns -1 whenever available() reports nothing left. Because position counts only bytes
	 * actually returned, position - 1 is the offset of currentByte.
	 */
	private int readByte() throws IOException
	{
		int temp = -1;
		
		if (stream.available() >= 1)
			temp = stream.read();
		
		if (temp != -1)
			position++;
		
		return temp;
	}
	
	public void constructXRefTable(Vector byteOffsetArray, Vector generationArray) 
												throws IOException
	{
		try
		{
			String keywordDelimiters = PdfPagePresentation.transformChars(""); 			
			position = 0;
			Character objNum = new Character(' ');
			Character generationNum = new Character(' ');
			boolean isNumberOj = false, whiteSpaceTraversed1 = false, whiteSpaceTraversed2 = false, isEOF = false, isObjectString = false;
			long lastNumPos = 0;
			String objectNumber = "", generationNumber = "", stringObj = "";
			while (true)
			{
				objNum = new Character(' ');
				generationNum = new Character(' ');
				isNumberOj = false; whiteSpaceTraversed1 = false; whiteSpaceTraversed2 = false; isEOF = false; isObjectString = false;
				lastNumPos = 0;
				objectNumber = ""; generationNumber = ""; stringObj = "";
				currentByte = readByte();		//checking if it's a digit
				if (currentByte == -1)
					break;
				skipWhitespace();
				while (Character.isDigit((char)currentByte))
				{
					if (!isNumberOj){
						// The offset of the first digit of the object number becomes that object's
						// byte offset.
						lastNumPos = position - 1;
						isNumberOj = true;
					}
					objNum = new Character((char)currentByte);
					objectNumber = objectNumber + objNum.toString();
					currentByte = readByte();
					if (currentByte == -1){
						isEOF = true;
						break;
					}
				}
				if (isEOF)
					break;
				isNumberOj = Character.isWhitespace((char)currentByte);
				if (!isNumberOj){
					skipLine();
					objectNumber = "";
					continue;
				}
				skipWhitespace();
				while (true && isNumberOj)		//checking for generation number
				{
					if (!Character.isDigit((char)currentByte))
						break;
					generationNum = new Character((char)currentByte);
					generationNumber = generationNumber + generationNum.toString();
					currentByte = readByte();		//checking if it's a digit
					if (currentByte == -1)
						break;
				}										//generation number successfully found
				whiteSpaceTraversed1 = Character.isWhitespace((char)currentByte);
				if (!whiteSpaceTraversed1){
					skipLine();
					generationNumber = "";
					continue;
				}
				skipWhitespace();
				if (isNumberOj && whiteSpaceTraversed1)
				{
					while (true)
					{
						if (Character.isLetter((char)currentByte))
						{
							stringObj = stringObj + ((new Character((char)currentByte)).toString());
							currentByte = readByte();
							isEOF = currentByte == -1;
							if (!isEOF)
								continue;
						}
						break;
					}
					if (isEOF)
						break;
				}
				isObjectString = keywordDelimiters.indexOf((new Character((char)currentByte)).toString()) != -1 && stringObj.equals("obj");		//obj string found successfully
				int objectIndex = isObjectString ? parseObjectNumber(objectNumber) : -1;
				if (objectIndex >= 0)
				{
					if (objectIndex >= objectOffsets.length)
					{
						objectOffsets = resizeArray(objectOffsets, (objectIndex+1));
						objectGenerations = resizeArray(objectGenerations, (objectIndex+1));
					}
					objectOffsets[objectIndex] = lastNumPos;
					objectGenerations[objectIndex] = Long.parseLong(generationNumber);
				}
				skipLine();
				if (currentByte == -1)
					break;
			}
		
		// Entry 0 is written as offset 0 with generation 65535, the head of the free list in a PDF
		// cross-reference table. The vectors get objectOffsets.length entries, which is at least
		// 4.
		byteOffsetArray.add(new Long(0));
		generationArray.add(new Long(65535));
			for (int i = 1; i < objectOffsets.length; i++)
			{
				byteOffsetArray.add(new Long(objectOffsets[i]));
				generationArray.add(new Long(objectGenerations[i]));
			}
			isXRefTableReConstructed = true;
		}
		finally {
			try {
				stream.reset();
			} catch (IOException e) {
			}
		}
		
	}
	
		
	/**
	 * E.g. with position 10, the stream restarts at 0 and skips 9 bytes, so the next readByte
	 * returns the byte at offset 9 again. skip may stop short, hence the loop.
	 */
	private void rewindStream() throws IOException
	{
		
		stream.reset();
		stream.mark(stream.available());
		position--;
		
		long skipUpto = position;
		long skipped = stream.skip(skipUpto);
			
		while (skipped < skipUpto)
		{
			skipUpto -= skipped;
			skipped = stream.skip(skipUpto);			
		}
	}
	
	private int parseObjectNumber(String number)
	{
		// Rejects numbers longer than ten digits, which keeps parseLong in range, and values not
		// below streamLength, which limits array growth; in a 5000-byte stream a header for object
		// 6000 is ignored.
		if (number.length() == 0 || number.length() > 10)
			return -1;
		long value = Long.parseLong(number);
		if (value >= streamLength)
			return -1;
		return (int) value;
	}
	
	private long[] resizeArray(long[] oldArray, int newSize)  
	{
    	long[] newArray = new long[newSize];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		return newArray;
	}
}
