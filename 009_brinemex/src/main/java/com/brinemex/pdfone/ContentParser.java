/*
 * Reads page content as one run of characters that may span several content streams, and cuts it
 * into tokens. The contents list holds either one raw byte array or PdfStream objects.
 * loadContentStream decompresses each stream at most once and copies its bytes into currentBytes,
 * and readChar walks position through that buffer, loading the next entry when the buffer runs
 * out. The whitespace, comment and inline-image helpers and readToken are all built on readChar.
 * Decoding errors go to the handler's sendRenderError and that stream is skipped.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ContentParser {

	public static final char SP = ' ';// '0x20'
	public static final char CR = (char) 13;
	public static final char LF = (char) 10;
	public static final char NUL = (char) 0;
	/**
	 * Bytes of the entry now being read; null before the first load and once every entry has been
	 * used.
	 */
	byte[] currentBytes;
	/**
	 * Index in currentBytes of the next byte readChar returns.
	 */
	int position;
	/**
	 * Entries in reading order: PdfStream objects from the page constructors, or a single byte
	 * array.
	 */
	ArrayList contents;
	/**
	 * Index of the next entry to load, so it is one past the entry whose bytes are in
	 * currentBytes.
	 */
	int streamIndex;
	/**
	 * How many leading entries have already gone through PdfFilter.decompress; it survives reset()
	 * so those streams are not decompressed again.
	 */
	int decodedCount;
	ContentStreamHandler exportDevice;
	String lineSeparator;

	public boolean isContentsEmpty() {
		return contents == null || contents.isEmpty();
	}

	protected char readChar() throws IOException, PdfException {
		char c;
		if (currentBytes == null || position >= currentBytes.length) {
			loadContentStream();
			if (currentBytes == null)
				return (char) -1;
		}
		// After a load position is 0, so it can only equal the length here for an empty byte-array
		// entry; a space is returned so the caller sees a separator.
		if (position != currentBytes.length) {
			// Masking with 0xff keeps bytes above 127 in the range 128 to 255 instead of
			// sign-extending them.
			c = (char) (0xff & (currentBytes[position]));
			position++;
		} else
			c = SP;
		return c;
	}

	/**
	 * Called after a '%' has been read: reads to the end of that line, skips whitespace, and
	 * repeats while the next line also starts with '%'. c1 and c2 always hold the same value, so
	 * the tests are plain CR and LF checks.
	 */
	protected char skipComments() throws IOException, PdfException {
		char c1 = (char) 0;
		char c2 = (char) 0;
		while (true) {
			c1 = readChar();
			c2 = c1;
			while (c1 != CR && c2 != LF && c2 != '\uffff') {
				c1 = readChar();
				c2 = c1;
			}
			c1 = skipWhiteSpaces();
			c2 = c1;
			while (c1 == CR || c2 == LF) {
				c1 = readChar();
				c2 = c1;
			}
			if (c2 != '%')
				break;
		}
		return c2;
	}

	/**
	 * Loads the entry at streamIndex. For a stream, empty or undecodable streams are skipped until
	 * one with data is found. Example: with [s0 empty, s1 of 40 bytes] and streamIndex 0, s0 is
	 * decompressed and skipped, s1 is decompressed, its 40 bytes are copied, and streamIndex ends
	 * at 2.
	 */
	protected void loadContentStream() throws IOException, PdfException {
		PdfStream p;
		if (contents == null || contents.size() == 0
				|| contents.size() <= streamIndex) {
			this.currentBytes = null;
			return;
		}
		Object o = contents.get(streamIndex);
		if (o instanceof PdfStream) {
			p = (PdfStream) contents.get(streamIndex);
			if (p == null)
				return;
			while (streamIndex < contents.size()) {
				// a stream is decompressed only once
				if (streamIndex >= decodedCount) {
					try {
						PdfFilter.decompress(p);
						decodedCount++;
					} catch (PdfBadFileException e) {
						exportDevice.sendRenderError(e);
						// Both counters advance so the bad stream is neither read nor decoded
						// again.
						streamIndex++;
						decodedCount++;
						if (streamIndex < contents.size())
							p = (PdfStream) contents.get(streamIndex);
						else {
							this.currentBytes = null;
							return;
						}
						continue;
					}
				}
				// Skipping empty streams keeps readChar from being handed a zero-length stream
				// buffer.
				if (p.streamBuffer.limit() == 0) {
					streamIndex++;
					if (streamIndex < contents.size())
						p = (PdfStream) contents.get(streamIndex);
					else {
						this.currentBytes = null;
						return;
					}
				} else
					break;

			}
			this.currentBytes = new byte[p.streamBuffer.limit()];
			// The buffer is rewound to 0 before copying, so earlier reads of the same stream do
			// not change what is copied.
			p.streamBuffer.position(0);
			p.streamBuffer.get(this.currentBytes, 0, p.streamBuffer.limit());
		} else if (o instanceof byte[]) {
			// The array is referenced directly, not copied.
			this.currentBytes = (byte[]) o;
		}
		streamIndex++;
		position = 0;
	}

	/**
	 * Each pass reads up to the next 'E' and the character after it, saving their indices in
	 * count1 and count2. The loop test checks that the two are adjacent and looks at the byte
	 * after the pair and the one three back. The method returns as soon as input or the current
	 * buffer runs out.
	 */
	public void skipInlineImageBytes() throws IOException, PdfException {
		char c = readChar();
		int count1 = 0;
		int count2 = 0;
		String bytes = "";
		while (!bytes.equals("") || count2 - 1 != count1
				|| (currentBytes[position] != SP
						&& currentBytes[position] != LF && currentBytes[position] != CR)
				|| (currentBytes[position - 3] != SP
						&& currentBytes[position - 3] != LF && currentBytes[position - 3] != CR)) {
			c = '0';
			while (c != 'E') {
				c = readChar();
				count1 = position - 1;
				if (c == '\uffff')
					return;
				if (position == currentBytes.length)
					return;
			}
			c = readChar();
			count2 = position - 1;
			if (c == '\uffff')
				return;
			if (position == currentBytes.length)
				return;
			bytes = "" + 'E' + c;
		}
	}

	/**
	 * Returns the first character that is not a space, CR, LF or NUL. When the last byte of a
	 * buffer is whitespace it recurses, so that readChar loads the next entry and whitespace
	 * spanning two streams is skipped as a whole.
	 */
	protected char skipWhiteSpaces() throws IOException, PdfException {
		char c = readChar();
		while (c == SP || c == CR || c == LF || c == NUL) {
			if (position > currentBytes.length)
				break;
			c = readChar();
			if (currentBytes == null || position == currentBytes.length) {
				if (c == SP || c == CR || c == LF || c == NUL)
					return skipWhiteSpaces();
				else
					break;
			}
		}
		return c;

	}

	/**
	 * Like skipWhiteSpaces, but a CR or LF comes back as one space and only NULs are skipped, so
	 * line breaks inside an array still separate its elements.
	 */
	protected char skipWhiteSpacesPreserveBlankSpace() throws IOException,
			PdfException {
		char c = readChar();
		if (c == CR || c == LF)
			return SP;
		while (c == NUL) {
			if (position > currentBytes.length)
				break;
			c = readChar();
			if (currentBytes == null || position == currentBytes.length)
				return skipWhiteSpacesPreserveBlankSpace();
		}
		return c;

	}

	/**
	 * Copies an inline image's bytes. tempStream starts with a prefix string and gets every byte
	 * read. A first loop reads up to an 'I' and the character after it, and a second reads up to
	 * an 'E' and the character after it, checking the bytes around that pair.
	 */
	protected byte[] getInlineImageBytes() throws IOException, PdfException {

		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
		byte[] bytes = null;
		String inlineStartString = HuffmanTable.A("");
		tempStream.write(inlineStartString.getBytes(), 0,
				inlineStartString.getBytes().length);
		char c = readChar();
		// readChar has already advanced position, so position - 1 is the byte just returned.
		tempStream.write(currentBytes[position - 1]);
		int count1 = 0;
		int count2 = 0;
		String bytes2 = "";
		imageStart: while (!bytes2.equals("") || count2 - 1 != count1) {
			c = '0';
			while (c != 'I') {
				c = readChar();

				tempStream.write(currentBytes[position - 1]);
				count1 = position - 1;
				if (c == '\uffff')
					break imageStart;
				if (position == currentBytes.length)
					break imageStart;
			}
			if (c == 'I') {
				char c1 = readChar();

				tempStream.write(currentBytes[position - 1]);
				count2 = position - 1;
				if (c1 == '\uffff')
					break;
				if (position == currentBytes.length)
					break;
				bytes2 = "" + c + c1;
			}
		}

		// All but the last two collected bytes move into the output and tempStream is cleared, so
		// the second phase collects only the image data.
		if (bytes2.equals("")) {

			byte[] temp = tempStream.toByteArray();
			byteArrayStream.write(temp, 0, temp.length - 2);
			tempStream.reset();
		}
		c = readChar();
		// A single space straight after the first phase is not kept as data.
		if (currentBytes[position - 1] != SP)
			tempStream.write(currentBytes[position - 1]);
		count1 = 0;
		count2 = 0;
		String bytes1 = "";
		imageEnd: while (!bytes1.equals("")
				|| count2 - 1 != count1
				|| ((currentBytes[position] != SP) && (currentBytes[position] != LF) && (currentBytes[position] != CR))
				|| ((currentBytes[position - 3] != SP)
						&& (currentBytes[position - 3] != LF) && (currentBytes[position - 3] != CR))) {
			c = '0';
			while (c != 'E') {
				c = readChar();

				tempStream.write(currentBytes[position - 1]);
				count1 = position - 1;
				if (c == '\uffff')
					break imageEnd;
				if (position == currentBytes.length) {
					break imageEnd;
				}
			}
			if (c == 'E') {
				char c1 = readChar();

				tempStream.write(currentBytes[position - 1]);
				count2 = position - 1;
				bytes1 = "" + c + c1;
				if (c1 == '\uffff')
					break;
				if (position == currentBytes.length)
					break;
				if (bytes1.equals("")) {
					char c2 = (char) (0xff & (currentBytes[count1 - 1]));
					char c3 = (char) (0xff & (currentBytes[count2 + 1]));

					if (c3 != SP && c3 != LF && c3 != CR)
						bytes1 = "";
				}
			}
		}
		if (bytes1.equals("")) {

			byte[] temp = tempStream.toByteArray();
			int length = temp.length - 2;// to skip current E character

			if (temp[temp.length - 3] == SP) {
				length = temp.length - 3;// to skip current EI or E'newline'
			} else if (temp[temp.length - 3] == LF) {
				length = temp.length - 3;// to skip current EI or E'newline'
				if (temp[temp.length - 4] == CR)
					length = temp.length - 4;// to skip current EI or
												// E'newline'
			} else if (temp[temp.length - 3] == CR) {
				length = temp.length - 3;// to skip current EI or E'newline'
				if (temp[temp.length - 4] == LF)
					length = temp.length - 4;// to skip current EI or
												// E'newline'
			}
			// The result is a prefix string, the data length in decimal, a second string, then the
			// first length bytes of temp; the last write adds no bytes.
			String str = HuffmanTable.A("") + String.valueOf(length);
			byte[] bItag = str.getBytes();
			byteArrayStream.write(bItag, 0, bItag.length);
			bItag = PdfTextState.decodeString("").getBytes();
			byteArrayStream.write(bItag, 0, bItag.length);
			byteArrayStream.write(temp, 0, length);
			bytes = "".getBytes();
			byteArrayStream.write(bytes, 0, bytes.length);
			bytes = byteArrayStream.toByteArray();
			tempStream.close();
			return bytes;
		} else {
			tempStream.close();
			return null;
		}

	}

	/**
	 * False for the separators and for the end-of-input marker, which end a bare token.
	 */
	protected boolean isCharValid(char ch) {
		switch (ch) {
		case SP:
		case CR:
		case LF:
		case NUL:
		case '\uffff':
			return false;
		default:
			return true;

		}
	}

	/**
	 * Reads one token: a hex string or dictionary opener, an array, a parenthesized string, or a
	 * bare word. A bare word that does not match an operator but begins with one is cut down to
	 * that operator, and position is moved back so the rest is read next.
	 */
	public String readToken() throws IOException, PdfException {
		StringBuffer token = new StringBuffer();
		boolean isComplete = false;
		int c = skipWhiteSpaces();
		// Raised for escapes and line breaks inside parenthesized strings, then added to the
		// back-up distance when the token is cut down, since those bytes were read without a
		// matching char in the token.
		int count = 0;
		while (isCharValid((char) c) && position <= currentBytes.length
				&& !isComplete) {
			switch (c) {
			case '<':
				// Everything up to the first '>' is kept with whitespace removed, and the '>'
				// itself is appended too.
				token.append((char) c);
				c = readChar();
				while (c != '>' && c != '\uffff') {
					if (c != SP && c != CR && c != LF && c != NUL)
						token.append((char) c);
					c = readChar();
				}
				token.append((char) c);
				isComplete = true;
				break;

			case '[':
				if (token.length() > 0) {
					// A '[' right after other characters ends the current token; stepping back one
					// byte lets the next call start the array.
					position--;
					return token.toString();
				}
				token.append((char) c);
				c = ' ';
				while (c != ']' && c != '\uffff') {
					c = skipWhiteSpacesPreserveBlankSpace();
					// Outside a string element, only the escapes \\, b, n, r and t are kept, as
					// the plain letter, without the backslash; any other escaped character is
					// dropped.
					if (c == '\\') {
						c = readChar();
						switch (c) {
						case '\\':
						case 'b':
						case 'n':
						case 'r':
						case 't':
							break;
						default:
							continue;
						}
						token.append((char) c);
						continue;
					}
					if (c != '(') {
						if (c == ']') {
							continue;
						} else {
							token.append((char) c);
							continue;
						}
					}
					token.append((char) c);
					c = readChar();
					while (c != ')' && c != '\uffff') {
						// Inside a string element of the array, n, r, t, b and f become control
						// characters, and the other escapes are replaced by strings from the
						// helper calls.
						if (c == '\\') {
							c = readChar();
							switch (c) {
							case '\\':
								token.append(PdfTextState.decodeString(""));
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
							case '(':
								token.append(HuffmanTable.A(""));
								break;
							case ')':
								token.append(PdfTextState.decodeString(""));
								break;
							default:
								if (c != CR && c != LF)
									token.append(HuffmanTable.A("")
											+ (char) c);
							}
						} else if (c != CR && c != LF)
							token.append((char) c);
						c = (char) readChar();
					}
					token.append((char) c);
				}
				token.append((char) c);
				isComplete = true;
				break;

			case '(':
				token.append((char) c);
				// parCount counts unescaped parentheses so nested pairs stay in the string; end of
				// input before balance returns an empty token.
				int parCount = 1;
				do {
					c = readChar();
					if (c == '\uffff') {
						return "";
					}
					switch (c) {
					case '\\':
						count++;
						c = readChar();
						switch (c) {
						case '\\':
							token.append('\\');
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
						case '(':
							token.append('(');
							break;
						case ')':
							token.append(')');
							break;
						case CR:
						case LF:
							// escaped line break: skip it without output
							do {
								c = readChar();
							} while (c == CR || c == LF);
							count++;
							position--;
							break;
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							String str = "";
							do {
								str += (char) c;
								count++;
								c = readChar();
							} while (str.length() < 3
									&& Character.isDigit((char) c));
							try {
								if (str.length() < 3) {
									String tempStr = PdfTextState
											.decodeString("") + str;
									str = tempStr;
								}
								int val = Integer.parseInt(str, 8);
								String newC = String.valueOf((char) val);
								token.append(newC);

							} catch (NumberFormatException e) {
								throw new PdfException(HuffmanTable.A("")
										+ e.getMessage());
							}
							count--;
							// Returns the character that ended the digit run to the input.
							position--;
							break;
						default:
							token.append((char) c);
						}
						break;

					case '(':
						parCount++;
						token.append('(');
						break;
					case ')':
						parCount--;
						token.append(')');
						break;

					case CR:
					case LF:
						// One '\n' is appended for each line-break byte, so CR LF gives two; the
						// non-break character that ends the run is handed back by position--.
						do {
							c = readChar();
							token.append('\n');
						} while (c == CR || c == LF);
						count++;
						position--;
						break;

					default:
						token.append((char) c);
					}
				} while (parCount > 0);
				isComplete = true;
				break;

			case 37: // comment
				// skipComments returns the first character after the comment lines, and the loop
				// goes on with it unread.
				c = skipComments();
				continue;

			default:
				token.append((char) c);

			}
			if (isComplete || c == '\uffff')
				break;
			if (position == currentBytes.length)
				return token.toString();
			c = readChar();
			// A comment right after a bare-word character is skipped to the end of its line.
			if (c == '%') {
				do {
					c = readChar();
				} while (c != CR && c != LF && c != '\uffff');
				c = readChar();
			}
			// A '/' after a non-empty token begins a new name, so it is handed back and the token
			// ends.
			if (c != '/' || token.length() <= 0) {
				continue;
			}
			position--;
			break;

		}
		String tm = "";
		String tmp2 = "";
		String tmp1 = "";
		int val;
		// The whole token is tried as an operator first. Otherwise a letter-led token tries its
		// first three, two, then one characters. Example: if getOperatorVal accepts the
		// two-character prefix of a three-character token, offset is 3 - 2 + count and position
		// moves back by that much.
		if (token.length() > 1 && Character.isLetter(token.charAt(0))
				&& ((val = ContentOperators.getOperatorVal(token.toString())) != -1)) {
			tm = token.toString();
		} else if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
			if (token.length() > 3) {
				tm = token.substring(0, 3);
				tmp2 = token.substring(0, 2);
				tmp1 = String.valueOf(token.charAt(0));
				if ((val = ContentOperators.getOperatorVal(tm)) != -1) {
					int offset = (token.length() - tm.length()) + count;
					position = position - offset;
					tm = tm.toString();
					count = 0;
				} else if ((val = ContentOperators.getOperatorVal(tmp2)) != -1) {
					int offset = (token.length() - tmp2.length()) + count;
					position = position - offset;
					tm = tmp2.toString();
					count = 0;
				} else if ((val = ContentOperators.getOperatorVal(tmp1)) != -1) {
					int offset = (token.length() - tmp1.length()) + count;
					position = position - offset;
					tm = tmp1.toString();
					count = 0;
				} else {
					tm = token.toString();
				}
			} else if (token.length() > 2) {
				tmp2 = token.substring(0, 2);
				tmp1 = String.valueOf(token.charAt(0));
				if ((val = ContentOperators.getOperatorVal(tmp2)) != -1) {
					int offset = (token.length() - tmp2.length()) + count;
					position = position - offset;
					tm = tmp2.toString();
					count = 0;
				} else if ((val = ContentOperators.getOperatorVal(tmp1)) != -1) {
					int offset = (token.length() - tmp1.length()) + count;
					position = position - offset;
					tm = tmp1.toString();
					count = 0;
				} else {
					tm = token.toString();
				}
			} else {
				// A two-character token reaches here only after the whole token failed, so only
				// its first character is tried.
				tmp1 = String.valueOf(token.charAt(0));
				if ((val = ContentOperators.getOperatorVal(tmp1)) != -1) {
					int offset = (token.length() - tmp1.length()) + count;
					position = position - offset;
					tm = tmp1.toString();
					count = 0;
				} else {
					tm = token.toString();
				}
			}
		} else {
			tm = token.toString();
		}
		return tm;
	}

	/**
	 * A null array leaves contents null; isContentsEmpty is then true and readChar reports end of
	 * input at once.
	 */
	public ContentParser(byte[] byteArray, ContentStreamHandler exportDevice)
			throws IOException, PdfException {
		this.exportDevice = exportDevice;
		// lineSeparator comes from a system property and is set before any null check, so it holds
		// even for an empty parser.
		lineSeparator = System.getProperty(PdfTextState.decodeString(""));
		if (byteArray == null)
			return;
		this.streamIndex = 0;
		contents = new ArrayList();
		contents.add(byteArray);
	}

	/**
	 * Rewinds to the first entry but keeps decodedCount, so streams already decompressed are not
	 * decompressed again on the second pass.
	 */
	protected void reset() {
		this.streamIndex = 0;
		this.position = 0;
		this.currentBytes = null;
	}

	public ContentParser(PdfPage page, ContentStreamHandler exportDevice)
			throws IOException, PdfException {
		this.exportDevice = exportDevice;
		lineSeparator = System.getProperty(HuffmanTable
				.A(
						""));
		if (page == null)
			return;
		this.streamIndex = 0;
		// The page dictionary value is resolved through the document's reader. From an array, only
		// the elements that resolve to PdfStream are kept, in order; a single stream becomes the
		// only entry.
		PdfObject obj = page.dict.getValue(new PdfName(""));
		obj = page.originDoc.reader.resolveObject(obj);
		if (obj == null)
			return;
		contents = new ArrayList();
		if (obj instanceof PdfArray) {
			PdfArray contentsArray = (PdfArray) obj;
			if (contentsArray != null) {
				List l = contentsArray.getList();
				for (int i = 0, n = l.size(); i < n; i++) {
					PdfObject o = page.originDoc.reader.resolveObject((PdfObject) l
							.get(i));
					if (o != null && o instanceof PdfStream)
						contents.add(o);
				}
			}
		} else if (obj instanceof PdfStream) {
			PdfStream p = (PdfStream) obj;
			if (p != null)
				contents.add(p);
		}
	}

	/**
	 * The given array is used as the contents; the page serves only to reach the reader that
	 * resolves each element, and non-stream elements are dropped.
	 */
	public ContentParser(PdfArray contentsArray, PdfPage page,
			ContentStreamHandler exportDevice) throws IOException, PdfException {
		this.exportDevice = exportDevice;
		lineSeparator = System.getProperty(PdfTextState.decodeString(""));
		if (page == null)
			return;
		if (contentsArray == null || !(contentsArray instanceof PdfArray))
			return;
		this.streamIndex = 0;
		contents = new ArrayList();

		PdfArray array = contentsArray;
		if (array != null) {
			List l = array.getList();
			for (int i = 0, n = l.size(); i < n; i++) {
				PdfObject o = page.originDoc.reader.resolveObject((PdfObject) l
						.get(i));
				if (o != null && o instanceof PdfStream)
					contents.add(o);
			}
		}
	}

}
