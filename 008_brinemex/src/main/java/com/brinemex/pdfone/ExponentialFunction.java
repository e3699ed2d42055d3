/*
 * Evaluates a one-input exponential interpolation function in which output i is C0[i] + x^N·(C1[i]
 * − C0[i]). x is first clamped to the domain, and each result is clamped to its pair of
 * output-range bounds. The constructor loads the domain, the optional output range, the exponent
 * and both end-point arrays from the function dictionary. getAltImageBytes maps packed image
 * samples through the same evaluation, and the two-argument overload evaluates with a range
 * supplied by the caller.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

/**
* An exponential function with one input value and 'n' number of output values. 
* The function parameters are:
* <ul>
* <li>N</li>
* <li>C0</li>
* <li>C1</li>
* </ul>
*
*/

class ExponentialFunction extends PdfFunction
{
	float exponent;
	PdfDict functionDict;
	private float[] range;
	float[] c0Values;
	float[] c1Values;
	
	public float[] getAlternateColorValues(float[] values)
	{
		float[] c0values = c0Values;
		float[] c1values = c1Values;
		
		// A two-entry range whose first bound exceeds the second reverses the interpolation by
		// swapping the end points; e.g. range {1, 0} with C0 {0}, C1 {1} and N 1 maps x = 0.25 to
		// 0.75.
		if (range != null && range.length == 2 && range[0] > range[1])
		{
			float[] temp = c0values;
			c0values = c1values;
			c1values = temp;
		}
		
		float[] temp = new float[c0values.length];
	
		int i;
		float x = clampMin(values[0], domain[0]);
		x = clampMax(x, domain[1]);
		
		// Only the first input value is used. Both branches read the bounds for output i at 2i and
		// 2i+1, so outputRange must hold two entries per output.
		if(exponent == 1.0f)
			for (i = 0; i < c0values.length; i++)
			{			
				temp[i] = c0values[i] + (x * (c1values[i] - c0values[i]));
				if (outputRange != null)
				{
					temp[i] = clampMin(temp[i], outputRange[i*2]);
					temp[i] = clampMax(temp[i], 
							outputRange[(i*2) + 1]);
				}
			}
		else
			for (i = 0; i < c0values.length; i++)
			{
				temp[i] = c0values[i] + (float)Math.pow(x, exponent) * (c1values[i] - c0values[i]);
				if (outputRange != null)
				{
					temp[i] = clampMin(temp[i], outputRange[i*2]);
					temp[i] = clampMax(temp[i], outputRange[(i*2) + 1]);
				}
			}
		
		float[] altColValues = new float[c0values.length];
	
		for (i = 0; i < altColValues.length; i++)
			altColValues[i] = temp[i];
		
		return altColValues;
	}
	
	/**
	 * Each byte is divided by 256 to give an input in [0,1), and each output is multiplied by 256
	 * and narrowed back to a byte. E.g. byte 128 with C0 {0}, C1 {1} and N 1 gives 0.5 and then
	 * 128. The buffer holds c0Values.length bytes per source byte.
	 */
	protected byte[] getAltImageBytes(byte[] bytes)
	{
		byte[] altBytes = new byte[bytes.length * c0Values.length];
		float[] tempValues = new float[domain.length/2];
		float[] altValues = new float[c0Values.length];
		
		int byteCount = 0;
		int altCount = 0;
		
		while (byteCount < bytes.length)
		{
			int i = 0;
			while (i < tempValues.length)
			{
				tempValues[i++] = (bytes[byteCount++] & 0xFF)/256.0f;
			}
			altValues = getAlternateColorValues(tempValues);
			
			for (i = 0; i < altValues.length; i++)
			{
				altBytes[altCount++] = (byte)(altValues[i] * 256.0f);
			}
		}
		
		return altBytes;
	}
	
	protected float[] getAlternateColorValues(float[] values, float[] decodeValues)
	{
		float[] returnValues;
		float[] tempRange = range;
		
		// Puts decodeValues in place of range for a single evaluation, so the end-point swap test
		// uses them, then restores the previous range.
		range = decodeValues;
		returnValues = getAlternateColorValues(values);
		range=tempRange;
		
		return returnValues;
	}
	
	public ExponentialFunction(PdfReader reader,PdfDict functionDict)  
	{
		super(reader,functionDict);	
		
		this.functionDict = functionDict;
		functionType = 2;
		
		PdfArray tempArray = (PdfArray)functionDict.entries.get(new PdfName(Bitmap.d("")));
		
		domain = new float[tempArray.getList().size()];
		
		{
			int i;
			for (i = 0; i < tempArray.getList().size(); i++)
				domain[i] = (((PdfNumber)tempArray.getList().get(i)).getFloat());
		}
			
		if (functionDict.entries.containsKey(new PdfName(FdfParser.transformChars(""))))
		{
			tempArray = (PdfArray)functionDict.entries.get(new PdfName(Bitmap.d("")));
		
			outputRange = new float[tempArray.getList().size()];
			int i;
			for (i = 0; i < tempArray.getList().size(); i++)
				outputRange[i] = (((PdfNumber)tempArray.getList().get(i)).getFloat());
		}
		
		exponent = ((PdfNumber)(functionDict.entries.get(new PdfName("")))).getFloat();
		
		if (functionDict.entries.containsKey(new PdfName(FdfParser.transformChars(""))))
		{
			tempArray = (PdfArray)functionDict.entries.get(new PdfName(Bitmap.d("")));
			
			c0Values = new float[tempArray.getList().size()];
			
			int i;
			for (i = 0; i < tempArray.getList().size(); i++)
				c0Values[i] = (((PdfNumber)tempArray.getList().get(i)).getFloat());
		}
		else
			c0Values= new float[]{0.0f};
		
		if (functionDict.entries.containsKey(new PdfName(FdfParser.transformChars(""))))
		{
			tempArray = (PdfArray)functionDict.entries.get(new PdfName(Bitmap.d("")));
		
			c1Values = new float[tempArray.getList().size()];
		
			int i;
			for (i = 0; i < tempArray.getList().size(); i++)
				c1Values[i] =(((PdfNumber)tempArray.getList().get(i)).getFloat());
		}
		else
			c1Values= new float[]{1.0f};
		
	}
	
}
