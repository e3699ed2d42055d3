/*
 * Sets up an ICC-based color space: colorSpaceCode becomes 24, and the object, which must be a
 * PdfArray, goes to processICCBasedColorSpace with false.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class IccColorSpace extends BaseColorSpace {

	IccColorSpace(Object colorSpaceObj, PdfBaseDevice renderer) throws IOException, PdfException {
		super(colorSpaceObj, renderer);
	    colorSpaceCode = 24;
	    processICCBasedColorSpace((PdfArray) colorSpaceObj, false);
	}
}
