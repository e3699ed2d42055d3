package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1PFB {

	/**
	 * @return A value from the PostScript Type1 font for the <code>blueFuzz</code> property key
	 */
	Integer getBlueFuzz();

	/**
	 * @return A value from the PostScript Type1 font for the <code>blueScale</code> property key
	 */
	Double getBlueScale();

	/**
	 * @return A value from the PostScript Type1 font for the <code>blueShift</code> property key
	 */
	Double getBlueShift();

	/**
	 * @return A value from the PostScript Type1 font for the <code>blueValues</code> property key
	 */
	Double[] getBlueValues();

	/**
	 * @return A value from the PostScript Type1 font for the <code>OtherBlues</code> property key
	 */
	Double[] getOtherBlues();
	
	/**
	 * @return A value from the PostScript Type1 font for the <code>ForceBold</code> property key
	 */
	Boolean getForceBold();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FullName</code> property key
	 */
	String getFullName();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FontName</code> property key
	 */
	String getFontName();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FamilyName</code> property key
	 */
	String getFamilyName();

	/**
	 * @return A value from the PostScript Type1 font for the <code>Weight</code> property key
	 */
	String getWeight();

	/**
	 * @return A value from the PostScript Type1 font for the <code>Copyright</code> property key
	 */
	String getCopyright();

	/**
	 * @return A value from the PostScript Type1 font for the <code>ItalicAngle</code> property key
	 */
	Double getItalicAngle();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FontBBox</code> property key
	 */
	int[] getBBox();

	/**
	 * @return A value from the PostScript Type1 font for the <code>PaintType</code> property key
	 */
	Integer getPaintType();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FontType</code> property key
	 */
	Integer getFontTypeForPFB();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FontMatrix</code> property key
	 */
	Double[] getFontMatrix();

	/**
	 * @return A value from the PostScript Type1 font for the <code>UniqueID</code> property key
	 */
	Integer getUniqueID();

	/**
	 * @return A value from the PostScript Type1 font for the <code>UnderlinePosition</code> property key
	 */
	Double getUnderlinePosition();

	/**
	 * @return A value from the PostScript Type1 font for the <code>UnderlineThickness</code> property key
	 */
	Double getUnderlineThickness();

	/**
	 * @return A value from the PostScript Type1 font for the <code>StrokeWidth</code> property key
	 */
	Double getStrokeWidth();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FamilyBlues</code> property key
	 */
	Double[] getFamilyBlues();

	/**
	 * @return A value from the PostScript Type1 font for the <code>FamilyOtherBlues</code> property key
	 */
	Double[] getFamilyOtherBlues();

	/**
	 * @return A value from the PostScript Type1 font for the <code>StemSnapH</code> property key
	 */
	Double[] getStemSnapH();

	/**
	 * @return A value from the PostScript Type1 font for the <code>StemSnapV</code> property key
	 */
	Double[] getStemSnapV();

	/**
	 * @return A value from the PostScript Type1 font for the <code>RndStemUp</code> property key
	 */
	Boolean getRndStemUp();

	/**
	 * @return A value from the PostScript Type1 font for the <code>Version</code> property key
	 */
	String getVersion();

	/**
	 * @return A value from the PostScript Type1 font for the <code>Notice</code> property key
	 */
	String getNotice();

	/**
	 * @return The ascent of the PostScript Type1 font
	 */
	int getAscent();

	/**
	 * @return The descent of the PostScript Type1 font
	 */
	int getDescent();

	/**
	 * @return The number of properties of the PostScript Type1 font
	 * @throws XFEException
	 *             Thrown by the font engine when it finds the file corrupted.
	 */
	int getPropertyCount() throws XFEException;

	/**
	 * @return The number of glyphs in the PostScript Type1 font
	 */
	int getNumberOfGlyphs();

	/**
	 * @return A value from the PostScript Type1 font for the <code>Password</code> property as <code>Integer</code>
	 * @see Integer
	 */
	Integer getPassword();

	/**
	 * @return A value from the PostScript Type1 font for the <code>MinFeature</code> property key
	 */
	Double[] getMinFeature();

	/**
	 * @return The <code>Length1</code> value of the font stream for embedding
	 */
	long getEmbedStreamLength1();

	/**
	 * @return The <code>Length2</code> value of the font stream for embedding
	 */
	long getEmbedStreamLength2();

	/**
	 * @return The <code>Length3</code> value of the font stream for embedding
	 */
	long getEmbedStreamLength3();

	/**
	 * @return A value from the PostScript Type1 font for the <code>LenIV</code> property key
	 */
	Integer getLenIV();

	/**
	 * @return A value from the PostScript Type1 font for the <code>isFixedPitch</code> property key
	 */
	Boolean getFixedPitch();

	/**
	 * @return A value from the PostScript Type1 font for the <code>StdVW</code> property key
	 */
	Double[] getStdVW();

	/**
	 * @return A value from the PostScript Type1 font for the <code>StdHW</code> property key
	 */
	Double[] getStdHW();

	/**
	 * @return A value from the PostScript Type1 font for the <code>LanguageGroup</code> property key
	 */
	Integer getLanguageGroup();

	
	
	/**
	 * Gets the encodings supported by this font.
	 * 
	 * @return A list of supported encoding types.
	 * 
	 * @see EncodingType
	 */

	List<EncodingType> getSupportedEncodings();
	
	/**
	 * Get the glyph outline for the specified character code.
	 * 
	 * @param charCode
	 *            specified character code
	 * @param pointSize
	 *            specified point size
	 * @param textAttribs
	 *            specified text attributes
	 * @param encoding
	 *            specified encoding of type
	 *            {@link com.brinemex.xtremefontengine.EncodingType}
	 * @return The glyph outline of type {@link java.awt.geom.GeneralPath} representing the glyph outline
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 * @throws XFEException
	 *             Thrown by the font engine if a character code is invalid or
	 *             cannot be found.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float pointSize,
			int textAttribs, EncodingType encoding) throws IOException, XFEException;

	
	/**
	 * Get the glyph outline for the specified glyph ID.
	 * 
	 * @param glyphID
	 *            specified glyph ID i.e. array index number
	 * @param pointSize
	 *            specified point size
	 * @param textAttribs
	 *            specified text attributes
	 * @param encoding
	 *            specified encoding of type
	 *            {@link com.brinemex.xtremefontengine.EncodingType}
	 * @return The glyph outline of type {@link java.awt.geom.GeneralPath} representing the glyph outline
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 * @throws XFEException
	 *             Thrown by the font engine if a glyph ID is invalid or
	 *             cannot be found.
	 */
	
	public GeneralPath getOutlineForGlyphID(int glyphID, float pointSize, int textAttribs,
			EncodingType encoding) throws IOException, XFEException;

	/**
	 * Get the glyph outline for the specified glyph name.
	 * 
	 * @param glyphName
	 *            specified glyph name to find
	 * @param pointSize
	 *            specified point size
	 * @param textAttribs
	 *            specified text attributes
	 * @param encoding
	 *            specified encoding of type
	 *            {@link com.brinemex.xtremefontengine.EncodingType}
	 * @return The glyph outline of type {@link java.awt.geom.GeneralPath} representing the glyph outline
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 * @throws XFEException
	 *             Thrown by the font engine if a glyph name is invalid or
	 *             cannot be found.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName,
			float pointSize, int textAttribs, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Checks if glyph is available for the specified character code.
	 * 
	 * @param charCode
	 *            character code to find
	 * @param encoding
	 *            specified encoding of type
	 *            {@link com.brinemex.xtremefontengine.EncodingType}
	 * @return <code>true</code>, if a glyph is available for the specified
	 *         character code, else <code>false</code>
	 * @throws XFEException
	 *             Thrown by the font engine if a character code is invalid or
	 *             cannot be found.
	 */
	boolean isGlyphAvailable(int charCode, EncodingType encoding) throws XFEException;

	/**
	 * Gets glyph ID for the specified glyph name.
	 * 
	 * @param glyphName
	 *            specified glyph name to find
	 * @return glyph ID or array index number
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 */
	int getGlyphID(String glyphName) throws IOException;

	/**
	 * Gets the name of a glyph for the specified glyph ID.
	 * 
	 * @param glyphID
	 *            specified glyph ID to search
	 * @return The glyph name for the specified glyph ID
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 * @throws XFEException
	 *             Thrown by the font engine if a glyph ID is invalid or
	 *             cannot be found.
	 */
	String getGlyphName(int glyphID) throws IOException, XFEException;

	/**
	 * Gets the name of a glyph for the specified character code.
	 * 
	 * @param charCode
	 *            specified character code to search
	 * @return The glyph name for the specified character code
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 * @throws XFEException
	 *             Thrown by the font engine if a character code is invalid or
	 *             cannot be found.
	 */
	String getGlyphNameForCharcode(int charCode) throws IOException, XFEException;

	/**
	 * Gets the map that contains Key-Value pairs of glyphID as the key and
	 * glyph name as the value. The keys are of <code>Integer</code> and the
	 * values are of <code>String</code> type.
	 * 
	 * @return The <code>TreeMap</code> of glyphID and glyphNames
	 * @see TreeMap
	 * @throws IOException
	 *             Thrown if there is a problem accessing the data.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	/**
	 * Get the PostScript Type1 font stream as a byte array.
	 * 
	 * @param subset
	 *            Specifies, whether to get a non-subset or subset stream. If
	 *            <code>false</code> the complete PostScript font stream is
	 *            retrieved. If <code>true</code> a subset PostScript font stream
	 *            containing only the specified glyphs is retrieved.
	 * @param glyphNames
	 *            A list of glyph names for which the subset stream is to be
	 *            generated. If <code>subset</code> parameter is <code>false</code> this parameter is ignored.
	 * @return <code>byte</code> array containing the font stream.
	 * @throws IOException  
	 *            Thrown if there is a problem accessing the data.
	 * @throws XFEException  
	 *            Thrown by the font engine when it finds the file corrupted.
	 */
	byte[] getStreamforEmbedding(boolean subset, List<String> glyphNames)
			throws IOException, XFEException;

	/**
	 * Fills two lists from the <code>CharStrings</code> or <code>Subrs</code>
	 * entries of the PostScript Type1 font.
	 *  
	 * @param arrayCharArray
	 *            a list of numbers read by the tokenizer
	 * @param arrayStringArray
	 *            a list of strings read by the tokenizer
	 * @param name
	 *            <code>CharStrings</code> or <code>Subrs</code>
	 * @return number of subrs in case <code>name</code> equals Subrs
	 * @throws IOException  
	 *            Thrown if there is a problem accessing the data.
	 * @throws XFEException  
	 *            Thrown by the font engine when it finds the file corrupted.
	 */
	int getTwoArrLists(ArrayList<Float> arrayCharArray,
			ArrayList<String> arrayStringArray, String name) throws IOException,
			XFEException;

	/**
	 * Gets property information for the specified key of the PostScript Type1 font.
	 * 
	 * @param index
	 *            the property key to search
	 * @return a {@link FontPropertyInfo} object that contains information about
	 *         the property of the PostScript Type1 font
	 */
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	
	/**
	 * Closes the stream. Further attempts to perform any operation on the font
	 * results in an undefined behaviour.
	 * 
	 * @throws IOException
	 *             Thrown if an error occurs while accessing the stream
	 */
	void close() throws IOException;

	/**
	 * Gets the font's units/em.
	 * @return The font's units per em.
	 */ 
	int getUnits_per_em();
	
}
