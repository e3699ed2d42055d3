/*
 * Forwards every font operation to the one FontEngine given at construction, and adds no state of
 * its own beyond that reference. Size changes, disposal and outline building (shapes and contour
 * counts) are synchronized on the wrapper, so those engine calls run one at a time across threads.
 * The attribute getters and createFont call the engine without taking the wrapper's lock.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

class FontWrapper {

	/**
	 * Holds the same lock as the shape methods, so a size change can't land partway through an
	 * outline that another thread is building.
	 */
	public synchronized void setFontSize(double size) throws FontException {
		font.setFontSize(size);
	}

	public int getBbox_y_max() {
		return font.getBbox_y_max();
	}

	public String getFamily_name() {
		return font.getFamily_name();
	}

	/**
	 * The wrapper does not record disposal, so calls made after this still go straight to the
	 * engine.
	 */
	public synchronized void dispose() throws IOException {
		font.dispose();
	}

	public float getX_height() {
		return font.getX_height();
	}

	/**
	 * No null check is made here; a null engine makes every later call throw NullPointerException.
	 */
	public FontWrapper(FontEngine font) {
		super();

		this.font = font;
	}

	/**
	 * The size is passed with each call, separately from the size set through setFontSize.
	 */
	public synchronized Shape getShapeForText(double fontSize, String str,
			boolean isKerning, boolean isANSI)
			throws FontException {
		return font.getShapeForText(fontSize, str, isKerning,
				isANSI);
	}

	public synchronized Shape getShapeForIdentityH_Text(double fontSize,
			String str, boolean isKerning, boolean isANSI,
			float charWidthForCharCodeZero) throws FontException {
		return font.getShapeForIdentityH_Text(fontSize, str,
				isKerning, isANSI, charWidthForCharCodeZero);
	}

	public boolean isFontAttributesLoaded() {
		return font.isFontAttributesLoaded();
	}

	public long getXRes() {
		return font.getXRes();
	}

	public String getPostscript_name() {
		return font.getPostscript_name();
	}

	public short getLeading() {
		return font.getLeading();
	}

	public int getBbox_x_max() {
		return font.getBbox_x_max();
	}

	public short getAscent() {
		return font.getAscent();
	}

	public int getUnits_per_em() {
		return font.getUnits_per_em();
	}

	public synchronized Shape getShapeForGlyphIndex(double fontSize,
			long glyphIndex, boolean isANSI) throws FontException {
		return font.getShapeForGlyphIndex(fontSize, glyphIndex, isANSI);
	}

	public float getCap_height() {
		return font.getCap_height();
	}

	public synchronized int getContoursCountForChar(double fontSize,
			char ch, boolean isKerning, boolean isANSI) {
		return font.getContoursCountForChar(fontSize, ch,
				isKerning, isANSI);
	}

	public long getYRes() {
		return font.getYRes();
	}

	public int getBbox_x_min() {
		return font.getBbox_x_min();
	}

	public short getUnderscore_size() {
		return font.getUnderscore_size();
	}

	public synchronized Shape getShapeForGlyphName(double fontSize,
			String glyphName, boolean isANSI) throws FontException {
		return font.getShapeForGlyphName(fontSize, glyphName, isANSI);
	}

	public float getStem_v() {
		return font.getStem_v();
	}

	/**
	 * Unlike setFontSize and dispose, this runs without the wrapper's lock, so it is not
	 * serialized against the synchronized shape calls.
	 */
	public void createFont(String FontBaseName, byte[] memory,
			double size, long xRes, long YRes, int encoding)
			throws FontException {
		font.createFont(FontBaseName, memory, size, xRes, YRes,
				encoding);
	}

	public int getBbox_y_min() {
		return font.getBbox_y_min();
	}

	public boolean isVertical_direction() {
		return font.isVertical_direction();
	}

	public short getUnderscore_position() {
		return font.getUnderscore_position();
	}

	public short getDescent() {
		return font.getDescent();
	}

	public String getName() {
		return font.getName();
	}

	public String getStyle_name() {
		return font.getStyle_name();
	}

	public synchronized Shape getShapeForChar(double fontSize, char ch,
			boolean isANSI) throws FontException {
		return font.getShapeForChar(fontSize, ch, isANSI);
	}

	public int getErrorCode() {
		return font.getErrorCode();
	}

	public double getFontSize() {
		return font.getFontSize();
	}

	public synchronized Shape getShapeForStringArray(double fontSize,
			String[] str, boolean isKerning, boolean isANSI)
			throws FontException {
		return font.getShapeForStringArray(fontSize, str,
				isKerning, isANSI);
	}

	public int getEncoding() {
		return font.getEncoding();
	}

	/**
	 * The only field; every method reads through it and none reassigns it.
	 */
	private FontEngine font;

}
