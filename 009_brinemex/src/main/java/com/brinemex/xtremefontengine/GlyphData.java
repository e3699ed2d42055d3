/*
 * Holds the values read for one glyph, from its id and bounding box to its outline as a
 * GeneralPath. Every field starts at Java's default of zero, false or null, and changes only
 * through its setter or direct package access. No setter checks its input.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData {
    int id;
    String name;
    int numberOfContours;
    boolean composite;
    /**
     * The four box fields are independent: nothing keeps xMin at or below xMax, or yMin at or
     * below yMax.
     */
    int xMin;
    int yMin;
    int xMax;
    int yMax;
    /**
     * The same GeneralPath object is stored and handed back, so changes made through getShape show
     * up here.
     */
    GeneralPath shape;
	/**
	 * Kept as a long, unlike the int fields; getOffset and setOffset pass it through unchanged.
	 */
	long offset;

    public long getOffset() {
        return offset;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setOffset(long offset) {
        this.offset = offset;
    }
    public void setxMin(int xMin) {
        this.xMin = xMin;
    }
    public int getyMin() {
        return this.yMin;
    }
    public GeneralPath getShape() {
        return this.shape;
    }
    public void setyMin(int yMin) {
        this.yMin = yMin;
    }
    public int getNumberOfContours() {
        return this.numberOfContours;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getxMin() {
        return this.xMin;
    }
    public void setShape(GeneralPath shape) {
        this.shape = shape;
    }
    public boolean isComposite() {
        return this.composite;
    }
    public void setComposite(boolean isComposite) {
        this.composite = isComposite;
    }
    public void setNumberOfContours(int numberOfContours) {
        this.numberOfContours = numberOfContours;
    }
    public void setxMax(int xMax) {
        this.xMax = xMax;
    }
    public int getxMax() {
        return this.xMax;
    }
    public int getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public int getyMax() {
        return this.yMax;
    }
    public void setyMax(int yMax) {
        this.yMax = yMax;
    }
}
