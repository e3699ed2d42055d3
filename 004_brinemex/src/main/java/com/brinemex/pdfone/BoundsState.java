package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * Holds a rectangle and a boolean flag that callers set and read, with no checks beyond the null
 * and false defaults.
 */
class BoundsState {
	private Rectangle2D bounds;
	private boolean flagged;
	
	void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}
	
	Rectangle2D getBounds() {
		return bounds;
	}
	
	boolean isFlagged() {
		return flagged;
	}
	
	void setFlagged(boolean flag) {
		flagged = flag;
	}
}
