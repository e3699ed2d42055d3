/*
 * Sets type 16 for a Lab color space array and runs the shared CIE-based dispatch on it without
 * setting a device base.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class LabColorSpace extends ColorSpace2 {
	
	LabColorSpace(Object cs, ColorSpaceContext d)
	throws IOException, PdfException
	{
		super(cs, d);
                this.colorSpaceType = 16;
                processColorSpace((PdfArray) cs);
	}
        private void processColorSpace(PdfArray lab)
				throws IOException, PdfException {
			processCIEbasedColorspace(lab, false);
		}
}
