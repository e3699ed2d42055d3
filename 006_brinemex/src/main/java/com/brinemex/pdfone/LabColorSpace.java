/*
 * Turns a PDF Lab colour space entry into white point, black point and a/b range arrays, then
 * converts Lab colour values to clamped RGB. initValues runs once from the constructor and fills
 * the arrays that labToRGB reads on every call. labToRGB keeps its last input and output in
 * lastLab and rgbCache, so a repeated colour skips the conversion.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.io.IOException;

class LabColorSpace extends PdfColorSpace {

	float[] whitePoint;

	float[] range;

	float[] blackPoint;

	float[] lastLab;
	float rgbCache[];

	LabColorSpace(Object labCS, PageContentRenderer baseDevice)
			throws IOException, PdfException {
		super(labCS, baseDevice);
		initValues((PdfObject) labCS);
	}

	private void initValues(PdfObject labCS) throws IOException, PdfException {

		PdfObject obj = baseDevice.getObject(labCS);

		colorspaceType = 26;

		PdfDict dict = null;

		// An array entry takes its dictionary from element 1; a bare dictionary is used directly.
		if (obj instanceof PdfArray) {
			dict = (PdfDict) ((PdfArray) obj).getList().get(1);
		} else if (obj instanceof PdfDict) {
			dict = (PdfDict) obj;
		}
		if (dict.m.containsKey(new PdfName(PdfSignature.k("")))) {
			PdfArray rangearray = ((PdfArray) dict.m.get(new PdfName(PdfPagePresentation.k(""))));

			whitePoint = new float[rangearray.getList().size()];
			for (int i = 0; i < rangearray.getList().size(); i++) {
				whitePoint[i] = ((PdfNumber) rangearray.getList().get(i))
						.getFloat();
			}
		}
		if (dict.m.containsKey(new PdfName(PdfSignature.k("")))) {
			PdfArray rangearray = ((PdfArray) dict.m.get(new PdfName(PdfPagePresentation.k(""))));

			blackPoint = new float[rangearray.getList().size()];
			for (int i = 0; i < rangearray.getList().size(); i++) {
				blackPoint[i] = ((PdfNumber) rangearray.getList().get(i))
						.getFloat();
			}
		} else {
			blackPoint = new float[] { 0, 0, 0 };
		}
		if (dict.m.containsKey(new PdfName(PdfSignature.k("")))) {

			PdfArray rangearray = ((PdfArray) dict.m.get(new PdfName(PdfPagePresentation.k("")))) ;

			range = new float[rangearray.getList().size()];
			for (int i = 0; i < rangearray.getList().size(); i++) {
				range[i] = ((PdfNumber) rangearray.getList().get(i)).getFloat();
			}
		} else {
			// Without that entry, a and b are each limited to -100..100.
			range = new float[] { -100, 100, -100, 100 };
		}
	}

	/**
	 * Converts a Lab colour to RGB. The result for the most recent input is
	 * kept in rgbCache and returned again when the same values are passed.
	 */
	protected float[] labToRGB(float[] lab) {
		float l;
		int i;

		// A cache hit needs all three of L, a and b to match the previous call; lastLab holds the
		// caller's array itself, and the clamping below writes into that same array.
		if (lastLab == null) {
			lastLab = new float[3];
			lastLab = lab;

		} else if (lastLab[0] == lab[0] && lastLab[1] == lab[1]
				&& lastLab[2] == lab[2]) {
			return rgbCache;

		} else
			lastLab = lab;
		// The lab pixel is in cie lab color space. lab[0-2] contains L a b
		// coordinates

		/**
		 * Check for range of color components
		 */
		if (lab[0] < 0) {
			lab[0] = 0;
		} else if (lab[0] > 100) {
			lab[0] = 100;
		}
		// range is read as a min, a max, b min, b max, after L has been held to 0..100.
		if (lab[1] < range[0]) {
			lab[1] = range[0];
		} else if (lab[1] > range[1]) {
			lab[1] = range[1];
		}
		if (lab[2] < range[2]) {
			lab[2] = range[2];
		} else if (lab[2] > range[3]) {
			lab[2] = range[3];
		}

		l = (lab[0] + 16) / 116;

		float xyz[] = new float[3];
		xyz[0] = l + (lab[1] / 500);
		xyz[1] = l;
		xyz[2] = l - (lab[2] / 200);

		// Each non-negative value is cubed and scaled by the matching white point entry, while a
		// negative one becomes zero; for L=100, a=0, b=0, l is 1, so xyz equals the white point.
		for (i = 0; i < 3; i++) {
			if (xyz[i] >= 0) {
				xyz[i] = whitePoint[i] * (xyz[i] * xyz[i] * xyz[i] + 0);
			} else {
				xyz[i] = whitePoint[i] * 0 * (xyz[i] - 0);
			}
		}

		ColorSpace csc = ColorSpace
				.getInstance(ColorSpace.CS_CIEXYZ);
		rgbCache = new float[3];
		rgbCache = csc.toRGB(xyz);
		for (i = 0; i < 3; i++) {
			if (rgbCache[i] < 0)
				rgbCache[i] = 0;
			else if (rgbCache[i] > 1)
				rgbCache[i] = 1;
		}

		return rgbCache;
	}

}
