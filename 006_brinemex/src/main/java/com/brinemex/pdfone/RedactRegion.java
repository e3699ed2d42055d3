/*
 * Holds a clip rectangle and an enabled flag for a redaction region, with plain accessors that do
 * no checking.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

class RedactRegion {
	/*
	 * Stores the clip bounds
	 */
	private Rectangle2D clipBounds;
	/*
	 * Stores clip enabled status
	 */
	private boolean clipEnabled;
	
	Rectangle2D getClipBounds() {
		return clipBounds;
	}
	
	/**
	 * Stores the caller's rectangle object, not a copy.
	 */
	void setClipBounds(Rectangle2D clipBounds) {
		this.clipBounds = clipBounds;
	}
	
	boolean isClipEnabled() {
		return clipEnabled;
	}
	
	void setClipEnabled(boolean clipEnabled) {
		this.clipEnabled = clipEnabled;
	}

}
