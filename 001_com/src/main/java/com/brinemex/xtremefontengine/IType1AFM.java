/*
 * Declares font-metrics queries, most keyed by glyph name: widths in several forms, character
 * bounds, composite parts and kerning pairs. It also declares font-wide values such as the
 * bounding box, ascender and blend design data. It repeats every getter of IType1AFMAttributes
 * without extending it, so nothing keeps the two lists in step.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM {

    public boolean isBaseFont();

    public int getUnderlineThickness();

    public int[] getFontBBox();

    public String getWeight();

    public float getXHeight();

    public int getCharWidth_W0Y(String glyphName);

    public String[] getCompositeData(String glyphName);

    public int getUnderlinePosition();

    public int getCharWidth_WX(String glyphName);

    public int getCharWidth_WY(String glyphName);

    public int getStdHW();

    public int[] getWeightVector();

    public Double getItalicAngle();

    public int[] getCharWidth_W1(String glyphName);

    public LinkedList<String> getBlendDesignMap();

    public boolean isFixedPitch();

    public String getFullName();

    public int getCharIndex(String glyphName);

    public int getEscChar();

    public String getEncodingScheme();

    public String getFamilyName();

    public int getCharWidth_W1Y(String glyphName);

    /**
     * Overloaded with getCharName(int), so a call with a numeric argument picks the code-based
     * form.
     */
    public String getCharName(String base);

    public int[] getVVector();

    public int getCharWidth_W1X(String glyphName);

    /**
     * Kerning comes back as nested lists of strings, not numbers.
     */
    public LinkedList<LinkedList<String>> getKernPairValue(String leftGlyph, String rightGlyph);

    public int[] getCharWidth_W(String glyphName);

    public int getCharWidth_W0X(String glyphName);

    public String getNotice();

    public int[] getCharWidth();

    public int getStdVW();

    public float getAscender();

    public float getDescender();

    public int[] getVVector(String glyphName);

    public int getDirection();

    public String[] getBlendDesignPositions();

    public String getVersion();

    public boolean isFixedV();

    public LinkedList<Double> getTrackKernData();

    public int getCharacters();

    public String getCharName(int Code);

    public String[] getBlendAxisTypes();

    public String getCharacterSet();

    public int getMappingScheme();

    public float getCapHeight();

    public String getFontName();

    /**
     * These three lack the public modifier, but interface methods are implicitly public, so they
     * are as visible as the rest.
     */
    int[] getCharWidth(String glyphName, int base);

    int[] getCharBounding(String glyphName);

    int[] getCharWidth_W0(String glyphName);

}
