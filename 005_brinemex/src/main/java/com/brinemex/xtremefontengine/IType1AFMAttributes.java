/*
 * Font-wide subset of the IType1AFM methods, with identical signatures and none of the lookups
 * keyed by character name. IType1AFM does not extend it, so an object is usable through both only
 * if its class implements both.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFMAttributes {
	public boolean isBaseFont();

	public int[] getCharWidth();

	public int getUnderlineThickness();

	public String getCharacterSet();

	public String[] getBlendDesignPositions();

	public float getXHeight();

	public int[] getWeightVector();

	public int getMappingScheme();

	public int[] getVVector();

	public int getUnderlinePosition();

	public int getEscChar();

	public float getCapHeight();

	public int getDirection();

	public String getFamilyName();

	public LinkedList<String> getBlendDesignMap();

	public String getEncodingScheme();

	public String getNotice();

	public float getAscender();

	public float getDescender();

	public int getStdHW();

	public boolean isFixedPitch();

	public String[] getBlendAxisTypes();

	/**
	 * The italic angle is a boxed Double here, unlike the primitive float and int metrics, so a
	 * null result can be expressed.
	 */
	public Double getItalicAngle();

	public String getWeight();

	public String getFullName();

	public int getStdVW();

	public int getCharacters();

	public boolean isFixedV();

	public String getVersion();

	public int[] getFontBBox();

	public String getFontName();

}
