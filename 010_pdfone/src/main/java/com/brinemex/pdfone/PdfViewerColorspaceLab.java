package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.io.IOException;

/**
 * 
 * For internal use. 
 * Colorspace specification data for Lab colorspace is stored in this class. It also contains 
 * the conversion of L*a*b* values to RGB.
 */
class PdfViewerColorspaceLab extends PdfViewerColorspace {
	/**
	 * Copied value by value from WhitePoint and left null when the dictionary has none; toRgb
	 * reads indexes 0 to 2, so it needs at least three values.
	 */
	private float[] whitePoint;
	/**
	 * Holds [amin, amax, bmin, bmax], the bounds toRgb clamps a* and b* to.
	 */
	private float[] range;
	private float[] blackPoint;
	/**
	 * Copy of the last unclamped input triple, or null before the first toRgb call.
	 */
	private float[] lastInput;
	private float[] lastOutput;
	
	PdfViewerColorspaceLab(Object res, PdfBaseDevice document) throws IOException, PdfException{
		super(res, document);
		PdfDict labeDict = null;
		// Lab is tagged with type code 26, where the sibling classes use 27 for Pattern and 23 for
		// Separation.
		type = 26;
		if(res instanceof PdfArray) {
			PdfArray colArr = (PdfArray) res;
			// Element 1 of [/Lab dict] is the parameter dictionary, and only this array form is
			// read.
			labeDict = (PdfDict) colArr.getList().get(1);
		}
		if (labeDict.entries.containsKey(new PdfName("WhitePoint"))) {
			PdfArray whiteArray = (PdfArray) labeDict.entries
					.get(new PdfName("WhitePoint"));
			whitePoint = new float[whiteArray.getList().size()];
			for (int i = 0; i < whiteArray.getList().size(); i++) {
				whitePoint[i] = ((PdfNumber) whiteArray.getList().get(i))
						.getFloat();
			}
		}
		if (labeDict.entries.containsKey(new PdfName("Range"))) {
			PdfArray rangeArray = (PdfArray) labeDict.entries
					.get(new PdfName("Range"));
			range = new float[rangeArray.getList().size()];
			for (int i = 0; i < rangeArray.getList().size(); i++) {
				range[i] = ((PdfNumber) rangeArray.getList().get(i))
						.getFloat();
			}
		} else {
			// Without a Range entry, a* and b* each run from -100 to 100.
			range = new float[4];
			range[0] = -100;
			range[1] = 100;
			range[2] = -100;
			range[3] = 100;
		}
		if (labeDict.entries.containsKey(new PdfName("BlackPoint"))) {
			PdfArray blackArray = (PdfArray) labeDict.entries
					.get(new PdfName("BlackPoint"));
			blackPoint = new float[blackArray.getList().size()];
			for (int i = 0; i < blackArray.getList().size(); i++) {
				blackPoint[i] = ((PdfNumber) blackArray.getList().get(i))
						.getFloat();
			}
		} else {
			// Without a BlackPoint entry, the black point is three zeros.
			blackPoint = new float[3];
			blackPoint[0] = 0;
			blackPoint[1] = 0;
			blackPoint[2] = 0;
		}
	}
	
	/**
	 * Repeats the constructor's parsing for the given [/Lab dict] array, overwriting type and the
	 * three parameter arrays of an existing instance.
	 */
	private void loadParams(PdfObject val){
		PdfDict labeDict = null;
		type = 26;
		if(val instanceof PdfArray) {
			PdfArray colArr = (PdfArray) val;
			labeDict = (PdfDict) colArr.getList().get(1);
		}
		if (labeDict.entries.containsKey(new PdfName("WhitePoint"))) {
			PdfArray whiteArray = (PdfArray) labeDict.entries
					.get(new PdfName("WhitePoint"));
			whitePoint = new float[whiteArray.getList().size()];
			for (int i = 0; i < whiteArray.getList().size(); i++) {
				whitePoint[i] = ((PdfNumber) whiteArray.getList().get(i))
						.getFloat();
			}
		}
		if (labeDict.entries.containsKey(new PdfName("Range"))) {
			PdfArray rangeArray = (PdfArray) labeDict.entries
					.get(new PdfName("Range"));
			range = new float[rangeArray.getList().size()];
			for (int i = 0; i < rangeArray.getList().size(); i++) {
				range[i] = ((PdfNumber) rangeArray.getList().get(i))
						.getFloat();
			}
		} else {
			range = new float[4];
			range[0] = -100;
			range[1] = 100;
			range[2] = -100;
			range[3] = 100;
		}
		if (labeDict.entries.containsKey(new PdfName("BlackPoint"))) {
			PdfArray blackArray = (PdfArray) labeDict.entries
					.get(new PdfName("BlackPoint"));
			blackPoint = new float[blackArray.getList().size()];
			for (int i = 0; i < blackArray.getList().size(); i++) {
				blackPoint[i] = ((PdfNumber) blackArray.getList().get(i))
						.getFloat();
			}
		} else {
			blackPoint = new float[3];
			blackPoint[0] = 0;
			blackPoint[1] = 0;
			blackPoint[2] = 0;
		}
	}

	/**
	 * Clamps the input triple in place and inverts the Lab companding with a plain cube, scaled by
	 * the white point. For L=50, a=0, b=0 the f-values are all 66/116 ≈ 0.569, whose cube is ≈
	 * 0.1842, so a white point of [0.9505, 1, 1.089] gives XYZ ≈ [0.1751, 0.1842, 0.2006].
	 */
	protected final float[] toRgb(float[] input) {
		float[] xyz = new float[3];
		float l, a, b, fx, fy, fz;
		// reuse the previous result when the input has not changed
		if (lastInput == null) {
			lastInput = new float[3];
		} else if (lastInput[0] == input[0] && lastInput[1] == input[1]
				&& lastInput[2] == input[2]) {
			return lastOutput;
		}
		// The cache keeps its own copy of the unclamped input, so the clamping below and any later
		// change by the caller leave the cached key untouched.
		System.arraycopy(input, 0, lastInput, 0, 3);
		// L is clamped to 0..100 and a*, b* to the Range bounds, writing into the caller's array.
		if (input[0] < 0) {
			input[0] = 0;
		} else if (input[0] > 100) {
			input[0] = 100;
		}
		if (input[1] < range[0]) {
			input[1] = range[0];
		} else if (input[1] > range[1]) {
			input[1] = range[1];
		}
		if (input[2] < range[2]) {
			input[2] = range[2];
		} else if (input[2] > range[3]) {
			input[2] = range[3];
		}
		l = (input[0] + 16) / 116;
		a = l + input[1] / 500;
		b = l - input[2] / 200;
		fx = a;
		fy = l;
		fz = b;

		for (int i = 0; i < 3; i++) {
			float fn = 0;
			if (i == 0) {
				fn = fx;
			} else if (i == 1) {
				fn = fy;
			} else if (i == 2) {
				fn = fz;
			}
			// Only a non-negative f-value is cubed; a negative one gives zero for that component.
			if (fn >= 0) {
				xyz[i] = whitePoint[i] * (fn * fn * fn);
			} else {
				xyz[i] = whitePoint[i] *  0 * (fn);
			}

		}
		// ColorSpace.toRGB on the CIEXYZ space returns sRGB components.
		ColorSpace rgbCs = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
		lastOutput = new float[3];
		lastOutput = rgbCs.toRGB(xyz);
		for (int i = 0; i < 3; i++) {
			if (lastOutput[0] < 0) {
				lastOutput[0] = 0;
			} else if (lastOutput[0] > 1) {
				lastOutput[0] = 1;
			}
		}
		return lastOutput;
	}
}
