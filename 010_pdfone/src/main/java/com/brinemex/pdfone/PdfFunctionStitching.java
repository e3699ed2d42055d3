/*
 * Evaluates a one-input function made of already-built sub-functions by splitting its Domain at
 * the Bounds values. The constructor reads Bounds, Encode, Domain and Range from the dictionary
 * and keeps the given sub-functions. getAlternateColorValues then sends each input to one
 * sub-function and returns that sub-function's outputs unchanged.
 */
package com.brinemex.pdfone;

/**
 * Stitching function: Domain, Range, Bounds and Encode, and the sub-functions passed in; an input
 * is handed to the sub-function of its interval, mapped onto that function's Encode pair.
 */
class PdfFunctionStitching extends PdfFunction {

	private PdfFunction[] subFunctions;
	/**
	 * Starts as an empty array so that, with no Bounds entry, the interval search below finds
	 * nothing to pass and picks sub-function 0.
	 */
	private float[] bounds = new float[0];
	private float[] encode;
	
	PdfFunctionStitching(PdfDict dict, PdfFunction[] functions) {
		subFunctions = functions;
		if (dict.entries.get(new PdfName("Bounds")) instanceof PdfArray) {
			bounds = numbers((PdfArray) dict.entries.get(new PdfName("Bounds")));
		}
		if (dict.entries.get(new PdfName("Encode")) instanceof PdfArray) {
			encode = numbers((PdfArray) dict.entries.get(new PdfName("Encode")));
		}
		
		if (dict.entries.containsKey(new PdfName("Domain"))) {
			PdfArray domain = (PdfArray)dict.entries.get(new PdfName("Domain"));
			this.domain = new float[domain.getList().size()];
			
			for (int i = 0; i < domain.getList().size(); i++) {
				this.domain[i] = ((PdfNumber)domain.getList().get(i)).getFloat();
			}
		}
		
		if (dict.entries.containsKey(new PdfName("Range"))) {
			PdfArray range = null;
			range = (PdfArray)dict.entries.get(new PdfName("Range"));
			this.range = new float[range.getList().size()];
			
			for (int i = 0; i < range.getList().size(); i++) {
				this.range[i] = ((PdfNumber)range.getList().get(i)).getFloat();
			}
		}
	}

	private static float[] numbers(PdfArray array) {
		float[] values = new float[array.getList().size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((PdfNumber) array.getList().get(i)).getFloat();
		}
		return values;
	}

	/**
	 * Picks the interval of the input among Bounds, maps the input from that interval onto the
	 * sub-function's Encode pair and evaluates the sub-function there.
	 */
	float[] getAlternateColorValues(float[] colorValues) {
		if (subFunctions == null || subFunctions.length == 0) {
			return null;
		}
		// Without a Domain entry, the interval [0, 1] is used for clamping and as the outer ends
		// of the first and last intervals.
		float low = domain != null ? domain[0] : 0;
		float high = domain != null ? domain[1] : 1;
		float x = clampMax(clampMin(colorValues[0], low), high);
		int i = 0;
		// Moves past every bound the input reaches, so an input equal to a bound falls into the
		// interval above it. With Bounds {0.3, 0.7}, x = 0.5 gives i = 1 and x = 0.7 gives i = 2.
		while (i < bounds.length && x >= bounds[i]) {
			i++;
		}
		// Keeps the index within the sub-function array when there are more intervals than
		// sub-functions.
		i = Math.min(i, subFunctions.length - 1);
		float start = i == 0 ? low : bounds[i - 1];
		float end = i < bounds.length ? bounds[i] : high;
		// The input is left unmapped when Encode is missing or has no pair for this interval, and
		// when the interval has zero width.
		if (encode != null && encode.length > 2 * i + 1 && end != start) {
			x = interpolate(x, start, end, encode[2 * i], encode[2 * i + 1]);
		}
		PdfFunction function = subFunctions[i];
		float[] input = new float[] { x };
		// Sampled sub-functions are called through interpolate(float[]). A sub-function of any
		// type other than the three listed here yields null.
		if (function instanceof PdfFunctionSampled) {
			return ((PdfFunctionSampled) function).interpolate(input);
		} else if (function instanceof PdfFunctionExponential) {
			return ((PdfFunctionExponential) function).getAlternateColorValues(input);
		} else if (function instanceof PdfFunctionStitching) {
			return ((PdfFunctionStitching) function).getAlternateColorValues(input);
		}
		return null;
	}
}
