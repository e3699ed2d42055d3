/*
 * Wraps a TrueType font file as a PDF font: every constructor opens a TtfReader on the file,
 * copies its metrics into the inherited PdfFont fields, and builds a FontDescriptor dictionary
 * from them. When text is laid out, glyph widths come from the reader's CMAP lookup and are scaled
 * by the font size. At output time getData first calls setWidths to fix the used character range,
 * then fills the font dictionary and asks the reader for an embedded stream covering that same
 * range. The reader stays open for the object's lifetime and is released by dispose or finalize.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont {

    /**
     * Opened by every constructor and read for all metrics, widths, heights and the embedded font
     * stream, so it must not be used after dispose.
     */
    TtfReader reader;

    private static final String italicName = "Italic";
    private static final String boldName = "Bold";

    /**
     * Keys shared by every instance when filling the FontDescriptor map in buildFontDescriptor.
     */
    private static final PdfName fontBBoxKey = new PdfName("FontBBox");
    private static final PdfName ascentKey = new PdfName("Ascent");
    private static final PdfName descentKey = new PdfName("Descent");
    private static final PdfName capHeightKey = new PdfName("CapHeight");
    private static final PdfName avgWidthKey = new PdfName("AvgWidth");
    private static final PdfName maxWidthKey = new PdfName("MaxWidth");
    private static final PdfName stemHKey = new PdfName("StemH");
    private static final PdfName stemVKey = new PdfName("StemV");
    private static final PdfName italicAngleKey = new PdfName("ItalicAngle");
    private static final PdfName flagsKey = new PdfName("Flags");

    private static final String listSeparator = ",";

    /**
     * The caller's style is merged as reader.getFontStyle() | (style & ~6), since & binds before
     * |; for example, a caller style of 7 contributes only 1, leaving the reader to decide bits 2
     * and 4.
     */
    TrueTypeFont(String fontFileName, int style, int size, int encoding) throws IOException, PdfException {
        super(null, style, size, encoding);
        reader = TtfReader.fileReader(fontFileName, 0L);

        type = 2;
        this.style = reader.getFontStyle() | style & ~6;
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        // Must run after the metric fields are set, because the descriptor copies their current
        // values.
        buildFontDescriptor();
    }

    /**
     * startIndex is passed to TtfReader.fileReader in place of 0; unlike the encoding
     * constructors, the caller's style is ignored and the reader's style is used as is.
     */
    TrueTypeFont(String fontFileName, int style, int size, long startIndex) throws IOException, PdfException {
        super(null, style, size);
        reader = TtfReader.fileReader(fontFileName, startIndex);

        type = 2;
        this.style = reader.getFontStyle();
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
    }

    TrueTypeFont(String fontFileName, int style, int size) throws IOException, PdfException {
        super(null, style, size);
        reader = TtfReader.fileReader(fontFileName, 0L);

        type = 2;
        this.style = reader.getFontStyle();
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    
    /**
     * An embedType of 2 sets subsetPrefix to an empty string instead of leaving it null, which
     * changes what getBaseFontName prepends.
     */
    TrueTypeFont(String fontFileName, int style, int size, byte embedType) throws IOException, PdfException {
        super(null, style, size, embedType);
        reader = TtfReader.fileReader(fontFileName, 0L);

        type = 2;
        this.style = reader.getFontStyle();
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
        if (embedType == 2)
            clearSubsetPrefix();
    }
    
    TrueTypeFont(String fontFileName, int style, int size, int encoding, byte embedType) throws IOException, PdfException {
        super(null, style, size, encoding, embedType);
        reader = TtfReader.fileReader(fontFileName, 0L);

        type = 2;
        this.style = reader.getFontStyle() | style & ~6;
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
        if (embedType == 2)
            clearSubsetPrefix();
    }

    TrueTypeFont(String fontFileName, int style, int size, int encoding, long startIndex) throws IOException, PdfException {
        super(null, style, size, encoding);
        reader = TtfReader.fileReader(fontFileName, startIndex);

        type = 2;
        this.style = reader.getFontStyle() | style & ~6;
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
    }
    
    TrueTypeFont(String fontFileName, int style, int size, byte embedType, long startIndex) throws IOException, PdfException {
        super(null, style, size, embedType);
        reader = TtfReader.fileReader(fontFileName, startIndex);

        type = 2;
        this.style = reader.getFontStyle();
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
        if (embedType == 2)
            clearSubsetPrefix();
    }
    
    TrueTypeFont(String fontFileName, int style, int size, int encoding, byte embedType, long startIndex) throws IOException, PdfException {
        super(null, style, size, encoding, embedType);
        reader = TtfReader.fileReader(fontFileName, startIndex);

        type = 2;
        this.style = reader.getFontStyle() | style & ~6;
        name = reader.getFontBaseName();
        ascent = reader.getFontAscent();
        avgWidth = reader.getFontAvgWidth();
        capHeight = reader.getFontCapHeight();
        descent = reader.getFontDescent();
        flags = reader.getFontFlags();
        fontBBox = new PdfArray(reader.getFontBBox());
        italicangle = (int)reader.getFontItalicAngle();
        maxWidth = reader.getFontMaxwidth();
        buildFontDescriptor();
        if (embedType == 2)
            clearSubsetPrefix();
    }

    /**
     * StemH and StemV are not read from the file; both are set to a fixed 78.
     */
    private void buildFontDescriptor()
    {
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        map.put(flagsKey, new PdfInteger(flags));
        map.put(fontBBoxKey, fontBBox);
        map.put(ascentKey, new PdfInteger(ascent));
        map.put(descentKey, new PdfInteger(descent));
        map.put(capHeightKey, new PdfInteger(capHeight));
        map.put(avgWidthKey, new PdfInteger(avgWidth));
        map.put(maxWidthKey, new PdfInteger(maxWidth));
        map.put(stemHKey, new PdfInteger(78));
        map.put(stemVKey, new PdfInteger(78));
        map.put(italicAngleKey, new PdfInteger(Math.round(italicangle)));
        fontDescriptor = new PdfDict(map);
    }

    public void dispose() throws IOException {
        reader.dispose();
    }

    /**
     * Finds the first and last codes marked in charCodesUsed; with codes 65 and 90 used, the range
     * is 65 to 90. If no code is used, the first loop ends at 256 and the second never runs, so
     * both clamp to 255. A single-code range, including that clamped one, is widened to the full 0
     * to 255.
     */
    public void setWidths()
    {
        for (firstChar = 0; firstChar < 256; firstChar++)
            if (charCodesUsed[firstChar] != 0)
                break;
        lastChar = 255;
        for ( ; lastChar >= firstChar; lastChar--)
            if (charCodesUsed[lastChar] != 0)
                break;
        if (firstChar > 255)
        {
            firstChar = 255;
            lastChar = 255;
        }
        if (firstChar == lastChar)
        {
            firstChar = 0;
            lastChar = 255;
        }
        // The reader returns widths only for the chosen range, so FirstChar, LastChar and Widths
        // in getData agree.
        widths = reader.getFontWidths(firstChar, lastChar);
    }
    
    /**
     * The glyph width is in thousandths of the em, so width 500 at size 12 gives 500 × 0.001 × 12
     * = 6 before conversion to the requested unit.
     */
    public double getWidth(char c, int unit) {
        double width = PdfMeasurement.convertToMeasurementUnit(unit, getWidth(c) * 0.001F * size);
        return width;
    }
    
    public int getWidth(char c)
    {
        // Whitespace that is not a Unicode space character, such as tab or newline, counts as zero
        // width; a space or no-break space goes to the CMAP lookup like any other character.
        if (!Character.isSpaceChar(c) && Character.isWhitespace(c))
            return 0;
        else
        {
            return reader.getGlyphWidthFromCMAP(c);
        }
    }

    /**
     * Sums per-character converted widths, so each character is scaled and converted separately.
     */
    public double getWidth(String s, int unit) {
        double width = 0.0F;

        for(int i = 0, l = s.length(); i < l;)
            width += getWidth(s.charAt(i++), unit);

         return width;
    }

    /**
     * Returns the raw sum in thousandths of the em, not scaled by size.
     */
    public int getWidth(String s) {
        int width = 0;

        for(int i = 0, l = s.length(); i < l;)
            width += getWidth(s.charAt(i++));

        return width;
    }

    /**
     * setWidths runs first so that FirstChar, LastChar, Widths and the embedded stream all use the
     * same character range.
     */
    public void getData(HashMap keysAndValues) throws IOException, PdfException {
        setWidths();
        // A clone is taken so FontName can be added for this output without editing the descriptor
        // built at construction.
        PdfDict fd = getFontDescriptor();
        HashMap map = fd.getMap();
        map.put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        keysAndValues.put(new PdfName("Subtype"), new PdfName("TrueType"));
        keysAndValues.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        keysAndValues.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        keysAndValues.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        keysAndValues.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        keysAndValues.put(new PdfName("FontDescriptor"), fd);
        keysAndValues.put(new PdfName("Widths"), new PdfArray(getWidths()));
        // An embed type of 0 returns null, and then no embedded-stream key is added.
        PdfStream stream = createStream(getEmbedType());
        if (stream != null)
          keysAndValues.put(new PdfName("Rubicon_Embedded"), stream);
    }

    /**
     * A reader height of 0 falls back to the plain size; otherwise a height of 1.2 at size 10
     * gives 12 before conversion with unit 0.
     */
    public double getHeight() {
        double fontHeight = reader.getFontHeight();
        double height = fontHeight == 0 ? size : fontHeight*size;
        return PdfMeasurement.convertToMeasurementUnit(0, height);
    }

    /**
     * Depends on firstChar and lastChar set by setWidths, so calling it before setWidths passes
     * whatever range is left from earlier.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        return embedType == 0 ? null : reader.createStream(embedType, charCodesUsed, firstChar, lastChar);
    }

    public Object clone() {
        return super.clone();
    }

    public int getFirstChar() {
        return firstChar;
    }

    public int getLastChar() {
        return lastChar;
    }

    /**
     * A suffix is appended only for style values exactly 2, 4 or 6; any other combined value, such
     * as one carrying extra bits, keeps the plain name. A non-null subsetPrefix is then put in
     * front.
     */
    public String getBaseFontName() {
        String baseFontName = name;
        switch (style)
        {
            case 2:
                baseFontName += MouseActivityEvent.d("");
                break;
            case 4:
                baseFontName += PdfCCITTCode.d("");
                break;
            case 6:
                baseFontName += PdfCCITTCode.d("");
                break;
        }
        if(subsetPrefix != null)
            baseFontName = subsetPrefix + baseFontName;
        return baseFontName;
    }

    /**
     * Returns a clone so callers such as getData can add keys to it.
     */
    public PdfDict getFontDescriptor() {
        return (PdfDict) fontDescriptor.clone();
    }

    /**
     * Returns the array filled by the last setWidths call, which is null until setWidths has run.
     */
    public int[] getWidths()  {
        return widths;
    }

    public int getUnitsPerEm() {
        return reader.getUnitsPerEm();
    }

    /**
     * Also releases the reader, as dispose does, for instances that are garbage collected without
     * an explicit dispose.
     */
    protected void finalize() throws Throwable {
        reader.dispose();
    }

    public int getUnderlinePosition() {
        return reader.getFontUnderlinePosition();
    }

    public int getUnderlineThickness() {
        return reader.getFontUnderlineThickness();
    }

    /**
     * Bits 0x20 and 0x10 are handled as opposites: a request for one clears the other from the
     * current style.
     */
    public synchronized void setStyle(int style) {
        if ((this.style & 0x20) == 32
                && (style & 0x10) == 16)
            this.style &= ~0x20;
        
        if ((this.style & 0x10) == 16
                && (style & 0x20) == 32)
            this.style &= ~0x10;
        
        // The stored style is then the requested value with bits 2 and 4 cleared, as in the
        // constructors that merge the caller's style.
        this.style =  style & ~6;
    }

    /**
     * Called only by constructors given embedType 2.
     */
    private void clearSubsetPrefix()
    {
        subsetPrefix = "";
    }

}
