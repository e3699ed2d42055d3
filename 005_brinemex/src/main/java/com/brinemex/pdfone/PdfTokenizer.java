/*
 * Splits an input stream, read fully into memory when the tokenizer is built, into string tokens
 * using a simple PDF-like grammar. readToken skips whitespace, returns brackets as
 * single-character tokens, and collects hex strings, literal strings and dictionaries whole, with
 * their delimiters. nextChar and peekChar walk a byte position through the data, and the character
 * 0xFFFF marks the end. A null stream leaves data null, so every read returns the end mark at
 * once. previousToken keeps the token returned before the current one.
 */
package com.brinemex.pdfone;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class PdfTokenizer {
  
  /**
   * These characters are the ones isWhitespace treats as separators.
   */
  public static final char LF = 10;
  public static final char CR = 13;
  public static final char TAB = 9;
  public static final char SP = 32;
  public static final char NUL = 0;
  
  /**
   * Set once readToken has returned a particular marker token. From then on, "%%" starts a comment
   * that runs to the end of the line.
   */
  private boolean emptyTokenSeen;
  private String previousToken;
  private String currentToken;

  private byte[] data;
  private int position;

  private boolean isWhitespace(char c) {
    switch (c) {
      case SP:
      case TAB:
      case LF:
      case CR:
      case NUL:
        return true;
    }
    return false;
  }

  private void skipWhitespace() {
    while (isWhitespace(peekChar())) {
      nextChar();
    }
  }

  private void appendHexString(StringBuffer str) {
    str.append('<');
    // Whitespace inside a hex string is dropped, so "<4 1>" becomes "<41>".
    for (char c = nextChar(); c != '>' && c != (char) 0xFFFF; c = nextChar()) {
      if (isWhitespace(c)) {
        skipWhitespace();
      } else {
        str.append(c);
      }
    }
    str.append('>');
  }

  private void appendLiteralString(StringBuffer str) {
    str.append('(');
    // A run of whitespace inside a literal string is dropped entirely rather than collapsed to one
    // space.
    for (char c = nextChar(); c != ')' && c != (char) 0xFFFF; c = nextChar()) {
      if (c == '(') {
        appendLiteralString(str);
      }
      if (isWhitespace(c)) {
        skipWhitespace();
      } else {
        str.append(c);
      }
    }
    str.append(')');
  }

  private void skipComment() {
    for (char c = nextChar(); c != LF && c != CR && c != (char) 0xFFFF; c = nextChar()) {
    }
    skipWhitespace();
  }

  public String readToken() throws IOException {
    previousToken = currentToken;
    StringBuffer str = new StringBuffer();
    char c;
    // The loop also ends at the end of the data, so the returned token can be empty.
    for (c = nextChar(); c != (char) 0xFFFF; c = nextChar()) {
      if (isWhitespace(c)) {
        skipWhitespace();
        if (str.length() > 0) {
          break;
        }
      } else if (c == '%' && peekChar() == '%' && emptyTokenSeen) {
        skipComment();
      } else if (c == '[') {
        if (str.length() > 0) {
          // A delimiter that follows token text is pushed back by stepping the position back one,
          // so it starts the next token: "abc[" yields "abc" and then "[".
          position--;
          break;
        }
        str.append('[');
        break;
      } else if (c == ']') {
        if (str.length() > 0) {
          position--;
          break;
        }
        str.append(']');
        break;
      } else if (c == '<') {
        if (str.length() > 0) {
          position--;
          break;
        }
        if (peekChar() == '<') {
          nextChar();
          appendDictionary(str);
        } else {
          appendHexString(str);
        }
        break;
      } else if (c == '(') {
        if (str.length() > 0) {
          position--;
          break;
        }
        appendLiteralString(str);
        break;
      } else if (c == (char) 0xFFFF) {
        break;
      } else {
        str.append(c);
      }
    }
    currentToken = str.toString().trim();

    if (currentToken.equals(PdfViewerPageDisplaySettings.decodeString(""))) {
      emptyTokenSeen = true;
    }
    return currentToken;
  }

  private void appendDictionary(StringBuffer str) {
    str.append(PdfViewerPageDisplaySettings.decodeString(""));
    // Copies characters up to the closing ">>", handling nested dictionaries by recursion. The
    // nextChar after the loop consumes the second '>'.
    for (char c = nextChar(); c != (char) 0xFFFF && (c != '>' || peekChar() != '>'); c = nextChar()) {
      // nested dictionaries are appended recursively
      if (c == '<' && peekChar() == '<') {
        nextChar();
        appendDictionary(str);
      }
      if (isWhitespace(c)) {
        skipWhitespace();
      }
      str.append(c);
    }
    nextChar();
    str.append(PdfPrinter.decodeText(""));
  }

  /**
   * Bytes become chars 0 to 255, so the end mark 0xFFFF can never come from the data.
   */
  private char nextChar() {
    if (data == null || position >= data.length) {
      return (char) 0xFFFF;
    }
    char b;
    if (position < data.length) {
      b = (char) (data[position] & 0xFF);
      position++;
    } else {
      b = (char) 0xFFFF;
    }
    return b;
  }

  private char peekChar() {
    if (data == null || position >= data.length) {
      return (char) 0xFFFF;
    }
    return position < data.length ? (char) (data[position] & 0xFF) : (char) 0xFFFF;
  }

  /**
   * The constructor fills the buffer with a single read sized by what available() reports.
   */
  public PdfTokenizer(InputStream is) throws IOException {
    if (is == null) {
      return;
    }
    BufferedInputStream buffered = new BufferedInputStream(is);
    data = new byte[buffered.available()];
    buffered.read(data, 0, data.length);
  }

  public String getPreviousToken() {
    return previousToken;
  }
}
