/*
 * Reads the metrics of a TrueType font from a file through a TtfReader and turns them into the PDF
 * dictionaries that describe that font. Each constructor opens the reader, at byte offset zero or
 * at a given offset, and copies style, name, ascent, descent, cap height, flags, bounding box,
 * italic angle and maximum width into inherited fields before building the font descriptor once.
 * Width queries go to the reader's character-map lookup and are scaled by the font size. When the
 * font is written, getData calls setWidths first to fix the first and last used character codes,
 * then fills the font dictionary and, when an embed type is set, adds a font stream for that same
 * code range.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFileAttachment;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfPoint;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont {
    
    /**
     * Uses only fields the constructors have already read, so it must run after them. StemH and
     * StemV are fixed at 78 rather than read from the font. The dictionary is built once and
     * getFontDescriptor hands out clones of it.
     */
    private void buildFontDescriptor() {
        HashMap map = new HashMap();
        map.put(new com.brinemex.pdfone.PdfName("Type"), new com.brinemex.pdfone.PdfName("FontDescriptor"));
        map.put(FLAGS_KEY, new com.brinemex.pdfone.PdfInteger(this.flags));
        map.put(FONT_BBOX_KEY, this.fontBBox);
        map.put(ASCENT_KEY, new com.brinemex.pdfone.PdfInteger(this.ascent));
        map.put(DESCENT_KEY, new com.brinemex.pdfone.PdfInteger(this.descent));
        map.put(CAP_HEIGHT_KEY, new com.brinemex.pdfone.PdfInteger(this.capHeight));
        map.put(AVG_WIDTH_KEY, new com.brinemex.pdfone.PdfInteger(this.avgWidth));
        map.put(MAX_WIDTH_KEY, new com.brinemex.pdfone.PdfInteger(this.maxWidth));
        map.put(STEM_H_KEY, new com.brinemex.pdfone.PdfInteger(78));
        map.put(STEM_V_KEY, new com.brinemex.pdfone.PdfInteger(78));
        // The angle is already a whole short, so rounding after the float cast leaves it
        // unchanged; for example, -12 stays -12.
        map.put(ITALIC_ANGLE_KEY, new com.brinemex.pdfone.PdfInteger(Math.round((float)this.italicangle)));
        this.fontDescriptor = new PdfDict(map);
    }

    /**
     * Sums the per-character widths, each already scaled by size and converted to the unit. An
     * empty string gives 0.0.
     */
    public double getWidth(String str, int measurementUnit) {
        double width = 0.0;
        int i = 0;
        for (int len = str.length(); i < len; i++) {
            width += getWidth(str.charAt(i), measurementUnit);
        }
        return width;
    }
    TrueTypeFont(String fname, int objNum, int generationNum) throws IOException, PdfException {
        super(null, objNum, generationNum);
        this.reader = TtfReader.fileReader(fname, 0L);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle();
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        // The int cast drops any fractional part, truncating toward zero, before the value is
        // narrowed to short.
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    /**
     * Same as the offset-zero constructor, except that the reader starts reading the font at byte
     * position inOffset in the file.
     */
    TrueTypeFont(String fname, int objNum, int generationNum, long inOffset) throws IOException, PdfException {
        super(null, objNum, generationNum);
        this.reader = TtfReader.fileReader(fname, inOffset);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle();
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    /**
     * The superclass receives subsetFlag. A value of 2 clears the subset prefix, so
     * getBaseFontName prepends nothing to the name.
     */
    TrueTypeFont(String fname, int objNum, int generationNum, byte subsetFlag, long inOffset) throws IOException, PdfException {
        super(null, objNum, generationNum, subsetFlag);
        this.reader = TtfReader.fileReader(fname, inOffset);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle();
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
        if (subsetFlag == (byte) 2) {
            clearSubsetPrefix();
        }
    }
    TrueTypeFont(String fname, int objNum, int generationNum, byte subsetFlag) throws IOException, PdfException {
        super(null, objNum, generationNum, subsetFlag);
        this.reader = TtfReader.fileReader(fname, 0);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle();
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
        if (subsetFlag == (byte) 2) {
            clearSubsetPrefix();
        }
    }
    public Object clone() {
        TrueTypeFont f = (TrueTypeFont) super.clone();
        return f;
    }
    /**
     * Masking objNum with -7 clears its bits of value 2 and 4 before they are ORed into the
     * reader's style. For example, objNum 22 (binary 10110) contributes 16.
     */
    TrueTypeFont(String fname, int objNum, int generationNum, int encodingName) throws IOException, PdfException {
        super(null, objNum, generationNum, encodingName);
        this.reader = TtfReader.fileReader(fname, 0L);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle() | (objNum & -7);
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    TrueTypeFont(String fname, int objNum, int generationNum, int encodingName, long inOffset) throws IOException, PdfException {
        super(null, objNum, generationNum, encodingName);
        this.reader = TtfReader.fileReader(fname, inOffset);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle() | (objNum & -7);
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    TrueTypeFont(String fname, int objNum, int generationNum, int encodingName, byte subsetFlag) throws IOException, PdfException {
        super(null, objNum, generationNum, encodingName, subsetFlag);
        this.reader = TtfReader.fileReader(fname, 0L);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle() | (objNum & -7);
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
        if (subsetFlag == (byte) 2) {
            clearSubsetPrefix();
        }
    }
    TrueTypeFont(String fname, int objNum, int generationNum, int encodingName, byte subsetFlag, long inOffset) throws IOException, PdfException {
        super(null, objNum, generationNum, encodingName, subsetFlag);
        this.reader = TtfReader.fileReader(fname, inOffset);
        this.type = (byte) 2;
        this.style = this.reader.getFontStyle() | (objNum & -7);
        this.name = this.reader.getFontBaseName();
        this.ascent = this.reader.getFontAscent();
        this.avgWidth = this.reader.getFontAvgWidth();
        this.capHeight = this.reader.getFontCapHeight();
        this.descent = this.reader.getFontDescent();
        this.flags = this.reader.getFontFlags();
        this.fontBBox = new PdfArray(this.reader.getFontBBox());
        this.italicangle = (short) ((int) this.reader.getFontItalicAngle());
        this.maxWidth = this.reader.getFontMaxwidth();
        buildFontDescriptor();
        if (subsetFlag == (byte) 2) {
            clearSubsetPrefix();
        }
    }
    private void clearSubsetPrefix() {
        this.subsetPrefix = "";
    }
    /**
     * Glyph widths are in thousandths of the em, so a width of 500 at size 12 gives 500 * 0.001 *
     * 12 = 6.0 before conversion to the requested unit.
     */
    public double getWidth(char ch, int measurementUnit) {
        return PdfMeasurement.convertToMeasurementUnit(measurementUnit, getWidth(ch) * 0.001f * this.size);
    }
    /**
     * When the reader reports a height of zero, the font size alone is used. Otherwise the height
     * is treated as a fraction of the size: 1.2 at size 10 gives 12. The result is converted with
     * unit code 0.
     */
    public double getHeight() {
        double height = this.reader.getFontHeight();
        if (height == 0.0d) {
            height = this.size;
        } else {
            height *= (double) this.size;
        }
        return PdfMeasurement.convertToMeasurementUnit(0, height);
    }
    /**
     * Releases the reader when the object is collected, just as dispose does on an explicit call.
     */
    protected void finalize() throws Throwable {
        this.reader.dispose();
    }
    public void dispose() throws IOException {
        this.reader.dispose();
    }
    /**
     * Unlike the overload with a unit, this sum stays in raw glyph units and is not scaled by
     * size. For example, glyph widths of 500 and 250 give 750.
     */
    public int getWidth(String str) {
        int width = 0;
        int i = 0;
        for (int len = str.length(); i < len; i++) {
            width += getWidth(str.charAt(i));
        }
        return width;
    }
    /**
     * Tabs, line feeds and other whitespace that is not a space character count as zero width.
     * Every other character is looked up in the reader's character map by its code.
     */
    public int getWidth(char ch) {
        // Whitespace that is not a space character (tabs, line breaks) has no width
        if (Character.isSpaceChar(ch) || !Character.isWhitespace(ch)) {
            return this.reader.getGlyphWidthFromCMAP((int) ch);
        }
        return 0;
    }
    public int getUnitsPerEm() {
        return this.reader.getUnitsPerEm();
    }
    public int getUnderlinePosition() {
        return this.reader.getFontUnderlinePosition();
    }
    public int getUnderlineThickness() {
        return this.reader.getFontUnderlineThickness();
    }
    /**
     * Scans charCodesUsed from both ends to find the lowest and highest used codes, so the array
     * needs at least 256 entries. If only codes 65 and 90 are used, the range is 65..90.
     */
    public void setWidths() {
        int i = 0;
        while (i < 256 && this.charCodesUsed[i] == (byte) 0) {
            i++;
        }
        this.firstChar = i;
        int i2 = 255;
        while (i2 >= this.firstChar && this.charCodesUsed[i2] == (byte) 0) {
            i2--;
        }
        this.lastChar = i2;
        // When no code is used, the first scan ends at 256 and the second loop never runs. Both
        // ends are then clamped to 255, and the next check widens the range to 0..255.
        if (this.firstChar > 255) {
            this.firstChar = 255;
            this.lastChar = 255;
        }
        // A single used code, such as 65 alone, also falls back to the full range 0..255.
        if (this.firstChar == this.lastChar) {
            this.firstChar = 0;
            this.lastChar = 255;
        }
        // The widths array covers firstChar..lastChar inclusive. getWidths and createStream rely
        // on this call having run first.
        this.widths = this.reader.getFontWidths(this.firstChar, this.lastChar);
    }
    public int[] getWidths() {
        return this.widths;
    }
    /**
     * Embed type 0 means nothing is embedded, and null is returned. Any other type passes the used
     * codes and the current range to the reader.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType != (byte) 0) {
            return this.reader.createStream(embedType, this.charCodesUsed, this.firstChar, this.lastChar);
        }
        return null;
    }
    /**
     * setWidths runs first so that FirstChar, LastChar, Widths and the embedded stream all
     * describe the same code range. The descriptor is a clone, so adding FontName leaves the
     * stored descriptor untouched. The encoding is always written as WinAnsiEncoding.
     */
    public void getData(HashMap streamDictionary) throws IOException, PdfException {
        setWidths();
        PdfDict pdDict = getFontDescriptor();
        pdDict.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        streamDictionary.put(new PdfName("Subtype"), new PdfName("TrueType"));
        streamDictionary.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        streamDictionary.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        streamDictionary.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        streamDictionary.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        streamDictionary.put(new PdfName("FontDescriptor"), pdDict);
        streamDictionary.put(new PdfName("Widths"), new PdfArray(getWidths()));
        PdfStream embeddedStream = createStream(getEmbedType());
        if (embeddedStream != null) {
            // The stream is stored only when one was created, which means only when the embed type
            // is not 0.
            streamDictionary.put(new PdfName("Rubicon_Embedded"), embeddedStream);
        }
    }
    private static final PdfName MAX_WIDTH_KEY = new PdfName("MaxWidth");
    private static final String SEPARATOR = ",";
    private static final PdfName ASCENT_KEY = new PdfName("Ascent");
    private static final PdfName FLAGS_KEY = new PdfName("Flags");
    private static final PdfName FONT_BBOX_KEY = new PdfName("FontBBox");
    private static final PdfName STEM_H_KEY = new PdfName("StemH");
    private static final String BOLD_MARKER = "Bold";
    private static final PdfName AVG_WIDTH_KEY = new PdfName("AvgWidth");
    private static final PdfName ITALIC_ANGLE_KEY = new PdfName("ItalicAngle");
    private static final PdfName STEM_V_KEY = new PdfName("StemV");
    private static final String ITALIC_MARKER = "Italic";
    private static final PdfName CAP_HEIGHT_KEY = new PdfName("CapHeight");
    private static final PdfName DESCENT_KEY = new PdfName("Descent");
    /**
     * Source of every metric and width. The constructors open it, and dispose or finalize releases
     * it.
     */
    TtfReader reader;
    public int getFirstChar() {
        return this.firstChar;
    }
    public PdfDict getFontDescriptor() {
        // A clone is returned so that callers such as getData can add entries without changing the
        // stored descriptor.
        return (PdfDict) this.fontDescriptor.clone();
    }
    /**
     * Only style values of exactly 2, 4 or 6 get a suffix. Any other value, including one with
     * higher bits set, leaves the name as read. A non-null subset prefix goes in front, and an
     * empty prefix adds nothing.
     */
    public String getBaseFontName() {
        String baseName = this.name;
        // Append a style suffix to the base name for the bold/italic style values
        switch (this.style) {
            case 2:
                baseName = new StringBuffer().insert(0, baseName).append(PdfPoint.unscramble("")).toString();
                break;
            case 4:
                baseName = new StringBuffer().insert(0, baseName).append(PdfFileAttachment.unscramble("")).toString();
                break;
            case 6:
                baseName = new StringBuffer().insert(0, baseName).append(PdfFileAttachment.unscramble("")).toString();
                break;
        }
        if (this.subsetPrefix != null) {
            return new StringBuffer().insert(0, this.subsetPrefix).append(baseName).toString();
        }
        return baseName;
    }
    public int getLastChar() {
        return this.lastChar;
    }
    /**
     * Because the argument is masked with -7, this method can never set the bits of value 2 and 4.
     * Those come only from the reader, plus objNum in the encodingName constructors, where that
     * same mask also clears them. For example, setStyle(6) changes nothing.
     */
    public synchronized void setStyle(int style) {
        // Style bits 32 and 16 exclude each other: the newly requested one replaces the old
        if ((this.style & 32) == 32 && (style & 16) == 16) {
            this.style &= -33;
        }
        if ((this.style & 16) == 16 && (style & 32) == 32) {
            this.style &= -17;
        }
        this.style |= style & -7;
    }
}
