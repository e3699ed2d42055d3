/*
 * Shared contract that ICFFFont, IType1Font and ITrueTypeFont extend. It covers a check against a
 * reader, glyph outlines as GeneralPath looked up by glyph name, glyph id or character code at a
 * point size and encoding, and vertical metrics and bounding box. It also covers indexed font
 * properties, embedding bytes with optional subsetting, and conversion to an AWT font.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface IFont {
	public boolean check(RandomAccessReader reader) throws IOException;
	byte[] getStreamforEmbedding(boolean asSubset, List<String> subset) throws IOException, XFEException;
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	boolean isGlyphAvailable(int charcode, EncodingType srctype) throws XFEException;	
	GeneralPath getOutlineForGlyphName(String glyphName, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;	
	GeneralPath getOutlineForGlyphID(int glyphID, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;	
	GeneralPath getOutlineForCharcode(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;	
	int getAscent();
	int getDescent();	
	FontType getFontType();
	/**
	 * A flag can come back through the boolean array, since the callee can write into an array
	 * while a plain boolean parameter could not be written back.
	 */
	Font getJavaAWTFont(boolean bold, boolean italic, boolean[] hasEmbeddedFont) throws IOException, XFEException;
	int[] getBBox();
	int getUnits_per_em();
	FontPropertyInfo getPropertyInfo(int property) throws XFEException;	
	int getPropertyCount() throws XFEException;
	void close() throws IOException;
	List<EncodingType> getSupportedEncodings();
	float getAdvanceWidthX(int glyphId, int encodingType);
	int getNumberOfGlyphs();
}
