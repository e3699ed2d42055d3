/*
 * Declares a font whose font-wide values, such as the matrix, XUID, paint type, charstring type
 * and stroke width, come back as boxed Double, Boolean or List<Double>. Alongside these it
 * declares glyph lookups by id, name or charcode and scaled GeneralPath outlines per EncodingType.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1CIDKeyed {

    public Double getUniqueID();

    public GeneralPath getOutlineForGlyphName(String postscriptName, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    /**
     * Boxed return types here admit null, so unboxing one without a check can throw
     * NullPointerException.
     */
    public Double getUnderlinePosition();

    public String getWeight();

    public int getDescent();

    public String getVersion();

    public Double getPaintType();

    public String getNotice();

    public int getNumberOfGlyphs();

    public Boolean isFixedPitch();

    public GeneralPath getOutlineForGlyphID(int glyphIndex, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public Double getUnderlineThickness();

    public Double getItalicAngle();

    public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

    public GeneralPath getOutlineForCharcode(int charcode, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public String getCopyright();

    public List<EncodingType> getSupportedEncodings();

    /**
     * Declares no checked exception, while IType1PFB's isGlyphAvailable declares XFEException.
     */
    public boolean isGlyphAvailable(int charcode, EncodingType encoding);

    public String getFullName();

    public int getAscent();

    public void close() throws IOException;

    /**
     * Takes caller-owned ArrayLists of Float and String plus a file path, and declares both
     * IOException and XFEException.
     */
    public int getTwoArrLists(ArrayList<Float> glyphSID, ArrayList<String> glyphName, String cffFilePath) throws IOException, XFEException;

    /**
     * As a TreeMap its Integer keys iterate in ascending order.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

    public List<Double> getXUID();

    public String getGlyphName(int glyphIndex) throws IOException;

    public List<Double> getFontMatrix();

    public int[] getBBox();

    public Double getCharstringType();

    public int getUnits_per_em();

    public String getFamilyName();

    public int getPropertyCount() throws XFEException;

    public String getFontName();

    public Double getStrokeWidth();

    public int getGlyphID(String name) throws IOException;

}
