/*
 * Wraps a TrueType font file read through TtfReader and produces the PDF font dictionary entries
 * for it. Every constructor loads metrics from the reader into inherited fields and then builds a
 * descriptor dictionary from them, so the descriptor reflects the file at load time. getData first
 * computes the used character range from charCodesUsed, then fills the caller's map with the font
 * entries. It adds an embedded font stream only when the embed type is nonzero. Width and height
 * queries go to the reader per glyph; dispose and finalize release it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtfReader;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont {

    /**
     * Shared key names reused by every descriptor this class builds.
     */
    private static final PdfName flagsKey = new PdfName("Flags");
    private static final PdfName fontBBoxKey = new PdfName("FontBBox");
    private static final PdfName ascentKey = new PdfName("Ascent");
    private static final PdfName descentKey = new PdfName("Descent");
    private static final PdfName capHeightKey = new PdfName("CapHeight");
    private static final PdfName avgWidthKey = new PdfName("AvgWidth");
    private static final PdfName maxWidthKey = new PdfName("MaxWidth");
    private static final PdfName stemHKey = new PdfName("StemH");
    private static final PdfName stemVKey = new PdfName("StemV");
    private static final PdfName italicAngleKey = new PdfName("ItalicAngle");

    private static final String listSeparator = ",";
    private static final String boldStyleName = "Bold";
    private static final String italicStyleName = "Italic";

    /**
     * Supplies all metrics, widths and the embedded stream; it is released by dispose and
     * finalize.
     */
    TtfReader ttfReader;

    TrueTypeFont(final String fileName, final int style, final int encoding, 
                 final byte fontEmbedding) throws IOException, PdfException {
        // The style argument reaches the superclass, but this.style is then replaced by the style
        // stored in the file.
        super(null, style, encoding, fontEmbedding);
        ttfReader = TtfReader.fileReader(fileName, 0);
        type = 2;
        this.style = ttfReader.getFontStyle();
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
        // With fontEmbedding 2, any subset prefix is replaced by an empty string, so
        // getBaseFontName always finds subsetPrefix non-null.
        if (fontEmbedding == 2) {
            clearSubsetPrefix();
        }
    }

    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final long fontIndex) throws IOException, PdfException {
        super(null, style, encoding);
        // fontIndex picks a face inside the file; constructors without it read face 0.
        ttfReader = TtfReader.fileReader(fileName, fontIndex);
        type = 2;
        this.style = ttfReader.getFontStyle();
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
    }

    TrueTypeFont(final String fileName, final int style, final int encoding)
            throws IOException, PdfException {
        super(null, style, encoding);
        ttfReader = TtfReader.fileReader(fileName, 0);
        type = 2;
        this.style = ttfReader.getFontStyle();
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
    }

    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final byte fontEmbedding, final long fontIndex) throws IOException, PdfException {
        super(null, style, encoding, fontEmbedding);
        ttfReader = TtfReader.fileReader(fileName, fontIndex);
        type = 2;
        this.style = ttfReader.getFontStyle();
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
        if (fontEmbedding == 2) {
            clearSubsetPrefix();
        }
    }

    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final int cidMode) throws IOException, PdfException {
        super(null, style, encoding, cidMode);
        ttfReader = TtfReader.fileReader(fileName, 0);
        type = 2;
        // & binds tighter than |, so the caller's bits other than 2 and 4 are merged into the
        // file's style. Example: caller style 7 gives 7 & ~6 = 1, OR-ed with the file style.
        this.style = ttfReader.getFontStyle() | style & ~6;
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
    }

    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final int cidMode, final long fontIndex) throws IOException, PdfException {
        super(null, style, encoding, cidMode);
        ttfReader = TtfReader.fileReader(fileName, fontIndex);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & ~6;
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
    }
    
    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final int cidMode, final byte fontEmbedding) throws IOException, PdfException {
        super(null, style, encoding, cidMode, fontEmbedding);
        ttfReader = TtfReader.fileReader(fileName, 0);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & ~6;
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
        if (fontEmbedding == 2) {
            clearSubsetPrefix();
        }
    }

    TrueTypeFont(final String fileName, final int style, final int encoding,
                 final int cidMode, final byte fontEmbedding, final long fontIndex) 
                         throws IOException, PdfException {
        super(null, style, encoding, cidMode, fontEmbedding);
        ttfReader = TtfReader.fileReader(fileName, fontIndex);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & ~6;
        name = ttfReader.getFontBaseName();
        ascent = ttfReader.getFontAscent();
        avgWidth = ttfReader.getFontAvgWidth();
        capHeight = ttfReader.getFontCapHeight();
        descent = ttfReader.getFontDescent();
        flags = ttfReader.getFontFlags();
        fontBBox = new PdfArray(ttfReader.getFontBBox());
        italicangle = (int) ttfReader.getFontItalicAngle();
        maxWidth = ttfReader.getFontMaxwidth();
        buildFontDescriptor();
        
        if (fontEmbedding == 2) {
                    clearSubsetPrefix();
            }
    }

    /**
     * Reads the metric fields, so it must run after the constructor has set them.
     */
    private void buildFontDescriptor() {
        HashMap map = new HashMap<>();
        map.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        map.put(flagsKey, new PdfInteger(flags));
        map.put(fontBBoxKey, fontBBox);
        map.put(ascentKey, new PdfInteger(ascent));
        map.put(descentKey, new PdfInteger(descent));
        map.put(capHeightKey, new PdfInteger(capHeight));
        map.put(avgWidthKey, new PdfInteger(avgWidth));
        map.put(maxWidthKey, new PdfInteger(maxWidth));
        // StemH and StemV are the fixed value 78, not read from the font.
        map.put(stemHKey, new PdfInteger(78));
        map.put(stemVKey, new PdfInteger(78));
        map.put(italicAngleKey, new PdfInteger(italicangle));
        fontDescriptor = new PdfDict(map);
    }

    @Override
    public PdfDict getFontDescriptor() {
        // Callers get the result of clone(), and getData adds FontName to that returned
        // dictionary.
        return (PdfDict) fontDescriptor.clone();
    }

    @Override
    public int getFirstChar() {
        return firstChar;
    }

    @Override
    public int getLastChar() {
        return lastChar;
    }

    @Override
    public int[] getWidths() {
        return widths;
    }

    @Override
    public void getData(final HashMap map) throws IOException, PdfException {
        // Must come first, because firstChar, lastChar and widths below are read from what it
        // sets.
        setWidths();

        final PdfDict fontDescriptor = getFontDescriptor();
        fontDescriptor.getMap().put(new PdfName("FontName"),
                                    new PdfName(getBaseFontName()));

        map.put(new PdfName("Subtype"), new PdfName("TrueType"));
        map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        map.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        map.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        // Encoding is always WinAnsiEncoding, whatever encoding was passed in.
        map.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        map.put(new PdfName("FontDescriptor"), fontDescriptor);
        map.put(new PdfName("Widths"), new PdfArray(getWidths()));

        // createStream returns null for embed type 0, so the embedded entry appears only when
        // embedding is on.
        final PdfStream fontData = createStream(getEmbedType());
        if (fontData != null) {
            map.put(new PdfName("Rubicon_Embedded"), fontData);
        }
    }
    
    @Override
    public PdfStream createStream(byte embeddingType) throws IOException, PdfException {
        if (embeddingType != 0) {
            // Passes the used-code table and the range setWidths just computed.
            return ttfReader.createStream(embeddingType, charCodesUsed, firstChar,
                                          lastChar);
        }
        return null;
    }

    public synchronized void setStyle(int style) {
        if ((this.style & 0x20) == 32 && (style & 0x10) == 16) {
            this.style &= ~0x20;
        }
        if ((this.style & 0x10) == 16 && (style & 0x20) == 32) {
            this.style &= ~0x10;
        }
        // This assignment replaces this.style outright with the argument minus bits 2 and 4.
        // Example: 7 becomes 1.
        this.style = style & ~6;
    }
    
    @Override
     public Object clone() {   
        final TrueTypeFont fontClone = (TrueTypeFont) super.clone();
        return fontClone;
    }
    
    // Returns the string that must be used as the BaseFont value
    public String getBaseFontName() {
        String baseFontName = name;
        // The suffix is chosen only by exact values 2, 4 or 6; any other value, including those
        // with extra bits, leaves the name unchanged.
        switch (style) {
        case 2:
            baseFontName = baseFontName + PdfSearchElement.G("");
            break;
        case 4:
            baseFontName = baseFontName + JBIG2Exception.G("");
            break;
        case 6:
            baseFontName = baseFontName + JBIG2Exception.G("");
            break;
        }
        // The subset prefix, when present, goes in front of the styled name.
        final String baseName =
                (subsetPrefix != null) ? subsetPrefix + baseFontName :
                                         baseFontName;
        return baseName;
    }

    public void setWidths() {
        // Finds the lowest and highest codes marked in charCodesUsed. Example: only codes 65..90
        // used gives firstChar 65 and lastChar 90.
        for (firstChar = 0; (firstChar < 256) && (charCodesUsed[firstChar] == 0); ++firstChar) {
            ;// The for loop does the job.
        }
        lastChar = 255;
        for (; (lastChar >= firstChar) && (charCodesUsed[lastChar] == 0); --lastChar) {
            ;// The for loop does the job.
        }
        // When no code is used, firstChar reaches 256 and lastChar stays 255; both become 255 and
        // the next check widens the range to 0..255.
        if (firstChar > 255) {
            firstChar = 255;
            lastChar = 255;
        }
        // A single used code, such as only 65, also widens the range to the full 0..255.
        if (firstChar == lastChar) {
            firstChar = 0;
            lastChar = 255;
        }
        widths = ttfReader.getFontWidths(firstChar, lastChar);
    }

    /**
     * Returns the sum of the glyph widths of the specified text.
     * 
     * @param text the text for which to get the width.
     * @return the width of the text during rendering.
     */
    @Override
    public int getWidth(final String text) {
        int totalWidth = 0;
        // The sum is in the font's per-glyph units, not scaled by size; an empty string gives 0.
        for (int i = 0, len = text.length(); i < len; i++) {
            final char character = text.charAt(i);
            totalWidth += getWidth(character);
        }
        return totalWidth;
    }

    /**
     * Returns the width of the specified text when rendered using the current font, at the current
     * font size and specified measurement unit.
     * 
     * @param text the text for which to get the width.
     * @param measurementUnit for returning the width.
     * @return the width of the text during rendering.
     */
    @Override
    public double getWidth(final String text, final int measurementUnit) {
        double totalWidth = 0;
        for (int i = 0, length = text.length(); i < length; i++) {
            final char character = text.charAt(i);
            totalWidth += getWidth(character, measurementUnit);
        }
        return totalWidth;
    }

    @Override
    public int getWidth(final char character) {
        // Tab or newline are whitespace but not space chars, so they get 0; a space and other
        // visible characters get their CMAP width.
        if (Character.isSpaceChar(character) || !Character.isWhitespace(character)) {
            return ttfReader.getGlyphWidthFromCMAP(character);
        }
        return 0;
    }

    @Override
    public double getWidth(final char character, final int measurementUnit) {
        final int width = getWidth(character);
        // Glyph widths are in thousandths of the font size. Example: width 500 at size 12 gives
        // 0.001 × 500 × 12 = 6.0 before unit conversion.
        return PdfMeasurement.convertToMeasurementUnit(measurementUnit, 0.001f * width * size);
    }

    @Override
    public void dispose() throws IOException {
        ttfReader.dispose();
        // The temp file is deleted only when the font was loaded through one and the file
        // reference is set.
        if (loadedThroughTmpFile && loadedTmpFile != null) {
            loadedTmpFile.delete();
        }
    }

    public int getUnitsPerEm() {
        return ttfReader.getUnitsPerEm();
    }

    public int getUnderlinePosition() {
        return ttfReader.getFontUnderlinePosition();
    }

    public int getUnderlineThickness() {
        return ttfReader.getFontUnderlineThickness();
    }

    public int getStrikeoutPosition() {
        return ttfReader.getFontStrikeoutPosition();
    }
    
    public int getStrikeoutSize() {
        return ttfReader.getFontStrikeoutSize();
    }


    public double getHeight() {
        double heightAccent = ttfReader.getFontHeight();
        // A font height of 0 falls back to the bare font size; otherwise the height is scaled by
        // size.
        if(heightAccent == 0){
            heightAccent = size;
        }
        else{
            heightAccent *= size;
        }
        return PdfMeasurement.convertToMeasurementUnit(0, heightAccent);
    }

    private void clearSubsetPrefix() {
        subsetPrefix = "";
    }

    @Override
    protected void finalize() throws Throwable {
        // Also releases the reader when the object is collected, in case dispose was never called.
        ttfReader.dispose();
    }
}
