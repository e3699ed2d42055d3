/*
 * Both readers advance one shared position, so calls may be interleaved and each one continues
 * where the last stopped; close releases the array.
 */
package com.brinemex.pdfone;

/**
 * Reads lines and cross-reference entry numbers from a byte array.
 * getNextNumbers returns two numbers, or three when the entry ends with
 * 'n' (third value 1) or 'f' (third value 0).
 */
class NumberListParser {
  private byte[] data;
  /**
   * Moves only forward, apart from the single step back in getNextNumbers.
   */
  private int position = 0;
  
  public NumberListParser(byte[] data) {
    this.data = data;
  }


  private boolean isWhitespaceOrNul(char c) {
    if (Character.isWhitespace(c) || c == '\0') {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Maps each byte to the char of the same value, then skips the whole CR/LF run so blank lines
   * are swallowed, e.g. "a\r\n\r\nb" yields "a" and leaves position at b.
   */
  public String readLine() {
    StringBuilder sb = new StringBuilder();
    int c = 0;
    while (position < data.length) {
      if ((c = data[position++] & 0xFF) != '\n' && c != '\r') {
        sb.append((char) c);
        continue;
      }
      while (position < data.length && ((data[position] & 0xFF) == '\n' || (data[position] & 0xFF) == '\r')) {
        position++;
      }
      return sb.toString();
    }
    // no line terminator before the end of the data
    return null;
  }

  /**
   * Skips whitespace, NUL and lines starting with '%' or 'x', then reads two digit runs, e.g. "17
   * 0 n" gives {17, 0, 1}. A non-digit start gives an empty array, and running past the end
   * throws.
   */
  public long[] getNextNumbers() {
    int i = 0;
    
    char c = (char) (i = data[position++] & 0xFF);
    while (c == '%' || c == 'x' || isWhitespaceOrNul(c)) {
      if (c == '%' || c == 'x') {
        while ((i = data[position++] & 0xFF) != '\n' && i != '\r') {
        }
        
        while ((data[position + 1] & 0xFF) == '\n' || (data[position + 1] & 0xFF) == '\r') {
          position++;
        }
      } 
      c = (char) (i = data[position++] & 0xFF);
    }
    
    if (Character.isDigit(c)) {
      StringBuilder firstNumber = new StringBuilder();
      while (Character.isDigit(c)) {
        firstNumber.append(c);
        c = (char) (i = data[position++] & 0xFF);
      }
      String f = firstNumber.toString();
      firstNumber.delete(0, firstNumber.length());
      
      while (isWhitespaceOrNul(c)) {
        c = (char) (i = data[position++] & 0xFF);
      }
    
      while (Character.isDigit(c)) {
        firstNumber.append(c);
        c = (char) (i = data[position++] & 0xFF);
      }
      String s = firstNumber.toString();
      firstNumber.delete(0, firstNumber.length());
      
      while (isWhitespaceOrNul(c)) {
        c = (char) (i = data[position++] & 0xFF);
      }
      if (c == 'n' || c == 'f') {
        long[] ret_val = { Long.parseLong(f), Long.parseLong(s), (c == 'n' ? 1 : 0) };
        return ret_val;
      } else {
        // Without a marker, the character just read belongs to the next entry, so it is left for
        // the next call.
        position--;
        long[] ret_val = { Long.parseLong(f), Long.parseLong(s) };
        return ret_val;
      }
    } else {
      long[] ret_val = {};
      return ret_val;
    }
    
  }


  public void close() {
    data = null;
  }
}
