/*
 * Parses an array-form color space whose element 1 is one colorant name or an array of them,
 * passing each name to validateColor and stopping at the first invalid one. If any colorant is
 * invalid, element 2 is read as the alternate space, after resolving an indirect reference. A name
 * there sets componentCount and type, and an array goes to processCIEbasedColorspace. Element 3
 * then supplies the tint function.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PdfDeviceNColorSpace extends ColorSpace2
{
    PdfDeviceNColorSpace(Object csObj, PdfBaseDevice ctx) throws IOException, PdfException{
        super(csObj, ctx);
        parseSeparation((PdfArray)csObj);
    }

    private void parseSeparation(PdfArray separation) throws PdfException, IOException
	{
		kind = 25;

        PdfObject colorList = null;
        PdfObject colorSpaceObj = (PdfObject) separation.getList().get(1);

	    if (colorSpaceObj instanceof PdfArray)
	        for (int i = 0; i < ((PdfArray)colorSpaceObj).getList().size(); i++) {
	            colorList = (PdfObject) ((PdfArray)colorSpaceObj).getList().get(i);
	            // Each element must be a PdfName; any other object throws ClassCastException.
	            validateColor((PdfName)colorList);
                if (!validColors)
                    break;
            }
        else if (colorSpaceObj instanceof PdfName)
            validateColor((PdfName)colorSpaceObj);

        // case of non defined named colors
        if (!validColors) {
            PdfObject alternateColorSpaceObj = (PdfObject)separation.getList().get(2);
            if (alternateColorSpaceObj instanceof PdfIndirectReference)
                alternateColorSpaceObj = baseDevice.getObject(alternateColorSpaceObj);

            if (alternateColorSpaceObj  instanceof PdfName) {
                String colorSpaceName = ((PdfName)alternateColorSpaceObj ).getName();
                if (colorSpaceName.equalsIgnoreCase(MouseActivityEvent.d(""))) {
                    componentCount = 3;
                    type = 11;
                }
                else if (colorSpaceName.equalsIgnoreCase(PdfException.d(""))) {
                    componentCount = 4;
                    type = 10;
                }
                else if (colorSpaceName.equalsIgnoreCase(MouseActivityEvent.d(""))) {
                    componentCount = 1;
                    type = 12;
                }
                else if (colorSpaceName.equals(PdfException.d(""))) {
                    componentCount = 1;
                    type = 18;
                }
                else if (colorSpaceName.equals(MouseActivityEvent.d(""))) {
                    componentCount = 3;
                    type = 19;
                }
            }
            else if (alternateColorSpaceObj  instanceof PdfArray) {
                PdfArray colorSpace = (PdfArray)alternateColorSpaceObj ;
                processCIEbasedColorspace(colorSpace, false);
            }

            // The function is loaded only when some colorant failed validation.
            function = getFunction((PdfObject)separation.getList().get(3));
        }
    }
}
