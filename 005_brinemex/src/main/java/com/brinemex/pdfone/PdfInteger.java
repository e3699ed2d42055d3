package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * {@code PdfInteger} encapsulates a PDF integer. This is an internal PdfObject.
 */
public class PdfInteger extends PdfObject implements PdfNumber {

    private int value;
    static final int defaultValue = 0;


// <editor-fold defaultstate="collapsed" desc="constants">
    public static final PdfInteger DUMMY = new PdfInteger(defaultValue);
// </editor-fold>            
    
    public PdfInteger(int intVal) {
    	value = intVal;
    	objType = 6;
    }

    /**
     * Returns the float value associated with this pdf object.
     * 
     * @return the float value associated with this pdf object
     */
    public float getFloat() {
        return (float)value;
    }

    /** 
     * Compares this instance with a given object for equality.
     * 
     * @param obj    object to be compared for equality
     * @return       true if this object is the same as the object obj
     */
    public boolean equals(Object obj) {
        if (obj == null || ! (obj instanceof PdfInteger)) return false; // instanceof null returns false
        if (this.value == ((PdfInteger)obj).value) return true;
        else return false;
    }

    /**
     * Writes this PDF object to the output stream managed by the PDF writer passed
     * 
     * @param  writer    PDF writer that manages the output stream which will be associated with PDF document
     */
    protected int write(PdfWriter writer) throws IOException {

        DataOutputStream dataOutStrm = writer.getDataOutputStream();
        
        // write the number
        String intStrObj = Integer.toString(value);
        if (true) {
            final String strObj = intStrObj;
            intStrObj = new StringBuffer().append(' ').append(strObj).toString();
        }
        String strObj = intStrObj;
        dataOutStrm.writeBytes(strObj);
        
        return strObj.length();
    }

    /**
     * Returns the long value associated with this pdf object.
     * 
     * @return the long value associated with this pdf object
     */
    public long getLong() {
        return (long)value;
    }
    
    /** 
     * Creates and returns a copy of this object.
     * 
     * @return a clone of this object.
     */
    
    public Object clone() {
        return (PdfInteger)super.clone();
    }
    
    /** 
     * Returns a hash code value for the object.
     * 
     * @return hash code value for this object.
     */
    public int hashCode() {
        return value;
    }
    
    public int getInt() {
        return value;
    }
    
    public double getVal() {
        return value;
    }
}
