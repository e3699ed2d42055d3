/*
 * Builds a sampled colour-mapping function from a stream: the constructor reads number arrays and
 * integers from the stream dictionary, decompresses the data when a given key is present, and
 * unpacks it into samples scaled to 0..1. getAltImageBytes converts image bytes to output-colour
 * bytes by passing each pixel through getAlternateColorValues, which clamps and encodes each input
 * into sample-index space, interpolates samples, maps each result onto a decode pair and clamps it
 * to the decodeValues pair. defaultValues bound the inputs, decodeValues bound the outputs, and
 * size gives the sample grid.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.levigo.jbig2.util.JBIG2Exception;

import java.nio.ByteBuffer;

class PdfSampledFunction extends ComponentMapper {

    int order;
    int[] size;
    int bitsPerSample;
    float[] encode;
    float[] decode;
    float[] samples;

    public PdfSampledFunction(PdfStream stream){

        // Read as pairs: entries 2c and 2c+1 bound input c in interpolateChannel, so half the
        // array length is the number of inputs.
        PdfArray domainArr = (PdfArray)stream.streamDict.getMap().get(new PdfName(PdfPagePresentation.decodeString("")));
        defaultValues =  new float[domainArr.getList().size()];
        for(int i=0;i < domainArr.getList().size();i++){
            defaultValues[i] = ((PdfNumber)domainArr.getList().get(i)).getFloat();
        }

        PdfArray rangeArr = null;

        // decodeValues pairs bound each output channel; half their count is the number of outputs.
        if(stream.streamDict.getMap().containsKey(new PdfName(JBIG2Exception.k("")))){
            rangeArr = (PdfArray)stream.streamDict.getMap().get(new PdfName(PdfPagePresentation.decodeString("")));
            decodeValues = new float[rangeArr.getList().size()];
        }
        for(int i=0;i < rangeArr.getList().size();i++){
            decodeValues[i] = ((PdfNumber)rangeArr.getList().get(i)).getFloat();
        }

        // Samples per input dimension, used as strides in interpolateSamples and as the default
        // upper end of each encode pair.
        PdfArray sizeArr = (PdfArray)stream.streamDict.getMap().get(new PdfName(""));
        size = new int[sizeArr.getList().size()];
        for(int i=0;i < sizeArr.getList().size();i++){
            size[i] = ((PdfNumber)sizeArr.getList().get(i)).getInt();
        }

        bitsPerSample = ((PdfInteger)stream.streamDict.getMap().get(new PdfName(JBIG2Exception.k("")))).getInt();

        order = 1;
        if(stream.streamDict.getMap().containsKey(new PdfName(PdfPagePresentation.decodeString("")))){
            order = ((PdfInteger)stream.streamDict.getMap().get(new PdfName(JBIG2Exception.k("")))).getInt();
        }

        if(stream.streamDict.getMap().containsKey(new PdfName(PdfPagePresentation.decodeString("")))){
            PdfArray encodeArr = (PdfArray)stream.streamDict.getMap().get(new PdfName(JBIG2Exception.k("")));
            encode = new float[encodeArr.getList().size()];
            for(int i=0;i < encodeArr.getList().size();i++){
                encode[i] = ((PdfNumber)encodeArr.getList().get(i)).getFloat();
            }  
        }else{
            // Default encode pairs run from 0 to size-1 per input, e.g. size {2, 3} gives {0, 1,
            // 0, 2}.
            this.encode = new float[size.length * 2];
            for(int i =0,j=0;i < encode.length;i++){
                if((i%2) == 0)
                    encode[i] = 0;
                else{
                    encode[i] = size[j] - 1;
                    j++;
                }
            }
        }

        if(stream.streamDict.getMap().containsKey(new PdfName(PdfPagePresentation.decodeString("")))){
            PdfArray decodeArr = (PdfArray)stream.streamDict.getMap().get(new PdfName(JBIG2Exception.k("")));
            decode = new float[decodeArr.getList().size()];
            for(int i=0;i < decodeArr.getList().size();i++){
                decode[i] = ((PdfNumber)decodeArr.getList().get(i)).getFloat();
            }
        }else{
            decode = new float[decodeValues.length];
            // decode then refers to the same array as decodeValues, so outputs map onto the same
            // bounds they are clamped to.
            decode = decodeValues;
        }

        if(stream.streamDict.getMap().containsKey(new PdfName("")))
        {
            try{
                PdfFilter.decompress(stream);
            }catch(Exception e){
                // on failure the undecoded data is used
            }
        }

        ByteBuffer buffer = stream.getBuffer();
        // Sample count is total bits divided by bitsPerSample, with the shift done in long to
        // avoid overflow; 6 bytes at 12 bits give 4 samples.
        samples = new float[(int)(((long)buffer.limit() << 3) / bitsPerSample)];

        long maxValue = (1L << bitsPerSample) - 1;
        for(int i = 0; i < samples.length; i++){
            long value = 0;
            // Bits are read most significant first, across byte boundaries, and each value is
            // divided by 2^bits - 1; with 4 bits the byte 0xA3 yields 10/15 and 3/15.
            for(int b = 0; b < bitsPerSample; b++){
                long bit = (long)i * bitsPerSample + b;
                value = (value << 1) | ((buffer.get((int)(bit >> 3)) >> (7 - (int)(bit & 7))) & 1);
            }
            samples[i] = (float)value / maxValue;
        }
    }

    /**
     * Linear interpolation at one input position x: for x = 2.25, ceil is 3, the weights are 0.75
     * and 0.25, and the samples read are at 2*block+region and 3*block+region; an integral x puts
     * weight 1 on the sample at x.
     */
    private float interpolateSample(float x, int channel, int block, int region){
        int ceil;
        float weight1, weight2, x1;

        ceil = (int)x;
        if((x - (int)x) > 0)
            ceil = (int)x + 1;

        weight1 = ceil-x;
        weight2 = 1 - weight1;

        x1 = weight1 * sampleAt(((int)x * block) + region) + weight2 * sampleAt((ceil * block) + region);
        // The 0..1 value is rescaled by the inherited interpolate onto the channel's decode pair
        // (decodeValues when decode is too short), then clamped to the decodeValues pair.
        x1 = interpolate(x1, 0, 1, valueAt(decode, channel * 2, decodeValues[channel * 2]), valueAt(decode, channel * 2 + 1, decodeValues[channel * 2 + 1]));
        x = min(max(x1, decodeValues[channel * 2]), decodeValues[channel * 2 + 1]);

        return x;
    }

    /** Multilinear interpolation of one channel over all encoded inputs, the first input varying fastest. */
    private float interpolateSamples(float[] encodes, int inputs, int block, int channel){
        float x1 = 0;
        // Each of the 2^inputs corners uses the bits of corner to choose floor or ceiling per
        // input and multiplies the matching weights; with size {2, 3} and positions 0.5 and 1.0,
        // corners 2 and 3 get weight 0.5 each, at grid indices 2 and 3.
        for(int corner = 0; corner < (1 << inputs); corner++){
            float weight = 1;
            int index = 0, stride = 1;
            for(int i = 0; i < inputs; i++){
                float x = encodes[i * 2];
                int ceil = (int)x;
                if((x - (int)x) > 0)
                    ceil = (int)x + 1;
                if((corner & (1 << i)) == 0){
                    weight *= ceil - x;
                    index += (int)x * stride;
                }else{
                    weight *= 1 - (ceil - x);
                    index += ceil * stride;
                }
                stride *= size[i];
            }
            // The grid index times block (the output count) plus channel gives the flat sample
            // slot, because the samples of all outputs sit together at each grid point.
            x1 += weight * sampleAt((index * block) + channel);
        }
        x1 = interpolate(x1, 0, 1, valueAt(decode, channel * 2, decodeValues[channel * 2]), valueAt(decode, channel * 2 + 1, decodeValues[channel * 2 + 1]));
        return min(max(x1, decodeValues[channel * 2]), decodeValues[channel * 2 + 1]);
    }

    /**
     * Indices outside the table read as 0 instead of throwing.
     */
    private float sampleAt(int index){
        if(index < 0 || index >= samples.length)
            return 0;
        return samples[index];
    }

    /**
     * Returns the fallback when decode or encode is absent or too short.
     */
    private static float valueAt(float[] values, int index, float fallback){
        if(values == null || index < 0 || index >= values.length)
            return fallback;
        return values[index];
    }

    protected byte[] getAltImageBytes(byte[] imageBytes){
        float inputs[] = new float[defaultValues.length/2];
        float outputs[] = new float[decodeValues.length/2];
        // Each group of inputs.length bytes gives outputs.length bytes, so 1 input and 3 outputs
        // turn 100 bytes into 300; trailing bytes that do not fill a group are ignored.
        byte[] alternateColors = new byte[(imageBytes.length/inputs.length) * outputs.length];

        for(int i = 0,j = 0; i + inputs.length <= imageBytes.length;){
            for(int k = 0;k < inputs.length;k++,i++){
                inputs[k] = (float)(imageBytes[i]&0xff)/255.0f;
            }
            outputs = getAlternateColorValues(inputs);
            for(int k = 0;k < outputs.length;k++,j++){
                alternateColors[j] = (byte)(outputs[k] * 255.0f);
            }
        }
        return alternateColors;
    }

    protected float[] getAlternateColorValues(float[] inputValues){

        int domain = defaultValues.length/2;
        int range = decodeValues.length/2;

        // With fewer outputs than inputs the input order is reversed, e.g. {a, b, c} becomes {c,
        // b, a}.
        if(range < domain){
            float[] reversed = new float[inputValues.length];
            for(int i = 0;i < inputValues.length;i++)
                reversed[inputValues.length - i - 1] = inputValues[i];
            inputValues = reversed;
        }

        float[] outputValues = new float[range];
        float[] encodes = new float[domain * 2];

        for(int j = 0; j < domain; j++){	
            // Only the even slots of encodes are written, and those are the only ones the
            // interpolation methods read.
            encodes[j*2] = interpolateChannel(inputValues[j], j);

            // The multilinear path needs every input encoded, so it runs only on the last pass of
            // j.
            if(domain <= range){
                // all inputs at once, after the last one is encoded
                for(int k = 0; k < range && j == domain - 1; k++)
                    outputValues[k] = interpolateSamples(encodes, domain, range, k);
            }else if(range < domain){
                // Each pass overwrites every output using input j alone, so the returned values
                // come from the last input, which after the reversal is the first value passed in.
                for(int k = 0; k < range; k++)
                    outputValues[k] = interpolateSample(encodes[j*2], k, range, k);
            }
        }
        return outputValues;
    }

    /**
     * Clamps x to input pair c of defaultValues, maps it onto encode pair c (0 and size-1 when
     * encode lacks it), then clamps to 0..size-1 so it is a usable sample position, e.g. at most
     * 255 for size 256; inputs beyond size.length always give 0.
     */
    private float interpolateChannel(float x, int channel){
        x = min(max(x, defaultValues[channel * 2]), defaultValues[channel * 2 + 1]);
        float maxIndex = channel < size.length ? size[channel] - 1 : 0;
        x = (interpolate(x, defaultValues[channel * 2], defaultValues[channel * 2 + 1], valueAt(encode, channel * 2, 0), valueAt(encode, channel * 2 + 1, maxIndex)));
        x = min(max(x, 0), maxIndex);
        return x;
    }
}
