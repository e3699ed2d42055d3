package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends com.brinemex.pdfone.PdfPageElement {
    String text;
    double width;
    PdfTextState textState;
    ArrayList charBoundingRects;
    ArrayList charSpaceList;
    boolean textRotated;
    double height;

    double getWidth() {
        return width;
    }

    /**
     * Gets the text contained in this text element.
     *
     * @return a String containing the text in this text element.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the state of the text.
     * @return a PdfTextState object representing the state of the text.
     */
    public PdfTextState getTextState() {
        return textState;
    }

    public void setCharBoundingRectsWithCharSpaceList(ArrayList charSpaceList) {
        this.charSpaceList = charSpaceList;
    }

    double getHeight() {
        return height;
    }

    /**
     * Gets the bounding rectangle of each character in this text element.
     *
     * @return an ArrayList containing rectangles that represent the bounding rectangle of each character in this text element.
     */
    public ArrayList getCharBoundingRects() {
        return charBoundingRects;
    }

    void setHeight(double height) {
        this.height = height;
    }


    PdfPageTextElement() {
        this.elementType = 1;
        text = "";
    }

    /**
     * Gets the scaled font size of the text contained in this text element.
     *
     * @return float value representing the scaled font size of the text in this text element.
     */
    public float getScaledFontSize() {
        return (float) Math.abs(getGraphicsState().getTransformationMatrix().getScaleY() * getFontSize());
    }

    /**
     * Gets the font size of the text contained in this text element.
     *
     * @return float value representing the font size of the text in this text element.
     */
    public float getFontSize() {
        return getTextState().getFontInfo().getFontSize();
    }

    /**
     * Returns true if the text appears rotated.
     */
    public boolean isTextRotated() {
        return textRotated;
    }

    void setWidth(double width) {
        this.width = width;
    }

    void setTextRotated(boolean textRotated) {
        this.textRotated = textRotated;
    }

    // Overridden method from superclass.
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(
           PdfExtGraphicState.unscramble(""));
        buf.append(super.toString());
        buf.append(PdfSearchItem.decrypt(""))
           .append(text);
        buf.append(new StringBuffer().insert(0, PdfExtGraphicState.unscramble(""))
           .append(getFontSize()).toString());
        buf.append(new StringBuffer().insert(0, PdfSearchItem.decrypt(""))
           .append(getScaledFontSize()).toString());
        buf.append(new StringBuffer().insert(0, PdfExtGraphicState.unscramble(""))
           .append(textRotated).toString());
        buf.append(PdfSearchItem.decrypt(""));
        return buf.toString();
    }

    /**
     * Gets the bounding rectangle of the character in this text element at the specified index.
     *
     * @param index the specified index of the character in this text element.
     * @return a Rectangle2D that represents the bounding rectangle of the character at the specified index in this text element.
     */
    public Rectangle2D getBoundingRectForCharAt(int index) {
        if (charBoundingRects != null && index >= 0 && index < charBoundingRects.size()) {
            return (Rectangle2D) charBoundingRects.get(index);
        }

        return null;
    }

    /**
     * Gets information about the font of the text contained in this text element.
     *
     * @return a PdfTextFontInfo object representing the font information of the text in this text element.
     */
    public PdfTextFontInfo getTextFontInfo() {
        return getTextState().getFontInfo();
    }

    PdfPageTextElement(int pageNum, String text, Rectangle2D boundingRect,
                       ArrayList charBoundingRects,
                       PdfTextState textState, boolean textRotated) {
        this();
        this.pageNum = pageNum;
        this.boundingRect = boundingRect;
        this.text = text;
        this.charBoundingRects = charBoundingRects;
        this.textState = textState;
        this.textRotated = textRotated;
    }


}
