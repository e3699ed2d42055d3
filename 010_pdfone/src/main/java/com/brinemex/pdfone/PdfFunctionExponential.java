package com.brinemex.pdfone;

/**
 * Exponential function: each output i is C0[i] + x^N·(C1[i]−C0[i]), with x clamped to Domain and
 * the output clamped to Range when present. C0 defaults to [0] and C1 to [1].
 */
class PdfFunctionExponential extends PdfFunction {

    private PdfDict functionDict;
    private int exponent;
    private float exponentValue;
    private float[] c0Values;
    private float[] c1Values;

    /**
     * @param functionDict
     *  Parses the function dictionary and populates all its parameters
     */
    public PdfFunctionExponential(PdfDict functionDict) {

        //Read the function dictionary
        PdfArray domArray = (PdfArray)functionDict.entries.get(new PdfName("Domain"));
        // Domain is required. Without it, domArray is null and the constructor throws.
        this.domain = new float[domArray.getList().size()];
        for (int i=0; i<domArray.getList().size(); i++) {
            this.domain[i] = ((PdfNumber)domArray.getList().get(i)).getFloat();
        }

        if (functionDict.entries.containsKey(new PdfName("Range"))) {
            PdfArray rangeArray = (PdfArray)functionDict.entries.get(new PdfName("Range"));
            this.range = new float[rangeArray.getList().size()];
            for (int i=0; i<rangeArray.getList().size(); i++) {
                this.range[i] = ((PdfNumber)rangeArray.getList().get(i)).getFloat();
            }
        }


        /* 
         * Extract all required values from the dictionary and populate function
         * properties */
        this.exponent = ((PdfNumber)functionDict.entries.get(new PdfName("N"))).getInt();
        // N is kept as a float for Math.pow because it need not be an integer.
        this.exponentValue = ((PdfNumber)functionDict.entries.get(new PdfName("N"))).getFloat();

        if (functionDict.entries.containsKey(new PdfName("C0"))) {
            PdfArray c0 = (PdfArray)functionDict.entries.get(new PdfName("C0"));
            this.c0Values = new float[c0.getList().size()];
            for(int i=0; i<c0.getList().size(); i++){
                this.c0Values[i] = ((PdfNumber)c0.getList().get(i)).getFloat();
            }
        } else {
            this.c0Values = new float[]{0};
        }

        if (functionDict.entries.containsKey(new PdfName("C1"))) {
            PdfArray c1 = (PdfArray)functionDict.entries.get(new PdfName("C1"));
            this.c1Values = new float[c1.getList().size()];
            for(int i=0; i<c1.getList().size(); i++){
                this.c1Values[i] = ((PdfNumber)c1.getList().get(i)).getFloat();
            }
        } else {
            this.c1Values = new float[]{1};
        }
    }

    /**
     * @see com.brinemex.pdfone.PdfFunction#evaluateSamples(byte[])
     * 
     * This function is used to evaluate bytearray of 1 component colors against
     * the given function values.
     * 
     */
    protected final byte[] evaluateSamples(byte[] colorBuffer) {

        // To store the converted buffer
        byte[] outBuffer = new byte[colorBuffer.length * c0Values.length];
        // Read the 1 component color values into inBuffer
        float[] inBuffer = new float[this.domain.length / 2];
        float[] outValues = null;
        int outIndex = 0;
        int i = 0;

        while (i < colorBuffer.length) {
            for (int j = 0; j < inBuffer.length; j++) {
                /* '&' operation is used to avoid overflow, any negative number (eg:B6)
                 * will become greater than 128.
                 */
                inBuffer[j] = ((colorBuffer[i++] & 0xFF)/256f);
            }
            // Get the value array from the evaluate method of PdfFunction
            outValues = getAlternateColorValues(inBuffer);

            // Write each value from the value array to the output buffer in byte format
            for (int j = 0; j < outValues.length; j++) {
                // Scales back by 256 and caps at 255. For example, 0.5 gives 128, and 1.0 gives
                // 256, which is capped to 255.
                outBuffer[outIndex++]= (byte)Math.min(outValues[j] * 256f, 255f);
            }
        }
        // Return the output buffer
        return outBuffer;
    }

    /**
     * Only colorValues[0] is read. It is clamped between domain[0] and domain[1]. The output has
     * one value per C0 entry, so C1 needs at least as many entries.
     */
    public float[] getAlternateColorValues(float[] colorValues) {
        float[] tempBuffer = new float[c0Values.length];
        float[] outBuffer = new float[c0Values.length];
        // Read the first input value
        float xInput = colorValues[0];
        // Bounds checking with domain
        float xInputDomLimited = clampMin(xInput, this.domain[0]);
        xInputDomLimited = clampMax(xInputDomLimited, this.domain[1]);

        // if exp is unity 
        if (this.exponentValue == 1) {
            // Interpolation equation
            for (int i=0; i< c0Values.length; i++) {
                // At N equal to 1 this linear form equals the general formula and skips Math.pow.
                tempBuffer[i] = c0Values[i] 
                                         + (xInputDomLimited * (c1Values[i] - c0Values[i]));

                // Range holds min/max pairs, so component i uses range[2i] and range[2i+1]. Range
                // needs two entries per C0 entry.
                if (this.range != null) {
                    // Clip the result to the function's range
                    tempBuffer[i] = clampMin(tempBuffer[i], this.range[i << 1]);
                    tempBuffer[i] = clampMax(tempBuffer[i], this.range[(i << 1)+1]);
                }
                outBuffer[i] = tempBuffer[i];
            }
        } else { // NON-LINEAR transform 
            for (int i=0; i< c0Values.length; i++) {

                // Interpolation equation
                tempBuffer[i] = c0Values[i] 
                                         + ((float)Math.pow(xInputDomLimited, this.exponentValue) * (c1Values[i] - c0Values[i]));

                if (this.range != null) {
                    /* In non-linear cases values may go beyond the range, 
                     * hence a bounds checking with range.
                     */
                    tempBuffer[i] = clampMin(tempBuffer[i], this.range[i << 1]);
                    tempBuffer[i] = clampMax(tempBuffer[i], this.range[(i << 1)+1]);
                }
                outBuffer[i] = tempBuffer[i];
            }
        }
        return outBuffer;
    }

}
