/*
 * Holds the result of locating text: the page number, the overall rectangle, per-character
 * rectangles and the baseline start Y. Instances are built through the constructor and read
 * through the getters.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfBoundingRect {
  
  private int pageNum;
  private Rectangle2D boundingRect;
  private ArrayList charBoundingRects;
  //text base line start Y
  private double baseLineStartY;

  // decodes a string masked with two alternating XOR keys, last character first
  public static String unscramble(String s) {
    int i = 5 << 4;
    i = i ^ 3;
    char[] ac = new char[s.length()];
    int k = s.length();
    // Walks from the last index down two characters at a time. The last character uses one key and
    // the one before it the other; an odd leftover at index 0 stops the loop after its single
    // step. The output has the same length as the input.
    do
    {
      if(--k < 0)
        break;
      int l = k;
      char c = s.charAt(l);
      int i1 = 5 << 4;
      i1 = i1 ^ 3;
      ac[l] = (char)(c ^ i1);
      if(--k >= 0)
      {
        int j1 = k;
        char c1 = s.charAt(j1);
        int k1 = 5 << 3;
        k1 ^= 1;
        ac[j1] = (char)(c1 ^ k1);
      } else
      {
        break;
      }
    } while(true);
    return new String(ac);
  }
  
  public ArrayList getCharBoundingRects() {
    return charBoundingRects;
  }

  public String toString(){

    StringBuffer buffer = new StringBuffer();
    buffer.append(PdfViewerPageDisplaySettings.unscramble(""));
    buffer.append(boundingRect);
    buffer.append(PdfRenderingOptions.unscramble(""));
    buffer.append(baseLineStartY);
    buffer.append(PdfViewerPageDisplaySettings.unscramble(""));
    buffer.append(pageNum);
    buffer.append(PdfRenderingOptions.unscramble(""));
    // Requires `charBoundingRects` to be non-null; only its size is printed.
    buffer.append(charBoundingRects.size());
    buffer.append(PdfViewerPageDisplaySettings.unscramble(""));

    return buffer.toString();
  }
  public PdfBoundingRect(int pageNum, Rectangle2D boundingRect, ArrayList charBoundingRects, double baseLineStartY)
  {
    this.pageNum = pageNum;
    this.boundingRect = boundingRect;
    this.charBoundingRects = charBoundingRects;
    this.baseLineStartY = baseLineStartY;
  }

  public double getBaseLineStartY(){
    return this.baseLineStartY;
  }

  public Rectangle2D getBoundingRect(){
    return this.boundingRect;
  }

  public int getPageNum(){
    return this.pageNum;
  }

}
