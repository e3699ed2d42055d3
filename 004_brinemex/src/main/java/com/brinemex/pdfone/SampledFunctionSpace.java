/*
 * Evaluates a single-input interpolating function read from a PDF dictionary: each output
 * component is c0 + x^exponent * (c1 - c0). The input is clamped to the domain and each output is
 * clamped to its range pair when a range is present. The constructor copies the domain, range,
 * exponent, c0 and c1 numbers from dictionary entries, defaulting c0 to {0} and c1 to {1}.
 * getAltImageBytes applies the evaluation to a byte buffer, pixel by pixel.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.levigo.jbig2.util.JBIG2Exception;

class SampledFunctionSpace extends PdfFunction {

	float exponent;
	
	PdfDict functionDict;
	
	float[] c0;
	float[] c1;
	
	/**
	 * The loop index selects the c0, c1 and range pair for each output, and the input is read from
	 * colorSpaceValues[0]. For example, domain [0,1], exponent 1, c0 0.2, c1 0.8 and input 0.5
	 * give 0.2 + 0.5 * 0.6 = 0.5.
	 */
	public float[] getAlternateColorValues(float[] colorSpaceValues) {
		float[] resultantCoords = new float[ c0.length ];
		float temp;
		
		for (int i = 0; i < resultantCoords.length; i++) {
			// clamp the input to the domain
			temp = min(max( colorSpaceValues[0], this.domain[0]), this.domain[1] );
			// An exponent of exactly 1 skips Math.pow; both branches produce the same linear
			// result.
			if( exponent == 1.00F ) {	//optimization
				resultantCoords[i] = c0[i] + temp * (c1[i] - c0[i]);
				if( this.range != null) {
					// range holds min/max pairs, so component i is clamped by range[2i] and
					// range[2i+1].
					resultantCoords[i] = min(max(resultantCoords[i], this.range[ i * 2] ), this.range[ i * 2 + 1] );
				}
			} else {
				resultantCoords[i] = c0[i] + (float) Math.pow( temp, (double) exponent) * (c1[i] - c0[i]);
				if( this.range != null ) {
					resultantCoords[i] = min(max(resultantCoords[i], this.range[ i * 2] ), this.range[ i * 2 + 1] );
				}
			}
		}
		return resultantCoords;
	}

	/**
	 * Reads domain.length/2 bytes per pixel, each divided by 256, and writes c0.length bytes
	 * scaled back by 256 and capped at 255; for example, byte 128 becomes 0.5 and then 128 again.
	 */
	protected byte[] getAltImageBytes(byte[] imageData)
	{
		byte[] pixelData = new byte[imageData.length * c0.length];
		int p = 0,t=0;
		
		float[] src = new float[this.domain.length/2];
		float[] dst = new float[c0.length];
		
		for (int s = 0; s < imageData.length; )
		{
			t = 0;				
			while( t < src.length)
				src[ t++ ] = ((int) imageData[ s++ ] & 0xFF) / 256F;
			
			dst = getAlternateColorValues(src);
			
			for (int g = 0; g < dst.length; g++) {
				
				//extract required colorspace components
				pixelData[ p++ ] = (byte) Math.min(dst[ g ] * 256, 255);
			}
		}
		return pixelData;
	}

	
	/**
	 * Every array element is cast to PdfNumber, so a non-numeric entry throws ClassCastException.
	 */
	public SampledFunctionSpace(PdfDict functionDict)
	{
		this.functionDict = functionDict;
		
		PdfArray domain = (PdfArray) functionDict.entries.get(
				new PdfName(JBIG2Exception.m("")));
		PdfArray range = null;
		this.domain = new float[domain.getList().size()];
		for (int i = 0; i < domain.getList().size(); i++) {
			this.domain[i] = ((PdfNumber) domain.getList().get(i)).getFloat();
		}
		if(functionDict.entries.containsKey(new PdfName(PdfCCITTCode.m("")))) {
			range = (PdfArray) functionDict.entries.get(
					new PdfName(JBIG2Exception.m("")));
			this.range = new float[range.getList().size()];
			for (int i = 0; i < range.getList().size(); i++) {
				this.range[i] = ((PdfNumber) range.getList().get(i)).getFloat();
			}
		}
		exponent = ((PdfNumber) functionDict.entries.get( new PdfName("") )).getFloat();

		if(functionDict.entries.containsKey(new PdfName(PdfCCITTCode.m("")))) {
			PdfArray c0Arr = (PdfArray) functionDict.entries.get(
					new PdfName(JBIG2Exception.m("")));
			c0 = new float[c0Arr.getList().size()];
			for (int i = 0; i < c0Arr.getList().size(); i++) {
				c0[i] = ((PdfNumber) c0Arr.getList().get(i)).getFloat();
			}
		} else {
			// Together with the c1 default, this yields one output component running from 0 to 1.
			c0 = new float[]{0f};
		}

		if(functionDict.entries.containsKey(new PdfName(PdfCCITTCode.m("")))) {
			PdfArray c1Arr = (PdfArray) functionDict.entries.get(
					new PdfName(JBIG2Exception.m("")));
			c1 = new float[c1Arr.getList().size()];
			for (int i = 0; i < c1Arr.getList().size(); i++) {
				c1[i] = ((PdfNumber) c1Arr.getList().get(i)).getFloat();
			}
		} else {
			c1 = new float[]{1f};
		}
	}
}
