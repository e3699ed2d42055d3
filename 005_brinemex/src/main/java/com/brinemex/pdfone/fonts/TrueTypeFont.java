/*
 * Wraps a TrueType font file, read through TtfReader, as a PdfFont that measures text and writes
 * its PDF font dictionary. Every constructor opens the file with TtfReader.fileReader, using face
 * index 0 when none is given, then copies the font's metrics and flags into inherited fields and
 * builds a FontDescriptor dictionary from them. Text measurement goes through getWidth, which
 * looks glyph widths up in the reader's cmap. getData narrows the used character codes to a
 * FirstChar..LastChar range with setWidths and fills in the font properties. Unless the embedding
 * type is 0, it also adds the font file stream built for that same range. The reader stays open
 * until dispose or finalize releases it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfCell;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextFormatter;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

/**
 * TrueType Font class.
 */
class TrueTypeFont extends PdfFont
{
    public int getFirstChar() {
        return firstChar;
    }

    TrueTypeFont(String fontname, int style, int size, int embeddingmode, long index)
            throws IOException, PdfException
    {
        super(null, style, size, embeddingmode);
        ttfReader = TtfReader.fileReader(fontname, index);
        type = 2;
        // The style is the file's style bits ORed with the argument after the bits for 2 and 4 are
        // cleared, so those two bits come only from the font file; e.g. file style 2 and argument
        // 5 give 2 | 1 = 3.
        this.style = ttfReader.getFontStyle() | style & 0xfffffff9;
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

    /**
     * Called by the constructors whose embedding type is 2, so getBaseFontName then adds no
     * prefix.
     */
    private void clearSubsetPrefix() {
        subsetPrefix = "";
    }

    TrueTypeFont(String fontname, int style, int size, int embeddingmode)
            throws IOException, PdfException
    {
        super(null, style, size, embeddingmode);
        ttfReader = TtfReader.fileReader(fontname, 0L);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & 0xfffffff9;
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

    public int getLastChar() {
        return lastChar;
    }

    /**
     * Sum of the per-character widths, in the same unscaled units as getWidth(char) and not
     * multiplied by size.
     */
    public int getWidth(String s)
    {
        int w = 0;
        int i = 0;
        for (int len = s.length(); i < len; ++i)
            w += getWidth(s.charAt(i));

        return w;
    }

    /**
     * Releases the reader when the object is collected.
     */
    protected void finalize() throws Throwable
    {
        ttfReader.dispose();
    }
    
    TrueTypeFont(String fontname, int style, int size, byte embedType)
    throws IOException, PdfException
	{
		super(null, style, size, embedType);
		ttfReader = TtfReader.fileReader(fontname, 0L);
		type = 2;
		// The stored style comes only from the font file; the style argument reaches only the
		// superclass constructor.
		this.style = ttfReader.getFontStyle();
		name = ttfReader.getFontBaseName();
		ascent = ttfReader.getFontAscent();
		avgWidth = ttfReader.getFontAvgWidth();
		capHeight = ttfReader.getFontCapHeight();
		descent = ttfReader.getFontDescent();
		flags = ttfReader.getFontFlags();
		fontBBox = new PdfArray(ttfReader.getFontBBox());
		italicangle = (int)ttfReader.getFontItalicAngle();
		maxWidth = ttfReader.getFontMaxwidth();
		buildFontDescriptor();
		if (embedType == 2)
			clearSubsetPrefix();
	}

    public synchronized void setStyle(int style)
    {
        if ((this.style & 0x20) == 32 && (style & 0x10) == 16)
            this.style &= ~0x20;
        if ((this.style & 0x10) == 16 && (style & 0x20) == 32)
            this.style &= ~0x10;
        // The result is the argument with the bits for 2 and 4 cleared, so getBaseFontName
        // afterwards adds no style suffix.
        this.style = style & 0xfffffff9;
    }

    public int getWidth(char ch)
    {
        // Characters that Character.isSpaceChar accepts, such as ' ', are measured, while other
        // whitespace such as '\t' or '\n' counts as width 0.
        if(Character.isSpaceChar(ch) || !Character.isWhitespace(ch))
            return ttfReader.getGlyphWidthFromCMAP(ch);
        else
            return 0;
    }

    public double getHeight()
    {
        // A reader height of 0 falls back to the point size; otherwise the height is scaled by
        // size, and the result is converted to unit 0.
        double h = ttfReader.getFontHeight();
        if (h == 0.0D)
            h = size;
        else
        	h *= size;
        return PdfMeasurement.convertToMeasurementUnit(0, h);
    }

    public void setWidths()
    {
        // Finds the lowest and highest codes from 0 to 255 that are marked in charCodesUsed, so
        // charCodesUsed must hold at least 256 entries.
        firstChar = 0;
        do
        {
            if (firstChar >= 256)
                break;
            if (charCodesUsed[firstChar] != 0)
                break;
            firstChar++;
        } while (true);
        lastChar = 255;
        do
        {
            if (lastChar < firstChar)
                break;
            if (charCodesUsed[lastChar] != 0)
                break;
            lastChar--;
        } while (true);
        // If no code is used, firstChar stops at 256 and lastChar at 255; here both collapse to
        // 255, and the next check widens the range to 0..255.
        if (firstChar > 255)
            lastChar = firstChar = 255;
        // A single used code is also widened to 0..255; e.g. only 65 used gives 0..255, while 65
        // and 90 used give 65..90.
        if (firstChar == lastChar)
        {
            firstChar = 0;
            lastChar = 255;
        }
        // Widths for FirstChar..LastChar inclusive, which getData writes as the Widths array.
        widths = ttfReader.getFontWidths(firstChar, lastChar);
    }

    TrueTypeFont(String fontname, int style, int size, int embeddingmode, byte embedtype)
            throws IOException, PdfException
    {
        super(null, style, size, embeddingmode, embedtype);
        ttfReader = TtfReader.fileReader(fontname, 0L);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & 0xfffffff9;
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
        if (embedtype == 2)
            clearSubsetPrefix();
    }

    public Object clone()
    {
        return (TrueTypeFont) super.clone();
    }

    TrueTypeFont(String fontname, int style, int size, byte embedType, long index)
            throws IOException, PdfException
    {
        super(null, style, size, embedType);
        ttfReader = TtfReader.fileReader(fontname, index);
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
        if (embedType == 2)
            clearSubsetPrefix();
    }

    TrueTypeFont(String fontname, int style, int size, long index)
            throws IOException, PdfException
    {
        super(null, style, size);
        ttfReader = TtfReader.fileReader(fontname, index);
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

    public int getUnitsPerEm()
    {
        return ttfReader.getUnitsPerEm();
    }

    public void dispose()
            throws IOException
    {
        ttfReader.dispose();
        // The temporary copy is deleted only when the font was loaded through one and the file
        // reference is set.
        if (loadedThroughTmpFile && loadedTmpFile != null)
            loadedTmpFile.delete();
    }

    /**
     * Create font stream based on embedding.
     *
     * @param embedtype the embedding type; 0 means no embedding
     * @return the font stream, or null when the font is not embedded
     * @throws IOException
     * @throws PdfException
     */
    public PdfStream createStream(byte embedtype)
            throws IOException, PdfException
    {
        // Embedding type 0 yields null, and getData then leaves the font file out; otherwise the
        // stream covers the used codes between firstChar and lastChar, so setWidths must run
        // first.
        if (embedtype != 0)
            return ttfReader.createStream(embedtype, charCodesUsed, firstChar, lastChar);
        else
            return null;
    }

    public int getUnderlineThickness()
    {
        return ttfReader.getFontUnderlineThickness();
    }

	/**
	 * Returns string's width in specified measurement unit.
	 *
	 * @param str the string to find its width.
	 * @param unit the measurement unit to convert width to.
	 * @return width in specified unit.
	 */
	public double getWidth(String str, int unit)
	{
	    // Each character is scaled and converted on its own, and the results are summed.
	    double w = 0.0D;
	    int i = 0;
	    for (int len = str.length(); i < len; ++i)
	        w += getWidth(str.charAt(i), unit);

	    return w;
	}

    TrueTypeFont(String fontname, int style, int size, int embeddingmode, byte embedType, long index)
            throws IOException, PdfException
    {
        super(null, style, size, embeddingmode, embedType);
        ttfReader = TtfReader.fileReader(fontname, index);
        type = 2;
        this.style = ttfReader.getFontStyle() | style & 0xfffffff9;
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
        if (embedType == 2)
            clearSubsetPrefix();
    }

    /**
     * Gets the width of a character in the specified measurement unit.
     *
     * @return double char width.
     */
    public double getWidth(char ch, int unit)
    {
    	// Example: a width of 500 at size 12 gives 500 * 0.001 * 12 = 6 points before conversion.
    	double w = getWidth(ch) * 0.001f * size; // Here width is calculated as {width * (0.001 * size)}(i,e., in points).
    	return PdfMeasurement.convertToMeasurementUnit(unit, w); // unit specified w.r.t. points,
    	// so we have to use points as fromWhatUnit in the measurement unit converter.
    }

    public int getStrikeoutPosition()
    {
        return ttfReader.getFontStrikeoutPosition();
    }

    public PdfDict getFontDescriptor()
    {
        // getData adds FontName to the returned clone, not to the fontDescriptor field.
        return (PdfDict) fontDescriptor.clone();
    }

    public int[] getWidths()
    {
        // Holds the values computed by the last setWidths call.
        return widths;
    }

    public int getUnderlinePosition()
    {
        return ttfReader.getFontUnderlinePosition();
    }

    public String getBaseFontName()
    {
        String basefontname = name;
        // A suffix from a helper call is added only when the style equals exactly 2, 4 or 6; any
        // other value, such as 3, falls to default and adds nothing.
        switch (style)
        {
        default:
            break;

        case 2: // '\002'
            basefontname += PdfTextFormatter.i("");
            break;

        case 4: // '\004'
            basefontname += PdfCell.i("");
            break;

        case 6: // '\006'
            basefontname += PdfCell.i("");
            break;
        }
        // A null subsetPrefix adds nothing; the constructors for embedding type 2 set it to an
        // empty string.
        if (subsetPrefix != null)
            basefontname = subsetPrefix + basefontname;
        return basefontname;
    }

    private void buildFontDescriptor()
    {
        // StemH and StemV are written as a fixed 78 rather than read from the font, and FontName
        // is left out here because getData adds it on each call.
        HashMap dict = new HashMap();
        dict.put(new PdfName("Type"), new PdfName("FontDescriptor"));
        dict.put(flagsKey, new PdfInteger(flags));
        dict.put(fontBBoxKey, fontBBox);
        dict.put(ascentKey, new PdfInteger(ascent));
        dict.put(descentKey, new PdfInteger(descent));
        dict.put(capHeightKey, new PdfInteger(capHeight));
        dict.put(avgWidthKey, new PdfInteger(avgWidth));
        dict.put(maxWidthKey, new PdfInteger(maxWidth));
        dict.put(stemHKey, new PdfInteger(78));
        dict.put(stemVKey, new PdfInteger(78));
        dict.put(italicAngleKey, new PdfInteger(italicangle));
        fontDescriptor = new PdfDict(dict);
    }

    TrueTypeFont(String fontname, int style, int size)
            throws IOException, PdfException
    {
        super(null, style, size);
        ttfReader = TtfReader.fileReader(fontname, 0L);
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

    public int getStrikeoutSize()
    {
        return ttfReader.getFontStrikeoutSize();
    }

    public void getData(HashMap fontproperties)
            throws IOException, PdfException
    {
        // setWidths has to run first, because FirstChar, LastChar, Widths and the embedded stream
        // all use the range it computes.
        setWidths();
        PdfDict fontdes = getFontDescriptor();
        // The same getBaseFontName result is used for both FontName and BaseFont, so the two names
        // match.
        fontdes.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
        fontproperties.put(new PdfName("Subtype"), new PdfName("TrueType"));
        fontproperties.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        fontproperties.put(new PdfName("FirstChar"), new PdfInteger(getFirstChar()));
        fontproperties.put(new PdfName("LastChar"), new PdfInteger(getLastChar()));
        fontproperties.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding"));
        fontproperties.put(new PdfName("FontDescriptor"), fontdes);
        fontproperties.put(new PdfName("Widths"), new PdfArray(getWidths()));
        PdfStream fontfile = createStream(getEmbedType());
        // Added only when a stream comes back; embedding type 0 always gives none.
        if (fontfile != null)
            fontproperties.put(new PdfName("Rubicon_Embedded"), fontfile);
    }

    /**
     * Open handle to the font file from which all metrics, widths and the embedded stream are
     * read; dispose releases it.
     */
    TtfReader ttfReader;
    private static final PdfName fontBBoxKey = new PdfName("FontBBox");
    private static final PdfName ascentKey = new PdfName("Ascent");
    private static final PdfName descentKey = new PdfName("Descent");
    private static final PdfName capHeightKey = new PdfName("CapHeight");
    private static final PdfName avgWidthKey = new PdfName("AvgWidth");
    private static final PdfName maxWidthKey = new PdfName("MaxWidth");
    private static final PdfName flagsKey = new PdfName("Flags");
    private static final PdfName stemHKey = new PdfName("StemH");
    private static final PdfName stemVKey = new PdfName("StemV");
    private static final PdfName italicAngleKey = new PdfName("ItalicAngle");
    private static final String italicStyleName = "Italic";
    private static final String boldStyleName = "Bold";
    private static final String separator = ",";
}
