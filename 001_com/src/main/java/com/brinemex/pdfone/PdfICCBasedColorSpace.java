/*
 * Marks the colour space as kind 24 and parses cs, which must be a PdfArray.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PdfICCBasedColorSpace extends ColorSpace2 {

	PdfICCBasedColorSpace(Object cs, PdfBaseDevice proc)
			throws IOException, PdfException {
		super(cs, proc);
		kind = 24;
		processICCBasedColorSpace((PdfArray) cs, false);
	}
}
