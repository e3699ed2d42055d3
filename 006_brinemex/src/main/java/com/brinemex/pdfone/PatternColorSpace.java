/*
 * Builds a Pattern color space from a PDF color space value. After the superclass constructor
 * runs, an array value is scanned for the name Pattern, which sets colorspaceType. A name in the
 * array's second element can then set colorKind for DeviceGray, DeviceRGB or DeviceCMYK. Values
 * that are not arrays leave both fields unchanged here.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Class to represent PDF's Pattern color space.
 */
class PatternColorSpace extends PdfColorSpace{

	/**
	 * Checks elements in index order; an indirect reference is resolved through
	 * baseDevice.getObject before its value is compared with Pattern.
	 */
	private void resolvePatternColorSpace(Object colorspace) throws IOException, PdfException{
		if (colorspace instanceof PdfArray)
		{
			for(int idx = 0; idx < ((PdfArray)colorspace).getList().size(); idx++)
			{
				PdfObject entry = (PdfObject)((PdfArray)colorspace).getList().get(idx);
				PdfObject object = entry;
				while (object instanceof PdfIndirectReference)
				{
					object = baseDevice.getObject((PdfObject)((PdfArray)colorspace).getList().get(idx));
					entry = object;
				}

				if (entry != null && entry instanceof PdfName && ((PdfName)entry).getString().equals("Pattern"))
				{
					super.colorspaceType = 27;

					// handling uncolored patterns
					if (((PdfArray)colorspace).getList().size() <= 1 || !(((PdfArray)colorspace).getList().get(1) instanceof PdfName))
						continue;

					// The base space is always taken from index 1, wherever Pattern was found. A
					// match on DeviceGray, DeviceRGB or DeviceCMYK ends the scan; any other name
					// lets the loop go on.
					PdfName baseColorSpace = (PdfName)((PdfArray)colorspace).getList().get(1);
					if (baseColorSpace.getString().equals("DeviceGray"))
					{
						super.colorKind = 28;
						return;
					}
					if (baseColorSpace.getString().equals("DeviceRGB"))
					{
						super.colorKind = 29;
						return;
					}
					if (baseColorSpace.getString().equals("DeviceCMYK"))
					{
						super.colorKind = 30;
						return;
					}
				}
			}
		}
	}
	
	PatternColorSpace(Object colorspace, PageContentRenderer baseDevice) throws IOException, PdfException{
		super(colorspace, baseDevice);
		// Runs after super, so the values it assigns replace any the superclass constructor set.
		resolvePatternColorSpace(colorspace);
	}
}
