/*
 * Base type for drawable page items; subclasses draw themselves onto the given Graphics2D using
 * the page renderer.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

abstract class PageElement {   
    protected abstract void render (Graphics2D g, PdfPageRenderer pageRenderer);       
}
