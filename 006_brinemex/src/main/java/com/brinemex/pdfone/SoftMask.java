package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Holds a soft mask image and its decoder.
 */
class SoftMask implements Serializable{
	
	private static final long serialVersionUID2 = 1L;
	
	int filterCount;
	
	/** Holds filters' type.
	 */
	int[] filterTypes;
	
	int bitsPerComp;
	
	/** Holds information for decode the soft mask.
	 */
	PdfImageXObject decoder;
	
	int index;
	
	/** Constructs the decoder for the given soft mask object.
	 * 
	 * @param sMaskObject holds softmask object as specified in content stream.
	 * @param renderer is a link to Render process.
	 * @throws IOException
	 * @throws PdfException
	 */
	SoftMask(PdfObject sMaskObject, PageContentRenderer renderer) throws IOException, PdfException {
			ImageContext imageContext = new ImageContext(sMaskObject, false, renderer);
			int sMaskFiltersType[] = imageContext.filterTypes;
			imageContext.isSoftMask = true;
			if (sMaskFiltersType[sMaskFiltersType.length - 1] == 7) {
				this.decoder = new CcittImage(imageContext);
				return;
			}
			else if (sMaskFiltersType[sMaskFiltersType.length - 1] == 6) {
				this.decoder = new ImageDecoder(imageContext);
				return;
			}
			else if (sMaskFiltersType[sMaskFiltersType.length - 1] == 9) {
				this.decoder = new ImageIndexedObject(imageContext);
				return;
			}
			this.decoder = new RawInlineImage(imageContext);
	}

	/** Constructs this object from an array of filter type integers.
	 * 
	 * @param filterType holds filter's object value.
	 */
	SoftMask(PdfObject filterType) {
			List filters = null;
 		
 			if ((filters = ((PdfArray)filterType).getList()) != null) {
				int y, l;
				filterTypes = new int[filters.size()];
				for (y = 0, l = 0; l < filters.size(); l++) {
					filterTypes[y++] = ((PdfInteger)filters.get(l)).getInt();
				}
			}
	}
}
