/*
 * Evaluates a sampled function (type 1) stored in a stream. The constructor reads the grid sizes,
 * bits per sample, order, encode and decode from the stream dictionary, decompresses the data if a
 * filter entry is present, and turns each byte into a sample. getAlternateColorValues clamps each
 * input to the domain, maps it through encode onto the sample grid, and interpolates linearly
 * between neighbouring samples. Each result then goes through decode and is clamped to the range.
 * getAltImageBytes applies this pixel by pixel to an interleaved byte image.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.nio.ByteBuffer;

class SampledFunction extends PdfFunction {

	int[] sizes;
	int order, bitsPerSample;
	float[] encode, decode, samples;

	public SampledFunction(PdfReader pdfReader, PdfStream stream) {
		super(pdfReader, stream.streamDict);
		functionType = 1;
		PdfArray temp = (PdfArray) stream.streamDict.entries.get(new PdfName(""));
		// One size per input dimension; the default encode and mapOutput below depend on this
		// order.
		sizes = new int[temp.getList().size()]; 
		for (int j =0; j < temp.getList().size(); j++)
			sizes[j] = ((PdfNumber) temp.getList().get(j))
					.getInt();
		bitsPerSample = ((PdfInteger) stream.streamDict.entries.get(new PdfName(
				T1PFBReader.decrypt(""))))
				.getInt();
		if (stream.streamDict.entries.containsKey(new PdfName(
				CX.G("")))) {
			order = ((PdfInteger) stream.streamDict.entries.get(new PdfName(
					T1PFBReader.decrypt(""))))
					.getInt();
		} else {
			// The order defaults to 1 when the dictionary has no entry for it.
			order = 1;
		}
		if (stream.streamDict.entries.containsKey(new PdfName(
				CX.G("")))) {
			temp = (PdfArray) stream.streamDict.entries.get(new PdfName(T1PFBReader.decrypt("")));
			this.encode = new float[temp.getList().size()];
			for (int j = 0; j < temp.getList().size(); j++)
				encode[j] = ((PdfNumber) temp.getList().get(j)).getFloat();
		} else {
			// default encode is [0 (size-1)] for each input dimension
			this.encode = new float[sizes.length * 2];
			// With no encode entry, each dimension maps to [0, size-1]; sizes [4, 8] give [0, 3,
			// 0, 7].
			for (int j = 0, k = 0; j < encode.length; j++) {
				if (j % 2 == 0)
					encode[j] = 0;
				else
					encode[j] = sizes[k++] - 1;
			}
		}
		if (stream.streamDict.entries
				.containsKey(new PdfName(CX.G("")))) {
			temp = (PdfArray) stream.streamDict.entries.get(new PdfName(T1PFBReader.decrypt("")));
			this.decode = new float[temp.getList().size()];
			for (int j = 0; j < temp.getList().size(); j++)
				decode[j] = ((PdfNumber) temp.getList().get(j)).getFloat();
		} else {
			// The new array is thrown away at once, so decode ends up sharing range's array.
			this.decode = new float[range.length];
			this.decode = range;
		}
		if (stream.streamDict.entries
				.containsKey(new PdfName("")))
			try {
				PdfFilter.decompress(stream);
			} catch (Exception ex) {
				// on failure the stream buffer is used as it is
			}
		ByteBuffer content = stream.getBuffer();
		samples = new float[content.limit()];
		content.position(0);
		// Each byte becomes one sample divided by 256, so 0 gives 0 and 255 gives about 0.996.
		for (int j = 0; j < content.limit(); j++)
			samples[j] = (content.get() & 255) / 256f;
	}

	protected byte[] getAltImageBytes(byte[] imgToDecode) {
		float[] in = new float[domain.length / 2];
		float[] out = new float[range.length / 2];
		// Output length is input length / inputs * outputs; 300 bytes with 1 input and 3 outputs
		// gives 900.
		byte[] img = new byte[imgToDecode.length / in.length * out.length];
		int k = 0;
		for (int i = 0; i < imgToDecode.length;) {
			for (int j =0; j < in.length; j++)
				in[j] = (imgToDecode[i++] & 255) / 255f;
			out = getAlternateColorValues(in);
			for (int j = 0; j < out.length; j++)
				img[k++] = (byte) (out[j] * 255);
		}
		return img;
	}
	
	/**
	 * Temporarily puts the given encode array in place of the field's, evaluates, then restores
	 * the field's array.
	 */
	protected float[] getAlternateColorValues(float[] in, float[] encode) {
		float[] encode_temp = this.encode;
		this.encode = encode;
		in = getAlternateColorValues(in);
		this.encode = encode_temp;
		return in;
	}

	private float interpolate(float toInterpolate, int i, int n, int r) {
		// t is the ceiling of the position; e1 is the weight of the floor sample. For position
		// 2.25 with n 3 and r 1, t is 3, e1 is 0.75, and the result is 0.75*sample[7] +
		// 0.25*sample[10]. For a whole-number position both reads hit the same sample.
		int t = (int) toInterpolate;
		if (toInterpolate - (int) toInterpolate > 0)
			t = (int) toInterpolate + 1;
		float e1 = t - toInterpolate;
		float e2 = 1 - e1;
		float s1 = sampleAt((int) toInterpolate * n + r);
		float s2 = sampleAt(t * n + r);
		toInterpolate = e1 * s1 + e2 * s2;
		// If decode is too short for output i, the range pair is used instead.
		float[] dec = decode.length >= 2 * i + 2 ? decode : range;
		toInterpolate = linearMap(toInterpolate, 0, 1, dec[2 * i],
				dec[2 * i + 1]);
		toInterpolate = min(max(toInterpolate, range[2 * i]),
				range[2 * i + 1]);
		return toInterpolate;
	}

	private float sampleAt(int index) {
		// An empty sample table yields 0, and indexes outside the table are clamped to its first
		// or last entry.
		if (samples.length == 0)
			return 0;
		if (index < 0)
			index = 0;
		else if (index >= samples.length)
			index = samples.length - 1;
		return samples[index];
	}

	/**
	 * For input r with domain [0, 1], encode [0, 3] and size 4, an input of 0.5 maps to 1.5. The
	 * result is clamped to [0, size-1], and a missing encode pair defaults to [0, size-1].
	 */
	private float mapOutput(float toMap, int r) {
		int size = r < sizes.length ? sizes[r] : 1;
		float encMin = 0;
		float encMax = size - 1;
		if (encode.length >= 2 * r + 2) {
			encMin = encode[2 * r];
			encMax = encode[2 * r + 1];
		}
		toMap = min(max(toMap, domain[2 * r]), domain[2 * r + 1]);
		toMap = linearMap(toMap, domain[2 * r], domain[2 * r + 1],
				encMin, encMax);
		toMap = min(max(toMap, 0), size - 1);
		return toMap;
	}

	/**
	 * n is the number of inputs and m the number of outputs; with fewer outputs than inputs, the
	 * inputs are reversed first. Samples are read with stride m and offset i. When m differs from
	 * n, every input writes all m outputs, so the last input processed decides the result.
	 */
	protected float[] getAlternateColorValues(float[] in) {
		int m;
		float[] out = new float[range.length / 2];
		int n = domain.length / 2;
		if ((m = range.length / 2) < n) {
			float[] temp = new float[in.length];
			for (int j = 0, k = 0; j < temp.length; j++)
				temp[temp.length - (k++) - 1] = in[j];
			in = temp;
		}
		float[] encoded = new float[2 * n];
		for (int r = 0; r < n; r++) {
			encoded[2 * r] = mapOutput(in[r], r);
			if (m == n) {
				out[r] = interpolate(encoded[2 * r], r, m, 0);
			} else if (n < m) {
				int i = 0;
				for (int j = 0; (j++) < m; i++)
					out[i] = interpolate(encoded[2 * r], i, m, i);
			} else if (m < n) {
				int i = 0;
				for (int j = 0; (j++) < m; i++)
					out[i] = interpolate(encoded[2 * r], i, m, i);
			}
		}
		return out;
	}

}
