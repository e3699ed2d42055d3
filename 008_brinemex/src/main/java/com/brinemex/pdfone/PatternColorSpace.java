package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Colour space for /Pattern. colorKind is set only when the array names a base colour space.
 */
class PatternColorSpace extends ColorSpace2 {

	/*
	 * if array is 1st element should be name /Pattern. 2nd optional element
	 * should be the color space of the underlying pattern. should be a name of
	 * base colourspace
	 */
	private void parsePattern(Object csObject) throws IOException, PdfException {

		PdfName name;

		// A bare name operand is not an array, so nothing is set.
		if (csObject instanceof PdfArray) {
			PdfObject csObj;

			for (int i = 0; i < ((PdfArray) csObject).getList().size(); i++) {

				csObj = (PdfObject) ((PdfArray) csObject).getList().get(i);

				// Resolves the element through baseDevice before it is tested as a name.
				while (csObj instanceof PdfIndirectReference) {
					csObj = baseDevice.getObject((PdfObject) ((PdfArray) csObject).getList().get(i));
				}

				if (csObj != null && csObj instanceof PdfName && (((PdfName) csObj).getString().equals("Pattern"))) {
					colorSpaceType = 27;
					// Only the second array element is checked for a base space. A base space not
					// listed here, or a non-name entry, leaves colorKind unchanged.
					if (((PdfArray) csObject).getList().size() > 1 && ((PdfArray) csObject).getList().get(1) instanceof PdfName) {
						name = (PdfName) ((PdfArray) csObject).getList().get(1);
						if (name.getString().equals("DeviceGray")) {
							colorKind = 28;
							return;
						} else if (name.getString().equals("DeviceRGB")) {
							colorKind = 29;
							return;
						} else if (name.getString().equals("DeviceCMYK")) {
							colorKind = 30;
							return;
						}
					}
				}
			}
		}
	}

	PatternColorSpace(Object obj, RenderDevice baseDevice) throws IOException, PdfException {
		super(obj, baseDevice);
		parsePattern(obj);
	}

}
