package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class processes PDF documents. It takes in the implementation of an interface, which takes care of what is to be done with
 * the content stream in the PDF file. (e.g. Drawing into a window, writing to a file, etc)
 * 
 */
class ContentStreamReader {
    /** The implementation which tells the reader what is to do with the content stream in the PDF file. */
    ContentOperators renderDevice;
   
    /** Represents the content stream of a PDF file. This attribute will contain null if no content streams exist. */
    ArrayList contentStreams;
    
    /** Contains the index of the stream which is currently being processed */
    int streamIndex;
    
    /** Contains the current buffer of content steam. Used to avoid reloading the content stream */
    byte[] contentBuffer;
    
    /** Situates us in the buffer */
    int bufferPos;
    
    /** System property read when the reader is constructed. */
    String systemProperty;

  public static final char LF = '\n';

  public static final char NUL = '\u0000';
    
    public static final char CR = '\r';
    
  public static final char SP = '\u0020';

  /** Number of content streams which have been decompressed so far. */
  int decompressedCount;

  protected char skipComments() throws IOException, PdfException {
    char chr = NUL;
    while (true) {
      chr = readChar();
      while ((chr != CR) && (chr != LF) && (chr != '\uffff'))
        chr = readChar();
      chr = skipWhiteSpaces();
      while (chr == CR || chr == LF)
        chr = readChar();
      if (chr == '%')
        continue;
      return chr;
    }
  }

    /**
     * Convenience method to test if the page is empty
     */
    public boolean isContentsEmpty() {
        if (contentStreams == null || contentStreams.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Constructs a Content stream reader object based on a PDF page's Contents
     * array object.
     * 
     * @param contentArr
     *            The content array object of a PDF file
     * @param dev
     *            The implementation for doing operations on the contents
     * @throws PdfException 
     */
    public ContentStreamReader(PdfArray contentArr, PdfPage page,
            ContentOperators dev) throws IOException, PdfException {
        renderDevice = dev;
        systemProperty = System.getProperty(PdfGraphicsState.decodeString(""));
        if (page == null)
            return;
        if (contentArr == null || true == !(contentArr instanceof PdfArray)) {
            return;
        }
        streamIndex = 0;
        contentStreams = new ArrayList();
        if (contentArr != null) {
            List lst = contentArr.getList();
            int streamPos = 0;
            int sz = lst.size();
            for (streamPos = 0; streamPos < sz; ++streamPos) {
                PdfObject obj;
                if ((obj = page.originDoc.reader.resolveObject((PdfObject)lst
                        .get(streamPos))) != null
                        && obj instanceof PdfStream) {
                    contentStreams.add(obj);
                }
            }
        }
    }

    /**
     * Reads a character from the stream. An EOF is denoted by 0xFFFF.
     * 
     * @return the character from the current content stream
     * @throws IOException 
     * @throws PdfException 
     */
    protected char readChar() throws IOException, PdfException {
        if (contentBuffer == null || bufferPos >= contentBuffer.length) {
            loadContentStream();
            if (contentBuffer == null) {
                return 0xFFFF;
            }
        }
        if (bufferPos == contentBuffer.length) {
            return 0x20;
        }
        return (char) (contentBuffer[bufferPos++] & 0xFF);
    }

    /**
     * Constructs a Content stream reader object based on a PDF page's Contents
     * array object.
     * 
     * @param pg
     *            The PDF page whose content stream is to be written
     * @param dev
     *            The implementation for doing operations on the contents
     * @throws PdfException 
     */
    public ContentStreamReader(PdfPage pg, ContentOperators dev)
            throws IOException, PdfException {
        renderDevice = dev;
        systemProperty = System.getProperty(JBIG2Exception.k(""));
        if (pg == null)
            return;
        streamIndex = 0;
        PdfObject obj = pg.dict.getValue(new PdfName(""));
        obj = pg.originDoc.reader.resolveObject(obj);
        if (obj == null)
            return;
        contentStreams = new ArrayList();
        if (obj instanceof PdfArray) {
            PdfArray arr = (PdfArray) obj;
            if (arr != null) {
                int streamPos = 0;
                List lst = arr.getList();
                for (int sz = lst.size(); streamPos < sz; ++streamPos) {
                    PdfObject tempObj;
                    if ((tempObj = pg.originDoc.reader
                            .resolveObject((PdfObject)lst.get(streamPos))) != null
                            && tempObj instanceof PdfStream) {
                        contentStreams.add(tempObj);
                    }
                }
            }
        } else if (obj instanceof PdfStream) {
            PdfStream stream;
            if ((stream = (PdfStream) obj) != null) {
                contentStreams.add(stream);
            }
        }
    }

    /**
     * This method skips the bytes which make up the inline image data, so
     * that they are not parsed for operators.
     * 
     * @throws IOException
     * @throws PdfException 
     */
    public void skipInlineImageBytes() throws IOException,
            PdfException {
        char skipBIAttempts = readChar();
        String temp = "";
        char tempInt = 0x30;
        int prevBIAttempt = 0, crntBIAttempt = 0;
        while (!temp.equals("") || crntBIAttempt - 1 != prevBIAttempt) {
            skipBIAttempts = 0x30;
            while (skipBIAttempts != 0x45) {
                skipBIAttempts = readChar();
                prevBIAttempt = bufferPos - 1;
                if (skipBIAttempts == 0xffff
                        || bufferPos == contentBuffer.length) {
                    return;
                }
            }
            tempInt = readChar();
            crntBIAttempt = bufferPos - 1;
            if (tempInt == 0xffff)
                break;
            if (bufferPos == contentBuffer.length) {
                return;
            }
            temp = "" + skipBIAttempts + tempInt;
        }
    }

    /**
     * Constructs a Content stream reader object based on a buffer which
     * holds the content stream.
     * 
     * @param buf
     *            The bytes of the content stream
     * @param dev
     *            The implementation for doing operations on the contents
     * @throws PdfException 
     */
    public ContentStreamReader(byte[] buf, ContentOperators dev)
            throws IOException, PdfException {
        renderDevice = dev;
        systemProperty = System.getProperty(PdfGraphicsState.decodeString(""));
        if (buf == null)
            return;
        streamIndex = 0;
        contentStreams = new ArrayList();
        contentStreams.add(buf);
    }

    /**
     * Gets the inline image bytes from the content stream. This method
     * assumes that current read position is next to BI.
     * 
     * @return Inline images bytes in content stream.
     * @throws IOException
     * @throws PdfException 
     */
    protected byte[] getInlineImageBytes() throws IOException, PdfException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
        byte[] temp = null;
        byte[] prefixBytes = JBIG2Exception.k("").getBytes();
        byte[] separatorBytes = PdfGraphicsState.decodeString("").getBytes();
        byte[] suffixBytes = "".getBytes();

        baosTemp.write(prefixBytes, 0, prefixBytes.length);

        char skipBIAttempts = readChar();

        baosTemp.write(contentBuffer[bufferPos - 1]);

        skipBIAttempts = 0x30;
        String tempStr = "";
        int prevBIAttempt = 0, crntBIAttempt = 0;
        searchStart:
        while (!tempStr.equals("")
                || crntBIAttempt - 1 != prevBIAttempt) {
            skipBIAttempts = 0x30;
            while (skipBIAttempts != 0x49) {
                skipBIAttempts = readChar();
                baosTemp.write(contentBuffer[bufferPos - 1]);
                prevBIAttempt = bufferPos - 1;
                if (skipBIAttempts == 0xffff) {
                    break searchStart;
                }
                if (bufferPos == contentBuffer.length) {
                    break searchStart;
                }
            }
            char tempInt = readChar();

            baosTemp.write(contentBuffer[bufferPos - 1]);

            crntBIAttempt = bufferPos - 1;
            if (tempInt == 0xffff)
                break;
            if (bufferPos == contentBuffer.length) {
                break;
            }
            tempStr = "" + skipBIAttempts + tempInt;
        }

        if (tempStr.equals("")) {
            temp = baosTemp.toByteArray();
            baos.write(temp, 0, temp.length - 2);
            baosTemp.reset();
        }

        skipBIAttempts = readChar();

        if (contentBuffer[bufferPos - 1] != 0x20)
            baosTemp.write(contentBuffer[bufferPos - 1]);

        skipBIAttempts = 0x30;
        tempStr = "";
        prevBIAttempt = 0;
        crntBIAttempt = 0;
        searchEnd:
        while (!tempStr.equals("")
                || crntBIAttempt - 1 != prevBIAttempt
                || (contentBuffer[bufferPos] != 0x20
                        && contentBuffer[bufferPos] != 0x0a && contentBuffer[bufferPos] != 0x0d)) {
            skipBIAttempts = 0x30;
            while (skipBIAttempts != 0x45) {
                skipBIAttempts = readChar();
                baosTemp.write(contentBuffer[bufferPos - 1]);
                prevBIAttempt = bufferPos - 1;
                if (skipBIAttempts == 0xffff || bufferPos == contentBuffer.length) {
                    break searchEnd;
                }
            }
            char tempInt = readChar();

            baosTemp.write(contentBuffer[bufferPos - 1]);

            crntBIAttempt = bufferPos - 1;
            if (tempInt == 0xffff || bufferPos == contentBuffer.length) {
                tempStr = "" + skipBIAttempts + tempInt;
                break;
            }
            tempStr = "" + skipBIAttempts + tempInt;
            if (tempStr.equals(""))
            {
                // only accepted when surrounded by white space
                byte prevChar = contentBuffer[prevBIAttempt - 1];
                byte nextChar = contentBuffer[crntBIAttempt + 1];
                if (!( ( ((char)(prevChar & 0xFF) == ' ') || ((char)(prevChar & 0xFF) == '\n') || ((char)(prevChar & 0xFF) == '\r') ) &&
                     ( ((char)(nextChar & 0xFF) == ' ') || ((char)(nextChar & 0xFF) == '\n') || ((char)(nextChar & 0xFF) == '\r') ) ))
                    tempStr = "";
            }
        }
        if (tempStr.equals("")) {
            int sz = 0;
            temp = baosTemp.toByteArray();

            // drop the white space preceding the end marker
            sz = temp.length - 2;
            if (temp[temp.length - 3] == 0x20) {
                sz = temp.length - 3;
            } else if (temp[temp.length - 3] == 0x0a) {
                sz = temp.length - 3;
                if (temp[temp.length - 4] == 0x0d)
                    sz = temp.length - 4;
            } else if (temp[temp.length - 3] == 0x0d) {
                sz = temp.length - 3;
                if (temp[temp.length - 4] == 0x0a)
                    sz = temp.length - 4;
            }

            String lenToWrite = JBIG2Exception.k("") + String.valueOf(sz); // followed by the length of the image bytes
            byte[] lenBytes = lenToWrite.getBytes();
            baos.write(lenBytes, 0, lenBytes.length);
            baos.write(separatorBytes, 0, separatorBytes.length);
            baos.write(temp, 0, sz);
            baos.write(suffixBytes, 0, suffixBytes.length);
            temp = baos.toByteArray();

            baosTemp.close();
            return temp;
        } else {
            baosTemp.close();
            return null;
        }
    }

    /**
     * Loads the next content stream into the buffer, decompressing it when it
     * is a PDF stream.
     * 
     * @throws IOException
     */
    protected void loadContentStream() throws IOException,
            PdfException {
        PdfStream stream = null;
        if (contentStreams == null || contentStreams.size() == 0
                || contentStreams.size() <= streamIndex) {
            contentBuffer = null;
            return;
        }
        Object contentStream = null;
        if (((contentStream = contentStreams.get(streamIndex))) instanceof PdfStream) {
            if ((stream = (PdfStream) contentStreams.get(streamIndex)) != null) {
                while (streamIndex < contentStreams.size()) {
                    if (streamIndex < decompressedCount)
                        break; // decompressed on an earlier pass (the parser was reset)
                    try {
                        PdfFilter.decompress(stream);
                    } catch (PdfBadFileException e) {
                        renderDevice.sendRenderError(e);
                        streamIndex++;
                        decompressedCount++;
                        if (streamIndex < contentStreams.size()) {
                            stream = (PdfStream) contentStreams.get(streamIndex);
                            continue;
                        } else {
                            contentBuffer = null;
                            return;
                        }
                    }
                    decompressedCount++;
                    break;
                }

                contentBuffer = new byte[stream.streamBuffer.limit()];
                stream.streamBuffer.position(0);
                stream.streamBuffer.get(contentBuffer, 0, stream.streamBuffer
                        .limit());
            }
        } else if (contentStream instanceof byte[]) {
            contentBuffer = (byte[]) contentStream;
        }
        ++streamIndex;
        bufferPos = 0;
    }

    /**
     * Tells whether a character is valid or needs to be skipped.
     * 
     * @param chr
     *            The character which needs to be tested for validity.
     * @return False if the character needs to be skipped, else true.
     */
    protected boolean isCharValid(char chr) {
        switch (chr) {
        case SP:
        case CR:
        case NUL:
        case LF:
        case '\uffff':
            return false;
        default:
            return true;
        }
    }

    /**
     * Skips NUL characters; a line break is returned as a blank space.
     * 
     * @return the next available char in the stream.
     * @throws IOException
     * @throws PdfException
     */
    protected char skipWhiteSpacesPreserveBlankSpace() throws IOException,
            PdfException {
        char chr = readChar();
        if (chr == CR || chr == LF)
            return 0x20;
        while ((chr == NUL) && bufferPos <= contentBuffer.length) {
            chr = readChar();
            if (contentBuffer == null || bufferPos == contentBuffer.length)
                return skipWhiteSpacesPreserveBlankSpace();
        }
        return chr;
    }

    /**
     * Reads a token from the stream.
     * 
     * @return the token that was read form the stream
     * @throws IOException
     * @throws PdfException 
     */
    public String readToken() throws IOException, PdfException {
        StringBuffer token = new StringBuffer();
        boolean quit = false;
        int chr = skipWhiteSpaces();
        int skippedChars = 0;
        while (isCharValid((char) chr) && bufferPos <= contentBuffer.length
                && !(quit)) {
            switch (chr) {
            case 60: // '<'
                while (chr != 62 && chr != 0xffff) {
                    if (chr != 0x20 && chr != CR && chr != LF && chr != NUL)
                        token.append((char) chr);
                    chr = readChar();
                }
                token.append((char) chr);
                quit = true;
                break;
            case 91: // '['
                if (token.length() > 0) {
                    --bufferPos;
                    String s = token.toString();
                    return s;
                } else {
                    token.append((char) chr);
                }
                for (int prevVal = chr; prevVal != 93 && chr != 0xffff;) {
                    chr = skipWhiteSpacesPreserveBlankSpace();
                    if (chr == 92) // check for \, when it comes within [ ] 
                    {
                        chr = readChar();
                        switch (chr) {
                        case 110:
                        case 114:
                        case 116:
                        case 98:
                        case 92:
                            token.append((char) chr);
                            break;
                        default:
                            break;
                        }
                        prevVal = chr;
                    } else if (chr == 40) // check for (, when it comes within
                                            // [ ] (string)
                    {
                        token.append((char) chr);
                        for (chr = readChar(); chr != 41 && chr != 0xffff; chr = readChar()) {
                            if (chr == 92) {
                                chr = readChar();
                                switch (chr) {
                                case 110:
                                    token.append('\n');
                                    break;
                                case 102:
                                    token.append('\f');
                                    break;
                                case 114:
                                    token.append('\r');
                                    break;
                                case 116:
                                    token.append('\t');
                                    break;
                                case 98:
                                    token.append('\b');
                                    break;
                                case 92:
                                    token.append(PdfGraphicsState.decodeString(""));
                                    break;
                                case 40:
                                    token.append(JBIG2Exception.k(""));
                                    break;
                                case 41:
                                    token.append(PdfGraphicsState.decodeString(""));
                                    break;
                                case 13:
                                case 10:
                                    break;
                                default:
                                    token.append(JBIG2Exception.k("") + (char) chr);
                                }
                            } else if (chr != 13 && chr != 10)
                                token.append((char) chr);
                        }

                        token.append((char) chr);
                        prevVal = chr;

                    } else if (chr == 93) {
                        prevVal = chr;
                    } else {
                        prevVal = chr;
                        token.append((char) chr);
                    }
                }
                token.append((char) chr);
                quit = true;
                break;
            case 40: // '('
                int numParenOpen = 1;
                token.append((char) chr);
                do {
                    if (( chr = readChar() ) == 0xffff)
                        return "";
                    
                    switch (chr) {
                    default:
                        token.append((char) chr);
                        break;
                    case 13:
                    case 10:
                        // every line break inside the string becomes a '\n'
                        do {
                            chr = readChar();
                            token.append('\n');
                        } while (chr == CR || chr == LF);
                        ++skippedChars;
                        --bufferPos;
                        break;
                    case 92: // '\\'
                        skippedChars++;
                        chr = readChar();
                        switch (chr) {
                        case 110:
                            token.append('\n');
                            break;
                        case 102:
                            token.append('\f');
                            break;
                        case 114:
                            token.append('\r');
                            break;
                        case 116:
                            token.append('\t');
                            break;
                        case 98:
                            token.append('\b');
                            break;
                        case 92:
                            token.append('\\');
                            break;
                        case 40:
                            token.append('(');
                            break;
                        case 41:
                            token.append(')');
                            break;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                            String sbStr = "";
                            do {
                                sbStr = sbStr + (char) chr;
                                skippedChars++;
                                chr = readChar();
                            } while (sbStr.length() < 3
                                    && Character.isDigit((char) chr));
                            if (sbStr.length() < 3) {
                                sbStr = PdfGraphicsState.decodeString("") + sbStr;
                            }
                            try {
                                char charRead = (char) Integer.parseInt(sbStr,
                                        8);
                                sbStr = String.valueOf(charRead);
                                token.append(sbStr);
                            } catch (NumberFormatException e) {
                                throw new PdfException(JBIG2Exception.k("")
                                        + e.getMessage());
                            }
                            --skippedChars;
                            --bufferPos;
                            break;
                        case 13:
                        case 10:
                            do {
                                chr = readChar();
                            } while (chr == CR || chr == LF);
                            ++skippedChars;
                            --bufferPos;
                            break;
                        default:
                            token.append((char) chr);
                            break;
                        }
                        break;
                    case 41: // ')'
                        --numParenOpen;
                        token.append((char) chr);
                        break;
                    case 40: // '('
                        ++numParenOpen;
                        token.append((char) chr);
                        break;
                    }
                } while (numParenOpen > 0);
                quit = true;
                break;
            case 37: // '%'
                chr = skipComments();
                continue;
            default:
                token.append((char) chr);
                break;
            }
            if (!quit && chr != 0xffff) {
                if (bufferPos == contentBuffer.length) {
                    String s = token.toString();
                    return s;
                }
                if ((chr = readChar()) == '%') {
                    while (chr != CR && chr != LF && chr != 0xffff) {
                        chr = readChar();
                    }
                    chr = readChar();
                }
                if (chr != 0x2f) { // 0x2f -> name object token
                    continue;
                } else if( token.length() > 0 ) // there is a token before this and we gotta unget this token.
                {
                    --bufferPos;
                    break;
                }
            }
        }
        if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
            String temp = token.toString();
            if (ContentStreamOperators.getOperatorVal(temp) != -1) {
                return temp;
            } else {
                String oper3 = null, oper2 = null, oper1 = null;
                if (temp.length() > 3) {
                    oper3 = temp.substring(0, 3);
                    oper2 = temp.substring(0, 2);
                    oper1 = String.valueOf(temp.charAt(0));
                    if (ContentStreamOperators.getOperatorVal(oper3) != -1) {
                        int numCharsTobeUnget = (temp.length() - 3);
                        numCharsTobeUnget += skippedChars;
                        bufferPos = bufferPos - (numCharsTobeUnget);
                        skippedChars = 0;
                        return oper3;
                    } else if (ContentStreamOperators
                            .getOperatorVal(oper2) != -1) {
                        int numCharsTobeUnget = (temp.length() - 2);
                        numCharsTobeUnget += skippedChars;
                        bufferPos = bufferPos - (numCharsTobeUnget);
                        skippedChars = 0;
                        return oper2;
                    } else if (ContentStreamOperators
                            .getOperatorVal(oper1) != -1) {
                        int numCharsTobeUnget = (temp.length() - 1);
                        numCharsTobeUnget += skippedChars;
                        bufferPos = bufferPos - (numCharsTobeUnget);
                        skippedChars = 0;
                        return oper1;
                    } else
                        return temp;
                } else if (temp.length() > 2) {
                    oper2 = temp.substring(0, 2);
                    oper1 = String.valueOf(temp.charAt(0));
                    if (ContentStreamOperators
                            .getOperatorVal(oper2) != -1) {
                        int numCharsTobeUnget = (temp.length() - 2);
                        numCharsTobeUnget += skippedChars;
                        bufferPos = bufferPos - (numCharsTobeUnget);
                        skippedChars = 0;
                        return oper2;
                    } else if (ContentStreamOperators
                            .getOperatorVal(oper1) != -1) {
                        int numCharsTobeUnget = (temp.length() - 1);
                        numCharsTobeUnget += skippedChars;
                        bufferPos = bufferPos - (numCharsTobeUnget);
                        skippedChars = 0;
                        return oper1;
                    } else
                        return temp;
                } else if (ContentStreamOperators
                        .getOperatorVal(oper1 = String.valueOf(temp
                                .charAt(0))) != -1) {
                    int numCharsTobeUnget = (temp.length() - 1);
                    numCharsTobeUnget += skippedChars;
                    bufferPos = bufferPos - (numCharsTobeUnget);
                    skippedChars = 0;
                    return oper1;

                } else
                    return temp;
            }
        }
        String s = token.toString();
        return s;
    }

    /**
     * This method skips the whitespace characters space, CR, LF and NUL.
     * 
     * @return the next non-whitespace character in the stream
     * @throws IOException
     * @throws PdfException 
     */
    protected char skipWhiteSpaces() throws IOException, PdfException {
        char chr = readChar();
        do {
            if ((chr != SP && chr != CR && chr != LF && chr != NUL)
                    || bufferPos > contentBuffer.length)
                return chr;
            chr = readChar();
        } while (contentBuffer != null && bufferPos != contentBuffer.length);
        if (chr != SP && chr != CR && chr != LF && chr != NUL)
            return chr;
        return skipWhiteSpaces();
    }

    protected void reset() {
        streamIndex = 0;
        bufferPos = 0;
        contentBuffer = null;
    }
}
