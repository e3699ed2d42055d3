package com.brinemex.pdfone;

import java.io.IOException;

class PatternColorSpace extends ColorSpace2 {
	PatternColorSpace(Object colorSpaceNames, PdfContentProcessor baseDevice)
			throws IOException, PdfException {
		super(colorSpaceNames, baseDevice);
		parseColorSpace(colorSpaceNames);

	}

	/*
	 * Parse the color space and set the corresponding color space type
	 * parameter.
	 * 
	 * @param colorSpaceNames an Object representing the color space. Only
	 * an array is examined.
	 */
	private void parseColorSpace(Object colorSpaceNames) throws IOException,
			PdfException {
		if (colorSpaceNames instanceof PdfArray) {
			for (int i = 0; i < ((PdfArray) colorSpaceNames).getList().size(); i++) {

				PdfObject t = (PdfObject) ((PdfArray) colorSpaceNames)
						.getList().get(i);
				PdfObject o = t;

				while (o instanceof PdfIndirectReference) {
					o = baseDevice.getObject((PdfObject) ((PdfArray) colorSpaceNames)
							.getList().get(i));
					t = o;
				}

				// Check if the element is the name "Pattern"
				if (!(t != null && t instanceof PdfName && ((PdfName) t)
						.getString().equals(("Pattern")))) {
					continue;
				}

				// pattern color space
				this.colorSpaceType = 27;

				if (!(((PdfArray) colorSpaceNames).getList().size() > 1 &&
						((PdfArray) colorSpaceNames).getList().get(1) instanceof PdfName)) {
					continue;
				}

				PdfName colorSpace = (PdfName) ((PdfArray) colorSpaceNames)
						.getList().get(1);

				// base color space: gray, RGB or CMYK
				if (colorSpace.getString().equals(("DeviceGray"))) {
					this.baseColorSpaceType = 28;
					return;
				} else if (colorSpace.getString().equals
						(("DeviceRGB"))) {
					this.baseColorSpaceType = 29;
					return;
				} else if (colorSpace.getString().equals
						(("DeviceCMYK"))) {
					this.baseColorSpaceType = 30;
					return;
				}
			}
		}

		return;
	}
}
