/*
 * Plain mutable holder pairing an index with an enabled flag.
 */
package com.brinemex.pdfone;

class ScrollState {
	int index;
	boolean enabled;
	
	public ScrollState() {
		
	}
}
