/*
 * Finds out whether a colorspace array names the Pattern space and, if so, which device space
 * underlies it. The constructor and readPatternBase scan the array in the same way, setting type
 * and alternateType, which come from the superclass, and resolving indirect elements through the
 * document's reader.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * 
 * For internal use. 
 * Colorspace specification data for the Pattern colorspace is stored here.
 */
class PdfViewerColorspacePattern extends PdfViewerColorspace {
	
	/**
	 * Sets type 27 when the array holds a Pattern name, with alternateType 28, 29 or 30 for a
	 * DeviceGray, DeviceRGB or DeviceCMYK second element; other underlying spaces leave alternateType as
	 * the superclass set it.
	 */
	PdfViewerColorspacePattern(Object res, PdfBaseDevice processor) throws IOException, PdfException {
		super(res, processor);
		PdfArray array;
		if (res instanceof PdfArray) {
			array = (PdfArray) res;
			for (int i = 0; i < array.getList().size(); i++) {
				PdfObject obj = (PdfObject) array.getList().get(i);
				// An element may be a chain of indirect references, so resolving repeats until a
				// direct object comes back.
				while (obj instanceof PdfIndirectReference) {
					obj = document.reader.resolve(obj);
				}
				if (obj != null) {
					if (obj instanceof PdfName
							&& ((PdfName) obj).getValue().equals("Pattern")) {
						type = 27;
						if( array.getList().size() > 1){
							// Only a direct name at index 1 is tested, and a reference there is
							// not resolved.
							if(array.getList().get(1) instanceof PdfName){
								PdfName subCsName = (PdfName)array.getList().get(1);
								if (subCsName.getValue().equals("DeviceGray")){
									alternateType = 28;
									// The scan ends at the first recognised underlying space;
									// otherwise it goes on through the remaining elements.
									break;
								} else if (subCsName.getValue().equals("DeviceRGB")){
									alternateType = 29;
									break;
								} else if (subCsName.getValue().equals("DeviceCMYK")){
									alternateType = 30;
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
	 * Runs the constructor's scan on the given object, updating type and alternateType of an
	 * existing instance.
	 */
	private void readPatternBase(Object res) throws IOException, PdfException {
		PdfArray array;
		if (res instanceof PdfArray) {
			array = (PdfArray) res;
			for (int i = 0; i < array.getList().size(); i++) {
				PdfObject obj = (PdfObject) array.getList().get(i);
				while (obj instanceof PdfIndirectReference) {
					obj = document.reader.resolve(obj);
				}
				if (obj != null) {
					if (obj instanceof PdfName
							&& ((PdfName) obj).getValue().equals("Pattern")) {
						type = 27;
						if( array.getList().size() > 1){
							if(array.getList().get(1) instanceof PdfName){
								PdfName subCsName = (PdfName)array.getList().get(1);
								if (subCsName.getValue().equals("DeviceGray")){
									alternateType = 28;
									break;
								} else if (subCsName.getValue().equals("DeviceRGB")){
									alternateType = 29;
									break;
								} else if (subCsName.getValue().equals("DeviceCMYK")){
									alternateType = 30;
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
