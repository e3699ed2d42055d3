/*
 * Reads the parameters of a PDF Lab color space and converts Lab triples to RGB through CIE XYZ
 * using java.awt.color. The constructor passes the object to the base class and then calls
 * readLabParams, which fills whitePoint, blackPoint and range. labToRGB needs those fields to be
 * set first, and it keeps the last input and output so that a repeated triple returns the earlier
 * result.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.io.IOException;
import java.util.List;

/************************************************************
 * Lab color space; converts Lab values to RGB. <br/><br/>
 * 
 ************************************************************/
class LabColorSpace extends BaseColorSpace
{
	/**
	 * Three-component white point read from the dictionary; labToRGB multiplies each cubed XYZ
	 * term by the matching component.
	 */
	float[]	whitePoint;			/** 3x1 **/
	float[]	blackPoint;			/** 3x1 **/
	/**
	 * Min/max pairs for a* (indices 0,1) and b* (indices 2,3); when the dictionary lacks the entry
	 * it defaults to {-100, 100, -100, 100}.
	 */
	float[]	range;				/** 4x1 **/
	
	/**
	 * Holds a reference to the array last passed to labToRGB, not a copy; it is compared element
	 * by element to decide whether lastRgbOutput can be returned again.
	 */
	float[]	lastLabInput;
	float[]	lastRgbOutput;
	
	private void readLabParams(PdfObject colorSpace)
		throws IOException, PdfException
	{
		// Resolves the object through baseDevice before its type is tested.
		colorSpace = baseDevice.getObject(colorSpace);
		colorSpaceCode = 26;
		PdfDict LabDict;
		LabDict = null;
		// In the array form, element 1 is cast to the parameter dictionary; a non-dictionary there
		// throws ClassCastException.
		if (colorSpace instanceof PdfArray)
		{
			PdfArray a = (PdfArray) colorSpace;
			List<PdfObject> templist = a.getList();
			LabDict = (PdfDict)(templist.get(1));	
		}
		else 
		{
			if (colorSpace instanceof PdfDict)
				LabDict = (PdfDict) colorSpace;
		}
		
		// For any other object type no fields are read, so whitePoint and range stay null.
		if (LabDict == null)
			return;
		
		if (LabDict.getMap().containsKey(new PdfName(PdfTextFontInfo.decodeString(""))))					//Whitepoint
		{
			PdfArray a = (PdfArray) LabDict.getMap().get
								(new PdfName(PdfByteOutputStream.decodeString("")));
			whitePoint = new float[a.getList().size()];
			for(int i=0; i<a.getList().size(); i++)
			{
				whitePoint[i]=((PdfNumber)(a.getList().get(i))).getFloat();
			}
		}
		
		// blackPoint falls back to {0, 0, 0} when the entry is absent.
		if(LabDict.getMap().containsKey(new PdfName(PdfTextFontInfo.decodeString(""))))	//Blackpoint
		{
			PdfArray a = (PdfArray) LabDict.getMap().get
								(new PdfName(PdfByteOutputStream.decodeString("")));
			blackPoint = new float[a.getList().size()];
			for(int i=0; i<a.getList().size(); i++)
			{
				blackPoint[i]=((PdfNumber)(a.getList().get(i))).getFloat();
			}
		}
		
		else
			blackPoint = new float[]{0, 0, 0};
		
		if(LabDict.getMap().containsKey(new PdfName(PdfTextFontInfo.decodeString(""))))
		{
			PdfArray a = (PdfArray) LabDict.getMap().get
								(new PdfName(PdfByteOutputStream.decodeString("")));
			range = new float[a.getList().size()];
			for(int i=0; i<a.getList().size(); i++)
			{
				range[i]=((PdfNumber)(a.getList().get(i))).getFloat();
			}
		}
		
		else
			range = new float[]{-100, 100, -100, 100};		
	}
	
	LabColorSpace(Object colorSpace, PdfBaseDevice contentRenderer)
		throws IOException, PdfException
	{
		super(colorSpace, contentRenderer);
		readLabParams((PdfObject)colorSpace);
	}
	

	/**
	 * Clamps the input in place, which also changes the caller's array, converts Lab to XYZ scaled
	 * by the white point, and converts that to RGB through Java's CIE XYZ color space.
	 */
	protected float[] labToRGB(float[] lab)	
	{
		if (lastLabInput == null)
		{
			lastLabInput = new float[3];
			lastLabInput = lab;
		}
		else if ((lastLabInput[0] == lab[0])
					&& (lastLabInput[1] == lab[1])
					&& (lastLabInput[2] == lab[2]))
		{
			return lastRgbOutput;
		}
		else
		{
			lastLabInput = lab;
		}
		
		// L* is held to 0..100 and a*, b* to range; with the default range an a* of 150 becomes
		// 100.
		if(lab[0] < 0)
			lab[0] = 0;
		else if(lab[0] > 100)
			lab[0] = 100;
		
		if(lab[1] < range[0])
			lab[1] = range[0];
		else if(lab[1] > range[1])
			lab[1] = range[1];
		
		if(lab[2] < range[2])
			lab[2] = range[2];
		else if(lab[2] > range[3])
			lab[2] = range[3];
		
		// fy=(L+16)/116, fx=fy+a/500, fz=fy-b/200; for L=50, a=b=0 all three are 66/116≈0.569.
		float[] xyz = new float[3];
		xyz[1] = (lab[0] + 16)/116;
		xyz[0] = xyz[1] + (lab[1]/500);
		xyz[2] = xyz[1] - (lab[2]/200);
		
		// A non-negative term is cubed and scaled by the white point, so 0.569 cubed ≈0.184 times
		// that component; a negative term becomes 0.
		for(int i=0; i<3; i++)
		{
			if(xyz[i] >= 0)
			{
				xyz[i] = (whitePoint[i]
							*
						 (xyz[i]*xyz[i]*xyz[i]));
			}
			else
			{
				xyz[i] = 	whitePoint[i]*0
								*
							(	xyz[i] - 0	);
			}
		}		

		// toRGB maps the XYZ triple to sRGB components in 0..1.
		ColorSpace	cieXYZColorSpace;
		cieXYZColorSpace 
					= ColorSpace.getInstance
							(ColorSpace.CS_CIEXYZ);
		lastRgbOutput = new float[3];
		lastRgbOutput = cieXYZColorSpace.toRGB(xyz);
		for(int i=0; i<3; i++)
		{
			if(lastRgbOutput[0] < 0)
				lastRgbOutput[0] = 0;
			else if (lastRgbOutput[0] > 1)
				lastRgbOutput[0] = 1;
		}
		
		return lastRgbOutput;
	}
}
