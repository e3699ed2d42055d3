/*
 * Wraps an ordered list of PDF objects as a PDF array. Constructors turn numeric Java arrays or a
 * list into items, write serialises them between square brackets through each item's own write,
 * and clone copies every item. toColor reads such an array as colour components.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfArray extends PdfObject {

    private ArrayList items;

    public PdfArray(float[] values) {
        if (values == null) return;

        items = new ArrayList();
        // Each value becomes its own PdfFloat, in input order; a null array leaves items unset.
        for (int i=0, j=0; i<values.length; i=j) items.add(new PdfFloat(values[j++]));
        H = 1;
    }

    public PdfArray(int[] values) {
        if (values == null) return;

        items = new ArrayList();
        for (int i = 0, j = 0; i<values.length; i = j) items.add(new PdfInteger(values[j++]));
        H = 1;
    }

    public PdfArray(double[] values) {
        if (values == null) return;

        items = new ArrayList();
        for (int i = 0, j = 0; i<values.length; i = j) items.add(new PdfFloat((float)values[j++]));
        H = 1;
    }

    public List getList() {
        return items;
    }

    protected int write(PdfWriter writer) throws IOException {
        // The count starts at 2 for the two brackets, and each item adds what its own write
        // reports.
        int bytesWritten = 2; DataOutputStream dos = writer.getDataOutputStream();
        dos.write(0x5b);
        for (Iterator itr = items.iterator(); itr.hasNext(); ) {
            PdfObject object = (PdfObject) itr.next();
            bytesWritten += object.write(writer);
        }
        dos.write(0x5d);
        return bytesWritten;
    }


    static Color toColor(PdfArray colorSpecification) {
        List colorComponents = colorSpecification.getList();
        float[] colorComps = new float[colorComponents.size()];
        for (int i = 0; i < colorComponents.size(); i++) {
            PdfNumber pdfNumber = (PdfNumber) colorComponents.get(i);
            colorComps[i] = pdfNumber.getFloat();
        }
        // One component is read as gray and three as sRGB; any other count, including two, gives
        // null. Every item must be a PdfNumber, or the cast fails.
        switch (colorComps.length) {
            //need to add the handling for icc profile based colors
            case 1: ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY); Color color = new Color(colorSpace, colorComps, 1f); return color;
            case 3: colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB); color = new Color(colorSpace, colorComps, 1f); return color;
            // Four components are treated as CMYK and converted to (1-k)(1-c), (1-k)(1-m),
            // (1-k)(1-y); for example 0, 1, 0, 0.5 gives RGB 0.5, 0, 0.5.
            case 4: float value = 1 - colorComps[3];
                    float[] colorCompsCyan = {value * (1-colorComps[0]), value * (1-colorComps[1]), value * (1-colorComps[2])};
                    colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB); color = new Color(colorSpace, colorCompsCyan, 1f); return color;
        }

        return null;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof PdfArray)) return false;
       
        PdfArray other = (PdfArray) o;
        // ArrayList.equals compares element by element, so order and each item's equals decide the
        // result.
        return items.equals(other.items);
    }
    
    
    public Object clone() {
        PdfArray clone = (PdfArray) super.clone();

        ArrayList newList = new ArrayList();

        // A null item list clones to an empty list rather than null.
        if (items != null) {
            Iterator itr = items.iterator();
            for (; itr.hasNext();) {
                PdfObject item = (PdfObject) itr.next();
                newList.add(item.clone());
            }
        }

        clone.items = newList;
        return clone;
    }


public PdfArray(List data) {
        // An ArrayList argument is kept as is, so later changes to it show in this array; other
        // lists are copied.
        if (data instanceof ArrayList) items = (ArrayList) data;
        else items = new ArrayList<PdfObject>(data);
        H = 1;
    }
}
