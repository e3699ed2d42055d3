/*
 * Carries one glyph's data: its id, name, offset, contour count, bounds, a composite flag and its
 * outline as a GeneralPath, each behind a getter and setter with no checks.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphInfo {
	int id;
	String name;
	long offset;
	int numberOfContours;
	/**
	 * Bounds are int here, unlike the short bounds in FontHeader, so these setters accept any int
	 * without narrowing.
	 */
	int xMin, xMax, yMin, yMax;
	boolean composite;
	/**
	 * Null until setShape is called; getShape hands back the same path object, so changes to it
	 * alter this glyph's stored outline.
	 */
	GeneralPath shape;
	
	public boolean isComposite() {
		return composite;
	}
	public int getyMin() {
		return yMin;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getOffset() {
		return offset;
	}
	public int getxMax() {
		return xMax;
	}
	public int getNumberOfContours() {
		return numberOfContours;
	}
	public int getyMax() {
		return yMax;
	}
	public GeneralPath getShape() {
		return shape;
	}
	public void setNumberOfContours(int numberOfContours) {
		this.numberOfContours = numberOfContours;
	}
	public void setComposite(boolean isComposite) {
		this.composite = isComposite;
	}
	public int getId() {
		return id;
	}
	public int getxMin() {
		return xMin;
	}
	public void setShape(GeneralPath shape) {
		this.shape = shape;
	}
	public void setyMin(int yMin) {
		this.yMin = yMin;
	}
	public void setxMax(int xMax) {
		this.xMax = xMax;
	}
	public void setyMax(int yMax) {
		this.yMax = yMax;
	}
	public void setxMin(int xMin) {
		this.xMin = xMin;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public String getName() {
		return name;
	}
}
