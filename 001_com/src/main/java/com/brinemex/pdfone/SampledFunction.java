package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.nio.ByteBuffer;

//PDF processing utility
class SampledFunction extends PdfFunction {

	int[] size;
	int bitsPerSample;
	float[] encode;
	float[] decode;
	float[] samples; //scaled, i.e., 0 - 1.0
	int order;

	//Used to calculate alternate color image bytes
	//input bytes will be of k color, returns l color
	@Override
	protected byte[] getAltImageBytes(byte[] in) {

		int k = domain.length/2;
		int l = range.length/2;

		float[] k_colors = new float[k];
		float[] l_colors;
		byte[] out = new byte[in.length / k * l];

		int i_out = 0;
		for(int i_in = 0; i_in < in.length;) {
			for(int col = 0; col < k_colors.length; col++, i_in++) {
				k_colors[col] = (in[i_in] & 0xFF) / 255f; //color component of in must be within 0,1
			}

			l_colors = getAlternateColorValues(k_colors);

			for(int col = 0; col < l_colors.length; col++, i_out++) {
				out[i_out] = (byte) (l_colors[col] * 255); //scale back to 0-255
			}

		}

		return out;

	}
	
	//Evaluates with a temporarily substituted encode array
	protected float[] getAlternateColorValues(final float[] colorValues, final float[] pEncode) {
		float[] temp = this.encode;
		this.encode = pEncode;
		float[] retVal = getAlternateColorValues(colorValues);
		this.encode = temp;
		return retVal;
	}

	//(8.9.3) For color space other than DeviceN, number of input values must be m and number of output color values will be n (using interpolation, extrapolation or truncation).
	//For DeviceN, this is a color tint transformation - function will have m+1 in val, with last one being tint, and will be scaled to range 0 (min) to 1 (max).
	//# out is # samples * # decode or 1 tint
	//TODO check pass null or NODEs
	//expects normalized input 0 - 1
	//returns normalized output 0 - 1
	@Override
	protected float[] getAlternateColorValues(float[] in) {
		float[] out = new float[range.length/2]; //for now include m+1 in, since no separation or alternate space
		int m = domain.length/2;
		int n = range.length/2;

		if(n < m) {
			//reversed copy of the input
			float[] reversed = new float[in.length];
			for(int k = 0; k < in.length; k++) {
				reversed[in.length - k - 1] = in[k];
			}
			in = reversed;
		}

		float[] e = new float[m*2];
		for(int i=0; i < m; i++) {
			//Encode
			e[i*2] = encodeInput(in[i], i); //normalized

			//Calculate output, across all inputs once the last is encoded
			if(m <= n && i == m - 1) {
				for(int k = 0; k < n; k++) {
					out[k] = interpolateSamples(e, m, n, k);
				}
			}
			else if (n < m) {
				for(int k = 0; k < n; k++) {
					out[k] = interpolateSample(e[i*2], k, n, k); //pass n for offset in samples
				}
			}
		}

		//Not using order for ordering, using interpolation
		return out;
	}

	//Calculate alternate color e sample - (8.9.3)
	private float encodeInput(float in, int m) {

		in = max(in, domain[m*2]);
		in = min(in, domain[m*2 + 1]);

		in = interpolate(in, domain[m*2], domain[m*2 + 1], encode[m*2], encode[m*2 + 1]);
		in = max(in, 0);
		in = min(in, size[m] - 1);

		return in;
	}

	//(8.9.3)
	//in is e; m is for encodeInput - m input, i = m*n for sample in
	private float interpolateSample(float e, int nn, int n, int i) {
		int e_i = (int)e;
		if(e - (int)e > 0) e_i = (int)e + 1;
		float w2 = (float)e_i - e;
		float w1 = 1 - w2;
		float x  = w2 * sampleAt(0*n + i + (int)e*n) + w1 * sampleAt(0*n + i + e_i*n);

		x = interpolate(x, 0, 1, decode[nn*2], decode[nn*2 + 1]);

		x = max(x, range[nn*2]);
		x = min(x, range[nn*2 + 1]);

		return x;
	}

	//Multilinear interpolation of channel k over all m encoded inputs (even positions of e),
	//the first input varying fastest in the sample table
	private float interpolateSamples(float[] e, int m, int n, int k) {
		float x = 0;
		for(int corner = 0; corner < (1 << m); corner++) {
			float w = 1;
			int index = 0;
			int stride = 1;
			for(int i = 0; i < m; i++) {
				int e_i = (int)e[i*2];
				if(e[i*2] - (int)e[i*2] > 0) e_i = (int)e[i*2] + 1;
				float w2 = (float)e_i - e[i*2];
				if((corner & (1 << i)) == 0) {
					w *= w2;
					index += (int)e[i*2] * stride;
				} else {
					w *= 1 - w2;
					index += e_i * stride;
				}
				stride *= size[i];
			}
			x += w * sampleAt(index*n + k);
		}

		x = interpolate(x, 0, 1, decode[k*2], decode[k*2 + 1]);

		x = max(x, range[k*2]);
		x = min(x, range[k*2 + 1]);

		return x;
	}

	//Reads a sample, keeping the index within the sample buffer
	private float sampleAt(int index) {
		if (samples == null || samples.length == 0) {
			return 0;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= samples.length) {
			index = samples.length - 1;
		}
		return samples[index];
	}

	/**
	 * Creates sampled function from PDF object.
	 */
	SampledFunction(PdfReader pdfReader, PdfStream stream) {
		super(pdfReader, stream.streamDict);
		componentCount = 1;
		
		//TODO skip reading range, domain done by PdfFunction?
		
		PdfArray arr = (PdfArray) stream.streamDict.getMap().get(new PdfName(""));
		size = new int[arr.getList().size()];
		for(int i=0; i<arr.getList().size(); i++) {
			size[i] = ((PdfNumber) arr.getList().get(i)).getInt();
		}
		
		bitsPerSample = ((PdfInteger) stream.streamDict.getMap().get(new PdfName(PdfGraphicsState.decode("")))).getInt(); //TODO valid - 1, 2, 4, 8, 12, 16, 24, and 32
		
		if (stream.streamDict.getMap().containsKey(new PdfName(PdfExtGraphicState.decode("")))) {
			order = ((PdfInteger) stream.streamDict.getMap().get(new PdfName(PdfGraphicsState.decode("")))).getInt(); // 1 or 3
		} else {
			order = 1;
		}
		
		if (stream.streamDict.getMap().containsKey(new PdfName(PdfExtGraphicState.decode("")))) {
			
			PdfArray encodeArr = (PdfArray) stream.streamDict.getMap().get(new PdfName(PdfGraphicsState.decode("")));
			encode = new float[encodeArr.getList().size()];
			for(int i=0; i<encodeArr.getList().size(); i++) {
				encode[i] = ((PdfNumber)encodeArr.getList().get(i)).getFloat();
			}
			
		} else {
			
			encode = new float[size.length * 2];
			for(int i = 0, j = 0; i<encode.length; i++) {

				if (i%2 == 0) {
					encode[i] = 0;
				}
				else {
					encode[i] = size[j++] -1;
				}

			}
		}
		

		if (stream.streamDict.getMap().containsKey(new PdfName(PdfExtGraphicState.decode("")))) {
			
			PdfArray decodeArr = (PdfArray) stream.streamDict.getMap().get(new PdfName(PdfGraphicsState.decode("")));
			decode = new float[decodeArr.getList().size()];
			for(int i=0; i<decodeArr.getList().size(); i++) {
				decode[i] = ((PdfNumber)decodeArr.getList().get(i) ).getFloat();
			}
			
		} else {
			
			decode = new float[range.length];
			decode = range;
			
		}

		PdfStream stream2 = stream;
		// decompress data; may not succeed
		if (stream.streamDict.getMap().containsKey(new PdfName(""))) {
			try {
				PdfFilter.decompress(stream2);
			}
			catch (Exception e) {

			}
		}

		//Set samples buffer - scale
		ByteBuffer buff = stream2.getBuffer();
		samples = new float[(int)(((long)buff.limit() << 3) / bitsPerSample)];
		long maxValue = (1L << bitsPerSample) - 1;
		for(int i = 0; i<samples.length; i++) {
			long value = 0;
			for(int b = 0; b < bitsPerSample; b++) {
				long bit = (long)i * bitsPerSample + b;
				value = (value << 1) | ((buff.get((int)(bit >> 3)) >> (7 - (int)(bit & 7))) & 1);
			}
			samples[i] = (float) value / maxValue; // BitsPerSample bits, most significant first
		}

	}
}
