/*
 * Keeps a fill and a stroke colour, each with a flag for whether it is drawn with a colour
 * pattern, and can copy itself.
 */
package com.brinemex.pdfone;

import java.awt.Color;

public class PdfPatternGraphicsState implements Cloneable{
	
	Color fillColor;
	Color strokeColor;
	
	boolean colorPatternFill;
	boolean colorPatternStroke;
	
	public PdfPatternGraphicsState(){
		
	}
	
	public PdfPatternGraphicsState(boolean colorPatternFill, boolean colorPatternStroke, Color fillColor, Color strokeColor){
		this.colorPatternFill = colorPatternFill;
		this.colorPatternStroke = colorPatternStroke;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}
	
	/**
	 * Builds the copy field by field instead of calling super.clone, so no
	 * CloneNotSupportedException arises; each non-null Color is rebuilt from its RGBA components
	 * and null colours stay null.
	 */
	protected Object clone() {
		PdfPatternGraphicsState clonedState = new PdfPatternGraphicsState();
		
		clonedState.colorPatternFill = colorPatternFill;
		clonedState.colorPatternStroke = colorPatternStroke;
		
		if (fillColor != null) clonedState.fillColor = 
			new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());
		
		if (strokeColor != null) clonedState.strokeColor = 
			new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue(), strokeColor.getAlpha());
		
		return clonedState;
	}
	
	public static String decodeString(String encodedString){
		// Same backward pairwise XOR walk as PdfPageTextCache.decodeString, with its own keys.
		char[] output = new char[encodedString.length()];
		
		int withKey1 = ((0x02^0x05)<<4)^(0x02^0x05);
		int withKey2 = ((0x02^0x05)<<4)^(0x01<<1);
		int withKey3 = ((0x02^0x05)<<4)^(0x02^0x05);
		
		int selKey = withKey2;
		
		for(int index1 = encodedString.length()-1; index1 >= 0; ) {
			output[index1] = (char) (encodedString.charAt(index1--)^selKey);
			if (index1 < 0)
				break;
			output[index1] = (char) (encodedString.charAt(index1--)^withKey3);
		}
		
		return new String(output);
	}
}
