package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class Glyph {
    /**
     * The Glyph Id as per character to glyph Index mapping (cmap) table 
     */
    int id;
    /**
     * The glyph name as per post script name
     */
    String name;
    //no. of end points of contours  & -1 if composite glyph
    int numberOfContours;
    //smallest x coordinate
    int xMin;
    //smallest y coordinate
    int yMin; 
    //Largest x coordinate
    int xMax;
    //Largest y coordinate
    int yMax;
    //File offset of the glyph
    long offset; 
    
    /**
     * the actual shape that was compiled from the contour raw points
     */
    GeneralPath shape;
    
    /**
     * Flag to specify composite glyph or simple glyph
     */
    boolean composite;

    /**
     * @param yMax the yMax to set
     */
    public void setyMax(int yMax) {
        this.yMax = yMax;
    }
    
    /**
     * @return the shape
     */
    public GeneralPath getShape() {
        return shape;
    }

    /**
     * @return the composite
     */
    public boolean isComposite() {
        return composite;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the xMax
     */
    public int getxMax() {
        return xMax;
    }

    /**
     * @param shape the shape to set
     */
    public void setShape(GeneralPath shape) {
        this.shape = shape;
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the xMin
     */
    public int getxMin() {
        return xMin;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }
    
    /**
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * @param composite the composite to set
     */
    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    /**
     * @param xMin the xMin to set
     */
    public void setxMin(int xMin) {
        this.xMin = xMin;
    }
    
    /**
     * @return the numberOfContours
     */
    public int getNumberOfContours() {
        return numberOfContours;
    }

    /**
     * @param numberOfContours the numberOfContours to set
     */
    public void setNumberOfContours(int numberOfContours) {
        this.numberOfContours = numberOfContours;
    }
    
    /**
     * @return the yMax
     */
    public int getyMax() {
        return yMax;
    }

    /**
     * @return the yMin
     */
    public int getyMin() {
        return yMin;
    }

    /**
     * @param yMin the yMin to set
     */
    public void setyMin(int yMin) {
        this.yMin = yMin;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param xMax the xMax to set
     */
    public void setxMax(int xMax) {
        this.xMax = xMax;
    }
    
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
}
