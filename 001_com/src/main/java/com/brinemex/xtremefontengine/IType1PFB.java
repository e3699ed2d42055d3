/*
 * Declares the contents of a font program: font-wide names and metrics, and Private-dictionary
 * hint values such as BlueValues, StemSnapH, BlueScale and LenIV. It also declares glyph lookups
 * by id, name and charcode, scaled GeneralPath outlines, and getStreamforEmbedding with three
 * stream lengths. Array-valued entries come back as Double[] and scalar ones as boxed Double,
 * Integer or Boolean, so any of them can be null in an implementation.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1PFB {

    public Double[] getOtherBlues();

    public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

    public Double[] getMinFeature();

    public String getWeight();

    public String getNotice();

    public Integer getLanguageGroup();

    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;

    public Double getBlueShift();

    public Double[] getFamilyBlues();

    public Double[] getFamilyOtherBlues();

    /**
     * Declares XFEException, unlike the same-named method on IType1CIDKeyed.
     */
    public boolean isGlyphAvailable(int charcode, EncodingType encoding) throws XFEException;

    public String getFullName();

    public Integer getFontTypeForPFB();

    public int getGlyphID(String name) throws IOException;

    public String getCopyright();

    public Boolean getForceBold();

    /**
     * Boxed Integer, so callers reading it as an int must handle null first.
     */
    public Integer getLenIV();

    public Integer getUniqueID();

    public GeneralPath getOutlineForGlyphName(String postscriptName, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public GeneralPath getOutlineForCharcode(int charcode, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public Double[] getBlueValues();

    public Double getUnderlineThickness();

    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

    public Double getBlueScale();

    public Double[] getStdVW();

    /**
     * Takes a boolean flag and a list of strings and returns all bytes as one array, separate from
     * the three long stream lengths.
     */
    public byte[] getStreamforEmbedding(boolean postscriptFlag, List<String> Enc) throws IOException, XFEException;

    public String getFontName();

    public GeneralPath getOutlineForGlyphID(int glyphIndex, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public Double getItalicAngle();

    public long getEmbedStreamLength1();

    public Double[] getStdHW();

    public int getTwoArrLists(ArrayList<Float> glyphSID, ArrayList<String> glyphName, String cffFilePath) throws IOException, XFEException;

    public Boolean getFixedPitch();

    public Double getUnderlinePosition();

    public int getPropertyCount() throws XFEException;

    public Integer getPaintType();

    public Double getStrokeWidth();

    public int getNumberOfGlyphs();

    public String getFamilyName();

    public String getVersion();

    public void close() throws IOException;

    public Integer getPassword();

    public long getEmbedStreamLength3();

    public int getDescent();

    public Integer getBlueFuzz();

    public long getEmbedStreamLength2();

    public Double[] getStemSnapV();

    public Boolean getRndStemUp();

    public Double[] getStemSnapH();

    /**
     * Double[], whereas IType1CIDKeyed returns its font matrix as List<Double>.
     */
    public Double[] getFontMatrix();

    public int[] getBBox();

    /**
     * Declares XFEException besides IOException, while getGlyphID(String) declares only
     * IOException.
     */
    public String getGlyphName(int glyphIndex) throws IOException, XFEException;

    public int getUnits_per_em();

    public int getAscent();

    public List<EncodingType> getSupportedEncodings();

}
