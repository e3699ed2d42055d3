package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * Bounds of a region together with a clipped flag.
 */
class RedactRegion {

	private Rectangle2D bounds;
	private boolean clipped;

	void setClipped(boolean flag) {
		clipped = flag;
	}

	void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	Rectangle2D getBounds() {
		return bounds;
	}
	
	boolean isClipped() {
		return clipped;
	}
}
