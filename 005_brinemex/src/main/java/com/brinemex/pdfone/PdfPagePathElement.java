/*
 * Holds a vector path on a page as element type 4, with flags for fill, stroke and the even-odd
 * winding rule. Package-private setters let the library change these after construction. toString
 * lists the fill and stroke flags, adds the winding rule and fill colour only for filled paths,
 * and adds the stroke colour only for stroked ones.
 */
package com.brinemex.pdfone;


import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 *
 * This class represents a path in a PDF.
 *
 */
public class PdfPagePathElement extends PdfPageElement
{
   Shape path;
   boolean fill;
   boolean stroke;
   boolean evenOddWindingRule;

   PdfPagePathElement() { elementType = 4; }

   PdfPagePathElement( int pageNum, Shape p, Rectangle2D eb, boolean f, boolean s, boolean eoWR ){
      // This constructor sets elementType directly rather than calling this(), so its value must
      // be kept equal to the 4 set by the no-argument constructor.
      elementType = 4;
      pageNumber = pageNum;
      path = p;
      bounds = eb;
      fill = f;
      stroke = s;
      evenOddWindingRule = eoWR;
   }

   public Shape getPath(){ return path; }

   public boolean isFill(){ return fill; }

   public boolean isStroke(){ return stroke; }

   public boolean isEvenOddWindingRule(){ return evenOddWindingRule; }

   void setPath(Shape value)
   {
      path = value;
   }

   void setFill(boolean value)
   {
      fill = value;
   }

   void setStroke(boolean value)
   {
      stroke = value;
   }

   void setEvenOddWindingRule(boolean value)
   {
      evenOddWindingRule = value;
   }

   public String toString(){

      StringBuffer sb = new StringBuffer();

      sb.append(Bitmap.i(""));
      sb.append(super.toString());
      sb.append(new StringBuffer().append(Bitmap.i("")).append(fill).toString());
      sb.append(new StringBuffer().append(Bitmap.i("")).append(stroke).toString());
      if(fill){
         if(evenOddWindingRule){
            sb.append(Bitmap.i(""));
         }else{
            sb.append(Bitmap.i(""));
         }
      }
      if(fill){
         sb.append(new StringBuffer().append(Bitmap.i("")).append(getFillColor()).toString());
      }
      if(stroke){
         sb.append(new StringBuffer().append(Bitmap.i("")).append(getStrokeColor()).toString());
      }
      sb.append(Bitmap.i(""));
      return sb.toString();
   }
}
