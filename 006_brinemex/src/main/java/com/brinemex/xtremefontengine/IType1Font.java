package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * An interface that must be implemented by all font classes representing a
 * Type1 font. The interface extends IFont.
 */
public interface IType1Font extends IFont {

    /**
     * Returns the full name of the font.
     * 
     * @return The full name of the Type 1 font
     * */
    public String getFullName();

    /**
     * Returns the family name of the font.
     * 
     * @return The family name of the Type 1 font
     * */
    public String getFamilyName();

    /**
     * Returns the number of units per em of the Type 1 font.
     * 
     * @return The units per em of the Type 1 font
     * */
    public int getUnits_per_em();

    /**
     * Returns whether the font has been specified to have a fixed pitch.
     * 
     * @return Returns true if the font has been specified to be of fixed pitch.
     * */
    public Boolean getFixedPitch();

    /**
     * Returns the font bounding box.
     * 
     * @return The bounding box of the font
     * */
    public int[] getFontBBox();

    /**
     * Returns the FontBBox attribute of the Type 1/16 bit Windows font.
     * 
     * @return The FontBBox attribute of the Type 1 or 16 bit correspondent
     *         Windows font.
     * */
    public int[] getBBox();

    /**
     * Returns the copyright notice of the font.
     * 
     * @return The copyright notice of the font.
     * */
    public String getCopyright();

    /**
     * Returns the descent of the Type 1 font.
     * 
     * @return The descent of the Type 1 font
     * */
    public int getDescent();

    /**
     * Returns the ascent of the font.
     * 
     * @return The ascent of the font
     * */
    public int getAscent();

    /**
     * Returns the angle of inclination of the dominant vertical strokes of the
     * font from the vertical (in degrees). The value of the attribute is
     * negative for a font that slants to the right, as most italic fonts do.
     * 
     * @return The italic angle of the font
     * */
    public Double getItalicAngle();

    /**
     * Returns the name of the font.
     * 
     * @return The name of the Type 1 font.
     * */
    public String getFontName();

    /**
     * Checks whether AFM file is found or not.
     * 
     * @return isAFMFound
     * */
    public boolean isAFMFound();

    /**
     * Checks whether PFM file is found or not.
     * 
     * @return isPFMFound
     * */
    public boolean isPFMFound();

    /**
     * Checks whether PFB file is found or not.
     * 
     * @return isPFBFound
     * */
    public boolean isPFBFound();

    /**
     * Returns a 2 dimension array list of CID and CIDPAIR.
     * 
     * @return a 2 dimension array list
     * @throws IOException
     * @throws XFEException
     * */
    public int getTwoArrLists( ArrayList<Float> arrbbox, ArrayList<String>
    arrstrCID, String strIndex ) throws IOException, XFEException;

    /**
     * Returns a list of encoding types supported by the font.
     * 
     * @return a list of supported encodings
     * */
    public List<EncodingType> getSupportedEncodings();

    /**
     * Returns the glyphID for the glyph with the given glyph-name.
     * 
     * @param glyphName
     *            The name of the glyph for which the ID is to be returned
     * @return The glyphID of the glyph with the given name
     * @throws IOException
     * */
    int getGlyphID( String glyphName ) throws IOException;

    /**
     * Returns the glyph-name at the given glyph-id.
     * 
     * @param glyphId
     *            The ID of the glyph with the the name to be returned
     * @return The glyph name of the glyph with the given ID
     * @throws IOException
     * @throws XFEException
     * */
    String getGlyphName( int glyphId ) throws IOException, XFEException;

    /**
     * Returns the glyph-name for the given char-code.
     * 
     * @param charcode
     *            The character code for which the glyph name is to be returned
     * @return The name of the glyph
     * @throws IOException
     * @throws XFEException
     * */
    String getGlyphNameForCharcode( int charcode ) throws IOException,
            XFEException;

    /**
     * Returns the outlines for the glyph identified by the glyph-name.
     * 
     * @param glyphName
     *            The name of the glyph for which outlines are to be returned
     * @param pointSize
     *            The point size at which the outlines are to be cut out
     * @param resolution
     *            The resolution (DPI) at which the outlines are to be cut out.
     * @param encoding
     *            The encoding for which the outlines are to be cut out.
     * @throws IOException
     * @throws XFEException
     * @return glyph’s shape in a path.
     * */
    GeneralPath getOutlineForGlyphName( String glyphName, float pointSize,
            int resolution, EncodingType encoding ) throws IOException,
            XFEException;

    /**
     * Returns the outlines for the glyph identified by the glyph-id.
     * 
     * @param glyphId
     *            The ID of the glyph for which outlines are to be returned
     * @param pointSize
     *            The point size at which the outlines are to be cut out
     * @param resolution
     *            The resolution (DPI) at which the outlines are to be cut out.
     * @param encoding
     *            The encoding for which the outlines are to be cut out.
     * @return glyph’s shape in a path.
     * @throws IOException
     * @throws XFEException
     * */
    GeneralPath getOutlineForGlyphID( int glyphId, float pointSize,
            int resolution, EncodingType encoding ) throws IOException,
            XFEException;

    /**
     * Returns the outlines for the glyph identified by the charcode.
     * 
     * @param charcode
     *            The character code for which the glyph outlines are to be
     *            returned
     * @param pointSize
     *            The point size at which the outlines are to be cut out
     * @param resolution
     *            The resolution (DPI) at which the outlines are to be cut out.
     * @param encoding
     *            The encoding for which the outlines are to be cut out.
     * @return glyph’s shape in a path.
     * @throws IOException
     * @throws XFEException
     * */
    GeneralPath getOutlineForCharcode( int charcode, float pointSize,
            int resolution, EncodingType encoding ) throws IOException,
            XFEException;

    /**
     * Closes this font and frees the resources it holds.
     * 
     * @throws IOException
     * */

    void close() throws IOException;

    /**
     * Gets the number of properties for a Type 1 font
     * 
     * @return property count for the font
     * @throws XFEException
     * */
    int getPropertyCount() throws XFEException;

    /**
     * Gets the property info for the specified index
     * 
     * @param index
     *            property for which fontPropertyInfo has to be returned
     * @return property information for specified index
     * @throws XFEException
     * */
    public FontPropertyInfo getPropertyInfo( int index ) throws XFEException;

    /**
     * Returns a TreeMap containing gid and glyph name pair.
     * 
     * @return Map containing gid and glyph name pair as key, value.
     * @throws IOException
     * */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

    /**
     * Returns the .pfm path.
     * 
     * @return the path of the .pfm file
     * */
    public String getPFMFilePath();

    /**
     * Returns the .afm path.
     * 
     * @return the path of the .afm file
     * */
    public String getAFMFilePath();

    /**
     * Returns the .pfb path.
     * 
     * @return the path of the .pfb file
     * */
    public String getPFBFilePath();

    /**
     * Returns the length of the Binary segment.
     * 
     * @return length of the Binary segment
     * */
    public long getEmbedStreamLength1();

    /**
     * Returns the length of the Encrypted segment.
     * 
     * @return length of the Encrypted segment
     * */
    public long getEmbedStreamLength2();

    /**
     * Returns the length of the Mixed segment.
     * 
     * @return length of the Mixed segment
     * */
    public long getEmbedStreamLength3();

    /**
     * Returns the PFM of the font.
     * 
     * @return the PFM of the font
     * */
    public IType1PFM getPFM();

    /**
     * Returns the property count of the PFB.
     * 
     * @return property count of the PFB
     * */
    public int getPFBPropertyCount();

    /**
     * Returns the property info for the specified index.
     * 
     * @return property information for the specified index
     * */
    public FontPropertyInfo getPFBPropertyInfo( int index );

    /**
     * Returns the property count of the PFM.
     * 
     * @return property count of the PFM
     * */
    public int getPFMPropertyCount();

    /**
     * Returns the property info for the specified index.
     * 
     * @return property information for the specified index
     * */
    public FontPropertyInfo getPFMPropertyInfo( int index );

    /**
     * Returns the property count of the AFM.
     * 
     * @return property count of the AFM
     * */
    public int getAFMPropertyCount();

    /**
     * Returns the property info for the specified index.
     * 
     * @return property information for the specified index
     * */
    public FontPropertyInfo getAFMPropertyInfo( int index );

    public boolean isForceBold();

}
