package com.brinemex.pdfone;

import java.io.IOException;

class PdfICCBasedColorSpace extends PdfColorSpaceBase {

	PdfICCBasedColorSpace(Object cs, PdfContentProcessor proc)
			throws IOException, PdfException {
		super(cs, proc);
		colorSpaceType = 24;
		processICCBasedColorSpace((PdfArray) cs, false);
	}
}
