/*
 * Wraps one PdfFontProcessorStrategy and forwards every font query and glyph-outline request to it
 * unchanged, returning its result or letting its exception propagate. The strategy is set by the
 * constructor and shared by all calls, so a null strategy makes every method throw
 * NullPointerException. Glyph and text shape building, setFontSize, getContoursCountForChar and
 * dispose are synchronized on this wrapper, so those calls run one at a time per instance.
 * createFont and the attribute getters take no lock.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/**
 * Delegates font attribute queries and glyph shape creation to a font
 * processor strategy.
 */
class FontProcessor 
{
	/**
	 * The only state: assigned once in the constructor and never replaced.
	 */
	private PdfFontProcessorStrategy font;
	
	public int getBbox_y_max() {
		return font.getBbox_y_max();
	}
	public short getUnderscore_position() {
		return font.getUnderscore_position();
	}
	public long getYRes() {
		return font.getYRes();
	}
	
	public boolean isVertical_direction() {
		return font.isVertical_direction();
	}
	public boolean isFontAttributesLoaded() {
		return font.isFontAttributesLoaded();
	}
	public float getCap_height() {
		return font.getCap_height();
	}
	/**
	 * Locks this wrapper for the call, so shape building cannot overlap setFontSize or dispose
	 * made through the same instance.
	 */
	public synchronized Shape getShapeForChar(double fontSize, char ch, boolean isANSI) throws PdfFontException {
		return font.getShapeForChar(fontSize, ch, isANSI);
	}
	public synchronized void dispose() throws IOException {
		font.dispose();
	}
	
	public synchronized Shape getShapeForIdentityH_Text(double fontSize, String str, boolean isKerning, boolean isANSI, float charWidthForCharCodeZero) throws PdfFontException {
		return font.getShapeForIdentityH_Text(fontSize, str, isKerning, isANSI, charWidthForCharCodeZero);
	}
	public short getLeading() {
		return font.getLeading();
	}
	public synchronized int getContoursCountForChar(double fontSize, char ch, boolean isKerning, boolean isANSI) {
		return font.getContoursCountForChar(fontSize, ch, isKerning, isANSI);
	}
	public synchronized Shape getShapeForText(double fontSize, String str, boolean isKerning, boolean isANSI) throws PdfFontException {
		return font.getShapeForText(fontSize, str, isKerning, isANSI);
	}
	public float getStem_v() {
		return font.getStem_v();
	}
	public String getFamily_name() {
		return font.getFamily_name();
	}
	public long getXRes() {
		return font.getXRes();
	}
	public float getX_height() {
		return font.getX_height();
	}
	public short getUnderscore_size() {
		return font.getUnderscore_size();
	}
	
	public String getName() {
		return font.getName();
	}
	public int getUnits_per_em() {
		return font.getUnits_per_em();
	}
	public double getFontSize() {
		return font.getFontSize();
	}
	public int getBbox_x_min() {
		return font.getBbox_x_min();
	}
	public synchronized Shape getShapeForGlyphName(double fontSize, String glyphName, boolean isANSI) throws PdfFontException {
		return font.getShapeForGlyphName(fontSize, glyphName, isANSI);
	}
	public String getStyle_name() {
		return font.getStyle_name();
	}
	public short getDescent() {
		return font.getDescent();
	}
	public String getPostscript_name() {
		return font.getPostscript_name();
	}
	public int getEncoding() {
		return font.getEncoding();
	}
	public int getBbox_x_max() {
		return font.getBbox_x_max();
	}
    /**
     * Unlike setFontSize and the shape methods, this is not synchronized, so it takes no lock
     * while passing the raw font bytes, size, resolutions and encoding on.
     */
    public void createFont (String FontBaseName,byte[] memory,double size, long xRes,long YRes,int encoding) throws PdfFontException {
    	font.createFont(FontBaseName, memory, size, xRes, YRes, encoding);
    }
	public synchronized Shape getShapeForStringArray(double fontSize, String[] str, boolean isKerning,boolean isANSI) throws PdfFontException {
		return  font.getShapeForStringArray(fontSize, str, isKerning, isANSI);
	}
	/**
	 * Synchronized with the shape methods, so a size change through this wrapper waits for any
	 * shape call already running on it.
	 */
	public synchronized void setFontSize(double size) throws PdfFontException {
		font.setFontSize(size);
	}
	public FontProcessor(PdfFontProcessorStrategy font ) {
		this.font = font;
	}
	public short getAscent() {
		return font.getAscent();
	}
	public synchronized Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isANSI) throws PdfFontException {
		return  font.getShapeForGlyphIndex(fontSize, glyphIndex, isANSI);
	}
	/**
	 * Reports whatever code the strategy holds; the wrapper keeps no error state of its own.
	 */
	public int getErrorCode() {
		return font.getErrorCode();
	}
	public int getBbox_y_min() {
		return font.getBbox_y_min();
	}

	
}
