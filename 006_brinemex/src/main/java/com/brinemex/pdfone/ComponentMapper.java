/*
 * Holds a component's bit depth and its default and decode arrays, plus float helpers that read
 * none of these fields.
 */
package com.brinemex.pdfone;

class ComponentMapper {
    int bitsPerComponent;
    float[] defaultValues;
    float[] decodeValues;
    
    /**
     * Maps inVal linearly between ranges, so 0.5 from 0..1 to 0..255 gives 127.5; equal inMin and
     * inMax make the float division by zero.
     */
    float interpolate(final float inVal, final float inMin, final float inMax, final float outMin, final float outMax) {
        return (inVal - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
    }
    
    float max(final float val1, final float val2) {
        if (val1 < val2) {
            return val2;
        }
        return val1;
    }
    
    public ComponentMapper() {
    }
    
    float min(final float val1, final float val2) {
        if (val1 > val2) {
            return val2;
        }
        return val1;
    }
}
