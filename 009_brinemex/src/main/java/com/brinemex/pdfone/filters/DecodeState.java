/*
 * Holds two package-visible int values, offset and length, and a marker char.
 */
package com.brinemex.pdfone.filters;

class DecodeState {
	int offset, length;
	char marker;
}
