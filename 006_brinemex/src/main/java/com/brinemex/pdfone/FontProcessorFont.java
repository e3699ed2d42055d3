/*
 * Wraps a FontProcessorStrategy and forwards every call to it unchanged, returning its results and
 * letting its exceptions propagate. The metric and name getters and createFont take no lock. The
 * methods that build glyph outlines, count contours, change the font size or dispose the font are
 * synchronized on this wrapper. Those synchronized calls therefore run one at a time per wrapper,
 * so a size change or disposal made through this object cannot overlap a shape being produced
 * through it.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontProcessorFont {
	/**
	 * The strategy that does all the work; the constructor fixes it and there is no setter, so one
	 * wrapper serves one strategy for its whole life.
	 */
	private FontProcessorStrategy font;

	public int getEncoding() {
		return font.getEncoding();
	}

	public FontProcessorFont(FontProcessorStrategy font) {
		this.font = font;
	}

	public int getBbox_y_min() {
		return font.getBbox_y_min();
	}

	public float getStem_v() {
		return font.getStem_v();
	}

	public String getName() {
		return font.getName();
	}

	public float getX_height() {
		return font.getX_height();
	}

	public boolean isVertical_direction() {
		return font.isVertical_direction();
	}

	/**
	 * Shares this wrapper's monitor with the other shape methods, setFontSize and dispose, so
	 * callers on different threads wait for one another here.
	 */
	public synchronized Shape getShapeForText(double fontSize, String text, boolean isKerning, boolean fromAnsiText) throws FontProcessingException {
		return font.getShapeForText(fontSize, text, isKerning, fromAnsiText);
	}

	public String getStyle_name() {
		return font.getStyle_name();
	}

	/**
	 * Passes the font name, raw font bytes, size, horizontal and vertical resolution and encoding
	 * straight to the strategy; unlike the shape and size methods, it takes no lock on this
	 * wrapper.
	 */
	public void createFont(String FontBaseName, byte[] memory, double size, long xRes, long YRes, int encoding) throws FontProcessingException {
		font.createFont(FontBaseName, memory, size, xRes, YRes, encoding);
	}

	public synchronized void dispose() throws IOException {
		font.dispose();
	}

	public int getBbox_x_max() {
		return font.getBbox_x_max();
	}

	public short getDescent() {
		return font.getDescent();
	}

	public int getUnits_per_em() {
		return font.getUnits_per_em();
	}

    public synchronized Shape getShapeForGlyphName(double fontSize,	String nameOfGlyph, boolean fromAnsiText) throws FontProcessingException {
		return font.getShapeForGlyphName(fontSize, nameOfGlyph, fromAnsiText);
	}

	public int getBbox_y_max() {
		return font.getBbox_y_max();
	}

	public int getBbox_x_min() {
		return font.getBbox_x_min();
	}

	public synchronized void setFontSize(double size) throws FontProcessingException {
		font.setFontSize(size);
	}

	public synchronized Shape getShapeForChar(double fontSize, char character, boolean fromAnsiText) throws FontProcessingException {
		return font.getShapeForChar(fontSize, character, fromAnsiText);
	}

	public String getFamily_name() {
		return font.getFamily_name();
	}

	public short getLeading() {
		return font.getLeading();
	}

	public synchronized Shape getShapeForGlyphIndex(double fontSize, long indexOfGlyph, boolean fromAnsiText) throws FontProcessingException {
		return font.getShapeForGlyphIndex(fontSize, indexOfGlyph, fromAnsiText);
	}

    public synchronized Shape getShapeForStringArray(double fontSize,
                                                     String[] each_string, boolean isKerning, boolean fromAnsiText) 	throws FontProcessingException {
		return  font.getShapeForStringArray(fontSize, each_string, isKerning, fromAnsiText);
	}

	/**
	 * Unlike the shape methods, this declares no FontProcessingException, so callers need no try
	 * block for it.
	 */
	public synchronized int getContoursCountForChar(double fontSize, char c, boolean isKerning, boolean fromAnsiText) {
		return font.getContoursCountForChar(fontSize, c, isKerning, fromAnsiText);
	}

	public short getUnderscore_size() {
		return font.getUnderscore_size();
	}

	public short getAscent() {
		return font.getAscent();
	}

	public short getUnderscore_position() {
		return font.getUnderscore_position();
	}

	public long getYRes() {
		return font.getYRes();
	}

	public synchronized Shape getShapeForIdentityH_Text(double fontSize, String text, boolean isKerning, boolean fromAnsiText, float charWidthForCharCodeZero) throws FontProcessingException {
		return font.getShapeForIdentityH_Text(fontSize, text, isKerning, fromAnsiText, charWidthForCharCodeZero);
	}

	public boolean isFontAttributesLoaded() {
		return font.isFontAttributesLoaded();
	}

	public float getCap_height() {
		return font.getCap_height();
	}

	public long getXRes() {
		return font.getXRes();
	}

	public int getErrorCode() {
		return font.getErrorCode();
	}

	public double getFontSize() {
		return font.getFontSize();
	}

	public String getPostscript_name() {
		return font.getPostscript_name();
	}

}
