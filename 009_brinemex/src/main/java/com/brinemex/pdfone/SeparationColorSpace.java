/*
 * Reads a Separation colour-space array: element 1 holds one colorant name or an array of names,
 * element 2 the alternate space, and element 3 the tint function. A name as the alternate sets
 * numComponents and colorSpaceType directly. An indirect reference is resolved through baseDevice
 * to an array whose first name selects ICC, CIE or Lab processing. The constructor runs the
 * base-class setup first, so baseDevice is available here.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.io.IOException;

class SeparationColorSpace extends BaseColorSpace
{
	/**
	 * 
	 * @param csArray	Separation colorspace array
	 * @throws IOException
	 * @throws PdfException 
	 */
	private void parseColorSpace(PdfArray csArray) throws IOException, PdfException
	{
		PdfArray sepArray = csArray;
		
		String sName;
		Object sToken;
		
		// initializing colorSpaceCode to Separation
		colorSpaceCode = 23;
		
		// color space
		sToken = sepArray.getList().get(1);
		
		if(sToken instanceof PdfArray)
		{
			PdfArray colorantsArray = (PdfArray)sToken;
			
			// checking for valid names
			for(int i=0; i < colorantsArray.getList().size(); i++)
			{
				// Every colorant must be a PdfName or the cast throws; the loop stops at the first
				// name that clears validColors.
				validateColor((PdfName)colorantsArray.getList().get(i));
			
				if(!validColors)
					break;
			}
		}
		
		else if(sToken instanceof PdfName)
			validateColor((PdfName)sToken);
		
		// alternate csArray
		sToken = (PdfObject)sepArray.getList().get(2);
		
		// A name matching none of the branches leaves numComponents and colorSpaceType as the base
		// class set them.
		if (sToken instanceof PdfName)
		{
			sName = ((PdfName)sToken).getName();
			
			if(sName.equals(JBIG2Exception.A("")))
			{
				numComponents = 1;
				colorSpaceType = 13;
			}
			else if(sName.equals(Utils.A("")))
			{
				numComponents = 3;
				colorSpaceType = 14;
			}
			else if(sName.equals(JBIG2Exception.A("")))
			{
				numComponents = 4;
				colorSpaceType = 15;
			}
			else if(sName.equals(Utils.A("")))
			{
				numComponents = 1;
				colorSpaceType = 18;
			}
			else if(sName.equals(JBIG2Exception.A("")))
			{
				numComponents = 3;
				colorSpaceType = 19;
			}
		}
		
		else if(sToken instanceof PdfIndirectReference)
		{
			// If the resolved object is not an array, no alternate space is recorded.
			sToken = baseDevice.getObject((PdfObject)sToken);
			
			if(sToken instanceof PdfArray)
			{
				PdfArray altArray = (PdfArray)sToken;
				
				// The first element of the alternate array must be a PdfName.
				sName = ((PdfName)altArray.getList().get(0)).getName();
				
				if(sName.equals(Utils.A("")))
				{
					colorSpaceCode = 23;
					processICCBasedColorSpace(altArray, false);
				}
				else if(sName.equals(JBIG2Exception.A("")))
				{
					colorSpaceCode = 23;
					colorSpaceType = 18;
					processCIEbasedColorspace(altArray, false);
				}
				else if(sName.equals(Utils.A("")))
				{
					colorSpaceCode = 23;
					colorSpaceType = 19;
					processCIEbasedColorspace(altArray, false);
				}
				else if(sName.equals(JBIG2Exception.A("")))
				{
					colorSpaceCode = 23;
					colorSpaceType = 26;
					baseColorSpace = new LabColorSpace(altArray.getList().get(1), baseDevice);
				}
			}
		}																				 
		
		// The array needs at least four elements, since the function is read from index 3.
		function = getFunction((PdfObject)sepArray.getList().get(3));
	}
	
	public SeparationColorSpace(Object csData, PdfBaseDevice baseDevice) throws IOException, PdfException
	{
		super(csData, baseDevice);
		
		// csData must be a PdfArray or the cast throws.
		parseColorSpace((PdfArray)csData);
	}
}
