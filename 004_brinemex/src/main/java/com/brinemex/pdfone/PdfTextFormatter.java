package com.brinemex.pdfone;

/**
 * How text written into a rectangle is laid out: the alignment of its lines (1 left, 2 right,
 * 4 centre, 8 justified) and whether lines wrap at the right edge of the rectangle.
 */
public class PdfTextFormatter implements Cloneable {

    private int alignment = 1;

    private boolean wrap = true;

    public PdfTextFormatter() {
    }

    public synchronized int getAlignment() {
        return alignment;
    }

    public synchronized void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public synchronized boolean isWrap() {
        return wrap;
    }

    public synchronized void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * A string decoder the callers name (PdfSignature); its argument was emptied, so it hands it back.
     */
    static String decodeString(String s) {
        return s;
    }

    /** Another name of the callers' string decoder; it hands its argument back. */
    static String decode(String s) {
        return s;
    }
}
