/*
 * Maps one input value to a set of colour components by blending start and end arrays: linearly
 * when the exponent is 1, and along x raised to the exponent otherwise. The constructor reads the
 * domain, an optional clip range, the exponent and the start and end arrays from the dictionary.
 * getAlternateColorValues does the calculation for a single value. getAltImageBytes runs that
 * calculation over a byte buffer one sample at a time.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

class ExponentialFunction extends
        ColorMapper {
    
    /**
     * Power applied to the clamped input; exactly 1.0 takes the linear branch, which gives the
     * same result without calling Math.pow.
     */
    float exponent;
    PdfDict dict;
    /**
     * Defaults to the single value {1} when the dictionary has no matching entry.
     */
    float[] endValues;
    /**
     * Defaults to {0}; its length sets how many output components each evaluation returns.
     */
    float[] startValues;
    /**
     * Set in the shown code only by the two-argument overload, for one call at a time; a two-entry
     * range whose first value is larger reverses start and end.
     */
    private float[] range;
    
    public float[] getAlternateColorValues(float[] input) {
        
        float[] startValue = startValues;
        float[] endValue = endValues;
        
        // With range {1, 0}, start and end trade places, so an input of 0.25 yields end + 0.25 *
        // (start - end) instead of start + 0.25 * (end - start).
        if ( range != null ) {
            if ( ((range.length == 2)) ) {
                float[] tv;
                if ( (range[0] > range[1]) ) {
                    tv = startValue;
                    startValue = endValue;
                    endValue = tv;
                }
            }
        }
        
        float[] values = new float[startValue.length];
        float[] finalArray = new float[startValue.length];
        float x = input[0];
        // Only the first input is used, clamped to domain[0]..domain[1]; with domain {0, 1} an
        // input of 1.4 becomes 1.
        x = clampUpper(clampLower(x, domain[0]), domain[1]);
        if ( exponent == 1.0f ) {
            for (int j = 0; j < startValue.length; ++j) {
                values[j] = startValue[j] + (x * (endValue[j]-startValue[j]));
                if ( clipRange != null ) {
                    // Output j is clamped to its own pair, clipRange[2j] to clipRange[2j+1].
                    values[j] = clampUpper(clampLower(values[j], clipRange[j*2]), clipRange[j*2+1]);
                }
                finalArray[j] = values[j];
            }
        } else {
            for (int j = 0; j < startValue.length; ++j) {
                // For example, start {0}, end {1}, exponent 2 and x 0.5: the power gives 0.25, so
                // the output is 0.25.
                values[j] = startValue[j] + ((float) Math.pow(x, exponent) * (endValue[j]-startValue[j]));
                if (clipRange != null) {
                    values[j] = clampUpper(clampLower(values[j], clipRange[j*2]), clipRange[j*2+1]);
                }
                finalArray[j] = values[j];
            }
        }
        return finalArray;
    }
    
    /**
     * Reads domain.length / 2 bytes per sample and divides each by 256, so 128 becomes 0.5 and 255
     * about 0.996. It evaluates the function, then writes each output times 256 as one byte. The
     * result holds ibBuffer.length times startValues.length bytes, which fits exactly when each
     * sample is one input byte.
     */
    protected byte[] getAltImageBytes(byte[] ibBuffer) {
        byte[] resultBuffer = new byte[ibBuffer.length * startValues.length];
        float[] tempBuff = new float[domain.length / 2];
        float[] tempBuff2;
        int index = 0;
        int pos = 0;
        while ( pos < ibBuffer.length ) {
            for (int j = 0; j < tempBuff.length; j++) {
                float t = ((float) (ibBuffer[pos++] & 0xFF)) / 256;
                tempBuff[j] = t;
            }
            
            tempBuff2 = getAlternateColorValues(tempBuff);
            for (int q = 0; q < tempBuff2.length; q++) {
                // The cast keeps the low eight bits, so 0.5 becomes 128, stored as -128 and read
                // back as 128 through & 0xFF.
                resultBuffer[index++] = (byte) (tempBuff2[q] * 256);
            }
        }
        return resultBuffer;
    }
    
    /**
     * Uses ranges in place of the stored range for this call only, then restores the previous
     * value so later one-argument calls are unaffected.
     */
    protected float[] getAlternateColorValues(float[] input, float[] ranges) {
        float[] res = null;
        float[] oldRange;
        oldRange = range;
        range = ranges;
        res = getAlternateColorValues(input);
        range = oldRange;
        return res;
    }
    
    /**
     * Reads the entries of the function dictionary; when the start or end entry is absent, the
     * function falls back to a one-component ramp from 0 to 1.
     */
    public ExponentialFunction(PdfReader input, PdfDict ys) {
        super(input, ys);

        functionType = 2;
        dict = ys;
        PdfArray prg = (PdfArray) ys.entries.get(new PdfName(PdfByteOutputStream.i("")));
        domain = new float[prg.getList().size()];
        for (int i = 0; i < prg.getList().size(); ++i) {
            domain[i] = ((PdfNumber) prg.getList().get(i)).getFloat();
        }
        if ( ys.entries.containsKey( new PdfName(T1PFBReader.i(""))) ) {
            PdfArray clipArray = (PdfArray) ys.entries.get(new PdfName(PdfByteOutputStream.i("")));
            clipRange = new float[clipArray.getList().size()];
            for (int i = 0; i < clipArray.getList().size(); ++i) {
                clipRange[i] = ((PdfNumber) clipArray.getList().get(i)).getFloat();
            }
        }
        exponent = ((PdfNumber) ys.entries.get(new PdfName(""))).getFloat();
        if ( ys.entries.containsKey( new PdfName(T1PFBReader.i(""))) ) {
            PdfArray startArray = (PdfArray) ys.entries.get(new PdfName(PdfByteOutputStream.i("")));
            startValues = new float[startArray.getList().size()];
            for (int i = 0; i < startArray.getList().size(); ++i) {
                startValues[i] = ((PdfNumber) startArray.getList().get(i)).getFloat();
            }
        } else {
            startValues = new float[1];
            startValues[0] = 0;
        }
        if ( ys.entries.containsKey( new PdfName(T1PFBReader.i(""))) ) {
            PdfArray endArray = (PdfArray) ys.entries.get(new PdfName(PdfByteOutputStream.i("")));
            endValues = new float[endArray.getList().size()];
            for (int i = 0; i < endArray.getList().size(); ++i) {
                endValues[i] = ((PdfNumber) endArray.getList().get(i)).getFloat();
            }
        } else {
            endValues = new float[1];
            endValues[0] = 1;
        }
    }
}
