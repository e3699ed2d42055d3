/*
 * Joins IFont and ITrueTypeAttributes and adds glyph lookup by name or by character under an
 * encoding, per-glyph shapes and info, a whole id map per encoding, and kerning between a glyph
 * and the one after it.
 */
package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.TreeMap;

public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {
	GlyphInfo getShapeForGlyphIndex(int index, float pointSize, int desiredGlyphSpec) throws IOException, XFEException;
	GlyphInfo getGlyphInfo(int gID);
	int getGlyphID(String name);	
	int getGlyphID(int character, EncodingType encoding) throws XFEException;
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding);
	String getGlyphName(int gID);
	float getAdvanceWidthX(int glyphId, int encodingType);
	int getKern(int gID, int nextgID);
}
