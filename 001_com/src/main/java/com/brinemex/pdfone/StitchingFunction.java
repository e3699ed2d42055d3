/*
 * Implements a function that splits its input domain into subranges, each handled by its own
 * subfunction. The dictionary constructor reads three arrays (bounds, encode and functions) from
 * entries whose keys come from decode calls, resolving indirect references. Subfunction entries
 * are built through getFunction, which picks a concrete class from the type read by
 * getFunctionType. getAlternateColorValues(float[]) finds the subrange that holds the first input
 * value, maps the value with that subfunction's encode pair and delegates to it.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class StitchingFunction extends PdfFunction {
    float[] bounds;
    PdfFunction[] functions;
    float[] encode;

    /**
     * Builds a stitching function from subfunctions the caller has already built; this constructor
     * leaves bounds and encode null.
     */
    StitchingFunction(PdfReader pdfReader, PdfDict pdfDict, PdfFunction[] subFunctions) {
        super(pdfReader, pdfDict);
        this.componentCount = 3;
        this.functions = subFunctions;
    }

    /**
     * Returns the integer stored under the decoded key, or -1 when the dictionary lacks it;
     * getFunction treats -1 like any unsupported type and yields null.
     */
    protected int getFunctionType(PdfDict pdfDictionary) {
        int functionType = -1;
        PdfObject f1 = null;

        if (pdfDictionary.getMap().containsKey
                (new PdfName(PdfTextFontInfo.decode("")))) {
            f1 = ((PdfObject) (pdfDictionary.getMap().
                    get(new PdfName(PdfObject.decode("")))));
            functionType = ((PdfInteger) f1)
                    .getInt();
        }

        return functionType;
    }

    protected PdfFunction getFunction(PdfObject pdfObject)
            throws PdfException, IOException {
        // Resolving first lets array entries that are indirect references reach the type checks
        // below as the stream or dictionary they point to.
        pdfObject = reader.resolve(pdfObject);
        int funcType = -1;
        PdfFunction function = null;

        // A stream is accepted only as type 0, and a dictionary only as type 2 or 3, where type 3
        // recurses into the dictionary constructor so stitching functions can nest. Any other
        // combination returns null.
        if (pdfObject instanceof PdfStream) {
            PdfStream ps = (PdfStream) pdfObject;
            if ((funcType = getFunctionType(ps.streamDict)) == 0) {
                function = new SampledFunction(reader, ps);
            }
        } else if (pdfObject instanceof PdfDict) {
            PdfDict pd = (PdfDict) pdfObject;
            if ((funcType = getFunctionType(pd)) == 2) {
                function = new ExponentialFunction(reader, pd);
            } else if (funcType == 3) {
                function = new StitchingFunction(reader, pd);
            }
        }
        return function;
    }

    /**
     * This two-argument form gives no values for a stitching function; the one-argument form below
     * does the stitching.
     */
    float[] getAlternateColorValues(float[] args, float[] range) {
        return null;
    }

    /**
     * Reads three arrays from the dictionary into bounds, encode and functions, in that order.
     * Each block accepts the entry either as an array or as a reference that resolves to one, and
     * leaves the field unchanged when neither applies.
     */
    StitchingFunction(PdfReader pdfReader, PdfDict pdfDict)
            throws IOException, PdfException {
        super(pdfReader, pdfDict);
        this.componentCount = 3;
        PdfObject f = null;
        PdfArray pdfArray = null;

        if (pdfDict.getMap().containsKey
                (new PdfName(PdfTextFontInfo.decode("")))) {
            f = ((PdfObject) (pdfDict.getMap().
                    get(new PdfName(PdfObject.decode("")))));
            f = pdfReader.resolve(f);
            pdfArray = null;
            if (f instanceof PdfIndirectReference) {
                pdfArray = (PdfArray) pdfReader.resolve(f);
            } else if (f instanceof PdfArray) {
                pdfArray = (PdfArray) f;
            }
            if (pdfArray != null) {
                // Each element is resolved and read as a PdfNumber, so an entry that is not
                // numeric fails with a ClassCastException.
                this.bounds = new float[pdfArray.getList().size()];

                for (int i = 0;
                     i < pdfArray.getList().size();
                     i++) {
                    (this.bounds)[i] =
                            ((PdfNumber) pdfReader.resolve
                                    ((PdfObject)(pdfArray.getList().
                                            get(i)))).getFloat();
                }
            }

        }

        if (pdfDict.getMap().containsKey
                (new PdfName(PdfTextFontInfo.decode("")))) {
            f = ((PdfObject) (pdfDict.getMap().get
                    (new PdfName(PdfObject.decode("")))));
            f = pdfReader.resolve(f);

            pdfArray = null;
            if (f instanceof PdfIndirectReference) {
                pdfArray = (PdfArray) pdfReader.resolve(f);
            } else if (f instanceof PdfArray) {
                pdfArray =(PdfArray) f;
            }

            if (pdfArray != null) {
                this.encode = new float[pdfArray.getList().size()];

                for (int i = 0;
                     i < pdfArray.getList().size();
                     i++) {
                    (this.encode)[i] = ((PdfNumber)
                            pdfReader.resolve
                                    ((PdfObject)pdfArray.
                                            getList().get(i))).getFloat();
                }
            }
        }

        if (pdfDict.getMap().containsKey
                (new PdfName(PdfTextFontInfo.decode("")))) {
            f = ((PdfObject) (pdfDict.getMap().get(new
                    PdfName(PdfObject.decode("")))));
            f = pdfReader.resolve(f);

            pdfArray = null;
            if (f instanceof PdfIndirectReference) {
                pdfArray = (PdfArray) pdfReader.resolve(f);
            } else if (f instanceof PdfArray) {
                pdfArray = (PdfArray)f;
            }

            if (pdfArray != null) {
                // Replaces the functions array; an element is null when getFunction meets an
                // unsupported type.
                this.functions = new PdfFunction[pdfArray.getList().size()];

                for (int i = 0;
                     i < pdfArray.getList().size();
                     i++) {
                    (this.functions)[i] =
                            (getFunction((PdfObject)
                                    (pdfArray.getList().get(i))));
                }
            }
        }

        if (this.bounds.length !=(this.functions.length-1)) {
        }
    }

    float[] getAlternateColorValues( float[] values) {
        // With no subfunctions there is nothing to delegate to, so no values are returned.
        if (this.functions.length == 0) {
            return null;
        } else {
            int bounds_index = 0;
            float var;
            int t0;
            int t1;
            float[] encode_array;
            float[] val = null;
            float[] domain_array = null;
            // A single subfunction gets the input unchanged. Its range is encode when that holds
            // exactly two numbers, and [0, 1] otherwise.
            if (this.functions.length == 1) {
                domain_array = new float[] { 0, 1 };

                if (this.encode != null && this.encode.length == 2) {
                    encode_array = this.encode;
                } else {
                    encode_array = domain_array;
                }

                val = ((this.functions)[0]).getAlternateColorValues(values, encode_array);
            } else {
                var = ((values)[0]);
                t1 = 0;
                // Finds the first bound that is not below the input, so an input equal to a bound
                // belongs to the lower subrange. Example: with bounds {0.5}, input 0.7 passes the
                // bound and gives index 1, while input 0.5 gives index 0.
                for (t0 = 0; t0 < this.bounds.length; t0++, t1++) {
                    if (var > (this.bounds)[t1]) {
                    } else {
                        break;
                    }
                }
                bounds_index = t1;
                domain_array = new float[] {
                        ((this.domain)[0]),
                        ((this.domain)[1]) };
                // Each subfunction owns two consecutive encode entries, so subfunction k reads
                // encode[2k] and encode[2k+1].
                int encode_count_start = 2 *bounds_index;
                encode_array = new float[]
                        { (this.encode)[encode_count_start],
                                (this.encode)[(encode_count_start+1)] };

                float[] value_array = new float[] { 0 };
                float domain_lower = 0,  domain_upper = 0;

                // The subrange is cut from domain and bounds. The first runs from domain[0] to
                // bounds[0], the last from the final bound to domain[1], and each middle one lies
                // between two neighbouring bounds. With domain [0, 1], bounds {0.5} and input 0.7
                // this gives [0.5, 1].
                if (bounds_index == 0) {
                    domain_lower = this.domain[0];
                    domain_upper = (this.bounds)[bounds_index];
                } else if (bounds_index == this.bounds.length) {
                    domain_lower = (this.bounds)[bounds_index -1];
                    domain_upper = this.domain[1];
                } else {
                    domain_lower = (this.bounds)[bounds_index-1];
                    domain_upper = (this.bounds)[bounds_index];
                }

                // The input goes to interpolate with the subrange ends and the subfunction's
                // encode pair, and the result becomes the single argument of the chosen
                // subfunction.
                value_array[0] = interpolate(var, domain_lower,
                        domain_upper,(this.encode)[encode_count_start],
                        (this.encode)[encode_count_start+1]);

                val=((this.functions)[bounds_index]).getAlternateColorValues(value_array,encode_array);
            }

            return val;
        }
    }
}
