/*
 * Contract shared by the engine's font kinds. It covers glyph outlines by ID, character code or
 * name, each scaled by size and units per em under an EncodingType. It also covers metrics,
 * indexed properties, conversion to a java.awt.Font and a byte stream for embedding with an
 * optional subset.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface IFont {
	GeneralPath getOutlineForGlyphID(int index, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;
	boolean isGlyphAvailable(int charcode,EncodingType encoding) throws XFEException;
	GeneralPath getOutlineForCharcode(int code, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;
	int[] getBBox();
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	void close() throws IOException;
	Font getJavaAWTFont(boolean to_bold, boolean to_italic, boolean[] props) throws IOException, XFEException;
	int getAscent();
	/**
	 * Indexed property access, paired with getPropertyCount below; both can throw XFEException.
	 */
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	
	int getPropertyCount() throws XFEException;
	
	int getNumberOfGlyphs();

	int getDescent();

	int getUnits_per_em();

	GeneralPath getOutlineForGlyphName(String name, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;

	List<EncodingType> getSupportedEncodings();
	
	FontType getFontType();

	float getAdvanceWidthX(int charcode, int fontSize);

	byte[] getStreamforEmbedding(boolean subset, List<String> list)
			throws IOException,XFEException;

	/**
	 * Takes a CffInputStream, the base type that InputStreamSource extends.
	 */
	boolean check(CffInputStream fsr) throws IOException;
}
