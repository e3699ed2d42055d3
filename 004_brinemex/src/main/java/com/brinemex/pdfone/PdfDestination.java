package com.brinemex.pdfone;

/**
 * Destinations define specific locations in the document and the procedure to display them.
 */
public interface PdfDestination {
    /**
     * Fits the whole page in the window
     */
    public static final int FIT = 5;

    /**
     * Fits the specified rectangle in the window
     */
    public static final int FITR = 6;

    /**
     * Fits the page width in the window
     */
    public static final int FITH = 0;

    /**
     * Fits the width of the page's bounding box in the window
     */
    public static final int FITBH = 1;

    /**
     * Fits the height of the page's bounding box in the window
     */
    public static final int FITBV = 2;

    /**
     * Fits the page height in the window
     */
    public static final int FITV = 3;

    /**
     * Fits the page's bounding box in the window
     */
    public static final int FITB = 4;

    /**
     * Sets the position and zoom at the same time
     */
    public static final int XYZ = 7;
}
