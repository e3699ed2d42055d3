/*
 * Holds a page number, a point on that page and a zoom value, with equality decided by page number
 * and location.
 */
package com.brinemex.pdfone;

import java.awt.Point;

class PageViewPosition {

    private int pageNum;
    private Point location;
    protected double zoomVal;

    public void setLocation(Point location) {
        this.location = location;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Point getLocation() {
        return location;
    }

    /**
     * zoomVal is not compared, so two positions that differ only in zoom are equal.
     */
    public boolean equals(Object obj) {
        PageViewPosition posObj = (PageViewPosition) obj;
        if ((this.pageNum == posObj.pageNum) && (this.location.equals(posObj.location)))
            return true;
        else
            return false;
    }

    public PageViewPosition(int pageNum, Point location, double zoomVal) {
        this.pageNum = pageNum;
        this.location = location;
        this.zoomVal = zoomVal;
    }

}
