/*
 * Records whether fill and stroke use colour patterns, along with a colour for each. clone makes
 * new Color objects with the same red, green, blue and alpha values, so the copy holds its own
 * instances.
 */
package com.brinemex.pdfone;

import java.awt.Color;

public class PdfPatternGraphicsState implements Cloneable{

	public PdfPatternGraphicsState()
	{
		// By default neither fill nor stroke uses a pattern, and both colours are null.
		this.patternFillColor = null;
		this.patternStrokeColor = null;
		this.colorPatternFill = false;
		this.colorPatternStroke = false;
	}

	public PdfPatternGraphicsState(boolean isColorPatternFill, boolean isColorPatternStroke, Color dcs1, Color dcs2)
	{
		this.colorPatternFill = isColorPatternFill;
		this.colorPatternStroke = isColorPatternStroke;
		this.patternFillColor = dcs1;
		this.patternStrokeColor = dcs2;
	}

	/**
	 * Walks the string from its end toward its start, XORing alternate characters with two fixed
	 * masks, and returns a string of the same length.
	 */
	public static String decodeString (String codedStr)
	{
		int xor = (2 ^ 0x5) << 4 ^ 3 << 1;
		char tmp[] = new char [codedStr.length ()];
		char c1, c2;
		int x1 = (2 ^ 0x5) << 3;
		int x2 = 4 << 4 ^ (3 << 2 ^ 0x01);
		for (int i = tmp.length - 1 ; i >= 0 ; )
		{
			c1 = (char) (codedStr.charAt (i));
			c1 ^= x2;
			tmp[i--] = c1;
			if(i < 0)
				break;
			c2 = (char) (codedStr.charAt (i));
			tmp[i--] = (char) ( c2^ x1);
		}
		String us = new String(tmp);
		return us;
	}
	protected Object clone()
	{         PdfPatternGraphicsState result = new PdfPatternGraphicsState();
		result.colorPatternFill = colorPatternFill;
		result.colorPatternStroke = colorPatternStroke;
		// A null colour stays null in the copy.
		if(patternFillColor != null)
			result.patternFillColor = new Color(patternFillColor.getRed(),patternFillColor.getGreen(),patternFillColor.getBlue(),patternFillColor.getAlpha());
		if(patternStrokeColor != null)
			result.patternStrokeColor = new Color(patternStrokeColor.getRed(),patternStrokeColor.getGreen(),patternStrokeColor.getBlue(),patternStrokeColor.getAlpha());
		return result;
	}

	boolean colorPatternFill;
	boolean colorPatternStroke;
	Color patternFillColor;
	Color patternStrokeColor;

}
