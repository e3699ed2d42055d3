/*
 * Records a viewed page as its number, a point location and a zoom value, and is what ViewHistory
 * stores and compares.
 */
package com.brinemex.pdfone;

import java.awt.Point;

class PageState {
	private int pageNum;
	private Point location;
	protected double zoomVal;

	/**
	 * Equality uses page number and location only, so two states that differ only in zoomVal count
	 * as equal.
	 */
	public boolean equals(Object obj) {
		PageState otherState = (PageState)obj;
	
		if(this.pageNum == otherState.pageNum) {
			if(this.location.equals(otherState.location)) {
				return true;
			}
		}
		
		return false; 
	}
	
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public int getPageNum() {
		return this.pageNum;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
	
	public Point getLocation() {
		return this.location;
	}

	public PageState(final int pageNum, final Point location, final double zoomVal) {
	  this.pageNum = pageNum;
	  this.location = location;
	  this.zoomVal = zoomVal;
	}
	
} //class PageState
