package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1PFB {

    // gives the properties(keys) and their corresponding
    // values for the Type1 font specified in the .pfb file
    public int getPropertyCount() throws XFEException;

    public FontPropertyInfo getPropertyInfo( int index ) throws XFEException;

    public String getFontName();

    public Double getItalicAngle();

    public String getFullName();

    public String getFamilyName();

    public Double getStrokeWidth();

    public Double getUnderlinePosition();

    public Double getUnderlineThickness();

    public String getVersion();

    public String getNotice();

    public String getCopyright();

    public Boolean getFixedPitch();

    public int[] getBBox();

    public int getDescent();

    public int getAscent();

    public int getUnits_per_em();

    public int getTwoArrLists( ArrayList<Float> arrbbox,
                               ArrayList<String> arrstrCID,
                               String strIndex ) throws IOException,
            XFEException;

    public List<EncodingType> getSupportedEncodings();

    // gets the glyph name at the specified glyphId
    public String getGlyphName( int glyphId ) throws IOException, XFEException;

    // gets the glyphID of the specified glyph.
    public int getGlyphID( String glyphName ) throws IOException;

    public int getNumberOfGlyphs();

    // gets the glyph name for the specified char-code
    public String getGlyphNameForCharcode( int charcode ) throws IOException,
            XFEException;

    // gets the outlines for the glyph identified by the glyph-name
    public GeneralPath getOutlineForGlyphName( String glyphName,
                                               float pointSize,
                                               int resolution,
                                               EncodingType encoding )
            throws IOException, XFEException;

    // gets the outlines for the glyph identified by the given glyph-id
    public GeneralPath getOutlineForGlyphID( int glyphId,
                                             float pointSize,
                                             int resolution,
                                             EncodingType encoding )
            throws IOException, XFEException;

    // returns the outline for the specified char-code
    public GeneralPath getOutlineForCharcode( int charcode, float pointSize,
            int resolution, EncodingType encoding ) throws IOException,
            XFEException;

    // returns the font stream for embedding, optionally subset to the given glyphs
    public byte[] getStreamforEmbedding( boolean subset, List<String> glyphNames )
            throws IOException, XFEException;

    public void close() throws IOException;

    public Double[] getFontMatrix();

    public Double[] getStdHW();

    public Double[] getStdVW();

    public Double[] getBlueValues();

    public Double[] getOtherBlues();

    public Double[] getFamilyBlues();

    public Double[] getFamilyOtherBlues();

    public Double getBlueScale();

    public Integer getBlueFuzz();

    public Boolean getForceBold();

    public Double getBlueShift();

    public Boolean getRndStemUp();

    public Double[] getStemSnapH();

    public Double[] getStemSnapV();

    public Integer getPassword();

    public Integer getLanguageGroup();

    public Double[] getMinFeature();

    public Integer getUniqueID();

    public Integer getLenIV();

    public Integer getFontTypeForPFB();

    public long getEmbedStreamLength1();

    public long getEmbedStreamLength2();

    public long getEmbedStreamLength3();

    public Integer getPaintType();

    public String getWeight();
    
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
    
}
