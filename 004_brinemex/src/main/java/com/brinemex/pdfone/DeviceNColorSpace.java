/*
 * Builds colour-space information from an array: it sets spaceType, then checks the colourant
 * names in element 1 (an array of names or one name) through validateColor. If validColors ends up
 * false, it reads the alternate space from element 2, resolving an indirect reference through
 * baseDevice. It then sets componentCount and colorCode from that name, or hands an array to
 * processCIEbasedColorspace. Last, it loads the tint function from element 3.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.IOException;

class DeviceNColorSpace extends ColorSpaceInfo
{
    DeviceNColorSpace(Object obj, PdfContentRenderer cr) throws IOException, PdfException
    {
          super(obj, cr);
          // obj must be a PdfArray with at least four elements on the fallback path, or the cast
          // and list access throw.
          parseColorSpace((PdfArray)obj);
    }
    
    private void parseColorSpace(PdfArray array) throws PdfException, IOException
    {
		spaceType = 25;
		
		PdfObject colArr = (PdfObject)array.getList().get(1);
		if (colArr instanceof PdfArray)
		{
			PdfArray colArray  = (PdfArray)colArr;
			// Every element must be a PdfName, and checking stops at the first one that leaves
			// validColors false.
			for (int i=0; i< (colArray).getList().size(); i++)
			{
				validateColor((PdfName) colArray.getList().get(i));		
				if (!validColors)
					break;
			}
		}
		else if (colArr instanceof PdfName)
		{
			  validateColor((PdfName)colArr);
		}
		        
		if (!validColors)
		{
			PdfObject obj = (PdfObject)array.getList().get(2);
			if (obj instanceof PdfIndirectReference)
				obj = baseDevice.getObject(obj);
			
			if (obj instanceof PdfName)
			{
				String name = ((PdfName)obj).getName();
				// A recognised alternate name fixes the component count at 1, 3 or 4 together with
				// colorCode. An unrecognised name leaves both unchanged.
				if (name.equalsIgnoreCase(PdfBrush.decode("")))
				{
					  componentCount = 3;
					  colorCode = 11;
				}
				else if (name.equalsIgnoreCase(PdfCell.decode("")) )
				{
					  componentCount = 4;
					  colorCode = 10;
				}
				else if (name.equalsIgnoreCase(PdfBrush.decode("")) )
				{
					  componentCount = 1; 
					  colorCode = 12;
				}
				else if (name.equals(PdfCell.decode("")))
				{
					  componentCount = 1;
					  colorCode = 18;
				}
				else if (name.equals(PdfBrush.decode("")) )
				{
					  componentCount = 3; 
					  colorCode = 19;
				}				
			}
			else if ( obj instanceof PdfArray)
				processCIEbasedColorspace(obj, false);
			
			functionObject = getFunction((PdfObject)array.getList().get(3));
		}		
    }
}
