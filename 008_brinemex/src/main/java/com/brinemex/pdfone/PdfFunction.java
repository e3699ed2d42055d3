/*
 * Abstract base for PDF functions that turn input values into alternate color components. The
 * constructor fills the shared domain and range arrays from the function dictionary, and the float
 * helpers give subclasses one place for interpolation and clamping. Subclasses supply the
 * one-argument getAlternateColorValues; the two-argument form ignores the old color vector and
 * delegates to it.
 */
package com.brinemex.pdfone;

/**
 * Base class of PDF functions.
 */
abstract class PdfFunction {
    public static final int TYPE_0_SAMPLED = 1;
    public static final int TYPE_2_EXPONENTIAL = 2;
    public static final int TYPE_3_STITCHING = 3;
    public static final int TYPE_4_POSTSCRIPT_CALCULATOR = 4;

    protected PdfReader reader;

    float[] range;
    float[] domain;

    int numInputs;
    int componentCount;

    abstract float[] getAlternateColorValues(float[] xValueToBeConverted);

    /**
     * The old color vector is not used here, so subclasses that do not override this method give
     * the same result as the one-argument call.
     */
    float[] getAlternateColorValues(float[] functionInput, float[] oldColorVector) {
        return getAlternateColorValues(functionInput);
    }

    PdfFunction() {
    }

    /*
    * PdfFunction constructor.
    */
    public PdfFunction(PdfReader reader, PdfDict pdfDictionary) {
        this.reader = reader;
        if (pdfDictionary.entries.containsKey(
            new PdfName(PdfException.unscramble("")))) {

            PdfArray domainArr = (PdfArray) pdfDictionary.entries.get(
                new PdfName(PdfPagePresentation.unscramble("")));

            // Each array element is cast to PdfNumber, so an element of any other type raises a
            // ClassCastException and the constructor fails.
            domain = new float[domainArr.getList().size()];

            for (int count = 0; count < domainArr.getList().size(); count++) {
                domain[count] = ((PdfNumber)(domainArr.getList().get(count))).getFloat();
            }
        }

        if (pdfDictionary.entries.containsKey(
            new PdfName(PdfException.unscramble("")))) {
            PdfArray rangeArr = null;
            rangeArr = (PdfArray) pdfDictionary.entries.get(
                new PdfName(PdfPagePresentation.unscramble("")));

            range = new float[rangeArr.getList().size()];

            for (int count = 0; count < rangeArr.getList().size(); count++) {
                range[count] = ((PdfNumber)(rangeArr.getList().get(count))).getFloat();
            }
        }
    }

    float interpolate(float x, float xmin, float xmax,
        float ymin, float ymax){

        // Maps x linearly from [xmin, xmax] onto [ymin, ymax]; for example x=0.5, xmin=0, xmax=1,
        // ymin=10, ymax=20 gives 10 + (0.5*10)/1 = 15. When xmax equals xmin the float division
        // gives infinity or NaN instead of throwing.
        return ymin + ( ( (x - xmin) * ( ymax-ymin) )/ ( xmax - xmin ) );
    }

    float min(float x, float y){
        return ((x > y) ? y : x);
    }

    float max(float x, float y){
        return ((x < y) ? y : x);
    }

    float clampMin(float x, float min){
        return ((x < min) ? min : x);
    }

    float clampMax(float x, float max){
        return ((x > max) ? max : x);
    }

    /**
     * Returns the same array it was given, so the caller and the result share one buffer.
     */
    protected byte[] getAltImageBytes(byte[] in){
        return in;
    }
}
