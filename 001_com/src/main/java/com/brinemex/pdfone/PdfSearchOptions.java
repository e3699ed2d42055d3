/*
 * Option codes for searches; NONE is the value PdfSearchItem starts with.
 */
package com.brinemex.pdfone;

public interface PdfSearchOptions {

    static final public int NONE = 0;
    static final public int CASE_SENSITIVE = 1;
    static final public int WHOLE_WORD = 2;
}
