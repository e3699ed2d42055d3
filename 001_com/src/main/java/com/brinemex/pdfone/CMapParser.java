/*
 * Reads character-map text line by line and fills caller-supplied HashMaps whose Integer keys are
 * source codes and whose values are either an Integer target or an int[] of four-hex-digit code
 * units. parseStream drives the work. It spots header lines that announce a count of range entries
 * or single-mapping entries, reads that many following lines, reshapes each one with
 * normalizeAngleBrackets and passes it to parseRangeLine or parseCharMapping. A line naming
 * another map makes loadResource read that map from the class path and feed it back through
 * parseStream, so every map adds to the same tables. When loadSecondary is set, entries whose
 * marked source token has at most two characters go to secondaryCharMaps instead.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class CMapParser {

    /**
     * Parses one single-mapping line made of a source token and a target token. A token that
     * starts with the decoded prefix loses its first and last characters and is read as base 16;
     * any other token is read as decimal. A marked target longer than four characters is split
     * into words and stored as an int[]. Any other target is stored as an Integer. A duplicate
     * source code overwrites the earlier entry.
     */
    private void parseCharMapping(String line, HashMap charMaps,
                                  HashMap secondaryCharMaps,
                                  boolean loadSecondary) throws PdfException {

        try {
            String encodedChars, charSpec;
            int charCode, mappedUnicode;
    
            boolean singleByte = false;
            StringTokenizer tokenizer = new StringTokenizer(line);
            encodedChars = tokenizer.nextToken();
            if (encodedChars.startsWith(PdfSearchElement.decryptString(""))) {
                encodedChars =
                    encodedChars.substring(1, encodedChars.length() - 1);
                // A stripped source such as 41, which has two characters, counts as a one-byte
                // code; 0041 does not.
                if (encodedChars.trim().length() <= 2) {
                    singleByte = true;
                }
                // For example, the stripped text 41 parses to 65.
                charCode = Integer.parseInt(encodedChars, 16);
            } else {
                charCode = Integer.parseInt(encodedChars);
            }
    
            charSpec = tokenizer.nextToken();
            if (charSpec.startsWith(PdfCCITTDecodeFilter.decodeString(""))) {
                charSpec = charSpec.substring(1, charSpec.length() - 1);
    
                // Longer values hold several four-digit hex code units
                if (charSpec.length() > 4) {
                    int charSpecs[];

                    // For example, 00410042 splits into 0041 and 0042, which gives the array {65,
                    // 66}.
                    ArrayList stringCodes = splitHexWords(charSpec);
                    charSpecs = new int[stringCodes.size()];
                    for (int i = 0; i < stringCodes.size(); i++) {
                        String code = (String) stringCodes.get(i);
                        charSpecs[i] =
                            Integer.parseInt(code, 16);
                    }
                    if (loadSecondary && singleByte) {
                        secondaryCharMaps.put(new Integer(charCode),
                                              charSpecs);
                    } else {
                        charMaps.put(new Integer(charCode), charSpecs);
                    }
                    // Returning here stops the code below from also storing a single Integer for
                    // the same code.
                    return;
                }
                mappedUnicode =
                    Integer.parseInt(charSpec, 16);
                if (loadSecondary && singleByte) {
                    secondaryCharMaps.put(new Integer(charCode),
                                          new Integer(mappedUnicode));
                } else {
                    charMaps.put(new Integer(charCode),
                                 new Integer(mappedUnicode));
                }
            } else {
                mappedUnicode = Integer.parseInt(charSpec);
                if (loadSecondary && singleByte) {
                    secondaryCharMaps.put(new Integer(charCode),
                                          new Integer(mappedUnicode));
                } else {
                    charMaps.put(new Integer(charCode),
                                 new Integer(mappedUnicode));
                }
            }
        } catch (Exception e) {
            // A missing token, an empty token or a non-numeric token all raise exceptions here,
            // and each one becomes a PdfException.
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decryptString("")));
        }
    }

    /**
     * Formats an int as uppercase hex. Two- and four-digit results are returned unchanged. A
     * one-digit result gets one decoded string put in front of it. A three-digit result gets one
     * padding string put in front of it for each digit it lacks from four. For example, 255
     * returns FF as it is, and 0x123 lacks one digit, so it gets one padding string. Results
     * longer than four digits, which includes every negative input, are returned without padding.
     */
    protected static String getHexNum(int inp) {
        String num = Integer.toHexString(inp);
        if (num.length() == 2 || num.length() == 4) {
            return num.toUpperCase();
        } else if (num.length() < 2) {
            num = PdfSearchElement.decryptString("") + num;
            return num.toUpperCase();
        } else if (num.length() < 4) {
            String temp = "";
            int diff = 4 - num.length();
            for (int i = 0; i < diff; i++) {
                temp += PdfCCITTDecodeFilter.decodeString("");
            }
            num = temp + num;
            return num.toUpperCase();
        }
        return num.toUpperCase();
    }

    /**
     * Class whose class loader resolves resource names for loadResource. It is loaded on first use
     * and then shared by all instances.
     */
    static Class resourceClass;

    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError with the original as its
     * cause. Because that is an Error, it passes through the catch (Exception) blocks of its
     * callers.
     */
    static Class loadClass(String qCls)
    {
        try {
            return Class.forName(qCls);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    public CMapParser() {}

    /**
     * Cuts a string into consecutive four-character words. The do-while always takes the first
     * word, so the input must hold at least four characters; both callers only pass strings longer
     * than four. A shorter tail gets the decoded string appended once for each character it lacks
     * from four. For example, 0041004 yields 0041, and the loop then stops because the next end
     * index, 8, is past the length of 7; the tail 004 gets one append.
     */
    private ArrayList splitHexWords(String charSpecString) {
        ArrayList stringCodes = new ArrayList();
        int beginIndex = 0;
        int endIndex = 4;
        do {
            String word = charSpecString.substring(beginIndex, endIndex);
            beginIndex = beginIndex + 4;
            stringCodes.add(word);
            endIndex = endIndex + 4;
        } while (beginIndex < charSpecString.length() &&
                 endIndex <= charSpecString.length());
        if (beginIndex < charSpecString.length()) {
            String str = charSpecString.substring(beginIndex);

            int i;
            if (str.length() < 4) {
                int diff = 4 - str.length();
                for (i = 0; i < diff; i++) {
                    str = str + PdfCCITTDecodeFilter.decodeString("");
                }
            }
            stringCodes.add(str);
        }

        return stringCodes;
    }
    /**
     * Rebuilds the line in two passes so that StringTokenizer can split the bracketed tokens
     * apart. The first pass puts a decoded string in front of every '<' that is not at index 0.
     * Two regex replacements follow. The second pass puts a decoded string after every '>' that is
     * not the last character.
     */
    private String normalizeAngleBrackets(String line, int mode) {

        StringBuffer sb = new StringBuffer();
        int srcPos = 0, dstPos = 0;

        // Rebuild the line around each opening angle bracket
        int index = line.indexOf('<');
        int index2 = index;
        while (index != -1) {
            if (index2 != 0) {
                sb.append(line.substring(srcPos, index2));
                sb.append(PdfSearchElement.decryptString(""));
                srcPos = index2;
            }

            index = line.indexOf('<', index2 + 1);
            index2 = index;
        }
        sb.append(line.substring(srcPos));
        line = sb.toString();
        // The end argument is larger than the length, which StringBuffer.delete clamps, so this
        // empties the buffer for reuse in the second pass.
        sb.delete(0, sb.capacity());

        // replaceAll treats its first argument as a regular expression, not as literal text.
        line = line.replaceAll(
            PdfCCITTDecodeFilter.decodeString(""), PdfSearchElement.decryptString(""));
        
        line = line.replaceAll(
            PdfCCITTDecodeFilter.decodeString(""), PdfSearchElement.decryptString(""));

        // Rebuild the line around each closing angle bracket
        index = line.indexOf('>');
        index2 = index;
        while (index != -1) {
            // A '>' in the last position ends the pass. The rest of the text is copied and nothing
            // is added after it.
            if (index2 == line.length() - 1) {
                sb.append(line.substring(dstPos));
                dstPos = index2 + 1;
                break;
            } else {
                sb.append(line.substring(dstPos, index2 + 1));
                sb.append(PdfCCITTDecodeFilter.decodeString(""));
                dstPos = index2 + 1;
            }

            index = line.indexOf('>', index2 + 1);
            index2 = index;
        }

        // Copies the text after the last '>', or the whole line when it holds no '>', because
        // dstPos is still 0 in that case.
        if (dstPos < line.length()) {
            sb.append(line.substring(dstPos));
        }

        return sb.toString();
    }

    /**
     * Turns each char into its hex code and joins the results, padding each code the same way
     * getHexNum does. A char is at most 0xFFFF, so every code has one to four digits and each char
     * adds to the output. An empty input returns an empty string.
     */
    protected String convertCIDStringToHex(String cidString) {
        StringBuffer sb = new StringBuffer();
        String hex = "";
        for (int i = 0; i < cidString.length(); i++) {
            hex = Integer.toHexString(cidString.charAt(i));
            if (hex.length() == 2 || hex.length() == 4) {
                sb.append(hex.toUpperCase());
            } else if (hex.length() < 2) {
                hex =  PdfCCITTDecodeFilter.decodeString("") + hex;
                sb.append(hex.toUpperCase());
            } else if (hex.length() < 4) {
                String temp = "";
                int diff = 4 - hex.length();
                for (int j = 0; j < diff; j++) {
                    temp = temp + PdfSearchElement.decryptString("");
                }
                hex = temp + hex;
                sb.append(hex.toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * Builds a resource path by putting a decoded prefix in front of resourceName, opens it
     * through resourceClass's class loader and parses it into the same tables. A missing resource
     * raises a PdfException that names resourceName. PdfExceptions pass through unchanged, and any
     * other Exception is wrapped. The finally block closes the stream in every case. The lock is
     * reentrant, so a call made from parseStream on the same thread does not block.
     */
    synchronized void loadResource(String resourceName, HashMap charMaps,
                                   HashMap secondaryCharMaps,
                                   boolean loadSecondary)
                                   throws PdfException
    {
        InputStream cmap = null;

        try {
            String resource = PdfSearchElement
                .decryptString("") + resourceName;
            if (resourceClass == null) {
                resourceClass = loadClass("");
            }
            cmap = resourceClass.getClassLoader().getResourceAsStream(resource);
            if (cmap == null) {
                throw new PdfException(
                    PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")) + PdfSearchElement
                        .decryptString("") + resourceName);
            }
            
            parseStream(cmap, charMaps, secondaryCharMaps, loadSecondary);

        } catch (PdfException ezpdf) {
            throw ezpdf;
        } catch (Exception e) {
            throw new PdfException(
                PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
        } finally {
            if (cmap != null) {
                try {
                    cmap.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Parses a buffer into charMaps only, with no secondary table. A writable buffer that exposes
     * its array is parsed from its whole backing array, whatever its position, limit or array
     * offset. Any other buffer is copied byte by byte up to its capacity with absolute gets, which
     * leaves its position unchanged.
     */
    synchronized void parseBuffer(ByteBuffer buf, HashMap charMaps)
        throws PdfException
    {
        byte[] bytes = null;;
        if (buf.hasArray() && !buf.isReadOnly()) {
            bytes = buf.array();
        } else {
            bytes = new byte[buf.capacity()];
            for (int i = 0; i < buf.capacity(); i++) {
                bytes[i] = buf.get(i);
            }
        }
        parseStream(new ByteArrayInputStream(bytes), charMaps, null, false);
    }

    /**
     * Does the same as parseBuffer but passes the secondary table and flag on to parseStream.
     */
    synchronized void parseBufferInto(ByteBuffer buf, HashMap charMaps,
                                      HashMap secondaryCharMaps,
                                      boolean loadSecondary)
        throws PdfException
    {
        byte[] bytes = null;;
        if (buf.hasArray() && !buf.isReadOnly()) {
            bytes = buf.array();
        } else {
            bytes = new byte[buf.capacity()];
            for (int i = 0; i < buf.capacity(); i++) {
                bytes[i] = buf.get(i);
            }
        }
        parseStream(new ByteArrayInputStream(bytes), charMaps,
                    secondaryCharMaps, loadSecondary);
    }

    /**
     * A null stream does nothing. Bytes are decoded with the platform's default charset. Each line
     * is first checked for the prefix that marks a reference; lines without it are tested against
     * the range markers first and then against the single-mapping markers. Any failure clears
     * charMaps, including entries that earlier calls added, but not secondaryCharMaps, and then
     * raises a PdfException.
     */
    synchronized void parseStream(InputStream cmap, HashMap charMaps,
                                  HashMap secondaryCharMaps,
                                  boolean loadSecondary)
        throws PdfException
    {
        if (cmap == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(cmap));

        try {
            String line;
            line = reader.readLine();

            StringTokenizer tokenizer;
            int entries;
            while (line != null) {
                if (!line.startsWith(PdfCCITTDecodeFilter.decodeString(""))) {

                    if (line.indexOf(PdfSearchElement.decryptString("")) != -1 ||
                        line.indexOf(PdfCCITTDecodeFilter.decodeString("")) != -1 ||
                        line.indexOf(PdfSearchElement.decryptString("")) != -1) {
                        // Range of characters
                        tokenizer = new StringTokenizer(line);
                        // The first token of a header must be a decimal count; for example, 3
                        // makes the loop read three entry lines.
                        entries = Integer.parseInt(tokenizer.nextToken());
                        for (int i = 0; i < entries; i++) {
                            line = reader.readLine();
                            // If the stream ends before the announced count is reached, the error
                            // is caught below, which clears the table.
                            if (line == null) {
                                throw new PdfException(
                                    PdfMessages
                                        .getString(PdfCCITTDecodeFilter.decodeString("")));
                            }
                            if (!line.startsWith(PdfSearchElement.decryptString(""))) {
                                int index;
                                // Cuts the line at this marker so that text after it is never
                                // tokenized.
                                if ((index = line.indexOf(PdfCCITTDecodeFilter.decodeString(""))) != -1) {
                                    line = line.substring(0, index);
                                }
                                String l;
                                line = l = normalizeAngleBrackets(line, 3);
                                // parseRangeLine may read more lines from the same reader for a
                                // multi-line list. Those lines are used up without lowering the
                                // count.
                                parseRangeLine(reader, l, charMaps,
                                               secondaryCharMaps,
                                               loadSecondary);
                            } else {
                                // A line that starts with this prefix does not count. For example,
                                // a count of 2 with one such line among the entries reads three
                                // lines in total.
                                entries++;
                            }
                        }
                    } else if (line.indexOf(PdfSearchElement.decryptString("")) != -1 ||
                               line.indexOf(PdfCCITTDecodeFilter.decodeString("")) != -1 ||
                               line.indexOf(PdfSearchElement.decryptString("")) != -1) {

                        // Character mapping
                        tokenizer = new StringTokenizer(line);
                        entries = Integer.parseInt(tokenizer.nextToken());
                        for (int i = 0; i < entries; i++) {
                            line = reader.readLine();
                            if (line == null) {
                                throw new PdfException(
                                    PdfMessages
                                        .getString(PdfCCITTDecodeFilter.decodeString("")));
                            }

                            if (!line.startsWith(PdfSearchElement.decryptString(""))) {

                                int index;
                                if ((index = line.indexOf(PdfCCITTDecodeFilter.decodeString(""))) != -1) {
                                    line = line.substring(0, index);
                                }
                                String l;
                                line = l = normalizeAngleBrackets(line, 2);
                                parseCharMapping(l, charMaps,
                                                 secondaryCharMaps,
                                                 loadSecondary);
                            } else {
                                entries++;
                            }
                        }
                    } else if (line.indexOf(PdfSearchElement.decryptString("")) != -1) {
                        // nothing to do for this line
                    }

                } else {
                    // Referenced cmap
                    if (line.indexOf(PdfCCITTDecodeFilter.decodeString("")) != -1 &&
                        line.indexOf(PdfSearchElement.decryptString("")) != -1 &&
                        (tokenizer = new StringTokenizer(line)).countTokens() == 3) {
                        // Only a line of exactly three tokens is used here, and its third token
                        // names the map to load.
                        tokenizer.nextToken();
                        tokenizer.nextToken();
                        line = tokenizer.nextToken();
                        if (line.startsWith(PdfCCITTDecodeFilter.decodeString(""))) {
                            line = line.substring(1, line.length() - 1);
                        }

                        // The referenced map is loaded recursively into the same tables, so its
                        // entries merge with this stream's entries.
                        loadResource(line, charMaps, secondaryCharMaps,
                                     loadSecondary);
                    }
                }
                line = reader.readLine();
            } // while
        } catch (Exception e) {
            charMaps.clear();
            throw new PdfException(PdfMessages
                                   .getString(PdfSearchElement.decryptString("")));
        }
    }

    /**
     * Parses one range entry made of a low source code, a high source code and a target. The
     * sources are read as in parseCharMapping, and either side having at most two stripped
     * characters marks the entry as one-byte. A single target is given to every code from low to
     * high, counting up. A list target gives its elements to successive codes starting at low, so
     * the list length, not the high code, sets how many entries are written.
     */
    private void parseRangeLine(BufferedReader reader, String line,
                                HashMap charMaps,
                                HashMap secondaryCharMaps,
                                boolean loadSecondary)
        throws PdfException
    {
        try {
            String rangeStart, rangeEnd;

            int srcLo, srcUp, destStart;
            boolean singleByte = false;
            StringTokenizer tokenizer = new StringTokenizer(line);
            
            rangeStart = tokenizer.nextToken();

            if (rangeStart.startsWith(PdfSearchElement.decryptString(""))) {
                rangeStart = rangeStart.substring(1, rangeStart.length() - 1);
                if (rangeStart.trim().length() <= 2) {
                    singleByte = true;
                }

                srcLo = Integer.parseInt(rangeStart, 16);
            } else {
                srcLo = Integer.parseInt(rangeStart);
            }

            rangeEnd = tokenizer.nextToken();
            if (rangeEnd.startsWith(PdfCCITTDecodeFilter.decodeString(""))) {
                rangeEnd = rangeEnd.substring(1, rangeEnd.length() - 1);
                if (rangeEnd.trim().length() <= 2) {
                    singleByte = true;
                }

                srcUp = Integer.parseInt(rangeEnd, 16);
            } else {
                srcUp = Integer.parseInt(rangeEnd);
            }

            String destStartStr = tokenizer.nextToken();
            String destToken;
            ArrayList destStartList = null;
            // A target token with this prefix opens a list that is read token by token until a
            // closing token appears.
            if (destStartStr.startsWith("")){
                destStartList = new ArrayList();
                do {
                    try {
                        // The list may continue past the end of this line; when the tokens run
                        // out, the code below reads further lines from the reader.
                        destToken = tokenizer.nextToken();
                    } catch (NoSuchElementException nse) {
                        // The array continues on the following lines
                        StringBuffer sb = new StringBuffer();
                        // Joins the following lines until one of them holds ']'. A line that does
                        // not end with the decoded string gets it appended first.
                        while ((line = normalizeAngleBrackets(reader.readLine(), 0)) !=
                               null) {
                            if (!line.endsWith(PdfSearchElement.decryptString(""))) {
                                line = line + PdfCCITTDecodeFilter.decodeString("");
                            }
                            // Keeps the text up to and including the first ']' and drops the rest
                            // of that line.
                            if (line.indexOf(']') != -1) {
                                sb.append(line
                                    .substring(0, line.indexOf(']') + 1));
                                break;
                            }
                            sb.append(line);
                        }
                        tokenizer = new StringTokenizer(sb.toString());
                        destToken = tokenizer.nextToken();
                    }
                    // The closing token ends the list and is not added to it.
                    if (destToken.startsWith("")) {
                        break;
                    }
                    if (destToken.startsWith(PdfSearchElement.decryptString(""))) {
                        destToken =
                            destToken.substring(1, destToken.length() - 1);
                        // A long element is split and stored as an int[], as in parseCharMapping.
                        if (destToken.length() > 4) {
                            ArrayList limitList = splitHexWords(destToken);
                            int[] destStartShorts =
                                new int[limitList.size()];
                            for (int j = 0; j < limitList.size(); j++) {
                                String limit2 = (String) limitList.get(j);
                                destStartShorts[j] =
                                    Integer.parseInt(limit2, 16);
                            }
                            destStartList.add(destStartShorts);
                        } else {
                            destStartList.add(new Integer(Integer.parseInt(
                                destToken, 16)));
                        }
                    } else {
                        destStartList.add(new Integer(Integer
                            .parseInt(destToken)));
                    }
                    destStartStr = destToken;
                } while (!destStartStr.startsWith(
                    ""));
            } else {
                destToken = destStartStr;
            }

            if (destStartList == null) {
                if (destToken.startsWith(PdfCCITTDecodeFilter.decodeString(""))) {
                    destStart = Integer.parseInt(
                        destToken.substring(1, destToken.length() - 1), 16);
                } else {
                    destStart = Integer.parseInt(destToken);
                }

                // A range with equal ends stores exactly one entry.
                if (srcLo == srcUp) {
                    // Single character mapping
                    if (loadSecondary && singleByte) {
                        secondaryCharMaps.put(new Integer(srcLo),
                                              new Integer(destStart));
                    } else {
                        charMaps.put(new Integer(srcLo), new Integer(destStart));
                    }
                } else {
                    if (loadSecondary && singleByte) {
                        // destStart rises in step with the source code. For example, low 0x20,
                        // high 0x22 and target 0x41 map 0x20, 0x21 and 0x22 to 0x41, 0x42 and
                        // 0x43.
                        for (int i = srcLo; i <= srcUp; i++, destStart++) {
                            secondaryCharMaps.put(new Integer(i),
                                                  new Integer(destStart));
                        }
                    } else {
                        for (int i = srcLo; i <= srcUp; i++, destStart++) {
                            charMaps.put(new Integer(i), new Integer(destStart));
                        }
                    }
                }
            } else {
                if (loadSecondary && singleByte) {
                    // Only the list length bounds this loop, so a list longer than the range
                    // writes entries past srcUp.
                    for (int i = srcLo, j = 0;
                         j < destStartList.size(); i++, j++) {
                        secondaryCharMaps.put(new Integer(i),
                                              destStartList.get(j));
                    }
                } else {
                    for (int i = srcLo, j = 0;
                         j < destStartList.size(); i++, j++) {
                        charMaps.put(new Integer(i), destStartList.get(j));
                    }
                }
            }
        } catch (Exception e) {
            // Every parse error in the entry, including a missing token, becomes a PdfException.
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decryptString("")));
        }
    }
}
