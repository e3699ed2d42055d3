/*
 * Holds one glyph's outline data in package-private fields with plain accessors: x and y
 * coordinate arrays, per-point on-curve flags, contour end indices and their count, a GeneralPath,
 * and glyph and character code arrays. Setters store the given array references without copying or
 * checking them, so callers must keep the arrays consistent with each other.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline {

	float[] xCoords;
	boolean[] onCurveFlags;
	float[] yCoords;
	GeneralPath path;
	int[] contourEnds;
	int[] glyphCodes;
	/**
	 * Stored separately from contourEnds, and nothing here keeps the two in step.
	 */
	int numberOfContours;
	int[] charCodes;

	void setPath(GeneralPath path) {
		this.path = path;
	}

	float[] getXCoords() {
		return xCoords;
	}

	int[] getContourEnds() {
		return contourEnds;
	}

	void setXCoords(float[] xCoords) {
		this.xCoords = xCoords;
	}

	float[] getYCoords() {
		return yCoords;
	}

	int[] getGlyphCodes() {
		return glyphCodes;
	}

	int getNumberOfContours() {
		return numberOfContours;
	}

	GeneralPath getPath() {
		return path;
	}

	void setOnCurveFlags(boolean[] onCurveFlags) {
		this.onCurveFlags = onCurveFlags;
	}

	boolean[] getOnCurveFlags() {
		return onCurveFlags;
	}

	void setGlyphCodes(int[] glyphCodes) {
		this.glyphCodes = glyphCodes;
	}

	void setCharCodes(int[] charCodes) {
		this.charCodes = charCodes;
	}

	int[] getCharCodes() {
		return charCodes;
	}

	void setNumberOfContours(int numberOfContours) {
		this.numberOfContours = numberOfContours;
	}

	void setContourEnds(int[] contourEnds) {
		this.contourEnds = contourEnds;
	}

	void setYCoords(float[] yCoords) {
		this.yCoords = yCoords;
	}

}
