/*
 * Reads the content of a PDF page, or raw bytes, as one run of tokens. A constructor fills
 * contents with content sources: streams resolved from a page's Contents entry or from a given
 * array, or a single byte array. readByte hands out bytes of the current buffer in data and calls
 * loadNextContent when it runs out; that method decompresses each stream the first time it is
 * loaded and copies it into data. readToken builds tokens out of readByte and the whitespace
 * helpers, while skipInlineImageBytes and readInlineImageData consume the bytes of an inline image
 * in the same stream. resetTokenizer rewinds to the first source so the page can be read again.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PdfTokenizer {
	/**
	 * The buffer being read; it is null before the first read and once every source is used up.
	 */
	byte[] data;
	/**
	 * Holds PdfStream objects or a single byte array; it stays null when a constructor returns
	 * early, which isContentsEmpty reports as empty.
	 */
	ArrayList contents;
	/**
	 * Index in contents of the source that loadNextContent will load next.
	 */
	int streamIndex;
	/**
	 * Number of streams already passed to PdfFilter.decompress; resetTokenizer keeps it, so a
	 * second pass does not decompress them again.
	 */
	int decodedStreamCount;
	/**
	 * Index in data of the next byte readByte returns.
	 */
	int position;

	public static final char CR = '\r';
	public static final char LF = '\n';
	public static final char SP = ' ';
	public static final char NUL = '\0';

	private String pendingToken;

	public PdfTokenizer(PdfPage pageObj) throws IOException, PdfException {
		String sysEncoding = System.getProperty("file.encoding");
		if (pageObj == null) {
			return;
		}
		streamIndex = 0;
		// The Contents entry may be one stream or an array of streams; both are resolved through
		// the page's document reader.
		PdfObject contentsObj = pageObj.dict.getValue(new PdfName("Contents"));
		if ((contentsObj = pageObj.originDoc.reader.resolve(contentsObj)) == null) {
			return;
		}
		contents = new ArrayList();
		// Array entries that are null or don't resolve to a PdfStream are skipped, so contents
		// holds only streams.
		if (contentsObj instanceof PdfArray) {
			PdfArray contentsArr = (PdfArray) contentsObj;
			if (contentsArr != null) {
				List contentsList = contentsArr.getList();
				int numContents = contentsList.size();
				for (int j = 0; j < numContents; j++) {
					//if content stream at j elem in array is not null then add it to contents list
					PdfObject contentsKid = (PdfObject) contentsList.get(j);
					contentsKid = pageObj.originDoc.reader.resolve(contentsKid);
					if (contentsKid == null || !(contentsKid instanceof PdfStream)) {
						continue;
					}
					contents.add(contentsKid);
				}
			}
		} else if (contentsObj instanceof PdfStream) {
			PdfStream contentStream = (PdfStream) contentsObj;
			if (contentStream != null) {
				contents.add(contentStream);
			}
		}
	}

	public PdfTokenizer(PdfArray annotationsArray, PdfPage pageObj) throws IOException, PdfException {
		String sysEncoding = System.getProperty("file.encoding");
		if (pageObj == null) {
			return;
		}
		// Each array entry is resolved through the page's document reader, and only those that
		// resolve to a PdfStream are kept.
		if (annotationsArray == null || !(annotationsArray instanceof PdfArray)) {
			return;
		}
		streamIndex = 0;
		contents = new ArrayList();
		PdfArray contentsArr = (PdfArray) annotationsArray;
		if (contentsArr != null) {
			List contentsList = contentsArr.getList();
			int numContents = contentsList.size();
			for (int j = 0; j < numContents; j++) {
				//if content stream at j elem in array is not null then add it to contents list
				PdfObject contentsKid = (PdfObject) contentsList.get(j);
				contentsKid = pageObj.originDoc.reader.resolve(contentsKid);
				if (contentsKid == null || !(contentsKid instanceof PdfStream)) {
					continue;
				}
				contents.add(contentsKid);
			}
		}
	}

	public PdfTokenizer(byte[] data) throws IOException, PdfException {
		String sysEncoding = System.getProperty("file.encoding");
		if (data == null) {
			return;
		}
		streamIndex = 0;
		// The bytes become the only source and are read as they are, without decompression.
		contents = new ArrayList();
		contents.add(data);
	}

	public boolean isContentsEmpty() {
		if (contents == null || contents.isEmpty())
			return true;
		return false;
	}

	public String readToken() throws IOException, PdfException {
		// skip whitespace, then read one token; literal strings,
		// <...> sequences and [...] arrays are read as a whole,
		// and a token that starts with an operator is cut after it
		char ch;
		StringBuffer tok = new StringBuffer();
		boolean tokComplete = false;
		// Added to the count of characters after an operator prefix when position is stepped back,
		// so bytes that escapes and step-backs inside a literal string consume are counted too.
		int numRewindChars = 0;

		ch = nextNonWhitespace();

		// The loop ends at a space, line break, NUL or the end marker, which all end a token.
		while(isRegularChar(ch) && (position <= data.length) && (!tokComplete)) {
			switch (ch) {
				case '%':
					// skip the comment
					ch = nextCharSkippingComments();
					continue;
				case '(':
					// Counts nesting so that "(a(b)c)" goes 1, 2, 1, 0 and ends only at the last
					// bracket.
					int parenLevel = 1;
					tok.append(ch);
					while(true) {
						ch = readByte();
						if(ch == '\uFFFF') {   // end of file hit without closing bracket
							// An unterminated string drops the partial token and returns an empty
							// string.
							return "";
						}
						switch(ch) {
							case LF:
							case CR:
								while(true) {
									ch = readByte();
									tok.append(LF);
									if(ch == CR || ch == LF)
										continue;
									break;//else
								}
								position--;
								numRewindChars++;
								break;
							case ')':
								parenLevel--;
								tok.append(')');
								break;
							case '(':
								parenLevel++;
								tok.append('(');
								break;
							case '\\':
								ch = readByte();
								numRewindChars++;
								switch (ch) {
									case 'b':
										tok.append('\b');
										break;
									case 't':
										tok.append('\t');
										break;
									case 'n':
										tok.append('\n');
										break;
									case 'r':
										tok.append('\r');
										break;
									case 'f':
										tok.append('\f');
										break;
									case '\\':
										tok.append('\\');
										break;
									case '(':
										tok.append('(');
										break;
									case ')':
										tok.append(')');
										break;
									case CR:
									case LF:
										while(true) {
											ch = readByte();
											if(ch == CR || ch == LF)
												continue;
											break;//else
										}
										position--;
										numRewindChars++;
										break;
									case '0':
									case '1':
									case '2':
									case '3':
									case '4':
									case '5':
									case '6':
									case '7':
										// Reads up to three octal digits; "\101" yields 'A'. One
										// byte past the digits is always read and then stepped
										// back over. Digits 8 or 9 end the number and stay text.
										String octTok = "";
										do {
											octTok +=ch;
											ch = readByte();
											numRewindChars++;
										}while(octTok.length() < 3 && ch >= '0' && ch <= '7');
										if(octTok.length() < 3)
											octTok = "0"+octTok;
										try {
											tok.append(String.valueOf((char)Integer.parseInt(octTok,8)));
										}catch(NumberFormatException e) {
											throw new PdfException("ImproperOctal"+e.getMessage());
										}
										position--;	//go back to previous charac
										numRewindChars--;
										break;
									default:
										// unknown escape: keep the character itself
										tok.append(ch);
										break;
								}
								break;
							default:
								tok.append(ch);
						}
						if(parenLevel <= 0) {
							tokComplete = true;
							break;
						}
					}
					break;
				case '[':
					//return the whole [ xx ] params as one token terminated with ]
					if(tok.length() > 0) {
						position--;
						return tok.toString();
					}
					tok.append(ch);
					// Line breaks are skipped; the closing "]" is not added inside the loop but
					// once after it.
					while(ch != ']') {
						ch = nextNonNewlineChar();
						if(ch == '\uFFFF') {   // end of file hit without closing bracket
							return "";
						}
						// Outside parentheses only the letter of \\, \b, \t, \n and \r is kept, so
						// "\n" adds "n".
						if(ch == '\\') {
							ch = readByte();
							switch (ch) {
								case '\\':
								case 'b':
								case 't':
								case 'n':
								case 'r':
									tok.append(ch);
									break;
								default:
									// other escaped characters are dropped
									break;
							}
						} else if(ch == '(') {
							tok.append(ch);
							//get everything until the ending ')'
							char parenChar = readByte();
							// Nesting is not counted here, so the first unescaped ")" ends the
							// string.
							while(parenChar != ')') {
								if(parenChar == '\uFFFF') {   // end of file hit without closing bracket
									return "";
								}
								if(parenChar == '\\') {
									parenChar = readByte();
									// Escaped brackets and backslashes stay escaped in the token,
									// while \b, \t, \n, \r and \f become control characters.
									switch(parenChar) {
										case 'b':
											tok.append('\b');
											break;
										case 't':
											tok.append('\t');
											break;
										case 'n':
											tok.append('\n');
											break;
										case 'r':
											tok.append('\r');
											break;
										case 'f':
											tok.append('\f');
											break;
										case '\\':
											tok.append("\\\\");
											break;
										case '(':
											tok.append("\\(");
											break;
										case ')':
											tok.append("\\)");
											break;
										default:
											// escaped line breaks are dropped,
											// other escapes are kept as written
											if(parenChar != CR && parenChar != LF)
												tok.append("\\"+parenChar);
											break;
									}
								} else {
									// line breaks inside the string are dropped
									if(parenChar != CR && parenChar != LF)
										tok.append(parenChar);
								}
								parenChar = readByte();
							}
							tok.append(parenChar);
						} else {
							if(ch != ']')
								tok.append(ch);
						}
					}
					tok.append(ch);
					tokComplete = true;
					break;
				case '<':
					//cater for dict << and hex encoded string
					while((ch != '>') && (ch != '\uFFFF')) {
						if(ch != SP && ch != CR && ch != LF && ch != NUL)
							tok.append(ch);
						ch = readByte();
					}
					tok.append(ch);
					tokComplete = true;
					break;
				default:
					// not <[(%
					tok.append(ch);
			}

			if(tokComplete || ch == '\uFFFF') {
				break;
			}

			// Returning at the end of the current buffer keeps a token from running into the next
			// stream.
			if(position == data.length) {
				return tok.toString();
			}

			ch = readByte();
			// A comment right after a token character is skipped to the line end, and the byte
			// after the line break is read.
			if(ch == '%') {
				while((ch != CR) && (ch != LF) && (ch != '\uFFFF')) {
					ch = readByte();
				}
				ch = readByte();
			}
			// A "/" starts a name, so "/F1/F2" yields "/F1" and stepping back leaves "/F2" for the
			// next call.
			if(ch == '/' && (tok.length() > 0)) {
				position--;
				break;
			}
		}
		// A token that starts with a letter but is not an operator is cut after its longest
		// operator prefix; for a 5-character token with a 3-character operator prefix, position
		// steps back 2 plus numRewindChars.
		if(tok.length() > 1 && Character.isLetter(tok.charAt(0))) {
			String tokStr = tok.toString();
			if(ContentStreamOperators.getOperatorVal(tokStr) != -1) {
				return tokStr;
			}
			// the token may start with an operator: return the longest
			// operator prefix and rewind the stream to just after it
			String threeChar = null;
			String twoChar = null;
			String oneChar = null;
			// Prefixes shorter than the token are tried longest first; the whole token was already
			// checked above.
			if(tokStr.length() > 3) {
				threeChar = tokStr.substring(0,3);
				twoChar = tokStr.substring(0,2);
				oneChar = String.valueOf(tokStr.charAt(0));

				if(ContentStreamOperators.getOperatorVal(threeChar) != -1) {
					int rewindExtra = tokStr.length() - threeChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return threeChar;
				}

				if(ContentStreamOperators.getOperatorVal(twoChar) != -1) {
					int rewindExtra = tokStr.length() - twoChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return twoChar;
				}

				if(ContentStreamOperators.getOperatorVal(oneChar) != -1) {
					int rewindExtra = tokStr.length() - oneChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return oneChar;
				}
			} else if(tokStr.length() > 2) {
				twoChar = tokStr.substring(0,2);
				oneChar = String.valueOf(tokStr.charAt(0));

				if(ContentStreamOperators.getOperatorVal(twoChar) != -1) {
					int rewindExtra = tokStr.length() - twoChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return twoChar;
				}

				if(ContentStreamOperators.getOperatorVal(oneChar) != -1) {
					int rewindExtra = tokStr.length() - oneChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return oneChar;
				}
			} else {
				oneChar = String.valueOf(tokStr.charAt(0));

				if(ContentStreamOperators.getOperatorVal(oneChar) != -1) {
					int rewindExtra = tokStr.length() - oneChar.length();
					numRewindChars = rewindExtra + numRewindChars;
					position = position - numRewindChars;
					return oneChar;
				}
			}
		}
		return tok.toString();
	}

	/**
	 * Tabs and other control characters count as regular, so they become part of a token.
	 */
	protected static boolean isRegularChar(char ch) {
		switch(ch) {
			case NUL:
			case LF:
			case CR:
			case SP:
			case '\uFFFF':
				return false;
			default:
				return true;
		}
	}

	/**
	 * Reads to the end of the comment line, then to the next non-whitespace character, and repeats
	 * while that character starts another comment; at the end of all data it returns the end
	 * marker.
	 */
	protected final char nextCharSkippingComments() throws IOException, PdfException {
		char ch;
		do {
			ch = readByte();
			if(ch == CR || ch == LF || ch == '\uFFFF') {
				ch = nextNonWhitespace();
				while(ch == CR || ch == LF) {
					ch = readByte();
				}
				if(ch != '%') {
					break;
				}
			}
		}while(true);
		return ch;
	}

	protected final char nextNonWhitespace() throws IOException,PdfException {
		char ch = readByte();
		do {
			// The end marker is not whitespace, so it returns before data, which is then null, is
			// touched.
			if(!(ch == SP || ch == CR || ch == LF || ch == NUL) || position > data.length) {
				return ch;
			}
			ch = readByte();
		} while((data != null) && (position != data.length));
		// The current buffer ended on whitespace, so the search goes on in the next buffer, which
		// readByte loads.
		if(ch == SP || ch == CR || ch == LF || ch == NUL) {
			return nextNonWhitespace();
		}
		return ch;
	}

	/**
	 * Like nextNonWhitespace but skips only CR, LF and NUL, so spaces inside arrays are returned
	 * and kept.
	 */
	protected final char nextNonNewlineChar() throws IOException,PdfException {
		char ch = readByte();
		do {
			if(!(ch == CR || ch == LF || ch == NUL) || position > data.length) {
				return ch;
			}
			ch = readByte();
		} while((data != null) && (position != data.length));
		return nextNonNewlineChar();
	}

	protected final char readByte() throws IOException, PdfException {
		if(data == null || (position >= data.length)) {
			loadNextContent();
			if(data == null)
				return '\uFFFF';
		}
		// Bytes are widened as unsigned, to 0 to 255; a newly loaded empty buffer yields a space
		// without advancing.
		if(position != data.length){
			char ch = (char) (data[position] & 0xFF);
			position++;
			return ch;
		}
		return 0x0020;
	}

	protected void loadNextContent() throws IOException, PdfException {
		// With every source used, data becomes null and readByte reports the end.
		if(contents == null || contents.size()==0 || contents.size()<=streamIndex) {
			data = null;
			return;
		}
		PdfStream tmpStream = null;
		Object contentStream = contents.get(streamIndex);
		if(contentStream instanceof PdfStream) {
			tmpStream = (PdfStream) contents.get(streamIndex);
			if(tmpStream != null) {
				// Only the first load of each stream index decompresses it; later loads after
				// resetTokenizer copy the buffer as it is.
				if(streamIndex >= decodedStreamCount) {
					PdfFilter.decompress(tmpStream);
					decodedStreamCount++;
				}
				// Copies the stream buffer from index 0 to its limit into a new array.
				data = new byte[tmpStream.streamBuffer.limit()];
				tmpStream.streamBuffer.position(0);
				tmpStream.streamBuffer.get(data, 0, tmpStream.streamBuffer.limit());
			}
		} else if(contentStream instanceof byte[]) {
			data = (byte[]) contentStream;
		}
		streamIndex++;
		// Reading starts at the first byte of the newly loaded buffer.
		position = 0;
	}

	/**
	 * Skips to just past an "E" and "I" that are adjacent in the same buffer and followed by a
	 * space or line break. It also stops at the end of the current buffer.
	 */
	public void skipInlineImageBytes() throws IOException, PdfException {
		char nextChar = '0';
		char postNextChar = '0';

		readByte();
		int iPos = 0;
		int idPos = 0;
		String id = "";
		// Loops until "E" and "I" were read at adjacent positions and the next byte is a space or
		// line break; "EIX" keeps searching, while " EI\n" stops after the "I".
		while(!id.equals("EI") || (idPos-1 != iPos)
				|| (data != null && position < data.length
					&& data[position] != SP && data[position] != LF && data[position] != CR)) {
			nextChar = '0';
			while(nextChar != 'E') {
				nextChar = readByte();
				iPos = position-1;
				if(nextChar == '\uFFFF') {
					return;
				}
				// Reaching the end of the buffer ends the skip, so an inline image never spans two
				// streams.
				if(position == data.length) {
					return;
				}
			}

			postNextChar = readByte();
			idPos = position-1;
			if(postNextChar == '\uFFFF') {
				break;
			}
			if(position == data.length) {
				break;
			}

			id = ""+nextChar+postNextChar;
		}
	}

	protected final byte[] readInlineImageData() throws IOException, PdfException {
		// The result is "BI <<", the dictionary bytes before ID, "/Length n>> stream", the image
		// bytes and "endstream".
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream imageDataStream = new ByteArrayOutputStream();
		char nextChar = '0';
		char postNextChar = '0';
		byte[] inlineImgDataBA = null;

		// add hard coded string "BI <<" into image data string
		byte inlineImageBytes[] = "BI <<".getBytes();
		byte inlineStreamBytes[] = ">> stream".getBytes();
		byte eiBytes[] = "endstream".getBytes();
		imageDataStream.write(inlineImageBytes, 0, inlineImageBytes.length);

		readByte();
		// hasLastByte keeps the end marker and the space of an empty buffer out of the output.
		if(hasLastByte())
			imageDataStream.write(data[position-1]);

		int iPos = 0;
		int idPos = 0;
		String id = "";
		searchID:
		while(!id.equals("ID") || (idPos-1 != iPos)) {
			nextChar = '0';
			while(nextChar != 'I') {
				nextChar = readByte();
				if(hasLastByte())
					imageDataStream.write(data[position-1]);
				iPos = position-1;
				if(nextChar == '\uFFFF') {
					break searchID;
				}
				if(position == data.length) {
					break searchID;
				}
			}

			postNextChar = readByte();
			if(hasLastByte())
				imageDataStream.write(data[position-1]);
			idPos = position-1;
			if(postNextChar == '\uFFFF') {
				break;
			}
			if(position == data.length) {
				break;
			}
			id = ""+nextChar+postNextChar;
		}
		if(id.equals("ID")) {
			// keep the dictionary bytes without the ID operator
			inlineImageBytes = imageDataStream.toByteArray();
			// The last two bytes are the ID operator, left out of the dictionary part.
			baos.write(inlineImageBytes, 0, inlineImageBytes.length-2);
			imageDataStream.reset();
		}

		// the space after ID is not part of the image data
		readByte();
		if(hasLastByte() && data[position-1] != SP)
			imageDataStream.write(data[position-1]);

		idPos = 0;
		id = "";
		// EI counts only when followed by a space or line break
		searchEI:
		while(!id.equals("EI") || (idPos-1 != iPos)
				|| (data != null && position < data.length
					&& data[position] != SP && data[position] != LF && data[position] != CR)) {
			nextChar = '0';
			while(nextChar != 'E') {
				nextChar = readByte();
				if(hasLastByte())
					imageDataStream.write(data[position-1]);
				iPos = position-1;
				if(nextChar == '\uFFFF') {
					break searchEI;
				}
				if(position == data.length) {
					break searchEI;
				}
			}

			postNextChar = readByte();
			if(hasLastByte())
				imageDataStream.write(data[position-1]);
			idPos = position-1;
			// At the end of data or of the buffer the pair read so far is kept as is, so EI found
			// there needs no following whitespace.
			if(postNextChar == '\uFFFF' || position == data.length) {
				id = ""+nextChar+postNextChar;
				break;
			}
			id = ""+nextChar+postNextChar;
		}

		// Without EI there is no image data to return, and the caller gets null.
		if(!id.equals("EI")) {
			imageDataStream.close();
			return null;
		}
		inlineImgDataBA = imageDataStream.toByteArray();

		// drop EI from image data
		int finalImageDataLength = Math.max(0, inlineImgDataBA.length-2);
		// drop a space or line break before EI
		if(inlineImgDataBA.length < 3) {
			// nothing precedes EI
		} else if(inlineImgDataBA[inlineImgDataBA.length-3] == SP) {
			finalImageDataLength = inlineImgDataBA.length-3;
		} else if(inlineImgDataBA[inlineImgDataBA.length-3] == LF) {
			finalImageDataLength = inlineImgDataBA.length-3;
			if(inlineImgDataBA.length >= 4 && inlineImgDataBA[inlineImgDataBA.length-4] == CR) {
				finalImageDataLength = inlineImgDataBA.length-4;
			}
		} else if(inlineImgDataBA[inlineImgDataBA.length-3] == CR) {
			finalImageDataLength = inlineImgDataBA.length-3;
			if(inlineImgDataBA.length >= 4 && inlineImgDataBA[inlineImgDataBA.length-4] == LF) {
				finalImageDataLength = inlineImgDataBA.length-4;
			}
		}

		// The length is the number of image bytes actually written, so 9 data bytes before " EI"
		// give "/Length 9".
		String lengthEntry = "/Length "+String.valueOf(finalImageDataLength);
		byte lengthBytes[] = lengthEntry.getBytes();
		baos.write(lengthBytes, 0, lengthBytes.length);
		baos.write(inlineStreamBytes, 0, inlineStreamBytes.length);
		baos.write(inlineImgDataBA, 0, finalImageDataLength);
		baos.write(eiBytes, 0, eiBytes.length);
		byte finalImageData[] = baos.toByteArray();
		imageDataStream.close();
		return finalImageData;
	}

	private boolean hasLastByte() {
		// True when position-1 indexes a byte of the current buffer, that is, the last readByte
		// came from data.
		return data != null && position > 0 && position <= data.length;
	}

	protected final void resetTokenizer() {
		// Reading starts again at the first source; decodedStreamCount is left unchanged.
		streamIndex = 0;
		position = 0;
		data = null;
	}
}
