/*
 * Bundles a character with two int counters, length and index, as package-private fields.
 */
package com.brinemex.pdfone.filters;

class DecodeState {
	char symbol;
	int length;
	int index;
}
