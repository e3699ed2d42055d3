/*
 * Plain holder for prefixCode, codeLength and character, with no behaviour.
 */
package com.brinemex.pdfone;

class LZWDecodeTable {
	int prefixCode;

	int codeLength;

	char character;
}
