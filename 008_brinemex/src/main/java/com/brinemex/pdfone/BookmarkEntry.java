/*
 * Holds a bookmark for display: the constructor copies the node's title, which toString returns,
 * and keeps the given children vector; count and index start at zero.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class BookmarkEntry extends Vector
{
    String title;
    BookmarkNode outline;
    Vector children = null;
    private static final long serialVersionUID = 1L;
    public String toString()
    { return title; }
    int count = 0;
    int index = 0;
    BookmarkEntry(BookmarkNode outline,Vector children)
    { 
    	this.outline = outline;
        this.title = outline.title;
        this.children = children;
    }
}
