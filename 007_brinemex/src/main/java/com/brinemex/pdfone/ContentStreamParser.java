/*
 * Turns the content streams of a PDF page into a sequence of characters and tokens. The
 * constructors collect the page's streams, or a single raw byte array, into `streams`.
 * `loadContentStream` decompresses and copies one entry at a time into `contentBytes`, and
 * `readChar` moves `readPos` through it, loading the next entry when the current one runs out, so
 * that several streams read as one input ending in 0xFFFF. The whitespace and comment skippers and
 * `readToken` are built on `readChar`, and several of them move `readPos` back to unread bytes.
 * `reset` rewinds to the first stream, and `decodedCount` stops a stream from being decompressed a
 * second time.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ContentStreamParser {
	/**
	 * Index into `streams` of the next entry `loadContentStream` will load; it already points past
	 * the entry held in `contentBytes`.
	 */
	int streamIndex;
	/**
	 * Holds `PdfStream` entries or one `byte[]`; stays null when a constructor returns early,
	 * which `loadContentStream` treats as having no content.
	 */
	ArrayList streams;
	ExportDevice exportDevice;
	/**
	 * Bytes of the current stream; null before the first read and after the last stream is used
	 * up.
	 */
	byte contentBytes[];
	/**
	 * Index of the next unread byte in `contentBytes`; `readToken` and the skippers decrement it
	 * to push bytes back.
	 */
	int readPos;
	public static final char CR = '\r';
	public static final char LF = '\n';
	public static final char SP = ' ';
	public static final char NUL = '\0';
	String systemProperty;
	/**
	 * Number of streams already passed to `PdfFilter.decompress`; because streams are decoded in
	 * order, any `streamIndex` below this value is already decoded and is only copied again.
	 */
	int decodedCount;	

    /**
     * Wraps one already decoded byte array as the only entry; with a null array `streams` stays
     * null, so the first `readChar` returns 0xFFFF.
     */
    public ContentStreamParser(byte[] contentByteAry, ExportDevice exportDevice) throws IOException, PdfException {
        this.exportDevice = exportDevice;
        systemProperty = System.getProperty(PdfExtGraphicState.decrypt(""));
        if (contentByteAry == null) {
            return;
        } 
        streamIndex = 0;
        streams = new ArrayList();
        streams.add(contentByteAry); 
    }

    /**
     * Looks up the contents entry of the page dictionary and resolves it; an array keeps only the
     * elements that resolve to streams, and a single stream is kept on its own. Any other value
     * leaves an empty list.
     */
    public ContentStreamParser(PdfPage ppage, ExportDevice exportDevice) throws IOException, PdfException {
		this.exportDevice = exportDevice;
        systemProperty = System.getProperty(PdfSearchItem.decrypt(""));
        if (ppage == null) {
            return;
        } 
        streamIndex = 0;
        PdfName contentstrm = new PdfName("");
        PdfObject content = ppage.dict.getValue(contentstrm);
        content = ppage.originDoc.reader.resolveObject(content);
        if (content == null) { 
            return; 
        } else {
            streams = new ArrayList();
	        if (content instanceof PdfArray) {
	        	PdfArray contentArray = (PdfArray) content;
	        	if (contentArray != null) {
	        		List contentAry = contentArray.getList();
					PdfObject obj;
					PdfStream contentStrm;
					for (int i = 0, length = contentAry.size(); i < length; i++){
						obj = ppage.originDoc.reader.resolveObject((PdfObject) contentAry.get(i));
						if (obj != null && obj instanceof PdfStream) {
							contentStrm = (PdfStream) obj;
							streams.add(contentStrm);
						}
					}
		        }
	        } else if (content instanceof PdfStream) {
	        	PdfStream contentStrm = (PdfStream) content;
	        	if (contentStrm != null) {
		        	streams.add(contentStrm);
	        	}
	        }
        }
    }

	/**
	 * Builds the list from a contents array given by the caller, resolving each element through
	 * the page's reader and keeping only streams; a null page or null array leaves `streams` null.
	 */
	public ContentStreamParser(PdfArray contents, PdfPage ppage, ExportDevice exportDevice) throws IOException, PdfException {
		this.exportDevice = exportDevice;
        systemProperty = System.getProperty(PdfSearchItem.decrypt(""));
        if (ppage == null) {
            return;
        } 
        if (contents == null || !(contents instanceof PdfArray)) {
            //For null contents nothing is loaded
            return;
        }
        streamIndex = 0;	
        streams = new ArrayList();
        if (contents != null) {
        	List contentAry = contents.getList();
			PdfObject obj;
			PdfStream contentStrm;
			for (int i = 0, length = contentAry.size(); i < length; i++){
				obj = ppage.originDoc.reader.resolveObject((PdfObject) contentAry.get(i));
				if (obj != null && obj instanceof PdfStream) {
					contentStrm = (PdfStream) obj;
					streams.add(contentStrm);
				}
			}
        }
	}
	
	/**
	 * `decodedCount` is not cleared, so after a rewind `loadContentStream` reuses the buffers that
	 * were already decompressed instead of decoding them again.
	 */
	protected void reset() {
		streamIndex = 0;
		readPos = 0;		
		contentBytes = null;
	}
	
	/**
	 * Returns 0xFFFF if the stream is finished, else returns the next character.
	 */
	protected char readChar() throws IOException, PdfException {
		// When the buffer is used up, the next stream is loaded; `loadContentStream` sets
		// `readPos` back to 0.
		if (contentBytes == null || readPos >= contentBytes.length) {
			loadContentStream();
			//if still contentBytes is null then all the streams of this page has
			//been parsed and the stream is finished.
			if (contentBytes == null) {
				return '\uffff';
			}
		}
		// Reached only when the newly loaded stream has zero length; a space is returned and
		// `readPos` is left alone, so the next call loads the stream after it.
		if (readPos == contentBytes.length) {
			return SP;
		}
		// The mask keeps bytes above 0x7F positive; for example byte -23 (0xE9) becomes char 233
		// rather than a negative value.
		char next = (char) (contentBytes[readPos] & 0xff);
		readPos += 1;
		return next;
	}
	
	/**
	 * Returns false if the character represents line feed, carriage return, space, NUL or the
	 * end of stream marker 0xFFFF, else returns true.
	 */
	
	protected boolean isCharValid(char nextChar) {
		switch (nextChar) {
			case LF:
			case CR:
			case SP:
			case NUL:
				return false;
			case 65535:
				return false;
			default: 
				return true;
		}
	}
	
	/**
	 * Copies the bytes from the current position through the image data into one new buffer: first
	 * the header part, up to a two-character word starting with 'I' that matches the compared
	 * string, and then the data up to a word starting with 'E' that is followed by whitespace. A
	 * length prefix, a middle string and a tail are added. Returns null when the end word is not
	 * found before the buffer ends.
	 */
	protected byte[] getInlineImageBytes() throws IOException, PdfException {
    	ByteArrayOutputStream newStream = new ByteArrayOutputStream();
		ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
		String leadText = PdfExtGraphicState.decrypt("") ;
		byte b[] = leadText.getBytes();
		String midText = PdfSearchItem.decrypt("");
		byte e[] = midText.getBytes();
		byte tail[] = "".getBytes();
			
		char c1 = '0';
		char c2 = c1;
		String code = "";
		int wordStart = 0, wordEnd = 0;
		tmpStream.write(b, 0, b.length);
		readChar();
		// The character that `readChar` returns is discarded; the raw byte it consumed is copied
		// from `contentBytes[readPos - 1]` instead.
		tmpStream.write(contentBytes[readPos - 1]);
		
		// `wordEnd` is set only when the character right after an 'I' is read, so the loop stops
		// only when that adjacent pair matches.
		while(!code.equals("") || wordEnd - 1 != wordStart) {
			if (c1 == 'I') {
				c2 = readChar();
				tmpStream.write(contentBytes[readPos - 1]);
				wordEnd = readPos - 1;
				if (c2 != 0xFFFF) {
					if (readPos == contentBytes.length) {
						break;
					}
					code = new StringBuffer().insert(0, "").append(c1).append(c2).toString();
					c1 = '0';
				} else {
					break;
				}
			} else {
				c1 = readChar();
				tmpStream.write(contentBytes[readPos - 1]);
				wordStart = readPos - 1;	
				if (c1 == 0xFFFF) {
					break;
				}
				// Reading stops at the end of the current buffer, so the scan never continues into
				// the next content stream.
				if (readPos == contentBytes.length) {
					break;
				}
			}
		}
		
		// The matched two-character word is left out of the header, so only the bytes before it go
		// to `newStream`.
		if (code.equals("")) { // keep what was read so far without its last two bytes
			byte buffer[] = tmpStream.toByteArray();
			newStream.write(buffer, 0, buffer.length - 2);
			tmpStream.reset();
		}
		
		c1 = readChar(); // a following space is not copied

		if (contentBytes[readPos - 1] != 0x20)
			tmpStream.write(contentBytes[readPos - 1]);
		
		code = "";
		wordStart = 0; wordEnd = 0;
		c1 = '0'; c2 = c1;
		
		// Apart from matching, the end word must be followed by a space, LF or CR in
		// `contentBytes[readPos]`, so an 'E' pair inside the binary data does not end the scan.
		while (!code.equals("") || wordEnd - 1 != wordStart 
				|| (contentBytes[readPos] != 0x20 && contentBytes[readPos] != 0x0a && contentBytes[readPos] != 0x0d)) { // get image bytes 
			if (c1 == 'E') {
				c2 = readChar();
				tmpStream.write(contentBytes[readPos - 1]);
				wordEnd = readPos - 1;
				if (c2 != 0xFFFF && readPos != contentBytes.length) {
					code = new StringBuffer().insert(0, "").append(c1).append(c2).toString();
					if (code.equals("")) {
						char prevChar = (char) (contentBytes[wordStart - 1] & 0xff);
						char followChar = (char) (contentBytes[wordEnd + 1] & 0xff);
						// only counts when followed by white space
						if (followChar != SP && followChar != LF && followChar != CR) {
							code = "";
						}
					}
					c1 = '0';
				} else {
					code = new StringBuffer().insert(0, "").append(c1).append(c2).toString();
					break;
				}
			} else {
				c1 = readChar();
				tmpStream.write(contentBytes[readPos - 1]);
				wordStart = readPos - 1;	
				if (c1 == 0xFFFF) {
					break;
				}
				if (readPos == contentBytes.length) {
					break;
				}
			}
		}
		
		// The trailing end word and one whitespace run before it are removed; for data ending in
		// CR LF followed by the two end characters, `buffer[length-3]` is LF and
		// `buffer[length-4]` is CR, so `length` becomes `buffer.length - 4`.
		if (code.equals("")) {
			byte buffer[] = tmpStream.toByteArray();
			int length = buffer.length - 2;
			if (buffer[buffer.length-3] == 0x20) {
				length = buffer.length - 3;
			} else if (buffer[buffer.length - 3] == 0x0a) {
				length = buffer.length - 3;
				if (buffer[buffer.length - 4] == 0x0d) {
					length = buffer.length - 4;
				}
			} else if (buffer[buffer.length - 3] == 0x0d) {
				length = buffer.length - 3;
				if (buffer[buffer.length - 4] == 0x0a) {
					length = buffer.length - 4;
				}
			}
			// The kept data length is written in decimal after a decrypted prefix, followed by the
			// middle string, the data itself and the tail.
			String tmp = new StringBuffer().insert(0,PdfExtGraphicState.decrypt("")).append(String.valueOf(length)).toString();
			b = tmp.getBytes();
			newStream.write(b, 0, b.length);
			newStream.write(e, 0, e.length);
			newStream.write(buffer, 0, length);
			newStream.write(tail, 0, tail.length);
			buffer = newStream.toByteArray(); // this is the content stream containing just the inlineimage
			tmpStream.close();
			return buffer;
		} else {
			tmpStream.close();
			return null;
		}
	}
	
	/**
	 * In case of inline image skip the inline image bytes.
	 */
	public void skipInlineImageBytes() throws IOException, PdfException {
		// One character is consumed before scanning, matching the separator skipped in
		// `getInlineImageBytes`.
		readChar();
		char c1 = '0';
		char c2 = '0';
		String code = "";
		int wordStart = 0, wordEnd = 0;
		
		while(!code.equals("") || wordEnd - 1 != wordStart 
				|| (contentBytes[readPos] != 0x20 && contentBytes[readPos] != 0x0a && contentBytes[readPos] != 0x0d)) {
			if (c1 == 'E') {
				c2 = readChar();
				wordEnd = readPos - 1;
				if (c2 != 0xFFFF) {
					if (readPos == contentBytes.length) {
						break;
					}
					code = new StringBuffer().insert(0, "").append(c1).append(c2).toString();
					c1 = '0';
				} else {
					break;
				}
			} else {
				c1 = readChar();
				wordStart = readPos - 1;	
				if (c1 == 0xFFFF) {
					break;
				}
				if (readPos == contentBytes.length) {
					break;
				}
			}
		}
		return;		
	}
	
	/**
	 * Returns SP when CR or LF is read. Otherwise NUL characters are skipped and the
	 * next character is returned.
	 */
	protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
		char nextChar;
		nextChar = readChar();
		if (nextChar == CR || nextChar == LF) {
			return SP;
		}
		while(nextChar == NUL && readPos <= contentBytes.length) {
			nextChar = readChar();
			if (contentBytes == null || readPos == contentBytes.length) {
				// When the NUL run reaches the end of the buffer, the recursive call continues in
				// the next stream.
				return skipWhiteSpacesPreserveBlankSpace();
			}
		} 
		return nextChar;
	}
	
	/**
	 * Returns the last nextChar read, if it is a character other than space, CR, LF or NUL. Otherwise, it skips
	 * all the white spaces and returns first character that is not a white space.
	 */
	protected char skipWhiteSpaces() throws IOException, PdfException {
		char nextChar = readChar();
		//If read pos is at the content stream buffer limit and if it also a white space
		//continue with the next content stream and return the next character.
		while ((nextChar == CR || nextChar == LF || nextChar == SP || nextChar == NUL) && (readPos <= contentBytes.length )) {
			nextChar = readChar();
			// After the last byte of a buffer is read, a non-white character is returned directly;
			// otherwise the recursive call goes on into the next stream.
			if (contentBytes == null || readPos == contentBytes.length) {
				if ((nextChar != CR && nextChar != LF && nextChar != SP && nextChar != NUL)) {
					return nextChar;
				}
				return skipWhiteSpaces();
			}		
		}
		return nextChar;
	}   

	/**
	 * Returns the next character after all the comments are skipped.
	 */
	protected char skipComments() throws IOException, PdfException {
		char nextChar;
		do {
			//skip till line break
			nextChar = readChar();
			while (nextChar != CR && nextChar != LF && nextChar != 65535) {
				nextChar = readChar();
			}
			nextChar = skipWhiteSpaces();
			while (nextChar == CR || nextChar == LF) {
				nextChar = readChar();
			}
			//Check the possibility of consecutive comment lines.
		} while (nextChar == '%');
		return nextChar;
	}
	
	/**
	 * Loads the bytes of the next content stream into contentBytes, or sets it to null
	 * when no stream is left.
	 */
	protected void loadContentStream() throws IOException, PdfException {
		// With no streams, or with every stream already loaded, `contentBytes` becomes null, which
		// `readChar` reports as end of stream.
		if (streams == null || streams.size() == 0
				|| streams.size() <= streamIndex) {
			contentBytes = null;
			return;
		}
		Object nextStream = streams.get(streamIndex);
		
		PdfStream contentStrm;
		if (nextStream instanceof PdfStream) {
			contentStrm = (PdfStream) streams.get(streamIndex);
			if (contentStrm != null) {
                while (streamIndex < streams.size()) {
                    // Only streams not yet counted in `decodedCount` are decompressed; a stream
                    // that is empty after decoding is skipped and the next one is tried.
                    if (streamIndex >= decodedCount) {
                        try {
                            PdfFilter.decompress(contentStrm);
                            decodedCount++;
                            if (contentStrm.streamBuffer.limit() != 0) {
                                break;
                            }
                            //skip empty streams.
                            streamIndex++;
                            if (streamIndex < streams.size()) {
                                contentStrm = (PdfStream) streams.get(streamIndex);
                                continue;
                            }
                            contentBytes = null;
                            return;
                        } catch (PdfBadFileException e) {
                            //skip corrupt streams
                            exportDevice.sendRenderError(e);
                            streamIndex++;
                            decodedCount++;
                            if (streamIndex < streams.size()) {
                                contentStrm = (PdfStream) streams.get(streamIndex);
                            } else {
                                contentBytes = null;
                                return;
                            }
                        }
                    } else {
                        break; // decompressed on an earlier pass (the parser was reset)
                    }
                }
                
                // The decoded buffer is copied from position 0 to its limit, so later reads of
                // `contentBytes` do not depend on the buffer's position.
                contentBytes = new byte[contentStrm.streamBuffer.limit()];
                contentStrm.streamBuffer.position(0);
                contentStrm.streamBuffer.get(contentBytes,0,contentStrm.streamBuffer.limit());
			}
		} else if (nextStream instanceof byte[]){
		    // A raw byte array is used as it is, without decompression or copying.
		    contentBytes = (byte[]) nextStream;			
		}
		// Incremented for both kinds of entry, so `streamIndex` points past the stream now in
		// `contentBytes`.
		streamIndex++;
		readPos = 0;
	}
    
	/**
	 * Returns the next token, or an empty string when a literal string is not closed before the
	 * end. `unread` counts the bytes consumed without a matching character in the token, so that
	 * the operator split at the end can move `readPos` back correctly.
	 */
	public String readToken() throws IOException, PdfException {
		StringBuffer token = new StringBuffer();
		char nextChar;
		boolean done = false;
		nextChar = skipWhiteSpaces();
		int unread = 0;
		outer:
		while (isCharValid(nextChar) && readPos <= contentBytes.length) {
			if (done) {
				break;
			}
			switch (nextChar) {
				case '<':
					// Hex strings keep the '<' and '>' and drop whitespace inside; for example
					// `<48 65>` becomes `<4865>`.
					while (nextChar != '>' && nextChar != 65535) {
						if (nextChar != SP && nextChar != CR && nextChar != LF && nextChar != NUL) {
							token.append(nextChar);
						}
						nextChar = readChar();
					}
					token.append(nextChar);
					done = true;
					break;
				case '(':
					token.append(nextChar);
					// Nesting depth of parentheses; only the `)` that brings it back to 0 ends the
					// string.
					int openCount = 1;
					do {
						nextChar = readChar();
						if (nextChar == 65535) {
							return "";
						}
						switch(nextChar) {
						case '(':
							openCount++;
							token.append('(');
							break;
						case ')':
							openCount--;
							token.append(')');
							break;
						case 0x0d:
						case 0x0a:
							// One '\n' is added for each character read in this loop, so a lone CR
							// gives one and CR LF gives two; the first character after the break
							// is pushed back.
							while (true) {
								char c2 = readChar();
								nextChar = c2;
								token.append('\n');
								if (!(c2 == 0x0d || nextChar == 0x0a)) {
									readPos = readPos - 1;
									unread++;
									break;
								}
							}
							break;
						case '\\':
							unread++;
							nextChar = readChar();
							switch(nextChar) {
							case '\\':
								token.append('\\');
								break;
							case '(':
								token.append('(');
								break;
							case ')':
								token.append(')');
								break;
							case 'n':
								token.append('\n');
								break;
							case 'r':
								token.append('\r');
								break;
							case 't':
								token.append('\t');
								break;
							case 'b':
								token.append('\b');
								break;
							case 'f':
								token.append('\f');
								break;
							// A backslash before a line break joins the lines: the break
							// characters are dropped and the first following character is pushed
							// back.
							case CR:
							case LF:
								
								do {
									nextChar = readChar();
								} while (nextChar == CR || nextChar == LF);
								unread++;
								readPos = readPos - 1;

								break;
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
								String octalStr = "";
								// Reads up to three digits, so `\101` gives char 65; `isDigit`
								// also accepts 8 and 9, and `parseInt` with radix 8 then fails,
								// which raises a `PdfException`.
								do {
									octalStr += (char) nextChar;
									unread++;
									nextChar = readChar();
								} while (octalStr.length() < 3 && Character.isDigit((char) nextChar)) ;
								
								if(octalStr.length() < 3) {
									octalStr = new StringBuffer().insert(0, PdfSearchItem.decrypt("")).append(octalStr).toString();
								}
								try {
									int octalInt = Integer.parseInt(octalStr, 8);
									char str = (char) octalInt;
									token.append(str);
								}
								catch (NumberFormatException nfe) {
									throw new PdfException(new StringBuffer().insert(0, PdfExtGraphicState.decrypt("")).append(nfe.getMessage()).toString());
								}
								unread--;
								// The octal loop has already read the character after the digits,
								// so it is pushed back.
								readPos = readPos - 1;
								break;
							default:
								token.append(nextChar);
							}
							break;
						default:
							token.append(nextChar);
						}
					} while (openCount > 0);
					done = true;
					break;
				case '[':
					// A '[' that follows a word ends that word and is pushed back, so the array is
					// read as the next token.
					if (token.length() > 0) {
						readPos--;
						return token.toString();
					}
					token.append(nextChar);
					while (nextChar != ']' && nextChar != 65535) {
						// Line breaks inside arrays become spaces, which keeps the array elements
						// apart in the token.
						nextChar = skipWhiteSpacesPreserveBlankSpace();
						switch(nextChar) {
						case ']':
							break;
						case '(':
							token.append(nextChar);
							nextChar = readChar();
							while (nextChar != ')' && nextChar != 65535) {
								if (nextChar == '\\') {
									nextChar = readChar();
									switch (nextChar) {
									case '(':
										token.append(PdfExtGraphicState.decrypt(""));
										break;
									case ')':
										token.append(PdfSearchItem.decrypt(""));
										break;
									case '\\':
										token.append(PdfSearchItem.decrypt(""));
										break;
									case 'b':
										token.append('\b');
										break;
									case 'f':
										token.append('\f');
										break;
									case 'n':
										token.append('\n');
										break;
									case 'r':
										token.append('\r');
										break;
									case 't':
										token.append('\t');
										break;
									default:
										if (nextChar != CR && nextChar != LF) {
											token.append(new StringBuffer().append(PdfExtGraphicState.decrypt("")).append(nextChar).toString());
										}
										break;
									}
								} else if (nextChar != CR && nextChar != LF) {
									token.append(nextChar);
								}
								nextChar = readChar();
							}
	
							token.append(nextChar);
							break;
						case '\\' :
							nextChar = readChar();
							switch(nextChar) {
							case '\\':
							case 'b':
							case 'n':
							case 'r':
							case 't':
								token.append(nextChar);
								break;
							}
							break;
                        default:
	                        token.append(nextChar);
	                        break;
						}
					}
					// Adds the closing ']' or, if the stream ended, the 0xFFFF marker.
					token.append(nextChar);
					done = true;
					break;
				// read past the comment
				case '%':
					nextChar = skipComments();
					// A comment read at the start of a token is skipped and the loop starts again
					// with the next character.
					continue outer;
				default:
					token.append(nextChar);
	            }
	            if (!done) {
	            	if (nextChar != 65535) {
			            if (readPos == contentBytes.length) {
			            	return token.toString();
			            }
				        nextChar = readChar();
		            } else {
		            	break;
		            }
		            //Check for comment
		            if (nextChar == '%') {
		            	while (nextChar != CR && nextChar != LF && nextChar != 65535) {
		            		nextChar = readChar();
		            	}
		            	nextChar = readChar();
					}
					
		            // A '/' after a word starts a new name, so it is pushed back and the word is
		            // returned on its own.
		            if (nextChar == '/') {
						if (token.length() > 0) {
							readPos--;
							break;
						}
					}
				}
			}
		
			// A word starting with a letter that is not itself an operator is checked for a 3-, 2-
			// or 1-character operator prefix; `readPos` moves back by the rest of the word plus
			// `unread`. For example, for a 5-character word whose two-character prefix is an
			// operator, `readPos` moves back by 3 and the prefix is returned.
			if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
				String word = token.toString();
				int operatorVal = ContentStreamOperators.getOperatorVal(word);
				if (operatorVal != -1) {
					return word;
				}
				String first3Chars = null;
				String firstTwoChars = null;
				String firstChar = null;
				if (word.length() > 3) {
					int len;
					first3Chars = word.substring(0,3);
					firstTwoChars = word.substring(0,2);
					firstChar = String.valueOf(word.charAt(0));

					if (ContentStreamOperators.getOperatorVal(first3Chars) != -1 ) {
						len = word.length() - 3 + unread;
						readPos = readPos - len;
						return first3Chars;
					} else if (ContentStreamOperators.getOperatorVal(firstTwoChars) != -1) {
						len = word.length() - 2 + unread;
						readPos = readPos - len;
						return firstTwoChars;
					} else if (ContentStreamOperators.getOperatorVal(firstChar) != -1) {
						len = word.length() - 1 + unread;
						readPos = readPos - len;
						return firstChar;
					}
				} else if (word.length() > 2) {
					int len;
					firstTwoChars = word.substring(0,2);
					firstChar = String.valueOf(word.charAt(0));

					if (ContentStreamOperators.getOperatorVal(firstTwoChars) != -1) {
						len = word.length() - 2 + unread;
						readPos = readPos - len;
						return firstTwoChars;
					} else if (ContentStreamOperators.getOperatorVal(firstChar) != -1) {
						len = word.length() - 1 + unread;
						readPos = readPos - len;
						return firstChar;
					}
				} else if (word.length() > 1) {
					int len;
					firstChar = String.valueOf(word.charAt(0));

					if (ContentStreamOperators.getOperatorVal(firstChar) != -1) {
						len = word.length() - 1 + unread;
						readPos = readPos - len;
						return firstChar;
					}
				}
			}
			return token.toString();
		}

	/**
	 * True only when no stream was collected; a stream that decodes to no bytes still counts as
	 * content here.
	 */
	public boolean isContentsEmpty() {
		if (streams == null || streams.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
}
