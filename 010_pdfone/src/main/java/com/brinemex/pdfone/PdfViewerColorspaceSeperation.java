/*
 * Sets up a Separation colorspace from [/Separation name alternate tintTransform]. Element 1, a
 * single colorant name or an array of names, goes to loadColorant, which sets the inherited
 * complete flag. Only when complete is false afterwards are the alternate space (element 2) and
 * the tint transform (element 3) read into alternateType, componentCount and function.
 * loadSeparation repeats this sequence for an array passed to an existing instance.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * 
 * For internal use. 
 * Colorspace specification data for Separation colorspace is stored here.
 */
class PdfViewerColorspaceSeperation extends PdfViewerColorspace {
	
	/**
	 * Expects array to be [/Separation name alternate function]; a non-array argument throws
	 * ClassCastException.
	 */
	public PdfViewerColorspaceSeperation(Object array, PdfBaseDevice processor) throws IOException, PdfException{
		super(array, processor);
		PdfArray val = (PdfArray) array;
		type = 23;
		// Element 1 is either one colorant name or an array of names.
		PdfObject obj = (PdfObject)val.getList().get(1);
		
		if (obj instanceof PdfArray) {
			PdfArray colorants = (PdfArray) obj;
			// Colorants load in order, and loading stops at the first one that leaves complete
			// false.
			for (int i = 0; i < colorants.getList().size(); i++) {
				loadColorant((PdfName) colorants.getList().get(i));

				if (!complete) {
					break;
				}
			}
		} else if (obj instanceof PdfName) {
			loadColorant((PdfName) obj);
		}

		// fall back to the alternate colorspace and the tint transform
		if (!complete) {
			String name;
			// Element 2 is the alternate space, given either as a name or as a reference to an
			// array.
			obj = (PdfObject) val.getList().get(2);

			if (obj instanceof PdfName) {
				name = ((PdfName) obj).toPdfString();

				// toPdfString includes the leading slash, so the names are compared with it.
				if (name.equals("/DeviceGray")) {
					// Each device or Cal name sets both the channel count and an alternate code:
					// Gray 1/13, RGB 3/14, CMYK 4/15, CalGray 1/18, CalRGB 3/19.
					componentCount = 1;
					alternateType = 13;
				} else if (name.equals("/DeviceRGB")) {
					componentCount = 3;
					alternateType = 14;
				} else if (name.equals("/DeviceCMYK")) {
					componentCount = 4;
					alternateType = 15;
				}else if (name.equals("/CalGray")) {
					componentCount = 1;
					alternateType = 18;
				} else if (name.equals("/CalRGB")) {
					componentCount = 3;
					alternateType = 19;
				}
			} else if (obj instanceof PdfIndirectReference) {
				// The reference is resolved once, and only an array result is examined, by its
				// first name.
				obj = document.reader.resolve(obj);
				if (obj instanceof PdfArray) {
					PdfArray icc = (PdfArray) obj;
					name = ((PdfName) icc.getList().get(0)).toPdfString();

					if (name.equals("/ICCBased")) {
						type = 23;
						initIccColorSpace(icc, false);
					} else if (name.equals("/CalGray")) {						
						type = 23;
						alternateType = 18;
						// initColorSpace receives the whole Separation array val, not the resolved
						// Cal array.
						initColorSpace((PdfObject) val, false);
					} else if (name.equals("/CalRGB")) {
						type = 23;
						alternateType = 19;
						initColorSpace((PdfObject) val, false);
					}
				}				
			}

			// Element 3 becomes the tint transform used to map the separation tint into the
			// alternate space.
			function = loadTintTransform((PdfObject) val.getList().get(3));
		}
	}
	
	/**
	 * Same steps as the constructor, applied to the given array on an existing instance.
	 */
	private void loadSeparation(PdfArray val) throws PdfException, IOException {
		type = 23;
		PdfObject obj = (PdfObject)val.getList().get(1);
		
		if (obj instanceof PdfArray) {
			PdfArray colorants = (PdfArray) obj;
			for (int i = 0; i < colorants.getList().size(); i++) {
				loadColorant((PdfName) colorants.getList().get(i));

				if (!complete) {
					break;
				}
			}
		} else if (obj instanceof PdfName) {
			loadColorant((PdfName) obj);
		}

		if (!complete) {
			String name;
			obj = (PdfObject) val.getList().get(2);

			if (obj instanceof PdfName) {
				name = ((PdfName) obj).toPdfString();

				if (name.equals("/DeviceGray")) {
					componentCount = 1;
					alternateType = 13;
				} else if (name.equals("/DeviceRGB")) {
					componentCount = 3;
					alternateType = 14;
				} else if (name.equals("/DeviceCMYK")) {
					componentCount = 4;
					alternateType = 15;
				}else if (name.equals("/CalGray")) {
					componentCount = 1;
					alternateType = 18;
				} else if (name.equals("/CalRGB")) {
					componentCount = 3;
					alternateType = 19;
				}
			} else if (obj instanceof PdfIndirectReference) {
				obj = document.reader.resolve(obj);
				if (obj instanceof PdfArray) {
					PdfArray icc = (PdfArray) obj;
					name = ((PdfName) icc.getList().get(0)).toPdfString();

					if (name.equals("/ICCBased")) {
						type = 23;
						initIccColorSpace(icc, false);
					} else if (name.equals("/CalGray")) {						
						type = 23;
						alternateType = 18;
						initColorSpace((PdfObject) val, false);
					} else if (name.equals("/CalRGB")) {
						type = 23;
						alternateType = 19;
						initColorSpace((PdfObject) val, false);
					}
				}				
			}

			function = loadTintTransform((PdfObject) val.getList().get(3));
		}
	}
}
