package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Unlike IType1Font, this does not extend IFont, so CID-keyed fonts cannot be passed where an
 * IFont is expected.
 */
public interface IType1CIDKeyed {		
	public Double getItalicAngle();	
	public int getDescent();	
	public String getVersion();	
	public int[] getBBox();	
	public String getFontName();
	public int getAscent();	
	public String getWeight();	
	/**
	 * Boxed Boolean, unlike the primitive returns of getAscent and getDescent. Unboxing a null
	 * return throws NullPointerException.
	 */
	public Boolean isFixedPitch();	
	public int getNumberOfGlyphs();	
	/**
	 * Keyed by glyph ID in a TreeMap, so iteration runs in ascending ID order.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException ;
	public int getGlyphID(String glyphName) throws IOException;
	public String getGlyphName(int glyphIndex) throws IOException;
	/**
	 * Declares no checked exception here, whereas the IType1PFB version throws XFEException.
	 */
	public boolean isGlyphAvailable(int glyphIndex, EncodingType encoding);
	public List<EncodingType> getSupportedEncodings();
	public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int fontStyle, EncodingType encoding) throws IOException, XFEException;
	public GeneralPath getOutlineForGlyphName(String glyphName,float fontSize, int fontStyle, EncodingType encoding) throws IOException, XFEException;
	public GeneralPath getOutlineForGlyphID(int glyphId, float fontHeight, int fontStyles, EncodingType encoding) throws IOException, XFEException;
	public int getUnits_per_em();		
	public String getFamilyName() ;	
	public String getFullName();	
	public String getNotice();	
	public String getCopyright();
	/**
	 * UniqueID is a Double here, while IType1PFB returns it as an Integer.
	 */
	public Double getUniqueID();
	public Double getUnderlinePosition();
	public Double getUnderlineThickness();
	public List<Double> getFontMatrix();
	public List<Double> getXUID();
	public Double getStrokeWidth();
	public Double getPaintType();
	public Double getCharstringType();
	public int getTwoArrLists(ArrayList<Float> StartKeyIndex,
			ArrayList<String> keyArray1, String keyArryList2) throws IOException, XFEException; ;
	/**
	 * This method closes the font object
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException;
	
	/**
	 * This method returns the number of properties available in the font
	 * 
	 * @throws XFEException
	 */
	public int getPropertyCount() throws XFEException;
	/**
	 * This method returns the font property information for the specified index<br>
	 *
	 * Index should lie b/w zero and the return value of {@link #getPropertyCount()}<br>
	 *<br> 
	 * @param index - Property index
	 * @return {@link com.brinemex.xtremefontengine.FontPropertyInfo FontPropertyInfo} object containing the requested property info
	 * @throws XFEException 
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;
    
}
