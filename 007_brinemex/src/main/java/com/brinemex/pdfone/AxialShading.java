/*
 * Turns an axial shading dictionary into a Java2D LinearGradientPaint. The constructor reads the
 * axis end points, the parameter domain, the extend flags and the color function through the
 * document reader. For function types 2 and 3 it then calls buildStops, which samples the axis,
 * maps each sample to a parameter with projectParameter and maps that parameter to an RGB color.
 * render needs the stopOffsets and colors arrays that buildStops fills, so it depends on that call
 * having happened.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class AxialShading extends ShadingPattern {

    // values while running the renderer. 
    private float startX, startY, endX, endY;
    /**
     * Parameter range spread along the axis; it stays 0 to 1 unless the shading dictionary
     * supplies two numbers for it.
     */
    private float t0 = (float) 0.0, t1 = (float) 1;
    private PdfFunction colorFunction;
    /**
     * colors[i] is the color at offset stopOffsets[i]; buildStops sizes both arrays from one stop
     * list, so they always have the same length.
     */
    private Color[] colors;
    private float[] stopOffsets;

    // shading dict entries
    private PdfArray coords;
    private PdfArray domain;
    private PdfObject function;
    private PdfArray extend;

    private boolean extendStart = false, extendEnd = false;

    /**
     * Walks from start toward end in unit steps, of y for a vertical axis and of x otherwise, with
     * the start point included, so the offsets rise from the start value. If both end points
     * coincide no sample is taken and both arrays end up empty.
     */
    private void buildStops() {
        ArrayList stops = new ArrayList();// indvidual t values. ends included, increments of 1
        float initStartX = startX, initStartY = startY; // init values 

        // Building stops 
        //vertical
        if (startX == endX) {
            if (startY < endY) {
                for (float endy = startY; endy <= endY; endy += 1) {
                    float t = projectParameter(initStartX, endy);
                    stops.add(new Float(t));// for vertical case x coord does not change
                }
            } else if (startY > endY) {
                for (float endy = startY; endy >= endY; endy -= 1) {
                    float t = projectParameter(initStartX, endy);
                    stops.add(new Float(t));// for vertical case x coord does not change
                }
            }
        } else { // horizontal and other cases
            //Horizontal
            if (startY == endY) {
                if (startX < endX) {
                    for (float endx = startX; endx <= endX; endx += 1) {
                        float t = projectParameter(endx, initStartY);
                        stops.add(new Float(t));
                    }
                } else if (startX > endX) {
                    for (float endx = startX; endx >= endX; endx -= 1) {
                        float t = projectParameter(endx, initStartY);
                        stops.add(new Float(t));
                    }
                }
            } else { // sloped axis
                // Example: start (0,0) and end (2,4) give slope 2, c 0 and points (0,0), (1,2),
                // (2,4), whose parameters are 0, 0.5 and 1; the stop count depends only on the x
                // distance, not the axis length.
                float slope = (endY - startY) / (endX - startX);
                float c = startY - (slope * startX);
                ArrayList stopsArr = new ArrayList();
                if (startX < endX) {
                    for (float endx = startX; endx <= endX; endx += 1) {
                        stopsArr.add(new float[]{endx, slope * endx + c});
                    }
                } else {
                    for (float endx = startX; endx >= endX; endx -= 1) {
                        stopsArr.add(new float[]{endx, slope * endx + c});
                    }
                }

                float[] x = null;
                Iterator stopsIter = stopsArr.iterator();
                while (stopsIter.hasNext()) {
                    x = (float[]) stopsIter.next();
                    float t = projectParameter(x[0], x[1]);
                    stops.add(new Float(t));
                }
            }
        }

        stopOffsets = new float[stops.size()];
        colors = new Color[stops.size()];

        int m = 0;
        for (int i = 0; i < stops.size(); i++) {
            Float t = (Float) stops.get(i);

            float ti = t.floatValue();

            stopOffsets[m] = ti;

            float[] vals = new float[]{ti};

            // Only the first three returned values are used, as red, green and blue floats; Color
            // throws IllegalArgumentException for any value outside 0 to 1.
            float[] colorVals = colorFunction.getAlternateColorValues(vals);

            //Convert to Java color

            Color color = new Color(colorVals[0], colorVals[1], colorVals[2]);

            colors[m] = color;
            m++;

        }

    }

    /**
     * The dot product of the point's offset from start with the axis vector, divided by the
     * squared axis length, gives 0 at start and 1 at end. Example: axis (0,0) to (10,0) and point
     * (5,0) give 50/100 = 0.5, which becomes 3 with a domain of 2 to 4.
     */
    private float projectParameter(float x, float y) {
        float t = (this.endX - this.startX) * (x - this.startX)
                + (this.endY - this.startY) * (y - this.startY);
        t /= (float) (Math.pow(this.endX - this.startX, 2) + Math.pow(
                this.endY - this.startY, 2));

        // Maps the projection into t0..t1; the clamp below tests the raw projection rather than
        // this mapped value, and only applies when the matching extend flag is set.
        float ti = this.t0 + ((this.t1 - this.t0) * t);

        // check boundary and ignore
        if (t < this.t0 && this.extendStart) {
            ti = this.t0;
        } else if ((t > this.t1) && this.extendEnd) {
            ti = this.t1;
        }

        return ti;
    }

    protected void render(Graphics2D g2d, PageRenderer pageRenderer) {
        Shape clip = g2d.getClip();
        if (clip == null) {
        }
        // The y values are negated, which places the gradient in a space whose y axis runs the
        // other way. LinearGradientPaint throws IllegalArgumentException for fewer than two colors
        // or for offsets that are not strictly increasing within 0 to 1.
        g2d.setPaint(new LinearGradientPaint(this.startX, -this.startY, endX, -endY, stopOffsets, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));

        // Only in this case is the whole current clip filled; otherwise this method just sets the
        // paint and draws nothing.
        if (isShOperatorUsed) {
            g2d.fill(clip);
        }
    }

    public AxialShading(PdfObject shadingObj, PdfPage page, boolean isShOperatorUsed, AffineTransform defaultMatrix) throws IOException, PdfException {
        super(shadingObj, page, isShOperatorUsed, defaultMatrix);
        PdfObject obj = null;
        this.shadingType = 2;

        // When resolve yields null the field keeps its default; a value of any other type fails
        // the cast with a ClassCastException.
        if ((obj = page.originDoc.reader.resolve(this.shadingDict.getValue(new PdfName(
                PdfFilter.decodeString("")))))
                != null) {
            // 4 items
            coords = (PdfArray) obj;
            this.startX = ((PdfNumber) coords.getList().get(0)).getFloat();
            this.startY = ((PdfNumber) coords.getList().get(1)).getFloat();
            this.endX = ((PdfNumber) coords.getList().get(2)).getFloat();
            this.endY = ((PdfNumber) coords.getList().get(3)).getFloat();
        }

        if ((obj = page.originDoc.reader.resolve(shadingDict.getValue(new PdfName(
                ArithmeticIntegerDecoder.G("")))))
                != null) {
            // 2 items
            domain = (PdfArray) obj;
            this.t0 = ((PdfNumber) domain.getList().get(0)).getFloat();
            this.t1 = ((PdfNumber) domain.getList().get(1)).getFloat();
        }

        if ((obj = page.originDoc.reader.resolve(this.shadingDict.getValue(new PdfName(
                PdfFilter.decodeString("")))))
                != null) {
            extend = (PdfArray) obj;
            // 2 items
            extendStart = ((PdfBoolean) extend.getList().get(0)).getBooleanValue();
            extendEnd = ((PdfBoolean) extend.getList().get(1)).getBooleanValue();
        }

        // get function start
        function = page.originDoc.reader.resolve(this.shadingDict.getValue(new PdfName(
                ArithmeticIntegerDecoder.G(""))));

        // The type number is read from the function's dictionary, which for a stream function is
        // the stream's own dictionary.
        PdfDict functionDict = null;
        if (function instanceof PdfDict) {
            functionDict = (PdfDict) function;
        } else if (function instanceof PdfStream) {
            functionDict = ((PdfStream) function).streamDict;
        }

        PdfObject funTypeObj = null;

        if (functionDict != null) {

            if (!PdfNull.isNull(funTypeObj = page.originDoc.reader.resolve(
                    functionDict.getValue(new PdfName(
                                    PdfFilter.decodeString("")))))) {

                int functionType = ((PdfNumber) funTypeObj).getInt();

                switch (functionType) {
                    // Type 0 returns before buildStops, so stopOffsets and colors stay null for
                    // this function type.
                    case 0:

                        //process as sampled function
                        colorFunction = new SampledFunction(page.originDoc.reader,
                                (PdfStream) function);

                        return;

                    case 2:

                        //process as exponential function
                        colorFunction = new ExponentialFunction(page.originDoc.reader,
                                (PdfDict) function);

                        buildStops();

                        return;

                    case 3:

                        //process as stitching function
                        colorFunction = new StitchingFunction(page.originDoc.reader,
                                (PdfDict) function);

                        buildStops();

                        break;

                    // Any other type number leaves colorFunction null and builds no stops.
                    default:
                        ;
                }

            }

        }

    }
}
