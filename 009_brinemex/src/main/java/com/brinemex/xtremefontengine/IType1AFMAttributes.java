package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**
 * Declares only the global header values of a Type 1 metrics source, with no per-character
 * lookups: names, encoding, bounding box, vertical and blend data, italic angle, pitch, underline,
 * version, stem widths and the char width array. IType1AFM repeats each of these signatures, so an
 * implementation of IType1AFM can also implement this interface with no further methods.
 */
public interface IType1AFMAttributes {

    public String getFontName();

    public String getFullName();

    public String getFamilyName();

    public String getWeight();

    public String getEncodingScheme();

    public String getCharacterSet();

    public int[] getFontBBox();

    public int[] getWeightVector();

    public boolean isBaseFont();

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
}
