package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * Specifies options used during rendering of the pdf pages.
 */
public class PdfRenderingOptions {
    private HashMap renderingHints;
    private int imageSmoothingAlgorithm = 1;
    private boolean imageSmoothing = false;
    private PdfRenderFontHandler renderFontHandler;

    /**
     * Sets the algorithm to use for image smoothing.
     * @param algorithmId the identifier of the algorithm. By default 1 is set.
     */
    public void setImageSmoothingAlgorithm(int algorithmId){
        this.imageSmoothingAlgorithm = algorithmId;
    }

    /**
     * Returns the image smoothing algorithm.
     * @return the identifier of the algorithm.
     * @see #setImageSmoothingAlgorithm(int)
     */
    public int getImageSmoothingAlgorithm(){
        return this.imageSmoothingAlgorithm;
    }

    /**
     * Returns whether image smoothing is in effect.
     * @return true if image smoothing is in effect, otherwise false.
     */
    public boolean isImageSmoothing() {
        return imageSmoothing;
    }

    /**
     * Sets whether image smoothing is to be applied during rendering.
     * @param imageSmoothing if true, image smoothing is applied, if false, image smoothing is not applied.
     * Default is false.
     */
    public void setImageSmoothing(boolean imageSmoothing) {
        this.imageSmoothing = imageSmoothing;
    }

    /**
     * Sets the handler for the application to provide substitute font during rendering.
     * @param renderFontHandler the handler to be used.
     */
    public void setRenderFontHandler(PdfRenderFontHandler renderFontHandler) {
        this.renderFontHandler = renderFontHandler;
    }

    /**
     * Returns the handler for the application to provide substitute font.
     * @return the handler.
     */
    public PdfRenderFontHandler getRenderFontHandler() {
        return renderFontHandler;
    }

    /**
     * Sets a rendering hint for use during the rendering process.
     * @param hintKey the key of the hint to be registered.
     * @param hintValue the value of the hint to be registered.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue){
        renderingHints.put(hintKey, hintValue);
    }

    /**
     * Returns the hintValue associated with the hintKey.
     * @param hintKey an instance of the of RenderingHints.Key.
     * @return the hint value.
     */
    public Object getRenderingHint(RenderingHints.Key hintKey){
        return (renderingHints==null) ? null : renderingHints.get(hintKey);
    }

    /**
     * Removes the hintKey and its associated value.
     */
    public Object removeRenderingHint(RenderingHints.Key hintKey){
        return (renderingHints==null) ? null : renderingHints.remove(hintKey);
    }

    /**
     * Returns the HashMap of Java2D Rendering Hints of these options.
     * By default the following hints are set:
     * KEY_ANTIALIASING, VALUE_ANTIALIAS_ON; KEY_RENDERING, VALUE_RENDER_QUALITY;
     * KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON; KEY_COLOR_RENDERING, VALUE_COLOR_RENDER_QUALITY;
     * KEY_STROKE_CONTROL, VALUE_STROKE_PURE;
     * KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY; KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC;
     * KEY_DITHERING, VALUE_DITHER_DEFAULT; KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON.
     * @return the HashMap of rendering hints.
     */
    public HashMap getRenderingHints() {
        return renderingHints;
    }

    /**
     * Replaces the set of hints of this renderingOptions.
     * @param renderingHints the set of hints to use.
     * @see #getRenderingHints()
     */
    public void setRenderingHints(HashMap renderingHints) {
        this.renderingHints = renderingHints;
    }

    /** 
     * Class constructor.
     */
    public PdfRenderingOptions() {
        imageSmoothingAlgorithm = 1;
        renderingHints = new HashMap();

        renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        //Good quality text
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        renderingHints.put(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_DEFAULT);
        //fine tuning of the text that has to fit the same space
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

    }

    // Decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys.
    public static String unscramble(String message) {
        int seed = 4 << 4 ^ 5;
        int length = message.length();
        char[] chars = new char[length];
        int evenKey = 4 << 4 ^ 5 << 1;
        int index;
        int loopIndex = index = length - 1;
        int oddKey = (3 ^ 5) << 3 ^ 4;
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            char ch = message.charAt(current);
            index--;
            chars[current] = (char) (ch ^ oddKey);
            if (index < 0) {
                break;
            }
            int previous = index;
            char decoded = (char) (message.charAt(previous) ^ evenKey);
            index--;
            chars[previous] = decoded;
        }
        return new String(chars);
    }
}
