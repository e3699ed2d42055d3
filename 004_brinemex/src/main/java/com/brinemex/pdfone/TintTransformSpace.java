/*
 * Evaluates a sampled function that turns input color components into output components. The
 * constructor reads the domain, range, size, encode and decode arrays from the stream dictionary,
 * along with the decompressed sample bytes. getAltImageBytes passes each pixel's bytes to
 * getAlternateColorValues. That method clips and encodes each input with decodeSample, then blends
 * neighbouring samples in interpolate and maps the result into the output range.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Provides a Tint Transform Color Space.
 */
class TintTransformSpace extends PdfFunction {
	int order;
	int[] size;
	int bitsPerSample;
	/**
	 * One entry per stream byte, each divided by 256, so 128 becomes 0.5 and 255 becomes
	 * 0.99609375; interpolate reads these in groups of one entry per output.
	 */
	float[] samples;
	float[] encode;
	float[] decode;

	protected float[] getAlternateColorValues(float[] colorValues) {
		// res has one slot per output (range pairs), and defaultRangeLen counts inputs (domain
		// pairs); when there are fewer outputs than inputs, the inputs are reversed first.
		float[] res = new float[range.length / 2];

		int defaultRangeLen = domain.length / 2;
		int decodeLen = range.length / 2;

		if (decodeLen < defaultRangeLen) {
			float[] colors = new float[colorValues.length];

			for (int o = 0, off = colorValues.length; o < off; o++) {
				colors[colorValues.length - o - 1] = colorValues[o];
			}

			colorValues = colors;
		}

		float[] decodedValues = new float[defaultRangeLen * 2];

		// With equal counts, input n feeds output n; otherwise each input rewrites every output,
		// so the last input decides res. For example, one input and three outputs fills res[0..2]
		// from samples floor*3 + 0, 1 and 2.
		for (int count = 0; count < defaultRangeLen; count++) {
			float decodedVal;
			decodedVal = decodeSample(colorValues[count], count);

			decodedValues[count * 2] = decodedVal;

			if (decodeLen == defaultRangeLen) {
				res[count] = interpolate(decodedValues[count * 2], count, decodeLen, 0);
			}
			else if (defaultRangeLen < decodeLen) {
				for (int o = 0, off = decodeLen; o < off; o++) {
					res[o] = interpolate(decodedValues[count * 2], o, decodeLen, o);
				}
			}
			else if (decodeLen < defaultRangeLen) {
				for (int o = 0, off = decodeLen; o < off; o++) {
					res[o] = interpolate(decodedValues[count * 2], o, decodeLen, o);
				}
			}
		}

		return res;
	}

	/**
	 * Interpolates between the neighbouring samples and maps the result
	 * through the decode array, clipped to the output range.
	 */
	private float interpolate( float val, int currentDecodedItem,
			int reqdLen, int startSample) {
		// lowVal ends as the ceiling of val, so val 2.25 gives 0.75 * samples[2 * reqdLen +
		// startSample] + 0.25 * samples[3 * reqdLen + startSample]; a whole val such as 2 reads
		// one sample with weight 1.
		int lowVal = (int) val;
		if (val - (int) val > 0) {
			lowVal = (int) val + 1;
		}

		int highVal = lowVal;

		float diffHigh = lowVal - val;
		float diffLow = 1.0f - diffHigh;

		float tmpVal = 0;
		float loPt = diffHigh;
		float hiPt = diffLow;

		int decodedHi = (int) val * reqdLen;
		int third = decodedHi + startSample;
		int decodedLo = highVal * reqdLen;
		int fourth = decodedLo + startSample;

		tmpVal = loPt * samples[third] + hiPt * samples[fourth];

		// Pick up decode array values to make sure that the color values
		// fall within the color range
		tmpVal = interpolate(tmpVal, 0.0f, 1.0f, decode[currentDecodedItem * 2], decode[currentDecodedItem * 2 + 1]);
		// The decoded value is clipped to this output's range pair.
		tmpVal = max(tmpVal, range[currentDecodedItem * 2]);
		tmpVal = min(tmpVal, range[currentDecodedItem * 2 + 1]);

		return tmpVal;
	}

	public TintTransformSpace(PdfStream pdfStream) {
		PdfArray array = (PdfArray) pdfStream.streamDict.getMap()
				.get(new PdfName(PdfPrinter.decode("")));
		domain = new float[array.getList().size()];
		for (int o = 0, off = array.getList().size(); o < off; o++) {
			domain[o] = ((PdfNumber) array.getList().get(o)).getFloat();
		}

		array = null;
		if (pdfStream.streamDict.getMap().containsKey(new PdfName(PdfFilter.decodeString("")))) {
			array = (PdfArray) pdfStream.streamDict.getMap().get(new PdfName(PdfPrinter.decode("")));
			range = new float[array.getList().size()];
		}

		for (int o = 0, off = array.getList().size(); o < off; o++) {
			range[o] = ((PdfNumber) array.getList().get(o)).getFloat();
		}

		array = (PdfArray) pdfStream.streamDict.getMap()
				.get(new PdfName(""));
		size = new int[array.getList().size()];
		for (int o = 0, off = array.getList().size(); o < off; o++) {
			size[o] = ((PdfNumber) array.getList().get(o)).getInt();
		}

		bitsPerSample = ((PdfInteger) pdfStream.streamDict.getMap()
				.get(new PdfName(PdfFilter.decodeString("")))).getInt();

		if (pdfStream.streamDict.getMap().containsKey(new PdfName(PdfPrinter.decode("")))) {
			order = ((PdfInteger) pdfStream.streamDict.getMap().get(new PdfName(PdfFilter.decodeString("")))).getInt();
		}

		else {
			order = 1;
		}

		if (pdfStream.streamDict.getMap().containsKey(new PdfName(PdfPrinter.decode("")))) {
			array = (PdfArray) pdfStream.streamDict.getMap().get(new PdfName(PdfFilter.decodeString("")));
			encode = new float[array.getList().size()];

			for (int o = 0, off = array.getList().size(); o < off; o++) {
				encode[o] = ((PdfNumber) array.getList().get(o)).getFloat();
			}
		}
		else {
			// Without an encode array, each input gets the pair (0, size - 1), so Size [256] gives
			// encode [0, 255].
			encode = new float[size.length * 2];
			for (int o = 0, m = 0, off = encode.length; o < off; o++) {
				if (o % 2 == 0) {
					encode[o] = 0;
				}
				else {
					encode[o] = size[m++] - 1;
				}
			}
		}

		if (pdfStream.streamDict.getMap().containsKey(new PdfName(PdfPrinter.decode("")))) {
			array = (PdfArray) pdfStream.streamDict.getMap().get(new PdfName(PdfFilter.decodeString("")));
			decode = new float[array.getList().size()];
			for (int o = 0, off = array.getList().size(); o < off; o++) {
				decode[o] = ((PdfNumber) array.getList().get(o)).getFloat();
			}
		}
		else {
			decode = new float[range.length];
			// Without a decode array, decode becomes the range array object itself, so a change to
			// one shows in the other.
			decode = range;
		}

		PdfStream stream = pdfStream;
		try {
			if (pdfStream.streamDict.getMap().containsKey(new PdfName(""))) {
				// Decompression errors are swallowed, and the stream's buffer is read as samples
				// either way.
				try {
					PdfFilter.decompress(pdfStream);
				}
				catch (Exception e) {
				}
			}
		}
		finally {
			stream = pdfStream;
		}
		ByteBuffer buff = stream.getBuffer();
		samples = new float[buff.limit()];
		buff.position(0);
		for (int o = 0, size = buff.limit(); o < size; o++) {
			int i = (buff.get() & 0xff);
			samples[o] = (float) i / (float) (1 << 8);
		}
	}

	/**
	 * Clips the input value and maps it onto the encode range, clipped to
	 * the sample table size.
	 */
	private float decodeSample(float val, int index) {
		// The final clip keeps the value a valid grid position for interpolate, at most 255 when
		// the size is 256.
		val = max(val, domain[2 * index]);
		val = min(val, domain[2 * index + 1]);

		val = interpolate(val, domain[2 * index], domain[2 * index + 1], encode[2 * index], encode[2 * index + 1]);
		val = max(val, 0f);
		val = min(val, size[index] - 1);

		return val;
	}

	protected byte[] getAltImageBytes(byte[] bytes) {
		float[] colorV = new float[domain.length / 2];
		float[] clorVals = new float[range.length / 2];
		// Output length is bytes divided by inputs, times outputs, so 100 bytes with one input and
		// three outputs gives 300; each pass consumes one byte per input.
		byte[] newBuff = new byte[bytes.length / colorV.length * clorVals.length];
		int altBuffOffset = 0;

		for (int count = 0; count < bytes.length;) {
			int i = 0;
			while (i < colorV.length) {
				// Bytes are read unsigned and divided by 255, so 0xFF becomes 1.0; outputs are
				// multiplied back by 255 and truncated to a byte.
				colorV[i++] = (bytes[count++] & 255) / 255f;
			}

			clorVals = this.getAlternateColorValues(colorV);

			for (int i0 = 0, length0 = clorVals.length; i0 < length0; i0++) {
				newBuff[altBuffOffset++] = (byte) (clorVals[i0] * 255f);
			}
		}
		return newBuff;
	}
}
