/*
 * Declares access to a CID-keyed Type 1 font: naming and metric getters, glyph lookups between IDs
 * and names, indexed property enumeration, and outline building into GeneralPath by glyph ID,
 * glyph name or character code. It shares many signatures with IType1Font but extends neither it
 * nor IFont, so implementations are not interchangeable through those types.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1CIDKeyed {

    public String getFullName();
    
    public int getNumberOfGlyphs();

    public Double getPaintType();

    /**
     * Returns a TreeMap keyed by glyph ID, so entries iterate in ascending ID order; it declares
     * IOException.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

    public Double getItalicAngle();

    public FontPropertyInfo getPropertyInfo( int index ) throws XFEException;

    public int[] getBBox();

    public String getVersion();

    /**
     * The int named i takes the slot that getOutlineForCharcode calls resolution.
     */
    public GeneralPath getOutlineForGlyphID( int glyphId,
                                             float pointSize,
                                             int i,
                                             EncodingType encoding )
            throws IOException, XFEException;

    public Double getUnderlinePosition();

    public String getCopyright();

    public Double getStrokeWidth();

    public String getFontName();

    public int getAscent();

    public String getNotice();

    public Double getUnderlineThickness();

    public int getUnits_per_em();

    public String getGlyphName( int i ) throws IOException;

    public int getGlyphID( String string ) throws IOException;

    public String getFamilyName();

    public Double getUniqueID();

    public List<Double> getFontMatrix();

    public Boolean isFixedPitch();

    public int getDescent();

    public int getPropertyCount() throws XFEException;

    public String getWeight();

    public GeneralPath getOutlineForGlyphName( String string,
                                               float pointSize,
                                               int i,
                                               EncodingType encoding )
            throws IOException, XFEException;

    public List<EncodingType> getSupportedEncodings();
    
    /**
     * Takes two caller-supplied lists and an index string and returns an int; the lists are passed
     * by reference, so anything an implementation adds to them stays visible to the caller.
     */
    public int getTwoArrLists(ArrayList<Float> arrbbox,
            ArrayList<String> arrstrCID, String strIndex)
            throws IOException, XFEException;

    public void close() throws IOException;

    public GeneralPath getOutlineForCharcode( int charcode,
                                              float pointSize,
                                              int resolution,
                                              EncodingType encoding )
            throws IOException, XFEException;

    /**
     * Declared without public, yet implicitly public like every interface method.
     */
    Double getCharstringType();

    public List<Double> getXUID();

}
