/*
 * Holds one glyph's outline data as parallel arrays: integer and float coordinates, contour end
 * points, on-curve and raw flags, and instructions, plus a GeneralPath. All fields start null or
 * zero. They are filled through package-private setters, which store the given arrays as they are.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline {
	GeneralPath path = null;
	float[] floatXCoords = null;
	float[] floatYCoords = null;
	int[] xCoords = null;
	int[] yCoords = null;
	int[] endPoints = null;
	boolean[] onCurve = null;
	/**
	 * Set separately and not checked against the length of any coordinate or flag array.
	 */
	int numPoints = 0;
	int[] flags = null;
	int[] instructions = null;
	/**
	 * Likewise kept apart from instructions.length; setInstructions does not update it.
	 */
	int instructionLength = 0;

	int[] getFlags() {
		return flags;
	}
	void setFlags(int[] flags) {
		this.flags = flags;
	}
	int[] getInstructions() {
		return instructions;
	}
	void setInstructions(int[] instructions) {
		this.instructions = instructions;
	}
	int getInstructionLength() {
		return instructionLength;
	}
	void setInstructionLength(int instructionLength) {
		this.instructionLength = instructionLength;
	}

	/**
	 * Returns the stored path itself, which is null until setPath is called.
	 */
	GeneralPath getPath() {
		return path;
	}

	void setPath(GeneralPath path) {
		this.path = path;
	}

	float[] getFloatXCoords() {
		return floatXCoords;
	}
	void setFloatXCoords(float[] floatXCoords) {
		this.floatXCoords = floatXCoords;
	}
	void setFloatYCoords(float[] floatYCoords) {
		this.floatYCoords = floatYCoords;
	}

	int[] getEndPoints() {
		return endPoints;
	}
	void setEndPoints(int[] endPoints) {
		this.endPoints = endPoints;
	}
	int[] getXCoords() {
		return xCoords;
	}
	void setXCoords(int[] coords) {
		xCoords = coords;
	}
	int[] getYCoords() {
		return yCoords;
	}
	void setYCoords(int[] coords) {
		yCoords = coords;
	}
	boolean[] getOnCurve() {
		return onCurve;
	}
	void setOnCurve(boolean[] onCurve) {
		this.onCurve = onCurve;
	}
	void setNumPoints(int numPt) {
		numPoints = numPt;
	}
	float[] getFloatYCoords() {
		return floatYCoords;
	}
	int getNumPoints() {
		return numPoints;
	}
}
