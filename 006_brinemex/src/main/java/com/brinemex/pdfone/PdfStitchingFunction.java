/*
 * Holds a function built from sub-functions. The constructor copies two numeric arrays from the
 * function dictionary into defaultValues and decodeValues, each only when its key is present. It
 * then stores the sub-function array it was given.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.util.List;

class PdfStitchingFunction extends ComponentMapper{

	/**
	 * The caller's array, stored as given and not copied.
	 */
	ComponentMapper[] subFunctions;
	
	PdfStitchingFunction(PdfDict functionDict, ComponentMapper[] subFns){

		// get default values from the dictionary
		if(functionDict.entries.containsKey(new PdfName(HuffmanTable.k("")))){
			PdfArray defArr = (PdfArray) functionDict.entries.get(new PdfName(PdfCCITTCode.k("")));
			this.defaultValues = new float[defArr.getList().size()];
			for(int i = 0; i < defArr.getList().size(); i++){
				List list = defArr.getList();
				this.defaultValues[i] = ((PdfNumber)list.get(i)).getFloat();
			}
		}
		
		if(functionDict.entries.containsKey(new PdfName(HuffmanTable.k("")))){
			PdfArray defArr = (PdfArray) functionDict.entries.get(new PdfName(PdfCCITTCode.k("")));
			// Filled the same way as defaultValues, one float per array element.
			this.decodeValues = new float[defArr.getList().size()];
			for(int i = 0; i < defArr.getList().size(); i++){
				List list = defArr.getList();
				this.decodeValues[i] = ((PdfNumber)list.get(i)).getFloat();
			}
		}

		this.subFunctions = subFns;

	}
}
