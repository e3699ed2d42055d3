/*
 * Holds a PdfBookmark's title, action list, color and style as a tree node; level starts at 0,
 * both child lists start null, and toString yields the title.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkNode {

	String title;
	ArrayList actions;
	Vector children = null;
	Vector subItems;
	int level;
	Color color;
	int style;

	@Override
	public String toString() {

		return title;
	}

	BookmarkNode(PdfBookmark bookmark) {
		title = bookmark.getTitle();
		actions = (ArrayList) bookmark.getAllActions();
		subItems = null;
		level = 0;
		color = bookmark.getColor();
		style = bookmark.getStyle();
	}

}
