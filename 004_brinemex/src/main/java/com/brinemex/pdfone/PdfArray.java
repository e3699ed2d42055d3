/*
 * Holds a list of PDF objects and writes it as a bracketed sequence, with each element writing
 * itself through the same writer. It can be built from a list or from float, int or double values,
 * and offers deep cloning, list equality and conversion of a numeric array to an AWT colour.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfArray extends PdfObject{
  private ArrayList elements;

  public PdfArray(List list){
    // An ArrayList is kept as-is, so later changes to the caller's list show up here; other List
    // types are copied.
    if (list instanceof ArrayList) {
      elements = (ArrayList)list;
    } else
      elements = new ArrayList(list);

    objectType = 1;
  }

  public PdfArray( float[] fa ){
    if (fa == null) return;
    elements = new ArrayList();

    for(int i=0, j=0; i<fa.length; i++)
        elements.add(new PdfFloat(fa[j++]));
    objectType = 1;
  }

  public PdfArray( int[] ia ){
    if (ia == null) return;
    elements = new ArrayList();

    for(int i=0, j=0; i<ia.length; i++)
        elements.add(new PdfInteger(ia[j++]));

    objectType = 1;
  }

  public PdfArray( double[] da ){
    if (da == null) return;
    elements = new ArrayList();

    // Doubles are narrowed to float before wrapping.
    for(int i=0, j=0; i<da.length; i++)
      elements.add(new PdfFloat((float)da[j++]));

    objectType = 1;
  }

  protected int write(PdfWriter writer) throws IOException{
    DataOutputStream dos = writer.getDataOutputStream();

    int count = 0;

    //write start of array
    dos.write('[');
    // The returned count adds up what each element's `write` reports.
    count += 2;

    //write array of PdfObjects
    Iterator iter = elements.iterator();
    while(iter.hasNext())
      count += ((PdfObject) iter.next()).write(writer);

    //write end of array
    dos.write(']');

    return count;
  }

  public boolean equals(Object obj){
    if(obj == null || !(obj instanceof PdfArray)){
      return false;
    } else if(elements.equals(((PdfArray)obj).elements))
        return true;
    return false;
  }

  public Object clone(){
    PdfArray array = (PdfArray) super.clone();

    ArrayList newEles = new ArrayList();
    // Elements are cloned one by one, so the copy shares no element objects with this array.
    if(elements != null)
      for(Iterator iter = elements.iterator(); iter.hasNext(); )
        newEles.add(((PdfObject)iter.next()).clone());

    array.elements = newEles;

    return array;
  }

  public List getList(){
    return elements;
  }

  /**
   * Every element must be a PdfNumber. Arrays of 1 value become gray, 3 become sRGB and 4 are
   * treated as CMYK; any other length returns null.
   */
  static Color toColor(PdfArray array){

    List list = array.getList();

    float[] colorsArr = new float[list.size()];
    for(int i = 0; i < list.size(); i++)
      colorsArr[i] = ((PdfNumber)list.get(i)).getFloat();
   
    Color col = null; 
    switch(colorsArr.length){
      case 1:
        ColorSpace cSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        col = new Color(cSpace, colorsArr, 1.0f);
        break;
      case 3:
        cSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        col = new Color(cSpace, colorsArr, 1.0f);
        break;
      case 4:
        //CMYK converted to RGB
        float k = colorsArr[3];
        // For example, CMYK (0,1,1,0) gives RGB (1,0,0).
        float r = (1 - colorsArr[0]) * (1 - k);
        float g = (1 - colorsArr[1]) * (1 - k);
        float b = (1 - colorsArr[2]) * (1 - k);
        float[] rgb = new float[]{r,g,b};
        cSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        col = new Color(cSpace, rgb, 1.0f);
    }

    return col;
  }

}
