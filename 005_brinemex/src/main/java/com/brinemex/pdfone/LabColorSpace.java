/*
 * Converts CIE L*a*b* colour values from a PDF colour-space description into clamped RGB triples.
 * The constructor hands the description to ColorSpace2 and then calls loadParameters, which fills
 * whitePoint, blackPoint and range. labToRGB relies on those fields being set first. It also keeps
 * the previous input and result in lastLab and rgbCache, so consecutive calls with the same three
 * values return the same array object.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.color.ColorSpace;
import java.io.IOException;

class LabColorSpace extends ColorSpace2 {

    float[] whitePoint;

    float[] blackPoint;

    /**
     * Min/max pairs for the a and b components: range[0] and range[1] bound a, range[2] and
     * range[3] bound b. The default is -100..100 for both.
     */
    float[] range;

    /**
     * Input of the last conversion; labToRGB compares all three components against it to decide
     * whether rgbCache can be returned unchanged.
     */
    float[] lastLab;

    float[] rgbCache;


    LabColorSpace(Object colorSpaceDict, ContentStreamRenderer contentStreamRenderer)
            throws IOException, PdfException {
        super(colorSpaceDict, contentStreamRenderer);
        loadParameters((PdfObject) colorSpaceDict);
    }


    /**
     * Accepts either an array, whose element 1 is taken as the parameter dictionary, or a
     * dictionary itself, after resolving the object through baseDevice. Any other form returns
     * early with no parameters loaded.
     */
    private void loadParameters(PdfObject dict) throws IOException, PdfException {
        dict = baseDevice.getObject(dict);
        this.colorSpaceCode = 26;
        PdfDict paramDict = null;
        if (dict instanceof PdfArray) {
            PdfArray array = (PdfArray) dict;
            paramDict = (PdfDict) array.getList().get(1);
        } else if (dict instanceof PdfDict) {
            paramDict = (PdfDict) dict;
        }
        if (paramDict == null) {
            return;
        }
        if (paramDict.entries.containsKey(new PdfName(T1PFBReader.decode("")))) {
            PdfArray val = (PdfArray) paramDict.entries.get(new PdfName(T1PFBReader.decode("")));
            // Each array element is cast to PdfNumber and copied as a float, so the field gets as
            // many entries as the array has.
            this.whitePoint = new float[val.getList().size()];
            for (int i = 0; i < val.getList().size(); i++) {
                this.whitePoint[i] = ((PdfNumber) val.getList().get(i)).getFloat();
            }
        }
        if (paramDict.entries.containsKey(new PdfName(T1PFBReader.decode("")))) {
            PdfArray val = (PdfArray) paramDict.entries.get(new PdfName(T1PFBReader.decode("")));
            this.blackPoint = new float[val.getList().size()];
            for (int i = 0; i < val.getList().size(); i++) {
                this.blackPoint[i] = ((PdfNumber) val.getList().get(i)).getFloat();
            }
        } else {
            this.blackPoint = new float[]{0.0F, 0.0F, 0.0F};
        }
        if (paramDict.entries.containsKey(new PdfName(T1PFBReader.decode("")))) {
            PdfArray val = (PdfArray) paramDict.entries.get(new PdfName(T1PFBReader.decode("")));
            this.range = new float[val.getList().size()];
            for (int i = 0; i < val.getList().size(); i++) {
                this.range[i] = ((PdfNumber) val.getList().get(i)).getFloat();
            }
        } else {
            this.range = new float[]{-100.0F, 100.0F, -100.0F, 100.0F};
        }
    }

    /**
     * Clamps L to 0..100 and a and b to range, converts the result to XYZ, then uses Java's
     * ColorSpace to get RGB components clamped to 0..1. The clamping writes into the caller's
     * array.
     */
    protected float[] labToRGB(float[] lab) {
        float[] newLab = null;
        if (lastLab == null) {
            newLab = lab;
            lastLab = new float[3];
            lastLab = lab;
        } else {
            if ((this.lastLab[0] == lab[0]) && (this.lastLab[1] == lab[1]) && (this.lastLab[2] == lab[2])) {
                return this.rgbCache;
            }
            lastLab = lab;
            newLab = lab;
        }
        if (newLab[0] < 0) {
            lab[0] = 0.0F;
        } else if (lab[0] > 100) {
            lab[0] = 100.0F;
        }
        if (lab[1] < range[0]) {
            lab[1] = range[0];
        } else if (lab[1] > range[1]) {
            lab[1] = range[1];
        }
        if (lab[2] < this.range[2]) {
            lab[2] = this.range[2];
        } else if (lab[2] > this.range[3]) {
            lab[2] = this.range[3];
        }
        // Lab to CIE XYZ, scaled by the white point
        float fy = (lab[0] + 16.0F) / 116.0F;
        float[] xyz = new float[3];
        // Example: L=50, a=0, b=0 gives fy = 66/116 ≈ 0.569, so all three xyz entries start at
        // about 0.569.
        xyz[0] = fy + lab[1] / 500.0F;
        xyz[1] = fy;
        xyz[2] = fy - lab[2] / 200.0F;

        // Each non-negative entry is cubed and scaled by the matching white-point component, so
        // 0.569 becomes about 0.184 × whitePoint[i]. Negative entries become zero.
        for (int i = 0; i < 3; i++) {
            if (xyz[i] >= 0.0F) {
                xyz[i] = this.whitePoint[i] * (xyz[i] * xyz[i] * xyz[i]);
            } else {
                xyz[i] = this.whitePoint[i] * 0.0F * (xyz[i] - 0.0F);
            }
        }
        ColorSpace cs = ColorSpace.getInstance(1001);
        this.rgbCache = new float[3];
        this.rgbCache = cs.toRGB(xyz);
        // toRGB can return values outside 0..1 for colours beyond the RGB gamut, so each component
        // is clamped here.
        for (int i = 0; i < 3; i++) {
            if (this.rgbCache[i] < 0.0F) {
                this.rgbCache[i] = 0.0F;
            } else if (this.rgbCache[i] > 1.0F) {
                this.rgbCache[i] = 1.0F;
            }
        }
        return this.rgbCache;
    }

}
