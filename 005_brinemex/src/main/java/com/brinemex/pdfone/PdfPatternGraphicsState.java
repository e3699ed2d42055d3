/*
 * Holds whether fill and stroke use a colour pattern, along with a fill colour and a stroke
 * colour, and can give an independent copy of itself.
 */
package com.brinemex.pdfone;

import java.awt.Color;

/**
 * Holds the pattern fill and stroke settings of a graphics state.
 */

public class PdfPatternGraphicsState  implements Cloneable
{ 
	boolean isColorPatternFill;
	boolean isColorPatternStroke;
	Color patternFillColor;
	Color strokeColor;
	
	public PdfPatternGraphicsState(boolean isColorPatternFill,
			boolean isColorPatternStroke, Color patternFillColor,
			Color strokeColor) {
		super();
		this.isColorPatternFill = isColorPatternFill;
		this.isColorPatternStroke = isColorPatternStroke;
		this.patternFillColor = patternFillColor;
		this.strokeColor = strokeColor;
	}
	public PdfPatternGraphicsState() {
		super();
	} 
	
	/**
	 * Builds a new instance field by field instead of calling super.clone. Each non-null Color is
	 * rebuilt from its red, green, blue and alpha values, so the copy shares no Color object; null
	 * colours stay null.
	 */
	protected Object clone() {
		PdfPatternGraphicsState result = new PdfPatternGraphicsState();
		
		result.isColorPatternFill = this.isColorPatternFill;
		result.isColorPatternStroke = this.isColorPatternStroke;
		
		if(this.patternFillColor != null)
			result.patternFillColor = new Color(patternFillColor.getRed(), patternFillColor.getGreen(), 
					patternFillColor.getBlue(), patternFillColor.getAlpha());
		
		if(this.strokeColor != null)
			result.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), 
					strokeColor.getBlue(), strokeColor.getAlpha());
		
		return result;
	}
	/**
	 * Walks the string backwards from its last character and XORs the characters with altKey and
	 * key in turn. An empty string comes back unchanged.
	 */
	public static String decode(String in) {
    	StringBuilder userInput = new StringBuilder(in);
    	
    	int key = (3 ^ 5) << 3 ^ 2, altKey = (3 ^ 5) << 3 ^ 1;
    	for(int indx = userInput.length() - 1; indx >= 0; indx--) {
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ altKey) );
    		// The extra decrement and the check end the loop when an odd-length string has no
    		// character left for key.
    		indx--;
    		if(indx < 0)
    			break;
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ key) );
    	}
    	
		return userInput.toString();
    } 	
}
