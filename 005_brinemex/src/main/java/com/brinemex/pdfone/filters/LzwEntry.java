package com.brinemex.pdfone.filters;

/**
 * <b>PRIVATE API</b>. To perform Lzw Encoding/Decoding.
 */
class LzwEntry {	
	int prefixCode;   // Prefix of this entry
	char suffixChar;  // Suffix of this entry
	int length;       // Number of bytes of data
}
