package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * This class represents a PDF boolean object
 * 
 * @see com.brinemex.pdfone.PdfObject
 * @see com.brinemex.pdfone.PdfArray
 * @see com.brinemex.pdfone.PdfDictionary
 * 
 *  
 */

public class PdfBoolean extends PdfObject {

    /**
     * Possible values that a boolean object can hold
     */
    public static final PdfBoolean TRUE = new PdfBoolean(true);
    public static final PdfBoolean FALSE = new PdfBoolean(false);
    
    /**
     * Value that this object holds
     */
    private boolean value;

    /**
     * Constructs a PdfBoolean object with the specified boolean value
     * 
     * @param value
     *            Value that this object will hold
     */

    public PdfBoolean(boolean value) {
    	
        this.value = value;
        this.K = 2;
        
    }

    protected int write(PdfWriter out) throws IOException {
    	
        int numBytes = 0;
        DataOutputStream output = out.getDataOutputStream();

        // begin writing
    	output.writeByte(' ');
    	numBytes++;

        if(value == true)
        {
        	output.writeBytes("true"); // true/false ~ 4/5 bytes
        	numBytes += 4;
        }
        else
        {
        	output.writeBytes("false"); // true/false ~ 4/5 bytes
        	numBytes += 5;
        }
    
        return numBytes;
    }

    /*
     * Compares boolean objects for equality
     */

    public boolean equals(Object pdfObj) {
    	
        if (pdfObj == null) {
            return (false);
        }
        else if (pdfObj instanceof PdfBoolean) {
        	
            if (this.value == ((PdfBoolean) pdfObj).value) {
                return (true);
            }
            else {
                return (false);
            }
        } else {
            return (false);
        }
    }

    /**
     * Returns the boolean value held by this object
     * 
     * @return Boolean value
     */

    public boolean getBooleanValue() {
    	
        return (this.value);
    }

    /**
     * Returns a clone of this object
     * 
     * @return A clone of this object
     */
    public Object clone() {
    	
    	PdfBoolean pdfBoolean = (PdfBoolean)super.clone();
        return pdfBoolean;
        
    }
}
