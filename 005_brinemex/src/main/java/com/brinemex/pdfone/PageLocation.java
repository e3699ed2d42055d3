/*
 * Holds a page number, a point on that page and a zoom value as one saved position. Two instances
 * are equal when their page numbers and points match; zoom is ignored.
 */
package com.brinemex.pdfone;

import java.awt.Point;

class PageLocation {

	private Point location;
	
	private int pageNum;
	protected double zoomVal;
	
	public boolean equals(Object obj) {
		if(!(obj instanceof PageLocation))
			return false;
		PageLocation other = (PageLocation)obj;
		// location must be non-null here, since equals is called on it.
		if(this.pageNum == other.pageNum && this.location.equals(other.location)) {
			return true;
		}
		return false;
	}

	public PageLocation(int pageNum, Point location, double zoomVal) {
		super();
		this.pageNum = pageNum;
		this.location = location;
		this.zoomVal = zoomVal;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public int getPageNum() {
		return pageNum;
	}
}
