/*
 * Holds the text state of a run of text: character and word spacing, horizontal scale, leading,
 * rise, rendering mode and the font info. Font size is not stored here; getFontSize and
 * setFontSize both go through fontInfo, so setFontInfo must be called before either or a
 * NullPointerException follows.
 */
package com.brinemex.pdfone;

public class PdfTextState {

    PdfTextFontInfo fontInfo;
    private float charSpace, wordSpace, horizontalScale, leading, rise;
    private int renderingMode;

    /**
     * Leaves all values at zero and fontInfo null.
     */
    PdfTextState() {
    }

    PdfTextState(float charSpace, float wordSpace,
                 float horizontalScale, float leading, float rise, int mode) {

        this.charSpace = charSpace;
        this.wordSpace = wordSpace ;
        this.horizontalScale = horizontalScale ;
        this.leading = leading ;
        this.rise = rise;
        this.renderingMode = mode ;
    }

    public float getCharSpace() {
        return charSpace ;
    }

    public float getWordSpace() {
        return wordSpace ;
    }

    public float getHorizontalScale() {
        return horizontalScale ;
    }

    public float getLeading() {
        return leading;
    }

    public PdfTextFontInfo getFontInfo() {
        return fontInfo;
    }

    /**
     * Returns the absolute value, as PdfTextFontInfo.getFontSize does.
     */
    public float getFontSize() {
        return fontInfo.getFontSize() ;
    }

    public int getRenderingMode() {
        return renderingMode ;
    }

    public float getRise() {
        return rise ;
    }

    final void setFontInfo(PdfTextFontInfo i) { fontInfo = i;}

    private void setCharSpace(float c) { charSpace = c ;}

    private void setWordSpace(float w) { wordSpace = w ;}

    private void setHorizontalScale(float h) { horizontalScale = h ;}

    private void setLeading(float l) { leading = l ;}

    /**
     * Changes the shared PdfTextFontInfo in place, so every holder of that object sees the new
     * size.
     */
    private void setFontSize(float s) { fontInfo.fontSize = s ;}

    private void setRenderingMode(int r) { renderingMode = r;}

    private void setRise(float r) { rise = r;}

}
