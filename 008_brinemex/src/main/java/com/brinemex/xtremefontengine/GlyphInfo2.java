/*
 * Holds the data kept for one glyph: its contour count, a bounding box as xMin, yMin, xMax and
 * yMax, a name, an id, a long offset, a composite flag and the outline as a GeneralPath. Every
 * field has a plain getter and setter with no checks, so nothing here keeps the box ordered or
 * ties the shape to the contour count. The shape is stored by reference, so changes a caller makes
 * to the path after setShape show through getShape.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphInfo2
{
    int numberOfContours;
    int xMin;
    int yMin;
    int xMax;
    int yMax;
    public int getxMax()
    {
        return xMax;
    }
    public void setNumberOfContours( int numberOfContours )
    {
        this.numberOfContours = numberOfContours;
    }
    public int getNumberOfContours()
    {
        return numberOfContours;
    }
    public void setName( String name )
    {
        this.name = name;
    }
    public void setxMax( int xMax )
    {
        this.xMax = xMax;
    }
    public boolean isComposite()
    {
        return composite;
    }
    public int getId()
    {
        return id;
    }
    public void setOffset( long offset )
    {
        this.offset = offset;
    }
    public void setId( int id )
    {
        this.id = id;
    }
    public void setxMin( int xMin )
    {
        this.xMin = xMin;
    }
    public void setComposite( boolean isComposite )
    {
        this.composite = isComposite;
    }
    public String getName()
    {
        return name;
    }
    public int getyMax()
    {
        return yMax;
    }
    public long getOffset()
    {
        return offset;
    }
    public void setShape( GeneralPath shape )
    {
        this.shape = shape;
    }
    public int getxMin()
    {
        return xMin;
    }
    public void setyMin( int yMin )
    {
        this.yMin = yMin;
    }
    public void setyMax( int yMax )
    {
        this.yMax = yMax;
    }
    public int getyMin()
    {
        return yMin;
    }
    public GeneralPath getShape()
    {
        return shape;
    }
    GeneralPath shape;
    String name;
    int id;
    long offset;
    boolean composite;
}
