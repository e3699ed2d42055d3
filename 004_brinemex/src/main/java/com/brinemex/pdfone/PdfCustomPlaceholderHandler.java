package com.brinemex.pdfone;

/**
 * Set on a PdfDocument (setCustomPlaceholderHandler) to give the values of the placeholders
 * (&lt;%name%&gt;) that the library does not know itself, in text written with writeText and in
 * the file names of saveAsImage.
 */
public interface PdfCustomPlaceholderHandler {

    /**
     * @param placeholder the name between &lt;% and %&gt;
     * @param document the document the text is written in
     * @param pageNumber the number of the page the text is for, counted from 1
     * @return the text put in the placeholder's place (null for none)
     */
    String onCustomPlaceHolder(String placeholder, PdfDocument document, int pageNumber);
}
