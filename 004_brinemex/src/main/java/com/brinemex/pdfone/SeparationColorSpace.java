/*
 * Builds a color space from a PDF color space array, filling the inherited spaceType, colorCode,
 * componentCount, baseSpace and functionObject fields. The constructor runs the superclass setup
 * first, and only then parseSpace. parseSpace checks the colorant names in element 1 through
 * validateColor. It reads an alternate space from element 2 and a function from element 3 only
 * when the inherited validColors flag ends up false.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.IOException;

/**
 * Handles Separation Color Spaces.
 */
class SeparationColorSpace extends ColorSpaceInfo {
	public SeparationColorSpace(Object csObject, PdfContentRenderer baseDevice) throws IOException, PdfException {
		
		super(csObject, baseDevice);
		parseSpace((PdfArray) csObject);
	}
	
	private void parseSpace(PdfArray array) throws PdfException, IOException {
		spaceType = 23;
		// Element 1 may be one name or an array of names; each array entry is cast to PdfName, and
		// checking stops at the first entry that leaves validColors false.
		PdfObject baseColorSpace = (PdfObject) array.getList().get(1);
		
		if( baseColorSpace instanceof PdfArray ){
			PdfArray colorSpaceArray = (PdfArray)baseColorSpace;
			
			for(int i = 0; i < colorSpaceArray.getList().size() ; i ++){
				validateColor((PdfName)colorSpaceArray.getList().get(i));
				if(!validColors)
					break;
			}
		}
		else if(baseColorSpace instanceof PdfName){
			PdfName name = (PdfName)baseColorSpace;
			validateColor(name);
		}

		// When validColors stays true, no alternate space or function is read.
		if (!validColors) {
			// A direct name sets colorCode and componentCount; an indirect reference is resolved,
			// and the resulting array's first name picks the ICC, CIE-based or Lab handling.
			PdfObject objColorSpace = (PdfObject) array.getList().get(2);
			
			if( objColorSpace instanceof PdfName){
				String csType = ((PdfName) objColorSpace).getName();
				
				if(csType.equals(PdfSearchElement.decodeString("")))
				{
					colorCode = 13;
					componentCount = 1;
				} 
				else if(csType.equals(PdfBrush.decodeString("")))
				{
					colorCode = 14;
					componentCount = 3;
				} 
				else if(csType.equals(PdfSearchElement.decodeString("")))
				{
					colorCode = 15;
					componentCount = 4;
				} 
				else if(csType.equals(PdfBrush.decodeString("")))
				{
					colorCode = 18;
					componentCount = 1;
				} 
				else if(csType.equals(PdfSearchElement.decodeString("")))
				{
					colorCode = 19;
					componentCount = 3;
				}
			} 
			else 
				if( objColorSpace instanceof PdfIndirectReference ){
					objColorSpace = baseDevice.getObject(objColorSpace);
						
					if( objColorSpace instanceof PdfArray ){
						PdfArray tempArray = (PdfArray) objColorSpace;
						String csType = ((PdfName) tempArray.getList().get(0)).getName();
						
						if( csType.equals( PdfBrush.decodeString("") ) )
						{
							spaceType = 23;
							processICCBasedColorSpace(tempArray, false);
						}
						else if( csType.equals( PdfSearchElement.decodeString("") ) )
						{
							spaceType = 23;
							colorCode = 18;
							processCIEbasedColorspace(tempArray, false);
						}
						else if( csType.equals( PdfBrush.decodeString("") ) )
						{
							spaceType = 23;
							colorCode = 19;
							processCIEbasedColorspace(tempArray, false);
						}
						else if( csType.equals( PdfSearchElement.decodeString("") ) )
						{
							spaceType = 23;
							colorCode = 26;
							
							baseSpace = new LabColorSpace( tempArray.getList().get(1), baseDevice);
						}	
					}
				}
			// Element 3 is read on both the name path and the reference path, so the array needs
			// at least four entries whenever validColors is false.
			functionObject = getFunction((PdfObject) array.getList().get(3));
		}
	}
}
