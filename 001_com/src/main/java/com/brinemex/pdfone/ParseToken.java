/*
 * Marker that InlineImageReader's parser returns: code 1 ends an array, 2 ends a dictionary, 3
 * starts a stream; write returns 0.
 */
package com.brinemex.pdfone;

class ParseToken extends PdfObject {
    
    private final InlineImageReader reader;
    public int code = 0;
    
    public ParseToken(InlineImageReader reader, int code) {
        this.reader = reader;
        this.code = code;
    }
    
    protected int write(PdfWriter writer) {
        return 0;
    }
}
