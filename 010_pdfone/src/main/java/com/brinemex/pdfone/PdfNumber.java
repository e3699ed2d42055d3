package com.brinemex.pdfone;

/**
 * Operations common to all number objects in PDF.
 */
public interface PdfNumber {

    /** Return the value of this PDF number as a double. */
    double getVal();
    
    /** Return the value of this PDF number as an int. */
    int getInt();
    
    /** Return the value of this PDF number as a float. */
    float getFloat();
}
