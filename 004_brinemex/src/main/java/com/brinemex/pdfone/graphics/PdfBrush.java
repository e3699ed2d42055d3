package com.brinemex.pdfone.graphics;

import java.awt.Color;

/**
 * The brush that fills shapes and text: the fill colour (its alpha gives the opacity) and the
 * fill pattern, 7 for a plain fill.
 */
public class PdfBrush implements Cloneable {

    public Color fillColor = Color.BLACK;

    public int brushPattern = 7;

    public PdfBrush() {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decodeString(String s) {
        return s;
    }

    /** Another name of the callers' string decoder; it hands its argument back. */
    public static String G(String s) {
        return s;
    }
}
