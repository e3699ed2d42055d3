package com.brinemex.pdfone.graphics;

import java.awt.Color;

/**
 * The pen that strokes lines and outlines: width in points, colour, dash pattern (a dash length,
 * a gap and a phase, or a dash array), line cap, line join and miter limit. Cap and join take
 * the java.awt.BasicStroke constants, which have the values of PDF's line cap and join styles.
 */
public class PdfPen implements Cloneable {

    public double width = 1;

    public Color strokeColor = Color.BLACK;

    public double dashLength;

    public double dashGap;

    public double dashPhase;

    public float[] dashArray;

    public int capStyle;

    public int joinStyle;

    public double miterLimit = 10;

    public PdfPen() {
    }

    public Object clone() {
        try {
            PdfPen pen = (PdfPen) super.clone();
            pen.dashArray = dashArray == null ? null : (float[]) dashArray.clone();
            return pen;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decodeText(String s) {
        return s;
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String m(String s) {
        return s;
    }

    /** The same, under the names 005's object stream and 004's PageRenderer2 call. */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
