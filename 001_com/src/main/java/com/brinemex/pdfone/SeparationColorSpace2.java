/*
 * Parses a Separation or DeviceN color-space array into ColorSpace2 state. Colorant names in entry
 * 1 are checked with validateColor. When they do not form one accepted group, entry 2 gives an
 * alternate space, which either sets componentCount and type directly or goes to
 * processCIEbasedColorspace, and entry 3 becomes the function.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class SeparationColorSpace2 extends ColorSpace2 {

	/**
	 * Sets kind to 25, one of the codes getAltImageBytes acts on. The colorant scan stops at the
	 * first refused name. When validColors ends false, the array needs at least four entries.
	 */
	private void parseArray(PdfArray array) throws PdfException, IOException {

        kind = 25;
		// Colorants
		PdfObject colorantsObject = null;
		// Alternate color space
		PdfObject alternate = null;
		colorantsObject = (PdfObject) array.getList().get(1);

		if (colorantsObject instanceof PdfArray) {
			int i = 0;
			while (i < ((PdfArray) colorantsObject).getList().size()) {
				PdfName colorantsName = null;
				colorantsName = (PdfName) ((PdfArray) colorantsObject)
						.getList().get(i);
				validateColor(colorantsName);
				if (!validColors)
					break;
				i++;
			}
		} else if (colorantsObject instanceof PdfName) {
			validateColor((PdfName) colorantsObject);
		}
		if (!validColors) {
			alternate = (PdfObject) array.getList().get(2);
			if (alternate instanceof PdfIndirectReference) {
				alternate = baseDevice.getObject(alternate);
			}
			if (alternate instanceof PdfName) {
				String colorSpaceStr = ((PdfName) alternate).getName();

				if (colorSpaceStr
						.equalsIgnoreCase(PdfSearchElement.decryptString(""))) {
					componentCount = 3;
                    type = 11;
				} else if (colorSpaceStr.equalsIgnoreCase(PdfObject
						.decode(""))) {
					componentCount = 4;
                    type = 10;
				} else if (colorSpaceStr
						.equalsIgnoreCase(PdfSearchElement.decryptString(""))) {
					componentCount = 1;
                    type = 12;
				} else if (colorSpaceStr.equals(PdfObject.decode(""))) {
					componentCount = 1;
					type = 18;
				} else if (colorSpaceStr.equals(PdfSearchElement.decryptString(""))) {
					componentCount = 3;
					type = 19;
				}
            } else if (alternate instanceof PdfArray) {
				// createAlternate is false, so setBaseColorspaceName is never reached from here; a
				// DeviceN or Separation alternate replaces kind 25 with 61 or 62.
				processCIEbasedColorspace(alternate, false);

			}
			function = getFunction((PdfObject) array.getList().get(3));
		}
	}

	/**
	 * The superclass constructor only handles a PdfName, so for an array it just stores the
	 * device; parseArray then needs o to be a PdfArray.
	 */
	SeparationColorSpace2(Object o, PdfBaseDevice device)
			throws IOException, PdfException {
		super(o, device);
		parseArray((PdfArray) o);
	}

}
