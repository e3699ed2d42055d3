/*
 * Tokenizes a page's content streams and copies the bytes to keep into outputBuffer, so that a
 * text operand and the operator after it can be dropped or replaced. readToken records three
 * offsets into contentBytes: textEnd at the opening '(', '[' or '<' of an operand, bufferEnd just
 * past certain matched operators, and segmentStart where the next kept copy begins. Callers use
 * removeCurrentText or replaceCurrentTextWithRedactedBytes after an operand and its closing
 * operator have been read. loadContentStream flushes each finished stream through
 * writeContentStreamTillEnd, which can turn the kept bytes into a new PdfStream in
 * page.contentStreams. An operand left open at a stream's end is held in pendingBytes and later
 * merged into the next stream.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 *
 * <p> This class reads the tokens of a page's content streams and
 * can remove or replace text segments of the buffer.
 * <p> The modified content is written back to the page
 * as new content stream objects.
 */


class ContentOperatorState extends ContentStreamReader {
 
    int segmentStart = 0; // buffer position from where redacted Bytes need to start
	/**
	 * Offset just past the operator that closed the current text operand; 0 means no such operator
	 * has been seen since the last operand began.
	 */
	int bufferEnd=0;
	/**
	 * Index of the opening '(', '[' or '<' of the latest operand, so bytes from segmentStart up to
	 * it are the ones kept; 0 means no operand is pending.
	 */
	int textEnd=0;
	/**
	 * Tail of the previous stream from textEnd onward, held when that stream ended with an operand
	 * still open; readToken prepends it to the next stream.
	 */
	byte[] pendingBytes = null;
	/**
	 * Set once pendingBytes have been merged in, so that writeContentStreamTillEnd writes the
	 * merged buffer out even when nothing was removed from it.
	 */
	private boolean contentMerged; 

	/**
	 * Created lazily by the first remove, replace or flush; it is set back to null only after a
	 * new content stream object has been built from it.
	 */
	ByteArrayOutputStream outputBuffer= null ;
	private PdfPage page;
	private PdfDocument document;

	public ContentOperatorState(PdfPage page,PdfOperatorHandler e) throws IOException, PdfException {
		super(page,e);
		this.page = page;
		// The document is needed to hand out object numbers, through objectRun, for the rebuilt
		// content streams.
		this.document = (PdfDocument)page.originDoc;

	}




	/**
	 * Keeps bytes segmentStart..textEnd-1, writes the replacement, then jumps segmentStart to
	 * bufferEnd so the old operand and its operator are skipped; e.g. segmentStart 0, textEnd 10,
	 * bufferEnd 25 keeps bytes 0-9, adds the new bytes, and resumes copying at 25. textEnd must
	 * not be below segmentStart, or write throws IndexOutOfBoundsException.
	 */
	protected void replaceCurrentTextWithRedactedBytes(byte[] bytes)
	{

		if(outputBuffer==null){
			outputBuffer = new ByteArrayOutputStream();
		}
		outputBuffer.write(contentBytes,segmentStart,textEnd-segmentStart);
		outputBuffer.write(bytes,0,bytes.length);
		segmentStart = bufferEnd;
		// Clearing both offsets means a later call needs a fresh operand and operator from
		// readToken.
		textEnd=0;
		bufferEnd=0;
	}

	/**
	 * page and document stay null here, so writeContentStreamTillEnd builds no stream objects and
	 * leaves its bytes in outputBuffer.
	 */
	public ContentOperatorState(byte[] buffer, PdfOperatorHandler export) throws IOException, PdfException
	{
		super(buffer,export);
	}

	/**
	 * Called before contentBytes is swapped for the next stream, so streamIndex-1 names the stream
	 * just read; the branch taken depends on whether outputBuffer exists and whether an operand is
	 * still open.
	 */
	protected void writeContentStreamTillEnd() throws IOException
	{


		if(outputBuffer==null)
		{
		
			// Nothing cut yet, but an operand began with no closing operator (bufferEnd 0): keep
			// the bytes before it and carry the rest over.
			if(textEnd>0 && bufferEnd ==0)
			{


				outputBuffer = new ByteArrayOutputStream();
				outputBuffer.write(contentBytes,0,textEnd);
				outputBuffer.flush();
				// E.g. a 100-byte stream with textEnd 80 writes bytes 0-79 and keeps the last 20
				// in pendingBytes.
				pendingBytes= new byte[contentBytes.length-textEnd];
				System.arraycopy(contentBytes, textEnd,pendingBytes,0,pendingBytes.length);

				if(page!=null){
				ByteBuffer byteBuffer = ByteBuffer.wrap(outputBuffer.toByteArray());
				// The replacement stream gets an empty dictionary and the raw kept bytes, and
				// takes the next document.objectRun number, which advances the counter.
				PdfObject obj1 = (PdfObject) new PdfStream(new PdfDict(new HashMap()),byteBuffer);
				((PdfStream) obj1).setObjectNumber(document.objectRun++);
				// Overwrites the stream slot just consumed, since loadContentStream increments
				// streamIndex after loading.
				page.contentStreams.set(streamIndex-1, obj1); 
				
				outputBuffer.close();
				outputBuffer=null;
				}
			}
			else if(contentMerged)
			{
				// No cut was made, but the buffer now holds merged bytes from the previous stream,
				// so the whole of it is written.
				outputBuffer = new ByteArrayOutputStream();
				outputBuffer.write(contentBytes,0,contentBytes.length);
				outputBuffer.flush();

				if(page!=null){
				ByteBuffer byteBuffer = ByteBuffer.wrap(outputBuffer.toByteArray());
				PdfObject obj1 = (PdfObject) new PdfStream(new PdfDict(new HashMap()),byteBuffer);
				((PdfStream)obj1).setObjectNumber(document.objectRun++);
				
				page.contentStreams.set(streamIndex-1, obj1); 
				
				outputBuffer.close();
				outputBuffer=null;
				}
				// Offsets and the merge flag are cleared so that the next stream starts fresh.
				segmentStart =0;
				textEnd =0;
				bufferEnd =0;
				contentMerged = false;
			}
		}
		else
		{
			// Cuts were made and another operand is still open at the end: keep up to it and carry
			// the rest into pendingBytes.
			if(textEnd>0 && bufferEnd ==0){
				outputBuffer.write(contentBytes,segmentStart,textEnd-segmentStart);
				outputBuffer.flush();
				pendingBytes= new byte[contentBytes.length-textEnd];
				System.arraycopy(contentBytes, textEnd,pendingBytes,0,pendingBytes.length);

				if(page!=null){
				ByteBuffer byteBuffer = ByteBuffer.wrap(outputBuffer.toByteArray());
				PdfObject obj1 = (PdfObject) new PdfStream(new PdfDict(new HashMap()),byteBuffer);
				((PdfStream)obj1).setObjectNumber(document.objectRun++);
				
				page.contentStreams.set(streamIndex-1, obj1); 
				
				outputBuffer.close();
				outputBuffer=null;
				}
				segmentStart =0;
			}
			else{
			// Otherwise copy everything from the last cut to the end of the stream.
			outputBuffer.write(contentBytes,segmentStart,contentBytes.length-segmentStart);
			outputBuffer.flush();

			if(page!=null){
			ByteBuffer byteBuffer = ByteBuffer.wrap(outputBuffer.toByteArray());
			PdfObject obj1 = (PdfObject) new PdfStream(new PdfDict(new HashMap()),byteBuffer);
			((PdfStream)obj1).setObjectNumber(document.objectRun++);
			
			page.contentStreams.set(streamIndex-1, obj1); 

			outputBuffer.close();
			outputBuffer=null;
			}
			segmentStart =0;
			textEnd =0;
			bufferEnd =0;
			}
		}

	}

	/**
	 * Same copy as replaceCurrentTextWithRedactedBytes but with nothing written in place, so the
	 * operand and its closing operator vanish from the output.
	 */
	protected void removeCurrentText() {
	
		if(outputBuffer==null){
			outputBuffer = new ByteArrayOutputStream();
		}
	
		outputBuffer.write(contentBytes,segmentStart,textEnd-segmentStart);
		segmentStart = bufferEnd;
		textEnd=0;
		bufferEnd=0;
	}


	/**
	 * Flushes the stream just finished, then loads the next one's decoded bytes into contentBytes
	 * and resets bytePosition.
	 */
	protected void loadContentStream() throws IOException, PdfException {

		PdfStream curContent;

		// Past the last stream: flush, then a null contentBytes tells the reader there is no more
		// input.
		if ((streams == null) ||(streams.size() == 0) || (streams.size() <= streamIndex))
		{
			writeContentStreamTillEnd();
			contentBytes = null ;
			return;
		}

		// Must run before contentBytes is overwritten, because it reads the finished stream's
		// bytes.
		writeContentStreamTillEnd();

		Object obj = (Object)streams.get(streamIndex);

		if (obj instanceof PdfStream)
        {

			curContent = (PdfStream)streams.get(streamIndex);

		/* decompress the stream before reading if streamIndex >= decodedStreamCount
		 * and assign byte[] to the contentBytes. increment decodedStreamCount by 1         
		 * This is to avoid decompressing every page's content stream, many times.
		 */

		if (curContent != null){

			// A stream whose decompression throws PdfBadFileException is reported through
			// exportDevice and skipped; if none remain, contentBytes becomes null and the method
			// returns.
			while (streamIndex < streams.size() && curContent != null)
			{
				if ((streamIndex >= decodedStreamCount)){

					try {
						PdfFilter.decompress(curContent);
					}catch (PdfBadFileException badf) {
						writeContentStreamTillEnd();
						exportDevice.sendRenderError(badf);
						streamIndex++;
						decodedStreamCount++;                               
						if (streamIndex < streams.size()) {
							curContent = (PdfStream)streams.get(streamIndex);
						} else {
							contentBytes = null;
							return;
						}
						continue;
					}

					decodedStreamCount++;
				}
				break;
			}

						
			if(curContent != null)
			{
				// Sized to limit() so that the whole decoded buffer is copied, whatever its
				// capacity.
				contentBytes = new byte[curContent.streamBuffer.limit()];
				curContent.streamBuffer.position(0); //rewind before get
				curContent.streamBuffer.get(contentBytes, 0, curContent.streamBuffer.limit()) ;
			}

		}

        }
		else if (obj instanceof byte[])
		{
			// Entries already held as byte arrays are used as they are, without decoding.
			contentBytes = (byte[])(byte[])((Object)streams.get(streamIndex));
		}

		// Advances to the next stream and restarts reading at the first byte of the new buffer.
		streamIndex++;
		bytePosition = 0;


	}


	
	/**
	 * <p> Reads the next token of the content stream and returns it.
	 * When a token starts with an operator, the characters following
	 * the operator are pushed back into the buffer.
	 */

	public String readToken() throws IOException,PdfException {
		
		boolean isComplete = false ;
		char ch;
		// Counts bytes read minus chars appended for escapes, so that a split-off operator prefix
		// pushes back the right number of bytes.
		int bufferReads=0;
		
		StringBuffer retStrBuffer = new StringBuffer();
		
		// Starts the token at the first character that is not whitespace.
		ch = skipWhiteSpaces();

		
		// 65535 is handled as the end-of-data value throughout this method.
		while (isCharValid(ch) && (bytePosition <= contentBytes.length) && (isComplete != true))
		{
	
				switch (ch)
				{

					case '(': 
					{
						// bytePosition is already past '(', so this is the index of '('; clearing
						// bufferEnd marks the operand as open until an operator closes it.
						textEnd = bytePosition-1;
						bufferEnd=0;	
						
						retStrBuffer.append((char)ch);

						// Balanced unescaped parentheses nest inside a string, so the string ends
						// only when this count returns to 0.
						int openParen = 1;
						do 
						{
							ch = readChar();

							// Data ending inside a string yields an empty token.
							if (ch == 65535) 
							{
							    return "";
							}
							
							switch (ch) 
							{
								case '\\':
									{
										bufferReads++;
										ch = readChar();
		
										switch (ch) 
										{
		
											case '\\':
												retStrBuffer.append('\\');
												break;
		
											case '(':
												retStrBuffer.append('(');
												break;
		
											case ')':
												retStrBuffer.append(')');
												break;
		
											case 'b':
												retStrBuffer.append('\b');
												break;
		
											case 'f':
												retStrBuffer.append('\f');
												break;
		
											case 'n':
												retStrBuffer.append('\n');
												break;
		
											case 'r':
												retStrBuffer.append('\r');
												break;
		
											case 't':
												retStrBuffer.append('\t');
												break;
		
											case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7':
												{
													String octalVal = "";
		
													do 
													{
														octalVal += (char)ch;
														bufferReads++;
														ch = readChar();
													} while ((octalVal.length() < 3) && Character.isDigit((char)ch));
	
													if (octalVal.length() < 3) octalVal = PdfSearchElement.k("") + octalVal;
		
													try 
													{
														// The digits are read as base 8, e.g. "101" gives
														// 65, 'A'; an 8 or 9 after the first digit passes
														// isDigit but makes parseInt throw, which becomes a
														// PdfException.
														retStrBuffer.append((String.valueOf((char)Integer.parseInt(octalVal,8))));
													} catch (NumberFormatException ne) {
														throw new PdfException(PdfSearchElement.k("") + ne.getMessage());
													} // End try
		
												// The digit loop read one char too far, so it is
												// pushed back; with bufferReads this nets +3 for a
												// 4-byte \101 giving one char.
												bytePosition--;
												bufferReads--;
		
												break;
		
											}
	
										// A backslash before line breaks continues the string:
										// every CR and LF is skipped and nothing is appended.
										case 0x0D:
										case 0x0A:
										{
									            // dont append... but skip the lines
											    // this could be any number of line skips before escape char
											    while ((ch == 0x0D) || (ch == 0x0a) )
											        {
                                                        ch = readChar() ;
											        }

												bytePosition--;
												bufferReads++;
		
												break;
		
											}								
		
										default:
											{
												retStrBuffer.append((char)ch);
												break;
										} 
	
									}
		
									break;
	
								}
																
								case ')':
									openParen--;
									retStrBuffer.append((char)ch);
									break;
									
								case '(':
									openParen++;
									retStrBuffer.append((char)ch);
									break;

								// Each raw CR or LF byte appends one '\n'; the non-break char read
								// last is pushed back.
								case '\r':
								case '\n':
								{
	                                // defaulted to \n for any other combination of \r or\n
								 
									// pass through this while until endof line is encountered
								    
								    do{
								        ch = readChar();
								        retStrBuffer.append('\n');
								    }
									while ((ch == 13) || (ch == '\n') );
							
		                            // readChar read one char more to determine multiple
									// carriage returns
								    
									bytePosition--;
									bufferReads++;
									
									break ;
                                    
								}
								
								default:
									retStrBuffer.append((char)ch);
									break;
									
                      		}
							
                	} while (openParen > 0);
					
					// The closing ')' ends the string token, so the outer loop stops.
					isComplete = true;
					
					break;
				}

	
				case '[':
				{
					textEnd = bytePosition-1;
					bufferEnd=0;	
					
					// If chars were already collected, '[' is pushed back and they are returned,
					// so the array starts a token of its own.
					if (retStrBuffer.length() > 0)
					{
						bytePosition --;
			            return 	retStrBuffer.toString();	
					}
					
					retStrBuffer.append((char)ch);
					
					do
					{
						// Blanks inside the array are kept, so that element spacing survives in
						// the token.
						ch = skipWhiteSpacesPreserveBlankSpace();
						if (ch == '\\') 
						{
						    ch = readChar();
						    switch (ch) 
							{
								case '\\':
									retStrBuffer.append((char)ch);
									break;

								case 'b':
									retStrBuffer.append((char)ch);
									break;

								case 'n':
									retStrBuffer.append((char)ch);
									break;

								case 'r':
									retStrBuffer.append((char)ch);
									break;

								case 't':
									retStrBuffer.append((char)ch);
									break;
							}
							continue;
						}
						// A string element is copied up to its ')', so a ']' inside it cannot end
						// the array.
						if (ch == '('){ // read till end of this string
							retStrBuffer.append((char)ch);
							ch = readChar();
							
							while (ch != ')' && ch != 65535)
							{
						            // handle Escape sequence for this string
								if (ch == 92){
								    ch = readChar() ;
								    switch (ch){
									case '(':
									{
									    retStrBuffer.append(PdfSearchElement.k(""));
										break;
									}
									case ')':
									{
									    retStrBuffer.append(PdfSearchElement.k(""));
										break;
									}
									case '\\':
									{
									    retStrBuffer.append(PdfSearchElement.k(""));
										break;
									}

									case 'b':
									{
									    retStrBuffer.append('\b');
										break;
									}

									case 'f':
									{
									    retStrBuffer.append('\f');
										break;
									}
									
									case 'n':
									{
									    retStrBuffer.append('\n');
										break;
									}
									
									case 'r':
									{
									    retStrBuffer.append('\r');
										break;
									}
									
									case 't':
									{
									    retStrBuffer.append('\t');
										break;
									}

									// An escaped line break inside an array string is dropped.
									case 13 : case '\n':
									{
									    break;
									}
									default: 
									{
									    retStrBuffer.append(PdfSearchElement.k("") + (char)ch);
										break;
									}
									}
								}
								else if ((ch != 13) && (ch != '\n')){
								    retStrBuffer.append((char)ch);
								}
								ch =  readChar() ;
							}
		
							retStrBuffer.append((char)ch);
							
							continue;
						}
						// ']' is appended once after the loop, so it is not added here.
						if (ch != ']')
						{
						    retStrBuffer.append((char)ch);
						}

					} while (ch != ']' && ch != 65535);

					retStrBuffer.append((char)ch);
					isComplete = true;
					break;
				}

				case '%':
				{
					// skipComments supplies the next char, and continue re-enters the switch
					// without reading again.
					ch = skipComments();
					continue;
				}

				case '<': 						
				{ 						
					// Marks a hex-string or '<' operand as an open text segment, the same way as
					// '('.
					textEnd = bytePosition-1;
					bufferEnd=0;

					// read till '>', dropping blanks and line breaks
					while ((ch != '>') && (ch != 65535))
					{
						// Space, LF, CR and NUL are dropped, so hex digits split across lines join
						// up.
						if (ch != 0x20 &&  ch != 0x0A && ch != 0x0D && ch != 0x00) retStrBuffer.append((char)ch);
						ch = readChar();
					}
					
					retStrBuffer.append((char)ch);
					isComplete = true;

					if(!retStrBuffer.toString().startsWith("") && retStrBuffer.toString().charAt(0) == '<'){
						break;
					}
					else if(retStrBuffer.toString().startsWith("")){
					    ch = readChar(); 
					    retStrBuffer.append((char)ch);
					}	
					if(retStrBuffer.toString().charAt(0) == '<'){
					    break;						
					}
					textEnd =0;
				
					break;
				}
				
				default:
					{
						// Any other char, e.g. a letter of an operator or a digit of a number, is
						// accumulated one at a time.
						retStrBuffer.append((char)ch);
						break;
					}
				
				} // End  .. switch (ch)
    	
                // if a token is complete then break

				if (isComplete || ch == 65535)
					break;

				// stop at the end of the buffer
				if (bytePosition == contentBytes.length)
					break;

				
				ch = readChar();
				
				// A '%' after a token starts a comment, which is skipped to the end of its line.
				if (ch == '%')
				{
			
					// read till we arrive at carriage return
					while (ch != 0x0D && ch != 0x0A && ch != 65535)
					{
						 	ch = readChar();
					}

					ch = readChar();
				}

				// '/' starts a name, so it ends the current token and is pushed back for the next
				// call.
				if (ch == '/' && retStrBuffer.length() > 0)
				{
				    isComplete = true ;
					bytePosition-- ;
				}

		 } // End while loop (end of buffer check)

		String parsedStr = "";		
	    boolean operatorCodeExists = false;

		// match the token, or its first three, two or one characters,
		// to an operator code

                if ((retStrBuffer.length() > 1) && (Character.isLetter(retStrBuffer.charAt(0))))
		{
		    int val = -1;
			parsedStr = retStrBuffer.toString();
			
				// The whole token is tried first; failing that, prefixes of 3, 2 and then 1 chars
				// are tried, and the rest is pushed back.
				if (ContentStreamOperators.getOperatorVal(parsedStr) != -1)
				{
				    val = ContentStreamOperators.getOperatorVal(parsedStr);
					operatorCodeExists = true;
                }

				else
				{
				    	String token3 = null;
						String token2 = null;
						String token1 = null;
					

					// E.g. a 5-char token whose 3-char prefix matches moves bytePosition back
					// 5-3+bufferReads, so the next call rereads the 2 trailing chars.
					if (parsedStr.length() > 3)
					{
						token3 = (parsedStr.substring(0,3));
						token2 = (parsedStr.substring(0,2));
						token1 = String.valueOf(parsedStr.charAt(0));							
						if (ContentStreamOperators.getOperatorVal(token3) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token3);
							operatorCodeExists = true;
							parsedStr = token3;

							// push back everything back into the buffer
							// except the code
							
							bytePosition -= (retStrBuffer.length() - 3 + bufferReads);
							bufferReads = 0;

						}

						else if (ContentStreamOperators.getOperatorVal(token2) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token2);
							operatorCodeExists = true;
							parsedStr = token2;

							// push back everything back into the buffer
							// except the code
							
							bytePosition -= (retStrBuffer.length() - 2 + bufferReads);
							bufferReads = 0;

						}

						else if (ContentStreamOperators.getOperatorVal(token1) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token1);
							
							operatorCodeExists = true;
							parsedStr = token1;
							
							bytePosition -= (retStrBuffer.length() - 1 + bufferReads);
							bufferReads = 0;

						}
					}

				    else if (parsedStr.length() > 2)
					{
						operatorCodeExists = false;
						token2 = (parsedStr.substring(0,2));
						token1 = String.valueOf(parsedStr.charAt(0));							
						if (ContentStreamOperators.getOperatorVal(token2) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token2);
							operatorCodeExists = true;
							parsedStr = token2;

							bytePosition -= (retStrBuffer.length() - 2 + bufferReads);
							bufferReads = 0;

						}

						else if (ContentStreamOperators.getOperatorVal(token1) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token1);
							
							operatorCodeExists = true;
							parsedStr = token1;

							// push back everything back into the buffer
							// except the code
							
							bytePosition -= (retStrBuffer.length() - 1 + bufferReads);
							bufferReads = 0;

						}

					}

					


					else
					{
						operatorCodeExists = false;
						token1 = String.valueOf(parsedStr.charAt(0));	

						if (ContentStreamOperators.getOperatorVal(token1) != -1)
						{
							val = ContentStreamOperators.getOperatorVal(token1);
							
							operatorCodeExists = true;
							parsedStr = token1;

							// push back everything back into the buffer
							// except the code
							
							bytePosition -= (retStrBuffer.length() - 1 + bufferReads);
							bufferReads = 0;

						}

					}

				} 

			if (operatorCodeExists == true)
			{
				switch (val)
				{
					// These operator codes close a text operand, so the byte after them becomes
					// bufferEnd.
					case 9:
					case 10:
					case 22:
					case 23:
					case 24:
					case 25:
					{
						// put the bytes left over from the previous stream in front of the buffer
						bufferEnd=bytePosition;

						// textEnd above bufferEnd means the operand began in the previous stream:
						// pendingBytes are prepended and both offsets shift by their length, e.g.
						// 20 pending bytes with the operator ending at 15 give bufferEnd and
						// bytePosition 35.
						if(textEnd > bufferEnd && pendingBytes!=null){

							ByteArrayOutputStream newBuffer = new ByteArrayOutputStream();
							newBuffer.write(pendingBytes,0,pendingBytes.length);
							newBuffer.write(contentBytes,0,contentBytes.length);
							newBuffer.flush();
							contentBytes= newBuffer.toByteArray();
							bufferEnd= bufferEnd+pendingBytes.length;
							bytePosition = bufferEnd ;
							textEnd=0;
							pendingBytes=null;
							contentMerged= true;

						}

				     	break;
				    }
	  	    }
			}
			// Returns the matched operator, or the whole token when no prefix matched.
			return parsedStr ;
		}
		else
		{
		   String token = retStrBuffer.toString();
		   if(token.startsWith(""))
		   {
			   if(token.indexOf('(') == -1 && token.indexOf('<') == -1)
			   {
				   textEnd=0;
			   }
		   }else if(token.equals("")|| token.equals("")){  

				bufferEnd=bytePosition;
				// Same merge of pendingBytes in front of contentBytes as in the operator branch.
				if(textEnd > bufferEnd && pendingBytes!=null){

					ByteArrayOutputStream newBuffer = new ByteArrayOutputStream();
					newBuffer.write(pendingBytes,0,pendingBytes.length);
					newBuffer.write(contentBytes,0,contentBytes.length);
					newBuffer.flush();
					contentBytes= newBuffer.toByteArray();
					bufferEnd= bufferEnd+pendingBytes.length;
					bytePosition = bufferEnd ;
					textEnd=0;
					pendingBytes=null;
					contentMerged= true;
				}

		   }
		
		    // Tokens that do not start with a letter, or are one char long, are returned whole.
		    return retStrBuffer.toString() ;
		}
	}
	


}
