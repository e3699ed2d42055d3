/*
 * Parses a colour space array whose element 1 is one colorant name or an array of names, checking
 * each name through validateColor. When that check leaves validColors false, element 2 is resolved
 * and sets the component count and type if it is a name, or is handed to processCIEbasedColorspace
 * if it is an array. Element 3 then becomes the function.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class SpecialColorSpace extends ColorSpace2 
{

	private void parseColorSpace(PdfArray colorSpace) throws PdfException, IOException {
		kind = 25;
		PdfObject baseColorObj, nameColor;
		baseColorObj = (PdfObject) colorSpace.getList().get(1);
		PdfArray colorArray;
		if(baseColorObj instanceof PdfArray) {
			colorArray = (PdfArray)(PdfObject) baseColorObj;
			// Checking stops at the first colorant that leaves validColors false.
			for(int i = 0; i < colorArray.getList().size(); i++) {
				validateColor((PdfName)colorArray.getList().get(i));	
				if(!validColors) {
					break;
				}
			}
		}
		else if(baseColorObj instanceof PdfName) {
			validateColor((PdfName)baseColorObj );
		}
		// fall back to the alternate space and tint transform
		if(validColors == false ) {
			// This path needs at least four elements. An indirect alternate is resolved through
			// baseDevice first, and a name matching none of the tests below leaves componentCount
			// and type unchanged.
			nameColor = (PdfObject) colorSpace.getList().get(2);
			nameColor = (nameColor instanceof PdfIndirectReference) 
				? baseDevice.getObject(nameColor) : nameColor;
			if(nameColor instanceof PdfName) {
				String colorName;
				colorName = ((PdfName)nameColor).getName();
				if(colorName.equalsIgnoreCase(Bitmap.G(""))) {
					componentCount = 3;
					type = 11;
				}
				else if(colorName.equalsIgnoreCase(PdfAction.decodeString(""))) {
					componentCount = 4;
					type = 10;
				}
				else if(colorName.equalsIgnoreCase(Bitmap.G(""))) {
					componentCount = 1;
					type = 12;
				}
                else if(colorName.equals(PdfAction.decodeString(""))) {
                    componentCount = 1;
                    type = 18;
                }
                else if(colorName.equals(Bitmap.G(""))) {
                	componentCount = 3;
                    type = 19;
                }
			}
			else if(nameColor instanceof PdfArray) {
				processCIEbasedColorspace(nameColor, false);
			}
			this.function = getFunction((PdfObject) colorSpace.getList().get(3));
		}
	}

	SpecialColorSpace(Object obj, PdfBaseDevice objContext) throws IOException, PdfException{
		super(obj, objContext);
		this.parseColorSpace((PdfArray)obj);
	}
}
