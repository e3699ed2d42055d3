/*
 * Builds a colour space from a PDF array: the base class stores the object and renderer, a type
 * code of 17 is set, and the shared CIE-based array parsing runs with a false flag.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CieBasedColorSpace extends BaseColorSpace {

	private void processCieBasedArray(PdfArray array) throws IOException,
			PdfException {
		processCIEbasedColorspace(array, false);
	}

	CieBasedColorSpace(Object colorSpaceObj, PdfBaseDevice renderer)
			throws IOException, PdfException {
		super(colorSpaceObj, renderer);
		colorSpaceType = 17;
		// The cast requires the colour space object to be a PdfArray; any other type throws
		// ClassCastException before parsing starts.
		processCieBasedArray((PdfArray) colorSpaceObj);
	}
}
