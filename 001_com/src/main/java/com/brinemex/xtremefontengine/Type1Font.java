/*
 * Parses a Type 1 font, given as PFB data or as plain text, into in-memory tables, and serves
 * properties, glyph-name lookups, outlines and a subset stream for embedding. readPFBData first
 * walks the clear-text header into fontInfo, dict and encodingNames. It then decrypts the
 * encrypted section and fills privateDict, charStrings and both subroutine lists, so it must run
 * before the getters, which only cast what those maps hold. Outlines pass glyph names through
 * CharStringInterpreter with charStrings, decryptedSubrs and privateDict, scaled by a units-per-em
 * taken from the font matrix. getStreamforEmbedding re-reads the stream stored by checkFontHeader,
 * rebuilds the private section with only the requested glyphs, and re-encrypts it.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class Type1Font extends Type1Handler implements IType1PFB {
    /**
     * Stream remembered by checkFontHeader. getStreamforEmbedding seeks in it from offset 0 on
     * every call, so checkFontHeader must be called first. close releases it.
     */
    private FontFileStream input;

    /**
     * Second whitespace-separated token of the latest clear-text line that contained one of the
     * two markers readPFBData tests at the top of its loop. Each such line overwrites it.
     */
    String lastTokenValue;

    /**
     * Values parsed from the decrypted private section, keyed by entry name. Each value is an
     * Integer, Double, Boolean, a Double[] for bracketed lists, or a raw String for the generic
     * short entries, so each getter casts to the one type its parse branch stores.
     */
    HashMap<String, Object> privateDict = new HashMap<String, Object>();
    /**
     * Decrypted subroutines, indexed by subroutine number. readPFBData inserts with add(index,
     * ...), so numbers must arrive in ascending order without gaps; an index past the current size
     * throws IndexOutOfBoundsException.
     */
    ArrayList<byte[]> decryptedSubrs = new ArrayList<byte[]>();
    /**
     * Code-to-glyph-name table for an explicit encoding, one slot per byte code 0..255. Codes the
     * font never assigns stay null.
     */
    String[] encodingNames = new String[256];

    /**
     * Byte lengths of the clear-text part (plus its newline) and of the re-encrypted part. Both
     * are set by getStreamforEmbedding and stay zero until it has run.
     */
    long embedStreamLength1;
    long embedStreamLength2;
    int flags;
    private FontType fontType2;
    /**
     * Cached result of getUnits_per_em. The flag makes the first value computed permanent,
     * including the 1000 fallback.
     */
    private int unitsPerEm;
    private boolean unitsPerEmCached;
    private Method[] methodCache;

    /**
     * Clear-text font information: Strings for the name-like entries, and Boolean, Double or
     * Integer for the others.
     */
    HashMap<String, Object> fontInfo = new HashMap<String, Object>();
    /**
     * Six-slot matrix and four-slot box, filled in place by readPFBData and stored into dict by
     * reference. A second parse therefore overwrites the arrays earlier callers already received.
     */
    Double[] fontMatrix = new Double[6];
    Double[] fontBBox = new Double[4];
    /**
     * Glyph name mapped to charstring bytes, decrypted with the per-charstring key but with
     * nothing stripped from the front. A duplicate name keeps the last entry parsed.
     */
    Map<String, byte[]> charStrings = new HashMap<String, byte[]>();

    /**
     * Filled only when XtremeFontEngine.isEnabled() at the end of the charstring parse.
     * glyphNameList gets every charstring name in map iteration order; secondHalfGlyphNames gets
     * the names from the middle of that list onward, which getOutlineForGlyphName draws as a
     * substitute text outline.
     */
    List<String> glyphNameList = new ArrayList<String>();
    ArrayList<String> secondHalfGlyphNames = new ArrayList<String>();
    /**
     * Subroutines exactly as read from the decrypted private section, still under their inner
     * encryption, so getStreamforEmbedding can write them back byte for byte.
     */
    ArrayList<byte[]> encryptedSubrs = new ArrayList<byte[]>();
    /**
     * Properties loaded from a class-path resource. Keys are code text (octal for non-negative
     * codes, decimal for negative ones) and values are glyph names. Each lookup reloads the
     * resource into this same object.
     */
    Properties glyphNameMap;
    long embedStreamPosition;
    /**
     * Top-level values read outside the private section, such as the font matrix, the box, the
     * stroke width and the encoding. The encoding branch stores either the encodingNames array or
     * a String; getGlyphName, getGlyphID, getSupportedEncodings and getGlyphIDNameMap branch on
     * which of the two they find.
     */
    HashMap<String, Object> dict = new HashMap<String, Object>();

    /**
     * Goes through getGlyphName, so a character code is resolved exactly as a glyph ID is. With an
     * explicit encoding, code 65 resolves to encodingNames[65].
     */
    public GeneralPath getOutlineForCharcode(int code, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
        String glyphName = getGlyphName(code);
        return getOutlineForGlyphName(glyphName, fontSize, resolution, encoding);
    }

    /**
     * Returns the array parsed from a bracketed private entry, or null when the font has none. A
     * value stored under that key with another type would raise ClassCastException.
     */
    public Double[] getStdHW() {
        Object oPrivateDict = null;
        if ((oPrivateDict = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Double[])(Double[])oPrivateDict;
        return null;
    }

    /**
     * Takes index 3 of the four-number array in dict, the same array getBBox and getDescent read.
     * For [-50 -210 1000 890.6] that gives 890, since intValue truncates; a length other than four
     * gives 0.
     */
    public int getAscent() {
        Double[] oBBoxValue = (Double[])dict.get("");
        if (oBBoxValue.length == 4)
            return oBBoxValue[3].intValue();
        return 0;
    }

    /**
     * Delegates the charstring walk to a fresh CharStringInterpreter, passing this font's
     * charstrings, decrypted subroutines and private dictionary. The interpreter appends
     * coordinates and command names to the caller's lists, and its int result is returned
     * unchanged.
     */
    public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String glyphName) throws IOException, XFEException {
        boolean typeZero;
        typeZero = false;
        return new CharStringInterpreter().getTwoArrLists(arrListCoordinates, arrListCommands,
                                            glyphName, charStrings, decryptedSubrs,
                                            typeZero, privateDict, null, null);
    }

    public int getPropertyCount() {
        // The two maps are counted separately, whereas getPropertyInfo merges them, so a key
        // present in both counts twice here but can be reached at only one index there.
        return fontInfo.size() + privateDict.size();
    }

    /**
     * Builds the merged view on every call. privateDict is added after fontInfo, so a shared key
     * reports the private value. Index order follows the two HashMaps' iteration order, so an
     * index means something only for the same parsed font; an index past the merged size throws
     * IndexOutOfBoundsException.
     */
    public FontPropertyInfo getPropertyInfo(int index) {
        Map allProps = new LinkedHashMap();
        allProps.putAll(fontInfo);
        allProps.putAll(privateDict);

        Iterator allKeys = allProps.keySet().iterator();
        ArrayList alKeys = new ArrayList();

        while (allKeys.hasNext()) {
            final String str = (String)allKeys.next();
            alKeys.add(str);
        }
        String keyValue = (String)alKeys.get(index);
        Object objValue = allProps.get(keyValue);

        // The key is both the reported name and the last constructor argument. The stored value's
        // runtime class becomes the reported type, for example Double[] for bracketed entries.
        return new FontPropertyInfo(keyValue, objValue.getClass(), objValue, keyValue);
    }

    /**
     * Read from dict, the top-level table, rather than from privateDict, where the private-section
     * Integer entries go. Returns null when absent.
     */
    public Integer getBlueFuzz() {
        Object oBlueFuzz = null;
        if ((oBlueFuzz = dict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Integer)oBlueFuzz;
        return null;
    }

    /**
     * Bracketed private entries hold as many Doubles as their brackets contained, so the array
     * length is not fixed; null when absent.
     */
    public Double[] getOtherBlues() {
        Object oOtherBlues = null;
        if ((oOtherBlues = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Double[])(Double[])oOtherBlues;
        return null;
    }

    /**
     * Null when the private section had no such entry.
     */
    public Double[] getFamilyOtherBlues() {
        Object oFamilyOtherBlues = null;
        if ((oFamilyOtherBlues = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oFamilyOtherBlues;
        return null;
    }

    /**
     * A glyph ID uses the same getGlyphName lookup as a character code. With an explicit encoding
     * it is an index into encodingNames, not a position in charStrings.
     */
    public GeneralPath getOutlineForGlyphID(int glyphid, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
        String glyphName = getGlyphName(glyphid);
        return getOutlineForGlyphName(glyphName, fontSize, resolution, encoding);
    }

    /**
     * Integer parsed in decimal after trimming; null when absent.
     */
    public Integer getLanguageGroup() {
        Object oLanguageGroup = null;
        if ((oLanguageGroup = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Integer)oLanguageGroup;
        return null;
    }

    /**
     * Array built from the bracketed private entry, or null.
     */
    public Double[] getFamilyBlues() {
        Object oFamilyBlues = null;
        if ((oFamilyBlues = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oFamilyBlues;
        return null;
    }

    /**
     * Reverse of getGlyphName. With an explicit encoding it scans all 256 slots and returns the
     * lowest matching code, so a name encoded twice reports only its first code. With the String
     * form it searches only names present in charStrings and returns the resource key whose value
     * matches; a non-negative key is octal text, so "101" gives 65. Any other case, including an
     * unencoded name, gives -1.
     */
    public int getGlyphID(String str) throws IOException {
        int glyphID;
        if(dict.get("").getClass().isArray()) {
            glyphID =0;
            // glyphID and i advance together, so glyphID is simply the loop index.
            for (int i = 0; i < encodingNames.length; i++,glyphID += 1) {
                if (str.equals(encodingNames[glyphID]))
                    return glyphID;
            }
        } else if(dict.get("").equals(IllegalFormatException_.D("")) ) {
            if (charStrings.containsKey(str)) {
                if (glyphNameMap == null)
                    glyphNameMap = new Properties();

                // Reloading on every call merges the resource into glyphNameMap again; equal keys
                // are replaced, not duplicated.
                InputStream input = getClass().getResourceAsStream(FontPropertyInfo.decodeString(""));
                try {
                    glyphNameMap.load(input);
                } finally {
                    input.close();
                }
                // Properties iterates in hash order, so when two codes carry the same name, which
                // code is returned is not fixed.
                for (Iterator iterator = glyphNameMap.entrySet().iterator(); iterator.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    if (entry.getValue().toString().trim().equals(str)) {
                        String enTrim = entry.getKey().toString().trim();
                        // Octal key text holds only the digits 0-7, so a plain decimal parse is
                        // enough to test the sign before the octal parse.
                        if (Integer.parseInt(enTrim.trim()) < 0)
                            return Integer.parseInt(enTrim.trim());
                        else
                            return Integer.parseInt(enTrim.trim(), 8);
                    }
                }

            }
        }

        return -1;
    }

    /**
     * Integer from the private section, parsed after trimming; null when absent.
     */
    public Integer getLenIV() {
        Object oLenIV = null;
        if ((oLenIV = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Integer)oLenIV;
        return null;
    }

    /**
     * Read from dict, not fontInfo or privateDict; null when absent.
     */
    public Double getStrokeWidth() {
        Object oStrokeWidth = null;
        if ((oStrokeWidth = dict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double)oStrokeWidth;
        return null;
    }

    /**
     * Double parsed from the clear-text header; null when absent.
     */
    public Double getUnderlineThickness() {
        Object oUTDict = null;
        if ((oUTDict = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (Double)oUTDict;
        return null;
    }

    /**
     * Array from the bracketed private entry, or null when missing.
     */
    public Double[] getBlueValues() {
        Object oBlueValue = null;
        if ((oBlueValue = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oBlueValue;
        return null;
    }

    /**
     * Replaces the list reference rather than copying it, so later outline calls and close work on
     * the caller's list.
     */
    void setDecryptedSubrs(ArrayList<byte[]> decryptedSubrs1) {
        decryptedSubrs = decryptedSubrs1;
    }

    /**
     * Counts every charstring parsed, including ones that no encoding code reaches.
     */
    public int getNumberOfGlyphs() {
        return charStrings.size();
    }

    /**
     * Stores the stream as a side effect even when it returns false, which getStreamforEmbedding
     * depends on. The input is accepted when its first two bytes are 0x80 and 0x01, the start of a
     * PFB segment header, or when its first text line contains either of two marker strings.
     */
    boolean checkFontHeader(FontFileStream fontFileStream, boolean ignore, boolean ignore1, boolean ignore2, String mMarker1, String mMarker2, String mMarker3) throws IOException {
        int ch2 = ignore ? 1 : 0;
        input = fontFileStream;
        input.seek(0L);
        int i = input.read();
        ch2 = input.read();
        // '\200' is the octal escape for 128, so this is the same 0x80 0x01 test that
        // getStreamforEmbedding and readPFBData make with ints.
        if (i == '\200' && ch2 == '\001') {
            return true;
        }

        // Input that fails the byte test is re-read from offset 0 as text.
        input.seek(0L);
        String s = input.readLine();

        if (s.indexOf(IllegalFormatException_.D("")) != -1 || s.indexOf(FontPropertyInfo.decodeString("")) != -1) {
            return true;
        }

        return false;
    }

    /**
     * String taken as-is from the clear-text header; null when absent.
     */
    public String getNotice() {
        Object oNoticeDict = null;
        if ((oNoticeDict = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (String)oNoticeDict;
        return null;
    }

    /**
     * With an explicit encoding, returns encodingNames[glyphid] directly: null for an unassigned
     * code, ArrayIndexOutOfBoundsException outside 0..255. With the String form, the code is
     * turned into resource key text and looked up; XFEException is thrown when the table has no
     * entry or charStrings lacks the trimmed name. Any other stored form gives null.
     */
    public String getGlyphName(int glyphid) throws IOException, XFEException {
        String glyphName = null;

        if(dict.get("").getClass().isArray()) {
            glyphName = encodingNames[glyphid];
        } else if(dict.get("").equals(FontPropertyInfo.decodeString("")) ) {
            if (glyphNameMap == null)
                glyphNameMap = new Properties();

            InputStream input = getClass().getResourceAsStream(IllegalFormatException_.D(""));
            try {
                glyphNameMap.load(input);
            } finally {
                input.close();
            }
            String sgid = "";
            // Negative codes are keyed in decimal and the rest in octal, matching the parse in
            // getGlyphID: 65 becomes "101" while -3 stays "-3".
            if (glyphid < 0) {
                sgid = Integer.toString(glyphid);
            } else {
                sgid = Integer.toString(glyphid, 8);
            }
            glyphName = (String) glyphNameMap.get(sgid);
            if (glyphName == null) {
                throw new XFEException((ExceptionMessages
                        .getString(FontPropertyInfo.decodeString(""))));
            }
            // The check uses the trimmed name, but the untrimmed name is what gets returned.
            if (!charStrings.containsKey(glyphName.trim())) {
                throw new XFEException((ExceptionMessages
                        .getString(IllegalFormatException_.D(""))));
            }
        }
        return glyphName;
    }

    /**
     * A null file is rejected before any work. Otherwise the whole stream is built in memory by
     * the overload and written to the file in one call.
     */
    public void getStreamforEmbedding(boolean ignore, List<String> glyphNameList1, File outputFile) throws XFEException, IOException {
        if (outputFile == null)
            throw new XFEException();

        byte[] buff = getStreamforEmbedding(ignore, glyphNameList1);
        FileOutputStream out = new FileOutputStream(outputFile);
        out.write(buff);
    }

    /**
     * Integer from the private section; null when absent.
     */
    public Integer getPassword() {
        Object oPasswordDict = null;
        if ((oPasswordDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Integer)oPasswordDict;
        return null;
    }

    /**
     * Double from the private section, parsed with Double.parseDouble; null when absent.
     */
    public Double getBlueShift() {
        Object oBlueShiftDict = null;
        if ((oBlueShiftDict = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Double)oBlueShiftDict;
        return null;
    }

    /**
     * The array whose element 3 getUnits_per_em inverts; null when dict lacks it.
     */
    public Double[] getFontMatrix() {
        Object oFontMatrix = null;
        if ((oFontMatrix = dict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oFontMatrix;
        return null;
    }

    /**
     * Zero until getStreamforEmbedding has built a stream.
     */
    public long getEmbedStreamLength2() {
        return embedStreamLength2;
    }

    /**
     * Defaults to 0.0 rather than null, so getOutlineForGlyphName can unbox it directly and treats
     * a missing angle as upright.
     */
    public Double getItalicAngle() {
        Object oItalicAngleDict = null;
        if ((oItalicAngleDict = fontInfo.get("")) != null)
            return (Double)oItalicAngleDict;
        return new Double(0.0D);
    }

    /**
     * Defaults to false rather than null when the header has no such entry.
     */
    public Boolean getFixedPitch() {
        Object oFixedPitchDict = null;
        if ((oFixedPitchDict = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (Boolean)oFixedPitchDict;
        return Boolean.valueOf(false);
    }

    /**
     * Returns the clear text, a newline, the re-encrypted private section holding only the glyphs
     * named in glyphNameList1, and the original trailing bytes. PFB segment headers are not copied
     * into the result. It reuses the encryptedSubrs that readPFBData filled and the stream
     * checkFontHeader stored; input matching neither header test gives null.
     */
    public byte[] getStreamforEmbedding(boolean ignore, List<String> glyphNameList1) throws XFEException, IOException {
        // offset1 only flags a recognised header. offset2 becomes 6 for PFB input, the size of a
        // PFB segment header (marker byte, type byte, four length bytes).
        int offset1 = 0;
        int offset2 = 0;
        input.seek(0L);
        int i = input.read();
        int j = input.read();
        if (i == '\200' && j == '\001')
            offset1 = 1;
        input.seek(0L);
        String s = input.readLine();
        if (s.indexOf(FontPropertyInfo.decodeString("")) != -1 || s.indexOf(IllegalFormatException_.D("")) != -1)
            offset1 = 1;

        if (offset1 != 0) {
            input.seek(0L);
            int ch1 = input.read();
            int ch2 = input.read();
            if (ch1 == 128 && ch2 == 1)
                offset2 = 6;

            input.seek(0L);
            byte[] byteBuffer = new byte[6];
            // The header bytes are kept in byteBuffer and reading resumes after them, so the text
            // lines below start at the first character of the font program.
            if (offset2 > 0) {
                for (int k = 0; k < byteBuffer.length; k++) {
                    byteBuffer[k] = input.readByte();
                }

                input.seek(6L);
            }
            String lineBlock1 = null;
            // Joins lines with a separator until one ends with the clear-text terminator. If the
            // input ends first, readLine returns null and the next endsWith throws.
            for (lineBlock1 = input.readLine(); !lineBlock1.endsWith(FontPropertyInfo.decodeString("")); lineBlock1 = (new StringBuffer()).insert(0, lineBlock1).append(input.readLine()).toString())
                lineBlock1 = (new StringBuffer()).insert(0, lineBlock1).append(IllegalFormatException_.D("")).toString();

            // The joined clear text in the platform default charset, written back verbatim as the
            // first part of the result.
            byte lineBytes[] = lineBlock1.getBytes();
            byte buff1[] = new byte[lineBytes.length + offset2];
            for (int k = 0; k < byteBuffer.length; k++)
                buff1[k] = byteBuffer[k];

            for (int k = offset2; k < lineBytes.length + offset2; k++)
                buff1[k] = lineBytes[k - offset2];

            // The extra 1 counts the newline written after these bytes in the output.
            embedStreamLength1 = lineBytes.length + 1;
            // 55665 is the starting key for the section decryption below, and p and q are the
            // multiplier and increment of its key recurrence.
            int resultsize = 55665;
            int p = 52845;
            int q = 22719;
            int c = 4330;
            boolean flagCurDic = true;
            // Position just past the clear text, where the encrypted section begins; for PFB input
            // its own 6-byte segment header comes first.
            long startPosition = input.getFilePointer();

            try {
                // Scans to the line that starts the trailer. If there is none, readLine returns
                // null, startsWith throws, and the cleared flag moves the end point to the end of
                // input.
                while (!lineBlock1.startsWith(FontPropertyInfo.decodeString("")))
                    lineBlock1 = input.readLine();
            } catch (NullPointerException npe) {
                String errMessage = npe.getMessage();
                flagCurDic = false;
            }
            long endPosition = 0L;
            if (flagCurDic) {
                // Backs up over the trailer line, its newline and 519 more bytes, so those bytes
                // fall into the copied tail rather than the decrypted span. Example: pointer 9800
                // after a 20-character line gives 9800 - 21 - 519 = 9259.
                endPosition = (input.getFilePointer() - ((long)lineBlock1.length() + 1L)) - 519L;
            } else {
                endPosition = input.getFilePointer();
            }
            // Tail copied verbatim after the re-encrypted data. It starts one byte before
            // endPosition, so with endPosition 9259 in a 10000-byte input it holds 742 bytes from
            // offset 9258.
            byte byteBuffer1[] = new byte[(int)(input.length() - endPosition) + 1];
            input.seek(endPosition - 1L);
            for (int k = 0; k < byteBuffer1.length; k++)
                byteBuffer1[k] = input.readByte();

            byte[] deckey = new byte[(int)(endPosition - startPosition)];
            input.seek(startPosition);
            input.read(deckey);
            int test[] = new int[deckey.length];
            byte test1[] = new byte[deckey.length];
            input.seek(startPosition);
            byte buff2[] = new byte[6];
            for (int k = 0; k < offset2; k++)
                buff2[k] = input.readByte();

            input.seek(startPosition);
            // The span is read as unsigned ints 0..255, so the key arithmetic needs no masking of
            // the input byte.
            for (int k = 0; k < (int)(endPosition - startPosition); k++)
                test[k] = input.read();

            // decrypt the encrypted section
            resultsize = 55665;
            // Each plain byte is the cipher byte XOR the key's high byte, and the key then
            // advances using the cipher byte. Starting at offset2 leaves the PFB header slots zero
            // and keeps them out of the key chain. Example: key 55665 has high byte 217, so cipher
            // 0 decrypts to 217 and the key becomes 56284. The product may overflow int, but the
            // low 16 bits kept by the mask are unaffected.
            for (int k = offset2; k < test.length; k++) {
                test1[k] = (byte)(test[k] ^ resultsize >> 8);
                resultsize = (test[k] + resultsize) * p + q & 0xffff;
            }

            // The decrypted bytes are re-read as text through an in-memory FontFileStream.
            FontFileStream fondata = new FontDataReader(test1);
            fondata.seek(0L);
            byte lennIV[] = new byte[offset2];
            // Skips the six zero bytes standing in the PFB header positions.
            if (offset2 > 0) {
                for (int k = 0; k < lennIV.length; k++)
                    lennIV[k] = fondata.readByte();

                fondata.seek(6L);
            }
            lineBlock1 = fondata.readLine();
            long cryptFilePoint = 0L;
            String subrsLine = null;

            // Gathers lines, joined by a separator, until one contains either of two markers. This
            // text opens the rebuilt section, and which marker it contains decides whether
            // subroutines are rewritten.
            while (!_String.contains(lineBlock1, IllegalFormatException_.D("")) && !_String.contains(lineBlock1, FontPropertyInfo.decodeString(""))) {
                lineBlock1 = (new StringBuffer()).insert(0, lineBlock1).append(IllegalFormatException_.D("")).toString();
                cryptFilePoint = fondata.getFilePointer();
                lineBlock1 = (new StringBuffer()).insert(0, lineBlock1).append(fondata.readLine()).toString();
            }
            String privateDictText = lineBlock1;
            // The line after the gathered text is read and discarded.
            fondata.readLine();
            ByteArrayOutputStream byteArraySubroutines = new ByteArrayOutputStream();
            // Writes every subroutine from encryptedSubrs back in the entry layout it was parsed
            // from, one per line, then the two closing letters. With no stored subroutines only
            // the closing letters appear.
            if (_String.contains(lineBlock1, FontPropertyInfo.decodeString(""))) {
                subrsLine = lineBlock1;
                for (int k = 0; k < encryptedSubrs.size(); k++) {
                    byteArraySubroutines.write('d');
                    byteArraySubroutines.write('u');
                    byteArraySubroutines.write('p');
                    byteArraySubroutines.write(' ');
                    byteArraySubroutines.write(_Integer.valueOf(k).toString().getBytes());
                    byteArraySubroutines.write(' ');
                    byteArraySubroutines.write(_Integer.valueOf(encryptedSubrs.get(k).length).toString().getBytes());
                    byteArraySubroutines.write(' ');
                    byteArraySubroutines.write('R');
                    byteArraySubroutines.write('D');
                    byteArraySubroutines.write(' ');
                    for (int n = 0; n < encryptedSubrs.get(k).length; n++)
                        byteArraySubroutines.write(encryptedSubrs.get(k)[n]);
                    byteArraySubroutines.write(' ');
                    byteArraySubroutines.write('N');
                    byteArraySubroutines.write('P');
                    byteArraySubroutines.write('\n');
                }
                byteArraySubroutines.write('N');
                byteArraySubroutines.write('D');
            }
            lineBlock1 = "";
            // Skips forward to the line that opens the charstring entries; its text is reused
            // below as the header of the rebuilt list.
            while (!_String.contains(lineBlock1, IllegalFormatException_.D("")))
                lineBlock1 = fondata.readLine();
            String charStringsLine = lineBlock1;
            Map sfntGlyphs = new HashMap();
            Map sfntSubsets = new HashMap();
            long glyphStart = 0L;
            // Walks the decrypted charstring entries one position at a time. When the three bytes
            // there spell end, the rebuild starts; a slash starts an entry; any other byte is
            // passed over.
            while (true) {
                glyphStart = fondata.getFilePointer();
                // The short-circuit reads consume one to three bytes; the seek back to glyphStart
                // undoes that when the match fails.
                if (fondata.read() == 'e' && fondata.read() == 'n' && fondata.read() == 'd') {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Requested names are written in the order given. Names without a charstring
                    // are skipped silently, and a name listed twice is written twice.
                    for (int k = 0; k < glyphNameList1.size(); k++) {
                        String gName = glyphNameList1.get(k);
                        if (sfntGlyphs.containsKey(gName)) {
                            sfntSubsets.put(gName, sfntGlyphs.get(gName));
                            os.write('/');
                            os.write(gName.getBytes());
                            os.write(' ');
                            // The written length is the count of stored bytes, and the data goes
                            // back unchanged, still under its charstring encryption.
                            os.write(Integer.toString(((int[])sfntGlyphs.get(gName)).length).getBytes());
                            os.write(' ');
                            os.write('R');
                            os.write('D');
                            os.write(' ');
                            for (int n = 0; n < ((int[])sfntGlyphs.get(gName)).length; n++)
                                os.write(((int[])sfntGlyphs.get(gName))[n]);

                            os.write(' ');
                            os.write('N');
                            os.write('D');
                            os.write('\n');
                        }
                    }
                    os.close();
                    fondata.seek(glyphStart);
                    // Everything from end to the close of the decrypted data is kept as it is.
                    byte tokenArray[] = new byte[(int)fondata.length() - (int)glyphStart];
                    fondata.read(tokenArray);
                    charStringsLine = (new StringBuffer()).insert(0, charStringsLine).append(FontPropertyInfo.decodeString("")).toString();
                    // The plain section is assembled in a temporary file in this order: gathered
                    // text, newline, subroutines, newline, charstring header line, selected
                    // glyphs, then the tail from end onward.
                    RandomAccessFile fonTemp = new RandomAccessFile(File.createTempFile(IllegalFormatException_.D(""), FontPropertyInfo.decodeString("")), IllegalFormatException_.D(""));
                    fonTemp.write(privateDictText.getBytes());
                    fonTemp.write(new byte[] {
                        '\n'
                    });
                    fonTemp.write(byteArraySubroutines.toByteArray());
                    fonTemp.write(new byte[] {
                        '\n'
                    });
                    fonTemp.write(charStringsLine.getBytes());
                    fonTemp.write(os.toByteArray());
                    fonTemp.write(tokenArray);
                    // For PFB input the length drops by 6, matching the byte count of the
                    // encryption loop below.
                    embedStreamLength2 = fonTemp.length();
                    if (offset2 >= 6)
                        embedStreamLength2 -= 6L;
                    int[] byteBuffer2 = new int[(int)fonTemp.length()];
                    File encryptedFile = File.createTempFile(FontPropertyInfo.decodeString(""), IllegalFormatException_.D(""));
                    RandomAccessFile fonData = new RandomAccessFile(encryptedFile, FontPropertyInfo.decodeString(""));
                    fonTemp.seek(0L);
                    // The clear text and a newline go out first, unencrypted.
                    fonData.write(lineBytes);
                    fonData.write('\n');
                    // re-encrypt the rebuilt section
                    resultsize = 55665;
                    // Runs fonTemp.length() - offset2 times, reading fonTemp from its first byte,
                    // which is the count embedStreamLength2 records. The byte cast sign-extends
                    // and the & 0xff removes that. The key advances on the cipher byte exactly as
                    // in the decryption, so decrypting the output reproduces the plain bytes.
                    for (int k = offset2; k < fonTemp.length(); k++) {
                        int plain = (byte)fonTemp.read();
                        byteBuffer2[k] = (plain ^ resultsize >> 8) & 0xff;
                        resultsize = (byteBuffer2[k] + resultsize) * p + q & 0xffff;
                        fonData.write(byteBuffer2[k]);
                    }

                    // The tail captured earlier follows the encrypted bytes unchanged.
                    fonData.write(byteBuffer1);
                    fonData.close();
                    // The finished file is reopened and read whole into the returned array.
                    RandomAccessFile mainRfonTemp = new RandomAccessFile(encryptedFile, IllegalFormatException_.D(""));
                    fonData = mainRfonTemp;
                    mainRfonTemp.seek(0L);
                    byte buff[] = new byte[(int)mainRfonTemp.length()];
                    fonData.read(buff, 0, (int)fonData.length());
                    return buff;
                }
                // Not at end: rewind and test for a glyph entry.
                fondata.seek(glyphStart);
                int ch = 0;
                StringBuffer token = new StringBuffer();
                // The glyph name runs to the next space, followed by the length token; the three
                // bytes after the length are skipped to reach the data.
                if (fondata.read() == '/') {
                    for (ch = fondata.read(); ch != ' '; ch = fondata.read())
                        token.append((char)ch);
                    ch = fondata.read();
                    String glyphName = token.toString();
                    token.delete(0, token.length());
                    for (; ch != ' '; ch = fondata.read())
                        token.append((char)ch);
                    // The length token is trimmed and parsed in decimal; text that is not a number
                    // throws NumberFormatException.
                    int glyphLength = Integer.parseInt(token.toString().trim());
                    fondata.seek(fondata.getFilePointer() + 3L);
                    // Rejects a length larger than the bytes left before allocating the array.
                    checkDataLength(glyphLength, fondata.length() - fondata.getFilePointer());
                    int[] glyphData = new int[glyphLength];
                    for (int k = 0; k < glyphLength; k++)
                        glyphData[k] = fondata.read();
                    // Every glyph is collected, not only requested ones; filtering happens once
                    // end is reached.
                    sfntGlyphs.put(glyphName, glyphData);
                }
            }
        }
        // Reached only when neither header test matched.
        return null;
    }

    /**
     * When the engine reports enabled and the name is in secondHalfGlyphNames, it returns the
     * outline of a fixed string in a Java font instead, scaled to 0.5 by 0.3 and rotated 270
     * degrees. Otherwise the glyph's charstring is interpreted into coordinate and command lists
     * and turned into a path by CharStringInterpreter.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int resolution, EncodingType encoding) throws IOException, XFEException {
        if (XtremeFontEngine.isEnabled() && secondHalfGlyphNames.contains(glyphName)) {
            String str = FontPropertyInfo.decodeString("");
            int fstyle = 0;
            Font font = null;
            TextLayout tlayout = null;
            GeneralPath shape = null;
            font = new Font(IllegalFormatException_.D(""), fstyle, (int)fontSize);
            Font newFont = font.deriveFont(AffineTransform.getScaleInstance(0.5D, 0.29999999999999999D));
            tlayout = new TextLayout(str, newFont, new FontRenderContext(new AffineTransform(), true, true));
            shape = (GeneralPath)tlayout.getOutline(null);
            shape = (GeneralPath)shape.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270D)));
            return shape;
        }

        CharStringInterpreter interpreter = new CharStringInterpreter();
        ArrayList coordinates = new ArrayList();
        ArrayList commands = new ArrayList();
        int result = getTwoArrLists(coordinates, commands, glyphName);
        // Converts points to pixels: 12 points at 144 dpi gives 24.
        fontSize = fontSize * (float)resolution / 72F;

        Double al;
        // A nonzero italic angle shears the finished outline along x, using the angle in radians
        // directly as the shear factor. At -12 degrees that factor is about -0.2094, so each point
        // moves by -0.2094 times its y.
        if ((al = getItalicAngle()).doubleValue() != 0.0D) {
            GeneralPath glyphOutline = interpreter.getGeneralPath(glyphName, fontSize, coordinates, commands, getUnits_per_em());
            AffineTransform rotate = AffineTransform.getShearInstance(Math.toRadians(al.doubleValue()), 0.0D);
            glyphOutline = (GeneralPath)glyphOutline.createTransformedShape(rotate);
            return glyphOutline;
        } else {
            return interpreter.getGeneralPath(glyphName, fontSize, coordinates, commands, getUnits_per_em());
        }
    }

    /**
     * An IOException while loading the name table becomes XFEException, and an XFEException from
     * getGlyphName passes through. An unassigned code yields a null name, which readPFBData never
     * stores as a key, so the answer is false.
     */
    public boolean isGlyphAvailable(int gid, EncodingType encodingType) throws XFEException {
        String glyphName = null;
        try {
            glyphName = getGlyphName(gid);
        } catch (IOException e) {
            throw new XFEException(FontPropertyInfo.decodeString(""));
        }
        if (charStrings.containsKey(glyphName))
            return true;
        return false;
    }

    /**
     * Raw String from the clear-text header; null when absent.
     */
    public String getFontName() {
        return (String)fontInfo.get("");
    }

    /**
     * Returns the live list, so changes by the caller affect later outline calls.
     */
    ArrayList<byte[]> getDecryptedSubrs() {
        return decryptedSubrs;
    }

    /**
     * Fixed value that does not depend on the parsed font, unlike the other two lengths.
     */
    public long getEmbedStreamLength3() {
        return 531L;
    }

    /**
     * Same lookup as getGlyphName, including its exceptions.
     */
    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
        return getGlyphName(charcode);
    }

    /**
     * Reads clear-text lines until one starts with the closing marker, dispatching each on its
     * prefix into fontInfo or dict. At the line that ends with the encryption marker, it decrypts
     * the rest of the input and parses private entries, subroutines and charstrings from it.
     * Running out of lines makes readLine return null; the resulting NullPointerException ends the
     * parse quietly and keeps whatever was parsed so far.
     */
    public void readPFBData(FontFileStream raf) throws IOException {
        int start = 0;
        raf.seek(0L);
        // For PFB input the private decryption below starts at index 6, skipping the binary
        // segment header at the front of the encrypted span.
        if (raf.read() == 128 && raf.read() == 1)
            start = 6;
        raf.seek(0L);
        String lineBlock = raf.readLine();
        String s = null;
        String s1 = null;
        try {
            while (!lineBlock.startsWith(IllegalFormatException_.D(""))) {
                // Lines containing either of two markers bypass the prefix dispatch and go to the
                // token branch at the end.
                if (!_String.contains(lineBlock, FontPropertyInfo.decodeString("")) && !_String.contains(lineBlock, IllegalFormatException_.D(""))) {
                    if (lineBlock.startsWith(FontPropertyInfo.decodeString("")) && lineBlock.endsWith(IllegalFormatException_.D(""))) {
                        // Pattern shared by the branches below: lines are appended with a
                        // separator until the text ends with the entry terminator, a fixed-length
                        // prefix is cut off, and a 13- or 4-character suffix is stripped. Example:
                        // a 40-character line ending in the 13-character suffix keeps characters 9
                        // to 26 here.
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(9);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        // Stored as raw text; no unquoting is done.
                        fontInfo.put(FontPropertyInfo.decodeString(""), s);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(8);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        fontInfo.put(FontPropertyInfo.decodeString(""), s);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(11);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        StringTokenizer stok = new StringTokenizer(FontPropertyInfo.decodeString(""));
                        fontInfo.put(IllegalFormatException_.D(""), s);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(10);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        fontInfo.put(IllegalFormatException_.D(""), s);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(12);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        fontInfo.put(IllegalFormatException_.D(""), s);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(8);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        fontInfo.put(IllegalFormatException_.D(""), s);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(14);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        // Boolean parsing yields true only for the text true in any case; anything
                        // else, including text with stray spaces, becomes false.
                        Boolean b = Boolean.valueOf(_Boolean.parseBoolean(s));
                        fontInfo.put(IllegalFormatException_.D(""), b);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        // Double.parseDouble ignores surrounding whitespace. Non-numeric text
                        // throws NumberFormatException, which the NullPointerException handler
                        // does not catch, so it escapes readPFBData.
                        Double al = _Double.valueOf(Double.parseDouble(s));
                        fontInfo.put("", al);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(19);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        Double underlineThickness = _Double.valueOf(Double.parseDouble(s));
                        fontInfo.put(FontPropertyInfo.decodeString(""), underlineThickness);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(20);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        Double underlinePosition = _Double.valueOf(Double.parseDouble(s));
                        fontInfo.put(FontPropertyInfo.decodeString(""), underlinePosition);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        // This branch trims before testing for the terminator. When the
                        // 4-character suffix is present, it also cuts one extra leading character.
                        for (s1 = lineBlock; !s1.trim().endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(10).trim();
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(1, s.length() - 4);
                        fontInfo.put("", s);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        // An entry containing a marker lists codes line by line into
                        // encodingNames; otherwise the value is a single name stored as a String.
                        // dict therefore holds either the array or a String, the two forms the
                        // lookup methods branch on.
                        if (_String.contains(lineBlock, IllegalFormatException_.D(""))) {
                            // Here each line replaces the previous one and is handled on its own,
                            // until a line ends with the terminator.
                            for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = raf.readLine()) {
                                if (lineBlock.startsWith(IllegalFormatException_.D("")) && lineBlock.endsWith(FontPropertyInfo.decodeString(""))) {
                                    // Tokenised on a delimiter set. The second token is the code
                                    // and the third the glyph name, so lines with fewer than three
                                    // tokens are skipped.
                                    StringTokenizer stok = new StringTokenizer(lineBlock, IllegalFormatException_.D(""));
                                    if (stok.countTokens() >= 3) {
                                        stok.nextToken();
                                        String s4 = stok.nextToken();
                                        int poundPosition = s4.indexOf('#');
                                        int encodingScheme = 0;
                                        if (poundPosition == -1) {
                                            encodingScheme = Integer.parseInt(s4.trim());
                                        } else {
                                            String intro = s4.substring(0, poundPosition);
                                            // A code written as radix#digits is parsed in that
                                            // radix, so 8#101 gives 65. A code outside 0..255
                                            // throws ArrayIndexOutOfBoundsException.
                                            encodingScheme = Integer.parseInt(s4.substring(poundPosition + 1, s4.length()).trim(), Integer.parseInt(intro.trim()));
                                        }
                                        String glyphName = stok.nextToken();
                                        // A later line for the same code replaces the earlier
                                        // name.
                                        encodingNames[encodingScheme] = glyphName;
                                    }
                                }
                            }

                            dict.put("", encodingNames);
                        } else {
                            for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                                lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                            s = lineBlock.substring(10);
                            if (s.endsWith(FontPropertyInfo.decodeString("")))
                                s = s.substring(0, s.length() - 13);
                            if (s.endsWith(IllegalFormatException_.D("")))
                                s = s.substring(0, s.length() - 4);
                            dict.put("", s);
                        }
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        for (s1 = lineBlock; !s1.endsWith(IllegalFormatException_.D("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();

                        s = lineBlock.substring(11);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        // Integer parsed in decimal after trimming; a non-number throws
                        // NumberFormatException.
                        Integer fontType = _Integer.valueOf(Integer.parseInt(s.trim()));
                        fontInfo.put("", fontType);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        for (s1 = lineBlock; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString())
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(IllegalFormatException_.D("")).toString();

                        s = lineBlock.substring(10);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 4);
                        Integer fontType = _Integer.valueOf(Integer.parseInt(s.trim()));
                        fontInfo.put(FontPropertyInfo.decodeString(""), fontType);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        String nameTokens = "";
                        int openStartPos = 0;
                        // Numbers are taken from between the first [ and ], or failing that { and
                        // }. With neither bracket the token source is empty, and the first
                        // nextToken throws NoSuchElementException. Only the first six numbers are
                        // used; extra ones are ignored.
                        if ((openStartPos = lineBlock.indexOf('[')) != -1) {
                            int openEndPos = lineBlock.indexOf(']');
                            nameTokens = lineBlock.substring(openStartPos + 1, openEndPos);
                        } else if ((openStartPos = lineBlock.indexOf('{')) != -1) {
                            int openEndPos = lineBlock.indexOf('}');
                            nameTokens = lineBlock.substring(openStartPos + 1, openEndPos);
                        }
                        StringTokenizer st = new StringTokenizer(nameTokens);
                        for (int i = 0; i < fontMatrix.length; i++)
                            fontMatrix[i] = _Double.valueOf(Double.parseDouble(st.nextToken()));

                        dict.put(FontPropertyInfo.decodeString(""), fontMatrix);
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        String bboxTokens = "";
                        int openStartPos = 0;
                        if ((openStartPos = lineBlock.indexOf('[')) != -1) {
                            int openEndPos = lineBlock.indexOf(']');
                            bboxTokens = lineBlock.substring(openStartPos + 1, openEndPos);
                        } else if ((openStartPos = lineBlock.indexOf('{')) != -1) {
                            int openEndPos = lineBlock.indexOf('}');
                            bboxTokens = lineBlock.substring(openStartPos + 1, openEndPos);
                        }
                        StringTokenizer st = new StringTokenizer(bboxTokens);
                        // Same bracket extraction, keeping the first four numbers.
                        for (int i = 0; i < fontBBox.length; i++)
                            fontBBox[i] = _Double.valueOf(Double.parseDouble(st.nextToken()));

                        dict.put("", fontBBox);
                    } else if (lineBlock.startsWith(FontPropertyInfo.decodeString(""))) {
                        // A value continued on the next line is joined with a separator before the
                        // 10-character cut.
                        if (!lineBlock.endsWith(IllegalFormatException_.D(""))) {
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(FontPropertyInfo.decodeString("")).toString();
                            lineBlock = (new StringBuffer()).insert(0, lineBlock).append(raf.readLine()).toString();
                        }
                        s = lineBlock.substring(10);
                        // Only the two suffix forms are parsed; a value with neither leaves the
                        // entry unset.
                        if (s.endsWith(IllegalFormatException_.D(""))) {
                            Integer uniqueId = _Integer.valueOf(Integer.parseInt(s.substring(0, s.length() - 13).trim()));
                            dict.put(FontPropertyInfo.decodeString(""), uniqueId);
                        } else if (s.endsWith(IllegalFormatException_.D(""))) {
                            Integer uniqueId = _Integer.valueOf(Integer.parseInt(s.substring(0, s.length() - 4).trim()));
                            dict.put(FontPropertyInfo.decodeString(""), uniqueId);
                        }
                    } else if (lineBlock.startsWith(IllegalFormatException_.D(""))) {
                        // Here the next line replaces the current one instead of being appended,
                        // and the 12-character cut applies to that new line.
                        if (!lineBlock.endsWith(FontPropertyInfo.decodeString("")))
                            lineBlock = raf.readLine();
                        s = lineBlock.substring(12);
                        if (s.endsWith(IllegalFormatException_.D("")))
                            s = s.substring(0, s.length() - 13);
                        if (s.endsWith(FontPropertyInfo.decodeString("")))
                            s = s.substring(0, s.length() - 4);
                        Double strokeWidth = _Double.valueOf(Double.parseDouble(s));
                        dict.put(IllegalFormatException_.D(""), strokeWidth);
                    } else if (lineBlock.endsWith(FontPropertyInfo.decodeString(""))) {
                        int keyvalue = 55665;
                        int p = 52845;
                        int q = 22719;
                        int r = 4330;
                        boolean flagPrivate = true;
                        // The encrypted span starts right after this line.
                        long startPosition = raf.getFilePointer();
                        try {
                            // Scans the raw encrypted bytes as lines up to the trailer. A missing
                            // trailer ends in a null line and a NullPointerException, which clears
                            // flagPrivate.
                            while (!lineBlock.startsWith(IllegalFormatException_.D("")))
                                lineBlock = raf.readLine();
                        } catch (NullPointerException npe) {
                            String errMessage = npe.getMessage();
                            flagPrivate = false;
                        }
                        long endPosition = 0L;
                        if (flagPrivate)
                            endPosition = (raf.getFilePointer() - ((long)lineBlock.length() + 1L)) - 519L;
                        // The span used ends at the current pointer: after the trailer line, or at
                        // end of input when none was found.
                        endPosition = raf.getFilePointer();
                        byte tempPrivatearray[] = new byte[(int)(endPosition - startPosition)];
                        raf.seek(startPosition);
                        raf.read(tempPrivatearray);
                        int encryptedPrivate[] = new int[tempPrivatearray.length];
                        byte decryptedPrivate[] = new byte[tempPrivatearray.length];
                        raf.seek(startPosition);
                        for (int k = 0; k < (int)(endPosition - startPosition); k++)
                            encryptedPrivate[k] = raf.read();

                        // decrypt the encrypted section
                        keyvalue = 55665;
                        // Same decryption step as in getStreamforEmbedding with the 55665 seed,
                        // starting past the PFB header when start is 6.
                        for (int k = start; k < encryptedPrivate.length; k++) {
                            decryptedPrivate[k] = (byte)(encryptedPrivate[k] ^ keyvalue >> 8);
                            keyvalue = (encryptedPrivate[k] + keyvalue) * p + q & 0xffff;
                        }
                        int reencryptedPrivate[] = new int[tempPrivatearray.length];
                        keyvalue = 55665;
                        for (int k = 0; k < decryptedPrivate.length; k++) {
                            reencryptedPrivate[k] = (decryptedPrivate[k] ^ keyvalue >> 8) & 0xff;
                            keyvalue = (reencryptedPrivate[k] + keyvalue) * p + q & 0xffff;
                        }
                        // The decrypted bytes are read through a ByteArrayInputStream, whose mark
                        // and reset ignore the read limit; the subroutine loop relies on that when
                        // it reads past its marks.
                        DataInputStream privatedis = new DataInputStream(new ByteArrayInputStream(decryptedPrivate));
                        String privateLine = gtReadLine(privatedis);
                        String entry = privateLine;
                        // Each decrypted line is tested against the entry prefixes until a line
                        // ends with the closing marker.
                        while (!privateLine.endsWith(FontPropertyInfo.decodeString(""))) {
                            if (entry.startsWith(IllegalFormatException_.D(""))) {
                                while (!entry.endsWith(FontPropertyInfo.decodeString(""))) {
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();
                                    entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString();
                                }

                                // 10-character cut, then parsed as an Integer after trimming.
                                s = entry.substring(10);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Integer lenIV = _Integer.valueOf(Integer.parseInt(s.trim()));
                                privateDict.put(FontPropertyInfo.decodeString(""), lenIV);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                // Array size follows the token count: [ -15 0 700 715 ] gives four
                                // Doubles, and text without brackets gives an empty array.
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                // Same continuation pattern with an 11-character prefix, parsed as
                                // a Double.
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(11);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Double blueShift = _Double.valueOf(Double.parseDouble(s));
                                privateDict.put(FontPropertyInfo.decodeString(""), blueShift);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(11);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Double doubleValue = _Double.valueOf(Double.parseDouble(s));
                                privateDict.put(FontPropertyInfo.decodeString(""), doubleValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                // 10-character cut, parsed as an Integer after trimming.
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(10);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Integer intValue = _Integer.valueOf(Integer.parseInt(s.trim()));
                                privateDict.put(FontPropertyInfo.decodeString(""), intValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                // 11-character cut, parsed as a Boolean, so only the text true in
                                // any case gives true.
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(11);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Boolean booleanValue = Boolean.valueOf(_Boolean.parseBoolean(s));
                                privateDict.put(FontPropertyInfo.decodeString(""), booleanValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                // 15-character cut, parsed as an Integer after trimming.
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(15);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Integer languageGroup = _Integer.valueOf(Integer.parseInt(s.trim()));
                                privateDict.put(FontPropertyInfo.decodeString(""), languageGroup);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(10);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Integer intValue = _Integer.valueOf(Integer.parseInt(s.trim()));
                                privateDict.put(FontPropertyInfo.decodeString(""), intValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                // 7-character cut, parsed as an Integer after trimming.
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(7);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Integer intValue = _Integer.valueOf(Integer.parseInt(s.trim()));
                                privateDict.put(FontPropertyInfo.decodeString(""), intValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                String arrayTokens = "";
                                int openStartPos = 0;
                                if ((openStartPos = entry.indexOf('[')) != -1) {
                                    int openEndPos = entry.indexOf(']');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                } else if ((openStartPos = entry.indexOf('{')) != -1) {
                                    int openEndPos = entry.indexOf('}');
                                    arrayTokens = entry.substring(openStartPos + 1, openEndPos);
                                }
                                StringTokenizer stok = new StringTokenizer(arrayTokens);
                                Double arrayValue[] = new Double[stok.countTokens()];
                                for (int i = 0; i < arrayValue.length; i++)
                                    arrayValue[i] = _Double.valueOf(Double.parseDouble(stok.nextToken()));

                                privateDict.put(FontPropertyInfo.decodeString(""), arrayValue);
                            } else if (entry.startsWith(IllegalFormatException_.D(""))) {
                                for (s1 = entry; !s1.endsWith(FontPropertyInfo.decodeString("")); s1 = entry = (new StringBuffer()).insert(0, entry).append(raf.readLine()).toString())
                                    entry = (new StringBuffer()).insert(0, entry).append(IllegalFormatException_.D("")).toString();

                                s = entry.substring(11);
                                if (s.endsWith(FontPropertyInfo.decodeString("")))
                                    s = s.substring(0, s.length() - 13);
                                if (s.endsWith(IllegalFormatException_.D("")))
                                    s = s.substring(0, s.length() - 4);
                                Boolean booleanValue = Boolean.valueOf(_Boolean.parseBoolean(s));
                                privateDict.put(FontPropertyInfo.decodeString(""), booleanValue);
                            } else if (entry.startsWith(IllegalFormatException_.D("")) && entry.endsWith(FontPropertyInfo.decodeString(""))) {
                                StringTokenizer stok = new StringTokenizer(entry);
                                if (stok.countTokens() <= 4) {
                                    String vname = stok.nextElement().toString().substring(1);
                                    String value = stok.nextElement().toString();
                                    privateDict.put(vname, value);
                                }
                            } else if (entry.startsWith(IllegalFormatException_.D("")) && entry.trim().endsWith(FontPropertyInfo.decodeString(""))) {
                                // subroutine entries, each "dup <index> <length> RD <bytes> NP"
                                while (true) {
                                    // Each pass peeks ahead. After leading spaces, the bytes '|'
                                    // '-' (124, 45) or 'N' 'D' (78, 68) end the list, and 'd' 'u'
                                    // 'p' starts a subroutine; anything else consumes a whole
                                    // line.
                                    privatedis.mark(2);
                                    int ch1 = privatedis.read();
                                    while (ch1 == 32)
                                        ch1 = privatedis.read();
                                    int ch2 = privatedis.read();
                                    if (ch1 == 124 && ch2 == 45)
                                        break;
                                    privatedis.reset();
                                    privatedis.mark(2);
                                    ch1 = privatedis.read();
                                    while (ch1 == 32)
                                        ch1 = privatedis.read();
                                    ch2 = privatedis.read();
                                    if (ch1 == 78 && ch2 == 68)
                                        break;
                                    privatedis.reset();
                                    privatedis.mark(3);
                                    ch1 = privatedis.read();
                                    ch2 = privatedis.read();
                                    int ch3 = privatedis.read();
                                    if (ch1 == 100 && ch2 == 117 && ch3 == 112) {
                                        privatedis.reset();
                                        privatedis.read();
                                        privatedis.read();
                                        privatedis.read();
                                        int ch;
                                        while ((ch = privatedis.read()) == 32) {
                                        }
                                        StringBuffer token = new StringBuffer();
                                        for (; ch != 32; ch = privatedis.read())
                                            token.append((char)ch);
                                        // Index and length are space-delimited decimal tokens; a
                                        // non-number throws NumberFormatException.
                                        int subrIndex = Integer.parseInt(token.toString().trim());
                                        token.delete(0, token.length());
                                        ch = privatedis.read();
                                        for (; ch != 32; ch = privatedis.read())
                                            token.append((char)ch);
                                        int subrLength = Integer.parseInt(token.toString().trim());
                                        token.delete(0, token.length());
                                        // Skips the three bytes between the length and the binary
                                        // data.
                                        privatedis.skip(3L);
                                        // Rejects a length that is negative or exceeds the
                                        // remaining decrypted bytes, before any allocation.
                                        checkDataLength(subrLength, privatedis.available());
                                        int subrData[] = new int[subrLength];
                                        for (int k = 0; k < subrLength; k++)
                                            subrData[k] = privatedis.read();
                                        // Raw copy kept for re-embedding by getStreamforEmbedding.
                                        byte rawSubr[] = new byte[subrLength];
                                        for (int k = 0; k < subrData.length; k++)
                                            rawSubr[k] = (byte)subrData[k];
                                        byte decryptedSubr[] = new byte[subrData.length];
                                        // The key restarts at 4330 for every subroutine, so each
                                        // one decrypts independently of the others.
                                        r = 4330;
                                        for (int k = 0; k < subrData.length; k++) {
                                            decryptedSubr[k] = (byte)(subrData[k] ^ r >> 8);
                                            r = (subrData[k] + r) * p + q & 0xffff;
                                        }
                                        // Discards the rest of the line after the data.
                                        gtReadLine(privatedis);
                                        // Both lists are inserted at the same index, so
                                        // decryptedSubrs and encryptedSubrs stay aligned.
                                        decryptedSubrs.add(subrIndex, decryptedSubr);
                                        encryptedSubrs.add(subrIndex, rawSubr);
                                        continue;
                                    }
                                    privatedis.reset();
                                    // A line without the marker ends the subroutine list.
                                    String subrLine = gtReadLine(privatedis);
                                    if (subrLine.indexOf(IllegalFormatException_.D("")) == -1)
                                        break;
                                }
                            } else if (_String.contains(entry, FontPropertyInfo.decodeString("")) && entry.trim().endsWith(IllegalFormatException_.D(""))) {
                                // glyph entries, each "/<name> <length> RD <bytes> ND", up to "end"
                                while (true) {
                                    int nesting = 0;
                                    privatedis.mark(3);
                                    // The bytes 101, 110, 100 spell end; when they match, the
                                    // marker is consumed and the glyph list is finished.
                                    if (privatedis.read() != 101 || privatedis.read() != 110 || privatedis.read() != 100) {
                                        privatedis.reset();
                                        if (nesting <= 1) {
                                            int ch = 0;
                                            StringBuffer token = new StringBuffer();
                                            // A slash starts an entry. Any other byte has just
                                            // been consumed, so spaces and newlines between
                                            // entries are passed over one at a time.
                                            if (privatedis.read() == 47) {
                                                for (ch = privatedis.read(); ch != 32; ch = privatedis.read())
                                                    token.append((char)ch);
                                                ch = privatedis.read();
                                                String glyphName = token.toString();
                                                token.delete(0, token.length());
                                                for (; ch != 32; ch = privatedis.read())
                                                    token.append((char)ch);
                                                int charStringLength = Integer.parseInt(token.toString().trim());
                                                // Skips the three bytes between the length and the
                                                // charstring data, then checks the length against
                                                // what remains.
                                                privatedis.skip(3L);
                                                checkDataLength(charStringLength, privatedis.available());
                                                int charStringData[] = new int[charStringLength];
                                                for (int k = 0; k < charStringLength; k++)
                                                    charStringData[k] = privatedis.read();
                                                byte decryptedCharString[] = new byte[charStringData.length];
                                                // The same fresh 4330 key is used for each
                                                // charstring.
                                                r = 4330;
                                                for (int k = 0; k < charStringData.length; k++) {
                                                    decryptedCharString[k] = (byte)(charStringData[k] ^ r >> 8);
                                                    r = (charStringData[k] + r) * p + q & 0xffff;
                                                }
                                                gtReadLine(privatedis);
                                                // A glyph name seen again replaces the earlier
                                                // charstring.
                                                charStrings.put(glyphName, decryptedCharString);
                                            }
                                            continue;
                                        }
                                    }
                                    if (XtremeFontEngine.isEnabled()) {
                                        Iterator keys = charStrings.keySet().iterator();
                                        while (keys.hasNext())
                                            glyphNameList.add((String)keys.next());
                                        // Starts at size / 2 with integer division: 301 names give
                                        // indices 150 to 300, which is 151 names.
                                        for (int k = glyphNameList.size() / 2; k < glyphNameList.size(); k++)
                                            secondHalfGlyphNames.add(glyphNameList.get(k));
                                        // One named glyph is then taken back out of that set.
                                        secondHalfGlyphNames.remove(FontPropertyInfo.decodeString(""));
                                    }
                                    // Parsing of the private lines resumes after end.
                                    break;
                                }
                            }
                            // A null line at the end of the decrypted data makes the next endsWith
                            // throw, which the outer handler absorbs.
                            privateLine = gtReadLine(privatedis);
                            entry = privateLine;
                        }
                    }
                } else {
                    // Stores the second token of a marker line. A line with fewer than two tokens
                    // throws NoSuchElementException, which the NullPointerException handler does
                    // not catch.
                    StringTokenizer tokenizer = new StringTokenizer(lineBlock);
                    tokenizer.nextToken();
                    lastTokenValue = tokenizer.nextToken();
                }
                // The closing marker line is not followed by another read, so the loop condition
                // sees it and stops.
                if (!lineBlock.startsWith(IllegalFormatException_.D("")))
                    lineBlock = raf.readLine().trim();
            }
        } catch (NullPointerException ex) {
            // running out of lines ends the parse
        }
    }

    /**
     * An encoding array gives [None] and the matching String gives [Standard]. Any other String
     * gives an empty list, and a missing entry throws NullPointerException.
     */
    public List<EncodingType> getSupportedEncodings() {
        ArrayList<EncodingType> listTypes = new ArrayList<EncodingType>();
        if(dict.get("").getClass().isArray()) {
            listTypes.add(EncodingType.None);
            return listTypes;
        } else if(dict.get("").equals(FontPropertyInfo.decodeString("")) ) {
            listTypes.add(EncodingType.Standard);
        }
        return listTypes;
    }

    public long getEmbedStreamLength1() {
        return embedStreamLength1;
    }

    /**
     * Double from the private section; null when absent.
     */
    public Double getBlueScale() {
        Object oBlueScaleDict = null;
        if ((oBlueScaleDict = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Double)oBlueScaleDict;
        return null;
    }

    /**
     * Array from the bracketed private entry, or null.
     */
    public Double[] getStdVW() {
        Object oStdVWDict = null;
        if ((oStdVWDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oStdVWDict;
        return null;
    }

    /**
     * Maps codes to charstring names. Encoded names get their lowest code. Unencoded names get
     * keys counting down from just below the smallest key present, in charStrings iteration order.
     * Returns null when the encoding is a String matching neither handled form.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        TreeMap<Integer,String> glyphIDNameMap = new TreeMap<Integer,String>();
        Iterator iter = charStrings.keySet().iterator();
        if(dict.get("").getClass().isArray()) {
            int glyphID;
            while (iter.hasNext()) {
                String str = (String)iter.next();
                glyphID =0;
                for(int i=0;i<encodingNames.length;i++,glyphID += 1){
                    // Adds a name only at its first matching code, since containsValue stops later
                    // codes for the same name.
                    if(str.equals(encodingNames[glyphID]) && !glyphIDNameMap.containsValue(str))
                        glyphIDNameMap.put(_Integer.valueOf(glyphID),encodingNames[glyphID]);
                }
            }
            Iterator iterStr = charStrings.keySet().iterator();
            while(iterStr.hasNext()) {
                String str = (String)iterStr.next();
                for(int i=0;i<encodingNames.length;i++){
                    if(!glyphIDNameMap.containsValue(str)){
                        int key = 0;
                        // With smallest key 32, the next three unencoded names get 31, 30 and 29;
                        // an empty map starts at -1. Only the first pass of the inner loop adds
                        // anything, because after it the name is present.
                        if(glyphIDNameMap.isEmpty()) {
                            key = 0;
                        } else {
                            key = glyphIDNameMap.firstKey();
                        }
                        glyphIDNameMap.put(_Integer.valueOf(key-1),str);
                    }
                }
            }

            return glyphIDNameMap;
        } else if(dict.get("").equals(IllegalFormatException_.D("")) ) {
            if (glyphNameMap == null)
                glyphNameMap = new Properties();

            InputStream input = getClass().getResourceAsStream(FontPropertyInfo.decodeString(""));
            try {
                glyphNameMap.load(input);
            } finally {
                input.close();
            }
            Iterator iterEntry =  glyphNameMap.entrySet().iterator();
            // For each charstring name found among the resource values, the key comes from
            // getGlyphID, which reloads the resource once more per name.
            while(iter.hasNext()) {
                String gname =(String)iter.next();
                if(glyphNameMap.containsValue(gname.trim())) {
                    glyphIDNameMap.put(_Integer.valueOf(getGlyphID(gname.trim())),gname);
                }
            }
            Iterator iterStr = charStrings.keySet().iterator();
            while(iterStr.hasNext()) {
                String str = (String)iterStr.next();
                // Same countdown fill as the array branch: only the first pass adds, so later
                // passes are no-ops.
                for(int i=0;i<charStrings.size();i++){
                    if(!glyphIDNameMap.containsValue(str)){
                        int key = 0;
                        if(glyphIDNameMap.isEmpty()) {
                            key = 0;
                        } else {
                            key = glyphIDNameMap.firstKey();
                        }
                        glyphIDNameMap.put(_Integer.valueOf(key-1),str);
                    }
                }
            }
            return glyphIDNameMap;
        }
        return null;
    }

    public Map<String, byte[]> getCharStringsDict() {
        return charStrings;
    }

    /**
     * Closes the stream and empties the parsed maps and lists, so later lookups see empty tables.
     * The cached units-per-em and the contents of encodingNames and encryptedSubrs are kept.
     */
    public void close() throws IOException {
        if (fontType2 != null)
            fontType2 = null;
        if (methodCache != null)
            methodCache = null;

        if (input != null)
            input.close();
        if (fontInfo != null)
            fontInfo.clear();
        if (dict != null)
            dict.clear();
        if (privateDict != null)
            privateDict.clear();
        if (charStrings != null)
            charStrings.clear();
        if (glyphNameList != null)
            glyphNameList.clear();
        if (secondHalfGlyphNames != null)
            secondHalfGlyphNames.clear();
        if (decryptedSubrs != null)
            decryptedSubrs.clear();
        if (glyphNameMap != null)
            glyphNameMap.clear();
    }

    /**
     * intValue truncates toward zero: -12.7 becomes -12 and 890.9 becomes 890. The result has the
     * stored array's length, and a missing entry throws NullPointerException.
     */
    public int[] getBBox() {
        Double l[] = (Double[])(Double[])dict.get("");
        int k[] = new int[l.length];
        int j = 0;
        for(j=0;j < l.length;j++){
            k[j] = l[j].intValue();
        }
        return k;
    }

    /**
     * Checks dict first and falls back to privateDict; null when neither has the entry.
     */
    public Integer getUniqueID() {
        Object oUIDDict = null;
        if ((oUIDDict = dict.get(IllegalFormatException_.D(""))) != null)
            return (Integer)oUIDDict;
        if ((oUIDDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Integer)oUIDDict;
        return null;
    }

    /**
     * Boolean from the private section; null when absent.
     */
    public Boolean getRndStemUp() {
        Object oRndStemUpDict = null;
        if ((oRndStemUpDict = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Boolean)oRndStemUpDict;
        return null;
    }

    /**
     * Array from the bracketed private entry, or null.
     */
    public Double[] getStemSnapV() {
        Object oStemSnapVDict = null;
        if ((oStemSnapVDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oStemSnapVDict;
        return null;
    }

    /**
     * Double from the clear-text header; null when absent.
     */
    public Double getUnderlinePosition() {
        Object oUPDict = null;
        if ((oUPDict = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (Double)oUPDict;
        return null;
    }

    /**
     * Array from the bracketed private entry, or null.
     */
    public Double[] getStemSnapH() {
        Object oStemSnapHDict = null;
        if ((oStemSnapHDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oStemSnapHDict;
        return null;
    }

    /**
     * Boolean from the private section, true only for the text true; null when absent.
     */
    public Boolean getForceBold() {
        Object oForceBoldDict = null;
        if ((oForceBoldDict = privateDict.get(IllegalFormatException_.D(""))) != null)
            return (Boolean)oForceBoldDict;
        return null;
    }

    /**
     * Raw String from the clear-text header; null when absent.
     */
    public String getWeight() {
        Object oFontWeightDict = null;
        if ((oFontWeightDict = fontInfo.get(FontPropertyInfo.decodeString(""))) != null)
            return (String)oFontWeightDict;
        return null;
    }

    /**
     * Second of the four numbers, truncated to int; 0 when the array has any other length.
     */
    public int getDescent() {
        Double l[] = (Double[])(Double[])dict.get("");
        if (l.length == 4)
            return l[1].intValue();
        return 0;
    }

    /**
     * Integer from the clear-text header; null when absent.
     */
    public Integer getFontTypeForPFB() {
        Object oFontType = null;
        if ((oFontType = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (Integer)oFontType;
        return null;
    }

    /**
     * Reads bytes as characters 0..255 up to LF, CR or CR LF. After a CR, mark and reset consume a
     * following LF and leave any other byte unread. Null comes back only at end of input with
     * nothing read, so an empty line gives "" and a final line without a newline is still
     * returned.
     */
    public static String gtReadLine(DataInputStream datainputstream) throws IOException {
        StringBuffer stringbuffer = new StringBuffer();
        int c = -1;
        boolean flag = false;
        while (!flag) {
            switch (c = datainputstream.read()) {
                case -1:
                case 10: // '\n'
                    flag = true;
                    break;
                case 13: // '\r'
                    flag = true;
                    datainputstream.mark(1);
                    if (datainputstream.read() != 10)
                        datainputstream.reset();
                    break;
                default:
                    stringbuffer.append((char)c);
                    break;
            }
        }
        if (c == -1 && stringbuffer.length() == 0)
            return null;
        return stringbuffer.toString();
    }

    /**
     * Example: length 5000 with 1200 bytes left throws IOException before any array is allocated.
     */
    private static void checkDataLength(int length, long remaining) throws IOException {
        if (length < 0 || length > remaining)
            throw new IOException("Invalid data length: " + length);
    }

    /**
     * Array from the bracketed private entry, or null.
     */
    public Double[] getMinFeature() {
        Object oMinFeatureDict = null;
        if ((oMinFeatureDict = privateDict.get(FontPropertyInfo.decodeString(""))) != null)
            return (Double[])(Double[])oMinFeatureDict;
        return null;
    }

    /**
     * Integer from the clear-text header; null when absent.
     */
    public Integer getPaintType() {
        Object oPaintType = null;
        if ((oPaintType = fontInfo.get("")) != null)
            return (Integer)oPaintType;
        return null;
    }

    /**
     * Inverts element 3 of the font matrix and rounds it. The float passes through BigDecimal's
     * plain string first, so 0.001 gives 1000 and 0.00048828125 gives 2048. A missing matrix or
     * any exception gives 1000. A zero element does not throw: 1/0 is Infinity and Math.round
     * gives Integer.MAX_VALUE. The value is cached, so a call before readPFBData fixes 1000.
     */
    public int getUnits_per_em() {
        if(unitsPerEmCached)
            return unitsPerEm;
        try {
            float unitsPerEmFloat = getFontMatrix()[3].floatValue();
            BigDecimal unitsPerEmBigDecimal = _BigDecimal.valueOf(unitsPerEmFloat);
            unitsPerEmFloat = Float.parseFloat(_BigDecimal.toPlainString(unitsPerEmBigDecimal));
            unitsPerEmFloat = Math.round(1.0F / unitsPerEmFloat);
            unitsPerEm = (int)unitsPerEmFloat;
        } catch(NullPointerException npe) {
            unitsPerEm = 1000;
        } catch(Exception exp) {
            unitsPerEm = 1000;
        }
        unitsPerEmCached = true;
        return unitsPerEm;
    }

    /**
     * String from the clear-text header; null when absent.
     */
    public String getVersion() {
        Object oVersionDict = null;
        if ((oVersionDict = fontInfo.get(IllegalFormatException_.D(""))) != null)
            return (String)oVersionDict;
        return null;
    }

}
