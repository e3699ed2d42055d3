/*
 * Holds the data for one glyph: its contour count, its bounding box from xMin/yMin to xMax/yMax,
 * an id, a name, a composite flag, a byte offset and an optional outline as a GeneralPath. Each
 * value is only stored and returned, with no check that the minimums stay below the maximums.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData {
	int numberOfContours;
	int xMin;
	int yMin;
	int xMax;
	int yMax;
	int id;
	boolean composite;
	/**
	 * Kept as a long so offsets past the int range still fit.
	 */
	long offset;
	String name;
	/**
	 * Stays null until setShape is called.
	 */
	GeneralPath shape;

	public GeneralPath getShape() {
		return shape;
	}

	public void setyMin(int yMin) {
		this.yMin = yMin;
	}

	public void setId(int i) {
		id = i;
	}

	public void setyMax(int yMax) {
		this.yMax = yMax;
	}

	public void setShape(GeneralPath shape) {
		this.shape = shape;
	}

	public String getName() {
		return name;
	}

	public void setNumberOfContours(int numberOfContours) {
		this.numberOfContours = numberOfContours;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getxMin() {
		return xMin;
	}

	public void setComposite(boolean composite) {
		this.composite = composite;
	}

	public void setxMax(int xMax) {
		this.xMax = xMax;
	}

	public boolean isComposite() {
		return composite;
	}

	public int getId() {
		return id;
	}

	public void setxMin(int xMin) {
		this.xMin = xMin;
	}

	public long getOffset() {
		return offset;
	}

	public int getxMax() {
		return xMax;
	}

	public int getyMax() {
		return yMax;
	}

	public int getyMin() {
		return yMin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumberOfContours() {
		return numberOfContours;
	}
}
