package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**Specifies all the features implemented by an Type 1 PFB and AFB (Laser)File.*/
public interface IType1PFB 
{
	/* 
	 * FontInfo
	 */
	
	/**Standard horizontal stem widths.*/
	Double[] getStdHW();

	/**Standard vertical stem widths.*/
	Double[] getStdVW();

	/**Horizontal stem snap widths.*/
	Double[] getStemSnapH();

	/**Vertical stem snap widths.*/
	Double[] getStemSnapV();

	/**If the value is <code>true</code>, then the interpreter 
	emboldens the characters when used to render the device at small sizes, 
	forcing the character stems to be at least one device pixel wide.*/
	Boolean getForceBold();
	
	/**BlueFuzz value of the font.*/
	Integer getBlueFuzz();
	
	/**Amount to which blue values should be shifted.*/
	Double getBlueShift();

	/**Factor used in shifting blue values.*/
	Double getBlueScale();

	/**Paint Type of the font.*/
	Integer getPaintType();

	/**RndStemUp flag of the font.*/
	Boolean getRndStemUp();

	/**Notice in the font file.*/
	String getNotice();

	/**Full Name of the font.*/
	String getFullName();

	/**Unique ID of the font.*/
	Integer getUniqueID();

	/**Whether the font is fixed pitch.*/
	Boolean getFixedPitch();

	/**Italic angle of the font.*/
	Double getItalicAngle();
	
	/* 
	 * FontPrivate
	 */
	
	/**Blue Values.*/
	Double[] getBlueValues();

	/**Other Blue Values.*/
	Double[] getOtherBlues();

	/**Family Blue Values.*/
	Double[] getFamilyBlues();

	/**Family Other Blue Values.*/
	Double[] getFamilyOtherBlues();

	/**MinFeature values of the font.*/
	Double[] getMinFeature();

	/**LenIV value of the font.*/
	Integer getLenIV();

	/**Language group of the font.*/
	Integer getLanguageGroup();
	
	/* 
	 * General
	 */

	/**Ascent of the font.*/
	int getAscent();

	/**Password value of the font.*/
	Integer getPassword();
	
	/**Font matrix of the font.*/
	Double[] getFontMatrix();

	
	/**Font type of the PFB file.*/
	Integer getFontTypeForPFB();
	
	/**Descent of the font.*/
	int getDescent();

	/**Copyright string of the font.*/
	String getCopyright();

	/**Bounding box of the font.*/	
	int[] getBBox();
	
	/**Get the Number of units per 1 em in the font file. 
	 * UnitsPerEm will return the Least Common Denominator.*/
	int getUnits_per_em();

	/**Underline thickness of the font.*/
	Double getUnderlineThickness();

	/**Underline position of the font.*/
	Double getUnderlinePosition();

	/**FontFamily name for the font.*/
	String getFamilyName();

	/**Version of the font file.*/
	String getVersion();

	/**FontName of the font file.*/
	String getFontName();

	/**Weight of the font file.*/
	String getWeight();

	/**Returns the number of glyphs in the font.*/
	int getNumberOfGlyphs();

	/**Method to get Font supported encoding type.*/
	List<EncodingType> getSupportedEncodings();

	/**Stroke width in the font.*/
	Double getStrokeWidth();

	/**Stem in the font.*/
	public int getTwoArrLists(ArrayList<Float> lstStem_hnums, ArrayList<String> lstStem_vnums, String stemtypes) throws IOException, XFEException;
	
	/**Returns the number of properties in the font.
	 * @return Number of properties of the font.
	 * @throws XFEException */
	public int getPropertyCount() throws XFEException;
	
	/**Returns the <code>FontPropertyInfo</code> object corresponding to the index.
	*@param index -  
	*@return FontPropertyInfo
	 * @throws XFEException */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	
    /**
    Returns the GlyphName for the supplied charcode
    *@param charcode -  Charcode whose GlyphName is required
    *@return GlyphName for the specified Charcode
     * @throws XFEException 
     * @throws IOException 
    */
   public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
   
   /**
    *Returns the GlyphName for the supplied Glyph ID
    *@param glyphId -  Glyph ID whose GlyphName is required
    *@return GlyphName for the specified Glyph ID
     * @throws XFEException 
     * @throws IOException 
    */
   public String getGlyphName(int glyphId) throws IOException, XFEException;
   
   /**
    Returns the Shape for the supplied charcode
    *@param charcode -  Charcode whose Shape is required
    *@return GeneralPath for the specified charcode
     * @throws XFEException 
     * @throws IOException 
    */
   public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int rotate, EncodingType ref_encoding) throws IOException, XFEException;
   
   /**
    Returns the Shape of a glyph for a particular GlyphName to be used as a substitute in one particular encoding.
    @return Shape for the specified Glyph Name
     * @throws XFEException 
     * @throws IOException 
    */
   public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int rotate, EncodingType ref_encoding) 
   throws IOException, XFEException;
   
   /**
    Returns the Shape of a glyph for a particular GlyphID to be used as a substitute in one particular encoding.
    @return Shape for the specified Glyph ID
     * @throws XFEException 
     * @throws IOException 
    */
   public GeneralPath getOutlineForGlyphID(int glyphId, float fontSize, int rotate, EncodingType ref_encoding) throws IOException, XFEException;
   
   /**
    Returns the GlyphID for the supplied GlyphName
    *@param glyphName -  GlyphName whose GlyphID is required
    *@return GlyphID for the specified GlyphName
     * @throws IOException 
    */
   public int getGlyphID(String glyphName) throws IOException;
   
   /**Retrieves the All available Glyph names with their index names as key value pairs 
    * @throws IOException */
   public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
   
   /**Returns the font stream for embedding.
	 * @param subset whether a subset stream is required*/
	byte[] getStreamforEmbedding(boolean subset, List<String> list) throws IOException, XFEException ;
   
   /** Stream Length for First Segment of the font.*/
   long getEmbedStreamLength1();
   
   /** Stream Length for Second Segment of the font.*/
   long getEmbedStreamLength2();
   
   /** Stream Length for Third Segment of the font.*/
   long getEmbedStreamLength3();


	/**
	 * Frees the streams or resources behind the font, as the matching close method in
	 * IType1CIDKeyed describes. Interface methods are implicitly public, so the explicit modifier
	 * here adds nothing.
	 */
	public void close() throws IOException;
}
