package com.brinemex.pdfone;

import java.awt.Color;

public class PdfPatternGraphicsState implements Cloneable{
    boolean colorPatternFill;
    boolean colorPatternStroke;
    Color patternFillColor;
    Color patternStrokeColor;


    protected Object clone() {
        PdfPatternGraphicsState state = new PdfPatternGraphicsState();
        state.colorPatternFill = colorPatternFill;
        state.colorPatternStroke = colorPatternStroke;
        if (patternFillColor != null) {
            state.patternFillColor = new Color(patternFillColor.getRed(),
                                               patternFillColor.getGreen(),
                                               patternFillColor.getBlue(),
                                               patternFillColor.getAlpha());
        }
        if (patternStrokeColor != null) {
            state.patternStrokeColor = new Color(patternStrokeColor.getRed(),
                                                 patternStrokeColor.getGreen(),
                                                 patternStrokeColor.getBlue(),
                                                 patternStrokeColor.getAlpha());
        }
        return state;
    }

    /**
     * Initializes a new instance of this class.
     */
    public PdfPatternGraphicsState(){

    }

    // Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
    public static String decrypt(String message) {

        int unusedKey = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);

        int length = message.length();

        char[] chars = new char[length];

        int previousKey = 4 << 4 ^ (3 << 2 ^ 1);

        int index = length - 1;

        int lastKey = 3 << 3 ^ 3;

        while (index >= 0) {

            chars[index] = (char) (message.charAt(index) ^ lastKey);

            index--;

            if (index < 0) {

                break;

            }

            chars[index] = (char) (message.charAt(index) ^ previousKey);

            index--;

        }

        return new String(chars);

    }

    /**
     * Initializes a new instance of this class.
     * @param colorPatternFill Boolean specifying if the fill color component is a pattern.
     * @param colorPatternStroke Boolean specifying if the stroke color component is a pattern.
     * @param patternFillColor The fill color component of the pattern.
     * @param patternStrokeColor The stroke color component of the pattern.
     */
    public PdfPatternGraphicsState(boolean colorPatternFill, boolean colorPatternStroke, Color patternFillColor, Color patternStrokeColor) {

        this.colorPatternFill = colorPatternFill;
        this.colorPatternStroke = colorPatternStroke;
        this.patternFillColor = patternFillColor;
        this.patternStrokeColor = patternStrokeColor;

    }

}
