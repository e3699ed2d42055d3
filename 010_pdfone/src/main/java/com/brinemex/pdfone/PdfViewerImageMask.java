/*
 * Stores the Mask entry of a PDF image in one of two forms: an int array of ranges taken from a
 * mask array, or an image built from a mask stream. The stream constructor reads the stream's
 * attributes through PdfViewerImageAttributues, then picks the image class by the last filter
 * code.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

class PdfViewerImageMask implements Serializable {
	
	private static final long SERIAL_VERSION = 1L;

	PdfViewerImage image;
	
	private int unusedFirst;
	private int unusedSecond;
	private int unusedThird;
	
	int ranges[];
	
	PdfViewerImageMask(PdfObject maskObj) {
		List list;
		
		list = ((PdfArray)maskObj).getList();
		if (list != null) {
			ranges = new int[list.size()];
			for(int i = 0; i< list.size(); i++) {
				// Each array element is cast to PdfInteger, so any non-integer element throws
				// ClassCastException.
				ranges[i] = ((PdfInteger)list.get(i)).getInt();
			}
		}		
	}
	
	PdfViewerImageMask(PdfObject maskObj, PdfBaseDevice processor) throws IOException, 
																PdfException{
		PdfViewerImageAttributues image;
		
		// With false, the attributes keep only an indirect reference to the mask stream, not the
		// stream itself.
		image = new PdfViewerImageAttributues(maskObj, false, processor);
		// 7 is the CCITT filter, 6 the DCT filter
		if (image.filters[image.filters.length - 1] == 7) {
			this.image = new PdfViewerImageTypeCCITT(image);
		} else if (image.filters[image.filters.length - 1] == 6) {
			this.image = new PdfViewerImageTypeDCT(image);
		} else {
			// Any other last filter code ends up here, including the default {0} set when the
			// stream names no filter.
			this.image = new PdfViewerImageType1(image);
		}
	
	}
}
