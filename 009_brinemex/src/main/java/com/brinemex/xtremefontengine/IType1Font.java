/*
 * Declares a Type 1 font built from PFB, AFM and PFM sources. For each source it exposes a file
 * path, a found flag and its own property count and info lookup. The unprefixed getPropertyCount
 * and getPropertyInfo are the only property methods that declare XFEException. Glyphs are
 * addressed by index, name or character code, names map to indices through getGlyphID and
 * getGlyphIDNameMap, and outlines come back as GeneralPath.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * This interface represents Type1 font
 */
public interface IType1Font extends IFont {

    public String getFontName();
    public String getFullName();
    public String getFamilyName();
    public Double getItalicAngle();    
    /**
     * Boolean wrapper, while isForceBold returns a primitive; unboxing a null return throws
     * NullPointerException.
     */
    public Boolean getFixedPitch();
    public boolean isForceBold();
    public int getGlyphID(String glyphName) throws IOException;
    public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
    public int getAscent();
    public int getDescent();
    /**
     * getBBox and getFontBBox are declared separately, though both return int[].
     */
    public int[] getBBox();    
    public int[] getFontBBox();
    public void close() throws IOException;    
    /**
     * Being a TreeMap, the map iterates in ascending integer key order.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap()throws IOException;    
    public String getPFBFilePath();
    public long getEmbedStreamLength1();
    public long getEmbedStreamLength2();
    public long getEmbedStreamLength3();
    public boolean isPFBFound();
    public int getPropertyCount() throws XFEException;
    public FontPropertyInfo getPropertyInfo(int index) throws XFEException;
    public FontPropertyInfo getPFBPropertyInfo(int index);
    public int getPFBPropertyCount();
    public String getAFMFilePath();
    public int getAFMPropertyCount();
    public FontPropertyInfo getAFMPropertyInfo(int index);
    public boolean isAFMFound();
    public String getPFMFilePath();
    /**
     * The PFM source alone is exposed as a whole object; PFB and AFM data are reached only through
     * the path and property accessors.
     */
    public IType1PFM getPFM();
    public int getPFMPropertyCount();
    public FontPropertyInfo getPFMPropertyInfo(int index);
    public boolean isPFMFound();
    /**
     * Declares XFEException on top of IOException, unlike getGlyphID, which throws only
     * IOException.
     */
    public String getGlyphName(int glyphIndex) throws IOException, XFEException;
    
    public  List<EncodingType> getSupportedEncodings() ;
    public GeneralPath getOutlineForCharcode(int charcode, float fontSize,int fontStyle, EncodingType encoding) throws IOException, XFEException;
    public  GeneralPath getOutlineForGlyphName(String glyphName,float fontSize,int fontStyle, EncodingType encoding) throws IOException, XFEException;
    public  GeneralPath getOutlineForGlyphID(int glyphId, float fontHeight,int fontStyles, EncodingType encoding) throws IOException, XFEException;
    public int getUnits_per_em();    
    public int getTwoArrLists(ArrayList<Float> StartKeyIndex,
			ArrayList<String> keyArray1, String keyArryList2) throws IOException, XFEException; ;
	public String getCopyright();			

    
}
