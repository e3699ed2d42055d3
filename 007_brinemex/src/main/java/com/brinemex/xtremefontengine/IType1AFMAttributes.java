/*
 * Font-wide AFM header values only. Every method here also appears with the same signature in
 * IType1AFM, so a class implementing that interface can implement this one without new code.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFMAttributes {
	String getVersion();
	String getNotice();
	String getEncodingScheme();
	String getCharacterSet();
	float getCapHeight();
	boolean isFixedPitch();
	float getXHeight();
	int getMappingScheme();
	String[] getBlendDesignPositions();
	String[] getBlendAxisTypes();
	int getCharacters();
	int[] getCharWidth();
	String getFullName();	
	int getDirection();
	String getFamilyName();
	String getFontName();
	int getStdVW();
	int getStdHW();
	float getAscender();
	float getDescender();
	int getUnderlineThickness();
	int getUnderlinePosition();
	Double getItalicAngle();
	boolean isBaseFont();
	String getWeight();
	int[] getWeightVector();
	boolean isFixedV();
	int[] getVVector();
	int[] getFontBBox();
	int getEscChar();
	LinkedList<String> getBlendDesignMap();
}
