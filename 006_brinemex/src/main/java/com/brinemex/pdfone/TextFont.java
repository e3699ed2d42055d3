package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class TextFont extends BaseFontEncoding {

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
        if (!isFontProcessorFont && font != null) g2.setFont(font);

    }

    /**
     * Constructs the TextFont Object using the FontProcessorFont Object
     *
     * @param fpf FontProcessorFont Object
     */
    public TextFont(FontProcessorFont fpf) {
        this.fontProcessorFont = fpf;
        isFontProcessorFont = true;
        leading = 0;
    }

    /**
     * Splits the text into one string per character
     */
    protected String[] getEncodedTexForEmbFont(String text) {
        String[] array = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            array[i] = String.valueOf(text.charAt(i));
        }

        return array;
    }

    /**
     * Constructs the TextFont Object using the Font Object
     *
     * @param font Font Object
     */
    public TextFont(Font font) {
        this.font = font;
        isFontProcessorFont = false;
        leading = 0;
    }
}
