package com.brinemex.pdfone;

public interface PdfTextRenderingMode {

    /**
     * Fill text
     */
    int FILL = 0;

    /**
     * Stroke text
     */
    int STROKE = 1;

    /**
     * Fill and stroke text.
     */
    int FILL_N_STROKE = 2;

    /**
     * Invisible text
     */
    int INVISIBLE = 3;

    /**
     * Fill text, and add rendered area to clipping path for future use
     */
    int FILL_N_ADD_TO_PATH_FOR_CLIPPING = 4;
    /**
     * Stroke text, and add rendered area to clipping path for future use
     */
    int STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 5;

    /**
     * Fill and stroke text, and add rendered area to clipping path
     */
    int FILL_N_STROKE_N_ADD_TO_PATH_FOR_CLIPPING = 6;

    /**
     * Add rendered text to path for clipping
     */
    int ADD_TO_PATH_FOR_CLIPPING = 7;
  

}
