/*
 * Evaluates a sampled color function. The constructor reads grid sizes, bits per sample, an order
 * value, and decode and encode arrays from the stream dictionary, falling back to defaults when
 * the order, decode or encode key is absent. Each byte of the stream becomes one sample.
 * getAlternateColorValues clamps each input to the inherited domain and maps it through the decode
 * pair into a grid position. It then blends the two neighboring samples, maps the blend through
 * the encode pair and clamps it to the range. getAltImageBytes applies this per pixel to an
 * interleaved byte image.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.nio.ByteBuffer;

class SampledFunction extends ColorMapper {

	/**
	 * Sample count along each input dimension; decodeSample clamps grid positions to sizes[k]-1.
	 */
	int[] sizes;
	int bitsPerSample;
	int order;
	float[] encodeValues;
	float[] decodeValues;
	/**
	 * One entry per stream byte, value b/256, so 255 becomes about 0.996.
	 */
	float[] samples; /* should be ranging between 0..1*/
	
	
	public SampledFunction(PdfReader reader,PdfStream stream) {
		super(reader,stream.streamDict);
		mapMode = 1;//default
		PdfArray sizesArr = (PdfArray)stream.streamDict.map.get(new PdfName(""));
		int i = 0;
		sizes = new int[sizesArr.getList().size()];
		while(i < sizesArr.getList().size()) {
			sizes[i] = ((PdfNumber)sizesArr.getList().get(i)).getInt();
			i++;
		}
		bitsPerSample = ((PdfInteger)stream.streamDict.map.get(new PdfName(PdfSignatureInfo.decodeString(""))))
		.getInt();
		// order falls back to 1 when the tested key is absent.
		order = (stream.streamDict.map.containsKey(new PdfName(PdfTable.decodeString("")))) ? 
				((PdfInteger)stream.streamDict.map.get(new PdfName(PdfSignatureInfo.decodeString("")))).getInt() : 1;
		if(stream.streamDict.map.containsKey(new PdfName(PdfTable.decodeString(""))))
		{	PdfArray decode = (PdfArray)stream.streamDict.map.get(new PdfName(PdfSignatureInfo.decodeString("")));
			this.decodeValues = new float[decode.getList().size()];
			int j = 0;
			while(j < decode.getList().size()) {
				this.decodeValues[j] = ((PdfNumber)decode.getList().get(j++)).getFloat();
					
			}
		} else {
			//[0,2^b-1] for every input dimension.
			decodeValues = new float[sizes.length*2];
			// Example: sizes [5, 3] give the defaults [0 4 0 2].
			int i1 = 0, j1 = 0;
			while(i1 < decodeValues.length) {
				if(i1 % 2 == 0)
					decodeValues[i1] = 0;
				else 
					decodeValues[i1] = sizes[j1++] - 1;
				i1++;
			}
		}
		
		if(stream.streamDict.map.containsKey(new PdfName(PdfTable.decodeString("")))) {
			PdfArray encode = (PdfArray)stream.streamDict.map.get(new PdfName(PdfSignatureInfo.decodeString("")));
			encodeValues = new float[encode.getList().size()];
			int k = 0;
			while(k < encode.getList().size()) {
				this.encodeValues[k] = ((PdfNumber)encode.getList().get(k++)).getFloat();
			}
		} else {
			// With no encode array the range array itself is used, so each encode pair equals its
			// range pair.
			encodeValues = new float[this.range.length];
			encodeValues = this.range;
		}
		
		// Decompression errors are caught and ignored, and the buffer is then read as it stands.
		if(stream.streamDict.map.containsKey(new PdfName(""))) {
			try {
				PdfFilter.decompress(stream);
			} catch(Exception ex) {}
		}
		ByteBuffer buff = stream.getBuffer();
		// Sample count follows the byte count; bitsPerSample plays no part here. The position is
		// reset so every byte is read.
		samples = new float[buff.limit()];
		buff.position(0);
		int j = 0;
		while(j < buff.limit()) {
			this.samples[j++] = (buff.get() & 0xff)/256F;
		}
	}
	
	
	
		
	/*
	  (non-Javadoc)
	 * @see com.brinemex.pdfone.ColorMapper#getAltImageBytes(byte[])
	 */
	protected byte[] getAltImageBytes(byte[] imgBytes) {
		// f holds one pixel's inputs and altFloat one pixel's outputs, sized as half the domain
		// and range lengths.
		float[] f = new float[this.domain.length/2];
		float[] altFloat = new float[this.range.length/2];
		// Example: 9 input bytes, 3 inputs and 4 outputs give 3 pixels and 12 output bytes.
		byte[] barr = new byte[(imgBytes.length/f.length)*altFloat.length];
		int barrIndx = 0, k = 0, j;
		
		while(k < imgBytes.length) {
			j = 0;
			while(j < f.length) {
				// Input bytes are divided by 255, so 255 maps to 1.0; outputs are multiplied by
				// 255 and truncated to a byte.
				f[j++] = (imgBytes[k++] & 0xff)/255F;
			}
			altFloat = this.getAlternateColorValues(f);
			int c = 0;
			while(c < altFloat.length) {
				barr[barrIndx++] = (byte)(altFloat[c++] * 255);
			}
		}
		return barr;
		
	}
	
	/**
	 * Swaps decodeValues for decValues during one evaluation, then puts the instance's own array
	 * back.
	 */
	protected float[] getAlternateColorValues(float[] f, float[] decValues) {
		float[] vals, tmpDecVals = this.decodeValues;
		this.decodeValues = decValues;
		vals = getAlternateColorValues(f);
		this.decodeValues = tmpDecVals;
		return vals;
	}
	
	//get values in range of alternate color space
	protected float[] getAlternateColorValues(float[] inNumbers) {
		float[] outNumbers;
		int h = 0;
		int n = this.domain.length/2; //number of input values
		int m = this.range.length/2; //number of output values
		float[] inputValues;
		// With more inputs than outputs the inputs are reversed first: [a, b, c] becomes [c, b,
		// a].
		if(m < n) { //more inputs than outputs
			float[] tempInNumbers = new float[inNumbers.length]; 
			int index = 0;
			while(index < tempInNumbers.length) {
				tempInNumbers[tempInNumbers.length-index-1] = inNumbers[index];
				index++;
			}
			
			inputValues = tempInNumbers;
		} else {
			inputValues = inNumbers; //retain input order
		}
		outNumbers = new float[m];
		float[] decodedNumbers = new float[n*2];
		h = 0;
		// Only the even slots of decodedNumbers are filled, one per input.
		while(h < n) { // 0 to n inputs
			decodedNumbers[h*2] = decodeSample(inputValues[h], h);
			// With equal counts, output h comes from input h alone. Otherwise every output is
			// recomputed for each input, so the last input's values are what remain.
			if(m == n) {
				outNumbers[h] = this.interpolateSample(decodedNumbers[h*2], h, m, 0);
			} else if(n < m) {
				int o = 0;
				while(o < m) {
					outNumbers[o] = this.interpolateSample(decodedNumbers[h*2], o, m, o);
					o++;
				}
	
			} else if(m < n) {
				int o = 0;
				while(o < m) {
					outNumbers[o] = this.interpolateSample(decodedNumbers[h*2], o, m, o);
					o++;
				}
			}
			h++;
			
		}
		
		return outNumbers;
	}

	/**
	 * nh1 is the ceiling of grid position x; the floor and ceiling samples are read at position*m
	 * + h and blended. Example: x 1.25, m 3, h 0 reads samples 3 and 6 with weights 0.75 and 0.25.
	 */
	private float interpolateSample(float x, int k, int m, int h) {
		int nh1;
		nh1 = (int)x;
		if(x-(int)(x) > 0.0f)
			nh1 = (int)(x)+1;
		float w1 = nh1-x;
		float w2 = 1-w1;
		float val = w1*sampleAt((int)x*m+h) + w2*sampleAt(nh1*m + h);
		// The blend is passed to interpolate with 0..1 and the k-th encode pair, then clamped to
		// the k-th range pair.
		val = interpolate(val, 0, 1,
				encodeValues[k*2]/*R0*/,encodeValues[k*2+1]/*R1*/);
		float minv = range[k*2], maxv = range[k*2+1];
		val = atLeast(val, minv);
		val = atMost(val, maxv);
		return val;
	}

	/**
	 * An index outside the array is clamped to its ends, and an empty array yields 0.
	 */
	private float sampleAt(int index) {
		if(samples.length == 0)
			return 0f;
		return samples[Math.max(0, Math.min(index, samples.length - 1))];
	}

	/**
	 * Clamps x to the k-th domain pair, passes it through interpolate with the k-th decode pair,
	 * then clamps it to 0..sizes[k]-1 so it is a valid grid position.
	 */
	private float decodeSample(float x, int k) {
		float tmp;
		tmp = atLeast(x, domain[k*2]);
	
		tmp = atMost(tmp, domain[k*2+1]);
		tmp = interpolate(tmp, domain[k*2],domain[k*2+1],
				decodeValues[k*2],decodeValues[k*2+1]);
		tmp = atLeast(tmp, 0);
		tmp = atMost(tmp, (float)(sizes[k]-1));
		return tmp;
	}
	
	

}
