package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a reference to an indirect pdf object.
 *
 */
public class PdfIndirectReference extends PdfObject {

    /**
     * Constructor that takes the object number and
     * generation number.
     * @param obj The object number to be set.
     * @param gen The generation number to be set.
     */

    public PdfIndirectReference(int obj, int gen) {
        objectNumber = obj;
        generation = gen;
    }

    /**
     * Returns a clone of this indirect reference.
     * @see com.brinemex.pdfone.PdfObject#clone()
     */
    public Object clone() {
        return (PdfIndirectReference) super.clone();
    }

    /**
     * Returns the hash-code.
     * @see com.brinemex.pdfone.PdfObject#hashCode()
     */
    public int hashCode() {
        // Only the object number is hashed; equal references always share it, as equals also
        // compares generation.
        return objectNumber;
    }

    /**
     * Compares this object with the given argument.
     * @see com.brinemex.pdfone.PdfObject#equals(Object)
     */
    public boolean equals(Object other) {
        if (other == null || !(other instanceof PdfIndirectReference))
        	return false;
        PdfIndirectReference otherRef = (PdfIndirectReference) other;
        if (objectNumber != otherRef.objectNumber ||
                generation != otherRef.generation)
        	return false;
        return true;
    }

    final protected int writeReference(PdfWriter writer)
    	throws IOException {
        DataOutputStream output = writer.getOutputStream();
        // A non-positive object number is written as the null object; the return value is always
        // the count of bytes written.
        if (objectNumber <= 0) {
            output.writeBytes(" null ");
            return 6;
        } else {
            String number = Integer.toString(objectNumber);
            // Output is " obj gen R", e.g. object 12 generation 0 gives " 12 0 R", 7 bytes.
            String text = ' ' + number;
            output.writeBytes(text);
            int r = text.length();
            output.writeByte(' ');
            r += 1;
            String gen = Integer.toString(generation);
            output.writeBytes(gen);
            r += gen.length();
            output.writeBytes(" R");
            r += 2;
            return r;
        }
    }
}
