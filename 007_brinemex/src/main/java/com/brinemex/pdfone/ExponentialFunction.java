/*
 * Evaluates a PDF type 2 exponential interpolation function, which maps one input value to output
 * values lying between a start array and an end array. The constructor reads the domain, an
 * optional range, the exponent and optional start and end arrays from the function dictionary.
 * When the start or end key is missing, it defaults to {0} or {1}. getAlternateColorValues clamps
 * the input to the domain, interpolates each component and clamps the result to the range. The
 * two-argument form swaps in a decode array for a single call, and getAltImageBytes applies the
 * same evaluation to each group of image bytes.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.util.List;

class ExponentialFunction extends PdfFunction {
  PdfDict dictionary;
  float exponent;
  float[] endValues;
  float[] startValues;

 private float[] decode;
  
  /**
   * Constructs a Pdf Exponential Function object from the dictionary and type key
   * in the PdfReader.
   *
   * @param pdfReader PdfReader
   * @param dict PdfDict
   */
  public ExponentialFunction(PdfReader pdfReader, PdfDict dict) {
    super(pdfReader, dict);

    this.dictionary = dict;
 
    functionType = 2;
    int i, n;
    
    // The domain key must be present and hold numbers; if it is absent, array is null and
    // getList() throws.
    PdfArray array = (PdfArray) dict.map.get(new PdfName(JBIG2Exception.G("")));
    this.domain = new float[array.getList().size()];
    for (i = 0, n = array.getList().size(); i < n; i++) {
      this.domain[i] = ((PdfNumber) ((PdfObject) array.getList().get(i))).getFloat();
    }
    
    if (dict.map.containsKey(new PdfName(PdfPagePresentation.decode("")))) {
      array = (PdfArray) dict.map.get(new PdfName(JBIG2Exception.G("")));
      this.range = new float[array.getList().size()];
      for (i = 0, n = array.getList().size(); i < n; i++) {
        this.range[i] = ((PdfNumber) ((PdfObject) array.getList().get(i))).getFloat();
      }
    }

    // The exponent entry is required; if it is absent, getFloat() is called on null and throws.
    this.exponent = ((PdfNumber) dict.map.get(new PdfName(""))).getFloat();

    if (dict.map.containsKey(new PdfName(PdfPagePresentation.decode("")))) {
      array = (PdfArray) dict.map.get(new PdfName(JBIG2Exception.G("")));
      this.startValues = new float[array.getList().size()];
      for (i = 0, n = array.getList().size(); i < n; i++) {
        this.startValues[i] = ((PdfNumber) ((PdfObject) array.getList().get(i))).getFloat();
      }
    } else {
      // Without a start key, the output is a single component that starts at 0.
      this.startValues = new float[] { 0.0f };
    }

    if (dict.map.containsKey(new PdfName(PdfPagePresentation.decode("")))) {
      array = (PdfArray) dict.map.get(new PdfName(JBIG2Exception.G("")));
      this.endValues = new float[array.getList().size()];
      for (i = 0, n = array.getList().size(); i < n; i++) {
        this.endValues[i] = ((PdfNumber) ((PdfObject) array.getList().get(i))).getFloat();
      }
    } else {
      this.endValues = new float[] { 1.0f };
    }
  }

  public float[] getAlternateColorValues(float[] input) {
      float[] start = this.startValues;
      float[] end = this.endValues;
      // A two-element decode that runs high to low, e.g. [1 0], swaps start and end so the
      // interpolation runs in reverse.
      if (this.decode != null && this.decode.length == 2 && this.decode[0] > this.decode[1]) {
          start = this.endValues;
          end = this.startValues;
      }
      float value = 0.0f;
      // Output length is the shorter of the two arrays, so extra entries in the longer array are
      // ignored.
      int count = Math.min(start.length, end.length);
      float[] newValue = new float[count];
      float[] output = new float[count];
      // Only the first input value is used; a null or empty input counts as 0.
      float scaledInputValue = (input != null && input.length > 0) ? input[0] : 0.0f;
      if (this.domain != null && this.domain.length >= 2) {
          scaledInputValue = this.atMost(this.atLeast(scaledInputValue, this.domain[0]), this.domain[1]);
      }
      // Exponent 1 is plain linear interpolation; e.g. start 0.2, end 1.0 and input 0.5 give 0.2 +
      // 0.5 * 0.8 = 0.6.
      if (this.exponent == 1.0f) {
          for (int i = 0; i < count; ++i) {
              value = start[i] + scaledInputValue * (end[i] - start[i]);
              newValue[i] = value;
              // Component i is clamped to range[2i]..range[2i+1] only when that pair exists.
              if (this.range != null && i * 2 + 1 < this.range.length) {
                  newValue[i] = this.atMost(this.atLeast(newValue[i], this.range[i * 2]), this.range[i * 2 + 1]);
              }
              output[i] = newValue[i];
          }
      } else {
          for (int i = 0; i < count; ++i) {
              // The input is raised to the exponent first; with exponent 2, input 0.5 becomes
              // 0.25, so start 0 and end 1 give 0.25.
              value = start[i] + (float) Math.pow(scaledInputValue, this.exponent) * (end[i] - start[i]);
              newValue[i] = value;
              if (this.range != null && i * 2 + 1 < this.range.length) {
                  newValue[i] = this.atMost(this.atLeast(newValue[i], this.range[i * 2]), this.range[i * 2 + 1]);
              }
              output[i] = newValue[i];
          }
      }
      return output;
  }

  /**
   * Installs decode for this one evaluation and restores the previous value afterwards.
   */
  protected float[] getAlternateColorValues(float[] src, float[] decode) {
    float[] oldDecode = this.decode;
    this.decode = decode;

    src = getAlternateColorValues(src);
    
    this.decode = oldDecode;
    return src;
  }

  protected byte[] getAltImageBytes(byte[] data) {
    // Components per evaluation come from the range pairs when a range is set; otherwise from the
    // shorter of start and end.
    int outputCount = (this.range != null) ? this.range.length / 2
        : Math.min(this.startValues.length, this.endValues.length);
    byte[] destinationData = new byte[((data.length)) * outputCount];
    // Each evaluation consumes one byte per domain pair, and always at least one byte. Bytes are
    // scaled by 1/256, so 255 becomes about 0.996.
    float[] input = new float[Math.max(1, (this.domain != null ? this.domain.length : 0) / 2)];
    float[] temp = new float[outputCount];
    int k = 0;
    for (int i = 0; i < data.length; ) {
      for (int j = 0; j < input.length && i < data.length; j++) {
        input[j] = ((data[i++]) & 0xff) / 256.0f;
      }
      temp = getAlternateColorValues(input);
      for (int j = 0; j < temp.length && k < destinationData.length; j++) {
        // Results are scaled back by 256 and cast to byte; k stops at the end of the buffer, which
        // holds data.length times outputCount bytes.
        destinationData[k++] = (byte) (temp[j] * 256.0f);
      }
    }
    return destinationData;
  }
}
