/*
 * Declares getters over a Type 1 font's AFM metrics: font-wide values such as heights, italic
 * angle, bounding box and blend data, plus per-glyph widths, bounds, composite data and kerning
 * looked up by glyph name. It does not extend IType1AFMAttributes but repeats its font-wide
 * getters with identical signatures, so one class can implement both.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM
{

    public String getCharacterSet();

    public int getCharacters();

    public int getMappingScheme();

    public boolean isBaseFont();

    public String getEncodingScheme();

    public String getVersion();

    public String getWeight();

    public float getXHeight();

    public float getCapHeight();

    public float getAscender();

    public float getDescender();

    public Double getItalicAngle();

    public String getNotice();

    public int getDirection();

    public String getFontName();

    public String getFullName();

    public String getFamilyName();

    public boolean isFixedPitch();

    public int getUnderlinePosition();

    public int getUnderlineThickness();

    public boolean isFixedV();

    public int[] getFontBBox();

    public int[] getVVector();

    /**
     * Overloads the no-argument vector getter with a per-glyph form keyed by glyph name.
     */
    public int[] getVVector(String glyphName);

    public String[] getBlendDesignPositions();

    public String[] getBlendAxisTypes();

    public LinkedList<String> getBlendDesignMap();

    public int[] getWeightVector();

    public int[] getCharWidth();

    public int getEscChar();

    public int getStdHW();

    public int getStdVW();

    public String getCharName(int index);

    public String getCharName(String glyphName);

    public String[] getCompositeData(String glyphName);

    public int getCharIndex(String glyphName);

    /**
     * Width getters come in two shapes: this metric-selecting overload and the _W, _W0 and _W1
     * forms return int arrays, while the _WX, _WY, _W0X style forms return one int.
     */
    public int[] getCharWidth(String glyphName, int metric);

    public int[] getCharWidth_W(String glyphName);

    public int[] getCharWidth_W0(String glyphName);

    public int[] getCharWidth_W1(String glyphName);

    public int getCharWidth_WY(String glyphName);

    public int getCharWidth_W0Y(String glyphName);

    public int getCharWidth_W1Y(String glyphName);

    public int getCharWidth_W0X(String glyphName);

    public int getCharWidth_W1X(String glyphName);

    public int getCharWidth_WX(String glyphName);

    /**
     * Argument order matters, glyph1 first and glyph2 second; the result is nested lists of
     * strings rather than a number.
     */
    public LinkedList<LinkedList<String>> getKernPairValue(String glyph1,
                                                           String glyph2);

    public LinkedList<Double> getTrackKernData();

    public int[] getCharBounding(String glyphName);

}
