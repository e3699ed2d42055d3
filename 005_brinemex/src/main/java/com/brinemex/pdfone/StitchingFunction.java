/*
 * Combines several sub-functions into a single function. The reading constructor fills bounds,
 * encode and functions from the function dictionary, building each sub-function by its type.
 * getAlternateColorValues picks the sub-function whose interval holds the input, maps the input
 * into that function's encode pair, and delegates to it. The second constructor takes
 * sub-functions that are already built and leaves bounds and encode null.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.io.IOException;

class StitchingFunction extends ColorMapper {

    /**
     * Each array is read only when its guarding key is present; otherwise the matching field stays
     * null.
     */
    StitchingFunction(PdfReader reader, PdfDict dict) throws IOException, PdfException {
        super(reader, dict);
        this.functionType = 3;

        if (dict.dictMap.containsKey(new PdfName(PdfCCITTCode.decodeString("")))) {
            PdfObject boundsObj = (PdfObject) dict.dictMap.get(new PdfName(PdfTable.decodeString("")));
            boundsObj = (PdfObject) reader.resolveObject(boundsObj);
            PdfArray boundsObjArr = null;
            // A second resolve handles a value that still comes back as an indirect reference.
            if(boundsObj instanceof PdfIndirectReference)
                boundsObjArr = (PdfArray) reader.resolveObject(boundsObj);
            else if (boundsObj instanceof PdfArray)
                boundsObjArr = (PdfArray) boundsObj;

            if (boundsObjArr != null) {
                this.bounds = new float[boundsObjArr.getList().size()];
                for(int i= 0; i < boundsObjArr.getList().size(); i++){
                    // Values are resolved one by one and read as floats; a non-numeric element
                    // fails the cast.
                    this.bounds[i] = ((PdfNumber)reader.resolveObject((PdfObject) boundsObjArr.getList().get(i))).getFloat();
                }
            }
        }

        if (dict.dictMap.containsKey(new PdfName(PdfCCITTCode.decodeString("")))) {
            PdfObject encodeObj = (PdfObject) dict.dictMap.get(new PdfName(PdfTable.decodeString("")));
            encodeObj = (PdfObject) reader.resolveObject(encodeObj);
            PdfArray encodeObjArr = null;
            if(encodeObj instanceof PdfIndirectReference)
                encodeObjArr = (PdfArray) reader.resolveObject(encodeObj);
            else if (encodeObj instanceof PdfArray)
                encodeObjArr = (PdfArray) encodeObj;

            if (encodeObjArr != null) {
                this.encode = new float[encodeObjArr.getList().size()];
                for(int i= 0; i < encodeObjArr.getList().size(); i++){
                    this.encode[i] = ((PdfNumber)reader.resolveObject((PdfObject) encodeObjArr.getList().get(i))).getFloat();
                }
            }
        }

        if (dict.dictMap.containsKey(new PdfName(PdfCCITTCode.decodeString("")))) {
            PdfObject fncs = (PdfObject) dict.dictMap.get(new PdfName(PdfTable.decodeString("")));
            fncs = (PdfObject) reader.resolveObject(fncs);
            PdfArray functionsObjArr = null;
            if(fncs instanceof PdfIndirectReference)
                functionsObjArr = (PdfArray) reader.resolveObject(fncs);
            else if (fncs instanceof PdfArray)
                functionsObjArr = (PdfArray) fncs;

            if (functionsObjArr != null) {
                // Elements that getFunction cannot build are stored as null entries.
                this.functions = new ColorMapper[functionsObjArr.getList().size()];
                for(int i= 0; i < functionsObjArr.getList().size(); i++){
                    this.functions[i] = getFunction((PdfObject) functionsObjArr.getList().get(i));
                }
            }
        }

        if (this.bounds.length != (this.functions.length - 1)) {
        }

    }

    /**
     * With bounds and encode null, evaluating a single sub-function falls back to the range 0 to
     * 1.
     */
    StitchingFunction(PdfReader reader, PdfDict dict, ColorMapper[] functions) {
        super(reader, dict);
        this.functionType = 3;
        this.functions = functions;
    }

    ColorMapper[] functions;
    float[] bounds;
    float[] encode;

    /**
     * Returns -1 when the guarding key is missing; a value that is not a PdfInteger fails the
     * cast.
     */
    protected int getFunctionType(PdfDict dict) {
        int functionType = -1;
        if (dict.dictMap.containsKey(new PdfName(PdfCCITTCode.decodeString("")))) {
            functionType = ((PdfInteger) dict.dictMap.get(new PdfName(PdfTable.decodeString(""))))
                    .getInt();
        }
        return functionType;
    }

    /**
     * A stream becomes a sampled function when its type is 0. A dictionary becomes an exponential
     * function for type 2 or a nested stitching function for type 3. Any other object or type
     * yields null.
     */
    protected ColorMapper getFunction(PdfObject fnObj) throws PdfException, IOException {
        fnObj = (PdfObject) this.reader.resolveObject(fnObj);
        ColorMapper function = null;
        if (fnObj instanceof PdfStream) {
            PdfStream obj = (PdfStream) fnObj;
            int functionType = getFunctionType(obj.streamDict);
            switch (functionType) {
            case 0:
                function = new SampledFunction(reader, obj);
                break;
            default:
                break;
            }
        } else if (fnObj instanceof PdfDict) {
            PdfDict obj = (PdfDict) fnObj;
            int functionType = getFunctionType(obj);
            switch (functionType) {
            case 2:
                function = new ExponentialFunction(reader, (PdfDict) obj);
                break;
            case 3:
                // A nested stitching function recurses through the reading constructor with the
                // same reader.
                function = new StitchingFunction(reader, obj);
                break;
            default:
                break;
            }
        }
        return function;
    }

    /**
     * With no sub-functions this returns null. With one, it delegates using encode when encode
     * holds exactly two values, and 0 to 1 otherwise. With several, fnsIndex counts the bounds
     * that the first input exceeds, so an input equal to a bound goes to the lower interval.
     */
    float[] getAlternateColorValues(float[] values) {
        if (this.functions.length == 0)
            return null;
        else if (this.functions.length == 1) {
            float[] arr = { 0, 1 };
            if (this.encode != null && this.encode.length == 2)
                arr = this.encode;
            return this.functions[0].getAlternateColorValues(values, arr);
        } else {
            int fnsIndex = 0;
            float k = values[0];
            for (int i = 0; i < this.bounds.length; i++) {
                if (k <= this.bounds[fnsIndex])
                    break;
                else {
                    fnsIndex++;
                }
            }

            // Take domain 0 to 1, bounds {0.5} and encode {0,1,0,1}. An input of 0.75 exceeds 0.5,
            // so fnsIndex is 1 and the subdomain is 0.5 to 1. The input is then interpolated from
            // that subdomain into the encode pair 0 to 1.
            float[] xd = new float[] { this.domain[0], this.domain[1] };
            float[] xr = new float[] { this.encode[2 * fnsIndex],
                    this.encode[2 * fnsIndex + 1] };
            // subdomain of the selected function: [domain min or previous bound, next bound or domain max]
            float x_Dominant_Min_From = (fnsIndex == 0) ? xd[0] : ((fnsIndex == this.bounds.length) ? this.bounds[fnsIndex - 1] : this.bounds[fnsIndex - 1]);
            float x_Dominant_Min_To = (fnsIndex == 0) ? this.bounds[fnsIndex] : ((fnsIndex == this.bounds.length) ? xd[1] : this.bounds[fnsIndex]);
            float[] xx = { this.interpolate(k, x_Dominant_Min_From, x_Dominant_Min_To, xr[0], xr[1]) };
            // The selected function receives the mapped value, with its encode pair passed as the
            // range.
            return this.functions[fnsIndex].getAlternateColorValues(xx, xr);
        }
    }

    /**
     * The two-argument form returns null in this class; only the one-argument form evaluates
     * anything.
     */
    float[] getAlternateColorValues(float[] values, float[] range) {
        return null;
    }

}
