/*
 * Declares a font view that, for each of three sources named AFM, PFB and PFM, reports a file
 * path, a found flag and indexed property info. Beside these it declares font-wide getters, glyph
 * lookups and outlines. Only the PFM source has a getter returning its whole object. The three
 * embed stream lengths and getGlyphNameForCharcode match those on IType1PFB.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1Font extends IFont {

    public boolean isAFMFound();

    public String getCopyright();

    public String getFontName();

    public String getAFMFilePath();

    public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

    public List<EncodingType> getSupportedEncodings();

    public int getGlyphID(String name) throws IOException;

    public String getPFMFilePath();

    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

    public GeneralPath getOutlineForGlyphID(int glyphIndex, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public boolean isPFBFound();

    /**
     * Declares XFEException besides IOException, while getGlyphID(String) declares only
     * IOException.
     */
    public String getGlyphName(int glyphIndex) throws IOException, XFEException;

    /**
     * Boxed Boolean, so it admits null, unlike the primitive isForceBold.
     */
    public Boolean getFixedPitch();

    /**
     * getBBox and getFontBBox both return int[]; their signatures do not tell them apart.
     */
    public int[] getBBox();

    public boolean isPFMFound();

    public IType1PFM getPFM();

    /**
     * The per-source property getters declare no checked exceptions, whereas the combined
     * getPropertyInfo and getPropertyCount declare XFEException.
     */
    public FontPropertyInfo getPFMPropertyInfo(int index);

    public long getEmbedStreamLength1();

    public int getUnits_per_em();

    public int getDescent();

    public void close() throws IOException;

    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;

    public String getFamilyName();

    public GeneralPath getOutlineForGlyphName(String postscriptName, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public String getPFBFilePath();

    public boolean isForceBold();

    public int getTwoArrLists(ArrayList<Float> glyphSID, ArrayList<String> glyphName, String cffFilePath) throws IOException, XFEException;

    public FontPropertyInfo getPFBPropertyInfo(int index);

    public int getPropertyCount() throws XFEException;

    public int getAFMPropertyCount();

    public String getFullName();

    public int getAscent();

    public long getEmbedStreamLength3();

    public int getPFBPropertyCount();

    public int[] getFontBBox();

    public Double getItalicAngle();

    public int getPFMPropertyCount();

    public long getEmbedStreamLength2();

    public FontPropertyInfo getAFMPropertyInfo(int index);

    public GeneralPath getOutlineForCharcode(int charcode, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

}
