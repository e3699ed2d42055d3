package com.brinemex.pdfone;

import java.io.IOException;

/**
 * 
 * For internal use. 
 * Colorspace specification data for the Pattern colorspace is stored here.
 */
class PdfViewerColorspacePattern extends PdfViewerColorspace {
	
	/**
	 * Sets type 27 when the array holds a Pattern name, with subtype 28, 29 or 30 for a
	 * DeviceGray, DeviceRGB or DeviceCMYK second element; other underlying spaces leave subtype as
	 * the superclass set it.
	 */
	PdfViewerColorspacePattern(Object res, PdfTokenProcessor processor) throws IOException, PdfException {
		super(res, processor);
		PdfArray array;
		if (res instanceof PdfArray) {
			array = (PdfArray) res;
			for (int i = 0; i < array.getElements().size(); i++) {
				PdfObject obj = (PdfObject) array.getElements().get(i);
				// Follows chained indirect references until a direct object or null is reached.
				while (obj instanceof PdfIndirectReference) {
					obj = document.reader.objectResolver.resolve(obj);
				}
				if (obj != null) {
					if (obj instanceof PdfName
							&& ((PdfName) obj).getValue().equals("Pattern")) {
						type = 27;
						// The underlying space is read directly from index 1 without resolution,
						// so an indirect reference there is not matched.
						if( array.getElements().size() > 1){
							if(array.getElements().get(1) instanceof PdfName){
								PdfName subCsName = (PdfName)array.getElements().get(1);
								if (subCsName.getValue().equals("DeviceGray")){
									subtype = 28;
									break;
								} else if (subCsName.getValue().equals("DeviceRGB")){
									subtype = 29;
									break;
								} else if (subCsName.getValue().equals("DeviceCMYK")){
									subtype = 30;
									break;
								}
							}
						}
					}
				}
				
			}
		}
	}

	/**
	 * Repeats the constructor's detection for an already constructed instance.
	 */
	private void readPatternBase(Object res) throws IOException, PdfException {
		PdfArray array;
		if (res instanceof PdfArray) {
			array = (PdfArray) res;
			for (int i = 0; i < array.getElements().size(); i++) {
				PdfObject obj = (PdfObject) array.getElements().get(i);
				while (obj instanceof PdfIndirectReference) {
					obj = document.reader.objectResolver.resolve(obj);
				}
				if (obj != null) {
					if (obj instanceof PdfName
							&& ((PdfName) obj).getValue().equals("Pattern")) {
						type = 27;
						if( array.getElements().size() > 1){
							if(array.getElements().get(1) instanceof PdfName){
								PdfName subCsName = (PdfName)array.getElements().get(1);
								if (subCsName.getValue().equals("DeviceGray")){
									subtype = 28;
									break;
								} else if (subCsName.getValue().equals("DeviceRGB")){
									subtype = 29;
									break;
								} else if (subCsName.getValue().equals("DeviceCMYK")){
									subtype = 30;
									break;
								}
							}
						}
					}
				}
				
			}
		}
	}
}
