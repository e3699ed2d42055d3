/*
 * Walks a page's content streams token by token and rewrites them so that chosen string,
 * hex-string or array operands are dropped or replaced by other bytes. readToken records in
 * textStart the byte offset where such an operand begins, and in textEnd the position after it
 * once one of a fixed set of operators follows it. removeCurrentText and
 * replaceCurrentTextWithRedactedBytes then copy the bytes before the operand into redactBuffer and
 * move redactOffset past it. Each time loadContentStream moves on, writeContentStreamTillEnd
 * writes the rest of the finished stream into a new PdfStream with a fresh object number and puts
 * it into the page's stream list. An operand that starts in one stream but whose operator lies in
 * the next is carried over in pendingBytes and joined onto the front of the next stream.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class PageContentRedactor extends ContentParser {
    /**
     * Set only by the page constructor; while it is null, writeContentStreamTillEnd builds no
     * replacement streams and only drops its buffer reference.
     */
    private PdfPage page = null;
    /**
     * Supplies object numbers for replacement streams through its objectRun counter.
     */
    private PdfDocument document = null;
    /**
     * Offset in currentBytes of the opening '(', '<' or '[' of the latest operand; 0 is read as
     * "no operand pending".
     */
    int textStart = 0;
    /**
     * Position just after the operator that ended the pending operand; stays 0 until that operator
     * has been read.
     */
    int textEnd = 0;
    /**
     * Tail of the previous stream, from textStart to its end, kept when that stream ended before
     * the operand's operator was seen.
     */
    byte pendingBytes[] = null;
    /**
     * Rewritten bytes of the current stream; null until a removal or replacement happens in this
     * stream.
     */
    ByteArrayOutputStream redactBuffer = null;
    /**
     * First byte of currentBytes not yet copied into redactBuffer.
     */
    int redactOffset = 0;
    /**
     * Set once pendingBytes have been joined onto currentBytes, so the joined stream is written
     * back even if nothing in it is redacted.
     */
    private boolean pendingFlush = false;

    /**
     * Runs after a stream has been fully tokenized, while currentBytes still holds it; streamIndex
     * already points one past it, so the slot replaced is streamIndex - 1.
     */
    protected void writeContentStreamTillEnd() throws IOException {
        if (redactBuffer == null) {
            // An operand began but its operator was not reached: this stream keeps only the bytes
            // before it and the rest moves to pendingBytes, e.g. a 100-byte stream with textStart
            // 90 keeps 90 bytes and carries 10. textStart stays set, so readToken in the next
            // stream sees textStart > textEnd and joins the carried bytes on.
            if (textStart > 0 && textEnd == 0) {
                redactBuffer = new ByteArrayOutputStream();
                redactBuffer.write(currentBytes, 0, textStart);
                redactBuffer.flush();
                pendingBytes = new byte[currentBytes.length - textStart];
                System.arraycopy(currentBytes, textStart, pendingBytes, 0, pendingBytes.length);
                if (page != null) {
                    // The replacement has an empty dictionary and takes objectRun before it is
                    // incremented, so each replacement stream gets its own number.
                    ByteBuffer bbOutput = ByteBuffer.wrap(redactBuffer.toByteArray());
                    PdfStream rps = new PdfStream(new PdfDict(new HashMap()), bbOutput);
                    rps.setObjectNumber(document.objectRun++);
                    page.contentStreams.set(streamIndex - 1, rps);
                    redactBuffer.close();
                    redactBuffer = null;
                }
            } else if (pendingFlush) {
                redactBuffer = new ByteArrayOutputStream();
                redactBuffer.write(currentBytes, 0, currentBytes.length);
                redactBuffer.flush();
                if (page != null) {
                    ByteBuffer bbOutput = ByteBuffer.wrap(redactBuffer.toByteArray());
                    PdfStream rps = new PdfStream(new PdfDict(new HashMap()), bbOutput);
                    rps.setObjectNumber(document.objectRun++);
                    page.contentStreams.set(streamIndex - 1, rps);
                    redactBuffer.close();
                    redactBuffer = null;
                }
                redactOffset = 0;
                textStart = 0;
                textEnd = 0;
                pendingFlush = false;
            }
            // With no buffer and nothing pending, the stream stays in the page unchanged.
            return;
        } else {
            if (textStart > 0 && textEnd == 0) {
                // Copies from the end of the last redacted span up to the unfinished operand.
                redactBuffer.write(currentBytes, redactOffset, textStart - redactOffset);
                redactBuffer.flush();
                pendingBytes = new byte[currentBytes.length - textStart];
                System.arraycopy(currentBytes, textStart, pendingBytes, 0, pendingBytes.length);
                if (page != null) {
                    ByteBuffer bbOutput = ByteBuffer.wrap(redactBuffer.toByteArray());
                    PdfStream rps = new PdfStream(new PdfDict(new HashMap()), bbOutput);
                    rps.setObjectNumber(document.objectRun++);
                    page.contentStreams.set(streamIndex - 1, rps);
                    redactBuffer.close();
                    redactBuffer = null;
                }
                redactOffset = 0;
                return;
            } else {
                // Copies everything after the last redacted span to the end of the stream.
                redactBuffer.write(currentBytes, redactOffset, currentBytes.length - redactOffset);
                redactBuffer.flush();
                if (page != null) {
                    ByteBuffer bbOutput = ByteBuffer.wrap(redactBuffer.toByteArray());
                    PdfStream rps = new PdfStream(new PdfDict(new HashMap()), bbOutput);
                    rps.setObjectNumber(document.objectRun++);
                    page.contentStreams.set(streamIndex - 1, rps);
                    redactBuffer.close();
                    redactBuffer = null;
                }
                redactOffset = 0;
                // Clears the offsets so the next stream starts with no pending operand.
                textStart = 0;
                textEnd = 0;
            }
        }
    }

    /**
     * Built from raw bytes, with no page or document, so streams are parsed and redacted but never
     * written back.
     */
    public PageContentRedactor(byte[] contents, ContentStreamHandler export) throws IOException, PdfException {
        super(contents, export);
    }

    /**
     * Before loading, it flushes the previous stream. It then loads the entry at streamIndex into
     * currentBytes and skips streams that decode to nothing or fail to decode. decodedCount counts
     * streams already decompressed, so streams the parser revisits are not decompressed twice.
     */
    protected void loadContentStream() throws IOException, PdfException {
        if (contents != null && contents.size() != 0 && contents.size() > streamIndex) {
            // Must run before currentBytes is replaced, because the writer reads the finished
            // stream's bytes from it.
            writeContentStreamTillEnd();
            Object content = contents.get(streamIndex);
            if (content instanceof PdfStream) {
                PdfStream stream = (PdfStream) contents.get(streamIndex);
                if (stream != null) {
                    while (streamIndex < contents.size()) {
                        if (streamIndex >= decodedCount) {
                            try {
                                PdfFilter.decompress(stream);
                                decodedCount++;
                                // A stream with data ends the search; empty ones fall through to
                                // the next entry.
                                if (stream.streamBuffer.limit() != 0) {
                                    break;
                                }
                                // empty stream: move on to the next one
                                streamIndex++;
                                if (streamIndex < contents.size()) {
                                    stream = (PdfStream) contents.get(streamIndex);
                                    continue;
                                }
                                // Every remaining stream was empty, so a null currentBytes marks
                                // the end of the content.
                                currentBytes = null;
                                return;
                            } catch (PdfBadFileException ex) {
                                // A stream that fails to decode is reported to the export device
                                // and skipped, and it still counts toward decodedCount.
                                writeContentStreamTillEnd();
                                exportDevice.sendRenderError(ex);
                                streamIndex++;
                                decodedCount++;
                                if (streamIndex < contents.size()) {
                                    stream = (PdfStream) contents.get(streamIndex);
                                    continue;
                                }
                                currentBytes = null;
                                return;
                            }
                        } else {
                            break; // decompressed on an earlier pass (the parser was reset)
                        }
                    }
                    // Copies the decoded buffer from position 0 to its limit into a fresh array.
                    currentBytes = new byte[stream.streamBuffer.limit()];
                    stream.streamBuffer.position(0);
                    stream.streamBuffer.get(currentBytes, 0, stream.streamBuffer.limit());
                }
            } else if (content instanceof byte[]) {
                // Raw byte-array entries need no decoding and are used as they are.
                currentBytes = (byte[]) content;
            }
            // Incremented after the load, which is why the writer uses streamIndex - 1.
            streamIndex++;
            position = 0;
            return;
        }
        // No streams are left: the last one is flushed and a null currentBytes ends parsing.
        writeContentStreamTillEnd();
        currentBytes = null;
    }

    /**
     * Copies the bytes from redactOffset to textStart, then rtb, and moves redactOffset to
     * textEnd. For example, redactOffset 0, textStart 20 and textEnd 35 copy bytes 0-19, then rtb,
     * and later copying resumes at 35. Needs textStart >= redactOffset, with textEnd set by
     * readToken.
     */
    protected void replaceCurrentTextWithRedactedBytes(byte[] rtb) {
        if (redactBuffer == null) {
            redactBuffer = new ByteArrayOutputStream();
        }
        redactBuffer.write(currentBytes, redactOffset, textStart - redactOffset);
        redactBuffer.write(rtb, 0, rtb.length);
        redactOffset = textEnd;
        textStart = 0;
        textEnd = 0;
    }

    /**
     * Returns the next token. Literal strings, hex strings and arrays come back whole and set
     * textStart. A letter token that glues an operator to the characters after it is cut back to
     * the operator, and position is rewound so those characters are read again. One of the listed
     * operators sets textEnd.
     */
    public String readToken() throws IOException, PdfException {
        StringBuffer token = null;
        int c;
        int i = 0;
        int mo = 0;
        token = new StringBuffer();
        c = skipWhiteSpaces();
        int unreadBytes = 0;
        // Once i is 1 a delimited token is complete and the loop stops.
        while (isCharValid((char) c) && position <= currentBytes.length && i == 0) {
            switch (c) {
                case 37: // %
                    c = skipComments();
                    continue;
                case 40: { // (
                    // position is already past '(', so subtracting 1 gives the offset of the
                    // bracket itself.
                    textStart = position - 1;
                    textEnd = 0;
                    token.append((char) c);

                    // Counts unescaped brackets so balanced pairs inside a string are kept, e.g.
                    // "(a(b)c)" ends at the second ')'.
                    int bracVal = 1;
                    do {
                        c = readChar();
                        // The loops in this method treat 65535 as the end of the data; an
                        // unterminated string yields an empty token.
                        if (c == 65535) {
                            return "";
                        }
                        switch (c) {
                            case 92:// '\\'
                                // Counts input bytes used beyond the characters added to the
                                // token. When an operator is cut off the front of the token,
                                // position is rewound by bytes, not characters.
                                unreadBytes++;
                                c = readChar();
                                switch (c) {
                                    case 98: // 'b'
                                        token.append('\b');
                                        break;

                                    case 102: // 'f'
                                        token.append('\f');
                                        break;

                                    case 110: // 'n'
                                        token.append('\n');
                                        break;

                                    case 114: // 'r'
                                        token.append('\r');
                                        break;

                                    case 116: // 't'
                                        token.append('\t');
                                        break;

                                    case 92:// '\\'
                                        token.append('\\');
                                        break;

                                    case 40: // '('
                                        token.append('(');
                                        break;

                                    case 41: // ')'
                                        token.append(')');
                                        break;

                                    // A backslash before a line break is dropped together with the
                                    // whole run of CR/LF; the first other character is pushed
                                    // back.
                                    case 13: // '\r'
                                    case 10: // '\n'
                                        do {
                                            c = readChar();
                                        } while (c == 13 || c == 10);
                                        unreadBytes++;
                                        position--;
                                        break;

                                    // An octal escape of up to three digits becomes one character,
                                    // e.g. \101 gives 65, 'A'.
                                    case 48: // '0'
                                    case 49: // '1'
                                    case 50: // '2'
                                    case 51: // '3'
                                    case 52: // '4'
                                    case 53: // '5'
                                    case 54: // '6'
                                    case 55: // '7'
                                        String num = "";
                                        do {
                                            num = num + (char) c;
                                            unreadBytes++;
                                            c = readChar();
                                        } while (num.length() < 3 && Character.isDigit((char) c));

                                        if (num.length() < 3) {
                                            num = CacheFactory.A("") + num;
                                        }
                                        try {
                                            int val = Integer.parseInt(num, 8);
                                            token.append(String.valueOf((char) val));
                                        } catch (NumberFormatException nme) {
                                            throw new PdfException(Bitmap.A("") + nme.getMessage());
                                        }
                                        // The character that ended the digit run was read ahead
                                        // and is pushed back.
                                        unreadBytes--;
                                        position--;
                                        break;

                                    default:
                                        token.append((char) c);
                                        break;
                                }
                                break;

                            case 40: // '('
                                bracVal++;
                                token.append('(');
                                break;

                            case 41: // ')'
                                bracVal--;
                                token.append(')');
                                break;

                            case 13: // '\r'
                            case 10: // '\n'
                                char ci;
                                do {
                                    ci = (char) (c = readChar());
                                    token.append('\n');
                                } while (ci == '\r' || c == '\n');
                                unreadBytes++;
                                position--;
                                break;

                            default:
                                token.append((char) c);
                                break;
                        }

                    } while (bracVal > 0);
                    // The string is complete, so the outer loop exits with it as the token.
                    i = 1;
                    break;
                }
                // Hex string: spaces, CR, LF and NUL are removed while reading up to '>'.
                case 60: { // <
                    textStart = position - 1;
                    textEnd = 0;
                    while (c != 62 && c != 65535) // >
                    {
                        if (c != 32 && c != 13 && c != 10 && c != 0) {
                            token.append((char) c);
                        }
                        c = readChar();
                    }
                    token.append((char) c);
                    i = 1;
                    if (!token.toString().startsWith("") && token.toString().charAt(0) == '<') {
                        break;
                    } else if (token.toString().startsWith("")) {
                        c = readChar();
                        token.append((char) c);
                    }
                    if (token.toString().charAt(0) == '<') {
                        break;
                    }
                    textStart = 0;
                    break;
                }
                case 91: { // [
                    textStart = position - 1;
                    textEnd = 0;
                    // Characters already collected form a token of their own, so position backs up
                    // and '[' starts the next call.
                    if (token.length() > 0) {
                        position--;
                        return token.toString();
                    }
                    token.append((char) c);
                    while (c != 93 && c != 65535) // ]
                    {
                        c = skipWhiteSpacesPreserveBlankSpace();
                        if (c == 92) { // '\\'
                            // the escaped letter itself is kept
                            c = readChar();
                            switch (c) {
                                case 98: // 'b'
                                case 110: // 'n'
                                case 114: // 'r'
                                case 116: // 't'
                                case 92: // '\\'
                                    token.append((char) c);
                                    break;

                                default:
                            }
                        } else if (c == 40) { // '('
                            token.append((char) c);
                            c = readChar();
                            while (c != 41 && c != 65535) { // ')'
                                if (c == 92) // '\\'
                                {
                                    c = readChar();
                                    switch (c) {
                                        case 98: // 'b'
                                            token.append('\b');
                                            break;

                                        case 102: // 'f'
                                            token.append('\f');
                                            break;

                                        case 110: // 'n'
                                            token.append('\n');
                                            break;

                                        case 114: // 'r'
                                            token.append('\r');
                                            break;

                                        case 116: // 't'
                                            token.append('\t');
                                            break;

                                        case 92: // '\\'
                                            token.append(CacheFactory.A(""));
                                            break;

                                        case 40: // '('
                                            token.append(Bitmap.A(""));
                                            break;

                                        case 41: // ')'
                                            token.append(CacheFactory.A(""));
                                            break;

                                        // An escaped line break inside an array string adds
                                        // nothing.
                                        case 13: // '\r'
                                        case 10: // '\n'
                                            break;

                                        default:
                                            token.append(Bitmap.A("") + (char) c);
                                            break;
                                    }
                                } else if (c != 13 && c != 10) {
                                    token.append((char) c);
                                }
                                c = readChar();
                            }
                            token.append((char) c);
                        } else if (c != 93) {
                            token.append((char) c);
                        }
                    }
                    // Adds the closing ']' that ended the loop.
                    token.append((char) c);
                    i = 1;
                    break;
                }
                default:
                    token.append((char) c);
                    break;
            }
            // A finished delimited token needs no further reading; the loop test then ends the
            // loop.
            if (i != 0 || c == 65535) {
                continue;
            }
            // Stops at the end of the buffer instead of reading past it.
            if (position == currentBytes.length) {
                break;
            }
            c = readChar();
            // A comment straight after a token is skipped to the end of its line.
            if (c == 37) {
                while (c != 13 && c != 10 && c != 65535) {
                    c = readChar();
                }
                c = readChar();
            }
            // '/' starts a name, so it is pushed back and ends the current token.
            if (c == 47 && token.length() > 0) // '/'
            {
                position--;
                break;
            }
        }
        // Splits a letter token that is not a known operator, trying its first 3, then 2, then 1
        // characters. For a 5-character token whose first 3 are an operator, position moves back 2
        // (plus unreadBytes) and only those 3 are returned.
        if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
            String currentToken = "";
            String currentOperator = token.toString();
            if (ContentOperators.getOperatorVal(currentOperator) != -1) {
                currentToken = currentOperator;
            } else {
                String currentToken3 = null;
                String currentToken2 = null;
                String currentToken1 = null;
                if (currentOperator.length() > 3) {
                    currentToken3 = currentOperator.substring(0, 3);
                    currentToken2 = currentOperator.substring(0, 2);
                    currentToken1 = String.valueOf(currentOperator.charAt(0));
                    if (ContentOperators.getOperatorVal(currentToken3) != -1) {
                        mo = currentOperator.length() - 3 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken3;
                    } else if (ContentOperators.getOperatorVal(currentToken2) != -1) {
                        mo = currentOperator.length() - 2 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken2;
                    } else if (ContentOperators.getOperatorVal(currentToken1) != -1) {
                        mo = currentOperator.length() - 1 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken1;
                    } else {
                        currentToken = currentOperator;
                    }
                } else if (currentOperator.length() > 2) {
                    currentToken2 = currentOperator.substring(0, 2);
                    currentToken1 = String.valueOf(currentOperator.charAt(0));
                    if (ContentOperators.getOperatorVal(currentToken2) != -1) {
                        mo = currentOperator.length() - 2 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken2;
                    } else if (ContentOperators.getOperatorVal(currentToken1) != -1) {
                        mo = currentOperator.length() - 1 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken1;
                    } else {
                        currentToken = currentOperator;
                    }
                } else {
                    currentToken1 = String.valueOf(currentOperator.charAt(0));
                    int oper = ContentOperators.getOperatorVal(currentToken1);
                    if (oper != -1) {
                        mo = currentOperator.length() - 1 + unreadBytes;
                        position -= mo;
                        unreadBytes = 0;
                        currentToken = currentToken1;
                    } else {
                        currentToken = currentOperator;
                    }
                }
            }
            int index;
            // For these operator values, the operator closes the pending operand, so textEnd marks
            // where the redactable span ends.
            if ((index = ContentOperators.getOperatorVal(currentToken)) != -1) {
                switch (index) {
                    case 9:
                    case 10:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        textEnd = position;
                        // textStart greater than textEnd means the operand began in the previous
                        // stream. pendingBytes is joined onto the front of currentBytes and
                        // textEnd is shifted, e.g. 10 carried bytes and an operator ending at 4
                        // give textEnd 14 and textStart 0 in the joined buffer.
                        if (textStart > textEnd && pendingBytes != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bos.write(pendingBytes, 0, pendingBytes.length);
                            bos.write(currentBytes, 0, currentBytes.length);
                            bos.flush();
                            currentBytes = bos.toByteArray();
                            textEnd += pendingBytes.length;
                            position = textEnd;
                            textStart = 0;
                            pendingBytes = null;
                            pendingFlush = true;
                            break;
                        }
                        break;

                    default:
                        break;
                }
            }
            return currentToken;
        }
        String currentToken = token.toString();
        if (currentToken.startsWith("")) {
            if (currentToken.indexOf(40) == -1 && currentToken.indexOf(60) == -1) {
                textStart = 0;
            }
        } else if (currentToken.equals("") || currentToken.equals("")) {
            textEnd = position;
            if (textStart > textEnd && pendingBytes != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(pendingBytes, 0, pendingBytes.length);
                bos.write(currentBytes, 0, currentBytes.length);
                bos.flush();
                currentBytes = bos.toByteArray();
                textEnd += pendingBytes.length;
                position = textEnd;
                textStart = 0;
                pendingBytes = null;
                pendingFlush = true;
            }
        }
        return token.toString();
    }

    /**
     * Like replaceCurrentTextWithRedactedBytes but inserts nothing, so the bytes from textStart to
     * textEnd, operand and operator, are left out of the rewritten stream.
     */
    protected void removeCurrentText() {
        if (redactBuffer == null) {
            redactBuffer = new ByteArrayOutputStream();
        }
        redactBuffer.write(currentBytes, redactOffset, textStart - redactOffset);
        redactOffset = textEnd;
        textStart = 0;
        textEnd = 0;
    }

    /**
     * Only this constructor sets page and document, which lets finished streams be replaced on the
     * page.
     */
    public PageContentRedactor(PdfPage page, ContentStreamHandler export) throws IOException, PdfException {
        super(page, export);
        this.page = page;
        this.document = (PdfDocument) page.originDoc;
    }
}
