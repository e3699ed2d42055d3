/*
 * Parses a page's content streams token by token and rewrites them so that a marked span of bytes
 * can be dropped or replaced. readToken sets splitOffset at the opening '<', '(' or '[' of an
 * operand, and for certain operators it sets resumeOffset just past the operator.
 * removeCurrentText or replaceCurrentTextWithRedactedBytes then copy the bytes before the span
 * into redactedOutput and move redactStart past the span. loadContentStream flushes each finished
 * stream through writeContentStreamTillEnd, which puts a new PdfStream in the page's list. An
 * operand whose operator lies in the next stream is carried over in deferredTail and prepended
 * when that operator is read.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class RedactingContentStream extends ContentStreamParser {
	
	/**
	 * Position in contentBytes of the first byte not yet copied into redactedOutput.
	 */
	int redactStart = 0;
	private PdfPage page;
	private PdfDocument document;

	/**
	 * Holds the kept bytes and replacements of the current stream; it stays null until an edit or
	 * a carried-over span needs it.
	 */
	ByteArrayOutputStream redactedOutput = null;
	/**
	 * Offset of the marked operand's opening delimiter; 0 means no span is pending.
	 */
	int splitOffset = 0;
	/**
	 * Offset just past the operator that closes the span; it stays 0 while that operator is
	 * unread.
	 */
	int resumeOffset = 0;
	/**
	 * Bytes from splitOffset to the end of a stream that ended before the span's operator was
	 * read.
	 */
	byte[] deferredTail = null;
	/**
	 * Set once deferredTail has been prepended, so the merged buffer is written back even when
	 * there were no edits.
	 */
	private boolean contentReplaced;

	/**
	 * Reads the next token at offset. Comments are skipped, and hex strings, literal strings and
	 * arrays are read whole with their escapes decoded. Other characters collect until whitespace,
	 * an invalid character or '/'. A token of two or more characters that starts with a letter and
	 * is not a known operator is cut to a known operator prefix, trying three, then two, then one
	 * character. Offset is moved back so the leftover characters are read again: for a
	 * five-character token whose first three characters are known, offset drops by 2 plus
	 * consumedTokenLength.
	 */
	public String readToken() throws IOException, PdfException {
		StringBuffer tokenBuffer = new StringBuffer();
		boolean wsEnd = false;
		int ch = skipWhiteSpaces();
		boolean inStringLiteral = false;
		int consumedTokenLength = 0;
		while (isCharValid((char) ch) && offset <= contentBytes.length && !wsEnd) {
			switch (ch) {
			case '%' :
				ch = skipComments();
				continue;
			case '<' :
				// Offset is already past the '<', hence the minus one. Clearing resumeOffset opens
				// a new span.
				splitOffset = offset - 1;
				resumeOffset = 0;
				int lastchar = ch;
				// Collects up to the closing '>' or up to 65535, which these loops treat as end of
				// data. Blanks, line breaks and NUL are left out.
				while (lastchar != '>' && ch != 65535) {
					if (ch != ' ' && ch != '\r' && ch != '\n' && ch != 0) {
						tokenBuffer.append((char) ch);
					}
					ch = readChar();
					lastchar = ch;
				}
				tokenBuffer.append((char) ch);
				wsEnd = true;
				if (tokenBuffer.toString().startsWith("")  || tokenBuffer.toString().charAt(0) != '<'){
					if (tokenBuffer.toString().startsWith("")) 
						tokenBuffer.append((char) (ch = readChar()));
					// If characters were collected before the '<', the token is not a lone
					// operand, so no span is marked.
					if (tokenBuffer.toString().charAt(0) != '<'){
						splitOffset = 0;
					}
				}
				break;
			case '(' :
				splitOffset = offset - 1;
				resumeOffset = 0;
				inStringLiteral = true;
				tokenBuffer.append((char) ch);
				int parenDepth = 1;
				while (inStringLiteral) {
					if ((ch = readChar()) == 65535) {
						return "";
					}
					switch (ch) {
					case '\r' :
					case '\n' :
						// Each CR or LF in a run becomes one '\n', and the character after the run
						// is pushed back with offset--. For example, "\r\nX" adds two '\n' and
						// leaves X to be read next.
						while (true) {
							ch = readChar();
							tokenBuffer.append('\n');
							if (((char) ch) != '\r' && ch != '\n') {
								consumedTokenLength++;
								offset--;
								break;
							}
						}
						break;
					case '(' :
						parenDepth++;
						tokenBuffer.append('(');
						break;
					case ')' :
						parenDepth--;
						tokenBuffer.append(')');
						break;
					case '\\' :
						consumedTokenLength++;
						ch = readChar();
						switch (ch) {
						case 'n' :
							tokenBuffer.append('\n');
							break;
						case 'r' :
							tokenBuffer.append('\r');
							break;
						case 't' :
							tokenBuffer.append('\t');
							break;
						case 'b' :
							tokenBuffer.append('\b');
							break;
						case 'f' :
							tokenBuffer.append('\f');
							break;
						case '(' :
							tokenBuffer.append('(');
							break;
						case ')' :
							tokenBuffer.append(')');
							break;
						case '\\' :
							tokenBuffer.append('\\');
							break;
						case '0' :
						case '1' :
						case '2' :
						case '3' :
						case '4' :
						case '5' :
						case '6' :
						case '7' :
							String octalVal = "";
							// Reads up to three digits, so "\101" gives char 65, and the first
							// non-digit read is pushed back. A later 8 or 9 passes the digit check
							// but fails base-8 parsing and becomes a PdfException.
							do {
								octalVal += (char) ch;
								consumedTokenLength++;
								ch = readChar();
							} while (octalVal.length() < 3 && Character.isDigit((char) ch));
							if (octalVal.length() < 3) {
								octalVal = PdfPoint.decode("") + octalVal;
							}
							try {
								tokenBuffer.append(String.valueOf((char) Integer.parseInt(octalVal, 8)));
								consumedTokenLength--;
							} catch (java.lang.NumberFormatException nfe) {
								throw new PdfException(
								PdfException.decode("") +
								nfe.getMessage());
							}
							offset--;
							break;
						case '\n' :
						// A backslash before a line break joins the lines: that break and any
						// breaks that follow are skipped and nothing is added.
						case '\r' :
							ch = readChar();
							while (ch == '\r' || ch == '\n')
								ch = readChar();
							consumedTokenLength++;
							offset--;
							break;
						default :
							tokenBuffer.append((char) ch);
						}
						break;
					default :
						tokenBuffer.append((char) ch);
						break;
					}
					if (parenDepth <= 0) {
						wsEnd = true;
						break;
					}
				}
				break;
			case '[' :
				splitOffset = offset - 1;
				resumeOffset = 0;
				// Characters already collected form a token of their own. Pushing '[' back lets
				// the array begin the next call.
				if (tokenBuffer.length() > 0) {
					offset--;
					return tokenBuffer.toString();
				}
				tokenBuffer.append((char) ch);
				int lasCh = ch;
				// Walks the array to ']' or to end of data. Outside strings, the escapes n, r, t,
				// b and backslash are kept only as the bare letter. Strings inside the array are
				// copied with their escapes mapped and unescaped line breaks dropped.
				while (lasCh != ']' && ch != 65535) {
					ch = skipWhiteSpacesPreserveBlankSpace();
					if (ch == '\\') {
						switch (ch = readChar()) {
						case 'n' :
						case 'r' :
						case 't' :
						case 'b' :
						case '\\' :
							tokenBuffer.append((char) ch);
							lasCh = ch;
							continue;
						default :
							// any other escaped character is dropped
							lasCh = ch;
							continue;
						}
					}
					if (ch == '(') {
						tokenBuffer.append((char) ch);
						ch = readChar();
						while (ch != ')' && ch != 65535) {
							if (ch == '\\')
								switch (ch = readChar()) {
								default :
									if (ch != '\r' && ch != '\n') {
										tokenBuffer.append(
												PdfException.decode("")
												+ (char) ch);
									}
									ch = readChar();
									break;
								case 'n' :
									tokenBuffer.append('\n');
									ch = readChar();
									break;
								case 'r' :
									tokenBuffer.append('\r');
									ch = readChar();
									break;
								case 't' :
									tokenBuffer.append('\t');
									ch = readChar();
									break;
								case 'b' :
									tokenBuffer.append('\b');
									ch = readChar();
									break;
								case 'f' :
									tokenBuffer.append('\f');
									ch = readChar();
									break;
								case '(' :
									tokenBuffer.append(PdfException.decode(""));
									ch = readChar();
									break;
								case ')' :
									tokenBuffer.append(PdfPoint.decode(""));
									ch = readChar();
									break;
								case '\\' :
									tokenBuffer.append(PdfPoint.decode(""));
									ch = readChar();
									break;
								} else {
									if (ch != '\r' && ch != '\n')
										tokenBuffer.append((char) ch);
									ch = readChar();
								}
						}
						tokenBuffer.append((char) ch);
					} else if (ch != ']') {
						tokenBuffer.append((char) ch);
						lasCh = ch;
					} else {
						lasCh = ch;
					}
				}
				tokenBuffer.append((char) ch);
				wsEnd = true;
				break;
			default :
				tokenBuffer.append((char) ch);
			}
			if (wsEnd || ch == 65535) 
				continue;
			if (offset == contentBytes.length)
				break;
			ch = readChar();
			// A '%' right after a bare character skips the comment to the end of the line before
			// the next character is taken.
			if (ch == '%') {
				int lastchar = ch;
				while (lastchar != '\r' && ch != '\n' && ch != 65535) {
					ch = readChar();
					lastchar = ch;
				}
				ch = readChar();
			}
			// A '/' starts a name, so it is pushed back and ends the current bare token.
			if (ch == '/' && tokenBuffer.length() > 0) {
				offset--;
				break;
			}
		}
		String operator = null;
		// Single-character tokens skip this block and are returned by the checks further down.
		if (tokenBuffer.length() > 1 && Character.isLetter(tokenBuffer.charAt(0))) {
			operator = tokenBuffer.toString();
			String operator1 = null;
			String operator2 = null;
			if (ContentStreamOperators.getOperatorVal(operator) != -1)
			{
				operator1 = operator;
			}
			else
			{
			if (operator.length() > 3) {
				operator1 = operator.substring(0, 3);
				operator2 = operator.substring(0, 2);
				String operator3 = String.valueOf(operator.charAt(0));
				if (ContentStreamOperators.getOperatorVal(operator1) != -1) {
					consumedTokenLength = (operator.length() - 3) + consumedTokenLength;
					offset = offset - consumedTokenLength;
					consumedTokenLength = 0;
					operator = operator1;
				} else if (ContentStreamOperators.getOperatorVal(operator2) != -1) {
					consumedTokenLength = (operator.length() - 2) + consumedTokenLength;
					offset = offset - consumedTokenLength;
					consumedTokenLength = 0;
					operator = operator2;
				} else if (ContentStreamOperators.getOperatorVal(operator3) != -1) {
					consumedTokenLength = (operator.length() - 1) + consumedTokenLength;
					offset = offset - consumedTokenLength;
					consumedTokenLength = 0;
					operator = operator3;
				}
				operator1 = operator;
			} else
				if (operator.length() > 2) {
					operator1 = operator.substring(0, 2);
					operator2 = String.valueOf(operator.charAt(0));
					if (ContentStreamOperators.getOperatorVal(operator1) != -1) {
						consumedTokenLength = (operator.length() - 2) + consumedTokenLength;
						offset = offset - consumedTokenLength;
						consumedTokenLength = 0;
						operator = operator1;
					} else if (ContentStreamOperators.getOperatorVal(operator2) != -1) {
						consumedTokenLength = (operator.length() - 1) + consumedTokenLength;
						offset = offset - consumedTokenLength;
						consumedTokenLength = 0;
						operator = operator2;
					}
					operator1 = operator;
				} else {
					operator2 = String.valueOf(operator.charAt(0));
					if (ContentStreamOperators.getOperatorVal(operator2) != -1) {
						consumedTokenLength = (operator.length() - 1) + consumedTokenLength;
						offset = offset - consumedTokenLength;
						consumedTokenLength = 0;
						operator = operator2;
					}
					operator1 = operator;
				}
			}
			// For operator ids 9, 10 and 22-25, the span closes at offset. A splitOffset larger
			// than resumeOffset means the operand began in the previous stream. Example: that
			// stream left 10 bytes from splitOffset 90 in deferredTail, and the operator ends at 3
			// here. contentBytes becomes tail plus stream, offset and resumeOffset become 13, and
			// splitOffset becomes 0, so the span covers the start of the merged buffer.
			int operatorId = ContentStreamOperators.getOperatorVal(operator1);
			if (operatorId != -1) {
				switch (operatorId) {
					case 9 :
					case 10 :
					case 22 :
					case 23 :
					case 24 :
					case 25 :
						// put the deferred tail back in front of the current buffer
						resumeOffset = offset;
						if ((splitOffset > resumeOffset) &&
								deferredTail != null)	{
							ByteArrayOutputStream restoredContents = new ByteArrayOutputStream();
							restoredContents.write(deferredTail, 0, deferredTail.length);
							restoredContents.write(contentBytes, 0, contentBytes.length);
							restoredContents.flush();
							contentBytes = restoredContents.toByteArray();					
							resumeOffset = deferredTail.length + resumeOffset;
							offset = resumeOffset;
							splitOffset = 0;
							deferredTail = null;
							contentReplaced = true;
						} 
						break;
					default : 
						break;
				}
			}
			return operator1;
		}
		if ((operator = tokenBuffer.toString()).startsWith("")) {
			// A plain token with neither '(' nor '<' ends any marked operand, so splitOffset is
			// cleared.
			if (operator.indexOf('(') == -1 && operator.indexOf('<') == -1) {
				splitOffset = 0;
			}
		} else if (operator.equals("")) {
			resumeOffset = offset;
			if ((splitOffset > resumeOffset) &&
					deferredTail != null)	{
				ByteArrayOutputStream restoredContents = new ByteArrayOutputStream();
				restoredContents.write(deferredTail, 0, deferredTail.length);
				restoredContents.write(contentBytes, 0, contentBytes.length);
				restoredContents.flush();					
				contentBytes = restoredContents.toByteArray();					
				resumeOffset = deferredTail.length + resumeOffset;
				offset = resumeOffset;
				splitOffset = 0;
				deferredTail = null;
				contentReplaced = true;
			} 
		} else if (operator.equals("")) {
			resumeOffset = offset;
			if ((splitOffset > resumeOffset) &&
					deferredTail != null)	{
				ByteArrayOutputStream restoredContents = new ByteArrayOutputStream();
				restoredContents.write(deferredTail, 0, deferredTail.length);
				restoredContents.write(contentBytes, 0, contentBytes.length);
				restoredContents.flush();
				contentBytes = restoredContents.toByteArray();					
				resumeOffset = deferredTail.length + resumeOffset;
				offset = resumeOffset;
				splitOffset = 0;
				deferredTail = null;
				contentReplaced = true;
			} 
		}
		return tokenBuffer.toString();
	}

	/**
	 * With no page, page and document stay null. writeContentStreamTillEnd then never puts a
	 * stream back into a page, and the edited bytes stay in redactedOutput.
	 */
	public RedactingContentStream(byte renderContents[], ContentRenderer exportDevice)
	throws IOException, PdfException {
		super(renderContents, exportDevice);
		redactedOutput = null;
	}

	/**
	 * Copies the kept bytes from redactStart up to splitOffset, writes the replacement, and
	 * continues after resumeOffset. With redactStart 0, splitOffset 40 and resumeOffset 55, bytes
	 * 0-39 are copied, the replacement follows, and bytes 40-54 are never copied. A span closed by
	 * readToken must be pending.
	 */
	protected void replaceCurrentTextWithRedactedBytes(byte[] redactedText) {
		if (redactedOutput == null)
			redactedOutput = new ByteArrayOutputStream();
		redactedOutput.write(contentBytes, redactStart, splitOffset - redactStart);
		redactedOutput.write(redactedText, 0, redactedText.length);
		redactStart = resumeOffset;
		splitOffset = 0;
		resumeOffset = 0;
	}

	/**
	 * The stream just parsed is flushed first, because writeContentStreamTillEnd works on its
	 * contentBytes and on streamIndex - 1. Streams at or past decompressedCount are decompressed
	 * once. Empty streams are skipped, and streams that fail to decompress are reported to
	 * exportDevice and skipped. contentBytes becomes null once no stream remains.
	 */
	protected void loadContentStream() throws IOException, PdfException {
		if (contentStreams == null || contentStreams.size() == 0 || contentStreams.size() <= streamIndex) {
			writeContentStreamTillEnd();
			contentBytes = null;
			return;
		}
		writeContentStreamTillEnd();
		Object obj = contentStreams.get(streamIndex);
		if (obj instanceof PdfStream) {
			PdfStream cntntStream = (PdfStream) contentStreams.get(streamIndex);
			if (cntntStream != null) {
				while (streamIndex < contentStreams.size()) {
					if (streamIndex >= decompressedCount) { 
						try {
							PdfFilter.decompress(cntntStream);
							decompressedCount++;
							if (cntntStream.streamBuffer.limit() != 0)
								break;
							streamIndex++;
							if (streamIndex < contentStreams.size())
								cntntStream = (PdfStream) contentStreams.get(streamIndex);
							else {
								contentBytes = null;
								return;
							}
						} catch (PdfBadFileException pbfe) {
							writeContentStreamTillEnd();
							exportDevice.sendRenderError(pbfe);
							streamIndex++;
							decompressedCount++;
							if (streamIndex < contentStreams.size())
								cntntStream = (PdfStream) contentStreams.get(streamIndex);
							else {
								contentBytes = null;
								return;
							}
							continue;
						}
					} else
						break; // decompressed on an earlier pass (the parser was reset)
				}
				contentBytes = new byte[cntntStream.streamBuffer.limit()];
				cntntStream.streamBuffer.position(0);
				cntntStream.streamBuffer.get(contentBytes, 0, cntntStream.streamBuffer.limit());
			}
		} else if (obj instanceof byte[]) {
			contentBytes = (byte[]) contentStreams.get(streamIndex);
		}
		// Advancing here makes streamIndex - 1 name the stream now held in contentBytes.
		streamIndex++;
		offset = 0;
	}

	/**
	 * Works like replaceCurrentTextWithRedactedBytes, but writes nothing in place of the span.
	 */
	protected void removeCurrentText() {
		if (redactedOutput == null)
			redactedOutput = new ByteArrayOutputStream();
		redactedOutput.write(contentBytes, redactStart, splitOffset - redactStart);
		redactStart = resumeOffset;
		splitOffset = 0;
		resumeOffset = 0;
	}

	public RedactingContentStream(PdfPage page, ContentRenderer exportDevice)
	throws IOException, PdfException {
		super(page, exportDevice);		
		redactedOutput = null;
		this.page = page;
		this.document = (PdfDocument) page.originDoc;
	}

	/**
	 * Writes contentBytes back to page.contentStreams at streamIndex - 1 as a new PdfStream with
	 * an empty dictionary and the next document.objectRun number. An open span (splitOffset set,
	 * resumeOffset 0) means the operator lies in the next stream. In that case the bytes up to
	 * splitOffset are kept and the rest goes to deferredTail for readToken to prepend.
	 */
	protected void writeContentStreamTillEnd() throws IOException {
		if (redactedOutput != null) {
			if (splitOffset > 0 &&
					resumeOffset == 0) {
				redactedOutput.write(contentBytes, redactStart, splitOffset - redactStart);
				redactedOutput.flush();
				//split buffer
				deferredTail = new byte[contentBytes.length - splitOffset];
				System.arraycopy(contentBytes, splitOffset, deferredTail, 0, deferredTail.length);

				if (page != null) {
					ByteBuffer buff = ByteBuffer.wrap(redactedOutput.toByteArray());
					PdfStream replacedStream = new PdfStream(new PdfDict(new HashMap()), buff);
					replacedStream.setObjectNumber(document.objectRun++);
					page.contentStreams.set(streamIndex - 1, replacedStream);
					redactedOutput.close();
					redactedOutput = null;
				}
				redactStart = 0;
			} else {
				redactedOutput.write(contentBytes, redactStart, contentBytes.length - redactStart);
				redactedOutput.flush();
				if (page != null) {
					ByteBuffer buff = ByteBuffer.wrap(redactedOutput.toByteArray());
					PdfStream replacedStream = new PdfStream(new PdfDict(new HashMap()), buff);
					replacedStream.setObjectNumber(document.objectRun++);
					page.contentStreams.set(streamIndex - 1, replacedStream);
					redactedOutput.close();
					redactedOutput = null;
				}
				redactStart = 0;
				splitOffset = 0;
				resumeOffset = 0;
			}
		} else {
			// Even with no edits, an open span forces a rewrite so that the bytes moved into
			// deferredTail leave this stream.
			if (splitOffset > 0 &&
					resumeOffset == 0) {
				redactedOutput = new ByteArrayOutputStream();
				redactedOutput.write(contentBytes, 0, splitOffset);
				redactedOutput.flush();
				//split buffer
				deferredTail = new byte[contentBytes.length - splitOffset];
				System.arraycopy(contentBytes, splitOffset, deferredTail, 0, deferredTail.length);

				if (page != null) {
					ByteBuffer buff = ByteBuffer.wrap(redactedOutput.toByteArray());
					PdfStream replacedStream = new PdfStream(new PdfDict(new HashMap()), buff);
					replacedStream.setObjectNumber(document.objectRun++);
					page.contentStreams.set(streamIndex - 1, replacedStream);
					redactedOutput.close();
					redactedOutput = null;
				}
			} else if (contentReplaced) {
				redactedOutput = new ByteArrayOutputStream();
				redactedOutput.write(contentBytes, 0, contentBytes.length);
				redactedOutput.flush();
				if (page != null) {
					ByteBuffer buff = ByteBuffer.wrap(redactedOutput.toByteArray());
					PdfStream replacedStream = new PdfStream(new PdfDict(new HashMap()), buff);
					replacedStream.setObjectNumber(document.objectRun++);
					page.contentStreams.set(streamIndex - 1, replacedStream);
					redactedOutput.close();
					redactedOutput = null;
				}
				redactStart = 0;
				splitOffset = 0;
				resumeOffset = 0;
				contentReplaced = false;
			}
		}
	}

}
