/*
 * Declares read access to a Type 1 font program: dictionary values, glyph name and ID mapping,
 * outline generation into GeneralPath, and output of the font as bytes for embedding. The
 * embedding call takes a subset flag and a glyph-name list, and three embedding stream lengths are
 * exposed beside it. Property enumeration uses a count and index pair that may throw XFEException.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * This interface represents a type 1 Printer Font Binary (PFB)
 */
public interface IType1PFB {

    public String getVersion();
    public String getNotice();
    public String getFullName();
    public String getFamilyName();
    public String getWeight();
    /**
     * Most dictionary values are boxed (Double, Integer, Boolean) or arrays of Double rather than
     * double; unboxing a null return throws NullPointerException.
     */
    public Double getItalicAngle();
    public Boolean getFixedPitch();
    public Double getUnderlinePosition();
    public Double getUnderlineThickness();
    public String getFontName();
    public Integer getUniqueID();
    public Double[] getFontMatrix();
    public Integer getPaintType();
    public Integer getFontTypeForPFB();
    public int[] getBBox();
    public Double[] getStemSnapV();
    public Double getStrokeWidth();
    public Integer getLanguageGroup();
    public Integer getPassword();
    public Integer getLenIV();
    public Boolean getForceBold();
    public String getCopyright();
    public Double getBlueScale();
    public Double getBlueShift();
    public Double[] getBlueValues();
    public Double[] getOtherBlues();
    public Double[] getFamilyBlues();
    public Double[] getFamilyOtherBlues();
    public Double[] getStdHW();
    public Double[] getStdVW();
    public Double[] getStemSnapH();
    public Integer getBlueFuzz();
    public Double[] getMinFeature();
    public Boolean getRndStemUp();
    /**
     * The three lengths are read through separate getters from getStreamforEmbedding, which
     * returns the bytes.
     */
    public long getEmbedStreamLength1();
    public long getEmbedStreamLength2();
    public long getEmbedStreamLength3();
    public  void close() throws IOException;
    public int getAscent();    
    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
    /**
     * Takes a subset flag and a list of glyph names and returns a byte array; building it may fail
     * with IOException or XFEException.
     */
    public byte[] getStreamforEmbedding(boolean subset, List<String> glyphNameList) throws IOException, XFEException;
    public int getNumberOfGlyphs();
    public int getDescent();
    /**
     * TreeMap, so iteration runs in ascending integer key order; getGlyphID and getGlyphName give
     * single lookups between names and indices.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
    public int getGlyphID(String glyphName) throws IOException;
    public  int getUnits_per_em();    
    public String getGlyphName(int glyphIndex) throws IOException, XFEException;
    /**
     * Takes an encoding alongside the index and declares only XFEException, unlike the
     * IOException-throwing lookups around it.
     */
    public boolean isGlyphAvailable(int glyphIndex, EncodingType encoding) throws XFEException;
    public  List<EncodingType> getSupportedEncodings();
    public GeneralPath getOutlineForCharcode(int charcode, float fontSize,int fontStyle, EncodingType encoding) throws IOException, XFEException;
    public  GeneralPath getOutlineForGlyphName(String glyphName,float fontSize,int fontStyle, EncodingType encoding) throws IOException, XFEException;
    public  GeneralPath getOutlineForGlyphID(int glyphId, float fontHeight,int fontStyles, EncodingType encoding) throws IOException, XFEException;
    public int getTwoArrLists(ArrayList<Float> StartKeyIndex,
			ArrayList<String> keyArray1, String keyArryList2) throws IOException, XFEException; ;
	public int getPropertyCount() throws XFEException;
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;;
}
