/*
 * Holds either an image decoder built from a stream object or an integer bounds array read from a
 * PdfArray. The first constructor picks the decoder class, and the second only fills bounds.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

class FunctionHolder implements Serializable{

	private static final long serialVersionUID = 1L;
	ImageBase function;
	int[] bounds;
	int functionType;
	int dimensionCount;
	int outputCount;
	
	FunctionHolder(PdfObject functionContent, PdfContentRenderer renderer) throws IOException,PdfException{
		
		ImageContext imgContext = new ImageContext(functionContent,false,renderer);
		int[] filters = imgContext.filters;
		imgContext.embedded = true;
		
		// the last filter of the stream decides the decoder
		if(filters[filters.length - 1] == 7){
			function = new JpxImageSource(imgContext);
		} else if (filters[filters.length - 1] == 6) {
			function = new DctImageSource(imgContext);
        } else if (filters[filters.length - 1] == 9) {
        	function = new Jbig2Image(imgContext); 
		}else{
			function = new DefaultFunction(imgContext);			
		}
	}

	FunctionHolder(PdfObject bounds) {
		// Each element must be a PdfInteger; a null list leaves bounds null.
		List boundList = ((PdfArray)bounds).getList();
		if (boundList != null){
			this.bounds = new int[boundList.size()];
			for (int i = 0; i < boundList.size(); i++){
				this.bounds[i] = ((PdfInteger)boundList.get(i)).getInt();
			}
		}
	}
	
	
	
}
