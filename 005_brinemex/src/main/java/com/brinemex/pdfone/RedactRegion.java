/*
 * Holds a region's bounds rectangle and a clipped flag, both set and read through plain
 * package-private accessors.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

class RedactRegion {
	private boolean clipped;
	private Rectangle2D bounds;

	boolean isClipped() {
		return clipped;
	}
	
	Rectangle2D getBounds() {
		return bounds;
	}
	
	void setClipped(boolean clipped) {
		this.clipped = clipped;
	}
	
	void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}
	
}
