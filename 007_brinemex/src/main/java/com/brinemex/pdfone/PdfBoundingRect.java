package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfBoundingRect
{
	private int pageNum;
	private Rectangle2D boundingRect;
	private double baseLineStartY;  
	private ArrayList charBoundingRects;


	// Returns the Y coordinate of the base line start
	public double getBaseLineStartY() 
	{
		return baseLineStartY;
	}

	// Decodes a string obfuscated with an alternating XOR key
	public static String decodeString(String s)
	{
		int unusedKey = (3 ^ 5) << 4 ^ 2 << 1;
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 5 << 3 ^ (2 ^ 5);
		int index;
		int next = index = length - 1;
		int firstKey = 5 << 4 ^ (2 ^ 5) << 1;
		for (; next >= 0; next = index)
		{
			int current = index;
			char charAt = s.charAt(current);
			index--;
			chars[current] = (char) (charAt ^ firstKey);
			if (index < 0)
			{
				break;
			}
			int previous = index;
			char c = (char) (s.charAt(previous) ^ secondKey);
			index--;
			chars[previous] = c;
		}
		return new String(chars);
	}

	// Constructor : Constructs a PdfBoundingRect with the 
	// page number, bounding rectangle, character bounding rects
	// and base line start Y
	public PdfBoundingRect(int pageNum, Rectangle2D boundingRect,
			ArrayList charBoundingRects, double baseLineStartY) {

		this.pageNum = pageNum;
		this.boundingRect = boundingRect;
		this.charBoundingRects = charBoundingRects;
		this.baseLineStartY = baseLineStartY;
	}

	// returns the page number of this PdfBoundingRect
	public int getPageNum()
	{
		return pageNum;
	}

	// returns the bounding rectangle
	public Rectangle2D getBoundingRect()
	{
		return boundingRect;
	}

	// returns the list ( java.util.ArrayList ) of character
	// bounding rects of each character in this PdfBoundingRect
	public ArrayList getCharBoundingRects()
	{
		return charBoundingRects;
	}

	// returns a string with all values available in this 
	// PdfBoundingRect Object
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(PdfBrush.G("")+boundingRect);
		sb.append(PdfObject.G("")+baseLineStartY);
		sb.append(PdfBrush.G("")+pageNum);
		sb.append(PdfObject.G("")+charBoundingRects.size());
		sb.append(PdfBrush.G(""));

		return sb.toString(); 
	}
}
