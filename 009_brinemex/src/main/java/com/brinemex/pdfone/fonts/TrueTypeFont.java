/*
 * Wraps a TtfReader opened on a TrueType font file to supply metrics, glyph widths and the entries
 * of a PDF TrueType font dictionary. Each constructor opens the reader, copies the name, style and
 * metrics from it, and then builds a cached font descriptor from those fields. When the font is
 * written, getData first calls setWidths to narrow the character range to the codes marked in
 * charCodesUsed, then fills the dictionary and adds a font stream unless the embed type is 0.
 * Width queries go through the reader's CMAP lookup, and dispose or finalize release the reader.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMeasurement;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfSignatureProperties;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtfReader;

import java.io.IOException;
import java.util.HashMap;

class TrueTypeFont extends PdfFont {
	/**
	 * PdfName keys for the descriptor that buildFontDescriptor assembles; they are static, so
	 * every instance uses the same key objects.
	 */
	private static final PdfName fontBBoxKey = new PdfName("FontBBox");

	private static final PdfName flagsKey = new PdfName("Flags");

	private static final PdfName maxWidthKey = new PdfName("MaxWidth");

	private static final PdfName stemHKey = new PdfName("StemH");

	private static final PdfName italicAngleKey = new PdfName("ItalicAngle");
   
	private static final PdfName avgWidthKey = new PdfName("AvgWidth");
	
	private static final PdfName capHeightKey = new PdfName("CapHeight");
	
	private static final PdfName ascentKey = new PdfName("Ascent");
	
	private static final PdfName descentKey = new PdfName("Descent");
	
	private static final PdfName stemVKey = new PdfName("StemV");

	private static final String listSeparator = ",";
	
	private static final String italicSuffix = "Italic";
	
	private static final String boldSuffix = "Bold";

	/** True type reader */
	TtfReader	reader;
  
/**
 * Returns the glyph width for the char in glyph space
 */
	public int getWidth(char unicodeValue) {
		int glyphWidth;
		char schar = unicodeValue;
		// Unicode space characters such as ' ' or U+00A0 are looked up like any visible char, but
		// other whitespace such as '\t' or '\n' (isSpaceChar false, isWhitespace true) takes width
		// 0 without touching the reader.
		if (Character.isSpaceChar(schar))
			glyphWidth = reader.getGlyphWidthFromCMAP(schar);
		else if (! Character.isWhitespace(schar))
			glyphWidth = reader.getGlyphWidthFromCMAP(schar);
		else
			glyphWidth = 0;
		return glyphWidth;
	}

	/**
	 * Create the stream for this font object.
	 * @param embedType Objects of this class can be created with any one of
	 * the values defined within <code> PdfFont </code>.
	 */
	public PdfStream createStream(byte embedType)	  
		throws IOException, PdfException {
		PdfStream stream = null;
		// Embed type 0 yields null and no stream at all; otherwise the stream covers the firstChar
		// to lastChar range and the charCodesUsed marks, so setWidths has to run first, as getData
		// does.
		if (embedType != 0)  
			stream = reader.createStream(embedType, charCodesUsed, firstChar, lastChar);	
		return stream;
	}
  
   /**
	* Returns the font name with a style suffix, prefixed by the subset prefix when one is set.
	*/
	public String getBaseFontName() {
		String stylePaddedName = name;
		// The switch matches the whole style value, so only styles exactly 2, 4 or 6 change the
		// name; a style with any other bit set, such as 0x12, falls to the default case and keeps
		// the plain name.
		switch(style) {
			case 2: {
				stylePaddedName = new StringBuffer().append(stylePaddedName).append(PdfSignatureProperties.A("")).toString();
				break;
			} case 4: {
				stylePaddedName = new StringBuffer().append(stylePaddedName).append(PdfBoundingRect.A("")).toString();
				break;
			} case 6: {
				stylePaddedName = new StringBuffer().append(stylePaddedName).append(PdfBoundingRect.A("")).toString();
				break;
			} default: {
			}
		}

		// The prefix test is on null only; any non-null prefix is put in front of the styled name.
		if (subsetPrefix != null)
			return new StringBuffer().append(subsetPrefix).append(stylePaddedName).toString();
		else
			return stylePaddedName;
	}

	protected void finalize() throws Throwable {
		reader.dispose();
	}

  /**
   * Calls the dispose method of the TtfReader. This method releases the data structures used by this font object.
   */
	public void dispose() throws IOException {		
		reader.dispose();
		// The temporary file is deleted only when the font was loaded through one and the file
		// reference is set; the reader is released in either case.
		if (loadedThroughTmpFile && loadedTmpFile != null)
			loadedTmpFile.delete();
	}

	public Object clone() {
		return (TrueTypeFont)super.clone();
	} 

	/**
	 * returns the height of this font.
	 * @return double height
	 */
	public double getHeight() {
		double height = reader.getFontHeight();
		// A reader height of 0 falls back to the point size itself; otherwise the height is scaled
		// by the size, e.g. 1.2 at size 10 gives 12 before conversion with unit constant 0.
		if(height == 0)
			height = this.size;
		else
			height = height*this.size;
    	return PdfMeasurement.convertToMeasurementUnit(0, height);

	}

	public int getUnderlinePosition() {
		return reader.getFontUnderlinePosition();
	} 

	public int getUnderlineThickness() {
		return reader.getFontUnderlineThickness();
	} 

	public int getStrikeoutPosition() {
		return reader.getFontStrikeoutPosition();
	} 

	public int getStrikeoutSize() {
		return reader.getFontStrikeoutSize();
	}

	public void getData(HashMap dataMap)
		throws IOException, PdfException {

		// setWidths must run before anything below reads firstChar, lastChar or widths, since it
		// computes all three from the characters used so far.
		setWidths();
		PdfDict fontDescriptor = this.getFontDescriptor();
		// The descriptor returned by getFontDescriptor is a clone, so setting FontName here goes
		// into that clone rather than being stored directly in the cached descriptor field.
		fontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(this.getBaseFontName()));    	
		dataMap.put(new PdfName("Subtype"), new PdfName("TrueType")); 
		dataMap.put(new PdfName("BaseFont"), new PdfName(this.getBaseFontName())); 
		dataMap.put(new PdfName("FirstChar"), new PdfInteger(this.getFirstChar())); 
		dataMap.put(new PdfName("LastChar"), new PdfInteger(this.getLastChar())); 
		dataMap.put(new PdfName("Encoding"), new PdfName("WinAnsiEncoding")); 
		dataMap.put(new PdfName("FontDescriptor"), fontDescriptor);
		dataMap.put(new PdfName("Widths"), new PdfArray(this.getWidths()));
		
		// The stream is created last because it relies on the range that setWidths just computed.
		PdfStream stream = this.createStream(this.getEmbedType());
		
		// With embed type 0 createStream returns null, and the dictionary then has no
		// Rubicon_Embedded entry.
		if(stream != null)
			dataMap.put(new PdfName("Rubicon_Embedded"), stream);
		
	}
	
	private void buildFontDescriptor() {		
		HashMap fontDescriptor = new HashMap();
		fontDescriptor.put(new PdfName("Type"), new PdfName("FontDescriptor"));		
		fontDescriptor.put(flagsKey, new PdfInteger(flags));
		fontDescriptor.put(fontBBoxKey, this.fontBBox);
		fontDescriptor.put(ascentKey, new PdfInteger(ascent));
		fontDescriptor.put(descentKey, new PdfInteger(descent));
		fontDescriptor.put(capHeightKey, new PdfInteger(capHeight));
		fontDescriptor.put(avgWidthKey, new PdfInteger(avgWidth));        	
		fontDescriptor.put(maxWidthKey, new PdfInteger(maxWidth));
		fontDescriptor.put(stemHKey, new PdfInteger(78));
		fontDescriptor.put(stemVKey, new PdfInteger(78));
		fontDescriptor.put(italicAngleKey, new PdfInteger(italicangle));
		// The descriptor is built once per font and kept in the fontDescriptor field; callers
		// receive clones through getFontDescriptor.
		this.fontDescriptor = new PdfDict(fontDescriptor);
	}

	/**
	 * Constructor for TrueTypeFont
	 */
	TrueTypeFont( String inFileName, int style, int size,
					int renderingMode, byte embedType, long index) 
		throws PdfException, IOException {
		super(null, style, size, renderingMode, embedType);
		reader = TtfReader.fileReader(inFileName, index);
		type = 2;
		// Bits 0x2 and 0x4 of the caller's style are dropped and replaced by the style read from
		// the font file, while the other bits are kept; e.g. caller style 0x16 with file style 0x2
		// gives 0x12.
		this.style = reader.getFontStyle() | (style & (~6)) ;
		name = reader.getFontBaseName();
		ascent = reader.getFontAscent();
		avgWidth = reader.getFontAvgWidth();
		capHeight = reader.getFontCapHeight();
		descent = reader.getFontDescent();
		flags = reader.getFontFlags();
		fontBBox = new PdfArray(reader.getFontBBox());	
		italicangle = (int)reader.getFontItalicAngle();
		maxWidth = reader.getFontMaxwidth();
		// buildFontDescriptor reads flags, fontBBox and the other metric fields, so it has to come
		// after every assignment above.
		buildFontDescriptor();
		if (embedType == 2)
			clearSubsetPrefix();
	}
	
	TrueTypeFont( String inFileName, int style, int size,
					int renderingMode, long index) 
		throws PdfException, IOException {
		super(null, style, size, renderingMode);
		reader = TtfReader.fileReader(inFileName, index);
		type = 2;
		this.style = reader.getFontStyle() | (style & (~6)) ;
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

	TrueTypeFont( String inFileName, int style, int size, long index) 
		throws PdfException, IOException {
		super(null, style, size);
		reader = TtfReader.fileReader(inFileName, index);
		type = 2;
		// Unlike the overloads that take a rendering mode, this one stores only the style read
		// from the font file, and the caller's style bits are not merged in.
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

	TrueTypeFont( String inFileName, int style, int size, byte embedType, long index) 
		throws PdfException, IOException {
		super(null, style, size, embedType);
		reader = TtfReader.fileReader(inFileName, index);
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

	TrueTypeFont( String inFileName, int style, int size, byte embedType) 
		throws PdfException, IOException {
		super(null, style, size, embedType);
		// Overloads without an index pass 0L to TtfReader.fileReader.
		reader = TtfReader.fileReader(inFileName, 0L);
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

	TrueTypeFont( String inFileName, int style, int size, int renderingMode, byte embedType) 
		throws PdfException, IOException {
		super(null, style, size, renderingMode, embedType);
		reader = TtfReader.fileReader(inFileName, 0L);
		type = 2;
		this.style = reader.getFontStyle() | (style & (~6)) ;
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

	TrueTypeFont( String inFileName, int style, int size, int renderingMode) 
		throws PdfException, IOException {
		super(null, style, size, renderingMode);
		reader = TtfReader.fileReader(inFileName, 0L);
		type = 2;
		this.style = reader.getFontStyle() | (style & (~6)) ;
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
	 * Constructor for TrueTypeFont
	 */
	TrueTypeFont( String inFileName, int style, int size) 
		throws PdfException, IOException {
		super(null, style, size);
		reader = TtfReader.fileReader(inFileName, 0L);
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

	private void clearSubsetPrefix() {
		// Subset-embedded fonts get an empty prefix.
		subsetPrefix = "";
	}

	/**
	 * Returns the width of a specified string in <code>MEASUREMENT_UNIT</code>s
  	 * @param string <code> String </code> for which the width needs to be specified
	 */ 
	public double getWidth(String string, int MEASUREMENT_UNIT) {
		double width = 0;
		// An empty string gives 0, and a null string throws NullPointerException at length().
		int i=0, len=string.length();
		for ( ; i<len; i++) 
			width += this.getWidth((string.charAt(i)), MEASUREMENT_UNIT);
		return width;
	}

	/**
	 * Returns the width of a specified char in <code>MEASUREMENT_UNIT</code>s
	 */
	public double getWidth (char unicodeValue, int MEASUREMENT_UNIT) {
		int width = this.getWidth(unicodeValue);
		// Glyph widths are divided by 1000 and multiplied by the point size; e.g. width 500 at
		// size 12 gives 6.0 before conversion to the requested unit.
		return PdfMeasurement.convertToMeasurementUnit(MEASUREMENT_UNIT, width * 0.001f * size);
	}

	/**
	 * Returns the width of a specified string in char space
	 */ 
	public int getWidth(String string) {
		// The sum stays in glyph units with no size scaling; e.g. two chars of width 500 give
		// 1000.
		int width = 0,   i = 0, len = string.length();
		for ( ; i<len; i++) 
			width += this.getWidth((string.charAt(i)));
		return width;
	}

	public int[] getWidths() {
		return widths;
	}

	public int getFirstChar() {
		return this.firstChar;
	}

	public int getLastChar() {
		return this.lastChar;
	}

	public void setWidths() {
		// Compute the first and last char codes
		firstChar = 0;
		// Scans upward for the first code marked in charCodesUsed; if none is marked, firstChar
		// ends at 256. charCodesUsed must have at least 256 entries.
		while (firstChar < 256 && charCodesUsed[firstChar] == 0)
			firstChar++;
		lastChar = 255;
		// Scans downward from 255 but never below firstChar; when firstChar is 256 the loop does
		// not run and lastChar stays 255.
		while (lastChar >= firstChar && charCodesUsed[lastChar] == 0)
			lastChar--;
		// With no code used, firstChar is 256 and is pulled back to 255, which makes firstChar
		// equal lastChar and leads into the next test.
		if (firstChar > 255) {
			firstChar = 255;
			lastChar = 255;
		}
		// When no code, or exactly one code, is used, the range is widened to all of 0 to 255;
		// e.g. only 'A' (65) gives 65..65 and becomes 0..255, while 'A' and 'Z' give 65..90.
		if (firstChar == lastChar) {
			firstChar = 0;
			lastChar = 255;
		}
		// The widths array covers exactly firstChar to lastChar, and getData writes it as the
		// Widths entry next to those two bounds.
		widths = reader.getFontWidths(firstChar, lastChar);
	}

	public synchronized void setStyle (int style) {
		if ((this.style & 0x20) == 32 &&
			(style & 0x10) == 16)
			this.style = this.style & (~0x20);
		if ((this.style & 0x10) == 16 &&
			(style & 0x20) == 32)
			this.style = this.style & (~0x10);
		// The stored style becomes the argument with bits 0x2 and 0x4 cleared, e.g. 0x16 becomes
		// 0x10, so after this call getBaseFontName never matches its 2, 4 or 6 cases.
		this.style = style & (~6);
	}

	public PdfDict getFontDescriptor() {
		return (PdfDict)this.fontDescriptor.clone();
	}
	
	public int getUnitsPerEm() {
		return reader.getUnitsPerEm();
	}

}
