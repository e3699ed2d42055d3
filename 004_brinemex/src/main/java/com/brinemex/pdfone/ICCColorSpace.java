/*
 * Builds an ICC-based colour space from a PDF operand array, marking it as space type 24 before
 * processing.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class ICCColorSpace extends ColorSpaceInfo {

	ICCColorSpace(Object operandArrayObj, PdfContentRenderer gcs) throws IOException, PdfException {
		super(operandArrayObj, gcs);
		
		// ICC-based colour space
		spaceType = 24;
		processICCBasedColorSpace((PdfArray)operandArrayObj, false);
	}
}
