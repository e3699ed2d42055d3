/*
 * Parses PDF object syntax out of a byte array with regular expressions, turning it into PdfObject
 * values: arrays, dictionaries, streams, booleans, strings, numbers, names, indirect references
 * and null. readInlineImage decodes the bytes to characters and calls the recursive parseObject,
 * which finds the next token from a given offset and branches on which capture group of
 * objectPattern matched. Arrays and dictionaries recurse, and the ParseToken markers returned by
 * inner calls tell their loops where a container ends or where a stream begins. The shared matcher
 * and stringOffset fields carry the end of the last token from one call to the next, so one reader
 * must not parse two inputs at the same time.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class InlineImageReader {

    String prefix;
    String suffix;
    String emptyPrefix = "";
    String delimiterPattern = PdfFileAttachment.D("") + emptyPrefix + PdfPageElement.D("");
    Pattern objectPattern;
    Pattern tokenPattern;
    Pattern keywordPattern;
    Pattern endImagePattern;

    /**
     * Replaced by every call to parseObject, including recursive ones, so after an inner call
     * returns it describes the token that call consumed.
     */
    Matcher matcher;
    /**
     * How far past the end of the current match the last parsed string reached; set by parseString
     * and cleared by the next successful match.
     */
    int stringOffset;

    public InlineImageReader() {
        prefix = "";
        suffix = "";
        // matches one PDF token; the capture groups tell which kind of object was found
        objectPattern = Pattern.compile(
            delimiterPattern + PdfFileAttachment.D("") + '[' +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + ']' + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + "" +
            PdfPageElement.D("") + "" + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + "" +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + PdfFileAttachment.D("") +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern +
            PdfFileAttachment.D("") + delimiterPattern + PdfPageElement.D("") +
            delimiterPattern + PdfFileAttachment.D("") + delimiterPattern + PdfPageElement.D("") +
            PdfFileAttachment.D("") + delimiterPattern +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + "" +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + prefix +
            PdfPageElement.D("") + PdfFileAttachment.D("") +
            PdfPageElement.D("") + delimiterPattern + PdfFileAttachment.D("") + "" +
            PdfPageElement.D("") + delimiterPattern,
            Pattern.CASE_INSENSITIVE
        );
        tokenPattern = Pattern.compile(PdfFileAttachment.D("") + delimiterPattern);
        keywordPattern = Pattern.compile(delimiterPattern + PdfPageElement.D(""), Pattern.CASE_INSENSITIVE);
        endImagePattern = Pattern.compile(
            PdfFileAttachment.D("") + suffix + delimiterPattern + PdfPageElement.D(""),
            Pattern.CASE_INSENSITIVE);
    }

    /**
     * Returns null for null input; otherwise it returns the first object found from character
     * offset 2 of the decoded text, and throws PdfBadFileException when no token matches there.
     */
    public PdfObject readInlineImage(byte[] inlineData)
        throws IOException, PdfException {

        if (inlineData == null) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(inlineData);
        CharBuffer data = Charset.forName(PdfFileAttachment.D("") ).decode(byteBuffer);
       
        return parseObject(byteBuffer, data, 2);
    }

    private PdfObject parseObject(ByteBuffer byteBuffer, CharBuffer data, int searchOffset) 
        throws IOException, PdfException {

        // The loops below advance by reading matcher.end() after a recursive call, which works
        // only because that call has replaced this field with its own matcher.
        matcher = objectPattern.matcher(data);

        if (! matcher.find(searchOffset)) {
            throw new PdfBadFileException(PdfMessages.getString(PdfPageElement.D("")));
        }
        
        // reset the offset left behind by a previously parsed string
        if (stringOffset > 0) {
            stringOffset = 0;
        }

        if (matcher.group(1) != null) {
            ArrayList<PdfObject> objects = new ArrayList<PdfObject>();

            for(boolean done = false; ! done; ) {
                // A string match covers only its opening character, so stringOffset is added. For
                // (ab) at offset 10, the match ends at 11, parseString sets stringOffset to 3, and
                // the next search starts at 14, just past the closing parenthesis.
                PdfObject obj = parseObject(byteBuffer, data, matcher.end() + stringOffset);

                if (obj == null) {
                    throw new PdfException(PdfMessages.getString(PdfPageElement.D("")));
                
                }
                else if (obj instanceof ParseToken) {
                    // Only the token with code 1, which group 2 produces, closes an array; a
                    // dictionary-end or stream token inside an array is rejected.
                    if (((ParseToken)obj).code != 1) {
                        throw new PdfBadFileException(PdfMessages.getString(PdfFileAttachment.D("")));
                    }

                    done = true;    // to exit loop
                }
                else {
                    objects.add(obj);
                }
            }

            return new PdfArray(objects);
        }
        else if (matcher.group(2) != null) {
            // Code 1 is the marker the array loop above treats as its end.
            return new ParseToken(InlineImageReader.this, 1);
        }
        else if (matcher.group(3) != null) {
            // A group 3 match with neither group 4 nor group 5 set falls through to return null,
            // which an enclosing array or dictionary loop reports as an error.
            if (matcher.group(4) != null) {
                return PdfBoolean.TRUE;                                 
            }

            if (matcher.group(5) != null) {
                return PdfBoolean.FALSE;
            }

            // no valid match!                      
        }
        else if (matcher.group(6) != null) {
            Map<PdfObject, PdfObject> dict = new HashMap<PdfObject, PdfObject>();    

            // Keys are parsed one after another until a code 2 token returns the dictionary or a
            // code 3 token turns it into a stream; each name key is followed by parsing its value.
            for(boolean done = false; ! done; ) {
                PdfObject objKey = parseObject(byteBuffer, data, matcher.end() + stringOffset);

                if (objKey == null) {
                    throw new PdfException(PdfMessages.getString(PdfPageElement.D("")));              
            
                }
                else if (objKey instanceof ParseToken) {
                    if (((ParseToken)objKey).code ==  2 /*DICT_END*/) {
                        return new PdfDict(dict);
                    }
                    else if (((ParseToken)objKey).code == 3 /*STREAM*/) {
                        done = true;    // loop exit

                        int length = 0;
                        // Stream data starts right after group 25 of the stream token; tabs, then
                        // one optional CR, then one optional LF are skipped, so both CRLF and bare
                        // LF line ends work.
                        int streamBegin = matcher.end(25);

                        PdfByteOutputStream streamData = new PdfByteOutputStream();
                      
                        for(CharBuffer d = data; d.get(streamBegin) == '\t'; streamBegin++) {
                             // Skip the tabs that may possibly appear just before the new line.
                        }

                        if (data.get(streamBegin) == '\r') {    // carriage return?
                            streamBegin++;  // skip this character
                        }

                        if (data.get(streamBegin) == '\n') {    // line feed?
                            streamBegin++;  // skip this character
                        }

                        // find where the stream data ends
                        Matcher lengthMatch;

                        // The data runs up to the start of group 1 in the first endImagePattern
                        // match found from streamBegin; without a match the stream has no end.
                        if (! (lengthMatch = endImagePattern.matcher(data)).find(streamBegin)) {
                            throw new PdfException(PdfMessages.getString(PdfFileAttachment.D("")));
                        }
                        length = lengthMatch.start(1) - streamBegin;

                        int i = streamBegin, end = streamBegin + length;

                        // Each decoded char is written back into the stream buffer as one byte.
                        while(i < end) {
                            streamData.write(data.get(i++));
                        }

                        // The limit at size() leaves out any bytes past the written count in the
                        // returned array.
                        ByteBuffer slice = ((ByteBuffer) ByteBuffer.wrap(streamData.getBuffer()).limit(streamData.size())).slice();

                        PdfStream stream = new PdfStream(new PdfDict(dict), slice);

                        // decodeParms is copied from the dictionary when one of the checked keys
                        // is present; in every case the stream is returned and no further keys are
                        // parsed.
                        if (dict.containsKey(new PdfName(PdfPageElement.D("")))) {
                            stream.decodeParms = (PdfObject) dict.get(new PdfName(
                                        PdfFileAttachment.D("")));
                            return stream;                      
                        
                        } else if (dict.containsKey(new PdfName(""))) {
                            stream.decodeParms = (PdfObject) dict.get(new PdfName(""));
                        }
                        return stream;                  
                    }
                    // invalid token
                }
                else if (! (objKey instanceof PdfName)) {
                    // invalid dictionary key; continue adding objects until you find a
                    // dictionary end token or valid key-value pair
                    continue;

                }

                // The value is searched for from the end of the key just matched; a null result is
                // an error.
                PdfObject value = parseObject(byteBuffer, data, matcher.end());
            
                if (value == null) {
                    throw new PdfException(PdfMessages.getString(PdfPageElement.D("")));            
                }

                dict.put(objKey, value);
            }
        }
        else if (matcher.group(7) != null) {
            // matcher.end() - 1 is the opening character of the string, where parseString starts
            // scanning.
            return parseString(data, matcher.end() - 1);
        }
        else if (matcher.group(13) != null) {
            // Groups 14 and 15 hold the object number and generation; both are trimmed and parsed
            // as ints, and text that is not a number makes the file bad.
            int id = 0, version = 0;
            try {
                id = Integer.parseInt(matcher.group(14).trim());
                version = Integer.parseInt(matcher.group(15).trim());
            }
            catch (NumberFormatException nfe) {
                throw new PdfBadFileException(PdfMessages.getString(PdfFileAttachment.D("")));
            }

            PdfIndirectReference iref = new PdfIndirectReference(id, version);
            iref.originalObjNo = id;
            return iref;
        }
        else if (matcher.group(17) != null) {
            //float
            String floatString = matcher.group(17);
            
            try {
                // When group 16 equals a fixed string, another fixed string is put in front of the
                // trimmed digits before parsing.
                if (matcher.group(16) != null &&
                        0 == matcher.group(16).compareTo(PdfPageElement.D(""))) {
                    floatString = PdfFileAttachment.D("") + floatString.trim();
                    return new PdfFloat(Float.parseFloat(floatString));
                } 
                else {
                    return new PdfFloat(Float.parseFloat(floatString.trim()));
                }
            }
            catch (NumberFormatException nfe) {
                // A number that fails to parse is accepted as 1.0 only when a % lies earlier on
                // the same line; otherwise the file is rejected.
                boolean hasCommentBefore = hasCommentBefore(data, searchOffset);   // search backwards for a comment
               
                if (hasCommentBefore) {
                    return new PdfFloat(1.0F);
                }
                throw new PdfBadFileException(PdfMessages.getString(PdfPageElement.D("")));
            }
        }
        else if (matcher.group(21) != null) {
            //integer
            String intString = matcher.group(21);
            
            try {                
                if (matcher.group(20) != null &&
                        0 == matcher.group(20).compareTo(PdfFileAttachment.D(""))) {
                    intString = PdfPageElement.D("") + intString.trim();
                    return new PdfInteger(Integer.parseInt(intString));
                } 
                else {
                    return new PdfInteger(Integer.parseInt(intString.trim()));
                }
            }
            catch (NumberFormatException nfe) {
                // was it a long number?
                try {
                    // Digits too large for an int are retried as a long, so 3000000000 becomes a
                    // PdfLong.
                    Long longVal = new Long(Long.parseLong(intString.trim()));
                    return new PdfLong(longVal.longValue());
                } catch (NumberFormatException nfe1) {
                    boolean hasCommentBefore = hasCommentBefore(data, searchOffset);   // search backwards for a comment
                   
                    // Same fallback as for floats: with a % earlier on the line the value becomes
                    // 1, otherwise the file is rejected.
                    if (hasCommentBefore) {
                        return new PdfInteger(1);
                    }
                    throw new PdfBadFileException(PdfMessages.getString(PdfFileAttachment.D("")));
                }
            }
        }
        else if (matcher.group(23) != null) {  
            String name = matcher.group(23);
            // The trimmed name text goes through PdfName.parse before it is wrapped.
            return new PdfName(PdfName.parse(name.trim()));
        }
        else if (matcher.group(24) != null) {
            // Code 3 means a stream follows the dictionary, and the dictionary loop then reads the
            // stream data; code 2 simply ends the dictionary.
            if (matcher.group(25) != null) {
                return new ParseToken(InlineImageReader.this, 3);
            }

            return new ParseToken(InlineImageReader.this, 2);
        }
        else if (matcher.group(28) != null) {
            return new PdfNull();
        }

        // not matched
        return null;
    }

    /**
     * Walks backward from searchOffset, including that character, to the nearest CR or LF or to
     * index 0, and reports whether a % lies in that stretch.
     */
    private synchronized boolean hasCommentBefore(CharBuffer data, int searchOffset) {
        
        int i = searchOffset;
        char ch;
        // scan back to the start of the current line
        while(i >= 0 && (ch = data.charAt(i)) != '\n' && ch != '\r') {
            if (ch == '%') {
                return true;
            }
            --i;
        }
        return false;
    }

    /**
     * Cuts out the raw text of a hex or literal string starting at startOffset, records its length
     * minus one in stringOffset so the caller's next search skips past it, and hands the text to
     * PdfString.parse.
     */
    private PdfString parseString(CharBuffer data, int startOffset) throws IOException, PdfException {
        char dataGet = data.get(startOffset);
        CharBuffer stringData = null;
        int i = startOffset + 1;

        if (dataGet == '<') {
            Matcher m;
            // A hex string ends at group 3 of the first tokenPattern match from startOffset; a
            // match without that group means the string is malformed.
            if ((m = tokenPattern.matcher(data)).find(startOffset) && m.group(3) != null) {
                stringData = CharBuffer.wrap(data.subSequence(startOffset, m.end(3)));
                // reset the end offset for this page to be one before the string.
                stringOffset = stringData.length() - 1;
            }
            else {
                throw new PdfBadFileException(PdfMessages.getString(PdfFileAttachment.D("")));
            }
        }
        else if (dataGet == '(') {
            // find the matching closing parenthesis
                try {
                    // level counts open parentheses; a backslash before \, ( or ) skips that
                    // character, so escaped parentheses leave the depth unchanged. For (a\)b) the
                    // loop stops with i one past the final ')'.
                    for(int level = 1; level > 0; ++i) {
                        if ((dataGet = data.get(i)) == '\\') {
                            if (data.get(i + 1) == '\\' || data.get(i + 1) == '(' || 
                                    data.get(i + 1) == ')') {
                                ++i;
                            }
                        } 
                        else if (dataGet == '(') {
                            ++level;
                        }
                        else if (dataGet == ')') {
                            --level;
                        }
                    }
                }
                catch (IndexOutOfBoundsException e) {
                    // Running off the end of the data before the depth returns to zero means the
                    // string never closes.
                    throw new PdfBadFileException(PdfMessages.getString(PdfPageElement.D("")));
                }
                stringData = CharBuffer.wrap(data.subSequence(startOffset, i));
                // reset the end offset for this page to be one before the string.
                stringOffset = stringData.length() - 1;
        }
        return new PdfString().parse(stringData);
    }
       
}
