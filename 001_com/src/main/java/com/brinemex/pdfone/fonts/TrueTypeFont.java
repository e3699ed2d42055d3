/*
 * Loads a TrueType font program through a TtfReader opened on a file path plus an index or offset,
 * copies its metrics into the inherited font fields, and builds a font descriptor dictionary from
 * them once, at the end of construction. Width queries go to the reader's cmap lookup and are
 * scaled by the current size. When the font is written, getData first calls setWidths to find the
 * used character range from charCodesUsed. It then fills the caller's map with the font dictionary
 * entries, the descriptor and, when embedding is on, the stream the reader builds for that range.
 * The reader stays open until dispose or finalize releases it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.readers.T1PFBReader;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont {
	private static final String BOLD = "Bold";
	private static final String ITALIC = "Italic";
	private static final PdfName FLAGS_KEY = new PdfName("Flags");
	private static final PdfName FONT_BBOX_KEY = new PdfName("FontBBox");
	private static final PdfName ASCENT_KEY = new PdfName("Ascent");
	private static final PdfName CAP_HEIGHT_KEY = new PdfName("CapHeight");
	private static final PdfName AVG_WIDTH_KEY = new PdfName("AvgWidth");
	private static final PdfName MAX_WIDTH_KEY = new PdfName("MaxWidth");
	private static final PdfName DESCENT_KEY = new PdfName("Descent");
	private static final PdfName STEM_V_KEY = new PdfName("StemV");
	private static final PdfName STEM_H_KEY = new PdfName("StemH");
	private static final PdfName ITALIC_ANGLE_KEY = new PdfName("ItalicAngle");
	private static final String COMMA = ",";

	/**
	 * Open reader for the font file; every metric, width and embedded stream in this class comes
	 * from it, so it must stay usable until dispose.
	 */
	TtfReader ttfReader;
	
	public int getUnitsPerEm() { return ttfReader.getUnitsPerEm(); }

	/**
	 * Every constructor reads the same metrics in the same order and calls buildFontDescriptor
	 * last, because the descriptor copies the field values at that moment and later changes to
	 * them do not reach it. With embedType 2 the subset prefix is then set to empty, so
	 * getBaseFontName returns the bare name.
	 */
	TrueTypeFont(String path, int objectNumber, int generation, byte embedType, long index)
	throws IOException, PdfException
	{
		super(null, objectNumber, generation, embedType);

		// The long argument goes straight to TtfReader.fileReader; the constructors that lack it
		// pass 0.
		ttfReader = TtfReader.fileReader(path, index);
		type = 2;

		style = ttfReader.getFontStyle();
		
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

	private void clearSubsetPrefix()
	{
		subsetPrefix = "";
	}

	/**
	 * Uses the superclass constructor without an embed type and never clears the subset prefix.
	 */
	TrueTypeFont(String path, int objectNumber, int generation, long index)
	throws IOException, PdfException
	{
		super(null, objectNumber, generation);

		ttfReader = TtfReader.fileReader(path, index);
		type = 2;

		style = ttfReader.getFontStyle();
		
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
	}	

	TrueTypeFont(String path, int objectNumber, int generation) throws IOException, PdfException
	{
		super(null, objectNumber, generation);

		ttfReader = TtfReader.fileReader(path, 0L);
		type = 2;

		style = ttfReader.getFontStyle();
		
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
	}

    TrueTypeFont(String path, int objectNumber, int generation, byte embedType) throws IOException, PdfException {
		super(null, objectNumber, generation, embedType);

		ttfReader = TtfReader.fileReader(path, 0L);
		type = 2;

		style = ttfReader.getFontStyle();
		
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
        if(embedType == 2)
            clearSubsetPrefix();
    }

	TrueTypeFont(String path, int objectNumber, int generation, int fontStyle)
	throws IOException, PdfException
	{
		// fontStyle is handed only to the superclass constructor; the style field is assigned
		// again from the reader just below.
		super(null, objectNumber, generation, fontStyle);

		ttfReader = TtfReader.fileReader(path, 0L);
		type = 2;
		
		style = ttfReader.getFontStyle() | objectNumber & ~6;
		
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
	}

    TrueTypeFont(String path, int objectNumber, int generation, int fontStyle, long index)
	throws IOException, PdfException
	{
		super(null, objectNumber, generation, fontStyle);

		ttfReader = TtfReader.fileReader(path, index);
		type = 2;

		style = ttfReader.getFontStyle() | objectNumber & ~6;
		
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
	}

    /**
     * fileOffset fills the same fileReader argument that the other constructors call index.
     */
    TrueTypeFont(String path, int objectNumber, int generation, int fontStyle, byte embedType,
            long fileOffset) throws IOException, PdfException {
		super(null, objectNumber, generation, fontStyle, embedType);

		ttfReader = TtfReader.fileReader(path, fileOffset);
		type = 2;

		style = ttfReader.getFontStyle() | objectNumber & ~6;
		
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
        if(embedType == 2)
            clearSubsetPrefix();
    }

	TrueTypeFont(String path, int objectNumber, int generation, int fontStyle, byte embedType)
	throws IOException, PdfException
	{
		super(null, objectNumber, generation, fontStyle, embedType);

		ttfReader = TtfReader.fileReader(path, 0L);
		type = 2;

		style = ttfReader.getFontStyle() | objectNumber & ~6;
		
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
        if(embedType == 2)
            clearSubsetPrefix();
	}
	
	public Object clone()
	{
        return (TrueTypeFont)super.clone();
	}

	protected void finalize() throws Throwable {
		ttfReader.dispose();
	}

	/**
	 * A reader height of 0 falls back to the size itself; otherwise the height is scaled by size,
	 * e.g. 1.2 at size 10 gives 12 before conversion with unit 0.
	 */
	public double getHeight()
	{
		double height = ttfReader.getFontHeight();
		height = (height==0? this.size : height * this.size);
		return PdfMeasurement.convertToMeasurementUnit(0, height);
	}
	/**
	 * Sums the per-character widths already converted to pUnit; an empty string gives 0.
	 */
	public double getWidth(String pA, int pUnit)
	{
		double width = 0;
		int i;
		for (i=0; i < pA.length(); width += getWidth(pA.charAt(i++), pUnit));
		return width;
	}
	
	/**
	 * Scales the raw glyph width by 0.001 and the size before converting; e.g. 500 at size 12
	 * gives 500 * 0.001 * 12 = 6.0.
	 */
	public double getWidth(char c, int unit)
	{
		return PdfMeasurement.convertToMeasurementUnit(unit, getWidth(c)*0.001F*size);
	}
	public int getWidth(char c)
	{
        // Control whitespace such as tab, newline or carriage return counts as width 0, while ' '
        // and the no-break space are Unicode space chars and still go to the cmap lookup.
        if(!Character.isSpaceChar(c) && Character.isWhitespace(c))
            return 0;
        return ttfReader.getGlyphWidthFromCMAP(c);
	}
	/**
	 * Sums raw glyph widths as ints, with no size scaling or unit conversion.
	 */
	public int getWidth(String pA)
	{
		int width = 0;
		int i;
		for (i=0; i < pA.length(); width += getWidth(pA.charAt(i++)));
		return width;
	}

	/**
	 * Get individual character widths.<br>
	 * @return Individual character widths.<br>
	 */
	public int[] getWidths() { return widths; }

	public int getFirstChar() { return firstChar; }
	
	public int getLastChar() { return lastChar; }

       public int getUnderlinePosition() {
           return ttfReader.getFontUnderlinePosition();
       }

       public int getUnderlineThickness() {
           return ttfReader.getFontUnderlineThickness();
       }

	/**
	 * Finds the lowest and highest non-zero entries of charCodesUsed in 0..255, so that array
	 * needs at least 256 entries. With codes 65 and 90 used the range is 65..90. With nothing
	 * used, firstChar runs to 256 and both ends become 255, and equal ends are then widened to
	 * 0..255. A single used code such as 65 is widened to 0..255 too.
	 */
	public void setWidths()
	{
		// work out first char and last char.
		for (firstChar=0; firstChar < 256 && charCodesUsed[firstChar] == 0; ++firstChar);
		// The lower bound stops the scan at firstChar, so with no used codes lastChar stays 255
		// instead of going below zero.
		for (lastChar=255; lastChar >= firstChar && charCodesUsed[lastChar] == 0; --lastChar);
		if(firstChar>255){
			firstChar = 255;
			lastChar = 255;
		}
		if(firstChar == lastChar) {
			firstChar = 0;
			lastChar = 255;
		}
		// The widths array covers exactly firstChar..lastChar, matching the FirstChar and LastChar
		// entries that getData writes.
		widths = ttfReader.getFontWidths(firstChar, lastChar);
	}
	
	/**
	 * An embed type of 0 yields no stream. Otherwise the reader builds it from charCodesUsed and
	 * the range from setWidths, so setWidths has to run first.
	 */
	public PdfStream createStream(byte embedType) throws IOException, PdfException{
		if(embedType != 0)
			return ttfReader.createStream(embedType, charCodesUsed, firstChar, lastChar);
		else
			return null;
	}
	
	/**
	 * setWidths runs first because FirstChar, LastChar, Widths and the embedded stream all read
	 * the range and the widths it sets. FontName is put into the descriptor dictionary returned by
	 * getFontDescriptor, not into the stored field.
	 */
	public void getData(HashMap res)throws IOException , PdfException
	{
		setWidths();
		PdfDict newFontDescriptor = getFontDescriptor();
		newFontDescriptor.getMap().put(new PdfName("FontName"),new PdfName(getBaseFontName()));

		res.put(new PdfName("Subtype"),new PdfName("TrueType"));
		res.put(new PdfName("BaseFont"),new PdfName(getBaseFontName()));
		res.put(new PdfName("FirstChar"),new PdfInteger(getFirstChar()));
		res.put(new PdfName("LastChar"),new PdfInteger(getLastChar()));

		// The encoding entry is always WinAnsiEncoding.
		res.put(new PdfName("Encoding"),new PdfName("WinAnsiEncoding"));	

		res.put(new PdfName("FontDescriptor"),newFontDescriptor);

		res.put(new PdfName("Widths"),new PdfArray(getWidths()));

		// The embedded stream entry is added only when createStream returns a stream, which needs
		// a non-zero embed type.
		PdfStream embeddedFont = createStream(getEmbedType());
		if(embeddedFont!=null)
		res.put(new PdfName("Rubicon_Embedded"),embeddedFont);
	}
	
	/**
	 * Callers get a clone of the dictionary built at construction, not the stored field itself.
	 */
	public PdfDict getFontDescriptor()
	{
		return (PdfDict)fontDescriptor.clone();
	}
	/**
	 * A suffix is appended only when style equals exactly 2, 4 or 6; any other value leaves the
	 * name unchanged. The subset prefix goes in front unless it is null, and after
	 * clearSubsetPrefix it is empty.
	 */
	public String getBaseFontName()
	{
		String baseFontName = name;
        switch(style)
        {
        case 2:
            if(0 == 0)
                baseFontName += T1PFBReader.D("");
            break;
        case 4:
            baseFontName += PdfFilter.g("");
            break;
        case 6:
            baseFontName += PdfFilter.g("");
            break;
        }
        return subsetPrefix != null ? subsetPrefix + baseFontName : baseFontName;
	}
	
	/**
	 * StemH and StemV are fixed at 78 rather than read from the font; the other entries copy the
	 * fields set by the constructor.
	 */
	private void buildFontDescriptor()
	{
		HashMap map = new HashMap();

		map.put(new PdfName("Type"),new PdfName("FontDescriptor"));
		
		map.put(FLAGS_KEY,new PdfInteger(flags));
		map.put(FONT_BBOX_KEY,fontBBox);
		map.put(ASCENT_KEY,new PdfInteger(ascent));
		map.put(DESCENT_KEY,new PdfInteger(descent));
		map.put(CAP_HEIGHT_KEY,new PdfInteger(capHeight));
		map.put(AVG_WIDTH_KEY,new PdfInteger(avgWidth));
		map.put(MAX_WIDTH_KEY,new PdfInteger(maxWidth));
		map.put(STEM_H_KEY,new PdfInteger(78));
		map.put(STEM_V_KEY,new PdfInteger(78));
		map.put(ITALIC_ANGLE_KEY,new PdfInteger(Math.round(italicangle)));
		fontDescriptor = new PdfDict(map);
	}
	
	/**
	 * The final assignment sets style to the argument with the 0x2 and 0x4 bits cleared, e.g. 0x16
	 * becomes 0x10; the method is synchronized on this font.
	 */
	public synchronized void setStyle(int style)
	{
        if((this.style & 0x20) == 32 &&
            (style & 0x10) == 16)
            this.style &= ~0x20;
        if((this.style & 0x10) == 16 &&
            (style & 0x20) == 32)
            this.style &= ~0x10;
        this.style = style & ~6;
	}
	
	/**
	 * Releases the reader; finalize calls the same method.
	 */
	public void dispose()throws IOException
	{
		ttfReader.dispose();
	}

}
