package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads tokens from the content streams of a page.
 */
class ContentStreamBase {
    public static final char NUL = '\u0000';
    public static final char LF = '\n';   // line feed
    public static final char CR = '\r';   // carriage return
    public static final char SP = ' ';    // space


    ArrayList streams;

    byte[] contentData;
    int streamIndex;
    int position;
    int decompressedCount;
    String lineSeparator;

    /**
     * Constructor for page associated with a Document.
     *
     * @param page
     */

    public ContentStreamBase(PdfPage page) throws IOException, PdfException {
        lineSeparator = System.getProperty(PdfBrush.decodeString(""));
        if (page == null) {
            return;
        }
        streamIndex=0;
        PdfObject obj=new PdfName("");
        obj=page.dict.getValue((PdfName) obj);
        obj=page.originDoc.reader.resolveObject(obj);
        if (obj==null) return;
        streams=new ArrayList();
        if(obj instanceof PdfArray) {
            PdfArray array=(PdfArray)obj;
            if (array == null) {
                return;
            }
            List list=array.getList();

            for(int i=0,iL=list.size();i<iL;i++) {
                obj=(PdfObject)list.get(i);
                obj=page.originDoc.reader.resolveObject(obj);
                if (obj == null)
                    continue;
                PdfStream stm=null;
                if(obj instanceof PdfStream) {
                    stm=(PdfStream)obj;
                    streams.add(stm);
                }
            }
        }else {
            PdfStream stm=null;
            if(obj instanceof PdfStream) {
                stm=(PdfStream)obj;
                if (stm == null) {
                    return;
                }
                streams.add(stm);
            }
        }
    }

    public boolean isContentsEmpty(){
        if ((streams == null) || (streams.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Constructor for the streams of a contents array of a page.
     *
     * @param page
     */
    public ContentStreamBase(PdfArray contentsArray, PdfPage page) throws IOException, PdfException {
        lineSeparator = System.getProperty(PdfRenderingOptions.decodeString(""));
        if (page == null) {
            return;
        }
        if (contentsArray == null) return;
        streamIndex = 0;
        streams = new ArrayList();
        if (contentsArray != null) {
            List list = contentsArray.getList();

            for (int i = 0, iL = list.size(); i < iL; i++) {
                PdfObject obj = (PdfObject) list.get(i);
                obj = page.originDoc.reader.resolveObject(obj);
                if (obj == null)
                    continue;
                PdfStream stm = null;
                if (obj instanceof PdfStream) {
                    stm = (PdfStream) obj;
                    streams.add(stm);
                }
            }
        }
    }

    /**
     * Constructor for a content stream given as a byte array.
     */
    public ContentStreamBase(byte[] byteArray) throws IOException, PdfException {
        lineSeparator = System.getProperty(PdfRenderingOptions.decodeString(""));
        if (byteArray == null) {
            return;
        }
        streamIndex = 0;
        streams = new ArrayList();
        streams.add(byteArray);
    }

    /**
     * reads from the stream
     *
     * @return sdChar char
     */
    protected char readChar() throws IOException, PdfException {
        char sdChar;

        if ((contentData == null) || (position >= contentData.length)) {
            loadContentStream();

            if (contentData == null) {
                return (char) -1;
            }
        }

        if (position == contentData.length) {
            return (char) 32;
        }

        sdChar = (char) (contentData[position] & 0xFF);

        position++;

        return sdChar;
    }


    /**
     * Reset the content stream to the start
     */
    protected void reset() {
        streamIndex = 0;
        position = 0;
        contentData = null;
    }

    /**
     * Skips white space and returns the next character.
     */
    protected char skipWhiteSpaces() throws IOException, PdfException {
        char readChar = readChar();
        do {
            if (readChar == SP || readChar == CR || readChar == LF || readChar == NUL) {
                if (position > contentData.length) {
                    return readChar;
                }
                readChar = readChar();
            } else {
                break;
            }
        } while (contentData != null && position != contentData.length);

        if (readChar == SP || readChar == CR || readChar == LF || readChar == NUL) {
            return skipWhiteSpaces();
        }
        return readChar;
    }


    /**
     * skip inline image bytes
     */
    public void skipInlineImageBytes() throws IOException, PdfException {
        char current = readChar();
        char prev = '0';
        int curI = 0;
        int preI = 0;

        String EI = "";
        while (!EI.equals("") || preI - 1 != curI) {
            current = '0';
            while (current != 'E') {
                current = readChar();
                curI = position - 1;
                if (current == (char) -1) return;
                if (position == contentData.length) return;
            }
            prev = readChar();
            preI = position - 1;
            if (prev == (char) -1) return;
            if (position == contentData.length) return;
            EI = "" + current + prev;
        }

        return;
    }

    protected byte[] getInlineImageBytes() throws IOException, PdfException {
        ByteArrayOutputStream outData = new ByteArrayOutputStream();
        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

        char current = '0';
        char prev = '0';
        int curI = 0;
        int preI = 0;
        byte[] EI = "".getBytes();
        String dataONwards = "";
        byte[] tempByteArray;
        String baLength = "";
        int dataLength = 0;
        byte[] width = PdfBrush.decodeString("").getBytes();
        byte[] height = PdfRenderingOptions.decodeString("").getBytes();


        String EIDA = "";
        tempOut.write(width, 0, width.length);
        prev = readChar();
        tempOut.write((byte) contentData[position - 1]);
        dataLoop:
        while (!dataONwards.equals("") || preI - 1 != curI) {
            prev = '0';
            while (prev != 'I') {
                current = readChar();
                tempOut.write((byte) contentData[position - 1]);
                curI = position - 1;
                if (current == (char) -1) {
                    break dataLoop;
                }
                if (position == contentData.length) {
                    break dataLoop;
                }
                prev = current;
            }

            current = readChar();
            tempOut.write((byte) contentData[position - 1]);
            preI = position - 1;
            if (current == (char) -1) {
                break;
            }
            if (position == contentData.length) {
                break;
            }
            dataONwards = "" + prev + current;
        }

        if (dataONwards.equals("")) {
            tempByteArray = tempOut.toByteArray();
            outData.write(tempByteArray, 0, tempByteArray.length - 2);
            tempOut.reset();
        }

        current = '0';
        prev = '0';
        curI = 0;
        preI = 0;

        readChar();
        if (contentData[position - 1] != 32) {
            tempOut.write((byte) contentData[position - 1]);
        }


        prev = '0';

        EIDA = "";

        endLoop:
        while (!EIDA.equals("") || preI - 1 != curI || ((contentData[position] != 32) && (contentData[position] != 10) && (contentData[position] != 13))) {
            prev = '0';
            while (prev != 'E') {
                current = readChar();
                tempOut.write((byte) contentData[position - 1]);

                curI = position - 1;
                if (current == (char) -1) {
                    break endLoop;
                }
                if (position == contentData.length) {
                    break endLoop;
                }
                prev = current;
            }

            current = readChar();
            tempOut.write((byte) contentData[position - 1]);
            preI = position - 1;
            if (current != (char) -1 && position != contentData.length) {
                EIDA = "" + prev + current;

                if (EIDA.equals("")) {
                    char beforeEI = (char) (0xFF & contentData[curI - 1]);
                    char afterEI = (char) (0xFF & contentData[preI + 1]);
                    if (!((beforeEI == SP ||//Space
                            beforeEI == LF || //Line Feed
                            beforeEI == CR) &&  //Carriage Return
                            (afterEI == SP ||//Space
                                    afterEI == LF || //Line Feed
                                    afterEI == CR))) // Carriage Return
                        EIDA = "";
                }
                continue;
            }
            EIDA = "" + prev + current;
            break;
        }

        if (EIDA.equals("")) {
            byte[] imageCompleteData = tempOut.toByteArray();

            dataLength = imageCompleteData.length - 2;
            if (imageCompleteData[imageCompleteData.length - 3] == SP)
                dataLength = imageCompleteData.length - 3;
            else if (imageCompleteData[imageCompleteData.length - 3] == LF)
                if (imageCompleteData[imageCompleteData.length - 4] == CR)
                    dataLength = imageCompleteData.length - 4;
                else dataLength = imageCompleteData.length - 3;
            else if (imageCompleteData[imageCompleteData.length - 3] == CR)
                if (imageCompleteData[imageCompleteData.length - 4] == LF)
                    dataLength = imageCompleteData.length - 4;
                else dataLength = imageCompleteData.length - 3;
            baLength = PdfBrush.decodeString("") + String.valueOf(dataLength);
            byte[] baL = baLength.getBytes();
            outData.write(baL, 0, baL.length);
            outData.write(height, 0, height.length);
            outData.write(imageCompleteData, 0, dataLength);
            outData.write(EI, 0, EI.length);
            byte[] retData = outData.toByteArray();
            tempOut.close();
            return retData;
        } else {
            tempOut.close();
            return null;
        }

    }

    /**
     * Loads the next content stream into the buffer.
     */
    protected void loadContentStream() throws IOException, PdfException {


        if ((streams == null) || (streams.size() == 0) || (streams.size() <= streamIndex)) {
            contentData = null;
            return;
        } else {
            Object obj = streams.get(streamIndex);
            if (obj instanceof PdfStream) {
                PdfStream stream = null;
                stream = (PdfStream) streams.get(streamIndex);

                if (stream != null) {
                    if (streamIndex >= decompressedCount) {
                        PdfFilter.decompress(stream);
                        decompressedCount++;
                    }
                    contentData = new byte[stream.streamBuffer.limit()];
                    stream.streamBuffer.position(0);
                    stream.streamBuffer.get(contentData, 0, stream.streamBuffer.limit());
                }
            } else if (obj instanceof byte[]) {
                contentData = (byte[]) obj;
            }
        }

        streamIndex++;
        position = 0;
    }

    protected boolean isCharValid(char sdChar) {
        switch (sdChar) {
            case NUL:
            case CR:
            case LF:
            case SP:
            case (char) -1:
                return false;
        }
        return true;

    }


    protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
        char readChar = readChar();
        if (readChar == CR || readChar == LF) {
            return ' ';
        }
        while (readChar == NUL) {
            if (position > contentData.length) {
                break;
            }
            readChar = readChar();
            if (contentData == null || position == contentData.length) {
                return skipWhiteSpacesPreserveBlankSpace();
            }
        }
        return readChar;
    }

    protected char skipComments() throws IOException, PdfException {
        char readChar = readChar();

        while (readChar != CR && readChar != LF) {
            if (readChar == (char) -1) {
                break;
            }
            readChar = readChar();
        }
        // Read White Spaces
        char sdChar = skipWhiteSpaces();
        while (sdChar == CR || sdChar == LF) {
            sdChar = readChar();
        }
        if (sdChar == '%') {
            return skipComments();
        } else {
            return sdChar;
        }
    }

    /**
     * Read the next token from the Stream.
     */
    public String readToken() throws IOException, PdfException {
        String token;
        boolean isTokenComplete = false;
        StringBuffer sb = new StringBuffer();
        int nLeftParens = 0;
        int nMoveBack = 0;
        char sdChar;

        sdChar = skipWhiteSpaces();
        // we continue reading till we get all the characters of the token
        while (isCharValid(sdChar) && position <= contentData.length && !isTokenComplete) {
            switch (sdChar) {
                case '%':
                    sdChar = skipComments();
                    continue;
                case '(':// Start of parsing a string
                    sb.append(sdChar);
                    ++nLeftParens; // increment level
                    do {
                        sdChar = readChar();
                        if (sdChar == (char) -1) {
                            return "";
                        }
                        switch (sdChar) {
                            case LF:
                            case CR:
                                // every further line break character adds a new line
                                do {
                                    sdChar = readChar();
                                    sb.append('\n');
                                } while (sdChar == CR || sdChar == LF);
                                position--;
                                nMoveBack++;
                                break;
                            case '(':
                                ++nLeftParens;
                                sb.append('(');
                                break;
                            case ')':
                                --nLeftParens;
                                sb.append(')');
                                break;
                            case '\\':
                                nMoveBack++;
                                sdChar = readChar();
                                switch (sdChar) {
                                    case LF:
                                    case CR:
                                        // line continuation
                                        do {
                                            sdChar = readChar();
                                        } while (sdChar == CR || sdChar == LF);
                                        position--;
                                        nMoveBack++;
                                        break;
                                    case '(':
                                        sb.append('(');
                                        break;
                                    case ')':
                                        sb.append(')');
                                        break;
                                    case '0':
                                    case '1':
                                    case '2':
                                    case '3':
                                    case '4':
                                    case '5':
                                    case '6':
                                    case '7': {
                                        // octal character code
                                        String octal = "";
                                        do {
                                            octal = octal + sdChar;
                                            nMoveBack++;
                                            sdChar = readChar();
                                        } while (octal.length() < 3 && Character.isDigit(sdChar));
                                        if (octal.length() < 3) {
                                            octal = PdfBrush.decodeString("") + octal;
                                        }
                                        try {
                                            sb.append(String.valueOf((char) Integer.parseInt(octal, 8)));
                                        } catch (NumberFormatException e) {
                                            throw new PdfException(PdfRenderingOptions.decodeString("") + e.getMessage());
                                        }
                                        position--;
                                        nMoveBack--;
                                        break;
                                    }
                                    case '\\':
                                        sb.append('\\');
                                        break;
                                    case 'b':
                                        sb.append('\b');
                                        break;
                                    case 'f':
                                        sb.append('\f');
                                        break;
                                    case 'n':
                                        sb.append('\n');
                                        break;
                                    case 'r':
                                        sb.append('\r');
                                        break;
                                    case 't':
                                        sb.append('\t');
                                        break;
                                    default:
                                        sb.append(sdChar);
                                        break;
                                }
                                break;
                            default:
                                sb.append(sdChar);
                                break;
                        }
                    } while (nLeftParens > 0);
                    isTokenComplete = true;
                    break;
                case '<':
                    while ((sdChar != '>') && (sdChar != (char) -1)) {
                        if (sdChar != SP &&
                                sdChar != CR &&
                                sdChar != LF &&    //Line Feed
                                sdChar != NUL) {   //NUL Character
                            sb.append(sdChar);
                        }
                        sdChar = readChar();
                    }
                    sb.append(sdChar);
                    isTokenComplete = true;
                    break;
                case '[':
                    if (sb.length() > 0) {
                        position--;
                        return sb.toString();
                    } else {
                        sb.append(sdChar);
                        while (sdChar != ']' && sdChar != (char) -1) {
                            sdChar = skipWhiteSpacesPreserveBlankSpace();
                            if (sdChar == '\\') {
                                sdChar = readChar();
                                if (sdChar == '\\' ||
                                        sdChar == 'b' ||
                                        sdChar == 'n' ||
                                        sdChar == 'r' ||
                                        sdChar == 't') {
                                    sb.append(sdChar);
                                }
                                continue;
                            }
                            if (sdChar == '(') {
                                sb.append(sdChar);
                                sdChar = readChar();
                                while (sdChar != ')' && sdChar != (char) -1) {
                                    if (sdChar == '\\') {
                                        sdChar = readChar();
                                        switch (sdChar) {
                                            case 40:
                                                sb.append(PdfRenderingOptions.decodeString(""));
                                                break;
                                            case 41:
                                                sb.append(PdfBrush.decodeString(""));
                                                break;
                                            case 110:
                                                sb.append('\n');
                                                break;
                                            case 114:
                                                sb.append('\r');
                                                break;
                                            case 116:            /* horizontal tab */
                                                sb.append('\t');
                                                break;
                                            case 98:            /* backspace */
                                                sb.append('\b');
                                                break;
                                            case 102:            /* form feed */
                                                sb.append('\f');
                                                break;
                                            case 92:        /* backslash */
                                                sb.append(PdfBrush.decodeString(""));
                                                break;
                                            default:
                                                if (sdChar != 13 && sdChar != 10) {
                                                    sb.append(PdfRenderingOptions.decodeString("") + sdChar);
                                                }
                                                break;
                                        }
                                    } else if (sdChar != 13 && sdChar != 10) {
                                        sb.append(sdChar);
                                    }
                                    sdChar = readChar();
                                }
                                sb.append(sdChar);
                                continue;

                            }
                            if (sdChar == ']') {
                                break;
                            }
                            sb.append(sdChar);
                        }
                        sb.append(sdChar);

                        isTokenComplete = true;
                        break;
                    }
                default:
                    sb.append(sdChar);
            }

            if (isTokenComplete || sdChar == (char) -1) {
                break;
            } else if (position == contentData.length) {
                return sb.toString();
            }
            sdChar = readChar();
            if (sdChar == '%') {
                while (sdChar != LF && sdChar != CR && sdChar != (char) -1) {
                    sdChar = readChar();
                }
                sdChar = readChar();
            }
            if (sdChar != '/') {
                continue;
            } else if (sb.length() > 0) {
                position--;
                break;
            }
        }


        if (sb.length() > 1 && Character.isLetter(sb.charAt(0))) {
            token = sb.toString();
            if (ContentStreamOperators.getOperatorVal(token)!=-1){
                return token;
            }

            String tokenTemp3 = null;
            String tokenTemp2 = null;
            String tokenTemp = null;
            /*
            * if operator starts with any of the known operators
            * return it immediately and move pointed position back
            * accordingly
            * */
            if (token.length() > 3) {
                tokenTemp3 = token.substring(0, 3);
                tokenTemp2 = token.substring(0, 2);
                tokenTemp = String.valueOf(token.charAt(0));
                if (ContentStreamOperators.getOperatorVal(tokenTemp3)!=-1) {
                    nMoveBack = token.length() - 3 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp3;
                }

                if (ContentStreamOperators.getOperatorVal(tokenTemp2)!=-1) {
                    nMoveBack = token.length() - 2 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp2;
                }

                if (ContentStreamOperators.getOperatorVal(tokenTemp)!=-1) {
                    nMoveBack = token.length() - 1 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp;
                }
            } else if (token.length() > 2) {
                tokenTemp2 = token.substring(0, 2);
                tokenTemp = String.valueOf(token.charAt(0));
                if (ContentStreamOperators.getOperatorVal(tokenTemp2)!=-1) {
                    nMoveBack = token.length() - 2 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp2;
                }

                if (ContentStreamOperators.getOperatorVal(tokenTemp)!=-1) {
                    nMoveBack = token.length() - 1 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp;
                }
            } else {
                tokenTemp = String.valueOf(token.charAt(0));
                if (ContentStreamOperators.getOperatorVal(tokenTemp)!=-1) {
                    nMoveBack = token.length() - 1 + nMoveBack;
                    position -= nMoveBack;
                    nMoveBack = 0;
                    return tokenTemp;
                }
            }
        }
        return sb.toString();


    }

}
