package com.brinemex.pdfone;

import java.io.IOException;

/**
  * A CIE-based CalRGB colour space.
  */
class CalRgbColorSpace extends BaseColorSpace {

	private void readCalRgbParams(PdfArray array) throws IOException, PdfException {	
		// Read parameters
		processCIEbasedColorspace (array, false /* i.e. CalRGB */);
	}

	CalRgbColorSpace(Object o, PdfBaseDevice renderer) throws IOException, PdfException
	{
		super(o, renderer);

		// Set colour space logical code
		colorSpaceCode = 16;

		// Read color space parameters
		readCalRgbParams((PdfArray)o);
	}

}
