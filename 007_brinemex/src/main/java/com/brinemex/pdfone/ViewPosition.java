/*
 * Records a place in a document view as a page number, a point and a zoom value.
 */
package com.brinemex.pdfone;

import java.awt.Point;

class ViewPosition
{
    private int pageNum;
    private Point location;
    protected double zoomVal;
    
    /**
     * Compares page number and location only, so two positions that differ just in zoom are equal.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ViewPosition))
        {
            return false;
        }
        ViewPosition vp = (ViewPosition)obj;
        if(pageNum != vp.pageNum)
        {
            return false;
        }
        if(!location.equals(vp.location))
        {
            return false;
        }
        return true;
    }
    
    public Point getLocation()
    {
        return location;
    }
    public ViewPosition(int pageNum, Point location, final double zoomVal)
    {
        this.pageNum = pageNum;
        this.location = location;
        this.zoomVal = zoomVal;
    }
    public void setLocation(Point location)
    {
        this.location = location;
    }
    public int getPageNum()
    {
    	return pageNum;
    }
    public void setPageNum(int pageNum)
    {
    	this.pageNum = pageNum;
    }
}
