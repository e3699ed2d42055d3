package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**Specifies all the features implemented by an Type 1 CID Keyed File.*/
public interface IType1CIDKeyed
{
	/**
	 * 
	 * @return Number of properties of the font
	 * @throws XFEException
	 */
	public int getPropertyCount() throws XFEException;
	/**When PropertyCount gets the value of the index this Method returns the corresponding Property value any index of value between the 0 to PropertyCount
	     * @param  index   - Integer of index 0 to PropertyCount-1
	     */
	public FontPropertyInfo getPropertyInfo(int index)throws XFEException;
	/**
	     * 
	     * @return List of the FontMatrix values 
	     */
	public List<Double> getFontMatrix();
	/**
	     * Method to retreive font copyright notice to display as it is or with modifications needed.
	     * @return actual copyright as string 
	     */
	public String getCopyright();
	/**
	     * Method to close the font and free underlying streams or resources.
	     */
	public void close() throws IOException;
	/**
	 * 
	 * @param glyphId
	 * @return String glyph name corresponding to the glyphid
	 * @throws IOException
	 */
	public String getGlyphName(int glyphId) throws IOException;
	/**
	 * Method to get the Font Family name to display as it is or with modifications needed.
	 * @return actual Family name as string 
	 */
	public String getFamilyName();
	/**
	 * Method to get the UnderlinePosition to display as it is or with modifications needed.
	 * @return  UnderlinePosition as Double 
	 */
	public Double getUnderlinePosition();
	/**
	 * Method to get the Number of units per 1 em in the font file UnitsPerEm will return the Least Common Denominator
	 * @return the Number of units per and the type Integer
	 */
	public int getUnits_per_em();
	/**
	 * A plain int, unlike the boxed Double getters for underline and italic values, so it cannot
	 * signal a missing value with null. Read it together with getAscent.
	 */
	public int getDescent();
	/**
	 * Method to get the List of Encodings Type supported by this Font
	 * @return List of Encoding types 
	 */
	public List<EncodingType> getSupportedEncodings();
	/**
	 * Method to get the Version of the font, to display as it is or with modifications needed.
	 * @return actual version as string 
	 */
	public String getVersion();
	/**
	 * Method to get if the font is monospace or variable pitch.
	 * @return True if font is monospace 
	 */
	public Boolean isFixedPitch();

	/**
	     * Returns the shape of a glyph referred by the glyph name according to a particular encoding
	     *@param glyphName -  name of the glyph to be displayed
	     *@param fontSize -  float size of the font
	     *@param rotate - integer rotation of the glyph
	     *@param ref_encoding - Encoding of the index 
	     *@return GeneralPath to draw
	     */
	public  GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int rotate, EncodingType ref_encoding) throws IOException, XFEException;
	/**
	 * Method to return number of glyphs present in the font
	 * @return count of glyphs as integer 
	 */
	public int getNumberOfGlyphs();
	/**
	 * Method to get the value from PaintType value from CIDKeyed Font
	 * @return paint type value as double
	 */
	public Double getPaintType();
	/**
	 * Method to get the value of StrokeWidth to display as it is or with modifications needed.
	 * @return stroke width as Double 
	 */
	public Double getStrokeWidth();
	/**
	     * Return the lists 1 of float numbers and names of glyphs based on a specified key
	     * @param lstStem_hnums -  list of float values
	     * @param lstStem_vnums - list of string values
	     * @param stemtypes - key of the values to be returned
	     */
	public int getTwoArrLists(ArrayList<Float> lstStem_hnums, ArrayList<String> lstStem_vnums, String stemtypes) throws IOException, XFEException;
	/**
	 * Method to get the value of Weight to display as it is or with modifications needed.
	 * @return weight as string 
	 */
	public String getWeight();
	/**
	 * Method to get the FontName to display as it is or with modifications needed.
	 * @return actual name as string 
	 */
	public String getFontName();
	/**
	 * Method to get the UniqueID to display as it is or with modifications needed.
	 * @return unique ID as Double 
	 */
	public Double getUniqueID();
	/**
	 * Returns the shape of a glyph referred by the glyph id according to a particular encoding
	 * @param glyphId -  integer of the glyph id to be displayed
	 * @param fontSize -  float size of the font
	 * @param rotate - integer rotation of the glyph
	 * @param ref_encoding - Encoding of the index 
	 * @return Generalpath to draw 
	 */
	public GeneralPath getOutlineForGlyphID(int glyphId, float fontSize, int rotate, EncodingType ref_encoding) throws IOException, XFEException;
	/**
	 * Retrieves the All available Glyph names with their index names as TreeMap key value pairs.
	 * @return TreeMap of both glyph index and their names
	 * @throws IOException Any exception while reading key value pair data
	 * 
	 */
	public TreeMap<Integer,String> getGlyphIDNameMap() throws IOException;

	/**
	     * Returns the GlyphID for the supplied GlyphName in the form of String
	     *@param glyphName -  GlyphName for ID required
	     *@return return the glyphId for the specified glyphName
	     */
	public int getGlyphID(String glyphName) throws IOException;
	/**
	 * FullName is the human-readable name kept in the font's FontInfo dictionary. It is separate
	 * from the PostScript FontName returned by getFontName, and the two can differ, for example in
	 * spacing.
	 */
	public String getFullName();
	/**
	 * Method to get the Notice
	 * @return notice as string 
	 */
	public String getNotice();
	/**
	 * Method to get UnderlineThickness to display as it is or with modifications needed.
	 * @return Underline Thickness as Double
	 */
	public Double getUnderlineThickness();
	/**
	 * Method to get the ItalicAngle information to display as it is or with modifications needed.
	 * @return ItalicAngle as Double 
	 */
	public Double getItalicAngle();
	/**
	 * Method to get the Value of Ascent
	 * @return the Ascent value 
	 */
	public int getAscent();
	/**
	 * Method to get XUID to display as it is or with modifications needed.
	 * @return XUID values as list 
	 */
	public List<Double> getXUID();
	/**
	 * Method to get Integer array of Font BBox List of 4 Glyph Coordinates
	 * @return 4 return values as Array
	 */
	public int[] getBBox();
	/**
	 * Method to get CharString Type to display as it is or with modifications needed.
	 * @return Charstring type as Double 
	 */
	public Double getCharstringType();

	/**
	 * Returns the outline for the glyph for a particular character code.
	 * @param charcode
	 *            the character code in the new encoding to be converted to the
	 *            underlying font encoding
	 * @param fontSize
	 *            the size of the font
	 * @param rotate
	 *            the glyph rotation in degrees
	 * @param ref_encoding
	 *            reference of type <code>EncodingType</code> to the new
	 *            encoding
	 * @return a <code>GeneralPath</code> of the glyph outline or blankshape
	 * @throws IOException
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int rotate,
			EncodingType ref_encoding) throws IOException, XFEException;

}
