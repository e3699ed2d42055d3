/*
 * Keeps a copy of one PdfBookmark's title, action list, color and style, and its toString returns
 * the title so the node can be shown as a label.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkNode {
	String title;
	Vector subBookmarks = null;
	ArrayList actions;
	int level = 0;
	Vector subItems = null;
	Color color;
	int style;
	
	public String toString() {
		return title;
	}
	
	BookmarkNode( PdfBookmark bm ) {
		title = bm.getTitle();
		actions = (ArrayList)bm.getAllActions();
		color = bm.getColor();
		style = bm.getStyle();
	}
}
