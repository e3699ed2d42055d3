/*
 * Walks a page's content streams token by token, recording byte offsets around string, hex and
 * array tokens so their text can be dropped or replaced while the bytes around them are copied to
 * outputBuffer. readToken sets textEnd where such a token begins and resumeOffset just after
 * certain operators; removeCurrentText or replaceCurrentTextWithRedactedBytes then copy
 * contentBytes from textStart to textEnd and continue from resumeOffset. When a stream ends,
 * writeContentStreamTillEnd wraps the output in a new PdfStream stored at streamIndex - 1 in the
 * page's rContentList. If text starts in one stream but its operator has not been reached when
 * that stream ends, the tail is held in remainder and later put in front of the next stream's
 * bytes.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * This class parses the content stream and identifies the language tokens in
 * order to find the text in the stream.
 */
class RedactingContentParser extends ContentStreamParser {
	/**
	 * textStart is where the next copy begins, textEnd the offset of the opening byte of the
	 * latest text token, and resumeOffset the offset just past its operator; 0 means unset for the
	 * last two.
	 */
	int textStart = 0;
	int textEnd = 0;
	int resumeOffset = 0;
	private PdfPage page;
	private PdfDocument document;

	/**
	 * Created lazily; null means nothing has been copied yet for the current stream.
	 */
	ByteArrayOutputStream outputBuffer = null;
	/**
	 * Bytes from textEnd to the end of a finished stream, kept when its text operator was not yet
	 * reached.
	 */
	byte[] remainder = null;
	/**
	 * Set when remainder was joined in front of contentBytes, so the stream must be rewritten even
	 * if nothing was removed.
	 */
	private boolean contentChanged;

	/**
	 * Writes the bytes from the content byte array from <code>textStart</code>
	 * up to <code>textEnd</code>, leaving out the current text.
	 */
	protected void removeCurrentText() {
		if (outputBuffer == null)
			outputBuffer = new ByteArrayOutputStream();

		// Example: textStart 0, textEnd 40, resumeOffset 55 writes bytes 0 to 39, and the next
		// copy starts at 55, dropping bytes 40 to 54.
		outputBuffer.write(contentBytes, textStart, textEnd - textStart);
		textStart = resumeOffset;
		textEnd = resumeOffset = 0;

	}

	public String readToken() throws IOException, PdfException {
		int ch;
		StringBuffer ret = new StringBuffer();
		boolean stop = false;
		ch = skipWhiteSpaces();
		// Counts source characters consumed by escapes and line breaks that do not map one to one
		// into ret; used as extra rewind when a fused token is cut back to a known operator.
		int remainReadPos = 0;


		while (isCharValid((char) ch) && (readPos <= contentBytes.length) && (stop == false)){
                switch (ch) {
			// The comment is skipped and the loop rechecks with the character that follows it.
			case '%':
				ch = skipComments();
				continue;

			case '(':
				// readPos is already past the '(' so readPos - 1 is its offset; resumeOffset is
				// cleared until an operator sets it.
				textEnd = readPos - 1;
				resumeOffset = 0;
				boolean literal = true;
				ret.append((char) ch);
				// Counts unescaped parentheses so nested strings stay in one token: "(a(b)c)"
				// counts 1, 2, 1, 0 and ends at 0.
				int bracketCount = 1;
				while (literal == true) {
					ch = readChar();
					// A string that reaches 65535 before closing yields an empty token.
					if (ch == 65535)
						return "";

					switch (ch) {
					case '\\':
						remainReadPos++;
						ch = readChar();
						switch (ch) {

						case 'n':
							ret.append('\n');
							break;

						// A backslash before a line break continues the line: the whole run of CR
						// and LF is skipped, nothing is appended, and readPos steps back so the
						// next character is read again.
						case '\r':
						case '\n':
							do {
								ch = readChar();
							} while (ch == '\r' || ch == '\n');
							readPos = readPos - 1;
							remainReadPos++;

							break;
						case 'r':
							ret.append('\r');
							break;
						case 't':
							ret.append('\t');
							break;
						case 'b':
							ret.append('\b');
							break;
						case 'f':
							ret.append('\f');
							break;
						case '(':
							ret.append('(');
							break;
						case ')':
							ret.append(')');
							break;
						case '\\':
							ret.append('\\');
							break;

						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							int octalRt = 0;
							String value = "";
							// Collects up to three characters; an 8 or 9 accepted by isDigit makes
							// parseInt fail, which is rethrown as PdfException.
							do{
								value += String.valueOf((char)ch);
								remainReadPos++;
								ch = readChar();
							}while((value.length() < 3) && Character.isDigit((char)ch));

							if (value.length() < 3)
							   value = PdfAction.G("") + value;

                                                        try {
                                                                octalRt = Integer.parseInt(value,8);
                                                        } catch (NumberFormatException e) {
                                                                throw new PdfException(PdfTable.G("") + e.getMessage());
                                                        }
							// Example: \101 parses as octal 65 and appends 'A'.
							ret.append(String.valueOf((char)octalRt));

							// The loop read one character past the escape, so it is given back.
							readPos = readPos - 1;
							remainReadPos--;
							break;

						default:
							ret.append((char) ch);
						}
						break;
					case '(':
						bracketCount++;
						ret.append('(');
						break;
					// A raw line break appends one '\n' for each line-break character in the run,
					// so CR LF gives two.
					case '\r':
					case '\n':
						while (true) {
							ch = readChar();
							ret.append('\n');

							if((ch != '\r') && (ch != '\n')){
								readPos = readPos - 1;
								remainReadPos++;
								break;
							}

						}
						break;
					case ')':
						bracketCount--;
						ret.append(')');
						break;

					default:
						ret.append((char) ch);
					}

					if (bracketCount <= 0)
						literal = false;
				}
				stop = true;
				break;

			case '<':
				// Marks the '<' as text start; the loop keeps characters up to '>' or 65535,
				// dropping space, CR, LF and NUL.
				textEnd = readPos - 1;
				resumeOffset = 0;
				boolean hex = true;
				while (hex == true) {

					if ((ch == '>') || (ch == 65535))
						break;
					else
					{
						if ((ch != ' ') && (ch != '\r') && (ch != '\n') && (ch != '\0'))

							ret.append((char) ch);
						ch = readChar();
					}
				}


				ret.append((char) ch);

				stop = true;



				if(!ret.toString().startsWith("")&& (ret.toString().charAt(0) == '<')){

					break;
				} else if(ret.toString().startsWith("")) {
					ch = readChar();
					ret.append((char)ch);
				}

				if(ret.toString().charAt(0) != '<'){
					textEnd = 0;
					break;
				}

				break;

			case '[':
				textEnd = readPos - 1;
				resumeOffset = 0;
				boolean rbracket = true;

				// Text collected before the '[' belongs to an earlier token, so the '[' is given
				// back and that token returned.
				if (ret.length() > 0) {
					readPos--;
					return ret.toString();

				} else {
					ret.append((char) ch);
					stop = true;
				}
				// Collects the array up to ']' or 65535, including each string element with its
				// escapes rewritten.
				while (rbracket == true && ch != 65535) {
					if (ch == ']') {
						ret.append((char) ch);
						rbracket = false;
						break;
					} else {
						ch = skipWhiteSpacesPreserveBlankSpace();

						// Outside a string, a backslash before n, b, r, t or another backslash
						// leaves only that second character in the token.
						if (ch == '\\') {
							ch = readChar();
							switch (ch) {
								case 'n':
								case 'b':
								case 'r':
								case 't':
								case '\\':
									ret.append((char) ch);
									continue;
							}

						} else if (ch == '(') {
							ret.append((char) ch);
							ch = readChar();
							// Copies a string element up to its closing ')', dropping unescaped CR
							// and LF.
							while (ch != ')' && ch != 65535) {
								if (ch == '\\') {
									ch = readChar();
									switch (ch) {
										case '(':
											ret.append(PdfTable.G(""));
											ch = readChar();
											continue;
										case ')':
											ret.append(PdfAction.G(""));
											ch = readChar();
											continue;
										case 'n':
											ret.append('\n');
											ch = readChar();
											continue;
										case 'b':
											ret.append('\b');
											ch = readChar();
											continue;
										case 'f':
											ret.append('\f');
											ch = readChar();
											continue;
										case 'r':
											ret.append('\r');
											ch = readChar();
											continue;
										case 't':
											ret.append('\t');
											ch = readChar();
											continue;
										case '\\':
											ret.append(PdfAction.G(""));
											ch = readChar();
											continue;
									}

									if (ch != '\r' && ch != '\n') {
										ret.append(PdfTable.G("") + (char) ch);
										ch = readChar();
										continue;
									}

								} else if (ch != '\r' && ch != '\n') {
									ret.append((char) ch);
								}

								ch = readChar();
							}
							// Appends the closing ')' that ended the inner loop.
							ret.append((char) ch);

						} else if (ch != ']') {
							ret.append((char) ch);
						} else {
							ret.append((char) ch);
							stop = true;
							break;
						}
					}
				}
				break;

			default:
				ret.append((char) ch);
				break;
			}
			if (stop == true)
				break;
			else if (ch != 65535){

				// Stops at the end of the buffer instead of reading past it.
				if (readPos == contentBytes.length) {
					break;
				}
				else
					ch = readChar();

				// A '%' starts a comment running to the next line break; it is skipped along with
				// that break.
				if (ch == '%') {
					while ((ch != '\r') && (ch != '\n') && (ch != 65535)) {
						ch = readChar();
					}
					ch = readChar();
				}

				// A '/' starts a name, so a non-empty token ends here and the slash is read again
				// as the next token.
				if (ch == '/') {
					if (ret.length() > 0) {
						readPos = readPos - 1;
						break;
					}
				}

			}
		}

		String retString = ret.toString();
		// Tokens longer than one character that start with a letter are treated as operators; if
		// unknown, the longest known three, two or one-character prefix is kept and readPos
		// rewound so the rest is read next. Example: "abcd" with only "ab" known steps readPos
		// back 2 plus remainReadPos, so "cd" is the next token.
		if (retString.length() > 1 && Character.isLetter(ret.charAt(0))) {

			String op = ret.toString();
			String actual = op;
			if (ContentStreamOperators.getOperatorVal(op) != -1) {
				actual = op;
			} else {
				String tempOpeator3 = null;
				String tempOpeator2 = null;
				String tempOpeator1 = null;

				if (op.length() > 3) {
					tempOpeator3 = op.substring(0, 3);
					tempOpeator2 = op.substring(0, 2);
					tempOpeator1 = String.valueOf(op.charAt(0));

					if (ContentStreamOperators.getOperatorVal(tempOpeator3) != -1) {
						op = tempOpeator3;
						readPos = readPos - (ret.length() - 3) - remainReadPos;
						remainReadPos = 0;
					} else if (ContentStreamOperators.getOperatorVal(tempOpeator2) != -1) {
						op = tempOpeator2;
						readPos = readPos - (ret.length() - 2) - remainReadPos;
						remainReadPos = 0;
					} else if (ContentStreamOperators.getOperatorVal(tempOpeator1) != -1) {
						op = tempOpeator1;
						readPos = readPos - (ret.length() - 1) - remainReadPos;
						remainReadPos = 0;
					}
					actual = op;
				} else if (op.length() > 2) {
					tempOpeator2 = op.substring(0, 2);
					tempOpeator1 = String.valueOf(op.charAt(0));

					if (ContentStreamOperators.getOperatorVal(tempOpeator2) != -1) {
						op = tempOpeator2;
						readPos = readPos - (ret.length() - 2) - remainReadPos;
						remainReadPos = 0;
					} else if (ContentStreamOperators.getOperatorVal(tempOpeator1) != -1) {
						op = tempOpeator1;
						readPos = readPos - (ret.length() - 1) - remainReadPos;
						remainReadPos = 0;
					}
					actual = op;
				} else {
					tempOpeator1 = String.valueOf(op.charAt(0));

					if (ContentStreamOperators.getOperatorVal(tempOpeator1) != -1) {
						op = tempOpeator1;
						readPos = readPos - (ret.length() - op.length()) - remainReadPos;
						remainReadPos = 0;
					}
					actual = op;

				}

			}

			// If no prefix was known, actual is the whole token and gets -1 here, so no offsets
			// change.
			int opta = ContentStreamOperators.getOperatorVal(actual);
			if (opta != -1) {
				// after these operators, bytes held back from an earlier stream
				// are put in front of the current content again
				switch (opta) {
				case 9:
				case 10:
				case 22:
				case 23:
				case 24:
				case 25:

					// resumeOffset is the offset just past the operator, where copying resumes
					// after text removal.
					resumeOffset = readPos;

					if ((textEnd > resumeOffset) && (remainder != null)) {
						ByteArrayOutputStream byteStrmAdded = new ByteArrayOutputStream();
						byteStrmAdded.write(remainder, 0, remainder.length);
						byteStrmAdded.write(contentBytes, 0, contentBytes.length);
						byteStrmAdded.flush();
						contentBytes = byteStrmAdded.toByteArray();
						// Keeps resumeOffset on the same byte in the joined buffer: a 12-byte
						// remainder and an operator ending at 5 give 17; contentChanged forces the
						// joined buffer to be written out.
						resumeOffset += remainder.length;
						readPos = resumeOffset;
						textEnd = 0;
						remainder = null;
						contentChanged = true;
					}
					break;
				}
			}

			return actual;
		} else {
			retString = new String(ret.toString());
			if (retString.startsWith("")) {
				int tjpos = ret.indexOf("(");
				int tjposi = ret.indexOf("<");

				// A token with neither '(' nor '<' holds no string, so the text marker is cleared.
				if (tjpos == -1 && tjposi == -1) {
					textEnd = 0;
				}

			} else if (retString.equals("") || retString.equals("")) {
				resumeOffset = readPos;

				if ((textEnd > resumeOffset) && (remainder != null)) {
					ByteArrayOutputStream byteStrmAdded = new ByteArrayOutputStream();
					byteStrmAdded.write(remainder, 0, remainder.length);
					byteStrmAdded.write(contentBytes, 0, contentBytes.length);
					byteStrmAdded.flush();
					contentBytes = byteStrmAdded.toByteArray();
					resumeOffset += remainder.length;
					readPos = resumeOffset;
					textEnd = 0;
					remainder = null;
					contentChanged = true;
				}
			}

			return ret.toString();
		}
	}

	/**
	 * Creates an instance of the content stream parser.
	 * 
	 * @param contents
	 *            The decoded bytes of the contents present in the contents
	 *            stream.
	 */
	public RedactingContentParser(byte contents[], ExportDevice exportDevice)
			throws IOException, PdfException {
		// Built this way, page stays null, so writeContentStreamTillEnd builds output but stores
		// no new stream.
		super(contents, exportDevice);
	}

	/**
	 * Writes out the pending output of the current stream and loads the next
	 * content stream of the page into the content byte array.
	 */
	protected void loadContentStream() throws IOException, PdfException {
		PdfStream stream = null;
		// With no stream left, pending output is flushed and a null contentBytes marks the end of
		// content.
		if ((streams == null) || (streams.size() == 0)
				|| (streams.size() <= streamIndex)) {
			writeContentStreamTillEnd();
			contentBytes = null;
			return;
		}

		// Must run before contentBytes is replaced, because it writes the stream just read into
		// slot streamIndex - 1.
		writeContentStreamTillEnd();
		Object currentStreamObj = streams.get(streamIndex);
		if (currentStreamObj instanceof PdfStream) {
			stream = (PdfStream) streams.get(streamIndex);
			if (stream != null) {
				while (streamIndex < streams.size()) {
					if (streamIndex < decodedCount) {
						break; // decompressed on an earlier pass (the parser was reset)
					}
					try {
						// Decompresses in place; a stream whose buffer is empty afterwards is
						// skipped for the next one.
						PdfFilter.decompress(stream);
						decodedCount++;
						if (stream.streamBuffer.limit() != 0) {
							break;
						} else {
							streamIndex++;
							if (streamIndex < streams.size()) {
								stream = (PdfStream) streams.get(streamIndex);
								continue;
							} else {
								contentBytes = null;
								return;
							}
						}
					} catch (PdfBadFileException be) {
						// A bad stream is reported to exportDevice and skipped; decodedCount still
						// grows so it stays in step with streamIndex.
						writeContentStreamTillEnd();
						exportDevice.sendRenderError(be);
						streamIndex++;
						decodedCount++;
						if (streamIndex < streams.size()) {
							stream = (PdfStream) streams.get(streamIndex);
							continue;
						} else {
							contentBytes = null;
							return;
						}
					}
				}
				// Copies the decoded buffer from position 0 up to its limit.
				contentBytes = new byte[stream.streamBuffer.limit()];
				stream.streamBuffer.position(0);
				stream.streamBuffer.get(contentBytes, 0,
						stream.streamBuffer.limit());
			}
		} else if (currentStreamObj instanceof byte[]) {
			// Raw byte arrays in the list are used as they are, without decompression.
			contentBytes = (byte[]) currentStreamObj;
		}
		// After this, the stream just loaded sits at streamIndex - 1.
		streamIndex++;


		readPos =0;
	}

	/**
	 * Works like removeCurrentText but writes redBytes where the dropped range was.
	 */
	protected void replaceCurrentTextWithRedactedBytes(byte[] redBytes) {
		if (outputBuffer == null)
			outputBuffer = new ByteArrayOutputStream();

		outputBuffer.write(contentBytes, textStart, textEnd - textStart);
		outputBuffer.write(redBytes, 0, redBytes.length);
		textStart = resumeOffset;
		textEnd = resumeOffset = 0;
	}

	protected void writeContentStreamTillEnd() throws IOException {
		if (outputBuffer == null) {
			// Text started but its operator was not reached: bytes before textEnd are written now
			// and the tail from textEnd is kept in remainder for the next stream.
			if (textEnd > 0 && resumeOffset == 0) {
				outputBuffer = new ByteArrayOutputStream();
				outputBuffer.write(contentBytes, 0, textEnd);
				outputBuffer.flush();
				remainder = new byte[contentBytes.length - textEnd];
				System.arraycopy(contentBytes, textEnd, remainder, 0,
						remainder.length);

				if (page != null) {
					ByteBuffer bb = ByteBuffer.wrap(outputBuffer.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(new HashMap()),
							bb);
					// Each new stream takes the next object number from document.objectRun.
					stream.setObjectNumber(document.objectRun++);					

					page.rContentList.set(streamIndex - 1, stream);
					outputBuffer.close();
					outputBuffer = null;
				}

			} else if (contentChanged) {
				outputBuffer = new ByteArrayOutputStream();
				outputBuffer.write(contentBytes, 0, contentBytes.length);
				outputBuffer.flush();
				if (page != null) {
					ByteBuffer bb = ByteBuffer.wrap(outputBuffer.toByteArray());
					PdfStream stream = new PdfStream(new PdfDict(new HashMap()),
							bb);
					stream.setObjectNumber(document.objectRun++);
					
					page.rContentList.set(streamIndex - 1, stream);
					outputBuffer.close();
					outputBuffer = null;
				}

				textStart = 0;
				textEnd = 0;
				resumeOffset = 0;
				contentChanged = false;
			}
			// When neither case holds, no stream is written and the page keeps the original entry.
			return;
		}

		if (textEnd > 0 && resumeOffset == 0) {
			outputBuffer.write(contentBytes, textStart, textEnd - textStart);
			outputBuffer.flush();
			remainder = new byte[contentBytes.length - textEnd];
			System.arraycopy(contentBytes, textEnd, remainder, 0,
					remainder.length);

			if (page != null) {
				ByteBuffer bb = ByteBuffer.wrap(outputBuffer.toByteArray());
				PdfStream stream = new PdfStream(new PdfDict(new HashMap()),
						bb);
				stream.setObjectNumber(document.objectRun++);
				
				page.rContentList.set(streamIndex - 1, stream);
				outputBuffer.close();
				outputBuffer = null;
			}

			textStart = 0;

		} else {
			// Otherwise everything from textStart to the end is appended and all offsets reset for
			// the next stream.
			outputBuffer
					.write(contentBytes, textStart, contentBytes.length
							- textStart);
			outputBuffer.flush();
            if (page != null)
            {
            	ByteBuffer bb = ByteBuffer.wrap(outputBuffer.toByteArray());
        		PdfStream stream = new PdfStream(new PdfDict(new HashMap()),
        				bb);
				stream.setObjectNumber(document.objectRun++);
				
        		page.rContentList.set(streamIndex - 1, stream);
        		outputBuffer.close();
        		outputBuffer = null;

            }

			textStart = 0;
			textEnd = 0;
			resumeOffset = 0;
		}
	}

	/**
	 * Keeping the page lets rewritten streams go into its rContentList, numbered through its
	 * originDoc cast to PdfDocument.
	 */
	public RedactingContentParser(PdfPage contents, ExportDevice exportDevice)
			throws IOException, PdfException {
		super(contents, exportDevice);
		this.page = contents;
		document = (PdfDocument) page.originDoc;
	}

}
