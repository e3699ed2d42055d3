/*
 * Shared contract that ICFFFont, ITrueTypeFont and IType1Font extend: metrics, outline lookup by
 * char code, glyph ID or glyph name, encoding support, property enumeration through a count and an
 * indexed info getter, embedding bytes, and closing.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface IFont {

	public int getUnits_per_em();

	public int getDescent();

	public int getAscent();

	public int getNumberOfGlyphs();

	public int[] getBBox();

	/**
	 * synthesize is an array, so an implementation can write results back into it for the caller
	 * to read.
	 */
	public Font getJavaAWTFont(boolean addItalic, boolean addBold,
			boolean[] synthesize) throws IOException, XFEException;

	boolean isGlyphAvailable(int unicode, EncodingType encoding) throws XFEException;

	/**
	 * Returns the font type for this font
	 */
	public FontType getFontType();
	
	GeneralPath getOutlineForCharcode(int charCode, float point,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float point,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphName(String glyphName, float point,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	public List<EncodingType> getSupportedEncodings();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	
	FontPropertyInfo getPropertyInfo(int id) throws XFEException;

	int getPropertyCount() throws XFEException;
	
	byte[] getStreamforEmbedding(boolean charSubset, List<String> glyphNames)
			throws IOException, XFEException;
	
	/**
	 * ITrueTypeFont redeclares this signature with parameters named charcode and glyphId, and Java
	 * treats both declarations as one method.
	 */
	float getAdvanceWidthX(int glyphID, int point);
	
	boolean check(FontDataReader dataReader) throws IOException;
	
	void close() throws IOException;
}
