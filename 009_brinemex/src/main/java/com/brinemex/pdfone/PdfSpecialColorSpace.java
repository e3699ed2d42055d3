package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;

/*
 * Color space for Separation and DeviceN arrays.
 */
class PdfSpecialColorSpace extends BaseColorSpace {

	PdfSpecialColorSpace(Object colorSpace, PdfContentRenderer pcr) throws IOException, PdfException {
		super(colorSpace, pcr);
		parseArray((PdfArray) colorSpace);
	}

	private void parseArray(PdfArray array) throws PdfException, IOException {
		PdfObject tempObj = null;

		typeCode = 25;

		tempObj = (PdfObject) array.getList().get(1);
		if (tempObj instanceof PdfArray) {
			PdfArray names = (PdfArray) tempObj;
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
			if (tempObj instanceof PdfIndirectReference)
				tempObj = baseDevice.getObject(tempObj);

			if (tempObj instanceof PdfName) {
				String colorSpaceName = ((PdfName) tempObj).getName();
				if (colorSpaceName.equalsIgnoreCase(PdfPen.decode(""))) {
					componentCount = 3;
					baseCode = 11;
				} else if (colorSpaceName.equalsIgnoreCase(PdfSignature.decode(""))) {
					componentCount = 4;
					baseCode = 10;
				} else if (colorSpaceName.equalsIgnoreCase(PdfPen.decode(""))) {
					componentCount = 1;
					baseCode = 12;
				} else if (colorSpaceName.equals(PdfSignature.decode(""))) {
					componentCount = 1;
					baseCode = 18;
				} else if (colorSpaceName.equals(PdfPen.decode(""))) {
					componentCount = 3;
					baseCode = 19;
				}
			} else if (tempObj instanceof PdfArray) {
				processCIEbasedColorspace(tempObj, false);
			}
			alternateFunction = getFunction((PdfObject) array.getList().get(3));
		}
	}

}
