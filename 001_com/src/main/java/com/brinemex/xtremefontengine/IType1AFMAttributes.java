/*
 * Declares only the font-wide metric getters, with no per-glyph queries. IType1AFM redeclares each
 * with the same signature but does not extend this type, so one cannot stand in for the other
 * unless a class implements both.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFMAttributes {

    public boolean isFixedV();

    public String getNotice();

    public int getDirection();

    public String getFamilyName();

    public int getEscChar();

    public String[] getBlendAxisTypes();

    public float getCapHeight();

    public int getStdVW();

    public int getMappingScheme();

    public float getAscender();

    public int getUnderlinePosition();

    public int getCharacters();

    public String getFullName();

    public int getStdHW();

    public String getFontName();

    public String getCharacterSet();

    public String getWeight();

    public boolean isBaseFont();

    public float getDescender();

    public int[] getFontBBox();

    public int[] getWeightVector();

    /**
     * A boxed Double, so unlike the primitive metrics the type admits null, and unboxing it
     * unchecked can throw NullPointerException.
     */
    public Double getItalicAngle();

    public LinkedList<String> getBlendDesignMap();

    public String getEncodingScheme();

    public float getXHeight();

    public String getVersion();

    public int getUnderlineThickness();

    public int[] getVVector();

    public String[] getBlendDesignPositions();

    public int[] getCharWidth();

    public boolean isFixedPitch();
    
}
