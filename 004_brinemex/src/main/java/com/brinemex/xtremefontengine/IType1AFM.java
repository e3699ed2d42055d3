/*
 * Declares read access to parsed AFM font metrics: header values such as names, heights and
 * underline data, per-character metrics looked up by a character string, and composite,
 * multiple-master and kerning data. It restates many of IType1AFMAttributes' members without
 * extending that interface, so an implementation of one is not automatically an instance of the
 * other.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM {

	/* Meta info Section */
	String getFamilyName();

	boolean isFixedV();

	LinkedList<String> getBlendDesignMap();

	String getCharacterSet();

	boolean isFixedPitch();

	String getFontName();

	String getEncodingScheme();

	/** AFM Keywords Section after parsering values */

	String getNotice();

	String getVersion();

	String getWeight();

	float getAscender();

	float getDescender();

	float getXHeight();

	float getCapHeight();

	int getCharacters();

	Double getItalicAngle();

	int getUnderlineThickness();

	int getUnderlinePosition();

	int getEscChar();

	int getDirection();

	int[] getFontBBox();

	int getCharWidth_WX(String chr);

	/**
	 * Overload that takes an extra int beside the character string, unlike getCharWidth(String)
	 * and the no-argument getCharWidth(), which has no character to look up.
	 */
	int[] getCharWidth(String chr, int VAL);
	
	int[] getCharBounding(String chr);

	int[] getVVector(String chr);

	int[] getWeightVector();

	String getFullName();

	int getCharWidth_W0X(String chr);

	int getCharWidth_W0Y(String chr);

	int getCharWidth_W1X(String chr);

	int getCharWidth_W1Y(String chr);

	/* CharMetrics */

	int[] getCharWidth_W0(String chr);

	int[] getCharWidth_W1(String chr);

	int[] getCharWidth_W(String chr);

	int[] getCharWidth();

	int getCharWidth_WY(String chr);

	int[] getVVector();

	int getCharIndex(String chr);

	/* Composite */
	String[] getCompositeData(String chr);

	int getStdVW();

	int getStdHW();

	String[] getBlendAxisTypes();

	/**
	 * Overloaded with getCharName(int), which takes a numeric index instead of a string.
	 */
	String getCharName(String chr);

	String getCharName(int charIndex);

	/* Multiple_Master */
	boolean isBaseFont();

	int getMappingScheme();

	String[] getBlendDesignPositions();

	/* tracking kern pair section */
	LinkedList<Double> getTrackKernData();

	/* kern pair section */
	LinkedList<LinkedList<String>> getKernPairValue(String param1, String param2);

}
