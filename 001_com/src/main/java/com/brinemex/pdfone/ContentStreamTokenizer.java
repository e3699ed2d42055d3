package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @exclude
 */
class ContentStreamTokenizer {
  ArrayList contentStreams;
  int streamIndex;
  int position; // Current position on Content Buffer
  byte contentBytes[];

  int decompressedCount;
  
  public static final char NUL = 0x00;
  public static final char LF = '\n';
  public static final char CR = 0x0D;
  public static final char SP = ' ';
  
  // Receives the errors raised while the content streams are loaded.
  PdfOperatorHandler exportDevice;

  String systemProperty;

  /**
   * Returns true if the char for given value is valid.
   *
   * @param ch
   * @return true value of given character is valid.
   */
  protected boolean isCharValid(char ch) {
    switch (ch) {
      case 0x00:
      case 0x0A:
      case 0x0D:
      case 0x20:
      case 0xFFFF:
        return false;
      default :
        break;
    }

    return true;
  }

  /**
   * Rewinds to the first content stream.
   *
   */
  protected void reset() {
    streamIndex = 0;
    position = 0;
    contentBytes = null;
  }

  /**
   * To read the data in the form of tokens from the buffer until the end.
   *
   * @return the next token; an empty string when a literal string is not terminated.
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  public String readToken () throws IOException, PdfException {
    StringBuffer token = new StringBuffer();
    char ch = skipWhiteSpaces();
    boolean done = false;
    int len = 0;

    while (isCharValid(ch) && (position <= contentBytes.length) && !done) {
      switch(ch) {
        case '%':
          ch = skipComments();// Skip the Comments in the content stream
          continue;

        case '(':
          token.append(ch);
          int n = 1;
          while (true) {
            ch = readChar();
            if (ch == 0xFFFF) {
              return "";
            }

            switch (ch) {
              case '(':
                n++;
                token.append('(');
                break;
              case ')':
                n--;
                token.append(')');
                if (n == 0) {
                  done = true;
                }
                break;
              case '\\':
                len++;
                ch = readChar();
                switch (ch) {
                  case '(':
                    token.append('(');
                    break;
                  case ')':
                    token.append(')');
                    break;
                  case '\\':
                    token.append('\\');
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
                  case 0x0D:
                  case 0x0A:
                    do {
                      ch = readChar();
                    } while ((ch == 0x0D || ch == 0x0A));
                    len++;
                    position--;
                    break;
                  case '0':
                  case '1':
                  case '2':
                  case '3':
                  case '4':
                  case '5':
                  case '6':
                  case '7': {
                      String num = "";
                      do {
                        num += (char)ch;
                        len++;
                        ch = readChar();
                      } while ((num.length() < 3) && Character.isDigit((char) ch));

                      if (num.length() < 3) {
                        num = PdfException.decodeString("") + num;
                      }

                      int code;
                      try {
                        code = Integer.parseInt(num, 8);
                        String value = String.valueOf((char) code);
                        token.append(value);
                      } catch (NumberFormatException e) {
                        throw new PdfException(PdfRenderingOptions.decryptString("") + e.getMessage());
                      }

                      len--;
                      position--;
                      break;
                    }
                  default:
                    token.append((char) ch);
                }
                break;
              case 0x0D:
              case 0x0A:
                // every line break read here is replaced by a new line char
                do {
                  ch = readChar();
                  token.append(LF);
                } while ((ch == 0x0D) || (ch == 0x0A));
                len++;
                position--;
                break;
              default:
                token.append((char) ch);
                break;
            }

            if (n > 0) {
              continue;
            } else {
              break;
            }
          }
          break;
        case '<':
          // hex string or dictionary delimiter, line breaks and blanks are dropped
          while (ch != '>' && ch != 0xFFFF) {
            if (ch != 0x20 && ch != 0x0D && ch != 0x0A && ch != 0x00) {
              token.append((char) ch);
            }
            ch = readChar();
          }
          token.append((char) ch);
          done = true;
          break;
        case '[':
          if (token.length() > 0) {
            position--;
            return token.toString();
          }

          token.append((char)ch);
          while (ch != ']' && ch != 0xFFFF) {
            ch = skipWhiteSpacesPreserveBlankSpace();
            if (ch == '\\') {
              ch = readChar();
              switch (ch) {
                case 'b':
                  token.append((char) ch);
                  break;
                case 'n':
                  token.append((char) ch);
                  break;
                case 'r':
                  token.append((char) ch);
                  break;
                case 't':
                  token.append((char) ch);
                  break;
                case '\\':
                  token.append((char) ch);
                  break;
                default:
                  break;
              }
            } else if (ch == '(') {
              token.append((char)ch);
              ch = readChar();
              while (ch != ')' && ch != 0xFFFF) {
                switch (ch) {
                  case '\\':
                    ch = readChar();
                    switch (ch) {
                      case '(':
                        token.append(PdfRenderingOptions.decryptString(""));
                        break;
                      case ')':
                        token.append(PdfException.decodeString(""));
                        break;
                      case '\\':
                        token.append(PdfException.decodeString(""));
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
                      case 0x0D:
                      case 0x0A:
                        break;
                      default:
                        token.append(PdfRenderingOptions.decryptString("")+(char)ch);
                        break;
                    }
                    break;
                  case 0x0D:
                  case 0x0A:
                    break;
                  default:
                    token.append((char)ch);
                    break;
                }
                ch = readChar();
              }

              token.append((char)ch);
            } else if (ch == ']') {
              break;
            } else {
              token.append((char)ch);
            }
          }
          token.append((char)ch);
          done = true;
          break;
        default:
          token.append((char) ch);
          break;
      } // End of switch

      if (done == true || ch == 0xFFFF) {
        break;
      } else if (position == contentBytes.length) {
        return token.toString();
      }

      ch = readChar();

      if (ch == '%') {
        do {
          ch = readChar();
        } while ((ch != 0x0D) && (ch != 0x0A) && (ch != 0xFFFF));
        ch = readChar();
      }

      if (ch == '/' && token.length() > 0) {
        position--;
        break;
      }
    }

    // Extract if string is concatenated with operators
    if (token.length() > 1 && Character.isLetter(token.charAt(0))) {

      String tokStr = token.toString();
      int tokInd = OperatorTable.getOperatorVal(tokStr);
      if (tokInd != -1) {
        return tokStr;
      }

      String tokStr3 = null;
      String tokStr2 = null;
      String tokStr1 = null;

      if (tokStr.length() > 3) {
        tokStr3 = tokStr.substring(0, 3);
        tokStr2 = tokStr.substring(0, 2);
        tokStr1 = String.valueOf(tokStr.charAt(0));
        if (OperatorTable.getOperatorVal(tokStr3) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 3 + len;
          len = 0;
          return tokStr3;
        }
        if (OperatorTable.getOperatorVal(tokStr2) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 2 + len;
          len = 0;
          return tokStr2;
        }
        if (OperatorTable.getOperatorVal(tokStr1) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 1 + len;
          len = 0;
          return tokStr1;
        }
      } else if (tokStr.length() > 2) {
        tokStr2 = tokStr.substring(0, 2);
        tokStr1 = String.valueOf(tokStr.charAt(0));
        if (OperatorTable.getOperatorVal(tokStr2) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 2 + len;
          len = 0;
          return tokStr2;
        }
        if (OperatorTable.getOperatorVal(tokStr1) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 1 + len;
          len = 0;
          return tokStr1;
        }
      } else {
        tokStr1 = String.valueOf(tokStr.charAt(0));
        if (OperatorTable.getOperatorVal(tokStr1) != -1) {
          // Push back the position counter
          position -= tokStr.length() - 1 + len;
          len = 0;
          return tokStr1;
        }
      }
    }
    // End of checking for concatenated string
    return token.toString();
  }

  /**
   * To read the character from the buffer.
   * Reads the contentBuffer at current cursor/position.
   *
   * @return ch value for the specific position.
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected char readChar() throws IOException, PdfException {
    if (contentBytes == null || position >= contentBytes.length) {
      loadContentStream();
      if (contentBytes == null) {
        return 0xFFFF;
      }
    }
    char ch;
    if (position != contentBytes.length) {
      ch = (char) (contentBytes[position] & 0xFF);
      position++;
    } else {
      ch = 0x20;
    }

    return ch;
  }

  /**
   * Constructs the ContentStreamTokenizer for the specified
   * PDF operator handler using the passed byte array.
   * 
   * @param  byteArray      the content byte array
   * 
   * @param  exportDevice   the handler that receives render errors
   * 
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */ 
  public ContentStreamTokenizer(byte[] byteArray,
      PdfOperatorHandler exportDevice) throws IOException, PdfException {

    // To store the reference of PdfOperatorHandler
    this.exportDevice = exportDevice;
    systemProperty = System.getProperty(PdfException.decodeString(""));

    if (byteArray == null) return;

    // Initialize streamIndex
    streamIndex = 0;

    // the byte array is the only content
    contentStreams = new ArrayList();
    contentStreams.add(byteArray);
  }

  /**
   * To skip the comments in the content stream.
   * While encountering an end of comments it sends the value in which the cursor
   * has to move further.
   *
   * @return ch value to which the cursor has to move after skipping comments.
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected char skipComments() throws IOException, PdfException {
    char ch = (char) 0;

    do {
      ch = readChar();

      while (ch != 0x0D && ch != 0x0A && ch != 0xFFFF) {
        ch = readChar();
      }

      ch = skipWhiteSpaces();
      while (ch == 0x0D || ch == 0x0A) {
        ch = readChar();
      }
    } while (ch == '%');
    return ch;
  }

  /**
   * Constructs the ContentStreamTokenizer for the specified
   * PDF page or form using the passed content stream array.
   *
   * @param  contentsArray  the array of content stream from the specified page or form
   *
   * @param  pg             the reference to the page or form
   *
   * @param  exportDevice   the handler that receives render errors
   *
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  public ContentStreamTokenizer(PdfArray contentsArray, PdfPage pg,
      PdfOperatorHandler exportDevice) throws IOException, PdfException {

    // To store the reference of PdfOperatorHandler
    this.exportDevice = exportDevice;
    systemProperty = System.getProperty(PdfRenderingOptions.decryptString(""));
    if (pg == null) return;

    if (contentsArray == null || !(contentsArray instanceof PdfArray)) return;

    // Initialize streamIndex
    streamIndex = 0;

    // collect the content streams of the array
    PdfStream content;
    if (contentsArray != null) {
      contentStreams = new ArrayList();
      List list = ((PdfArray) contentsArray).getList();
      for (int i = 0, n = list.size(); i < n; i++) {
        PdfObject obj = pg.originDoc.reader.resolveObject((PdfObject) list.get(i));
        if (obj != null && obj instanceof PdfStream) {
          content = (PdfStream) obj;
          contentStreams.add(content);
        }
      }
    }
  }

  /**
   * To skip white space in the content stream.
   * While encountering an end of white space it sends the value in which the cursor
   * has to move further.
   *
   * @return ch value to which the cursor has to move after skipping white spaces.
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected char skipWhiteSpaces() throws IOException, PdfException {
    char ch = readChar();

    while (ch == 0x20 || ch == 0x0D || ch == 0x0A || ch == 0x00) {
      if (position > contentBytes.length) {
        return ch;
      }
      ch = readChar();

      // At the end of the buffer, continue with the next stream
      // while still on white space.
      if (contentBytes != null && position == contentBytes.length) {
        if (ch == 0x20 || ch == 0x0D || ch == 0x0A || ch == 0x00) {
          return skipWhiteSpaces();
        } else {
          break;
        }
      }
    }

    return ch;
  }

  /**
   * Reads the inline image data and returns it preceded by its length.
   *
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected byte[] getInlineImageBytes() throws IOException, PdfException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    ByteArrayOutputStream fakeos = new ByteArrayOutputStream();
    int inc = 0, lastIndx1 = 0, lastIndx2 = 0, lastIndx3 = 0, lastIndx4 = 0;
    char ch = 0;
    String endStr = null;
    String str2 = PdfException.decodeString("");

    String str=PdfRenderingOptions.decryptString("");
    String str1="";
    byte[] bt = str2.getBytes();
    byte[] bt1 = str.getBytes();
    byte[] bt2 = str1.getBytes();

    fakeos.write(bt, 0, bt.length);
    ch = readChar();
    fakeos.write(contentBytes[position - 1]);
    endStr = "";

    // Scan for the two-character marker beginning with 'I'
    startSearch:
    while ((!endStr.equals("")) || (lastIndx2 - 1 != lastIndx1)) {
      inc = '0';

      do {
        if ((inc == 'I')) {
          ch = readChar();
          fakeos.write(contentBytes[position - 1]);
          lastIndx2 = position - 1;
          if (ch == 0xFFFF
              || position == contentBytes.length) {
            break startSearch;
          }
          endStr = "" + (char) inc + ch;
          break;
        }

        inc = readChar();
        fakeos.write(contentBytes[position - 1]);
        lastIndx1 = position - 1;
        if (inc == 0xFFFF
            || position == contentBytes.length) {
          break startSearch;
        }
      } while (true);
    }
    if (endStr.equals("")) {
      byte[] bArr = fakeos.toByteArray();
      os.write(bArr, 0, (bArr.length - 2));
      fakeos.reset();
    }

    ch = readChar();
    if ((char) (contentBytes[position - 1]) != 0x20) {
      fakeos.write(contentBytes[position - 1]);
    }
    inc = '0';
    endStr = "";

    // Scan for the two-character marker beginning with 'E' that is followed by white space
    endSearch:
    while ((!endStr.equals("")) || (lastIndx4 - 1 != lastIndx3) ||
        (((contentBytes[position] != 0x20) && (contentBytes[position] != 0x0A)) &&
            (contentBytes[position] != 0x0D))) {
      inc = '0';

      do {
        if ((inc == 'E')) {
          ch = readChar();
          fakeos.write(contentBytes[position - 1]);
          lastIndx4 = position - 1;
          if (ch == 0xFFFF
              || position == contentBytes.length) {

            endStr = "" + (char) inc + ch;
            break endSearch;
          }
          endStr = "" + (char) inc + ch;
          if (endStr.equals("")) {
            char prvChar = (char) (contentBytes[lastIndx3 - 1] & 0xFF);
            char nxtChar = (char) (contentBytes[lastIndx4 + 1] & 0xFF);
            if (nxtChar != ' ' && nxtChar != '\n' && nxtChar != '\r') {
              endStr = "";
            }
          }
          break;
        }

        inc = readChar();
        fakeos.write(contentBytes[position - 1]);
        lastIndx3 = position - 1;
        if (inc == 0xFFFF
            || position == contentBytes.length) {
          break endSearch;
        }
      } while (true);
    }
    if (endStr.equals("")) {
      byte[] bArr = fakeos.toByteArray();
      int nCount = bArr.length;
      int nTemp = bArr[bArr.length - 3];
      int nMinusInd = 2;
      if (nTemp == 0x20) {
        nMinusInd = 3;
      } else if (nTemp == 0x0A) {
        if (bArr[bArr.length - 4] == 0x0D) nMinusInd = 4;
        else nMinusInd = 3;
      } else if(nTemp == 0x0D) {
        if (bArr[bArr.length - 4] == 0x0A) nMinusInd = 4;
        else nMinusInd = 3;
      }

      bArr = (PdfException.decodeString("") + String.valueOf(nCount - nMinusInd)).getBytes();
      os.write(bArr, 0, bArr.length);
      os.write(bt1, 0, bt1.length);
      os.write(fakeos.toByteArray(), 0, (nCount - nMinusInd));
      os.write(bt2, 0, bt2.length);
      bArr = os.toByteArray();
      fakeos.close();
      return bArr;
    }
    fakeos.close();
    return null;
  }

  /**
   * Constructs the ContentStreamTokenizer for the specified
   * PDF page or form.
   *
   * @param  pg           the reference to the page or form
   * 
   * @param  exportDevice the handler that receives render errors
   * 
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */ 
  public ContentStreamTokenizer(PdfPage pg,
      PdfOperatorHandler exportDevice) throws IOException, PdfException {

    // To store the reference of PdfOperatorHandler
    this.exportDevice = exportDevice;

    systemProperty = System.getProperty(PdfRenderingOptions.decryptString(""));

    if (pg == null) return;

    // Initialize streamIndex
    streamIndex = 0;

    PdfStream content;

    PdfObject c = pg.dict.getValue(new PdfName(""));

    c = pg.originDoc.reader.resolveObject(c);
    if (c == null) return;
    // collect the content streams of the page
    contentStreams = new ArrayList();

    if (c instanceof PdfArray) {
      PdfArray clist;
      if ((clist = (PdfArray) c) != null) {
        List list = ((PdfArray) clist).getList();
        for (int i = 0, n = list.size(); i < n; i++) {
          PdfObject obj = pg.originDoc.reader.resolveObject((PdfObject) list.get(i));
          if (obj != null && obj instanceof PdfStream) {
            content = (PdfStream) obj;
            contentStreams.add(content);
          }
        }

      }
    }
    else if (c instanceof PdfStream) {
      if ((content = (PdfStream) c) != null) {
        contentStreams.add(content);
      }
    }
  }

  /**
   * Skips the inline image data.
   * The cursor is moved past the two-character marker beginning with 'E'
   * or to the end of the byte stream.
   *
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  public void skipInlineImageBytes() throws IOException, PdfException {

    readChar();
    char prvInc = '0';
    int inc = 0, lastIndx2 = 0, lastIndx1 = 0;
    String endStr = "";

    while (!endStr.equals("") || lastIndx2 - 1 != lastIndx1) {
      inc = '0';
      while (inc != 'E') {
        inc = readChar();
        lastIndx1 = position - 1;
        if (inc == 0xFFFF
            || position == contentBytes.length) {
          return;
        }
      }

      prvInc = (char) inc;
      inc = readChar();
      lastIndx2 = position - 1;
      if (inc == 0xFFFF
          || position == contentBytes.length) {
        return;
      }
      endStr = "" + (char)prvInc + (char)inc;
    }
  }

  /**
   * Loads the bytes of the next content stream, decompressing it if needed.
   *
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected void loadContentStream() throws IOException, PdfException {
    PdfStream content;

    if ((contentStreams == null || contentStreams.size() == 0)
        || (contentStreams.size() <= streamIndex)) {
      contentBytes = null;
      return;
    }

    // get content stream
    Object obj = (Object) contentStreams.get(streamIndex);

    if (obj instanceof PdfStream) {
      if ((content = (PdfStream) contentStreams.get(streamIndex)) != null) {
        // streams that fail to decompress are reported and skipped
        while (streamIndex < contentStreams.size()) {
          // decompress only if not already decompressed
          if (streamIndex < decompressedCount) {
            break;
          }

          try {
            PdfFilter.decompress(content);
            decompressedCount++;
            break;
          } catch (PdfBadFileException e) {
            exportDevice.sendRenderError(e);
            streamIndex++;
            decompressedCount++;
            if (streamIndex < contentStreams.size()) {
              content = (PdfStream) contentStreams.get(streamIndex);
            } else {
              contentBytes = null;
              return;
            }
          }
        }

        // set buffer
        contentBytes = new byte[content.streamBuffer.limit()];
        content.streamBuffer.position(0);
        content.streamBuffer.get(contentBytes, 0,
            content.streamBuffer.limit());
      }
    } else if (obj instanceof byte[]) {
      contentBytes = (byte[]) obj;
    }

    // move on to the next stream
    streamIndex++;
    // reset position
    position = 0;
  }

  /**
   * To skip null characters in the content stream; a line break is returned as a blank.
   * While encountering an end of white space it sends the value in which the cursor
   * has to move further.
   *
   * @return ch value to which the cursor has to move after skipping white spaces.
   * @throws java.io.IOException
   * @throws com.brinemex.pdfone.PdfException
   */
  protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
    char ch = readChar();

    while (ch == 0x0D || ch == 0x0A) {
      return ' ';
    }

    while (ch == 0x00) {
      if (position > contentBytes.length) {
        return ch;
      }
      ch = readChar();

      // At the end of the buffer, continue with the next stream.
      if (contentBytes != null && position == contentBytes.length) {
        return skipWhiteSpacesPreserveBlankSpace();
      }
    }

    return ch;
  }

  /**
   * To determine whether or not the content stream is empty by looking into the contentStreams
   * arraylist.
   * 
   * @return true if there is no content stream.
   */
  public boolean isContentsEmpty() {
    if ((contentStreams == null) || (contentStreams.isEmpty() == true)) {
      return true;
    }
    return false;
  }

}
