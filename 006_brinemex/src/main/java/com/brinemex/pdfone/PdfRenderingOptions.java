package com.brinemex.pdfone;

import java.awt.RenderingHints;

/**
 * Allows addition of custom font handlers and specify certain rendering options.
 * <br>By default, image smoothing is turned OFF.
 *
 */

public class PdfRenderingOptions {
    
    private java.util.HashMap renderingHints;
    
    private boolean imageSmoothing;
    private int imageSmoothingAlgorithm;

    private PdfRenderFontHandler renderFontHandler;
    
    /**
     * Returns the PdfRenderFontHandler object added to this object through setRenderFontHandler
     * method.
     *
     *@return Returns the PdfRenderFontHandler object
     */
    public PdfRenderFontHandler getRenderFontHandler() {
        return renderFontHandler;
    }

    /**
     * Decodes a string by XOR-ing its characters, from the last one
     * backwards, alternately with two fixed keys.
     *
     * @param s the encoded string
     * @return Returns the decoded string
     */
    public static String decode(String s) {
        int spareKey = 5 << 4 ^ 3 << 1;
        int length = s.length();
        char[] chars = new char[length];
        int secondKey = (3 ^ 5) << 3 ^ 1;
        int firstKey = 5 << 3 ^ (2 ^ 5);
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (s.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (s.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * Returns the value for display type set by setImageSmoothing method.
     *
     *@return Returns whether image smoothing is ON or OFF i.e. true or false.
     */
    public boolean isImageSmoothing() {
        return imageSmoothing;
    }
    
    /**
     * Returns the algorithm type set by setImageSmoothingAlgorithm method.
     * The default value is 1.
     *
     *@return Returns the image smoothing algorithm.
     */
    public int getImageSmoothingAlgorithm() {
        return imageSmoothingAlgorithm;
    }

    /**
     * Constructs a PdfRenderingOptions object with default properties for image
     * smoothing and rendering hints.
     *<br>The rendering options initialized are:
     *<br>antialiasing hint = KEY_ANTIALIASING, VALUE_ANTIALIAS_ON
     *<br>rendering hint = KEY_RENDERING, VALUE_RENDER_QUALITY
     *<br>text_antialiasing hint = KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON
     *<br>color_rendering hint = KEY_COLOR_RENDERING, VALUE_COLOR_RENDER_QUALITY
     *<br>stroke_control hint = KEY_STROKE_CONTROL, VALUE_STROKE_PURE
     *<br>alpha_interpolation hint = KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY
     *<br>interpolation hint = KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC
     *<br>dithering hint = KEY_DITHERING, VALUE_DITHER_DEFAULT
     *<br>fractionalmetrics hint = KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON
     */
    public PdfRenderingOptions() {
        imageSmoothing = false;        
        imageSmoothingAlgorithm = 1;

        //below are rendering hints for high quality rendering
        renderingHints = new java.util.HashMap();
        
        //antialias shapes
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        //favor quality over speed for rendering
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        //turn on text antialiasing
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        //favor quality over speed for color rendering
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        //do not normalize strokes
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        //favor quality over speed for alpha blending
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        //use bicubic interpolation for images
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        //use the default dithering
        renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);

        //use fractional text metrics
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * Sets the type of algorithm to be used for image smoothing.
     * Default value is 1.
     * 
     *@param imageSmoothingAlgorithm algorithm type to use for image smoothing.
     */
    public void setImageSmoothingAlgorithm(int imageSmoothingAlgorithm) {
        this.imageSmoothingAlgorithm = imageSmoothingAlgorithm;
    }

    /**
     * Sets the PdfRenderFontHandler object. The handler can be used to render using a custom fonts.
     *
     *@param renderFontHandler PdfRenderFontHandler object
     *@see PdfRenderFontHandler
     */
    public void setRenderFontHandler(PdfRenderFontHandler renderFontHandler) {
        this.renderFontHandler = renderFontHandler;
    }
    

    /**
     * Used to get the list of all rendering hints objects added so far. 
     *<br> Hints can either be added individually using setRenderingHint method or
     *<br> multiple hints can be added together using setRenderingHints method. 
     *<br>The rendering hints methods are described in detail in Java 2D API.
     *
     *@return Returns the list of all rendering hints objects added so far. Initial default
     * hints are already added when the object is created.
     *<br>The rendering hints initialized are:
     *<br>antialiasing hint = KEY_ANTIALIASING, VALUE_ANTIALIAS_ON
     *<br>rendering hint = KEY_RENDERING, VALUE_RENDER_QUALITY
     *<br>text_antialiasing hint = KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON
     *<br>color_rendering hint = KEY_COLOR_RENDERING, VALUE_COLOR_RENDER_QUALITY
     *<br>stroke_control hint = KEY_STROKE_CONTROL, VALUE_STROKE_PURE
     *<br>alpha_interpolation hint = KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY
     *<br>interpolation hint = KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC
     *<br>dithering hint = KEY_DITHERING, VALUE_DITHER_DEFAULT
     *<br>fractionalmetrics hint = KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON
     *<br>
     *@see PdfRenderingOptions#setRenderingHint
     *@see PdfRenderingOptions#setRenderingHints
     *
     */
    public java.util.HashMap getRenderingHints() {
        return renderingHints;
    }

    /**
     * Used to set whether to perform image smoothing during rendering. 
     * By default, smoothing is turned OFF. 
     *
     * @param imageSmoothing Boolean value. {@code true} turns ON image smoothing,
     * {@code false} turns it OFF.
     */
    public void setImageSmoothing(boolean imageSmoothing) {
        this.imageSmoothing = imageSmoothing;
    }


    /**
     * Used to get the rendering hint object added for a specified KEY.
     * 
     * <br>The rendering hints initialized are:
     *<br>antialiasing hint = KEY_ANTIALIASING, VALUE_ANTIALIAS_ON
     *<br>rendering hint = KEY_RENDERING, VALUE_RENDER_QUALITY
     *<br>text_antialiasing hint = KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON
     *<br>color_rendering hint = KEY_COLOR_RENDERING, VALUE_COLOR_RENDER_QUALITY
     *<br>stroke_control hint = KEY_STROKE_CONTROL, VALUE_STROKE_PURE
     *<br>alpha_interpolation hint = KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY
     *<br>interpolation hint = KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC
     *<br>dithering hint = KEY_DITHERING, VALUE_DITHER_DEFAULT
     *<br>fractionalmetrics hint = KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON
     *
     * @param hintKey Key of the required rendering hint
     *
     * @return Returns the object corresponding to the provided hint key or null if no such hint has been added.
     */
    public java.lang.Object getRenderingHint(RenderingHints.Key hintKey) {
        if (renderingHints == null) {
            return null;
        }
        return renderingHints.get(hintKey);
    }

    /**
     * Used to remove the rendering hint object added for a specified KEY.
     * 
     * <br>The rendering hints initialized are:
     *<br>antialiasing hint = KEY_ANTIALIASING, VALUE_ANTIALIAS_ON
     *<br>rendering hint = KEY_RENDERING, VALUE_RENDER_QUALITY
     *<br>text_antialiasing hint = KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON
     *<br>color_rendering hint = KEY_COLOR_RENDERING, VALUE_COLOR_RENDER_QUALITY
     *<br>stroke_control hint = KEY_STROKE_CONTROL, VALUE_STROKE_PURE
     *<br>alpha_interpolation hint = KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY
     *<br>interpolation hint = KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC
     *<br>dithering hint = KEY_DITHERING, VALUE_DITHER_DEFAULT
     *<br>fractionalmetrics hint = KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON
     *
     * @param hintKey Key of the required rendering hint
     *
     * @return Returns the object corresponding to the provided key in case it is successfully
     *            removed or null otherwise.
     */
    public java.lang.Object removeRenderingHint(RenderingHints.Key hintKey) {
        if (renderingHints == null) {
            return null;
        }
        return renderingHints.remove(hintKey);
    }

    /**
     * Adds a rendering hint object for a specified KEY.
     *
     *@param hintKey Key of the hint to be set.
     *@param hintValue Value to be set for the hint.
     *
     * @see PdfRenderingOptions#setRenderingHints
     *
     */
    public void setRenderingHint(java.awt.RenderingHints.Key hintKey, java.lang.Object hintValue) {
        renderingHints.put(hintKey, hintValue); 
    }
    
    /**
     * Can be used to replace the existing list of hint values.
     * 
     *@param renderingHints HashMap of new hints. It completely replaces the existing hints.
     *
     * @see PdfRenderingOptions#setRenderingHint
     */
    public void setRenderingHints(java.util.HashMap renderingHints) {
        this.renderingHints = renderingHints;
    }
}
