/*
 * Holds the display data of one bookmark, copied from a PdfBookmark, as a tree node. toString
 * returns the title, so Swing lists and trees show it.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkItem
{
	String title;
	int level;
	Vector children;
	Vector subItems = null;
	ArrayList actions;
	Color color;
	int style;
	
	BookmarkItem(PdfBookmark bookmark)
	{
	    children = null;
	    level = 0;
	    
		this.title = bookmark.getTitle();
		this.actions = (ArrayList)bookmark.getAllActions();
		this.color = bookmark.getColor();
		this.style = bookmark.getStyle();
	}
	
	public String toString()
	{
		return title;
	}
}
