/*
 * Holds the settings used when pages are drawn: an image smoothing flag, an algorithm code, a font
 * handler and a map of Java2D rendering hints. The constructor fills the map with quality-leaning
 * hints such as antialiasing, bicubic interpolation and fractional metrics. Callers can then read,
 * change or remove single hints, or replace the whole map.
 */
package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

public class PdfRenderingOptions {
    private boolean imageSmoothing;
    private int imageSmoothingAlgorithm = 1;
    private HashMap renderingHints;
    private PdfRenderFontHandler renderFontHandler;


    /**
     * Returns the live map, so changes made through it affect these options directly.
     */
    public HashMap getRenderingHints() {
        return renderingHints;
    }

    public PdfRenderingOptions() {
        imageSmoothing = false;
        imageSmoothingAlgorithm = 1;
        renderingHints = new HashMap();
        renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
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
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public boolean isImageSmoothing() {
        return imageSmoothing;
    }

    public int getImageSmoothingAlgorithm() {
        return imageSmoothingAlgorithm;
    }

    public void setImageSmoothing(boolean imageSmoothing) {
        this.imageSmoothing = imageSmoothing;
    }

    public void setImageSmoothingAlgorithm(int imageSmoothingAlgorithm) {
        this.imageSmoothingAlgorithm = imageSmoothingAlgorithm;
    }

    /**
     * Returns null both when the map is null and when the key has no hint.
     */
    public Object getRenderingHint(RenderingHints.Key key) {
        if (renderingHints == null) {
            return null;
        } else {
            return renderingHints.get(key);
        }
    }

    public PdfRenderFontHandler getRenderFontHandler() {
        return renderFontHandler;
    }

    public Object removeRenderingHint(RenderingHints.Key key) {
        if (renderingHints == null) {
            return null;
        } else {
            return renderingHints.remove(key);
        }
    }

    public void setRenderFontHandler(PdfRenderFontHandler renderFontHandler) {
        this.renderFontHandler = renderFontHandler;
    }

    /**
     * Stores the given map itself, not a copy. Passing null makes getRenderingHint and
     * removeRenderingHint return null.
     */
    public void setRenderingHints(HashMap renderingHints) {
        this.renderingHints = renderingHints;
    }

    /**
     * Requires a non-null map: unlike the getter and remover it has no null check, so after
     * setRenderingHints(null) this throws NullPointerException.
     */
    public void setRenderingHint(RenderingHints.Key key, Object hintValue) {
        renderingHints.put(key, hintValue);
    }

    // XOR-decodes the string from its end, alternating two masks
    public static String decryptString(String s) {
        int baseMask = ((3 ^ 5) << 4) ^ ((3 << 2) ^ 3);
        int length = s.length();
        char chars[] = new char[length];
        int index = length - 1;
        int secondMask = 2;
        int firstMask = ((3 ^ 5) << 1) ^ (5 << 4);
        // Works from the last character backward, alternating masks. The last character uses
        // firstMask, the one before it secondMask, and so on; with length 3, indices 2 and 0 get
        // firstMask and index 1 gets secondMask.
        while (index >= 0) {
            chars[index] = (char) (s.charAt(index) ^ firstMask);
            index--;
            // An odd length ends here, after index 0 has taken firstMask.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (s.charAt(index) ^ secondMask);
            index--;
        }
        return new String(chars);
    }
}
