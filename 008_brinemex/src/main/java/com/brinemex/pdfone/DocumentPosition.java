package com.brinemex.pdfone;

import java.awt.Point;

class DocumentPosition
{
    public void setLocation(Point point)
    {
        location = point;
    }

    /**
     * Stores the page, location and zoom information.
     * @param pageNum page
     * @param loc location
     * @param zoomValue zoom
     */
    public DocumentPosition(int pageNum, Point loc, double zoomValue)
    {
        this.pageNum = pageNum;
        this.location = loc;
        this.zoomVal = zoomValue;
    }
    
    /**
     * Positions are equal when page number and location are equal.
     */
    public boolean equals(Object obj)
    {
        DocumentPosition docPos = (DocumentPosition) obj;
        if (this.pageNum == docPos.pageNum && this.location.equals(docPos.location)) {
            return true;
        }
        return false;
    }
    
    /**
     * Gets the page number information.
     * @return the page number 
     */
    public int getPageNum()
    {
        return pageNum;
    }
    
    /**
     * Gets the offset in page.
     * @return the location in page.
     */
    public Point getLocation()
    {
        return location;
    }
    
    public void setPageNum(int pnum)
    {
        this.pageNum = pnum;
    }
    private int pageNum;
    private Point location;
    
    protected double zoomVal;
}
