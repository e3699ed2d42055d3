/*
 * Parses PDF object syntax from a CharBuffer by matching one token at a time with a large
 * case-insensitive regular expression and dispatching on which capture group matched.
 * readInlineImage decodes a byte array and starts parseObject, which recurses for array elements
 * and dictionary entries. Closers come back as ParserToken codes: 1 ends an array, 2 ends a
 * dictionary, and 3 ends a dictionary that is followed by stream data. parseString measures string
 * tokens separately and leaves their length in pendingSkip, so the enclosing loop resumes after
 * them. tokenMatcher and pendingSkip are instance state shared across the recursion, so one parser
 * must not parse two inputs at once.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfObjectParser {
  /**
   * Number of extra characters the next scan must skip after a string token; parseString sets it,
   * and it is cleared as soon as the next token is found.
   */
  int pendingSkip;
  String prefix ="", suffix = "";
  String delimiterRegex = PdfPagePresentation.decodeString("") + prefix + PdfCCITTCode.decodeString("");
  /**
   * Shared by all recursive calls and replaced on each one, so after a nested parseObject returns,
   * tokenMatcher.end() is the end of the last token that call matched. The array and dictionary
   * loops rely on this to continue from the right place.
   */
  Pattern tokenPattern;
  Matcher tokenMatcher;
  
  /**
   * Used by parseString: group 3 of a match found at an opening '<' marks where the hex string
   * ends.
   */
  Pattern hexStringPattern = Pattern.compile(
    PdfPagePresentation.decodeString("")
    + delimiterRegex);
  
  private PdfObject parseObject(ByteBuffer buffer, CharBuffer content, int offset) throws IOException, PdfException {
    // Each call builds a new matcher over the whole content and searches from offset, so the token
    // is the first match at or after offset, not necessarily one that starts exactly there.
    tokenMatcher = tokenPattern.matcher(content);
    if (tokenMatcher.find(offset)) {
      if (pendingSkip > 0) {
        pendingSkip = 0;
      }
      if (tokenMatcher.group(1) != null) {        // array
        PdfArray array;
        List list = new ArrayList();
        PdfObject object;
        boolean done = false;
        while (! done) {
          // Each element is parsed from where the previous nested token ended, plus any skip a
          // string left behind.
          object = parseObject(buffer, content, tokenMatcher.end() + pendingSkip);
          if (object == null) {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
          } else if (object instanceof ParserToken) {
            // Only the end-of-array token (code 1) may close an array; a dictionary closer or
            // stream token inside an array is a file error.
            if (((ParserToken) object).code != 1) {
              throw new PdfBadFileException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
            }
            done = true;
          } else {
            list.add(object);
          }
        }
        array = new PdfArray(list);
        return array;
      } else if (tokenMatcher.group(2) != null) { // end of array
          return new ParserToken(this, 1);
      } else if (tokenMatcher.group(3) != null) { // boolean
        PdfBoolean result;
        if (tokenMatcher.group(4) != null) {
          result = PdfBoolean.TRUE;
        } else if (tokenMatcher.group(5) != null) {
          result = PdfBoolean.FALSE;
        } else {
          return null;
        }
        return result;
      } else if (tokenMatcher.group(6) != null) { // dict begin
        PdfObject object;
        PdfDict dict;
        Map map = new HashMap();
        boolean done = false, error = false;
        while (!done && !error) {
          object = parseObject(buffer, content, tokenMatcher.end() + pendingSkip);
          if (object == null) {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
          }
          // Code 2 closes the dictionary. Code 3 means the closer was followed by the stream
          // keyword, so the stream data is read here and returned in place of the dictionary.
          if (object instanceof ParserToken && ((ParserToken) object).code == 2) {
            dict = new PdfDict(map);
            return dict;
          } else if (object instanceof ParserToken && ((ParserToken) object).code == 3) {
            // Group 25 of the most recent match, the one that produced code 3, ends where the
            // stream data begins.
            int streamStartOffset = tokenMatcher.end(25);
            PdfByteOutputStream byteStream = new PdfByteOutputStream();
            // Leading tabs are skipped, then one optional CR and one optional LF; a CR LF pair
            // after the keyword moves the start forward by two.
            while(content.get(streamStartOffset) == '\t') {
                streamStartOffset++;
            }
            if(content.get(streamStartOffset) == '\r') {
                streamStartOffset++;
            }
            if(content.get(streamStartOffset) == '\n') {
                streamStartOffset++;
            }
            Matcher matcher = streamEndPattern.matcher(content);
            if (matcher.find(streamStartOffset)) {
                // Group 1 of streamEndPattern starts where the data ends, so length counts only
                // the characters between the two.
                int streamEndOffset = matcher.start(1);
                int length = streamEndOffset - streamStartOffset;
                PdfStream encodedStream;
                for(int  i = streamStartOffset; i < streamStartOffset + length; i++) {
                    // Each char of the decoded content is written back into the byte stream.
                    byteStream.write(content.get(i));
                }
                byte[] buf = byteStream.getBuffer();
                // The wrapped buffer is limited to the bytes actually written and then sliced, so
                // the stream's data starts at position 0.
                ByteBuffer streamByteBuffer = ((ByteBuffer) ByteBuffer.wrap(buf).limit(byteStream.size())).slice();
                encodedStream = new PdfStream(new PdfDict(map), streamByteBuffer);
                
                // When the first checked name is present, decodeParms is taken from the map under
                // a second name and the stream returns at once; otherwise a further name is tried.
                if (map.containsKey(new PdfName(PdfPagePresentation.decodeString("")))) {
                  encodedStream.decodeParms = (PdfObject)map.get(new PdfName(PdfCCITTCode.decodeString("")));
                  return encodedStream;
                }
                if (map.containsKey(new PdfName(""))) {
                  encodedStream.decodeParms = (PdfObject)map.get(new PdfName(""));
                }
                return encodedStream;
            } else {
                throw new PdfException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
            }
          } else if (!(object instanceof ParserToken) && !(object instanceof PdfName)) {
            continue;
          }
          // The value is parsed right after its name; pendingSkip is not added here because
          // finding the name token cleared it.
          PdfObject value = parseObject(buffer, content, tokenMatcher.end());
          if (value == null) {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
          }
          // A repeated key replaces the earlier value, since the map is a HashMap.
          map.put(object, value);
        }
      } else if (tokenMatcher.group(7) != null) {
          // end() minus one points back at the opening delimiter, which parseString needs to
          // choose hex or literal mode.
          return parseString(content, tokenMatcher.end() - 1);
      } else if (tokenMatcher.group(13) != null) {// indirect reference
          int objectNumber = 0, generation = 0;
          try {
            objectNumber = Integer.parseInt(tokenMatcher.group(14).trim());
            // Groups 14 and 15 hold the object and generation numbers; a value too large for int
            // becomes a file error.
            generation = Integer.parseInt(tokenMatcher.group(15).trim());
          } catch (NumberFormatException e) {
            throw new PdfBadFileException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
          }
          PdfIndirectReference ref = new PdfIndirectReference(objectNumber, generation);
          ref.originalObjNo = objectNumber;
          return ref;
      } else if (tokenMatcher.group(17) != null) {      // float
          String fPart = tokenMatcher.group(17);
          PdfFloat fpartFloat;
          try {
            // When group 16 holds the compared text, another string is prepended to the digits
            // before parsing.
            if (tokenMatcher.group(16) != null && tokenMatcher.group(16).compareTo(PdfPagePresentation.decodeString("")) == 0) {
              fpartFloat = new PdfFloat(Float.parseFloat(PdfCCITTCode.decodeString("").concat(fPart.trim())));
            } else {
              fpartFloat = new PdfFloat(Float.parseFloat(fPart.trim()));
            }
            return fpartFloat;
          } catch (NumberFormatException e) {
            // A number that fails to parse is accepted as 1 only when a '%' precedes it on the
            // same line; otherwise the file is rejected.
            boolean isInsideComment = isInsideComment(content, offset);
            if (isInsideComment) {
              return new PdfFloat(1f);
            } else {
              throw new PdfBadFileException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
            }
          }
      } else if (tokenMatcher.group(21) != null) {      // int
          String lPart = tokenMatcher.group(21);
          PdfInteger ipart;
          try {
              if(tokenMatcher.group(20) != null && tokenMatcher.group(20).compareTo(PdfCCITTCode.decodeString("")) == 0) {
                  ipart = new PdfInteger(Integer.parseInt(PdfPagePresentation.decodeString("").concat(lPart.trim())));
              }
              else {
                  ipart = new PdfInteger(Integer.parseInt(lPart.trim()));
              }
              return ipart;
          } catch (NumberFormatException e) {
              // Digits too large for int are retried as a long; 3000000000 exceeds 2147483647 and
              // becomes a PdfLong. This retry parses group 21 alone.
              try{
                  PdfLong longPart = new PdfLong(Long.parseLong(lPart.trim()));
                  return longPart;
              } catch(NumberFormatException nfe) //If it still cannot be converted to long, the number 1 is returned when inside a comment
              {
                  boolean isInsideComment = isInsideComment(content, offset);
                  if (isInsideComment) {
                      return new PdfInteger(1);
                  } else {
                      throw new PdfBadFileException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
                  }
              }
          }
      } else if (tokenMatcher.group(23) != null) {		// name
        String name = tokenMatcher.group(23);
        PdfName result = new PdfName(PdfName.parse(name.trim()));
        return result;
      } else if (tokenMatcher.group(24) != null) {
              // Group 25 tells a plain dictionary closer apart from a closer followed by the
              // stream keyword.
              if (tokenMatcher.group(25) != null) {
                  return new ParserToken(this, 3);
              } else {
                  return new ParserToken(this, 2);
              }
      } else if (tokenMatcher.group(28) != null) {  // null
        return new PdfNull();
      }
    } else {
      // No token was found anywhere at or after offset.
      throw new PdfBadFileException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
    }
    // Reached when a match sets none of the checked groups; every caller above treats null as an
    // error.
    return null;
  }
  
  public PdfObject readInlineImage(byte[] buffer) throws IOException, PdfException {
    
    if (buffer == null) {
      return null;
    }
    CharBuffer cBuffer;
    
    ByteBuffer bBuffer = ByteBuffer.wrap(buffer);
    // The bytes are decoded into a CharBuffer so the regular expressions can scan them, and
    // parsing begins at offset 2 of that buffer.
    cBuffer = Charset.forName(PdfCCITTCode.decodeString("")).decode(bBuffer);
    PdfObject object = parseObject(bBuffer, cBuffer, 2);
    return object;
  }
  
  public PdfObjectParser() {
    // The capture group numbers used in parseObject, 1 through 28, follow the order of the pieces
    // joined here, so adding or removing a group here shifts every number after it.
    tokenPattern = Pattern.compile(
        delimiterRegex + PdfPagePresentation.decodeString("") + '['
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("") + ']' + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + ""
        + PdfCCITTCode.decodeString("") + "" + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + ""
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("") + PdfPagePresentation.decodeString("")
        + PdfCCITTCode.decodeString("") + delimiterRegex
        + PdfPagePresentation.decodeString("") + delimiterRegex + PdfCCITTCode.decodeString("") + delimiterRegex
        + PdfPagePresentation.decodeString("") + delimiterRegex + PdfCCITTCode.decodeString("")
        + delimiterRegex + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("")
        + delimiterRegex + PdfPagePresentation.decodeString("") + delimiterRegex
        + PdfCCITTCode.decodeString("") + delimiterRegex
        + PdfPagePresentation.decodeString("") + delimiterRegex + PdfCCITTCode.decodeString("")
        + PdfPagePresentation.decodeString("")
        + delimiterRegex + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + ""
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + suffix
        + PdfCCITTCode.decodeString("") + PdfPagePresentation.decodeString("")
        + PdfCCITTCode.decodeString("") + delimiterRegex + PdfPagePresentation.decodeString("") + ""
        + PdfCCITTCode.decodeString("") + delimiterRegex,
        Pattern.CASE_INSENSITIVE);
  }
  
  /**
   * Field initializers run in textual order, so streamKeyword must be declared before
   * streamEndPattern, which reads it.
   */
  String streamKeyword = "";
  
  Pattern caseInsensitivePattern = Pattern.compile(
          delimiterRegex +
          PdfCCITTCode.decodeString(""),
          Pattern.CASE_INSENSITIVE);
  Pattern streamEndPattern = Pattern.compile(
    PdfPagePresentation.decodeString("")
    + streamKeyword
    + delimiterRegex
    + PdfCCITTCode.decodeString("")
    , Pattern.CASE_INSENSITIVE);
          
    /**
     * Reads the string token that starts at the given offset with '<' or '('.
     */
    private PdfString parseString(CharBuffer content, int offset) throws IOException, PdfException {
        PdfString pdfString = new PdfString();
        CharBuffer tempBuffer = null;
        
        char mode = content.get(offset);     // opening character of the string token
        if (mode == '<') {
            Matcher matcher = hexStringPattern.matcher(content);
            // A missing match or an empty group 3 means the hex string never closes.
            if (!matcher.find(offset) || matcher.group(3) == null) {
                throw new PdfBadFileException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
            }
            tempBuffer = CharBuffer.wrap(content.subSequence(offset, matcher.end(3)));
            // pendingSkip is the token length minus the opening character, which the token match
            // has already consumed.
            pendingSkip = tempBuffer.length() - 1;
        } else if (mode == '(') {
            char ch;
            char nextChar;
            int index = offset + 1;
            int bracketCount = 1;
            // Example: "(a(b)c)" raises the count to 2 at the inner '(' and brings it back to 0 at
            // the last ')', leaving index just past it. The token then has 7 characters and
            // pendingSkip is 6.
            do {
                try{
                    ch = content.get(index);
                    // A backslash before another backslash or a parenthesis skips that character,
                    // so escaped parentheses do not change the count; a backslash at the very end
                    // of the content throws and is reported as a file error.
                    if (ch == '\\') {
                        nextChar = content.get(index + 1);
                        if( nextChar== '\\' || nextChar == '(' ||  nextChar == ')') {
                            index++;
                        }
                    } else if (ch == '(') {
                        bracketCount++;
                    } else if (ch == ')') {
                        bracketCount--;
                    }

                    index++;
                } catch(IndexOutOfBoundsException e){       //This exception is handled because the brackets must be balanced for a token to be valid
                    throw new PdfBadFileException(PdfMessages.getString(PdfCCITTCode.decodeString("")));
                }

            } while (bracketCount > 0);
            tempBuffer = CharBuffer.wrap(content.subSequence(offset, index));
            pendingSkip = tempBuffer.length() - 1;
        }
                
        return pdfString.parse(tempBuffer);
    }
  
  /**
   * Checks whether the given offset lies inside a comment by scanning back
   * to the start of the line for a '%' character.
   */  
    private synchronized boolean isInsideComment(CharBuffer content, int offset) {
        int index = offset;
        char ch;
        // The scan includes the character at offset itself and stops at the first CR or LF, or
        // after index 0. For example, in "1 % 9" with offset at the 9, the '%' is found before any
        // line break, so the result is true.
        while (index >= 0) {
            ch = content.charAt(index);
            if(ch == '\n' || ch == '\r') {
                break;
            } else if (ch == '%') {
                return true;
            }
            index--;
        }
        return false;
    }
}
