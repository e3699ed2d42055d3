package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * This is a wrapper class representing a font.
 * <p>
 * On instantiation, a {@code FontHandler} object encapsulates either a
 * {@link java.awt.Font java.awt.Font} or a {@link FontProcessorFont FontProcessorFont}.
 * Depending on which constructor you use, the internals of {@code FontHandler}
 * are set accordingly.
 * 
 */
class FontHandler extends GlyphEncoderBase
{

	public FontHandler(java.awt.Font font)
	{
		this.encodingKind = 0;
		this.font = font;
		this.isFontProcessorFont = false;
	}

	public void render(Graphics2D g2d, PageRenderer g3)
	{
  		if (!isFontProcessorFont && font != null)
		{
  			g2d.setFont(font);
		}
	}

	public FontHandler(FontProcessorFont font)
	{
		this.encodingKind = 0;
		this.fontProcessorFont = font;
		this.isFontProcessorFont = true;
	}

	/**
	 * Splits the specified string into an array holding one character per
	 * element.
	 * 
	 * @param string
	 *            the text to split.
	 * @return String array containing each character of the text as a String.
	 */
	protected String[] getEncodedTexForEmbFont(String string)
	{
		String stringArray[] = new String[(int) string.length()];
		for (int j = 0; j < string.length(); j++)
		{
			stringArray[j] = String.valueOf(string.charAt(j));
		}
		return stringArray;
	}
}
