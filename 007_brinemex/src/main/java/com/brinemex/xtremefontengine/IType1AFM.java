/*
 * Read access to parsed AFM metrics: font-wide header values, blend data for multiple-master
 * fonts, and per-character data looked up by glyph name, including bounds, composites, kerning
 * pairs and track kerning.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

public interface IType1AFM {
	String getVersion();
	String getNotice();
	String getEncodingScheme();
	String getCharacterSet();
	float getCapHeight();
	boolean isFixedPitch();
	float getXHeight();
	String getFontName();
	LinkedList<String> getBlendDesignMap();
	int getMappingScheme();
	String[] getBlendDesignPositions();
	String[] getBlendAxisTypes();
	int getCharacters();
	int[] getCharWidth();
	String getFullName();	
	int getDirection();
	String getFamilyName();
	int getStdVW();
	int getStdHW();
	float getAscender();
	float getDescender();
	int getUnderlineThickness();
	int getUnderlinePosition();
	Double getItalicAngle();
	boolean isBaseFont();
	int[] getWeightVector();
	boolean isFixedV();
	int[] getVVector();
	int[] getFontBBox();
	int getEscChar();
	int[] getCharBounding(String g);
	int[] getCharWidth(String g, int i);
	int getCharIndex(String g); 
	LinkedList<LinkedList<String>> getKernPairValue(String rg, String lg);
	/**
	 * The width getters follow the AFM character metric keys: the X and Y forms return one
	 * component, and the int-array forms carry the paired values. W0 and W1 refer to the two
	 * writing directions.
	 */
	int getCharWidth_W1Y(String g); 
	int getCharWidth_WX(String g);
	int[] getCharWidth_W(String g) ;
	int getCharWidth_W1X(String g);
	int getCharWidth_WY(String g); 
	int[] getCharWidth_W0(String g) ;
	String[] getCompositeData(String g);
	int getCharWidth_W0Y(String g);
	int[] getCharWidth_W1(String g);
	int getCharWidth_W0X(String g) ;
	int[] getVVector(String g);
	LinkedList<Double> getTrackKernData();
	String getCharName(String string);
	String getCharName(int number);
	String getWeight();
}
