/*
 * Wraps a Type 1 font loaded through FontFactory and answers metric and embedding queries for it.
 * fileReader opens the font file for reading and loads it as the main font. It then builds a
 * companion file name by dropping the last three characters and appending a decoded suffix, and
 * loads that file as a second font whose PFM supplies widths, cap height, average width and
 * maximum width. Bounding box, ascent, descent, italic angle and embedding streams come from the
 * main font, so every getter relies on fileReader having completed.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPatternGraphicsState;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.xtremefontengine.FontFactory;
import com.brinemex.xtremefontengine.IFont;
import com.brinemex.xtremefontengine.IType1Font;
import com.brinemex.xtremefontengine.IType1PFB;
import com.brinemex.xtremefontengine.IType1PFM;
import com.brinemex.xtremefontengine.XFEException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.List;

public final class T1PFBReader {
    protected IFont font;
    protected boolean isSymbolicFont;
    private String fileName;
    private RandomAccessFile fontFile;
    private boolean embedded;
    private double scale;
    protected IFont fTemp;
    protected IType1PFM pfm;
    private short unusedShortA;
    private short unusedShortB;
    private Hashtable glyphNames;
    private int[] charCodes;
    private int[] encodingIndices;
    protected Hashtable winUniEncodingTable;
    protected Hashtable macEncodingTable;

    private long embedStreamLength;


    private T1PFBReader() {
    }

    public static T1PFBReader fileReader(String inputTempFileName, long os) throws IOException, PdfException, XFEException {

        T1PFBReader reader = new T1PFBReader();
        reader.fileName = inputTempFileName;
        // The open mode comes from a decoded string; the handle is used only by dispose, which
        // closes it.
        reader.fontFile = new RandomAccessFile(inputTempFileName, PdfSearchElement.decodeString(""));
        reader.font = FontFactory.load(inputTempFileName);
        // Drops the last three characters before the companion suffix is appended; a name shorter
        // than three characters throws StringIndexOutOfBoundsException.
        String fileName1 = inputTempFileName.substring(0, inputTempFileName.length() - 3);
        String afmFileName = new StringBuffer().insert(0, fileName1).append(PdfPatternGraphicsState.decode
                ("")).toString();
        reader.fTemp = FontFactory.load(afmFileName);
        // The companion font must load as an IType1Font or this cast throws ClassCastException;
        // pfm then backs the width and metric getters.
        reader.pfm = ((IType1Font) reader.fTemp).getPFM();
        return reader;
    }


    /**
     * Returns one width per code from firstChar to lastChar inclusive, so 32..34 gives three
     * entries for codes 32, 33 and 34. A lastChar one below firstChar gives an empty array, and
     * anything lower throws NegativeArraySizeException.
     */
    public int[] getFontWidths(int firstChar, int lastChar) {
        int[] toReturn = null;
        toReturn = new int[lastChar - firstChar + 1];
        for (int i = 0, j = firstChar; i < toReturn.length; i++, j++) {
            // The key is boxed as Short because Hashtable matches keys with equals, so an Integer
            // key would not find Short entries; codes above 32767 wrap when cast. A code missing
            // from the table makes get return null, and toString then throws NullPointerException.
            Short characterCode = new Short((short) j);
            toReturn[i] = Short.parseShort(pfm.getCharWidthTable().get(characterCode).toString());
        }
        return toReturn;
    }

    public int[] getFontBBox() {
        return (((IType1Font) font).getFontBBox());
    }

    public Hashtable getCharWidthTable() {
        return pfm.getCharWidthTable();
    }

    public int getFontCapHeight() {
        return pfm.getCapHeight();
    }

    public long getEmbedStreamLength1() {
        return ((IType1Font) font).getEmbedStreamLength1();
    }

    public String getFontBaseName() {
        return ((IType1Font) font).getFontName();
    }

    public int getFontStyle() {
        // Bit value 2 marks force-bold and 4 a nonzero italic angle, so a force-bold font slanted
        // at -12 degrees yields 6.
        int flags = 0;
        if (((IType1Font) font).isForceBold())
            flags |= 2;//force bolds
        if (getItalicAngle() != 0)
            flags |= 4;
        return flags;
    }

    public int getFontItalicAngle() {
        // Unlike getItalicAngle, this casts to IType1PFB, so a main font that is only an
        // IType1Font throws ClassCastException here.
        return ((IType1PFB) font).getItalicAngle().intValue();
    }

    public int getFontFlags() {
        int flags = 1;
        if (((IType1Font) font).getFixedPitch())
            flags |= 1;
        return flags;
    }

    public int getFontAvgWidth() {
        return pfm.getAvgWidth();
    }

    public int getFontAscent() {
        return ((IType1Font) font).getAscent();
    }

    public int getItalicAngle() {
        return ((IType1Font) font).getItalicAngle().intValue();
    }

    public int getFontMaxwidth() {
        return pfm.getMaxWidth();
    }

    public long getEmbedStreamLength3() {
        return ((IType1Font) font).getEmbedStreamLength3();
    }

    public void dispose() throws IOException {
        if (fontFile != null) {
            fontFile.close();
        }

    }

    public int getFontDescent() {
        return ((IType1Font) font).getDescent();
    }

    public byte[] getStreamforEmbedding(boolean fullyEmbedded, List listOfGlyphs) throws IOException, XFEException {
        byte[] fontStream = ((IType1Font) font).getStreamforEmbedding(fullyEmbedded, listOfGlyphs);
        return fontStream;
    }

    public long getEmbedStreamLength2() {
        return ((IType1Font) font).getEmbedStreamLength2();
    }

    public double getFontHeight() {
        // The sum is cast to double before dividing so the ratio is not truncated: ascent 700,
        // descent 200 and 1000 units per em give 0.9. Zero units per em gives infinity, or NaN
        // when the sum is also zero.
        double fontHeight = (double) (((IType1Font) font).getAscent() + ((IType1Font) font).getDescent()) / ((IType1Font) font).getUnits_per_em();
        return fontHeight;
    }

    /**
     * Returns a string of the same length, XORing each character with one of two keys. The last
     * character uses xorValue and the keys alternate toward the front, so for length 3, indices 2
     * and 0 use xorValue and index 1 uses altXorValue. An empty input yields an empty string.
     */
    public static String xorDecode(String encoded) {

        int xorValue = 4 << 4 ^ (3 << 2 ^ 1);
        int len = encoded.length();
        char decoded[] = new char[len];
        xorValue = (5 << 4 ^ (3 ^ 5) << 1);
        int altXorValue = (5 << 4 ^ 1);

        // characters are decoded from the end, alternating between the two keys
        for (int i = len - 1; i >= 0; i--) {
            // The post-decrement moves to the preceding character within the same pass, and the
            // loop's own decrement then steps past the pair just handled.
            decoded[i--] = (char) (encoded.charAt(i) ^ xorValue);
            // Stops when an odd-length input leaves the first character without a partner.
            if (i < 0)
                break;
            decoded[i] = (char) (encoded.charAt(i) ^ altXorValue);
        }

        return new String(decoded);
    }

    public int getUnitsPerEm() {
        return ((IType1Font) font).getUnits_per_em();
    }


    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
        return ((IType1Font) font).getGlyphNameForCharcode(charcode);
    }


}
