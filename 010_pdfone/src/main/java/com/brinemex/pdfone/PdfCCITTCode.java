package com.brinemex.pdfone;

/**
 * The code and its bit length are both narrowed to short.
 */
class PdfCCITTCode {
	short code;
	short bitLength;		// stores the length of the variable length code in bits 
	
	PdfCCITTCode(int code, int bitLength) {
		this.code = (short) code;
		this.bitLength = (short) bitLength;
	}
}
