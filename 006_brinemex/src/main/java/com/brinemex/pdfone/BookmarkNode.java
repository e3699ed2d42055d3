/*
 * Copies a PdfBookmark's title, actions, color and style when it is built, and starts with no
 * child vectors and depth zero. toString returns the title, so any view that prints the node shows
 * it.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkNode {
    String title;
    ArrayList actions;
    Vector childNodes = null;
    Vector childBookmarks = null;
    int depth = 0;
    Color color;
    int style;

    BookmarkNode(PdfBookmark bookmark) {
    	title = bookmark.getTitle();
        actions = (ArrayList)bookmark.getAllActions();
        color = bookmark.getColor();
        style = bookmark.getStyle();
    }

    public String toString() {
        return title;
    }
}
