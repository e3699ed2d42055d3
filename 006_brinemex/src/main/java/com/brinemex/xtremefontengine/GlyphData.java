/*
 * Carries the parsed data for one glyph: a contour count, a bounding box, a long offset, a
 * composite flag, an id, a name and a GeneralPath shape. Every field has a getter and a setter
 * that return or assign it unchanged. The fields are package-private, so code in the package can
 * also set them directly. No accessor checks ranges or keeps the box consistent, so xMin may
 * exceed xMax if a caller stores it that way.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData
{
    int         numberOfContours;
    int         xMin;
    int         yMin;
    int         xMax;
    int         yMax;
    /**
     * Kept as a long, so offsets above Integer.MAX_VALUE (2147483647) still fit without going
     * negative.
     */
    long        offset;
    boolean     composite;
    int         id;
    GeneralPath shape;
    String      name;
    
    public void setNumberOfContours(int numberOfContours) {
        this.numberOfContours = numberOfContours;
    }
    
    /**
     * Stores the caller's path reference itself, so later edits to that path show through
     * getShape.
     */
    public void setShape(GeneralPath shape) {
        this.shape = shape;
    }
    
    public int getyMax() {
        return yMax;
    }
    
    public void setOffset(long offset) {
        this.offset = offset;
    }
    
    public void setyMin(int yMin) {
        this.yMin = yMin;
    }
    
    public int getyMin() {
        return yMin;
    }
    
    public String getName() {
        return name;
    }
    
    public void setxMin(int xMin) {
        this.xMin = xMin;
    }
    
    public int getxMin() {
        return xMin;
    }
    
    public GeneralPath getShape() {
        return shape;
    }
    
    public int getNumberOfContours() {
        return numberOfContours;
    }
    
    public long getOffset() {
        return offset;
    }
    
    public void setxMax(int xMax) {
        this.xMax = xMax;
    }
    
    public boolean isComposite() {
        return composite;
    }
    
    public int getxMax() {
        return xMax;
    }
    
    public void setComposite(boolean isComposite) {
        composite = isComposite;
    }
    
    public int getId() {
        return id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setyMax(int yMax) {
        this.yMax = yMax;
    }
    
    public void setId(int id) {
        this.id = id;
    }
}
