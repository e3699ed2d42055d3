package com.brinemex.pdfone;

import java.awt.Font;

/**
 * Viewer font of a font whose type the viewer does not know: the text is drawn, one character a
 * glyph, with a system Font. The render device also queues one to set the font the text that
 * follows is drawn with.
 */
class PdfViewerFontJFont extends PdfViewerFont {

    PdfViewerFontJFont(Font f) {
        font = f;
        embedded = false;
        fontType = 0;
    }

    /** Sets the font on the graphics, for the text drawn after it. */
    public void render(java.awt.Graphics2D g2, PageRenderer renderer) {
        g2.setFont(font);
    }

    protected String[] splitToGlyphs(String text) {
        String[] glyphs = new String[text.length()];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = String.valueOf(text.charAt(i));
        }
        return glyphs;
    }
}
