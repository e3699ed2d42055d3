package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement {
    String text;    
    PdfTextState textState;
    ArrayList charBoundingRects;
    ArrayList charBoundingRectsWithCharSpace;
    boolean textRotated;
    double wordSpacing;
    double characterSpacing;
    
    PdfPageTextElement() {
        elementType = 1;    // element type code of a text element
        text="";
    }
    PdfPageTextElement(int pageNumber, String text, Rectangle2D boundingRect, ArrayList  charBoundingRects, PdfTextState textState, boolean isTextRotated) {
        this();
        this.pageNumber = pageNumber;
        this.bounds = boundingRect;
        this.text = text;
        this.charBoundingRects = charBoundingRects;
        this.textState = textState;
        this.textRotated = isTextRotated;
    }

    /*
     * @return Returns the font size.
     */
    public float getFontSize() {
        return getTextState().getFontInfo().getFontSize();
    }
    /*
     * @return Returns the font size as scaled by the current transformation matrix.
     */
    public float getScaledFontSize() {
        return Math.abs((float) (getGraphicsState().getTransformationMatrix().getScaleY() * getFontSize()));
    }

    /**
     * @return Returns the text.
     */
    public String getText() {
        return text;
    }
    
    /**
     * @return Returns the charBoundingRects.
     */
    public ArrayList getCharBoundingRects() {
        return charBoundingRects;
    }
    
    /*
     * @return Returns the Rectangle for the character at index in this element.
     */
    public Rectangle2D getBoundingRectForCharAt(int index) {
        Rectangle2D charRect = null;
        if(charBoundingRects != null && !charBoundingRects.isEmpty() &&
           index >= 0 && index < charBoundingRects.size())
            charRect = (Rectangle2D) charBoundingRects.get(index);
        
        return charRect;
    }

    
    /*
     * sets the state to indicate that the text is along the rotated baseline
     */
    void setTextRotated(boolean textRotated) {
        this.textRotated = textRotated;
    }
    
    /**
     * @return Returns true if the text is along the rotated baseline.
     */
    public boolean isTextRotated() {
        return textRotated;
    }
    
    /**
     * @return Returns the text state.
     */
    public PdfTextState getTextState() {
        return textState;
    }

    public void setCharBoundingRectsWithCharSpaceList(ArrayList list) {
        this.charBoundingRectsWithCharSpace = list;
    }
    
    void setCharacterSpacing(double Tc) {
        characterSpacing = Tc;
    }
    double getCharacterSpacing() {
        return characterSpacing;
    }
    
    void setWordSpacing(double Tw) {
        wordSpacing = Tw;
    }
    double getWordSpacing() {
        return wordSpacing;
    }
    
    public PdfTextFontInfo getTextFontInfo() {
        return getTextState().getFontInfo();
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        buf.append(PdfSearchItem.decode(""));
        buf.append(super.toString());
        
        buf.append(T1PFBReader.decode("") + text);
        buf.append(PdfSearchItem.decode("") + getFontSize());
        buf.append(T1PFBReader.decode("") + getScaledFontSize());
        buf.append(PdfSearchItem.decode("") + textRotated);
        
        buf.append(T1PFBReader.decode(""));
        
        return buf.toString(); 
    }
}
