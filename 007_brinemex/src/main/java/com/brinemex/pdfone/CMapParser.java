/*
 * Parses CMap text into code-to-value maps. A byte buffer or a classpath resource becomes a stream
 * that is tokenized and scanned for count-prefixed blocks of single mappings or ranges, and each
 * entry is written into one of two caller-owned HashMaps. Keys are Integer codes; values are an
 * Integer or, for hex targets longer than four digits, an int array of four-digit chunks. When
 * checkTarget is set, codes written with at most two hex digits go to spareCMap, all others to
 * cMap. A reference to another CMap recurses through loadCMapResource into the same maps, and
 * because existing keys are never replaced, the first mapping seen for a code wins.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class CMapParser {

    /**
     * Cached class whose class loader locates CMap resources; loadCMapResource fills it on first
     * use and all instances share it.
     */
    static Class loaderClass;

    /**
     * Reads one source/target pair, so it consumes exactly two tokens per call; parseCMapStream
     * calls it as many times as the block's count says. Tokens with the hex marker lose their
     * first and last characters and are parsed base 16, others are parsed as decimal, and a
     * malformed token throws NumberFormatException rather than IOException.
     */
    private void parseCodeMapping(Tokenizer tokenizer, HashMap cMap, 
            HashMap spareCMap, boolean checkTarget) throws IOException {

        boolean singleByteCode = false;
        int src = 0;
        int dist1 = 0;
        int dist2 = 0;

        String token = tokenizer.readToken();
        if (token.startsWith(PdfCCITTCode.decode(""))) {
            token = token.substring(1, token.length() - 1);
            // A source of at most two hex digits after trimming counts as single-byte, which is
            // what routes the entry to spareCMap below; e.g. inner text 41 gives src 0x41 and sets
            // the flag, while 0041 gives the same src but does not.
            if (token.trim().length() <= 2) {
                singleByteCode = true;
            }
            src = Integer.parseInt(token, 16);
        } else {
            src = Integer.parseInt(token);
        }

        token = tokenizer.readToken();
        // Targets follow the same hex-or-decimal rule as sources.
        if (token.startsWith(PdfCell.decode(""))) {
            token = token.substring(1, token.length() - 1);

            // Targets longer than 4 hex digits are split into 4-digit chunks
            // and stored as an int array.
            if (token.length() > 4) {
                // Example: target digits 00660069 become chunks 0066 and 0069, stored as an int
                // array holding 0x66 and 0x69.
                ArrayList tokens = splitHexChunks(token);
                int[] mappedVal = new int[tokens.size()];
                for (int i = 0; i < tokens.size(); i++) {
                    String tok = (String) tokens.get(i);
                    dist2 = Integer.parseInt(tok, 16);
                    mappedVal[i] = dist2;
                }

                // Single-byte codes go to spareCMap when checkTarget is set;
                // existing entries are never overwritten.
                if (checkTarget && singleByteCode) {
                    Integer srcInt = new Integer(src);
                    if (!spareCMap.containsKey(srcInt)) {
                        spareCMap.put(srcInt, mappedVal);
                    }
                } else {
                    Integer srcInt = new Integer(src);
                    if (!cMap.containsKey(srcInt)) {
                        cMap.put(srcInt, mappedVal);
                    }
                }
            } else {
                // A hex target of up to four digits is stored as a single Integer.
                dist2 = Integer.parseInt(token, 16);
                if (checkTarget && singleByteCode) {
                    Integer srcInt = new Integer(src);
                    if (!spareCMap.containsKey(srcInt)) {
                        spareCMap.put(srcInt, new Integer(dist2));
                    }
                } else {
                    Integer srcInt = new Integer(src);
                    if (!cMap.containsKey(srcInt)) {
                        cMap.put(srcInt, new Integer(dist2));
                    }
                }
            }
        } else {
            // Decimal target, stored as an Integer under the same routing and keep-first rule.
            dist1 = Integer.parseInt(token);
            if (checkTarget && singleByteCode) {
                Integer srcInt = new Integer(src);
                if (!spareCMap.containsKey(srcInt)) {
                    spareCMap.put(srcInt, new Integer(dist1));
                }
            } else {
                Integer srcInt = new Integer(src);
                if (!cMap.containsKey(srcInt)) {
                    cMap.put(srcInt, new Integer(dist1));
                }
            }
        }

    }

    /**
     * Reads one range entry: low code, high code, then either a starting target or a list of
     * targets. The entry counts as single-byte if either bound has at most two hex digits. Values
     * are written with the same keep-first rule as parseCodeMapping.
     */
    private void parseCMapEntry(Tokenizer tokenizer, HashMap cMap, 
            HashMap spareCMap, boolean checkTarget) throws PdfException, 
            IOException {

        boolean singleByteCode = false;
        int src1 = 0;
        int src2 = 0;
        int dist1 = 0;
        int dist2 = 0;

        String token = tokenizer.readToken();
        if (token.startsWith(PdfCCITTCode.decode(""))) {
            token = token.substring(1, token.length() - 1);
            if (token.trim().length() <= 2) {
                singleByteCode = true;
            }
            src1 = Integer.parseInt(token, 16);
        } else {
            src1 = Integer.parseInt(token);
        }

        token = tokenizer.readToken();
        if (token.startsWith(PdfCell.decode(""))) {
            token = token.substring(1, token.length() - 1);
            if (token.trim().length() <= 2) {
                singleByteCode = true;
            }
            src2 = Integer.parseInt(token, 16);
        } else {
            src2 = Integer.parseInt(token);
        }

        String token1 = tokenizer.readToken();
        // An empty token here opens a target list; any other token is the starting target of an
        // incrementing range.
        if (token1.equals("")) {
            // A list of targets, one for each code starting at the low code
            token = "";
            ArrayList list = new ArrayList();

            int i = 0;
            do {
                token = tokenizer.readToken();
                // Collection stops at the first empty token, which ends the list.
                if (token.equals("")) {
                    break;
                }
                if (token.startsWith(PdfCCITTCode.decode(""))) {
                    token = token.substring(1, token.length() - 1);
                    // Targets longer than 4 hex digits are split into
                    // 4-digit chunks and stored as an int array.
                    if (token.length() > 4) {
                        ArrayList<String> tokens = splitHexChunks(token);
                        int[] mappedVal = new int[tokens.size()];
                        for (int i1 = 0; i1 < tokens.size(); i1++) {
                            String tok = (String) tokens.get(i1);
                            int tokInt = Integer.parseInt(tok, 16);
                            mappedVal[i1] = tokInt;
                        }
                        list.add(mappedVal);
                    } else {
                        int ustring = Integer.parseInt(token, 16);
                        list.add(new Integer(ustring));
                    }
                } else {
                    int ustring = Integer.parseInt(token);
                    list.add(new Integer(ustring));
                }
                i++;
            } while (!token.equals(""));

            if (checkTarget && singleByteCode) {
                // List items go to consecutive codes starting at src1, with src2 reused as the
                // running key and the high bound ignored; e.g. low 0x10 with three items fills
                // keys 0x10, 0x11 and 0x12.
                for (i = 0, src2 = src1; i < list.size(); i++, src2++) {
                    Integer src = new Integer(src2);
                    if (!spareCMap.containsKey(src)) {
                        spareCMap.put(src, list.get(i));
                    }
                }
            } else {
                for (i = 0, src2 = src1; i < list.size(); i++, src2++) {
                    Integer src = new Integer(src2);
                    if (!cMap.containsKey(src)) {
                        cMap.put(src, list.get(i));
                    }
                }
            }
        } else {
            if (token1.startsWith(PdfCell.decode(""))) {
                token1 = token1.substring(1, token1.length() - 1);
                dist2 = Integer.parseInt(token1, 16);
            } else {
                dist2 = Integer.parseInt(token1);
            }

            // A range whose bounds are equal maps only that one code.
            if (src1 == src2) {
                Integer src = new Integer(src1);
                if (checkTarget && singleByteCode) {
                    if (!spareCMap.containsKey(src)) {
                        spareCMap.put(src, new Integer(dist2));
                    }
                } else {
                    if (!cMap.containsKey(src)) {
                        cMap.put(src, new Integer(dist2));
                    }
                }
            } else {
                // Each code from src1 to src2 inclusive gets the start target plus its offset;
                // e.g. bounds 0x20 to 0x22 with target 0x41 give 0x41, 0x42 and 0x43.
                dist1 = dist2;
                if (checkTarget && singleByteCode) {
                    for (int key = src1; key <= src2; key++, dist1++) {

                        if (!spareCMap.containsKey(new Integer(key))) {
                            spareCMap.put(new Integer(key), new Integer(dist1));
                        }
                    }
                } else {
                    for (int key = src1; key <= src2; key++, dist1++) {
                        if (!cMap.containsKey(new Integer(key))) {
                            cMap.put(new Integer(key), new Integer(dist1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Cuts a hex string into four-character chunks from the left; the first substring assumes at
     * least four characters, which callers guarantee by only passing longer tokens. A shorter
     * leftover tail is right-padded with zeros to four characters; e.g. 123456 gives 1234 and a
     * padded chunk from 56.
     */
    private ArrayList<String> splitHexChunks(String token) {
        // Split it into chunks of 4 chars each. Pad last chunk with zeroes.

        String chunk = "";
        ArrayList<String> tokenChunks = new ArrayList();
        int min = 0;
        int max = min + 4;
        do {
            chunk = token.substring(min, max);
            min = max;
            tokenChunks.add(chunk);
            max = max + 4;
        } while (min < token.length() && max <= token.length());
        if (min < token.length()) {
            chunk = token.substring(min);
            if (chunk.length() < 4) {
                chunk = PDFUtils.rightPadZeros(chunk, 4);
            }
            tokenChunks.add(chunk);
        }
        return tokenChunks;
    }

    /**
     * Formats a value as uppercase hex: two- or four-digit results pass through unchanged, a
     * one-digit result gets the PdfCell.decode prefix, three digits are left-padded to four (0x123
     * gives 0123), and longer results are returned as they are.
     */
    protected String getHexNum(int value) {
        String num = Integer.toHexString(value);
        String hex = num;
        if (num.length() != 2 && num.length() != 4) {
            if (num.length() < 2) {
                hex = new StringBuffer().insert(0, PdfCell.decode("")).append(num).toString();
            } else if (num.length() < 4) {
                hex = PDFUtils.leftPadZeros(hex, 4);
            }
        }
        return hex.toUpperCase();
    }

    /**
     * Converts each char to its hex code with the same padding rules as getHexNum, but using the
     * PdfCCITTCode.decode prefix for one-digit codes, and concatenates them; e.g. a char of value
     * 0x3A0 yields 03A0, and empty text yields an empty string.
     */
    protected String convertCIDStringToHex(String text) {
        StringBuilder builder = new StringBuilder();
        String hexVal = "";
        for (int i = 0; i < text.length(); i++) {
            int cid = text.charAt(i);
            hexVal = Integer.toHexString(cid);
            String hex = hexVal;
            if (hexVal.length() != 2 && hexVal.length() != 4) {
                if (hexVal.length() < 2) {
                    hex = new StringBuffer().insert(0, PdfCCITTCode.decode("")).append(hexVal).toString();
                } else if (hexVal.length() < 4) {
                    hex = PDFUtils.leftPadZeros(hex, 4);
                }
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * Reads tokens until an empty token or the end keyword, handling three cases: a referenced
     * CMap name that is loaded recursively, a block of range entries, and a block of single
     * mappings. Each IOException clears cMap before it is rethrown as PdfException, while
     * spareCMap keeps what was already written. The method is synchronized with the other entry
     * points on this instance; Java monitors are reentrant, so the recursive load can run on the
     * same thread.
     */
    private synchronized void parseCMapStream(InputStream stream, HashMap cMap, 
            HashMap spareCMap, boolean checkTarget) throws PdfException {
        // A null stream leaves both maps unchanged.
        if (stream == null) {
            return;
        }

        int cmapCount = 0;

        // create the tokenizer
        Tokenizer tokenizer = null;
        String token = "";
        try {
            tokenizer = new Tokenizer(stream);
        } catch (IOException e) {
            cMap.clear();
            throw new PdfException(PdfMessages.getString(PdfCCITTCode.decode("")), e);
        }

        // tokenize the stream & process the operators
        try {
            token = tokenizer.readToken();
        } catch (IOException ex) {
            cMap.clear();
            throw new PdfException(PdfMessages.getString(PdfCell.decode("")), ex);
        }

        while (!token.equals("")) {
            // The end keyword stops the scan and leaves any later tokens unread.
            if (token.equals(PdfCCITTCode.decode(""))) {
                break;
            }

            if (token.startsWith(PdfCell.decode(""))) {
                if (token.indexOf(PdfCell.decode("")) != -1) {
                    try {
                        token = tokenizer.readToken();
                    } catch (IOException ex) {
                        cMap.clear();
                        throw new PdfException(PdfMessages.getString(PdfCCITTCode.decode("")), ex);
                    }
                    // The resource is loaded only when this exact keyword follows. Its mappings
                    // are merged before the entries that come later in this stream, so under
                    // keep-first its codes win over those later entries.
                    if (token.equals(PdfCell.decode(""))) {
                        // load the referenced CMap resource
                        String cmapName;
                        try {
                            token = tokenizer.readToken();
                            cmapName = token;
                        } catch (IOException ex) {
                            cMap.clear();
                            throw new PdfException(PdfMessages.getString(PdfCCITTCode.decode("")), ex);
                        }
                        // Strips the leading marker and the last character from the name before
                        // lookup.
                        if (cmapName.startsWith(PdfCell.decode(""))) {
                            cmapName = cmapName.substring(1, token.length() - 1);
                        }
                        loadCMapResource(cmapName, cMap, spareCMap, checkTarget);
                    }
                }
            } else if (token.indexOf(PdfCCITTCode.decode("")) != -1
                       || token.indexOf(PdfCell.decode("")) != -1
                       || token.indexOf(PdfCCITTCode.decode("")) != -1) {
                // the previous token holds the number of entries
                cmapCount = Integer.parseInt(tokenizer.getPreviousToken());
                // The count comes from the token just before the block keyword via
                // getPreviousToken; a non-numeric token there throws NumberFormatException. Each
                // iteration consumes one range entry.
                for (int i = 0; i < cmapCount; i++) {
                    try {
                        parseCMapEntry(tokenizer, cMap, spareCMap, checkTarget);
                    } catch (IOException ex) {
                        cMap.clear();
                        throw new PdfException(PdfMessages.getString(PdfCell.decode("")), ex);
                    }
                }
            } else if (token.indexOf(PdfCCITTCode.decode("")) != -1
                       || token.indexOf(PdfCell.decode("")) != -1
                       || token.indexOf(PdfCCITTCode.decode("")) != -1) {
                // the previous token holds the number of entries
                cmapCount = Integer.parseInt(tokenizer.getPreviousToken());
                // Same count rule; each iteration consumes one source/target pair.
                for (int i = 0; i < cmapCount; i++) {
                    try {
                        parseCodeMapping(tokenizer, cMap, spareCMap, checkTarget);
                    } catch (IOException ex) {
                        cMap.clear();
                        throw new PdfException(PdfMessages.getString(PdfCell.decode("")), ex);
                    }
                }
            }
            try {
                token = tokenizer.readToken();
            } catch (IOException ex) {
                cMap.clear();
                throw new PdfException(PdfMessages.getString(PdfCCITTCode.decode("")), ex);
            }
        } // while()


        return;
    }

    /**
     * Opens a classpath resource whose path is a fixed prefix plus resourceName, through the class
     * loader of loaderClass, and parses it into the given maps. A missing resource throws
     * PdfException with the name appended. On any failure the stream is closed before the original
     * throwable is rethrown, and a failing close replaces it with a new PdfException.
     */
    synchronized void loadCMapResource(String resourceName, HashMap cMap, 
            HashMap spareCMap, boolean checkTarget) throws PdfException {

        InputStream stream = null;
        try {
            String path = new StringBuffer().insert(0, PdfCell.decode("")).append(resourceName).toString();
            // loaderClass is resolved once through classForName and reused on later calls.
            ClassLoader loader = (loaderClass == null
                                 ? (loaderClass = classForName(""))
                                 : loaderClass).getClassLoader();
            stream = loader.getResourceAsStream(path);
            if (stream == null) {
                throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(PdfCCITTCode.decode(""))).append(PdfCell.decode("")).append(resourceName).toString());
            }
            parseCMapStream(stream, cMap, spareCMap, checkTarget);
        } catch (Throwable ex) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeEx) {
                    throw new PdfException(PdfMessages.getString(PdfCell.decode("")));
                }
            }
            throw ex;
        }
        // On success the stream is closed here; a failure to close is still reported as
        // PdfException even though parsing finished.
        try {
            stream.close();
        } catch (IOException ex) {
            throw new PdfException(PdfMessages.getString(PdfCCITTCode.decode("")));
        }

        return;
    }

    /**
     * Turns a missing class into NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * A buffer with no accessible array, or a read-only one, is copied with absolute gets from
     * index 0 up to capacity, ignoring position and limit and leaving the position unmoved;
     * otherwise its whole backing array is parsed without copying.
     */
    synchronized void parseCMapBuffer(ByteBuffer buffer, HashMap cMap, 
                                      HashMap spareCMap, boolean checkTarget) throws PdfException {
        byte[] byteArray;
        if (!buffer.hasArray() || buffer.isReadOnly()) {
            byteArray = new byte[buffer.capacity()];
            for (int i = 0; i < buffer.capacity(); i++) {
                byteArray[i] = buffer.get(i);
            }
        } else {
            byteArray = buffer.array();
        }
        parseCMapStream(new ByteArrayInputStream(byteArray), cMap, spareCMap, checkTarget);
    }

    /**
     * Same as parseCMapBuffer, but spareCMap is null and checkTarget is false, so every entry goes
     * to cMap and the spareCMap branch is never reached.
     */
    synchronized void parseSimpleCMapBuffer(ByteBuffer buffer, HashMap cMap) throws PdfException {
        byte[] byteArray;
        if (!buffer.hasArray() || buffer.isReadOnly()) {
            byteArray = new byte[buffer.capacity()];
            for (int i = 0; i < buffer.capacity(); i++) {
                byteArray[i] = buffer.get(i);
            }
        } else {
            byteArray = buffer.array();
        }
        parseCMapStream(new ByteArrayInputStream(byteArray), cMap, null, false);
    }

    public CMapParser() {
    }
}
