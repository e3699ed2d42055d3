/*
 * Represents a PDF array as a list of PdfObject items and writes it between square brackets, with
 * each item writing itself in turn. Constructors wrap double, float or int arrays as number
 * objects or adopt an existing list; a null primitive array leaves the item list null. toColor
 * turns an array of numbers into an AWT Color, and clone copies every element.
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

    /**
     * The component count picks the colour: 1 uses the CS_GRAY space, 3 uses CS_sRGB, and 4 is
     * read as CMYK and turned into sRGB. Any other count gives null. Every element must be a
     * PdfNumber.
     */
    static Color toColor(PdfArray colorArray) {
        Color color;
        List colorComponents = colorArray.getList();
        float[] arrColorFloatValues = new float[colorComponents.size()];
        int count = 0;
        Iterator iter = colorComponents.iterator();
        while (iter.hasNext()) {
            arrColorFloatValues[count] = ((PdfNumber) iter.next()).getFloat();
            count++;
        }
        switch (arrColorFloatValues.length) {
            case 1:
                color = new Color(ColorSpace.getInstance(1003), arrColorFloatValues, 1.0f);
                break;
            case 3:
                color = new Color(ColorSpace.getInstance(1000), arrColorFloatValues, 1.0f);
                break;
            case 4:
                // CMYK to RGB
                float[] arrConvertedColorFloats = {(1.0f - arrColorFloatValues[3]) * (1.0f - arrColorFloatValues[0]), (1.0f - arrColorFloatValues[3]) * (1.0f - arrColorFloatValues[1]), (1.0f - arrColorFloatValues[3]) * (1.0f - arrColorFloatValues[2])};
                // C 0, M 1, Y 0, K 0.5 gives R 0.5, G 0, B 0.5; each channel is (1 - K) times (1 -
                // the matching ink).
                color = new Color(ColorSpace.getInstance(1000), arrConvertedColorFloats, 1.0f);
                break;
            default:
                color = null;
                break;
        }
        return color;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof PdfArray)) {
            return false;
        }
        return this.items.equals(((PdfArray) o).items);
    }

    /**
     * Each value is narrowed to float and stored as a PdfFloat, so a double is rounded to float
     * precision.
     */
    public PdfArray(double[] arr) {
        if (arr == null) {
            return;
        }
        this.items = new ArrayList();
        int count = 0;
        while (count < arr.length) {
            this.items.add(new PdfFloat((float) arr[count]));
            count++;
        }
        this.objectType = 1;
    }

    public PdfArray(float[] arr) {
        if (arr == null) {
            return;
        }
        this.items = new ArrayList();
        int count = 0;
        while (count < arr.length) {
            this.items.add(new PdfFloat(arr[count]));
            count++;
        }
        this.objectType = 1;
    }

    public PdfArray(int[] arr) {
        if (arr == null) {
            return;
        }
        this.items = new ArrayList();
        int count = 0;
        while (count < arr.length) {
            this.items.add(new PdfInteger(arr[count]));
            count++;
        }
        this.objectType = 1;
    }

    /**
     * An ArrayList is kept as it is, so later changes by the caller show up in this array; any
     * other List is copied.
     */
    public PdfArray(List arrayList) {
        if (arrayList instanceof ArrayList) {
            this.items = (ArrayList) arrayList;
        } else {
            this.items = new ArrayList(arrayList);
        }
        this.objectType = 1;
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List getList() {
        return this.items;
    }

    /**
     * The count starts at 2 for the bracket bytes 91 and 93 and adds what each item reports. No
     * separator is written between items here; PdfBoolean, for one, writes a leading space itself.
     */
    protected int write(PdfWriter writer) throws IOException, PdfException {
        DataOutputStream os = writer.getDataOutputStream();
        int count = 2;
        os.write(91);
        Iterator iter = this.items.iterator();
        while (iter.hasNext()) {
            int size = ((PdfObject) iter.next()).write(writer);
            count += size;
        }
        os.write(93);
        return count;
    }

    /**
     * Each element is cloned into a new list, and a null list becomes an empty one in the copy.
     */
    public Object clone() {
        PdfArray obj = (PdfArray) super.clone();
        ArrayList newList = new ArrayList();
        if (this.items != null) {
            Iterator iter = this.items.iterator();
            while (iter.hasNext()) {
                PdfObject pdfObj = (PdfObject) iter.next();
                newList.add(pdfObj.clone());
            }
        }
        obj.items = newList;
        return obj;
    }
}
