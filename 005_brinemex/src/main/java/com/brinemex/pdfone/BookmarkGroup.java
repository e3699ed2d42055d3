/*
 * Groups a bookmark item with its child items in a Vector whose toString returns the item's title,
 * so the group is displayed by that title.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class BookmarkGroup extends Vector {
	
	private static final long serialVersionUID = 1L;
	BookmarkItem item;
	String title;
	Vector children = null;
	int index = 0;
	int childCount = 0;
	BookmarkGroup(BookmarkItem start, Vector kids){
		super();
		item = start;
		title = item.title;
		children = kids;
	}
	
	@Override
	public String toString() {
		return title;
	}

}
