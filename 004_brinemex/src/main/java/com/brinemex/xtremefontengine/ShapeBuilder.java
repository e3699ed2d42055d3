/*
 * Carries one glyph's outline path together with its advance width and left bearing as a plain
 * holder; the path is stored by reference and stays null until setPath is called.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class ShapeBuilder {
	int advanceWidth;
	int leftBearing;
	GeneralPath path;
	
	void setAdvanceWidth(int pAdvanceWidth) {
		advanceWidth = pAdvanceWidth;
	}
	
	int getLeftBearing() {
		return leftBearing;
	}
	
	void setLeftBearing(int pLeftBearing) {
		leftBearing = pLeftBearing;
	}
	
	void setPath(GeneralPath pPath) {
		path = pPath;
	}
	
	GeneralPath getPath() {
		return path;
	}
	
	int getAdvanceWidth() {
		return advanceWidth;
	}
}
