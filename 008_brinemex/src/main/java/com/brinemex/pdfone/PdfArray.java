/*
 * Represents a PDF array as a list of PdfObject items. Number arrays are wrapped item by item into
 * PdfInteger or PdfFloat, while a List is taken as it is given. write emits the items between
 * brackets by calling each item's own write. toColor reads an array of numbers as a gray, RGB or
 * CMYK colour.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PdfArray extends PdfObject {
    /**
     * Left null when a number-array constructor is given null; such an array also keeps its type
     * unset.
     */
    private ArrayList items;

    public PdfArray(int[] val) {
        if (val == null) {
            return;
        }
        this.items = new ArrayList();
        for (int i = 0; i < val.length; i++)
            this.items.add(new PdfInteger(val[i]));
        type = 1;
    }

    public PdfArray(double[] val) {
        if (val == null) {
            return;
        }
        this.items = new ArrayList();
        // Doubles are narrowed to float, so values beyond float precision are rounded when stored.
        for (int i = 0; i < val.length; i++)
            this.items.add(new PdfFloat((float) val[i]));
        type = 1;
    }

    public PdfArray(float[] val) {
        if (val == null) {
            return;
        }
        this.items = new ArrayList();
        for (int i = 0; i < val.length; i++)
            this.items.add(new PdfFloat(val[i]));
        type = 1;
    }

    public PdfArray(List val) {
        // An ArrayList is adopted without copying, so later changes to that list show in this
        // array; any other List is copied, and val must not be null.
        if (val instanceof ArrayList)
            this.items = (ArrayList) val;
        else
            this.items = new ArrayList(val);
        type = 1;
    }
    
    /**
     * Converts a gray, RGB or CMYK color array to a Color.
     * 
     * @return Color, or null if the array has another number of components
     */
    static java.awt.Color toColor(PdfArray pdfArray) {
        java.awt.color.ColorSpace cs;
        java.awt.Color color = null;
        List pdfArrayList = pdfArray.getList();
        // Every element has to be a PdfNumber, or the cast below fails.
        float[] colorComponents = new float[pdfArrayList.size()];

        for (int i = 0; i < pdfArrayList.size(); i++) {
            colorComponents[i] = ((PdfNumber) pdfArrayList.get(i)).getFloat();
        }
        
        switch (colorComponents.length)
        {
            // gray
            case 1:
                // 1003 and 1000 are ColorSpace.CS_GRAY and CS_sRGB, and alpha 1 makes the colour
                // fully opaque.
                cs = java.awt.color.ColorSpace.getInstance(1003);
                color = new java.awt.Color(cs, colorComponents, 1);
                break;
            // rgb
            case 3:
                cs = java.awt.color.ColorSpace.getInstance(1000);
                color = new java.awt.Color(cs, colorComponents, 1);
                break;

            // cmyk
            case 4:
                // Each RGB channel is (1 - ink) times (1 - K), so c, m and y actually hold red,
                // green and blue. For C 0, M 1, Y 0 and K 0.5, this gives 0.5, 0 and 0.5.
                float k = 1 - colorComponents[3];
                float c = (1 - colorComponents[0]) * k;
                float m = (1 - colorComponents[1]) * k;
                float y = (1 - colorComponents[2]) * k;
                float[] weights = {
                    c, m, y
                };
                cs = java.awt.color.ColorSpace.getInstance(1000);
                color = new java.awt.Color(cs, weights, 1);
                break;
        }
        // Any number of components other than 1, 3 or 4 matches no case and returns null.
        return color;
    }

    public Object clone() {
        PdfArray obj = (PdfArray) super.clone();
        ArrayList list = new ArrayList();

        // Each element is cloned in turn, and an array with no list gets an empty one.
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                PdfObject objClone = (PdfObject) it.next();
                list.add(objClone.clone());
            }
        }
        obj.items = list;
        return obj;
    }

    public List getList() {
        return items;
    }

    protected int write(PdfWriter header) throws IOException, PdfException {
        DataOutputStream dataOut = header.getDataOutputStream();
        int writeCount = 0;

        dataOut.write((int) '[');
        writeCount += 2;

        // Each item writes itself and adds its own byte count to the total.
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            writeCount += ((PdfObject) i.next()).write(header);
        }

        dataOut.write((int) ']');

        return writeCount;
    }

    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof PdfArray)) return false;
        // Two arrays are equal when their lists hold equal elements in the same order.
        boolean isEqual = this.items.equals(((PdfArray) obj).items);
        return isEqual;
    }

}
