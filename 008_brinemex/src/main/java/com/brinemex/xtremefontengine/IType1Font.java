package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**Specifies all the features implemented by an Type 1 Font.*/
public interface IType1Font extends IFont
{
	/**
	 * A boxed Double, so it can be null where a primitive could not. The Type 1 ItalicAngle is in
	 * degrees counterclockwise from vertical and is negative for fonts that lean right.
	 */
	public Double getItalicAngle();
    /**
     *Returns the shape of a glyph referred by the charcode according to a particular encoding
     *@param charcode -  character code of the glyph to be displayed
     *@param fontSize -  float size of the font
     *@param rotate - integer rotation of the glyph
     *@param ref_encoding - Encoding of the index 
     *@return GeneralPath to draw
     */
    public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int rotate, EncodingType ref_encoding) throws IOException, XFEException;
    
    /**
     * Takes the same size, rotation and encoding parameters as getOutlineForCharcode, but the
     * glyph is chosen by name rather than by code.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int rotate, EncodingType ref_encoding) 
            throws IOException, XFEException;
    
    /**
     *Returns the List of Supported Encoding
     *@return List of Supported Encodings
     */
    public List<EncodingType> getSupportedEncodings();
    /**
    Returns the GlyphID for the supplied GlyphName
    *@param glyphName -  GlyphName whose Value is required
    *@return the GlyphID Value for the specified GlyphName
    */
    public int getGlyphID(String glyphName) throws IOException;
    /**
    Returns the Value of IsPFMFound
    *@return IsPFMFound -  boolean value of IsPFMFound
    */
    public boolean isPFMFound();
    
    /**
     * Chooses the glyph by its ID, with the same fontSize, rotate and ref_encoding parameters as
     * the name and charcode variants.
     */
    public GeneralPath getOutlineForGlyphID(int glyphId, float fontSize, int rotate, EncodingType ref_encoding)throws IOException, XFEException;
    /**
     * Returns the String Full Name.
     */
    public String getFullName() ;
    
    /**
     * Returns the String Font Name.
     */
    public String getFontName() ;
    
    /**
     * Returns the String Family Name.
     */
    public String getFamilyName() ;
    
    /**
     * Returns the Bounding Box Values.
     */
    public int[]  getBBox() ;
    
    /**
     * Returns the String PFM File Path.
     */
    public String  getPFMFilePath() ;
    
    /**
     * Returns the IType1PFM object.
     */
    public IType1PFM getPFM();
    
    /**
     * Returns the PFM Property Count as Integer.
     */
    public int getPFMPropertyCount() ;
    
    /**
     * Returns Integer value of Ascent.
     */
    public int getAscent() ;
    
    /**
     * Returns Integer value of Descent.
     */
    public int getDescent() ;
    
    /**
     * Returns Integer values of Font BBox.
     */
    public int[] getFontBBox() ;
    
    /**
     * Returns Integer value of Units_per_em.
     */
    public int getUnits_per_em() ;
    
    /**
     * Returns the TreeMap Object of Glyph ID and Name Map.
     * @throws IOException 
     */
    public  TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
    
    /**
    Returns the PFM <code>FontPropertyInfo</code> object corresponding to the index.
    *@param index -  
    *@return FontPropertyInfo
    */
    public FontPropertyInfo getPFMPropertyInfo(int index) ;
    
    /**
    Returns the number of properties of the font
    *@return property count
    */
    public int getPropertyCount() throws XFEException ;
    
    /**
    Returns the <code>FontPropertyInfo</code> object corresponding to the index.
    *@param index -  
    *@return FontPropertyInfo
    */
    public FontPropertyInfo getPropertyInfo(int index) throws XFEException ;
    
    /**
     * Returns the Copyright as string.
     */
	public String getCopyright();

	/**
     * Returns the Stem value as int.
     * @throws IOException 
     * @throws XFEException 
     */
	public int getTwoArrLists(ArrayList<Float> lstStem_hnums,
			ArrayList<String> lstStem_vnums, String stemtypes) throws IOException, XFEException ;

	/**
     * Returns the whether the font is PFB Found.
     */
	public boolean isPFBFound();

	/**
     * Returns the PFB File Path
     */
	public String getPFBFilePath();

	/**
     * Returns the whether fixed pitch value as Boolean.
     */
	public Boolean getFixedPitch();

	/**
     * Returns the stream length1 as long value. 
     */
	public long getEmbedStreamLength1();
	
	/**
     * Returns the stream length2 as long value.
     */
	public long getEmbedStreamLength2();
	
	/**
     * Returns the stream length3 as long value.
     */
	public long getEmbedStreamLength3();

	/**
     * Returns the PFB Property Count as Integer. 
     */
	public int getPFBPropertyCount();

	/**
     * Returns the PFB FontPropertyInfo object.
     */
	public FontPropertyInfo getPFBPropertyInfo(int index);

	/**
     * Returns the boolean value of force bold.
     */
	public boolean isForceBold();

	/**
     * Returns the whether AFM File Found.
     */
	public boolean isAFMFound();

	/**
     * Returns the AFM File Path.
     */
	public String getAFMFilePath();
	/**
     * Returns the Count of AFM Property.
     */
	public int getAFMPropertyCount();
	/**
    Returns the AFM <code>FontPropertyInfo</code> object corresponding to the index.
    *@param index -  
    *@return FontPropertyInfo
    */
	public FontPropertyInfo getAFMPropertyInfo(int index);
	
	
	/**
	 * A Type 1 encoding vector has 256 slots, so only codes 0 to 255 can map to a glyph name
	 * through it.
	 */
	public String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException;
	/**
	 * 
	 * @param glyphId
	 * @return String glyph name corresponding to the glyphid
	 * @throws IOException
	 * @throws XFEException
	 */
	public String getGlyphName(int glyphId) throws IOException, XFEException;
	/**
	 * Closes the font and frees underlying streams or resources.
	 * @throws IOException 
	 */
	public void close() throws IOException;
}
