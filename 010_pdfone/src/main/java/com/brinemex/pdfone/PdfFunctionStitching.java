package com.brinemex.pdfone;

/**
 * Stitching function: only Domain and Range are read here; the sub-function array passed in is not
 * stored.
 */
class PdfFunctionStitching extends PdfFunction {

	private PdfFunction[] subFunctions;
	
	PdfFunctionStitching(PdfDict dict, PdfFunction[] functions) {
		
		// Domain and Range are optional here and stay unset when absent.
		if (dict.entries.containsKey(new PdfName("Domain"))) {
			PdfArray domain = (PdfArray)dict.entries.get(new PdfName("Domain"));
			this.domain = new float[domain.getList().size()];
			
			for (int i = 0; i < domain.getList().size(); i++) {
				this.domain[i] = ((PdfNumber)domain.getList().get(i)).getFloat();
			}
		}
		
		if (dict.entries.containsKey(new PdfName("Range"))) {
			PdfArray range = null;
			range = (PdfArray)dict.entries.get(new PdfName("Range"));
			this.range = new float[range.getList().size()];
			
			for (int i = 0; i < range.getList().size(); i++) {
				this.range[i] = ((PdfNumber)range.getList().get(i)).getFloat();
			}
		}
	}
}
