package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Represents an array type object in a PDF file. An array object is a
 * one-dimensional collection of PDF values, arranged sequentially. Unlike
 * arrays in many programming languages, array elements may be of different
 * types, and may include other arrays.
 * </p><p>An element of an array can be accessed from a {@code PdfArray}
 * object by using the {@code getList()} method to get a {@link java.util.List List}
 * and obtaining the element from {@code List}.
 * </p>
 */

public class PdfArray extends PdfObject { 
    private ArrayList elements;
	  
    /**
     * Converts a color array to a java.awt.Color. Every element must be a PdfNumber, or the cast
     * throws. One component is read as gray, three as sRGB and four as CMYK. Any other count
     * returns null, and the alpha passed is always 1.
     */
    static java.awt.Color toColor(PdfArray colorArray) {
	
	float[] RGBComps;

	ColorSpace cs;
	java.awt.Color color = null;

	List list = colorArray.getList();
	RGBComps = new float[list.size()];
	
	// Copy the elements from List to float[]
	for (int i=0; i<list.size(); i++) {
	    RGBComps[i] = ((PdfNumber)list.get(i)).getFloat();
	}

	switch (RGBComps.length) {
	case 1:
	    cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	    color = new Color(cs, RGBComps, 1);
	    break;

	case 3:
	    cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
	    color = new Color(cs, RGBComps, 1);
	    break;

	case 4:
	    // Calculate RGB colors from CMYK
	    float K = RGBComps[3];
	    // Each channel is (1 - ink) * (1 - K). For C = 0.2 and K = 0.5, red is 0.8 * 0.5 = 0.4.
	    RGBComps = new float[]{(float) ((1-RGBComps[0])*(1-K)),
				   (float) ((1-RGBComps[1])*(1-K)),
				   (float) ((1-RGBComps[2])*(1-K))};
	    cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
	    color = new Color(cs, RGBComps, 1);
	    break;

	default:
	    // Other component counts are not supported
	    break;
	}

	return color;
    }

    /**
     * <p>Creates a {@code PdfArray} object that represents an array
     * type object in a PDF file.
     * </p>
     *
     * @param list  A reference to the list of elements that should be used in this array.
     */ 
    public PdfArray(List list) { 
	// An ArrayList argument is kept as it is, so later changes to it show in this array. Other
	// List types are copied.
	if (list instanceof ArrayList) {
	    elements = (ArrayList)list; 
	}
	else {
	    elements = new ArrayList(list); 
	}
	status = 1;
    } 

    /**
     * <p>Creates a {@code PdfArray} object that represents an array
     * type object in a PDF file.
     * </p>
     *
     * @param iElements An array of elements which should be added to this array object.
     */
    public PdfArray(int[] iElements) {
	// A null argument returns at once, leaving elements null and status unchanged.
	if (iElements == null) return;

	elements = new ArrayList();
	for (int i=0; i<iElements.length; i++) {
	    elements.add(new PdfInteger(iElements[i]));
	}
	status = 1;
    }

    /**
     * <p>Creates a {@code PdfArray} object that represents an array
     * type object in a PDF file.
     * </p>
     *
     * @param dElements An array of elements which should be added to this array object.
     */
    public PdfArray(double[] dElements) {
	if (dElements == null) return;

	elements = new ArrayList();
	for (int i=0; i<dElements.length; i++) {
	    // Each double is narrowed to float, so precision beyond float is lost.
	    elements.add(new PdfFloat((float)dElements[i]));
	}
	status = 1;
    }

    /**
     * <p>Creates a {@code PdfArray} object that represents an array
     * type object in a PDF file.
     * </p>
     *
     * @param fElements An array of elements which should be added to this array object.
     */
    public PdfArray(float[] fElements) {
	if (fElements == null) return;

	elements = new ArrayList();
	for (int i=0; i<fElements.length; i++) {
	    elements.add(new PdfFloat(fElements[i]));
	}
	status = 1;
    }

    /**
     * <p>Creates a copy of this object.
     * </p>
     *
     * @return Returns a clone of this object.
     */
    public Object clone() { 
	// Elements are cloned one by one, so changing an element of the copy leaves this array
	// unchanged.
	PdfArray clone = (PdfArray) super.clone();
	java.util.ArrayList cloneList = new java.util.ArrayList();
	java.util.Iterator obj = elements.iterator();
	while (obj.hasNext()) {
	    cloneList.add(((PdfObject)obj.next()).clone());
	}
	clone.elements = cloneList;
	return clone; 
    }

  /**
    * <p>Compares the specified object with this object for equality.
    * Returns {@code true} if and only if the specified object is also
    * an instance of this class and if and only if their elements are
    * the same.
    *
    * @param obj The object with which to compare.
    * @return {@code true} if this object is "equal to" the object argument,
    *         {@code false} otherwise.
    */                  
  public boolean equals(Object obj) { 
    if ( obj == null || !(obj instanceof PdfArray) ) return false; 
    PdfArray comp = (PdfArray) obj; 

    // Equality follows ArrayList.equals: same size, same order, and equals true for each pair of
    // elements.
    return this.elements.equals(comp.elements);
  } 
    
    /**
     * <p>Returns a {@link java.util.List List} containing all of the elements in this array
     * in proper sequence.
     * </p>
     *
     * @return Returns a {@link java.util.List List} containing all the elements in this array.
     */
    public List getList() { 
	// The live list is returned, so changes made through it alter this array.
	return elements; 
    } 

    protected final int write(PdfWriter out) throws IOException { 
	DataOutputStream outputStream = out.getOutputStream(); 
	// Starts at 2 for the two brackets. Each element adds the byte count its own write returns,
	// and nothing is written between elements here.
	int length = 2; 
    
	outputStream.write('['); 
	List objects = elements; 
	Iterator obj = objects.iterator(); 
	while (obj.hasNext()) 
	    length += 
		((PdfObject)obj.next()).write(out);
    
	outputStream.write(']'); 
	return length; 
    } 
}
