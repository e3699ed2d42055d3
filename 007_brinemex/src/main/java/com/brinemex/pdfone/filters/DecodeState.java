/*
 * Bundles a count, a marker character and a flag word as plain package-private fields.
 */
package com.brinemex.pdfone.filters;

class DecodeState {
	int count;
	char marker;
	int flags;
}
