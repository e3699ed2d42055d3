/*
 * Evaluates a PDF type 3 (stitching) function, which splits a one-dimensional input domain at
 * bound values and hands each part to its own subfunction. The constructor reads three arrays,
 * resolving indirect references, into bounds, encodeValues and functions, and builds each
 * subfunction through getFunction. getAlternateColorValues then picks the subfunction for an
 * input, rescales the input into that subfunction's encode pair and evaluates it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;

class StitchingFunction extends PdfFunction {
    /**
     * Subfunctions in segment order; entry i handles the part of the domain ending at bounds[i].
     */
    PdfFunction[] functions;

    /**
     * Split points between segments; the selection loop treats them as ascending.
     */
    float[] bounds;

    /**
     * Two values per subfunction, at 2i and 2i+1, giving the range that segment i's input is
     * rescaled to.
     */
    float[] encodeValues;

    /**
     * A stream becomes a sampled function when its type is 0, and a dictionary becomes an
     * exponential function for type 2 or a nested stitching function for type 3; any other
     * combination leaves null.
     */
    protected PdfFunction getFunction(PdfObject xObj) throws PdfException,
            IOException {
        int type;
        xObj = reader.resolve(xObj);
        PdfFunction fn = null;
        if (xObj instanceof PdfStream) {
            PdfStream stream = (PdfStream) xObj;
            type = getFunctionType(stream.streamDict);
            if (type == 0) {
                fn = new SampledFunction(reader, stream);
            }
        } else if (xObj instanceof PdfDict) {
            PdfDict pdfDict = (PdfDict) xObj;
            type = getFunctionType(pdfDict);
            if (type == 2) {
                fn = new ExponentialFunction(reader, pdfDict);
                return fn;
            } else if (type == 3) {
                fn = new StitchingFunction(reader, pdfDict);
            }

        }
        return fn;
    }

    /**
     * Returns -1 when the dictionary has no type entry.
     */
    protected int getFunctionType(PdfDict pdfDict) {
        int fnType = -1;
        if (pdfDict.entries
                .containsKey(new PdfName(T1PFBReader.decodeString(""))))
            fnType = ((PdfInteger) pdfDict.entries
                    .get(new PdfName(PdfBrush.decodeString("")))).getInt();
        return fnType;
    }

    float[] getAlternateColorValues(float[] colorComponents, float[] domain) {
        return null;
    }

    /**
     * With a single subfunction, the input is evaluated over the encode pair when exactly two
     * encode values exist, and over 0 to 1 otherwise.
     */
    float[] getAlternateColorValues(float[] colorComponents) {
        if (functions.length == 0) {
            return null;
        }
        if (functions.length == 1) {
            float minDomain, maxDomain;
            minDomain = 0.0f;
            maxDomain = 1.0f;

            if (this.encodeValues != null && this.encodeValues.length == 2) {
                minDomain = encodeValues[0];
                maxDomain = encodeValues[1];
            }

            return functions[0].getAlternateColorValues(colorComponents,
                    new float[] { minDomain, maxDomain });
        } else {
            float xVal;
            xVal = colorComponents[0];
            int i = 0;

            // Stops at the first bound at or above the input; an input above every bound leaves i
            // equal to bounds.length, selecting the last subfunction. Example: bounds {0.3, 0.7}
            // and x 0.5 give i 1.
            for (i = 0; i < bounds.length; ++i) {
                if (xVal <= bounds[i]) {
                    break;
                }
            }

            float minDomainVal, maxDomainVal, minEncodeVal, maxEncodeVal, xTemp;

            minDomainVal = domain[0];
            maxDomainVal = domain[1];

            minEncodeVal = encodeValues[2 * i];
            maxEncodeVal = encodeValues[2 * i + 1];

            // The segment's subdomain runs from domain[0] to the first bound, from the last bound
            // to domain[1], or between neighbouring bounds; in the example above it is 0.3 to 0.7,
            // and interpolateValue rescales x from that range to the segment's encode pair.
            if (i == 0) {
                minDomainVal = minDomainVal;
                maxDomainVal = bounds[i];
            } else if (i == bounds.length)// end case
            {
                minDomainVal = bounds[i - 1];
                maxDomainVal = domain[1];
            } else// middle part
            {
                minDomainVal = bounds[i - 1];
                maxDomainVal = bounds[i];
            }
            xTemp = interpolateValue(xVal, minDomainVal, maxDomainVal,
                    minEncodeVal, maxEncodeVal);
            return functions[i].getAlternateColorValues(
                    new float[] { xTemp }, new float[] { minEncodeVal,
                            maxEncodeVal });
        }
    }

    /**
     * Each array may be given directly or through an indirect reference, and every element is
     * resolved on its own; an array that is absent leaves its field null.
     */
    StitchingFunction(PdfReader reader, PdfDict pdfDict)
            throws IOException, PdfException {
        super(reader, pdfDict);
        this.type = 3;

        if (pdfDict.entries.containsKey(new PdfName(T1PFBReader.decodeString("")))) {
            PdfObject obj = (PdfObject) pdfDict.entries.get(new PdfName(PdfBrush.decodeString("")));
            obj = reader.resolve(obj);
            PdfArray boundsArr = null;
            if (obj instanceof PdfIndirectReference) {
                boundsArr = (PdfArray) reader.resolve(obj);
            } else if (obj instanceof PdfArray) {
                boundsArr = (PdfArray) obj;
            }

            if (boundsArr != null) {
                this.bounds = new float[boundsArr.getList().size()];
                for (int i = 0; i < boundsArr.getList().size(); ++i) {
                    bounds[i] = ((PdfNumber) reader
                            .resolve((PdfObject) boundsArr.getList().get(i)))
                            .getFloat();
                }
            }
        }

        if (pdfDict.entries.containsKey(new PdfName(T1PFBReader.decodeString("")))) {
            PdfObject obj = (PdfObject) pdfDict.entries.get(new PdfName(PdfBrush.decodeString("")));

            obj = reader.resolve(obj);

            PdfArray encodeArray = null;
            if (obj instanceof PdfIndirectReference) {
                encodeArray = (PdfArray) reader.resolve(obj);
            } else if (obj instanceof PdfArray) {
                encodeArray = (PdfArray) obj;
            }

            if (encodeArray != null) {
                this.encodeValues = new float[encodeArray.getList().size()];
                for (int i = 0; i < encodeArray.getList().size(); ++i) {
                    this.encodeValues[i] = ((PdfNumber) reader
                            .resolve((PdfObject) encodeArray.getList().get(i)))
                            .getFloat();
                }
            }
        }

        if (pdfDict.entries.containsKey(new PdfName(T1PFBReader.decodeString("")))) {
            PdfObject obj = (PdfObject) pdfDict.entries.get(new PdfName(PdfBrush.decodeString("")));

            obj = reader.resolve(obj);

            PdfArray fnArray = null;
            if (obj instanceof PdfIndirectReference) {
                fnArray = (PdfArray) reader.resolve(obj);
            } else if (obj instanceof PdfArray) {
                fnArray = (PdfArray) obj;
            }
            if (fnArray != null) {
                this.functions = new PdfFunction[fnArray.getList().size()];
                for (int i = 0; i < fnArray.getList().size(); ++i) {
                    this.functions[i] = this.getFunction((PdfObject) fnArray
                            .getList().get(i));
                }
            }
        }
        if (bounds.length != (functions.length - 1)) {
        }
    }

    /**
     * Takes ready-made subfunctions and reads no bounds or encode values; with one subfunction,
     * evaluation then uses the 0 to 1 range.
     */
    StitchingFunction(PdfReader reader, PdfDict pdfDict,
            PdfFunction[] functions) {
        super(reader, pdfDict);
        this.type = 3;
        this.functions = functions;
    }
}
