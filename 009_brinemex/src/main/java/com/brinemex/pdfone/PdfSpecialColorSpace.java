/*
 * Builds a color space from a Separation or DeviceN array: the constructor passes the array to the
 * base class and then parses it. Parsing first checks the colorant name or names in element 1 with
 * validateColor. Elements 2 and 3 are read only when that check leaves validColors false.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;

/*
 * Color space for Separation and DeviceN arrays.
 */
class PdfSpecialColorSpace extends BaseColorSpace {

	PdfSpecialColorSpace(Object colorSpace, PdfBaseDevice pcr) throws IOException, PdfException {
		super(colorSpace, pcr);
		// The cast requires colorSpace to be a PdfArray; any other object throws
		// ClassCastException here.
		parseArray((PdfArray) colorSpace);
	}

	private void parseArray(PdfArray array) throws PdfException, IOException {
		PdfObject tempObj = null;

		colorSpaceCode = 25;

		tempObj = (PdfObject) array.getList().get(1);
		if (tempObj instanceof PdfArray) {
			PdfArray names = (PdfArray) tempObj;
			// The loop stops at the first name that leaves validColors false, so one unusable
			// colorant decides for the whole DeviceN array.
			for (int i = 0; i < names.getList().size(); i++) {
				validateColor((PdfName) names.getList().get(i));
				if (!validColors)
					break;
			}
		} else if (tempObj instanceof PdfName) {
			validateColor((PdfName) tempObj);
		}
		// colorants not usable: fall back to the alternate space and tint function
		if (!validColors) {
			tempObj = (PdfObject) array.getList().get(2);
			// The alternate space may be stored indirectly, so it is resolved through the base
			// device before its type is tested.
			if (tempObj instanceof PdfIndirectReference)
				tempObj = baseDevice.getObject(tempObj);

			// A name matching no branch leaves numComponents and colorSpaceType as they were.
			if (tempObj instanceof PdfName) {
				String colorSpaceName = ((PdfName) tempObj).getName();
				if (colorSpaceName.equalsIgnoreCase(PdfPen.decode(""))) {
					numComponents = 3;
					colorSpaceType = 11;
				} else if (colorSpaceName.equalsIgnoreCase(PdfSignature.decodeText(""))) {
					numComponents = 4;
					colorSpaceType = 10;
				} else if (colorSpaceName.equalsIgnoreCase(PdfPen.decode(""))) {
					numComponents = 1;
					colorSpaceType = 12;
				} else if (colorSpaceName.equals(PdfSignature.decodeText(""))) {
					numComponents = 1;
					colorSpaceType = 18;
				} else if (colorSpaceName.equals(PdfPen.decode(""))) {
					numComponents = 3;
					colorSpaceType = 19;
				}
			} else if (tempObj instanceof PdfArray) {
				processCIEbasedColorspace(tempObj, false);
			}
			function = getFunction((PdfObject) array.getList().get(3));
		}
	}

}
