/*
 * Reads a byte array through one shared cursor, so every call continues where the previous one
 * stopped. getNextNumbers skips blanks, NUL bytes and lines that start with '%' or 'x', then reads
 * two digit runs and an optional trailing 'n' or 'f' marker. readLine returns the text up to the
 * next line break. close drops the array, and no call works after it.
 */
package com.brinemex.pdfone;

class ContentReader {
  private byte[] bytes;
  private int position = 0;

  /**
   * NUL (0) counts as a separator as well as any Java whitespace.
   */
  private boolean isSkippableChar(char c) {
    if ((Character.isWhitespace(c)) || (c == 0)) {
      return true;
    }
    return false;
  }

  /**
   * Examples: "12 0 n" gives {12, 0, 1}, "12 0 f" gives {12, 0, 0}, and "12 0 R" gives {12, 0}
   * with the cursor left on 'R'. A first non-digit gives an empty array. If the second digit run
   * is missing, "after" is empty and Long.parseLong throws NumberFormatException.
   */
  public long[] getNextNumbers() {
    int value = bytes[position++] & 0xFF;
    char ch = (char) value;
    while ((ch == '%') || (ch == 'x') || (isSkippableChar(ch))) {
      ch = (char) value;
      // A '%' or 'x' starts a line to be ignored: bytes are consumed up to the first CR or LF,
      // then adjacent break bytes are passed over.
      if ((ch == '%') || (ch == 'x')) {
        for (value = bytes[position++] & 0xFF; (value != '\n')
            && (value != '\r'); value = bytes[position++] & 0xFF);
        while (((bytes[(position + 1)] & 0xFF) == '\n')
            || ((bytes[(position + 1)] & 0xFF) == '\r')) {
          position += 1;
        }
      }
      value = bytes[position++] & 0xFF;
      ch = (char) value;
    }
    if (Character.isDigit(ch)) {
      StringBuilder sb = new StringBuilder();
      while (Character.isDigit(ch)) {
        sb.append(ch);
        value = bytes[position++] & 0xFF;
        ch = (char) value;
      }
      String before = sb.toString();
      sb.delete(0, sb.length());
      while (isSkippableChar(ch)) {
        value = bytes[position++] & 0xFF;
        ch = (char) value;
      }
      while (Character.isDigit(ch)) {
        sb.append(ch);
        value = bytes[position++] & 0xFF;
        ch = (char) value;
      }
      String after = sb.toString();
      sb.delete(0, sb.length());
      while (isSkippableChar(ch)) {
        value = bytes[position++] & 0xFF;
        ch = (char) value;
      }
      if ((ch == 'n') || (ch == 'f')) {
        long n;
        if (ch == 'n') {
          n = 1L;
        } else {
          n = 0L;
        }
        return new long[] { Long.parseLong(before), Long.parseLong(after), n };
      }
      // The byte just read is not a marker, so step back one so the next read sees it again.
      position -= 1;
      return new long[] { Long.parseLong(before), Long.parseLong(after) };
    }
    return new long[0];
  }

  public String readLine() {
    StringBuilder sb = new StringBuilder();
    int value = 0;
    while (position < bytes.length) {
      value = bytes[position++] & 0xFF;
      // A CR, LF or CRLF run ends the line and the whole run is consumed, so "a\r\n\r\nb" yields
      // "a" and then "b". Text left at the end without a break returns null and is lost.
      if ((value == '\n') || (value == '\r')) {
        while (position < bytes.length) {
          if (((bytes[position] & 0xFF) != '\n')
              && ((bytes[position] & 0xFF) != '\r')) {
            break;
          }
          position += 1;
        }
        return sb.toString();
      }
      sb.append((char) value);
    }
    return null;
  }

  public void close() {
    this.bytes = null;
  }

  public ContentReader(byte[] bytes) {
    this.bytes = bytes;
  }
}
