/*
 * Renders a shading defined by two circles by stroking a series of circle outlines. The
 * constructor reads the circle coordinates, the optional domain and extend values and a color
 * function from the shading dictionary. For function types 2 and 3 it calls buildStops, which
 * samples points along the line between the two centres and maps each one through computeT and the
 * function to a color. render then strokes one circle per sample, stepping the radius linearly
 * from startRadius. When the centres coincide, render samples the domain itself instead.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;

class PdfRadialShading extends PdfShading
{
    private PdfArray coords;
    private float startX;
    private float startY;
    private float startRadius;
    private float endY;
    private float endY2;
    private float endRadius;
    private PdfObject function;
    private PdfArray domainArray;
    private float domainStart = 0;
    private float domainEnd = 1;
    private boolean extendStart = false;
    private boolean extendEnd = false;
    private PdfFunction colorFunction;
    /**
     * Sampling distance in shading space before scaling. Dividing it by the transform's x scale
     * keeps samples about 0.3 device units apart; for example, a scale of 2 gives 0.15.
     */
    private static final float STEP_SIZE = 0.3f;
    /**
     * stops, colors and points are parallel, so index i of each describes the same sample.
     * buildStops fills all three, and render refills them when both centres coincide.
     */
    private float[] stops;
    private Color[] colors;
    private ArrayList points;
    private PdfArray extendArray;

    public PdfRadialShading(PdfObject patternObj, PdfPage page,
                     boolean isShOperatorUsed, AffineTransform currentTransformOnPage)
    throws IOException, PdfException
    {
        super(patternObj, page, isShOperatorUsed, currentTransformOnPage);

        shadingType = 2;

        PdfObject obj = null;

        // coords
        if((obj = page.originDoc.reader.resolveObject
                (shadingDict.getValue(new PdfName(PdfSearchItem.decodeString(""))))) != null)
        {
            coords = (PdfArray)obj;

            // The six entries fill startX, startY, startRadius, endY, endY2 and endRadius in that
            // order, and each entry must be a PdfNumber or the cast fails.
            startX = ((PdfNumber)coords.getList().get(0)).getFloat();
            startY = ((PdfNumber)coords.getList().get(1)).getFloat();
            startRadius = ((PdfNumber)coords.getList().get(2)).getFloat();
            endY = ((PdfNumber)coords.getList().get(3)).getFloat();
            endY2 = ((PdfNumber)coords.getList().get(4)).getFloat();
            endRadius = ((PdfNumber)coords.getList().get(5)).getFloat();
        }

        // domain (optional)
        if((obj = page.originDoc.reader.resolveObject
                (shadingDict.getValue(new PdfName(PdfCCITTDecodeFilter.decodeString(""))))) != null)
        {
            domainArray = (PdfArray)obj;

            // When this entry is absent, domainStart and domainEnd keep their defaults of 0 and 1.
            domainStart = ((PdfNumber)domainArray.getList().get(0)).getFloat();
            domainEnd = ((PdfNumber)domainArray.getList().get(1)).getFloat();
        }

        // extend (optional)
        if((obj = page.originDoc.reader.resolveObject
                (shadingDict.getValue(new PdfName(PdfSearchItem.decodeString(""))))) != null)
        {
            extendArray = (PdfArray)obj;

            // Without this array, both extend flags stay false.
            extendStart = ((PdfBoolean)extendArray.getList().get(0)).getBooleanValue();
            extendEnd = ((PdfBoolean)extendArray.getList().get(1)).getBooleanValue();
        }

        // function
        function = page.originDoc.reader.resolveObject
                (shadingDict.getValue(new PdfName(PdfCCITTDecodeFilter.decodeString(""))));

        PdfDict dict = null;

        // The function may be a plain dictionary or a stream whose dictionary holds the entries,
        // and the type entry is read from whichever applies.
        if(function instanceof PdfDict)
            dict = (PdfDict)function;
        else if(function instanceof PdfStream)
            dict = ((PdfStream)function).streamDict;

        PdfObject typeObj = page.originDoc.reader.resolveObject
                    (dict.getValue(new PdfName(PdfSearchItem.decodeString(""))));

        // A missing type returns early, leaving colorFunction null and building no stops.
        if(PdfNull.isNull(typeObj))
            return;

        switch(((PdfNumber)typeObj).getInt())
        {
            // Type 0 sets colorFunction without calling buildStops, so points, stops and colors
            // are left unset.
            case 0 :
                colorFunction = new PdfAlternateColorSpace(page.originDoc.reader,
                        (PdfStream)function);
                break;

            case 2 :
                colorFunction = new ExponentialFunction(page.originDoc.reader,
                        (PdfDict)function);
                buildStops();
                break;

            case 3 :
                colorFunction = new StitchingFunction(page.originDoc.reader, (PdfDict)function);
                buildStops();
                break;

            // Any other type leaves colorFunction null.
            default :
        }
    }

    /**
     * Projects (x, y) onto the segment from (startX, startY) to (endY, endY2) and returns the
     * fraction of its length, scaled into the domain. For example, with the segment (0,0) to
     * (10,0), domain 0..1 and the point (5,0), the projection is 5*10 = 50 and the squared length
     * is 100, so tParametric and t are both 0.5.
     */
    private float computeT(float x, float y)
    {
        float projectionOfCfromOO2OnO1O2 = ((x - startX)*(endY - startX))
                + ((y - startY)*(endY2 - startY));

        float tParametric =
                projectionOfCfromOO2OnO1O2/
                (float)(Math.pow(endY - startX, 2) + Math.pow(endY2 - startY, 2));

        float t = domainStart + (tParametric*(domainEnd - domainStart));

        // Clamping compares tParametric, not t, against the domain bounds, and it applies only
        // when the matching extend flag is set; otherwise t may fall outside the domain.
        if(tParametric < domainStart && extendStart)
            t = domainStart;
        else if(tParametric > domainEnd && extendEnd)
            t = domainEnd;

        return t;
    }

    /**
     * Walks from the start centre toward the end centre in steps of stepSize, recording each point
     * with its function input. It then evaluates colorFunction once per sample to fill the
     * parallel stops and colors arrays.
     */
    private void buildStops()
    {
        ArrayList tempPoints = new ArrayList();

        points = new ArrayList();
        ArrayList stopsList = new ArrayList();

        float x = startX;
        float y = startY;
        float t = 0;
        float stepSize = STEP_SIZE;
        float m;
        float b;

        if(currentTransformOnPage != null)
            stepSize = STEP_SIZE/(float)currentTransformOnPage.getScaleX();

        // Equal x values mean a vertical segment, so only y is stepped, upward or downward
        // depending on direction. Equal centres enter neither inner loop and produce no samples.
        if(startX == endY)
        {
            if(startY < endY2)
                while(y <= endY2)
                {
                    t = computeT(x, y);
                    points.add(new float[] {x, y});

                    float stop = t - domainStart/domainEnd - domainStart;
                    stopsList.add(new Float(stop));
                    y = y + stepSize;
                }
            else if(startY > endY2)
                while(y >= endY2)
                {
                    t = computeT(x, y);
                    points.add(new float[] {x, y});

                    float stop = t - domainStart/domainEnd - domainStart;
                    stopsList.add(new Float(stop));
                    y = y - stepSize;
                }
        }
        else if(startY == endY2)
        {
            if(startX < endY)
                while(x <= endY)
                {
                    t = computeT(x, y);
                    points.add(new float[] {x, y});

                    float stop = t - domainStart/domainEnd - domainStart;
                    stopsList.add(new Float(stop));
                    x = x + stepSize;
                }
            else if(startX > endY)
                while(x >= endY)
                {
                    t = computeT(x, y);
                    points.add(new float[] {x, y});

                    float stop = t - domainStart/domainEnd - domainStart;
                    stopsList.add(new Float(stop));
                    x = x - stepSize;
                }
        }
        else
        {
            // General case: points lie on the line y = m*x + b through both centres; for example,
            // centres (0,0) and (3,6) give m = 2 and b = 0. Because x only increases, no samples
            // are taken when startX exceeds endY.
            m = (endY2 - startY)/(endY - startX);
            b = startY - (m*startX);

            x = startX;
            y = 0;

            while(x <= endY)
            {
                y = (m*x) + b;

                tempPoints.add(new float[] {x, y});
                x = x + stepSize;
            }

            for(int i = 0; i < tempPoints.size(); i++)
            {
                float[] rPoints = (float[])tempPoints.get(i);
                float o1 = rPoints[0];
                float o2 = rPoints[1];
                t = computeT(o1, o2);

                points.add(new float[] {o1, o2});

                float stop = t - domainStart/domainEnd - domainStart;
                stopsList.add(new Float(stop));
            }
        }

        stops = new float[stopsList.size()];
        colors = new Color[stopsList.size()];

        float[] colorCompValues = new float[0];

        for(int i = 0; i < stopsList.size(); i++)
        {
            float fnInput = ((Float)stopsList.get(i)).floatValue();
            stops[i] = fnInput;
            colorCompValues =
                    colorFunction.getAlternateColorValues(new float[] {fnInput});
            // Only the first three output components are used, and java.awt.Color's float
            // constructor throws IllegalArgumentException for values outside 0..1.
            colors[i] = new Color(colorCompValues[0], colorCompValues[1], colorCompValues[2]);
        }
    }

    /**
     * Strokes one circle outline per entry of points, coloured from the parallel colors array. The
     * radius starts at startRadius and changes by dr after each circle.
     */
    protected void render(Graphics2D g2d, PageRenderer rend)
    {
        // When both radii are zero, nothing is drawn.
        if(startRadius == 0 && endRadius == 0)
            return;

        Shape clip = g2d.getClip();

        if(clip == null) {}

        float point[];
        Color color;

        float x, y;
        float r;
        float radius = 0.3f;

        float dr;

        // Coincident centres leave buildStops nothing to sample, so the domain is sampled
        // directly, with one t value per stepSize of radius difference.
        if(startX == endY && startY == endY2)
        {
            float len;
            float stepInT;
            ArrayList tParams = new ArrayList();
            float stepSize = STEP_SIZE;

            if(currentTransformOnPage != null)
                stepSize = STEP_SIZE/(float)currentTransformOnPage.getScaleX();

            len = Math.abs(Math.max(startRadius, endRadius) - Math.min(startRadius, endRadius));
            // For example, radii 0 and 3 with stepSize 0.3 give 10 intervals and a stepInT of 0.1
            // over the domain 0..1. If the radius difference is smaller than stepSize, the int
            // cast yields 0, stepInT becomes infinite and only domainStart is sampled.
            stepInT = (domainEnd - domainStart)/(int)(len/stepSize);
            float curr = domainStart;
            while(curr <= domainEnd)
            {
                tParams.add(new Float(curr));
                curr = curr + stepInT;
            }

            points = new ArrayList();
            stops = new float[tParams.size()];
            colors = new Color[tParams.size()];

            float[] colorCompValues = new float[0];

            for(int i = 0; i < tParams.size(); i++)
            {
                // Every sample shares the one centre, so only its colour and radius differ.
                points.add(new float[] {startX, startY});

                float fnInput = ((Float)tParams.get(i)).floatValue();
                stops[i] = fnInput;
                colorCompValues = colorFunction.getAlternateColorValues(
                        new float[] {fnInput});
                colors[i] = new Color(colorCompValues[0], colorCompValues[1], colorCompValues[2]);
            }

            float totalRadialDistance =
                    Math.abs(Math.max(startRadius, endRadius) - Math.min(startRadius, endRadius));
            // Spreads the radius difference evenly over the samples; for example, a difference of
            // 3 over 10 samples gives 0.3 per circle.
            float averageDr = (totalRadialDistance)/stops.length;
            dr = averageDr;
        }
        else
        {
            float totalRadialDistance =
                    Math.abs(Math.max(startRadius, endRadius) - Math.min(startRadius, endRadius));
            float averageDr = (totalRadialDistance)/(points.size());
             dr = averageDr;
        }

        // When startRadius exceeds endRadius, the radius steps downward instead.
        if(startRadius > endRadius)
            dr = -dr;
        r = startRadius;

        for(int i = 0; i < points.size(); i++)
        {
            point = (float[])points.get(i);
            x = point[0];
            y = point[1];

            color = colors[i];
            g2d.setColor(color);

            x = point[0];
            y = point[1];
            // y is negated before the path is built, which flips the vertical axis between the
            // stored points and the drawing space.
            y = -y;

            // control point factor for approximating a circle with four Bezier curves
            double arcCircleMagicConst = 0.5522847498;

            GeneralPath path = new GeneralPath();

            path.moveTo( x, y - r);
            path.curveTo(x + r*arcCircleMagicConst, y - r, x + r, y - r*arcCircleMagicConst, x + r, y);
            path.curveTo(x + r, y + r*arcCircleMagicConst, x + r*arcCircleMagicConst, y + r, x, y + r);
            path.curveTo(x - r*arcCircleMagicConst, y + r, x - r, y + r*arcCircleMagicConst, x - r, y);
            path.curveTo(x - r, y - r*arcCircleMagicConst, x - r*arcCircleMagicConst, y - r, x, y - r);
            path.closePath();

            float lineWidth = 1;

            // Dividing by the transform's x scale keeps the stroke about one device unit wide,
            // matching the scaled sampling step.
            if(currentTransformOnPage != null)
                lineWidth = (float)(1/currentTransformOnPage.getScaleX());

            g2d.setStroke(new BasicStroke(lineWidth));

            g2d.draw(path);

            // The radius advances only after drawing, so the first circle uses startRadius
            // exactly.
            r = r + dr;
        }
    }
}
