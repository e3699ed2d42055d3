package com.brinemex.pdfone;

import java.nio.ByteBuffer;

/**
 * Sampled PDF function: the constructor reads the function dictionary and the stream's sample
 * bytes, and interpolate maps inputs through Encode, the sample table and Decode.
 */
class PdfFunctionSampled extends PdfFunction {
	
	private int[] sizes;
	private int bitsPerSample;
	private int order;
	private float[] encodeRanges;
	private float[] decodeRanges;
	private float[] samples;
	
	public PdfFunctionSampled(PdfStream stream) {
		
		// Obtain the Domain
		
		PdfArray domainArray = (PdfArray)stream.streamDict.entries.get(new PdfName("Domain"));
		domain = new float[domainArray.getList().size()];
		
		for (int i = 0; i < domainArray.getList().size(); i++) {
			domain[i] = ((PdfNumber)domainArray.getList().get(i)).getFloat();
		}
		
		// Obtain the Range
		
		PdfArray rangeArray = null;
		
		if (stream.streamDict.entries.containsKey(new PdfName("Range"))) {
			rangeArray = (PdfArray)stream.streamDict.entries.get(new PdfName("Range"));
			range = new float[rangeArray.getList().size()];
		}
		
		// This loop runs even when Range is absent, so a sampled function needs a Range entry to
		// construct.
		for (int i = 0; i < rangeArray.getList().size(); i++) {
			range[i] = ((PdfNumber)rangeArray.getList().get(i)).getFloat();
		}

		// Obtain the Size
		
		PdfArray sizeArray = (PdfArray)stream.streamDict.entries.get(new PdfName("Size"));
		sizes = new int[sizeArray.getList().size()];
		
		for (int i = 0; i < sizeArray.getList().size(); i++) {
			sizes[i] = ((PdfNumber)sizeArray.getList().get(i)).getInt();
		}
		
		// Obtain the BitsPerSample
		
		bitsPerSample = ((PdfInteger)stream.streamDict.entries.get(new PdfName("BitsPerSample"))).getInt();
		
		// Obtain the Order
		
		if (stream.streamDict.entries.containsKey(new PdfName("Order"))) {
			order = ((PdfInteger)stream.streamDict.entries.get(new PdfName("Order"))).getInt();
		}

		// Obtain the Encode
		
		if (stream.streamDict.entries.containsKey(new PdfName("Encode"))) {
			PdfArray encodeArray = (PdfArray)stream.streamDict.entries.get(new PdfName("Encode"));
			encodeRanges = new float[encodeArray.getList().size()];
			
			for (int i = 0; i < encodeArray.getList().size(); i++) {
				encodeRanges[i] = ((PdfNumber)encodeArray.getList().get(i)).getFloat();
			}
		} else {
			// Without Encode, each input maps to [0, Size-1]; for Size [4, 2] this gives [0, 3, 0,
			// 1].
			encodeRanges = new float[sizes.length << 1];
			int index = 0;
			
			for (int i = 0; i < encodeRanges.length; i++) {
				if (i % 2 == 0) {
					encodeRanges[i] = 0;
				} else {
					encodeRanges[i] = sizes[index] - 1;
					index++;
				}
			}
		}

		// Obtain the Decode
		
		if (stream.streamDict.entries.containsKey(new PdfName("Decode"))) {
			PdfArray decodeArray = (PdfArray)stream.streamDict.entries.get(new PdfName("Decode"));
			decodeRanges = new float[decodeArray.getList().size()];
			
			for (int i = 0; i < decodeArray.getList().size(); i++) {
				decodeRanges[i] = ((PdfNumber)decodeArray.getList().get(i)).getFloat();
			}
		} else {
			// Without Decode the Range array itself is reused, so decodeRanges and range are the
			// same array.
			decodeRanges = new float[range.length];
			decodeRanges = range;
		}
		
		// Any failure while decoding the filters is ignored and the stream data is read as it
		// stands.
		if (stream.streamDict.entries.containsKey(new PdfName("Filter"))) {
			try {
				stream.decompress();
			} catch (Exception e) {
			}
		}
		
		ByteBuffer dataBuffer = stream.getBuffer();
		// Samples are read BitsPerSample bits at a time, most significant bit first, and scaled to
		// [0, 1] by dividing by 2^BitsPerSample - 1.
		samples = new float[(int)(((long)dataBuffer.limit() << 3) / bitsPerSample)];
		dataBuffer.position(0);
		long maxValue = (1L << bitsPerSample) - 1;
		
		for (int i = 0; i < samples.length; i++) {
			long value = 0;
			for (int b = 0; b < bitsPerSample; b++) {
				long bitPos = (long)i * bitsPerSample + b;
				int bit = (dataBuffer.get((int)(bitPos >> 3)) >> (7 - (int)(bitPos & 7))) & 1;
				value = (value << 1) | bit;
			}
			samples[i] = (float)value / maxValue;
		}
	}
	
	/**
	 * Byte inputs are grouped by the number of domain pairs, scaled to [0, 1] by 255, evaluated,
	 * and scaled back to bytes; 6 bytes with 2 inputs and 3 outputs give 9 result bytes.
	 */
	protected final byte[] interpolate(byte[] inputs) {
		float[] floatInputs = new float[domain.length >> 1];
		float[] floatResults = new float[range.length >> 1];	
		// The input length should be a multiple of the input count, otherwise the inner loop reads
		// past the end of inputs.
		byte[] result = new byte[(inputs.length / floatInputs.length) * floatResults.length];
		int index = 0;
		int inputIndex = 0;
		
		while (inputIndex < inputs.length) {
			for (int i = 0; i < floatInputs.length; i++) {
				floatInputs[i] = ((float)(inputs[inputIndex] & 0xFF)) / 255;
				inputIndex++;
			}
			
			floatResults = interpolate(floatInputs);
			
			for (int i = 0; i < floatResults.length; i++) {
				result[index] = (byte)(floatResults[i] * 255);
				index++;
			}
		}
		
		return result;
	}

	float[] getAlternateColorValues(float[] inputs) {
		return interpolate(inputs);
	}

	protected final float[] interpolate(float[] inputs) {

		float[] result = new float[range.length >> 1];
		int numInputs = domain.length >> 1;
		int numOutputs;
		float[] correctInputs;

		// When there are fewer outputs than inputs, the inputs are used in reverse order.
		if (((numOutputs = range.length >> 1) < numInputs)) {
			correctInputs = new float[inputs.length];
			
			// Reversing the input array if the number of outputs is less than the number of inputs
			for (int i = 0; i < correctInputs.length; i++) {
				correctInputs[correctInputs.length - i - 1] = inputs[i];
			}
		} else {
			correctInputs = inputs;
		}
		
		// Encoded value of each input, stored at even positions
		float[] adjacentSamples = new float[numInputs << 1];
		
		// For each value passed
		for (int inputIndex = 0; inputIndex < numInputs; inputIndex++) {
			float encodedSample = encodeValue(correctInputs[inputIndex], inputIndex);
			adjacentSamples[inputIndex << 1] = encodedSample;
		
			// With at least as many outputs as inputs, each output is interpolated across all
			// inputs once every input is encoded; otherwise every output is rewritten per input,
			// so the last input's values remain.
			if (numOutputs == numInputs) {
				
				for (int outputIndex = 0; outputIndex < numOutputs && inputIndex == numInputs - 1; outputIndex++) {
					result[outputIndex] = decodeSamples(adjacentSamples, numInputs, numOutputs, outputIndex);
				}
				
			} else if (numInputs < numOutputs) {
				
				// For each output
				for (int outputIndex = 0; outputIndex < numOutputs && inputIndex == numInputs - 1; outputIndex++) {
					result[outputIndex] = decodeSamples(adjacentSamples, numInputs, numOutputs, outputIndex);
				}
				
			} else if (numOutputs < numInputs) {
				
				// For each output
				for (int outputIndex = 0; outputIndex < numOutputs; outputIndex++) {
					result[outputIndex] = decodeSample(adjacentSamples[inputIndex << 1], outputIndex, numOutputs, outputIndex);
				}
			}
		}
		
		return result;
	}

	/**
	 * Ensure that the input values is within the Domain range
	 * 
	 * @param input Input value
	 * @param inputIndex Input index
	 * @return The adjusted value
	 */
	
	private float encodeValue(float input, int inputIndex) {
		// Clamps the input to its Domain pair, maps it onto its Encode pair, then clamps to [0,
		// Size-1] so it is a valid sample position.
		return 
			clampMax(
				clampMin(
					interpolate(
						clampMax(
							clampMin(input, domain[inputIndex << 1]), 
							domain[(inputIndex << 1) + 1]
						), 
						domain[inputIndex << 1], 
						domain[(inputIndex << 1) + 1], 
						encodeRanges[inputIndex << 1], 
						encodeRanges[(inputIndex << 1) + 1]
					),
					0
				),
				(float)(sizes[inputIndex]-1)
			);
	}
	
	/**
	 * Decode a single sample value based on the input and a decode range index
	 * 
	 * @param input Input value
	 * @param inputIndex Input index
	 * @param numOutputs Number of output channels
	 * @param channel The channel
	 * @return The decoded sample
	 */
	
	private float decodeSample(float input, int inputIndex, int numOutputs, int channel) {
		// Rounds up to the next whole position only when there is a fractional part, so a whole
		// input uses the same sample twice.
		int upperSample = (int)input;
		
		if ((float)input-(int)input > 0) {
			upperSample = (int)input+1;
		}
		// Figure out the fractional part to be interpolated
		float fraction =  (float)upperSample-input;
		// Samples are stored interleaved by channel, so position p of channel c is at p *
		// numOutputs + c; the long keeps the product from overflowing int.
		float sample = (fraction)*sampleAt((long)(int)input*numOutputs+channel) + (1.0f-fraction)*sampleAt((long)upperSample*numOutputs+channel);
		
		// The blended sample is mapped from [0, 1] onto the Decode pair and then clamped to the
		// Range pair.
		return clampMax(clampMin(interpolate(sample, 0, 1, decodeRanges[inputIndex << 1], decodeRanges[(inputIndex << 1) + 1]), range[inputIndex << 1]), range[(inputIndex << 1) + 1]);
	}
	
	/**
	 * Interpolates one output channel across all encoded inputs (stored at even positions),
	 * with the first input varying fastest in the sample table, then decodes and clamps it.
	 */
	
	private float decodeSamples(float[] encoded, int numInputs, int numOutputs, int channel) {
		float sample = 0;
		for (int corner = 0; corner < (1 << numInputs); corner++) {
			float weight = 1;
			long position = 0;
			long stride = 1;
			for (int i = 0; i < numInputs; i++) {
				float input = encoded[i << 1];
				int lower = (int)input;
				int upper = (input - lower > 0) ? lower + 1 : lower;
				float fraction = (float)upper - input;
				if ((corner & (1 << i)) == 0) {
					weight *= fraction;
					position += lower * stride;
				} else {
					weight *= 1.0f - fraction;
					position += upper * stride;
				}
				stride *= sizes[i];
			}
			sample += weight * sampleAt(position * numOutputs + channel);
		}
		return clampMax(clampMin(interpolate(sample, 0, 1, decodeRanges[channel << 1], decodeRanges[(channel << 1) + 1]), range[channel << 1]), range[(channel << 1) + 1]);
	}
	
	/**
	 * Returns the sample at the given position of the sample table, or 0 if
	 * the position lies outside the table
	 * 
	 * @param index Position in the sample table
	 * @return The sample value
	 */
	
	private float sampleAt(long index) {
		// Positions outside the table read as 0 rather than throwing.
		if (index < 0 || index >= samples.length) {
			return 0;
		}
		return samples[(int)index];
	}
}
