/*
 * Rebuilds cross-reference data by scanning an input stream byte by byte for "number generation
 * obj" headers. It records the offset of each header's first digit under its object number. The
 * constructor marks the stream, and unreadChar steps back one byte by resetting and skipping
 * position bytes again. The finally block resets the stream for the caller. The offset and
 * generation arrays grow to the highest object number found, a later header for the same number
 * overwrites an earlier one, and the results are appended to the caller's Vectors with an entry
 * for object 0.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Used to reconstruct/ re-build the cross reference table.
 */
class XRefTableReader{
	/**
	 * Largest indirect object number allowed by the PDF specification.
	 */
	private static final int MAX_OBJECT_NUMBER = 8388607;
	/**
	 * Both arrays are indexed by object number; numbers never seen keep offset 0 and generation 0.
	 */
	private long offsets[], generations[];
	/**
	 * Lookahead byte shared by all the scanning helpers; -1 means end of input.
	 */
	private int currentChar; 
	private InputStream input;
	/**
	 * Bytes consumed since the mark, used both as the header offset and as the skip count when
	 * rewinding.
	 */
	private int position;
	/**
	 * Flag indicating if the xref table has been reconstructed.  
	 * It is set to <code>true</code> if the table reconstruction was successfull.
	 */
	public volatile boolean isXRefTableReConstructed;
	
	
	/**
	 * The stream must support mark/reset, because unreadChar and the final reset rely on this
	 * mark.
	 */
	public XRefTableReader(InputStream in)throws IOException{
		offsets = new long[4];
		generations = new long[4];
		this.input = in;
		in.mark(in.available());
	}
 	/**
 	 * When available() reports no bytes, this returns -1 and the scan treats that as end of input.
 	 */
 	private int readChar()throws IOException{
	 		int ch = -1;
 		if(input.available() >= 1){
 			ch = input.read();
 		}
 		if (ch != -1)
 			position++;
 		return ch;
 	}
 	
 	/**
 	 * After 10 bytes have been read, position drops to 9, and reset plus skip(9) makes the next
 	 * read return byte 9 again.
 	 */
 	private void unreadChar ()throws IOException
 	{
 		input.reset();
 		input.mark(input.available());
 		position --;
 		long bytesToSkip = position, skipped;
 		while ((skipped = input.skip(bytesToSkip)) < bytesToSkip)
 			bytesToSkip -= skipped;
 	}
 	
 	private void skipWhitespace () throws IOException	{
 		while (Character.isWhitespace ((char)currentChar)){
 			currentChar = readChar();
 			if (currentChar == -1)
 				 break;
 		}
 	}
 	
 	/**
 	 * "12" gives 12, while "8388608" exceeds the limit and gives -1, which the caller rejects.
 	 */
 	private static int parseObjectNumber (String digits)	{
 		long value = 0;
 		for (int i = 0; i < digits.length(); i++)	{
 			value = value * 10 + Character.digit(digits.charAt(i), 10);
 			if (value > MAX_OBJECT_NUMBER)
 				return -1;
 		}
 		return (int)value;
 	}
 	
 	/**
 	 * Copies the old values; new slots start at zero.
 	 */
 	private long[] growArray (long array[], int newlength)	 {
 		long newArray[] = new long[newlength];
 		System.arraycopy(array, 0, newArray, 0, array.length);
 		return newArray;
 	}
 	
 	
 	/**
 	 * Reconstructs the xref table by scanning the input for object headers.
 	 * 
 	 * @param	byteOffsetArray Vector receiving the byte offsets of the objects in the file.
 	 * @param	generationArray Vector receiving the generation of the objects in the file.
 	 * @throws	IOException.
 	 */
 	 public void constructXRefTable(Vector byteOffsetArray, Vector generationArray)throws IOException{
 		 try{
 			position = 0;
 			// Characters that may legally follow the obj keyword for a header to count.
 			String trailerDelimiters = PdfCell.decodeString("");
 			
 			outer: 
 				while (true)	{
 					String objectNumber = "";
 					String objectGeneration = "";
 					String keyword = "";
 					boolean isFinishUp = false;
 					boolean started = false;
 					boolean spaceAfterObjGen = false;
 					boolean spaceBeforeObj = false;
 					long objectOffset = 0;
 					
 					currentChar = readChar (); 
 					if (currentChar == -1)
 						break;					
 					skipWhitespace ();
 					
 					//read digits
 					while (Character.isDigit ((char)currentChar))	{
 						if (!started)	{
 							// position already counts the digit just read, so the first digit's
 							// offset is position-1.
 							objectOffset = position-1;
 							started = true;
 						}
 						objectNumber += ((char)currentChar);
 						if ((currentChar = readChar ()) == -1){
 							isFinishUp = true;
 							break;
 						}
 					}
 					
 					if (isFinishUp) break;
 					spaceBeforeObj = Character.isWhitespace ((char)currentChar);
 					if (!spaceBeforeObj)	{
 						skipLine ();
 						objectNumber = "";
 						continue;
 					}
 					
 					//read generation
 					skipWhitespace ();
 					if (spaceBeforeObj)	{
 						while (Character.isDigit ((char)currentChar))	{
 							objectGeneration += ((char)currentChar);
 							if ((currentChar = readChar ()) == -1)	break;
 						}
 					}
 					spaceAfterObjGen = Character.isWhitespace ((char)currentChar);
 					if (!spaceAfterObjGen)	{
 						skipLine ();
 						objectGeneration = "";
 						continue;
 					}
 					
 					//read keyword
 					skipWhitespace ();
 					if (spaceBeforeObj && spaceAfterObjGen){
 						while (Character.isLetter ((char)currentChar))	{
 							keyword += ((char)currentChar);;
 							if ((currentChar = readChar ()) == -1)
 							{
 								isFinishUp = true;
 								break;
 							}
 						}
 					}
 					
 					if (isFinishUp) break;
 					
 					//object header: record its offset and generation
 					int objNum = parseObjectNumber (objectNumber);
 					// A header counts only with an in-range number, the exact keyword "obj" and a
 					// delimiter after it. For example, "12 0 obj" starting at byte 100 sets
 					// offsets[12]=100 and generations[12]=0.
 					if (objNum >= 0 && trailerDelimiters.indexOf ((char)currentChar) != -1 && keyword.equals ("obj"))	{
 						if (objNum >= offsets.length){
 							offsets = growArray (offsets, objNum+1);
 							generations = growArray (generations, objNum+1);
 						}
 						
 						offsets[objNum] = objectOffset;
 						// An empty generation string makes parseLong throw NumberFormatException,
 						// which leaves the method after the finally reset.
 						generations[objNum] = Long.parseLong (objectGeneration);
 					}
 					
 					// The rest of the line is discarded, so at most one header is taken per line.
 					skipLine ();
 					if (currentChar == -1){
 						break;
 					}
 					continue;
 			}
 			// Object 0 gets offset 0 and generation 65535, the PDF free-list head, so each Vector
 			// index equals its object number.
 			byteOffsetArray.add (new Long (0)); //For object 0
 			generationArray.add (new Long (65535));
 			// offsets starts with length 4, so entries 1 to 3 are always added even when no header
 			// is found.
 			for (int i = 1; i<offsets.length; i++){
 				byteOffsetArray.add (new Long (offsets[i]));
 				generationArray.add (new Long (generations[i]));
 			}
 			// Set only when the scan completes without an exception.
 			isXRefTableReConstructed = true;
 		}
 		finally{
 			try{
 				input.reset();
 			}catch(IOException ioe){
 				//ignore
 			}
 		}
 	 }	
 	
 	/**
 	 * Consumes bytes up to the next CR or LF. The unreadChar calls give back the byte just read,
 	 * so the scan loop's next readChar sees it again, and leftover line-end whitespace is then
 	 * passed over by skipWhitespace.
 	 */
 	private void skipLine ()throws IOException{
 		while ((char)currentChar != '\r' && (char)currentChar != '\n'){
 			if ((currentChar = readChar ()) == -1)
 				break;
 		}
 		
 		if ((char)currentChar != '\n')
 			unreadChar ();
 		if ((currentChar = readChar ()) == -1)
 			return;
 		if ((char)currentChar != '\n'){
 			unreadChar ();
 		}
 	}
}
