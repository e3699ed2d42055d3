/*
 * Evaluates a one-input exponential interpolation function where each output component k is c0[k]
 * + x^exponent * (c1[k] - c0[k]), and x is the input clamped to domain[0]..domain[1]. The
 * constructor reads the domain, an optional range, the exponent and optional c0/c1 arrays from the
 * function dictionary, with c0 defaulting to {0} and c1 to {1}. getAltImageBytes turns each
 * pixel's input bytes into output bytes through getAlternateColorValues. The two-argument overload
 * sets endpointOverride for one call so that a descending endpoint pair reverses c0 and c1.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

//PDF processing utility  
//Type 2: t N (8.9.5)
class ExponentialFunction extends PdfFunction {
	
	/**
	 * Outputs at input 0; its length sets the number of output components for every evaluation and
	 * for the byte buffer in getAltImageBytes.
	 */
	float[] c0;
	float[] c1;

	PdfDict functionDict;
	float exponent;

	public ExponentialFunction(PdfReader pdfReader, PdfDict functionDict) {
		super(pdfReader, functionDict);
		
		componentCount = 2;
		this.functionDict = functionDict;

		PdfArray arr = (PdfArray) functionDict.getMap().get(new PdfName(FdfParser.decode("")));
		// Evaluation reads only domain[0] and domain[1], while getAltImageBytes takes
		// domain.length/2 as the number of input bytes per pixel.
		domain = new float[arr.getList().size()];
		for(int i=0; i<arr.getList().size(); i++) {
			domain[i] = ((PdfNumber) arr.getList().get(i)).getFloat();
		}
		
		if (functionDict.getMap().containsKey(new PdfName(PdfSignature.decodeText("")))) {
			arr = (PdfArray) functionDict.getMap().get(new PdfName(FdfParser.decode("")));
			range = new float[arr.getList().size()];
			for(int i=0; i<arr.getList().size(); i++) {
				range[i] = ((PdfNumber) arr.getList().get(i)).getFloat();
			}
		}
		
		// The lookup is cast directly, so the dictionary must hold this entry or construction
		// fails.
		exponent = ((PdfNumber) functionDict.getMap().get(new PdfName(""))).getFloat();
		
		if (functionDict.getMap().containsKey(new PdfName(PdfSignature.decodeText("")))) {
			PdfArray arr2 = (PdfArray) functionDict.getMap().get(new PdfName(FdfParser.decode("")));
			c0 = new float[arr2.getList().size()];
			for(int i=0; i<arr2.getList().size(); i++) {
				c0[i] = ((PdfNumber) arr2.getList().get(i)).getFloat();
			}
		}
		else {
			c0 = new float[] {0f};
		}
		
		if (functionDict.getMap().containsKey(new PdfName(PdfSignature.decodeText("")))) {
			PdfArray arr2 = (PdfArray) functionDict.getMap().get(new PdfName(FdfParser.decode("")));
			c1 = new float[arr2.getList().size()];
			for(int i=0; i<arr2.getList().size(); i++) {
				c1[i] = ((PdfNumber) arr2.getList().get(i)).getFloat();
			}
		}
		else {
			// With these defaults and exponent 1, the output equals the clamped input.
			c1 = new float[] {1f};
		}
	}
	
	/**
	 * Non-null only while the two-argument overload runs; it is restored to its previous value
	 * afterwards.
	 */
	private float[] endpointOverride;
	
	//Evaluates with a temporary endpoint override; a descending pair swaps c0 and c1
	protected float[] getAlternateColorValues(final float[] colorValues, final float[] c) {
		float[] temp = endpointOverride;
		endpointOverride = c;
		float[] retVal = getAlternateColorValues(colorValues);
		endpointOverride = temp;
		return retVal;
	}
	
	@Override
	protected byte[] getAltImageBytes(byte[] in) {
		// Sized as c0.length output bytes per input byte, which matches one input component per
		// pixel.
		byte[] out = new byte[in.length * c0.length];

		float[] k_colors = new float[domain.length/2];
		float[] l_colors = new float[c0.length];

		int i_out=0;
		int i_in=0;
		while(i_in < in.length) { //TODO check in.size
			for(int col = 0; col < k_colors.length; col++, i_in++) {
				// Dividing by 256 maps 0..255 onto 0..0.996; for example, byte 128 becomes 0.5.
				k_colors[col] = (in[i_in] & 0xFF) / 256f; //scale
			}

			l_colors = getAlternateColorValues(k_colors);

			for(int col = 0; col < l_colors.length; col++, i_out++) {
				// Scaling by 256 and capping at 255 keeps 1.0 in byte range; for example, 0.5
				// gives 128 and 1.0 gives 256, capped to 255.
				out[i_out] = (byte) Math.min(l_colors[col] * 256, 255); //scale back to range
			}
		}

		return out;
	}

	@Override
	public float[] getAlternateColorValues(float[] colorValues) {
		float[] c0, c1;
		c0 = this.c0; c1 = this.c1;
		
		// Only a two-entry override is checked; for example, {1, 0} is descending, so an input of
		// 0 yields c1 instead of c0.
		if(endpointOverride != null && endpointOverride.length == 2) {
			if(endpointOverride[0] > endpointOverride[1]) {
				float[] temp = c0;
				c0 = c1;
				c1 = temp;
			}
		}
		
		float[] retVal = new float[c0.length];
		float[] interpolatedValues = new float[c0.length];
		
		// Clamps the input to the domain; with domain [0, 1], an input of 1.3 becomes 1.
		float input = max(colorValues[0], domain[0]);
		input = min(input, domain[1]);
		
		// Exponent 1 uses plain linear interpolation and skips the Math.pow call.
		if( exponent == 1 ) {
			for( int k=0; k< c0.length; k++ ) {
				
				interpolatedValues[k] = c0[k] + (float)input * ( c1[k] - c0[k] );
				if(range != null) {
					//TODO range is limited to output of function - do not use to limit values
					interpolatedValues[k] = max(interpolatedValues[k], this.range[k*2]); 
					// Each output k is clamped to the pair range[2k], range[2k+1].
					interpolatedValues[k] = min(interpolatedValues[k], this.range[k*2+1]);
				}
				
				retVal[k] = interpolatedValues[k];
			}
		}
		else {
			for( int k=0; k< c0.length; k++ ) {
				// Example: c0 = 0, c1 = 1, exponent 2, input 0.5 gives 0.25.
				interpolatedValues[k] = c0[k] + (float)Math.pow( input, exponent ) * ( c1[k] - c0[k] );
				
				if(range != null) {
					//TODO range is limited to output of function - do not use to limit values
					interpolatedValues[k] = max(interpolatedValues[k], this.range[k*2]); 
					interpolatedValues[k] = min(interpolatedValues[k], this.range[k*2+1]);
				}
				
				retVal[k] = interpolatedValues[k];
			}
		}
		return retVal;
	}
}
