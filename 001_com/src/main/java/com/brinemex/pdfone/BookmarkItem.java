/*
 * Holds a snapshot of a bookmark's title, actions, colour and style, and returns the title from
 * toString so it can serve as a display label.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkItem {
	String title;
	Vector children;
  	int depth = 0;
	
	Vector selectedChildren = null;
	int style;
	ArrayList actions;
	Color color;

	public String toString() {
		return title;
	}
	
	BookmarkItem(PdfBookmark b) {
		children = null;
		title = b.getTitle();
		actions = (ArrayList)b.getAllActions();
		color = b.getColor();
		style = b.getStyle();
		return;
	}
}
