package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/*
 * Defines methods that are to be implemented by Font processors 
 */

interface FontProcessorStrategy {

	//Prepares the font
	void createFont(String fontSize, byte[] fontData, double userWidth, long xResolution, long yResolution, int encoding) throws FontProcessingException;
	
	
	void dispose () throws IOException;
	// Sets the font size
	void setFontSize(double fontSize) throws FontProcessingException;
	
	int getEncoding();

	/**
	 * Encoding codes returned by getEncoding and passed to createFont as its encoding argument.
	 */
	int ENCODING_NONE = 0;
	/**
	 * Shares the value 0 with ENCODING_NONE, so an encoding code of 0 cannot tell the two apart.
	 */
	int ENCODING_ADOBE_CUSTOM = 0;
	int ENCODING_UNICODE = 1;
	int ENCODING_APPLE_ROMAN = 2;
	int ENCODING_MS_SYMBOL = 3;
		
	
	//Returns the value of the flag that indicates whether the font attributes 
	//were loaded successfully.
	boolean isFontAttributesLoaded();
	//Returns the error code of the last error
	int getErrorCode();
	
	
	// Returns the shape for the given text
	Shape getShapeForText(double fontSize, String sText, boolean vertical, boolean bSubSetOn)
		throws FontProcessingException;

	// Returns the shape for a single character
	Shape getShapeForChar(double fontSize, char c, boolean vertical) 
		throws FontProcessingException;

	
	//Returns the shape for the named glyph of the given font size
	Shape getShapeForGlyphName(double fontSize, String sGlyphName, boolean vertical)
		throws FontProcessingException;
	
	/**
	 * Takes the glyph by its index in the font, not by character or glyph name.
	 */
	Shape getShapeForGlyphIndex(double dFontSize, long lGlyphIndex, boolean vertical) 
	throws FontProcessingException;
	
	boolean isVertical_direction();
	
	// returns the point size of the font 
	double getFontSize();
	
	
	int getBbox_x_min();
	
	int getBbox_y_min();
	
	int getBbox_x_max();
	
	int getBbox_y_max();

	short getAscent();
	
	short getDescent();
	
	short getLeading();
	
	float getX_height();
	
	float getCap_height();

	String getName();
	
	String getStyle_name();
	
	String getFamily_name();
	
	short getUnderscore_position();
	
	short getUnderscore_size();
		
    long getXRes();
	
	long getYRes();
	
	int getContoursCountForChar(double fontSize, char c, boolean vertical, boolean bSubSetOn);

	float getStem_v();
	
	int getUnits_per_em();
	
	//Returns the PostScript name of the font
	String getPostscript_name();
	
    /**
     * One font size, direction flag and subset flag apply to every string in the array.
     */
    Shape getShapeForStringArray(double fontSize, String[] sText, boolean vertical, boolean bSubSetOn)
	throws FontProcessingException;
    
    Shape getShapeForIdentityH_Text(double fontSize, String sText, boolean vertical, boolean bSubSetOn, float offsetX)
    		throws FontProcessingException;
}
