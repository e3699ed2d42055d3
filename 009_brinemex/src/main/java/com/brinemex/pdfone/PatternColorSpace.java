/*
 * Specializes BaseColorSpace for Pattern color space arrays, and runs its scan after the
 * superclass constructor, which it relies on to set baseDevice. When any array element, resolving
 * indirect references, is the name Pattern, colorSpaceCode becomes 27. If the second element is
 * then a direct DeviceGray, DeviceRGB or DeviceCMYK name, colorSpaceType becomes 28, 29 or 30 and
 * the scan stops.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PatternColorSpace extends BaseColorSpace {
	PatternColorSpace(Object colorSpaceObject, PdfBaseDevice renderer)
			throws IOException, PdfException {
		super(colorSpaceObject, renderer);
		detectPatternColorSpace(colorSpaceObject);
	}

	private void detectPatternColorSpace(Object obj) throws IOException,
			PdfException {
		if (obj instanceof PdfArray) {
			for (int i = 0; i < ((PdfArray) obj).getList().size(); i++) {
				PdfObject temp = null;
				temp = (PdfObject) ((PdfArray) obj).getList().get(i);
				if (temp instanceof PdfIndirectReference) {
					temp = baseDevice.getObject(temp);
				}
				if (temp != null && temp instanceof PdfName) {
					if (((PdfName) temp).getString().equals("Pattern")) {
						colorSpaceCode = 27;
						// Only a direct PdfName in slot 1 is checked. Any other value leaves
						// colorSpaceType unchanged here, and the loop keeps scanning.
						if (((PdfArray) obj).getList().size() > 1
								&& ((PdfArray) obj).getList().get(1) instanceof PdfName) {							
							PdfName underlyingColorSpace = (PdfName) ((PdfArray) obj)
									.getList().get(1);
							if (underlyingColorSpace.getString().equals(
									"DeviceGray")) {
								colorSpaceType = 28; // 0000011100
								return;
							} else if (underlyingColorSpace.getString().equals(
									"DeviceRGB")) {
								colorSpaceType = 29;// 0000011101
								return;
							} else if (underlyingColorSpace.getString().equals(
									"DeviceCMYK")) {
								colorSpaceType = 30;// 0000011110
								return;
							}
						}
					}
				}
			}
		}

	}
}
