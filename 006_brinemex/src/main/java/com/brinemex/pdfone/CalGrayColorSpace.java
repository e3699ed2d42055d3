package com.brinemex.pdfone;

import java.io.IOException;

/*
 * This class encapsulates a CalGray color space, which is processed
 * as a CIE-based color space.
 */
class CalGrayColorSpace extends BaseColorSpace{

	/**
	 * The cast requires cs to be a PdfArray; any other object throws ClassCastException after the
	 * base constructor has run.
	 */
	CalGrayColorSpace(Object cs, PdfBaseDevice pageContentRenderer)
	throws IOException, PdfException{
		super(cs, pageContentRenderer);
		// CalGray group type
		this.colorSpaceCode = 16;
		initCIEBasedColorSpace((PdfArray)cs);
	}
	/*
	 * Initializes the color space from its array.
	 * @param cs array of color space, of the format [ /CalGray << ... >> ]
	 */	
	private void initCIEBasedColorSpace(PdfArray cs)
	throws IOException, PdfException{
		processCIEbasedColorspace(cs, false);
	}

}
