package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

/**
 * Pairs a visibility flag with a rectangle. It starts hidden with null bounds, and it keeps the
 * given rectangle object itself.
 */
class ViewportBounds {
	private boolean visible;
	private Rectangle2D bounds;
	
	void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	Rectangle2D getBounds() {
		return bounds;
	}
}
