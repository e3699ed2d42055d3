/*
 * Wraps a FontProgram and forwards every call to it unchanged, so callers hold this wrapper while
 * the engine does the work. The shape methods, setFontSize, getContoursCountForChar and dispose
 * are synchronized on this wrapper, so those calls through one instance run one at a time. The
 * metric getters and createFont are not synchronized and can run alongside them. createFont hands
 * the engine the font name, raw bytes, point size, resolutions and encoding, and the getters
 * report what the engine then holds.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontProcessorFont {

	/**
	 * Every method delegates to this single engine; it is set once in the constructor and never
	 * replaced here, so a null engine makes every call throw NullPointerException.
	 */
	private FontProgram engine;

	public FontProcessorFont(FontProgram engine) {
		this.engine = engine;
	}

	public double getFontSize() {
		return engine.getFontSize();
	}

	/**
	 * Synchronized like the other shape methods, so two threads sharing this wrapper never ask the
	 * engine for outlines at the same time.
	 */
	public synchronized Shape getShapeForChar(double lfSize, char c, boolean isAnsi) throws FontException {
		return engine.getShapeForChar(lfSize, c, isAnsi);
	}

	public synchronized Shape getShapeForStringArray(double lfSize, String[] strArr, boolean sign, boolean isAnsi) throws FontException {
		return engine.getShapeForStringArray(lfSize, strArr, sign, isAnsi);
	}

	public int getEncoding() {
		return engine.getEncoding();
	}

	public short getUnderscore_size() {
		return engine.getUnderscore_size();
	}

	public String getFamily_name() {
		return engine.getFamily_name();
	}

	public short getUnderscore_position() {
		return engine.getUnderscore_position();
	}

	public short getAscent() {
		return engine.getAscent();
	}

	public boolean isVertical_direction() {
		return engine.isVertical_direction();
	}

	public String getStyle_name() {
		return engine.getStyle_name();
	}

	public long getYRes() {
		return engine.getYRes();
	}

	public int getBbox_x_min() {
		return engine.getBbox_x_min();
	}

	/**
	 * Synchronized, so a size change cannot land in the middle of a synchronized shape request on
	 * the same wrapper; the unsynchronized getFontSize can still read at any moment.
	 */
	public synchronized void setFontSize(double pointsize) throws FontException {
		engine.setFontSize(pointsize);
	}

	public int getUnits_per_em() {
		return engine.getUnits_per_em();
	}

	/**
	 * Not synchronized, so nothing here stops it from overlapping a shape request made from
	 * another thread.
	 */
	public void createFont(String fname, byte[] fontBuffer, double pointsize, long XRes, long YRes, int encoding) throws FontException {
		engine.createFont( fname, fontBuffer, pointsize, XRes, YRes, encoding);
	}

	public float getX_height() {
		return engine.getX_height();
	}

	public synchronized Shape getShapeForText(double lfSize, String appString, boolean sign, boolean isAnsi) throws FontException {
		return engine.getShapeForText(lfSize, appString, sign, isAnsi);
	}

	public synchronized Shape getShapeForGlyphName(double lfSize, String glyphName, boolean isANSI) throws FontException {
		return engine.getShapeForGlyphName(lfSize, glyphName, isANSI);
	}

	public synchronized Shape getShapeForIdentityH_Text(double lfSize, String appString, boolean sign, boolean isAnsi, float width) throws FontException {
		return engine.getShapeForIdentityH_Text(lfSize, appString, sign, isAnsi, width);
	}

	public boolean isFontAttributesLoaded() {
		return engine.isFontAttributesLoaded();
	}

	public int getBbox_y_max() {
		return engine.getBbox_y_max();
	}

	public String getPostscript_name() {
		return engine.getPostscript_name();
	}

	public float getStem_v() {
		return engine.getStem_v();
	}

	public String getName() {
		return engine.getName();
	}

	public int getBbox_y_min() {
		return engine.getBbox_y_min();
	}

	public synchronized int getContoursCountForChar(double fontSize, char c, boolean sign, boolean isBaseFont) {
		return engine.getContoursCountForChar(fontSize, c, sign, isBaseFont);
	}

	public int getErrorCode() {
		return engine.getErrorCode();
	}

	public short getDescent() {
		return engine.getDescent();
	}

	/**
	 * Synchronized, so disposal waits for any synchronized shape or size call already running on
	 * this wrapper; the engine reference is kept afterwards.
	 */
	public synchronized void dispose() throws IOException {
		engine.dispose();
	}

	public int getBbox_x_max() {
		return engine.getBbox_x_max();
	}

	public short getLeading() {
		return engine.getLeading();
	}

	public long getXRes() {
		return engine.getXRes();
	}

	public float getCap_height() {
		return engine.getCap_height();
	}

	public synchronized Shape getShapeForGlyphIndex(double lfSize, long glyphIndex, boolean isANSI) throws FontException {
		return engine.getShapeForGlyphIndex(lfSize, glyphIndex, isANSI);
	}
}
