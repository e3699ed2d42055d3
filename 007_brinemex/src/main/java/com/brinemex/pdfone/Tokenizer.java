/*
 * Splits a buffer of raw PDF content into string tokens. The constructor reads the stream once
 * into a byte array, and readToken walks that array with a single position cursor. It returns
 * whitespace-separated words, single brackets, and whole dictionary, hex-string and literal-string
 * tokens. The character 0xFFFF serves as the end-of-input marker, also for a null buffer. After a
 * particular token has been returned once, later %% sequences are skipped as comments.
 */
package com.brinemex.pdfone;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class Tokenizer {

  private String currentToken;
  private String previousToken;
  public static final char SP = ' ';
  public static final char TAB = '\t';
  public static final char NUL = '\0';
  public static final char CR = '\r';
  public static final char LF = '\n';
  private int position;
  private byte[] data;
  private boolean skipComments = false;
  
  /**
   * Bytes are read as unsigned values from 0 to 255; past the end, 0xFFFF is returned and the
   * position does not move.
   */
  private char readChar() {
    if (data == null || position >= data.length) {
      return (char) 0xFFFF;
    }
    
    if (position < data.length) {
      return (char) (data[position++] & 0x00ff);
    }
    
    return (char) 0xFFFF;
  }
  
  private void skipWhitespace() {
    while (isWhitespace(peekChar())) {
      readChar();
    }
  }
  
  private char peekChar() {
    if (data == null || position >= data.length) {
      
      return (char) 0xFFFF;
    }
    
    if (position < data.length) {
      return (char) (data[position] & 0x00ff);
    }
    
    return (char) 0xFFFF;
  }
  
  /**
   * Consumes characters up to and including the first CR or LF, then any whitespace that follows.
   */
  private void skipComment() {
    char ch = readChar();
    
    while (ch != LF && ch != CR) {
      ch = readChar();
    }
    skipWhitespace();
  }
  
  /**
   * Called after both opening '<' characters are consumed. It copies characters until a closing
   * '>>'; a nested '<<' recurses into the same buffer, and a whitespace run collapses to its first
   * character.
   */
  private void readDictionary(StringBuffer out) {
    out.append(PdfPagePresentation.decode(""));
    
    char ch1;
    ch1 = readChar();
    
    while (ch1 != '>' || peekChar() != '>') {
      if (ch1 == '<' && peekChar() == '<') {
        readChar();
        readDictionary(out);
      }
      
      if (isWhitespace(ch1)) {
        skipWhitespace();
      }
      
      out.append(ch1);
      ch1 = readChar();
    }
    
    // Consumes the second '>' of the closing pair, which the loop only peeked at.
    readChar();
    out.append(PdfTextFormatter.decode(""));
  }
  
  public String getPreviousToken() {
    return previousToken;
  }
  
  private boolean isWhitespace(char ch) {
    switch (ch)
    {
      case SP:
      case TAB:
      case NUL:
      case LF:
      case CR:
        return true;

      default:
        return false;
    }
  }
  
  /**
   * Called after the opening '<' is consumed; whitespace inside is dropped entirely, so '<48 65>'
   * becomes '<4865>'.
   */
  private void readHexString(StringBuffer out) {
    
    char ch1;
    ch1 = readChar();
    
    out.append('<');
    
    while (ch1 != '>') {
      if (isWhitespace(ch1)) {
        skipWhitespace();
      } else {
        out.append(ch1);
      }
      
      ch1 = readChar();
    }
    
    out.append('>');
  }
  
  /**
   * Called after the opening '(' is consumed; a nested '(' triggers a recursive call, and
   * whitespace is dropped, so '(a b)' becomes '(ab)'.
   */
  private void readString(StringBuffer out) {
    
    char ch1;
    ch1 = readChar();
    
    out.append('(');
    
    while (ch1 != ')') {
      if (ch1 == '(') {
        readString(out);
      }
      
      if (isWhitespace(ch1)) {
        skipWhitespace();
      } else {
        out.append(ch1);
      }
      
      ch1 = readChar();
    }
    
    out.append(')');
  }
  
  /**
   * Constructs a tokenizer on PDF raw data.
   * @param inputStream input stream
   * @throws IOException if an I/O error occurs in <code>inputStream.available()</code>
   * @see InputStream#available()
   */
  public Tokenizer(InputStream inputStream) throws IOException {
    super();
    
    if (inputStream == null) {
      return;
    }
    
    BufferedInputStream dataInputStream = new BufferedInputStream(inputStream);
    // The buffer is sized from available() and filled by a single read(); a null stream leaves
    // data null, so every read reports end of input.
    data = new byte[dataInputStream.available()];
    dataInputStream.read(data, 0, data.length);
  }
  
  public String readToken() throws IOException {
    
    // previousToken keeps the token returned by the previous call.
    previousToken = currentToken;
    StringBuffer tokenBuf = new StringBuffer();
    char ch = readChar();
    
    for (;;) {
      if (ch == 0xFFFF) {
        break;
      } else if (isWhitespace(ch)) {
        skipWhitespace();
        if (tokenBuf.length() > 0) {
          break;
        }
      } else if (ch == '%' && peekChar() == '%' && skipComments) {
        skipComment();
      } else if (ch == '[') {
        // A delimiter that follows collected text is pushed back one position so the next call
        // returns it as its own token; e.g. 'abc[' gives 'abc' and then '['.
        if (tokenBuf.length() > 0) {
          --position;
          break;
        } else {
          tokenBuf.append('[');
          break;
        }
      } else if (ch == ']') {
        if (tokenBuf.length() > 0) {
          --position;
          break;
        } else {
          tokenBuf.append(']');
          break;
        }
      } else if (ch == '<') {
        if (tokenBuf.length() > 0) {
          --position;
          break;
        } else if (peekChar() == '<') {
          readChar();
          readDictionary(tokenBuf);
          break;
        } else {
          readHexString(tokenBuf);
          break;
        }
      } else if (ch == '(') {
        if (tokenBuf.length() > 0) {
          --position;
          break;
        } else {
          readString(tokenBuf);
          break;
        }
      } else if (ch == 0xFFFF) {
        break;
      } else {
        tokenBuf.append(ch);
      }
      ch = readChar();
    }
    
    // At end of input nothing is collected, so the token returned is an empty string.
    currentToken = tokenBuf.toString().trim();
    if (currentToken.equals(PdfPagePresentation.decode(""))) {
      skipComments = true;
    }
    
    return currentToken;
  }
}
