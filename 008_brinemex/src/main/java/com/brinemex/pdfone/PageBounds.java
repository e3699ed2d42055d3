/*
 * Pairs a mutable rectangle with an active flag; bounds is null and active false until set.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

class PageBounds {
	private boolean active;
	private Rectangle2D bounds;
	
	Rectangle2D getBounds() {
		return bounds;
	}
	
	void setActive(boolean isActive) {
		active = isActive;
	}
	
	boolean isActive() {
		return active;
	}
	
	void setBounds(Rectangle2D newBounds) {
		bounds = newBounds;
	}
}
