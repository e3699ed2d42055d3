/*
 * Plain record pairing a symbol with a code and its bit length.
 */
package com.brinemex.pdfone.filters;

class CodeEntry {
	int length;
	int code;
	char symbol;
}
