package com.brinemex.pdfone;


import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one token of PDF syntax at a time from a PDF character stream.
 */
class PdfTokenizer {

	/**
	 * NUL whitespace character
	 */
	public static final char NUL = (char) 0x00;
	/**
	 * HORIZONTAL TABULATION whitespace character
	 */
	public static final char TAB = (char) 0x09;
	/**
	 * LINE FEED whitespace character
	 */
	public static final char LF = (char) 0x0A;
	/**
	 * CARRIAGE RETURN whitespace character
	 */
	public static final char CR = (char) 0x0D;
	/**
	 * SPACE whitespace character
	 */
	public static final char SP = (char) 0x20;

	private byte[] data;

	// position in datastream
	private int position = 0;
	private boolean streamSeen;

	private String previousToken;
	private String currentToken;

	/**
	 * Constructs with a stream of characters; the bytes available from it are read at once.
	 * 
	 * @param in
	 *            a stream of characters
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public PdfTokenizer(InputStream in) throws IOException {
		if (in == null)
			return;

		BufferedInputStream bufferedIn = new BufferedInputStream(in);
		data = new byte[bufferedIn.available()];
		bufferedIn.read(data, 0, data.length);
	}

	public String getPreviousToken() {
		return previousToken;
	}

	/**
	 * Reads the next token from the character sequence.
	 * 
	 * @return the next token or an empty string at the end of the stream
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public String readToken() throws IOException {
		// construct the buffer
		previousToken = currentToken;
		StringBuffer sb = new StringBuffer();
		char _int, _char;

		_int = readChar();
		_char = (char) _int;
		while (_int != 65535) {
			// whitespace
			if (isWhitespace(_char)) {
				skipWhitespace();
				if (sb.length() > 0) {
					break;
				}
			} else if (_char == '%' && peekChar() == '%' && streamSeen) {
				skipComment();
			} else if (_char == '[') {
				if (sb.length() > 0) {
					--position;
					break; // return the prior token
				}
				sb.append(_char);
				break;
			} else if (_char == ']') {
				if (sb.length() > 0) {
					--position;
					break; // return the prior token
				}
				sb.append(_char);
				break;
			} else if (_char == '<') {
				if (sb.length() > 0) {
					// return the pervious token
					--position;
					break;
				}
				// check for a dictionary
				if (peekChar() == '<') {
					readChar();
					readDictionary(sb);
				} else {
					readHexString(sb);
				}
				break;
			} else if (_char == '(') {
				if (sb.length() > 0) {
					// return the pervious token
					--position;
					break;
				}
				readLiteralString(sb);
				break;
			} else if (_int == 65535) {
				break;
			} else {
				// a normal character
				sb.append((char) _int);
			}

			_int = readChar();
			_char = (char) _int;
		}
		currentToken = sb.toString().trim();
		if (currentToken.equals(PdfViewerPageDisplaySettings.decode(""))) {
			streamSeen = true;
		}
		return currentToken;
	}

	private char peekChar() {
		// Return the next char from data without consuming it.
		if (data == null || position >= data.length)
			return 65535;
		if (position < data.length)
			return (char) (data[position] & 0xFF);
		return 65535;
	}

	private char readChar() {
		// Consume char from data.
		char _char;
		if (data == null || position >= data.length)
			return 65535;
		if (position < data.length) {
			_char = (char) (data[position] & 0xFF);
			position++;
			return _char;
		}
		return 65535;
	}

	private void skipWhitespace() {
		while (isWhitespace(peekChar())) {
			readChar();
		}
	}

	private void skipComment() {
		char _char = (char) readChar();
		while (_char != CR) {
			if (_char == LF) {
				break;
			}
			_char = (char) readChar();
		}
		skipWhitespace();
	}

	private void readDictionary(StringBuffer sb) {
		sb.append(CX.A(""));
		char _char = (char) readChar();
		while (_char != '>' || peekChar() != '>') {
			if (_char == '<' && peekChar() == '<') {
				readChar();
				readDictionary(sb);
			}
			if (isWhitespace(_char)) {
				skipWhitespace();
			}
			sb.append(_char);
			_char = (char) readChar();
		}
		readChar();
		sb.append(PdfViewerPageDisplaySettings.decode(""));
	}

	/**
	 * Reads a literal string from the content stream. A '(' symbol is taken to start a string, nested strings are read
	 * recursively and white spaces are dropped.
	 * 
	 */
	private void readLiteralString(StringBuffer sb) {
		sb.append('(');
		char _char = (char) readChar();
		while (_char != ')') {
			if (_char == '(') {
				readLiteralString(sb);
			}
			if (isWhitespace(_char)) {
				skipWhitespace();
			} else {
				sb.append(_char);
			}
			_char = (char) readChar();
		}
		sb.append(')');
	}

	/**
	 * Reads a hex string from the content stream. A '<' symbol is taken to start a string and white spaces are ignored.
	 * 
	 */
	private void readHexString(StringBuffer sb) {
		sb.append('<');
		char _char = (char) readChar();
		while (_char != '>') {
			if (isWhitespace(_char)) {
				skipWhitespace();
			} else {
				sb.append(_char);
			}
			_char = (char) readChar();
		}
		sb.append('>');
	}

	private boolean isWhitespace(char _char) {
		switch (_char) {
		case NUL: // 0 0x00: null NUL
		case TAB: // 9 0x09: horizontal tab HT
		case LF: // 10 0x0A: line feed LF, \n
		case CR: // 13 0x0D: carriage return CR, \r
		case SP: // 32 0x20: space SP
			return true;
		}
		return false;
	}
}
