package com.brinemex.pdfone;

/**
 * Base of the functions (PDF Reference 3.9) that the viewer's colour spaces and shadings use:
 * the Domain and Range each one reads from its dictionary. PdfFunctionSampled evaluates with
 * interpolate, PdfFunctionExponential with getAlternateColorValues.
 */
abstract class PdfFunction {

    /** Input interval pairs [min0 max0 min1 max1 ...]. */
    float[] domain;

    /** Output interval pairs, null when the function gives none. */
    float[] range;

    /** The reader of the other versions' functions, which resolve their entries through it. */
    protected PdfReader reader;

    /** The function type or the number of components the other versions' functions note. */
    int componentCount;
    int functionType;
    int type;
    int numInputs;

    PdfFunction() {
    }

    /** The other versions' functions: the reader, and the Domain and Range of the dictionary. */
    PdfFunction(PdfReader reader, PdfDict dict) {
        this.reader = reader;
        domain = readArray(dict, "Domain");
        range = readArray(dict, "Range");
    }

    private static float[] readArray(PdfDict dict, String key) {
        Object obj = dict.getMap().get(new PdfName(key));
        if (!(obj instanceof PdfArray)) {
            return null;
        }
        java.util.List list = ((PdfArray) obj).getList();
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((PdfNumber) list.get(i)).getFloat();
        }
        return values;
    }

    /** Evaluates the function at the input values. */
    abstract float[] getAlternateColorValues(float[] in);

    /** Evaluates the function, its inputs decoded by the interval given (the other versions' functions use it). */
    float[] getAlternateColorValues(float[] in, float[] decode) {
        return getAlternateColorValues(in);
    }

    /**
     * Maps an image's samples through the function (the other versions' functions override it);
     * a function that does not convert samples leaves them unchanged.
     */
    protected byte[] getAltImageBytes(byte[] in) {
        return in;
    }

    float min(float a, float b) {
        return a > b ? b : a;
    }

    float max(float a, float b) {
        return a < b ? b : a;
    }

    /** Maps x linearly from [xmin, xmax] onto [ymin, ymax]. */
    float interpolate(float x, float xmin, float xmax, float ymin, float ymax) {
        return (x - xmin) * (ymax - ymin) / (xmax - xmin) + ymin;
    }

    /** Returns x, or min when x is below it. */
    float clampMin(float x, float min) {
        return x < min ? min : x;
    }

    /** Returns x, or max when x is above it. */
    float clampMax(float x, float max) {
        return x > max ? max : x;
    }
}
