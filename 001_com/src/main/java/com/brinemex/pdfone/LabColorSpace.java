/*
 * Converts PDF Lab colour values to RGB components in the range 0 to 1. The constructor reads the
 * parameter dictionary into the white point, range and a/b clamp arrays that labToRGB later relies
 * on. labToRGB clamps L to 0–100 and a, b to fallbackRange, turns the result into
 * white-point-scaled CIE XYZ, and maps that through Java's CIEXYZ colour space to RGB. The last
 * input and result are cached.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.color.ColorSpace;
import java.io.IOException;
import java.util.List;

//<documentation>
//<description>
//To support Lab color space in PDFs.
//</description>
//</documentation>
class LabColorSpace extends ColorSpace2 {

	/**
	 * Left null when the dictionary has no matching entry, and indexed 0 to 2 in labToRGB.
	 */
	float[] whitePoint;
	float[] range;
	float[] fallbackRange;
	float[] lastInput;
	float[] lastRgb;

	LabColorSpace(Object colorSpaceObject, PdfContentProcessor contentProcessor)
			throws IOException, PdfException {
		super(colorSpaceObject, contentProcessor);
		loadParameters((PdfObject) colorSpaceObject);
	}

	private void loadParameters(PdfObject csObject) throws IOException,
			PdfException {
		PdfDict parDict = null;
		csObject = baseDevice.getObject(csObject);
		kind = 26;
		if (csObject instanceof PdfArray) {
			PdfArray csArray = (PdfArray) csObject;
			// For array form, the parameters are the dictionary at index 1.
			csObject = (PdfDict) csArray.getList().get(1);
			parDict = (PdfDict) csObject;
		} else if (csObject instanceof PdfDict) {
			parDict = (PdfDict) csObject;
		}

		if (parDict.entries.containsKey(new PdfName(PdfObject.decode("")))) {
			PdfArray whitePoint = (PdfArray) parDict.entries.get(new PdfName(
					FdfParser.decode("")));
			this.whitePoint = new float[whitePoint.getList().size()];
			for (int i = 0; i < whitePoint.getList().size(); i++) {
				this.whitePoint[i] = ((PdfNumber) whitePoint.getList().get(i))
						.getFloat();
			}
		}

		if (parDict.entries.containsKey(new PdfName(PdfObject.decode("")))) {
			PdfArray range = (PdfArray) parDict.entries.get(new PdfName(
					FdfParser.decode("")));
			this.range = new float[range.getList().size()];
			for (int i = 0; i < range.getList().size(); i++) {
				this.range[i] = ((PdfNumber) range.getList().get(i))
						.getFloat();
			}
		} else {
			// Default used when the dictionary has no range entry.
			this.range = new float[] { 0, 0, 0 };
		}

		if (parDict.entries.containsKey(new PdfName(PdfObject.decode("")))) {
			PdfArray fallBackRange = (PdfArray) parDict.entries.get(new PdfName(
					FdfParser.decode("")));
			this.fallbackRange = new float[fallBackRange.getList().size()];
			for (int i = 0; i < fallBackRange.getList().size(); i++) {
				this.fallbackRange[i] = ((PdfNumber) fallBackRange.getList()
						.get(i)).getFloat();
			}
		} else {
			// Order is a minimum, a maximum, b minimum, b maximum, matching the clamps in
			// labToRGB.
			this.fallbackRange = new float[] { -100, 100, -100, 100 };
		}
	}

	protected float[] labToRGB(float[] Lab_a_b) {
		// The caller's array is kept by reference, so the clamping below changes both it and the
		// cached input. A repeat of the same three values returns the previous RGB array without
		// recomputing.
		if (lastInput == null) {
			lastInput = new float[3];
			lastInput = Lab_a_b;
		} else {
			if (lastInput[0] != Lab_a_b[0] || lastInput[1] != Lab_a_b[1]
					|| lastInput[2] != Lab_a_b[2]) {
				lastInput = Lab_a_b;
			} else {
				return lastRgb;
			}
		}

		if (Lab_a_b[0] < 0) {
			Lab_a_b[0] = 0f;
		} else if (Lab_a_b[0] > 100) {
			Lab_a_b[0] = 100;
		}
		if (Lab_a_b[1] < fallbackRange[0]) {
			Lab_a_b[1] = fallbackRange[0];
		} else if (Lab_a_b[1] > fallbackRange[1]) {
			Lab_a_b[1] = fallbackRange[1];
		}
		if (Lab_a_b[2] < fallbackRange[2]) {
			Lab_a_b[2] = fallbackRange[2];
		} else if (Lab_a_b[2] > fallbackRange[3]) {
			Lab_a_b[2] = fallbackRange[3];
		}
		// Example: L=50, a=0, b=0 gives 66/116≈0.569 for all three, and each cubes to about 0.184
		// before white-point scaling.
		float a = (Lab_a_b[0] + 16) / 116.0f;
		float[] X_Yn_Zn = new float[3];
		X_Yn_Zn[0] = ((Lab_a_b[1] / 500.0f) + a);
		X_Yn_Zn[1] = a;
		X_Yn_Zn[2] = (a - (Lab_a_b[2] / 200.0f));

		for (int i = 0; i < 3; i++) {
			if (X_Yn_Zn[i] >= 0) {
				X_Yn_Zn[i] = whitePoint[i] * (X_Yn_Zn[i] * X_Yn_Zn[i] * X_Yn_Zn[i]);
			} else {
				// Negative intermediates always yield zero here.
				X_Yn_Zn[i] = whitePoint[i] * 0 * (X_Yn_Zn[i] - 0);
			}
		}

		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
		lastRgb = new float[3];
		lastRgb = cs.toRGB(X_Yn_Zn);

		// Clamps out-of-gamut results into 0 to 1.
		for (int i = 0; i < 3; i++) {
			if (lastRgb[i] < 0) {
				lastRgb[i] = 0f;
			} else if (lastRgb[i] > 1) {
				lastRgb[i] = 1f;
			}
		}
		return lastRgb;
	}
}
