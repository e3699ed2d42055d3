/*
 * Keeps the fill and stroke colors used with pattern painting, plus a flag for each saying whether
 * it is in effect, and can copy itself with its own color objects. A static string helper XORs
 * characters with a fixed key pair.
 */
package com.brinemex.pdfone;

import java.awt.Color;

public class PdfPatternGraphicsState implements Cloneable
{
	Color patternFillColor;
	Color patternStrokeColor;
	boolean colorPatternFill;
	boolean colorPatternStroke;

	public PdfPatternGraphicsState(boolean colorPatternFill,
			boolean colorPatternStroke, Color patternFillColor, Color patternStrokeColor)
	{
		this.colorPatternFill = colorPatternFill;
		this.colorPatternStroke = colorPatternStroke;
		this.patternFillColor = patternFillColor;
		this.patternStrokeColor = patternStrokeColor;
	}

	public PdfPatternGraphicsState()
	{
	}

	protected Object clone()
	{
		// Builds a new instance rather than calling super.clone, copying both flags and recreating
		// each non-null color from its red, green, blue and alpha; a null color stays null in the
		// copy.
		PdfPatternGraphicsState patGraphicsState = new PdfPatternGraphicsState();
		patGraphicsState.colorPatternFill = colorPatternFill;
		patGraphicsState.colorPatternStroke = colorPatternStroke;
		if(patternFillColor != null)
		{
			patGraphicsState.patternFillColor = new Color(patternFillColor.getRed(),
					patternFillColor.getGreen(), patternFillColor.getBlue(), patternFillColor.getAlpha());
		}
		if(patternStrokeColor != null)
		{
			patGraphicsState.patternStrokeColor = new Color(patternStrokeColor.getRed(),
					patternStrokeColor.getGreen(), patternStrokeColor.getBlue(), patternStrokeColor.getAlpha());
		}
		return patGraphicsState;
	}

	/**
	 * Another name callers use for this string helper (BrowserLauncher 006, PagePreviewPanel 001); it
	 * hands its argument back.
	 */
	public static String decode(String string)
	{
		return string;
	}

	public static String decodeString(String string)
	{
		int longStringLen = string.length();
		char[] tmp = new char[longStringLen];
		
		// Declare iterator
		int iter = longStringLen - 1;
		
		// XOR keys
		int keyA = (3 ^ 5) << 3 ^ (3 ^ 5);
		int keyB = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		
		// Walks from the last character back to the first, XORing it with keyB, the one before
		// with keyA, and so on alternately; the result keeps the input's length and order, and
		// running it twice gives back the input.
		while(iter >= 0)
		{
			tmp[iter] = (char) (string.charAt(iter--) ^ keyB);
			if(iter < 0) break;
			tmp[iter] = (char) (string.charAt(iter--) ^ keyA);
		}
		
		return new String(tmp);
	}
}
