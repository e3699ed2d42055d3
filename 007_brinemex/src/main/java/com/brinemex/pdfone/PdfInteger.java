package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents integers in PdfObject format.
 */
public class PdfInteger extends PdfObject implements PdfNumber {
    /**
     * Stores integer information.
     */
    private int value;

    /**
     * A static object of PdfInteger class, set to 0.
     */
    public static final PdfInteger DUMMY = new PdfInteger(0);

    /**
     * Constant value 0.
     */
    static final int zero = 0;

    /**
     * Returns the value of this object as a double.
     */
    public double getVal() {
        return value;
    }

    /**
     * Indicates whether this object is equal to the object passed as an argument.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PdfInteger) {
            if (value == ((PdfInteger) obj).value)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Returns a clone of this object.
     */
    public Object clone() {
        return (PdfInteger) super.clone();
    }

    /**
     * Overrides hashCode() method in Object.
     */
    public int hashCode() {
        return value;
    }

    /**
     * Returns the value of this object as a long.
     */
    public long getLong() {
        return value;
    }

    /**
     * Returns the value of this object as a float.
     */
    public float getFloat() {
        return value;
    }

    /**
     * Returns the value of this object as a int.
     */
    public int getInt() {
        return value;
    }

    /**
     * Writes this PdfInteger to the PDF stream.
     * @param pw PdfWriter to be used while writing PdfInteger.
     * @return Length of the PdfInteger string (inclusive of white space character).
     */
    protected int write(PdfWriter pw) throws IOException {
        DataOutputStream dos = pw.getDataOutputStream();

        String sVal = Integer.toString(value);
        String sRet = new StringBuffer().append(' ').append(sVal).toString();

        dos.writeBytes(sRet);

        return sRet.length();
    }

    /**
     * Constructs a PdfInteger, setting it to the specified value.
     */
    public PdfInteger(int intVal) {
        value = intVal;
        objType = 6;
    }
}
