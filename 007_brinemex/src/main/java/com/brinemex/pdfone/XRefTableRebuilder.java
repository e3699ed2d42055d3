/*
 * Rebuilds cross-reference data by scanning a whole stream for object headers made of an object
 * number, a generation number and the keyword obj. The constructor marks the stream's start.
 * constructXRefTable then reads it byte by byte through readByte, with skipWhitespace and skipLine
 * moving the shared currentChar and bytesRead, and fills the caller's two vectors with an offset
 * and a generation per object number. skipLine steps back a byte by resetting to the mark and
 * skipping forward, so the stream must support mark and reset and must stay marked at its start.
 */
package com.brinemex.pdfone;


import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class XRefTableRebuilder
{

	private InputStream input;

	/**
	 * currentChar is the one-byte lookahead shared by all scanning methods. bytesRead counts the
	 * bytes consumed since the mark and is what rewindAndSkip uses to reposition.
	 */
	private int currentChar, bytesRead;
	/**
	 * Indexed by object number and grown on demand; slots for numbers never seen stay 0.
	 */
	private long offsets[] = new long[4];
	private long generations[] = new long[4];

	/**
	 * An available() count below 1 is treated like end of data and returns -1 without reading.
	 */
	private int readByte() throws IOException {
		int retval = -1;
		
		if (this.input.available() >= 1 )
			retval = this.input.read();
		
		if(retval != -1)
			this.bytesRead++;

		return retval;
	}
	
	private long[] expandArray( long[] arrayToExpand, int reqSize ) {
		long[] newArray = new long[ reqSize ];
		System.arraycopy( arrayToExpand, 0, newArray, 0, arrayToExpand.length );
		return newArray;
	}

	public XRefTableRebuilder(InputStream inputStream) throws IOException{
		this.input = inputStream;
		// The read limit is the available() count at construction, so the mark is meant to hold
		// across a scan of that many bytes.
		this.input.mark(input.available());
	}
	
	public volatile boolean isXRefTableReConstructed;

	// Scans the whole stream for "<objNum> <genNum> obj" headers and records their offsets.
	public void constructXRefTable( Vector byteOffsetArray, Vector generationArray ) throws IOException {

		try{

		bytesRead = 0 ;
		long streamLength = this.input.available();
		String validBoundaryChars = CX.G("");
		boolean isNumber = false, isSpace = false, isObj = false;
		long offset = 0;

		String keyword = "";
		String genNum = "";
		String objNum = "";
		boolean foundObjectNumber = false ;
		boolean foundGenerationNumber = false;
		
		while( true ) {
			
			isObj = foundObjectNumber = foundGenerationNumber = false;
			offset = 0;
			keyword = objNum = genNum = "";
			
			this.currentChar = this.readByte();			

			if (this.currentChar == -1)
				break;

			skipWhitespace();
			

			while ( Character.isDigit( (char)this.currentChar ) ) {
				if( foundObjectNumber == false ) {
					foundObjectNumber = true;
					// bytesRead already counts this first digit, so subtracting 1 gives its
					// position; a header at the very start of the stream gets offset 0.
					offset = bytesRead - 1;
				}
				objNum = objNum + (char)this.currentChar;
				this.currentChar = this.readByte();
				if ( this.currentChar == -1 ) {
					isSpace = true;
					break;
				}
				else {
					isSpace = false;
				}
			}
			if ( isSpace ) {
				break;
			}

			isNumber = Character.isWhitespace( (char)this.currentChar );
			if ( isNumber == false ) {
				skipLine();
				objNum = "";
				continue;
			}
			skipWhitespace();

			if ( isNumber ) {
				while( true ) {
					if ( Character.isDigit( (char) this.currentChar ) ) {
						foundGenerationNumber = true;
						genNum = genNum + (char) this.currentChar;
						this.currentChar = this.readByte();
						if( this.currentChar == -1 ) {
							break;
						}
					}
					else
						break;
				}
			}
			isNumber = Character.isWhitespace( (char)this.currentChar );
			if ( isNumber == false ) {
				skipLine();
				genNum = "";
				continue;
			}
			skipWhitespace();

			
			if ( foundObjectNumber == true && foundGenerationNumber == true ) {
				while( true ) {
					if ( Character.isLetter( (char)this.currentChar ) ) {
						keyword = keyword + (char)this.currentChar;
						this.currentChar = this.readByte();
						if ( this.currentChar == -1 ) {
							isSpace = true;
							break;
						}
					}
					else 
						break;
				}
				
				if ( isSpace ) {
					break;
				}
			}
			
			// A header counts only if the keyword is exactly obj and the byte after it is one of
			// the boundary characters.
			if ( validBoundaryChars.indexOf( (char)this.currentChar ) == -1 || !keyword.equals("obj") ) {
				isObj = false;
			}
			else {
				isObj = true;
			}
			if ( isObj == true ) {
				try {
					int objIndex = Integer.parseInt(objNum);
					long genValue = Long.parseLong(genNum);
					// Object numbers must be below the stream length, which caps array growth. A
					// later header with the same number overwrites an earlier one, and numbers too
					// large to parse are skipped.
					if ( objIndex < streamLength ) {
						if (objIndex >= offsets.length ) {
							offsets = this.expandArray( offsets, objIndex + 1 );
							generations = this.expandArray( generations, objIndex + 1 );
						}
						offsets[objIndex] = offset;
						generations[objIndex] = genValue;
					}
				}
				catch( NumberFormatException e ) {
				}
			}
			
			
			
			isNumber = isObj = false;
			offset = 0;
			keyword = objNum = genNum = "";
			// The rest of the line is skipped whatever the outcome, so only headers at the start
			// of a line, after any whitespace, are found.
			skipLine();

			if ( this.currentChar == -1 ) {
				break;
			}
		}

		// entry 0 is the head of the free list
		byteOffsetArray.add(new Long(0L));
		generationArray.add(new Long((long) 65535L));
		// Entries 1 to offsets.length - 1 follow. The arrays start with four slots, so at least
		// three entries are added even when no header is found.
		int iterator = 1;
		for (int loopVar1 = iterator; loopVar1 < offsets.length; 
				loopVar1 = iterator) 
		{
			byteOffsetArray.add(new Long(offsets[iterator]));
			generationArray.add(new Long(generations[iterator++]));
		}
		isXRefTableReConstructed = true;
	
		}finally{
			try{
				this.input.reset(); 
			}
			catch( IOException e) {
			}
		}
	}

	// Steps back one byte by rewinding the stream and skipping forward again.
	private void rewindAndSkip() throws IOException  {
		// The net effect is one byte unread. The stream returns to its start, is marked there
		// again and skips bytesRead - 1 bytes, looping because skip may skip fewer bytes than
		// asked.
		this.input.reset();
		this.input.mark(this.input.available());
		this.bytesRead--;
		long skipLength = (long)bytesRead;
		long skippedBytes;
		skippedBytes = this.input.skip(skipLength);
		while( skippedBytes < skipLength ) {
			skipLength = skipLength - skippedBytes;
			skippedBytes = this.input.skip(skipLength);
		}
	}

	private void skipWhitespace() throws IOException {
		while ( Character.isWhitespace( (char)this.currentChar ) ) {
			this.currentChar = this.readByte();
			if (this.currentChar == -1)
				return;
		}
	}


	private void skipLine() throws IOException {

		// After a '\n', the next byte is read and, if it is not a second '\n', stepped back over,
		// so the caller's next readByte returns the start of the next line. After a '\r', both
		// steps back leave the stream before that '\r', which the main loop's whitespace skip then
		// passes.
		while ( (char)this.currentChar != '\r' && (char)this.currentChar != '\n') {
			this.currentChar = this.readByte();
			if (this.currentChar == -1)
				return;
		}
		if((char)this.currentChar != '\n') {
			rewindAndSkip();
		}	

		this.currentChar = this.readByte();
		if (this.currentChar == -1)
			return;

		if((char)this.currentChar != '\n' ) { 
			rewindAndSkip();
		}	
	}



}
