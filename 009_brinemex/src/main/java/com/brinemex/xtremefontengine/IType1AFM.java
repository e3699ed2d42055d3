/*
 * Declares read access to a Type 1 metrics source: global header values, then per-character data
 * looked up by character name (widths by writing mode, vertical vectors, bounding boxes, composite
 * parts), kerning between two named characters and track kerning. Every header getter of
 * IType1AFMAttributes is repeated here with the same signature, though neither interface extends
 * the other, so a change to one usually needs the same change in the other.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**
 * This interface represents a type 1 font Adobe Font Metrics (AFM) table
 */
public interface IType1AFM {

    public String getFontName();
    public String getFullName();
    public String getFamilyName();
    public String getWeight();
    public String getEncodingScheme();
    public String getCharacterSet();
    public int[] getFontBBox();
    public int[] getWeightVector();
    public boolean isBaseFont();
    /**
     * The trailing [] after the parameter list makes the return type int[]; this per-character
     * overload sits beside the no-argument getVVector().
     */
    public int getVVector(String charName)[];
    public int[] getVVector();
    public int getDirection();
    public boolean isFixedV();
    public float getCapHeight();
    public float getXHeight();
    public float getDescender();
    public float getAscender();
    public LinkedList<String> getBlendDesignMap();
    public String[] getBlendDesignPositions();
    public String[] getBlendAxisTypes();
    /**
     * Boxed Double: unboxing a null return throws NullPointerException.
     */
    public Double getItalicAngle();
    public boolean isFixedPitch();
    public int getUnderlinePosition();
    public int getUnderlineThickness();
    public String getVersion();
    public String getNotice();
    public int getEscChar();
    public int getCharacters();
    public int getMappingScheme();
    public int getStdHW();
    public int getStdVW();

    public int[] getCharWidth();
    public int getCharWidth_WY(String charName);
    public int[] getCharWidth_W0(String charName);
    public int[] getCharWidth_W(String charName);
    public int getCharWidth_W0X(String charName);
    public int getCharWidth_W0Y(String charName);
    public int getCharWidth_W1X(String charName);
    public int getCharWidth_W1Y(String charName);
    public int getCharWidth_WX(String charName); 
    public String[] getCompositeData(String charName);
    /**
     * Two getCharName overloads exist, one taking a String and one an int index; getCharIndex maps
     * a name back to an int.
     */
    public String getCharName(String glyphID);
    public int getCharIndex(String charName);
    public int[] getCharWidth(String charName, int writingMode);
    public String getCharName(int charIndex);
    public int[] getCharWidth_W1(String charName);
    /**
     * Entries come back as nested lists of strings, so any numeric kern amount must be parsed by
     * the caller.
     */
    public LinkedList<LinkedList<String>> getKernPairValue (String firstCharName, String secondCharName);
    public int[] getCharBounding(String charName);
    public LinkedList<Double> getTrackKernData();
}
