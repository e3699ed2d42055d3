package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class FontTextRenderer extends FontGlyphEncoder {

    /**
     * Constructor for system fonts
     * 
     * @param systemFont
     *            system font
     */
    public FontTextRenderer(Font systemFont) {
        super();
        this.font = systemFont;
        isFontProcessorFont = false;
        symbolicIndex=0;
    }

    /**
     * Constructor for Pdf fonts
     * 
     * @param fontProcessorFont
     *            FontProcessor font
     */
    public FontTextRenderer(FontProcessorFont fontProcessorFont) {
        super();
        this.fontProcessorFont = fontProcessorFont;
        isFontProcessorFont = true;
        symbolicIndex=0;
    }

    /**
     * Sets the system font on the given Graphics2D object when this
     * renderer does not use a FontProcessor font.<br>
     */
    public void render(Graphics2D g2d, PageRenderer pageRenderer) {
        if (!isFontProcessorFont && font != null) {
            g2d.setFont(font);
        }
    }

    /**
     * This method splits the operator text into single characters.
     * 
     * @param opText
     *            Text from the operator
     * @return String Array with one character per element
     */
    protected String[] getEncodedTexForEmbFont(String opText) {
        String[] glyphCodes = new String[opText.length()];
        int i = 0;
        while (i < opText.length()) {
            {
                char t = opText.charAt(i);
                glyphCodes[i++] = String.valueOf(t);

            }
        }
        return glyphCodes;
    }
}
