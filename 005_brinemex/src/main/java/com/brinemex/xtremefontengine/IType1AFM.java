/*
 * Query interface over AFM metrics for a Type 1 font: font-wide header values, per-character
 * widths, vectors and bounds looked up by character name, kern pairs, composite data,
 * multiple-master blend data and track kerning. Every method of IType1AFMAttributes appears here
 * with the same signature, but the two interfaces are unrelated types.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM {
	
	public boolean isBaseFont();

	public String getVersion();

	public String getNotice();

	public String getFullName();

	public String getFamilyName();

	public String getWeight();

	public String getFontName();
	
	public String getCharacterSet();

	public float getCapHeight();

	public float getXHeight();

	public int[] getFontBBox();

	public boolean isFixedPitch();

	public boolean isFixedV();

	public float getAscender();

	public float getDescender();

	public String getEncodingScheme();

	public int getMappingScheme();
	
	public int getCharacters();

	public int getEscChar();

	public int getUnderlineThickness();
	
	public int getUnderlinePosition();

	public int getDirection();

	public int[] getCharWidth();

	public int getCharIndex(String ch);

	public int[] getCharWidth(String ch, int index);

	public int getCharWidth_WX(String charName);

	public int getCharWidth_WY(String charName);

	public int[] getCharWidth_W(String charName);

	public int[] getCharWidth_W0(String charName);

	public int getCharWidth_W0X(String charName);

	public int getCharWidth_W0Y(String charName);

	public int[] getCharWidth_W1(String charName);

	public int getCharWidth_W1X(String charName);

	public int getCharWidth_W1Y(String charName);

	public int[] getVVector();

	public int[] getVVector(String charName);

	public int[] getCharBounding(String charName);

	/**
	 * Kern data comes back as nested lists of strings rather than numbers, so callers must parse
	 * any values they need.
	 */
	public LinkedList<LinkedList<String>> getKernPairValue(
			String first, String second);

	/**
	 * The brackets after the parameter list make the return type String[].
	 */
	public String getCompositeData(String charName)[];

	public LinkedList<String> getBlendDesignMap();

	public String[] getBlendDesignPositions();

	public String[] getBlendAxisTypes();

	public int[] getWeightVector();

	public int getStdHW();

	public int getStdVW();

	public LinkedList<Double> getTrackKernData();

	public String getCharName(String char2IntName);

	/**
	 * Overloaded with getCharName(String), and a char argument widens to int and selects this
	 * version.
	 */
	public String getCharName(int unicodeChar);

	public Double getItalicAngle();
}
