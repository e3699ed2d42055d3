package com.brinemex.pdfone;

import java.awt.Font;

/**
 * Set on PdfRenderingOptions to choose the font that draws the text of a font the document does
 * not embed and the system does not have.
 */
public interface PdfRenderFontHandler {

    /**
     * Called when the font named in the document is not found.
     *
     * @param font the font the renderer would use instead
     * @param fontName the font's name in the document (BaseFont)
     * @param stemV the StemV of the font descriptor, a hint of the stroke weight, or -1
     * @return the font to draw with, or null to keep font
     */
    Font onFontNotFound(Font font, String fontName, int stemV);
}
