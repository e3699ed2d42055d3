/*
 * Builds an axial shading. The constructor reads start and end points, an optional domain and
 * optional extend flags from the shading dictionary, then creates a function object whose class
 * the function's type number selects. For function types 2 and 3, buildColorStops samples the axis
 * one unit at a time. It maps each sample to a parameter through computeT and asks the function
 * for an RGB colour, filling the parallel stops and colors arrays. render turns those arrays into
 * a LinearGradientPaint with the y coordinates negated, and fills the current clip only when the
 * shading came from the sh operator.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PdfAxialShading extends PdfShading {
  private float startX, startY;
  private float endX, endY;
  private PdfArray extendArray;
  private PdfArray domainArray;
  /**
   * The domain defaults to 0 to 1 when the dictionary has no domain array; computeT scales
   * projected fractions into this range.
   */
  private float domainStart = 0f;
  private float domainEnd = 1f;
  private PdfArray coordsArray;
  private PdfObject functionObject;
  /**
   * Both extend flags default to false and affect only the clamping in computeT.
   */
  private boolean extendStart = false;
  private boolean extendEnd = false;
  private PdfFunction function;
  /**
   * Parallel arrays: stops[i] is the parameter whose colour is colors[i]. Both stay null unless a
   * type 2 or 3 function was built.
   */
  private float[] stops;
  private Color[] colors;
  
  public PdfAxialShading(PdfObject object, PdfPage page, boolean isSh, AffineTransform ctm) throws IOException, PdfException {
    super(object, page, isSh, ctm);
    
    shadingType = 2;
    PdfObject obj = null;
    if ((obj = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(JBIG2Exception.d("")))))
        != null) {
      // The array must hold at least four numbers, read as start x, start y, end x, end y; fewer
      // entries or non-number entries throw.
      coordsArray = (PdfArray) obj;
      startX = ((PdfNumber) coordsArray.getList().get(0)).getFloat();
      startY = ((PdfNumber) coordsArray.getList().get(1)).getFloat();
      endX = ((PdfNumber) coordsArray.getList().get(2)).getFloat();
      endY = ((PdfNumber) coordsArray.getList().get(3)).getFloat();
    }
    if ((obj = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(T1PFBReader.decodeString("")))))
        != null) {
      domainArray = (PdfArray) obj;
      domainStart = ((PdfNumber)domainArray.getList().get(0)).getFloat();
      domainEnd = ((PdfNumber)domainArray.getList().get(1)).getFloat();
    }
    if ((obj = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(JBIG2Exception.d("")))))
            != null) {
      extendArray = (PdfArray) obj;
      // Entries are cast to PdfBoolean, so the extend array must hold two booleans.
      extendStart = ((PdfBoolean)extendArray.getList().get(0)).getBooleanValue();
      extendEnd = ((PdfBoolean)extendArray.getList().get(1)).getBooleanValue();
    }
    functionObject = page.originDoc.reader.resolveObject(shadingDict.getValue(new PdfName(T1PFBReader.decodeString("")))); 
    PdfDict d = null;
    PdfObject n = null;
    // A function given as a stream keeps its entries in the stream dictionary, so the type lookup
    // reads from there.
    if (functionObject instanceof PdfDict) {
        d = (PdfDict)functionObject;
    } else if (functionObject instanceof PdfStream){
        d = ((PdfStream) functionObject).streamDict;
    }
    if (!PdfNull.isNull(n = page.originDoc.reader.resolveObject(d.getValue(new PdfName(JBIG2Exception.d("")))))) {
        // Type 0 is built from the stream form, and types 2 and 3 from the dictionary form. Any
        // other type number leaves function unset, and no stops are built.
        switch(((PdfNumber) n).getInt()) {
            case 0:
                function = new PdfAlternateColorSpace(page.originDoc.reader, (PdfStream)functionObject);          
                break;
            case 2:
                function = new ExponentialFunction(page.originDoc.reader, (PdfDict) functionObject);
                // buildColorStops must run after function is assigned, because it calls
                // getAlternateColorValues for every sample.
                buildColorStops();
                break;
            case 3:
                function = new StitchingFunction(page.originDoc.reader, (PdfDict) functionObject);
                buildColorStops();
                break;
        }
    }
  }
  
  /**
   * Projects the point onto the axis and scales the fraction into the domain. Example: start
   * (0,0), end (10,0) and point (5,0) give num 50, den 100 and frac 0.5, so with domain 0 to 1, t
   * is 0.5. den is zero when the start and end points coincide.
   */
  private float computeT(float x, float y) {
      float num = (endX - startX) * (x - startX) + (endY - startY) * (y - startY);
      float den = (float)(Math.pow(endX - startX, 2) + Math.pow((endY - startY), 2));
      float frac = num/den;
      float t = domainStart + (domainEnd - domainStart) * frac;
      // Clamping compares the raw fraction, not t, with the domain bounds, and only when the
      // matching extend flag is set; without the flag, t may fall outside the domain.
      if (frac < domainStart && extendStart) {
          t = domainStart;
      } else if (frac > domainEnd && extendEnd) {
          t = domainEnd;
      }
      return t;
  }
  
  protected void render(Graphics2D g, PageRenderer p) {
    Shape clip = g.getClip();
    // LinearGradientPaint requires stop fractions within 0 to 1 that strictly increase, and
    // rejects equal start and end points, so the stops from buildColorStops must meet those rules.
    g.setPaint(new LinearGradientPaint(startX, -startY, endX, -endY, stops, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
  //Fills the clipping shape with gradient for 'sh' operator   
    if(this.isShOperatorUsed==true){
        g.fill(clip);
    }
  }
  
  private void buildColorStops() {
      List stopList = new ArrayList();
      float x = startX;
      float y = startY;
      // Vertical and horizontal axes step one unit along the moving coordinate toward the end
      // point. Example: start x 0 and end x 3 sample x = 0, 1, 2, 3, giving t = 0, 1/3, 2/3, 1
      // with domain 0 to 1.
      if (startX == endX) {
          if (startY < endY) { // vertical gradient
              while (y <= endY) {
                  float t = computeT(x, y);
                  stopList.add(new Float(t));
                  y++;
              }
          } else if (startY > endY) { // vertical gradient
              while (y >= endY) {
                  float t = computeT(x, y);
                  stopList.add(new Float(t));
                  y--;
              }
          }
      } else if (startY == endY) {
          if (startX < endX) { // horizontal gradient
              while (x <= endX) {
                  float t = computeT(x, y);
                  stopList.add(new Float(t));
                  x++;
              }
          } else if (startX > endX) { // horizontal gradient
              while (x >= endX) {
                  float t = computeT(x, y);
                  stopList.add(new Float(t));
                  x--;
              }
          }
      } else {
          // Diagonal axes walk x upward one unit at a time from startX while x <= endX, taking y
          // from the line through the two points; each point is then projected with computeT.
          float slope = (endY - startY)/(endX - startX);
          float yIntercept = startY - slope * (startX);
          List stopPoints = new ArrayList();
          x = startX;
          y = 0;
          while(x <= endX) {
              y = slope * x + yIntercept;
              float[] point = {x, y};
              stopPoints.add(point);
              x += 1;
          }
          float[] p = null;
          for(int i = 0; i < stopPoints.size(); i++) {
              p = (float[]) stopPoints.get(i);
              float t = computeT(p[0], p[1]);
              stopList.add(new Float(t));
          }
      }
      stops = new float[stopList.size()];
      colors = new Color[stopList.size()];
      float frac = 0f;
      for (int i = 0; i < stopList.size(); i++) {
          frac = ((Float) stopList.get(i)).floatValue();
          stops[i] = frac;
          // The function receives the single parameter, and its first three outputs become the RGB
          // colour; Color's float constructor throws if any of them lies outside 0 to 1.
          float[] components = function.getAlternateColorValues(new float[] {frac});
          colors[i] = new Color(components[0], components[1], components[2]);
      }
  }

}
