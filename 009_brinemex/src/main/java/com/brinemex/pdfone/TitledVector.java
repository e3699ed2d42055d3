/*
 * Vector subclass that also holds a bookmark owner, a separate items vector, and the owner's title
 * copied once at construction and returned by toString.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class TitledVector extends Vector{

	private static final long serialVersionUID = 1L;

	String title;

	Vector items = null;

	BookmarkNode owner;

	int start = 0;

	int end = 0;

	public String toString() {
		return title;
	}

	TitledVector(BookmarkNode owner, Vector items) {
		this.owner = owner;
		this.title = owner.title;
		this.items = items;
	}
}
