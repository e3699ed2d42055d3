/*
 * Holds either an AWT Font or a FontProcessorFont. The constructor that was used sets
 * isFontProcessorFont, and render applies only the AWT font to the Graphics2D.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;

class FontOp extends SimpleFontBase {
    
    public FontOp(Font font) {
        
        this.font = font;
        this.isFontProcessorFont = false;
        this.leading = 0;
    }
        
    public void render(Graphics2D g2, PageRenderer pageRenderer) {
        
        // Not applicable for FontProcessorFonts
        if (!this.isFontProcessorFont && this.font != null) {
            g2.setFont(this.font);
        }
    }
    
    /**
     * Splits the text into one-character strings, one for each char, so a surrogate pair becomes
     * two entries.
     */
    protected String[] getEncodedTexForEmbFont (String txtStr) {
        
        String[] encodedTextStr = new String[txtStr.length()];
        for (int i = 0; i < txtStr.length(); i++) {
            encodedTextStr[i] = String.valueOf(txtStr.charAt(i));
        }
        return encodedTextStr;
    }
    
    public FontOp(FontProcessorFont fontProcessorFont) {
        
        this.fontProcessorFont = fontProcessorFont;
        this.isFontProcessorFont = true;
        this.leading = 0;
    }
}
