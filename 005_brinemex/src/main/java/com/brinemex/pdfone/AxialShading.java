/*
 * Turns an axial shading dictionary into a Java2D linear gradient. The constructor reads the axis
 * coordinates, the domain, the extend flags and the function from the shading dictionary. It then
 * picks a colour mapper from the function's type number and, for types 2 and 3, samples colours
 * along the axis. buildColorStops walks the axis in unit steps, converts each point to a parameter
 * with projectParameter, and turns that parameter into a stop position and an RGB colour. render
 * sets a LinearGradientPaint built from those stops and fills the clip only when the shading
 * operator is in use.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class AxialShading extends ShadingPattern
{
    private float x0;
    private float y0;
    private float x1;
    private float y1;

	private Color[] stopColors;
	private float[] stopPositions;

	private float domainStart = 0f;
    private float domainEnd = 1f;
    
    private boolean extendStart = false;
    private boolean extendEnd = false;
    
    private PdfArray coordsArray;
    private PdfArray domainArray;
    private PdfArray extendArray;
    private PdfObject function;
    
    private ColorMapper colorMapper;
	
	// projects (px, py) onto the gradient axis and maps the result into the domain
	private float projectParameter(float px, float py) 
	{        
        float t = ((x1 - x0) * (px - x0) + (y1 - y0) * (py - y0))
				/ (float) (Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));

		float s = domainStart + (domainEnd - domainStart) * t;
		if (t < domainStart && extendStart)
			s = domainStart;
		else if (t > domainEnd && extendEnd)
			s = domainEnd;
		
		return s;
	}
	
    /**
     * Samples one point per user-space unit along the axis, with both ends included. For example,
     * y0=0 and y1=3 on a vertical axis give four stops at 0, 1/3, 2/3 and 1. When both ends are
     * the same point, no samples are taken.
     */
    private void buildColorStops() 
    {
        float lpt = 0;
        
    	ArrayList params = new ArrayList();
        		
    	if (x0 == x1) // vertical grad
    	{
        	float y = y0;
    		if (y0 < y1)
    		{
				while (y <= y1) 
				{
					float t0 = projectParameter(x0, y);
					params.add(new Float(t0));
					y++;
				}
    		}
    		else if (y0 > y1)
    		{
				while (y >= y1) 
				{
					float t0 = projectParameter(x0, y);
					params.add(new Float(t0));
					y--;
				}
    		}
    	}
    	else if (y0 == y1) // horizontal grad.
    	{
    		float x = x0;
    		if (x0 < x1)
    		{
    			while (x <= x1)
    			{
    				float t0 = projectParameter(x, y0);
    				params.add(new Float(t0));
    				x++;
    			}
    		}
    		else if (x0 > x1)
    		{
    			while (x >= x1)
    			{
    				float t0 = projectParameter(x, y0);
    				params.add(new Float(t0));
    				x--;
    			}
    		}
    	}
    	else // tilted grad.
    	{
    		/* Gradient vector line eqn: y = tanT*x + c */
        	
    		// Computing slope tanT
        	float tanT = (y1 - y0) / (x1 - x0);
            // Computing vertical intercept "c" of gradient vector line
            float c = y0 - tanT * x0;
            
            ArrayList points = new ArrayList();
            float x = x0;
            // The tilted case walks only from x0 upward, so when x0 is greater than x1 no points
            // are collected.
            while (x <= x1)
            {
            	// Computing corresponding y = "tan(T)*(x) + c"
            	float y = tanT * x + c;
            	float[] point =
            	{ 
            			x, y 
            	};
            	points.add(point);
            	x++;
            }
            
            // computing "t" for each point
            float prevComputedT = 0;
            for(Iterator i = points.iterator(); i.hasNext() ; )
            {
            	float[] point = (float[])i.next();
            	float t = projectParameter(point[0], point[1]);

            	params.add(new Float(t));
            }
    	}
    	
    	// building stopPositions[] & stopColors[]
    	stopPositions = new float[params.size()];
    	stopColors = new Color[params.size()];
    	float nextChosenParam = 0f;
		for (int i = 0; i < params.size(); i++) 
		{
			float t = ((Float)params.get(i)).floatValue();
			stopPositions[i] = t;
			
			// The mapper's first three output values become the red, green and blue floats. Color
			// requires each to lie in 0 to 1.
			float[] vals = colorMapper.getAlternateColorValues(new float[]
			{ t }); 
			stopColors[i] = new Color(vals[0], vals[1], vals[2]);
		}
    }
	
	protected void render(Graphics2D g, PageRenderer renderer) 
	{ 
		Shape clipShape = g.getClip();
		if (clipShape == null)
			;
		// Both y coordinates are negated before the paint is built. LinearGradientPaint rejects
		// fractions that do not increase or that fall outside 0 to 1.
		g.setPaint( new LinearGradientPaint(x0, -y0, x1, -y1, stopPositions, stopColors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
		
		// Without the shading operator, only the paint is set, and later fills use it.
		if (isShOperatorUsed)
			g.fill(clipShape);
	} 
	
	public AxialShading(PdfObject patternObj, PdfPage page, 
			boolean isShOperatorUsed, AffineTransform currentTransformOnPage) 
			throws IOException, PdfException 
	{
		super(patternObj, page, isShOperatorUsed, currentTransformOnPage);
		// Shading type 2 is the axial type.
		shadingType = 2;
		PdfObject indirectObj = null;
		
		//parsing coords
		if ((indirectObj = 
				page.originDoc.reader.resolveObject(
						shadingDict.getValue(new PdfName(
								PdfByteOutputStream.decodeString(""))))) != null)
		{
			// Coordinates are read in the order x0, y0, x1, y1 from a four-number array.
			coordsArray = (PdfArray)indirectObj;
			x0 = ((PdfNumber)coordsArray.getList().get(0)).getFloat();
			y0 = ((PdfNumber)coordsArray.getList().get(1)).getFloat();
			x1 = ((PdfNumber)coordsArray.getList().get(2)).getFloat();
			y1 = ((PdfNumber)coordsArray.getList().get(3)).getFloat();
		}
		if ((indirectObj = 
				page.originDoc.reader.resolveObject(
						shadingDict.getValue(new PdfName(PdfTable.decodeString(""))))) != null)
		{
			domainArray = (PdfArray)indirectObj;
			domainStart = ((PdfNumber)domainArray.getList().get(0)).getFloat();
			domainEnd = ((PdfNumber)domainArray.getList().get(1)).getFloat();
		}
		
		if ((indirectObj = page.originDoc.reader
				.resolveObject(shadingDict.getValue(new PdfName(PdfByteOutputStream.decodeString("")))))!=null)
		{
			extendArray = (PdfArray)indirectObj;
			extendStart = ((PdfBoolean)extendArray.getList().get(0)).getBooleanValue();
			extendEnd = ((PdfBoolean)extendArray.getList().get(1)).getBooleanValue();
		}
		
		// The function may be a dictionary or a stream; for a stream, its dictionary holds the
		// type number.
		function = page.originDoc.reader
				.resolveObject(shadingDict.getValue(new PdfName(PdfTable.decodeString(""))));
		
		PdfDict functionDict = null;
		if (function instanceof PdfDict)
			functionDict = (PdfDict) function;
		else if (function instanceof PdfStream)
			functionDict = ((PdfStream)function).streamDict;			
		
		if (functionDict != null)
		{ 
			indirectObj = page.originDoc.reader
			.resolveObject(functionDict.getValue(new PdfName(PdfByteOutputStream.decodeString(""))));
			if (!PdfNull.isNull(indirectObj))
			{
				// Type 0 builds a sampled mapper and builds no stops. Types 2 and 3 build stops at
				// once. Any other type leaves colorMapper null.
				switch(((PdfNumber)indirectObj).getInt())
				{
				case 0:
					colorMapper = 
						new SampledFunction(page.originDoc.reader, 
								(PdfStream)function);
					break;
				case 2:
					colorMapper = 
						new ExponentialFunction(page.originDoc.reader, 
								(PdfDict)function);
					buildColorStops();
				break;
				case 3:
					colorMapper = 
						new StitchingFunction(page.originDoc.reader, 
								(PdfDict)function);
					buildColorStops();
				break;
				}
			}		
		}
	}
}
