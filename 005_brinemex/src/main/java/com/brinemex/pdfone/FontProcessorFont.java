/*
 * Wraps a FontProcessor and forwards every call to it unchanged, so callers use this class instead
 * of the processor directly. The glyph-shape methods, getContoursCountForChar, setFontSize and
 * dispose are synchronized on this wrapper, so those calls never overlap each other through one
 * instance. The plain getters and createFont are not synchronized and can run alongside them.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontProcessorFont
{
	/**
	 * Set once by the constructor and never replaced, so every call in the class reaches this same
	 * processor.
	 */
	private FontProcessor delegate;

	/**
	 * The argument is stored as given; if it is null, every later method call throws
	 * NullPointerException.
	 */
	public FontProcessorFont(FontProcessor delegate)
	{
		this.delegate = delegate;
	}

	public int getBbox_y_min()
	{
		return delegate.getBbox_y_min();
	}

	public int getEncoding()
	{
		return delegate.getEncoding();
	}

	public int getBbox_y_max()
	{
		return delegate.getBbox_y_max();
	}

	public synchronized Shape getShapeForGlyphName(double fontSize,
			String glyphName, boolean isANSI) throws PdfRuntimeError
	{
		return delegate.getShapeForGlyphName(fontSize, glyphName, isANSI);
	}

	public int getBbox_x_max()
	{
		return delegate.getBbox_x_max();
	}

	/**
	 * Like getShapeForText, but also passes charWidthForCharCodeZero through to the delegate.
	 */
	public synchronized Shape getShapeForIdentityH_Text(double fontSize,
			String str, boolean isKerning, boolean isANSI, float charWidthForCharCodeZero)
			throws PdfRuntimeError
	{
		return delegate.getShapeForIdentityH_Text(fontSize, str, isKerning, isANSI, charWidthForCharCodeZero);
	}

	public float getCap_height()
	{
		return delegate.getCap_height();
	}

	public double getFontSize()
	{
		return delegate.getFontSize();
	}

	/**
	 * Not synchronized, unlike setFontSize, so a font created through this wrapper can overlap a
	 * concurrent shape request on the same instance.
	 */
	public void createFont(String FontBaseName, byte[] memory, double size, long xRes,
			long YRes, int encoding) throws PdfRuntimeError
	{
		delegate.createFont(FontBaseName, memory, size, xRes, YRes, encoding);
	}

	public long getXRes()
	{
		return delegate.getXRes();
	}

	public short getUnderscore_size()
	{
		return delegate.getUnderscore_size();
	}

	public boolean isFontAttributesLoaded()
	{
		return delegate.isFontAttributesLoaded();
	}

	public synchronized Shape getShapeForText(double fontSize, String str,
			boolean isKerning, boolean isANSI) throws PdfRuntimeError
	{
		return delegate.getShapeForText(fontSize, str, isKerning, isANSI);
	}

	public float getStem_v()
	{
		return delegate.getStem_v();
	}

	public String getPostscript_name()
	{
		return delegate.getPostscript_name();
	}

	public synchronized Shape getShapeForGlyphIndex(double fontSize,
			long glyphIndex, boolean isANSI) throws PdfRuntimeError
	{
		return delegate.getShapeForGlyphIndex(fontSize, glyphIndex, isANSI);
	}

	public boolean isVertical_direction()
	{
		return delegate.isVertical_direction();
	}

	public short getAscent()
	{
		return delegate.getAscent();
	}

	public short getDescent()
	{
		return delegate.getDescent();
	}

	public String getName()
	{
		return delegate.getName();
	}

	public short getLeading()
	{
		return delegate.getLeading();
	}

	public int getErrorCode()
	{
		return delegate.getErrorCode();
	}

	public short getUnderscore_position()
	{
		return delegate.getUnderscore_position();
	}

	/**
	 * Shares the wrapper's monitor with the shape methods, so disposal waits for any shape request
	 * that is running through this instance.
	 */
	public synchronized void dispose() throws IOException
	{
		delegate.dispose();
	}

	public synchronized Shape getShapeForChar(double fontSize, char ch,
			boolean isANSI) throws PdfRuntimeError
	{
		return delegate.getShapeForChar(fontSize, ch, isANSI);
	}

	public synchronized int getContoursCountForChar(double fontSize, char ch,
			boolean isKerning, boolean isANSI)
	{
		return delegate.getContoursCountForChar(fontSize, ch, isKerning, isANSI);
	}

	public synchronized Shape getShapeForStringArray(double fontSize,
			String[] str, boolean isKerning, boolean isANSI)
			throws PdfRuntimeError
	{
		return delegate.getShapeForStringArray(fontSize, str, isKerning, isANSI);
	}

	public float getX_height()
	{
		return delegate.getX_height();
	}

	public String getFamily_name()
	{
		return delegate.getFamily_name();
	}

	public int getBbox_x_min()
	{
		return delegate.getBbox_x_min();
	}

	public String getStyle_name()
	{
		return delegate.getStyle_name();
	}

	public long getYRes()
	{
		return delegate.getYRes();
	}

	public int getUnits_per_em()
	{
		return delegate.getUnits_per_em();
	}

	public synchronized void setFontSize(double size) throws PdfRuntimeError
	{
		delegate.setFontSize(size);
	}

}
