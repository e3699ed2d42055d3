/*
 * Draws a gradient shading as a stack of stroked concentric circles. The constructor reads the
 * centre-and-radius coordinates, domain, extend flags and colour function from the shading
 * dictionary. For function types 2 and 3 it calls buildSamples, which walks the axis between the
 * two centres in small steps and fills points, stops and colors. When both centres coincide,
 * render fills those arrays itself; otherwise it relies on the constructor having filled them. It
 * then strokes one circle per sample, stepping the radius from startRadius toward endRadius.
 */
package com.brinemex.pdfone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;

class GradientShading extends ShadingPattern {
	/**
	 * startY2 holds the first centre's y and startY the second centre's y (coordinate indices 1
	 * and 4). Domain defaults to 0 to 1 when the dictionary gives none.
	 */
	private float startX, startY, endX, domainStart = 0f, domainEnd = 1f, startY2, endRadius;
	private boolean extendStart = false, extendEnd = false;
	private PdfObject functionObject;
	/**
	 * Sample centres as float[]{x, y}; the arrays at the same index in stops and colors give each
	 * sample's parameter and colour.
	 */
	private ArrayList points;
	private Color colors[];
	private float stops[];
	/**
	 * Step between samples in unscaled units; it is divided by the transform's x scale so samples
	 * stay about 0.3 device units apart.
	 */
	private static final float SAMPLE_STEP = 0.3f;
	private PdfArray coordsArray, domainArray, extendArray;
	private PdfFunction colorFunction;
	//handling for start and end coords
	private float startRadius;
	
	public GradientShading(PdfObject patternObj, PdfPage page,
			boolean isShOperatorUsed, AffineTransform currentTransformOnPage)
			throws IOException, PdfException {
		super(patternObj, page, isShOperatorUsed, currentTransformOnPage);
		shadingType = 2;
		PdfObject obj = null;
		// The six numbers are read in the order first centre x, y, radius, then second centre x,
		// y, radius.
		if((obj = page.originDoc.reader.resolveObject(
								shadingDict.getValue(
								new PdfName(PdfSearchElement.decodeString("")))))!= null){
			coordsArray = (PdfArray)obj;
			startX = ((PdfNumber)coordsArray.getList().get(0)).getFloat();
			startY2 = ((PdfNumber)coordsArray.getList().get(1)).getFloat();
			startRadius = ((PdfNumber)coordsArray.getList().get(2)).getFloat();
			endX = ((PdfNumber)coordsArray.getList().get(3)).getFloat();
			startY = ((PdfNumber)coordsArray.getList().get(4)).getFloat();
			endRadius = ((PdfNumber)coordsArray.getList().get(5)).getFloat();	
		}
		if((obj = page.originDoc.reader.resolveObject(
								shadingDict.getValue(
								new PdfName(PdfPagePresentation.decodeString("")))))
								!= null){
			domainArray = (PdfArray)obj;
			domainStart = ((PdfNumber)domainArray.getList().get(0)).getFloat();
			domainEnd = ((PdfNumber)domainArray.getList().get(1)).getFloat();	
		}
		if((obj = page.originDoc.reader.resolveObject(
								shadingDict.getValue(
								new PdfName(PdfSearchElement.decodeString("")))))
								!= null){
			extendArray = (PdfArray)obj;
			extendStart = ((PdfBoolean)extendArray.getList().get(0)).
																getBooleanValue();
			extendEnd = ((PdfBoolean)extendArray.getList().get(1)).
																getBooleanValue();
			
		}
		
		// The function may be a plain dictionary or a stream, so its entries are read from the
		// stream's own dictionary in the second case.
		functionObject = page.originDoc.reader.resolveObject(
								shadingDict.getValue(
								new PdfName(PdfPagePresentation.decodeString(""))));
		PdfDict dict = null;
		if(functionObject instanceof PdfDict){
			dict = ((PdfDict)functionObject);
		}
		else{
			if(functionObject instanceof PdfStream)
				dict = ((PdfStream)functionObject).streamDict;
		}
		if(!PdfNull.isNull(obj = page.originDoc.reader.resolveObject(
					 dict.getValue(new PdfName(PdfSearchElement.decodeString("")))))){
			// The function type number picks the implementation; only types 2 and 3 sample the
			// axis here, and any other value leaves colorFunction null.
			switch(((PdfNumber)obj).getInt()){
			case 0:
				colorFunction = new SampledFunction(page.originDoc.reader,
									(PdfStream)functionObject); break;
			case 2:
				colorFunction = new ExponentialFunction(page.originDoc.reader,
									(PdfDict)functionObject);
				//calling private routine to build sampled points array
				buildSamples();
				break;
			case 3:
				colorFunction = new StitchingFunction(page.originDoc.reader, 
									(PdfDict)functionObject); 
				//calling private routine to build sampled points array
				buildSamples();
				break;
			}
		}
	}
	
	private float projectOntoAxis(float x, float y){
		float k, val;
		// k is the projection of (x, y) onto the axis from (startX, startY2) to (endX, startY), as
		// a fraction of its length. For the axis (0,0) to (10,0) and point (5,3), k = 50/100 =
		// 0.5, giving val 0.5 in the default domain.
		k = ((endX-startX)*(x-startX) + (startY-startY2)*(y-startY2)) / 
			(float)(Math.pow(endX-startX, 2) + Math.pow(startY-startY2, 2));
		val = domainStart + (domainEnd-domainStart)*k;
		// Extension clamps only when the matching extend flag is set; otherwise val is left as the
		// linear value.
		if(k < domainStart && extendStart)
			val = domainStart;
		if(k > domainEnd && extendEnd)
			val = domainEnd;
		return val;
	}
	
	protected void render(Graphics2D g2, PageRenderer pr){
		// With both radii zero no circle has any size, so nothing is drawn.
		if(startRadius == 0 && endRadius == 0)
			return;
		if(g2.getClip()==null){
		}
		/*****************************************
		 * code section begins
		 * required to handle start and end points
		 * having equal coordinates
		 * *****************************************/
		float sampleStep = SAMPLE_STEP;
		float radius = startRadius, deltaRadius;
		// With coincident centres the gradient varies only by radius. Samples are spaced by
		// radius: radii 0 and 30 at scale 1 give pointsCount 100 and dt 0.01 over domain 0 to 1.
		if(startX==endX && startY==startY2){
			deltaRadius = SAMPLE_STEP;
			if(currentTransformOnPage!=null)
				deltaRadius =
					SAMPLE_STEP/(float)currentTransformOnPage.getScaleX();
			float maxRadius;
			int pointsCount = (int)(Math.abs(Math.max(startRadius, endRadius) -
							Math.min(startRadius, endRadius))/deltaRadius);
			maxRadius = Math.abs(Math.max(startRadius, endRadius) -
							Math.min(startRadius, endRadius));
			float t, dt;
			// If the radii differ by less than one step, pointsCount is 0 and this float division
			// gives an infinite dt, so only domainStart is recorded.
			dt = (domainEnd-domainStart)/(float)pointsCount;
			t = domainStart;
			ArrayList tArray = new ArrayList();
			float value;
			while(t<=domainEnd){
				value = t;
				tArray.add(new Float(value));
				t = t + dt;
			}
			points = new ArrayList();
			stops = new float[tArray.size()];
			colors = new Color[tArray.size()];
			int i = 0; deltaRadius = 0;
			while(i<tArray.size()){
				points.add(new float []{startX, startY2});
				stops[i] = ((Float)tArray.get(i)).floatValue();
				float val = stops[i];
				float [] colVal = colorFunction.
											getAlternateColorValues(
											new float[]{val});
				colors[i] = new Color(colVal[0], colVal[1], colVal[2]);
				i++;
			}
			// The step is recomputed from the actual sample count, so the last circle lands close
			// to the larger radius.
			deltaRadius = maxRadius/points.size();
		}
		else{
			deltaRadius = Math.abs(Math.max(startRadius, endRadius) -
					Math.min(startRadius, endRadius))/points.size();	
		}
		// A negative step lets the circles shrink when the gradient runs from the larger radius to
		// the smaller.
		if(startRadius>endRadius) deltaRadius = -deltaRadius;
		radius = startRadius;
		int i = 0;
		while(i<points.size()){
			float [] coords = (float[])points.get(i);
			float x = coords[0], y = coords[1];
			float cx = x, cy = y;
			g2.setColor(colors[i]);
			//drawing concentric circles with the specified color
			//Using 4 segment circle approximation
			float r = radius;
			// The centre's y is negated before the path is built, mirroring it about the x axis.
			cy = -cy;
			// This is the usual constant for approximating a quarter circle with one cubic Bézier
			// curve; the four curves below form the full circle.
			double k = 0.5522847498;
			GeneralPath path = new GeneralPath();
			path.moveTo(cx, cy-r);
			path.curveTo(cx+k*r, cy-r, cx+r, cy-k*r, cx+r, cy);
			path.curveTo(cx+r, cy+k*r, cx+k*r, cy+r, cx, cy+r);
			path.curveTo(cx-k*r, cy+r, cx-r, cy+k*r, cx-r, cy);
			path.curveTo(cx-r, cy-k*r, cx-k*r, cy-r, cx, cy-r);
			path.closePath();
			float width = 1;
			if(currentTransformOnPage!=null){
				// The stroke is widened by the inverse of the x scale so each ring is about one
				// device unit wide.
				width = (float)(1/currentTransformOnPage.getScaleX());
			}
			g2.setStroke(new BasicStroke(width));
			g2.draw(path);
			radius = radius + deltaRadius;
			i++;
		}
	}
	
	/**
	 * private routine to build the sampled points array
	 */
	private void buildSamples(){
		points = new ArrayList();
		ArrayList tArray = new ArrayList();
		float x = startX, y = startY2;
		float value;
		float sampleStep = SAMPLE_STEP;
		if(currentTransformOnPage!=null){
			sampleStep = SAMPLE_STEP/(float)currentTransformOnPage.getScaleX();
		}
		// When the centres are equal neither vertical nor horizontal branch adds anything and
		// points stays empty; render builds its own samples for that case.
		if(startX==endX){
			if(startY2<startY){
				while(y<=startY){
					value = projectOntoAxis(x, y);
					points.add(new float []{x, y});
					// With the default domain 0 to 1 both subtracted terms are zero, so the
					// projected value passes through unchanged.
					value = (value-domainStart/domainEnd-domainStart);
					tArray.add(new Float(value));
					y = y + sampleStep;
				}
			}
			else{
				if(startY2>startY){
					while(y>=startY){
						value = projectOntoAxis(x, y);
						points.add(new float []{x, y});
						value = (value-domainStart/domainEnd-domainStart);
						tArray.add(new Float(value));
						y = y - sampleStep;
					}
				}
			}
		}
		else{
			if(startY2==startY){
				if(startX<endX){
					while(x<=endX){
						value = projectOntoAxis(x, y);
						points.add(new float []{x, y});
						value = (value-domainStart/domainEnd-domainStart);
						tArray.add(new Float(value));
						x = x+sampleStep;
					}
				}
				else{
					if(startX>endX){
						while(x>=endX){
							value = projectOntoAxis(x, y);
							points.add(new float []{x, y});
							value = (value-domainStart/domainEnd-domainStart);
							tArray.add(new Float(value));
							x = x-sampleStep;
						}
					}
				}
			}
			else{
				// The sloped axis is sampled on the line y = m*x + c; the loop below advances x
				// upward, so it yields points only when startX <= endX.
				float m=(startY-startY2)/(endX-startX);
				float c=startY2-m*startX;
				ArrayList coordsAL = new ArrayList();
				float xTemp = startX;
				float temp=0;
				float[] coords = null;
				while(xTemp<=endX){
					coordsAL.add(new float []{xTemp, m*xTemp+c});
					xTemp = xTemp + sampleStep;
				}
				int i=0;
				while(i<coordsAL.size()){
					coords = (float[])coordsAL.get(i);
					x = coords[0]; y = coords[1];
					value = projectOntoAxis(x, y);
					points.add(new float []{x, y});
					value = (value-domainStart/domainEnd-domainStart);
					tArray.add(new Float(value));
					i++;
				}
			}
		}
		stops = new float[tArray.size()];
		colors = new Color[tArray.size()];
		int i = 0; value = 0;
		while(i<tArray.size()){
			stops[i] = ((Float)tArray.get(i)).floatValue();
			float val = stops[i];
			float [] colVal = colorFunction.getAlternateColorValues(
																new float[]{val});
			// Only the first three function outputs are used as RGB floats; java.awt.Color rejects
			// components outside 0 to 1 with IllegalArgumentException.
			colors[i] = new Color(colVal[0], colVal[1], colVal[2]);
			i++;
		}
	}
}
