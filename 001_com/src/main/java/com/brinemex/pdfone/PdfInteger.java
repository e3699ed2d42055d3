package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class represents a numeric object whose value is an integer.
 */
public class PdfInteger extends PdfObject implements PdfNumber {

    static final int DEFAULT_INT = 0;

    /**A dummy Zero value PdfInteger object*/
    public static final PdfInteger DUMMY = new PdfInteger(0);

    private int value;

    /**
     * Creates a new PdfInteger Object
     * @param value The int value of this Integer Object
    */
    public PdfInteger(int value) {
        this.value = value;
        objType = 6;
    }

    public int getInt() {
        return value;
    }

    public long getLong() {
        return value;
    }

    public float getFloat() {
        return value;
    }

    public double getVal() {
        return value;
    }

    public Object clone() {
        PdfInteger pi = (PdfInteger)super.clone();
        return pi;
    }

    public boolean equals(Object object) {
        if(object != null && object instanceof PdfInteger){
            if(this.value == ((PdfInteger)object).value)
            return true;
            else
                return  false;
        }else
            return false;
    }

    public int hashCode() {
        return this.value;
    }

    /**
     * Writes the PdfInteger object to the PDF file using the specified PdfWriter object.
     * @param pdfWriter An object of the PDFWriter class used to write the object to the PDF file.
     * @return the number of bytes written to the file.
     * @throws IOException
     */
    protected int write(PdfWriter pdfWriter) throws IOException {
        DataOutputStream dos = pdfWriter.getDataOutputStream();
        String value = Integer.toString(this.value);
        value = new StringBuffer().append(' ').append(value).toString();
        dos.writeBytes(value);
        return value.length();
    }
}
