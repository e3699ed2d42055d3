/*
 * Converts Lab colour values to RGB for a Lab colour space. The constructor reads whitePoint,
 * blackPoint and range from the colour-space dictionary. labToRGB clamps L to 0..100 and a and b
 * to range, turns them into CIE XYZ scaled by the white point, and converts that to RGB through
 * Java's built-in CIEXYZ ColorSpace. The last input and result are cached so that a repeated
 * colour skips the conversion.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.io.IOException;

class PdfLabColorSpace extends ColorSpace2 {

	float[] blackPoint;
	float[] whitePoint;
	float[] range;
    float[] lastLab;
    float[] lastRgb;
    
	PdfLabColorSpace(Object pObject, PdfBaseDevice pDevice) throws IOException, PdfException {
		
		super(pObject,pDevice);
		
		parseParameters((PdfObject) pObject);
		
	}
	
	protected float[] labToRGB(float[] lab) {
		
		float[] xyz = new float[3];
        final int L = 0, a = 1, b = 2;
        final int X = 0, Y = 1, Z = 2;
        int i = 0;

        // The cache keeps a reference to the caller's array, not a copy. On a hit, the same
        // lastRgb array object is returned.
        if (lastLab == null) {
            lastLab = new float[3];
            lastLab = lab;
        } else {
            if ((lastLab[L] == lab[L]) && (lastLab[a] == lab[a]) && (lastLab[b] == lab[b])) {
                return lastRgb;
            } else {
                lastLab = lab;
            }
        }

        //Clamp L
        if (lab[L] < 0) {
            // The clamping writes into the passed array, so the caller's values are changed.
            lab[L] = 0f;
        } else if (lab[L] > 100) {
            lab[L] = 100;
        }

        //Clamp a
        if (lab[a] < range[0]) {
            // range holds the a limits in its first two entries and the b limits in its last two.
            lab[a] = range[0];
        } else if (lab[a] > range[1]) {
            lab[a] = range[1];
        }
        //Clamp b
        if (lab[b] < range[2]) {
            lab[b] = range[2];
        } else if (lab[b] > range[3]) {
            lab[b] = range[3];
        }
        
        // For L=50 and a=0, lNorm is 66/116, about 0.569, and X before scaling is also 0.569.
        float lNorm = (lab[L] + 16f) / 116f;
        xyz[X] = lNorm + (lab[a] / 500f);
        xyz[Y] = lNorm;
        xyz[Z] = lNorm - (lab[b] / 200f);
        
        for(i=0;i<3;i++) {
            if (xyz[i] >= 0) {
                // Cubing 0.569 gives about 0.184, which is then multiplied by the matching
                // white-point component. A negative component ends up as 0 in the other branch.
                xyz[i] =  whitePoint[i] * (xyz[i] * xyz[i] * xyz[i]);
            } else {
                xyz[i] =  whitePoint[i] * (0f) * (xyz[i] - 0f);
            }
        }
        
        ColorSpace scm = ColorSpace.getInstance(ColorSpace.CS_CIEXYZ);
        lastRgb = new float[3];
        lastRgb = scm.toRGB(xyz);

        // Each RGB component is clamped to 0..1.
        for (i = 0; i < 3; i++) {
            if (lastRgb[i] < 0) {
                lastRgb[i] = 0;
            } else if (lastRgb[i] > 1) {
                lastRgb[i] = 1;
            }
        }
        
        return lastRgb;
	}

	private void parseParameters(PdfObject cDict) throws IOException, PdfException {
		
		PdfDict dict = null;
		cDict = baseDevice.getObject(cDict);
		
		kind = 26;
		
		// For an array, the dictionary is its second element. A plain dictionary is used as it is.
		if (cDict instanceof PdfArray) {
			PdfArray array = (PdfArray) cDict;
			dict = (PdfDict) array.getList().get(1);
		} else if (cDict instanceof PdfDict) {
			dict = (PdfDict) cDict;
		}

		if (dict.getMap().containsKey(new PdfName(MouseActivityEvent.decode("")))) {
			PdfArray array = (PdfArray) dict.getMap().get(new PdfName(PdfTable.decodeName("")));
			whitePoint = new float[array.getList().size()];
			for (int i = 0; i < array.getList().size(); i++)
				whitePoint[i] = ((PdfNumber) array.getList().get(i)).getFloat();
		}
		if (dict.getMap().containsKey(new PdfName(MouseActivityEvent.decode("")))) {
			PdfArray array = (PdfArray) dict.getMap().get(new PdfName(PdfTable.decodeName("")));
			// Without this entry, blackPoint defaults to zeros.
			blackPoint = new float[array.getList().size()];
			for (int i = 0; i < array.getList().size(); i++)
				blackPoint[i] = ((PdfNumber) array.getList().get(i)).getFloat();
		} else
			blackPoint = new float[] { 0, 0, 0 };
		if (dict.getMap().containsKey(new PdfName(MouseActivityEvent.decode("")))) {
			PdfArray array = (PdfArray) dict.getMap().get(new PdfName(PdfTable.decodeName("")));
			// Without this entry, range defaults to -100..100 for both a and b.
			range = new float[array.getList().size()];
			for (int i = 0; i < array.getList().size(); i++)
				range[i] = ((PdfNumber) array.getList().get(i)).getFloat();
		} else
			range = new float[] { -100, 100, -100, 100 };
		
		 
	}
}
