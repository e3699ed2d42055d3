package com.brinemex.pdfone;

/**
 * Set on a PdfDocument (setSaveAsImageHandler) to be told of each page image that saveAsImage
 * writes, before the file is written, and to change its name.
 */
public interface PdfSaveAsImageHandler {

    /**
     * @param document the document whose page is saved
     * @param pageNumber the number of the page, counted from 1
     * @param fileName the name the image file will have, without its extension; changing it
     *            changes the file's name
     * @param directory the directory the file is written to
     */
    void onSaveAsImage(PdfDocument document, int pageNumber, StringBuffer fileName, StringBuffer directory);
}
