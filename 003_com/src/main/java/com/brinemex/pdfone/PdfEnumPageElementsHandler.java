package com.brinemex.pdfone;

/**
 * Told of each element (text, image, path, form) found on a page, in drawing order.
 */
public interface PdfEnumPageElementsHandler {

    /**
     * @param pageNumber the number of the page, counted from 1
     * @param elementType the kind of the element (PdfPageElement types)
     * @param element the element
     * @param continueEnumeration set its first entry to false to stop the enumeration
     */
    void onEnumPageElements(int pageNumber, int elementType, PdfPageElement element, boolean[] continueEnumeration);
}
