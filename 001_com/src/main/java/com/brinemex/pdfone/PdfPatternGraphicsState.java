/*
 * Holds pattern-related drawing state: two flags telling whether the fill and the stroke color
 * come from a pattern color space, plus a pattern fill color and a plain color. It also carries a
 * static string decode routine that does not touch that state.
 */
package com.brinemex.pdfone;

import java.awt.Color;

public class PdfPatternGraphicsState implements Cloneable{

    // for fill colors that are actually pattern color spaces
    boolean colorPatternFill;
    boolean colorPatternStroke;
    Color patternFillColor;
    Color color;
    

    public PdfPatternGraphicsState() {
    }
    	
    public PdfPatternGraphicsState(boolean colorPatternFill, boolean colorPatternStroke, 
    			                   Color patternFillColor, Color color) {
        this.colorPatternFill = colorPatternFill; 
        this.colorPatternStroke = colorPatternStroke;
        this.patternFillColor = patternFillColor;
        this.color = color;
    }

    /**
     * Builds a fresh instance and copies each field, making new Color objects from the red, green,
     * blue and alpha parts, so the copy does not share Color references; a null color stays null
     * in the copy.
     */
    protected Object clone() {
        PdfPatternGraphicsState copy = new PdfPatternGraphicsState();
        
        // set colors
        copy.colorPatternFill = colorPatternFill;
        copy.colorPatternStroke = colorPatternStroke;
        if(patternFillColor != null)
            copy.patternFillColor = new Color(patternFillColor.getRed(), patternFillColor.getGreen(), 
                                              patternFillColor.getBlue(), patternFillColor.getAlpha());
        if(color != null)
            copy.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
        
        return copy;
    }
    /**
     * Each character is XORed with one of two constants, alternating while walking back from the
     * last character, so the output has the input's length; for a length of 3, index 2 uses 0x53,
     * index 1 uses 0x22 and index 0 uses 0x53.
     */
    public static String decode(String s) {
        char result[] = new char[s.length()];
        
        int i, j;
        for(i = 0, j = s.length()-1; j >= 0; i++) {
            result[j] = (char)(s.charAt(j) ^ 0x53);
            j--;
            if(j >= 0) {
                result[j] = (char)(s.charAt(j) ^ 0x22);
                j--;
            }
        }
        
        return new String(result);
    }
}
