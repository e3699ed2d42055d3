package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/** This interface provides all the methods required to access the various metrics of fonts such as OpenType and Type 1.
 */
public interface IFont {

	/**
	 * Retrieves the properties of the font.
	 * @return FontPropertyInfo object containing the property information.
	 * @param index Index of the property assuming 0 as the first property.
	 */
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	/**
	 * Retrieves the number of properties of the font.
	 * @return the number of properties of the font.
	 */
	int getPropertyCount() throws XFEException;

	/**
	 * Loads the Java AWT font object corresponding to this font.
	 * @param bold	  boolean value indicating whether the bold version of this font needs to be loaded.
	 * @param italic  boolean value indicating whether the italic version of this font needs to be loaded.
	 * @param fakedStyle style flags array.
	 * @return a Java AWT font object.
	 */
	Font getJavaAWTFont(boolean bold, boolean italic, boolean[] fakedStyle) throws IOException, XFEException;

	/**
	 * Gets the type of font.
	 * @return FontType.
	 */
	FontType getFontType();

	/**
	 * Retrieves the outline for a given Glyph ID in the form of a java.awt.geom.GeneralPath object.
	 * @param ch Glyph ID to be searched for.
	 * @param ptSize glyph size in the point (pt) to be returned.
	 * @param deviceResolutionInDPI	  Rendering device's resolution in terms of Dots Per Inch (DPI).
	 * @return java.awt.geom.GeneralPath object for the glyph outline.
	 */
	GeneralPath getOutlineForGlyphID(int ch, float ptSize, int deviceResolutionInDPI, EncodingType encType) throws IOException, XFEException;

	/**
	 * Retrieves the outline for a given Character code in the form of a java.awt.geom.GeneralPath object.
	 * @param charcode Character code to be searched for.
	 * @param ptSize glyph size in the point (pt) to be returned.
	 * @param deviceResolutionInDPI	  Rendering device's resolution in terms of Dots Per Inch (DPI).
	 * @return java.awt.geom.GeneralPath object for the glyph outline.
	 */
	GeneralPath getOutlineForCharcode(int charcode,
			float ptSize, int deviceResolutionInDPI, EncodingType encType) throws IOException, XFEException;

	/**
	 * Returns the encodings supported by the font.
	 * @return list of supported encodings.
	 */
	List<EncodingType> getSupportedEncodings();

	/**
	 * Retrieves the outline for a given Glyph name in the form of a java.awt.geom.GeneralPath object.
	 * @param name Glyph name to be searched for.
	 * @param ptSize glyph size in the point (pt) to be returned.
	 * @param deviceResolutionInDPI	  Rendering device's resolution in terms of Dots Per Inch (DPI).
	 * @return java.awt.geom.GeneralPath object for the glyph outline.
	 */
	GeneralPath getOutlineForGlyphName(String name,
			float ptSize, int deviceResolutionInDPI, EncodingType encType) throws IOException, XFEException;

	/**
	 * Retrieves the font data to be embedded, optionally subsetted to the given characters.
	 * @return font data for embedding.
	 */
	byte[] getStreamforEmbedding(boolean subSetted, List<String> subSettedCharacters) throws IOException, XFEException;

	/**
	 * Closes the file or data source for this font.
	 */
	void close() throws IOException;

	/**
	 * Returns the number of glyphs/characters available in the font.
	 * @return Number of glyphs/characters available in the font.
	 */
	int getNumberOfGlyphs();

	/**
	 * Returns the ascent of the font.
	 * @return ascent
	 */
	int getAscent();

	/**
	 * Returns the advance width for the given character code.
	 * @param charcode	Character code to be searched for.
	 * @param fontSize  Size value in the point (pt).
	 */
	float getAdvanceWidthX(int charcode, int fontSize);

	/**
	 * Returns the descent of the font.
	 * @return descent
	 */
	int getDescent();

	/**
	 * Returns the font bounding box.
	 * @return bounding box
	 */
	int[] getBBox();

	/**
	 * Checks whether the given data source holds a font of this type.
	 * @param source The data source that needs to be read.
	 * @return true if the data source is recognized by this font type.
	 */
	boolean check(CffDataInput source) throws IOException;

	/**
	 * Retrieves the units per em for the font.
	 * @return unitsPerEm of the font.
	 */
	int getUnits_per_em();

	/**
	 * Retrieves a map of Glyph IDs and Glyph Names in a font.
	 * @return TreeMap containing Glyph IDs Glyph Names as map key and value respectively.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
}
