package com.brinemex.xtremefontengine;

import java.util.LinkedList;

/**
 * Attributes of a Type 1 AFM font. Most methods return the value
 * corresponding to the tag name.
 */
public interface IType1AFMAttributes {

	/* Meta info */

	boolean isFixedV();

	/**
	 * Every method in this interface also appears with the same signature in IType1AFM. The two
	 * types are unrelated, so keep both in step when changing a signature.
	 */
	LinkedList<String> getBlendDesignMap();

	String getCharacterSet();

	boolean isFixedPitch();

	// Gets the font name.
	String getFontName();

	String getEncodingScheme();

	String getNotice();

	int[] getCharWidth();

	String getFullName();

	int[] getFontBBox();

	float getAscender();

	int getDirection();

	/**
	 * This is a boxed Double, so it can be null, unlike the primitive metrics around it.
	 */
	Double getItalicAngle();

	float getCapHeight();

	/* Multiple_Master */
	boolean isBaseFont();

	float getDescender();

	String getFamilyName();

	int getStdVW();

	int getStdHW();

	String[] getBlendAxisTypes();

	String getVersion();

	int getMappingScheme();

	float getXHeight();

	int getUnderlinePosition();

	/* CharMetrics */
	int[] getVVector();

	int[] getWeightVector();

	String[] getBlendDesignPositions();

	int getEscChar();
	
	String getWeight();
	
	int getUnderlineThickness();

	int getCharacters();

	
}
