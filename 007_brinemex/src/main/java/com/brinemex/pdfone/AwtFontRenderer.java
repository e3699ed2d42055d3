/*
 * Wraps either an AWT Font or a FontWrapper, with isFontProcessorFont recording which constructor
 * ran; render sets the AWT font on the Graphics2D only in the Font case and only when it is
 * non-null.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class AwtFontRenderer extends BaseFont
{
	public AwtFontRenderer(Font font)
	{
		this.font = font;
		this.isFontProcessorFont = false;
		lastGlyph = 0;
	}

	public void render(Graphics2D g, PageRenderer pro)
	{
		if(!isFontProcessorFont)
		{
			if(null!=font)
			{
				g.setFont(font);
			}
		}
	}

	public AwtFontRenderer(FontWrapper fw)
	{
		this.fontProcessorFont = fw;
		this.isFontProcessorFont = true;
		lastGlyph = 0;
	}

	/**
	 * Returns one single-character string per char of text, in the same order.
	 */
	protected String[] getEncodedTexForEmbFont(String text) {
		String chars[] = new String[text.length()];
		for(int i=0;i < text.length();i++)
		{
			chars[i] = String.valueOf(text.charAt(i));
		}
		return chars;
	}
}
