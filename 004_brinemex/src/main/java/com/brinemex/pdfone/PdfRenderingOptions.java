package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

public class PdfRenderingOptions {

    /*
    * Rendering hints change the behavior of the rendering process.
    * The keys are RenderingHints.Key instances and the values are
    * specific to these keys (mostly constants of the RenderingHints class).
    */
    private HashMap m_RenderingHints;
    
    /*
    *   Font handler used for rendering
    */
    private PdfRenderFontHandler m_FontHandler;
    
    /*
    *   Algorithm used for image smoothing
    */
    private int m_ImageSmoothingAlgorithm = 1;
    private boolean m_bImageSmoothing = false;
    
    public void setImageSmoothingAlgorithm(int algo) {
        m_ImageSmoothingAlgorithm = algo;
    }
    
    //Constructor
    public PdfRenderingOptions() {
        m_ImageSmoothingAlgorithm = 1;
                
        m_RenderingHints = new HashMap();
        
        m_RenderingHints.put(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);
        
        m_RenderingHints.put(RenderingHints.KEY_RENDERING,
                             RenderingHints.VALUE_RENDER_QUALITY);

        m_RenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        m_RenderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                             RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        m_RenderingHints.put(RenderingHints.KEY_STROKE_CONTROL,
                             RenderingHints.VALUE_STROKE_PURE);

        m_RenderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                             RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        m_RenderingHints.put(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        m_RenderingHints.put(RenderingHints.KEY_DITHERING,
                             RenderingHints.VALUE_DITHER_DEFAULT);
        
        m_RenderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                             RenderingHints.VALUE_FRACTIONALMETRICS_ON);                                   
    }

    /*
     *  Sets the value of a single preference for the rendering algorithms.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, 
                                    Object hintValue) {
        m_RenderingHints.put(hintKey, hintValue);
    }
    
    //Returns the value assigned to the specified key.
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        if (m_RenderingHints == null) {
            return null;
        }
        return m_RenderingHints.get(hintKey);
    }

    //Removes the specified key and its associated value.
    public Object removeRenderingHint(RenderingHints.Key hintKey) {
        if (m_RenderingHints == null) {
            return null;
        }
        return m_RenderingHints.remove(hintKey);
    }

    //Returns the HashMap of rendering hints.
    public HashMap getRenderingHints() {
        return m_RenderingHints;
    }

    /* 
     Sets the HashMap of rendering hints.
     */
    public void setRenderingHints(HashMap hints) {
        m_RenderingHints = hints;
    }

    /*
    
        The following methods gets/sets boolean value for Image Smoothing.
        
        By default, this option is set to FALSE
        
    */

    public boolean isImageSmoothing() {
        return m_bImageSmoothing;
    }

    public void setImageSmoothing(boolean bImageSmoothing) {
        this.m_bImageSmoothing = bImageSmoothing;
    }
    
    public PdfRenderFontHandler getRenderFontHandler() {
        return m_FontHandler;
    }
    
    public void setRenderFontHandler(PdfRenderFontHandler pdfRenderFontHandler) {
        m_FontHandler = pdfRenderFontHandler;
    }
    
    public int getImageSmoothingAlgorithm() {
        return m_ImageSmoothingAlgorithm;
    }

    public static String decodeString(String str) {
        int xor = (5 << 4) ^ ((3 ^ 5) << 1);
        char c[] = str.toCharArray();
        int ctr = c.length - 1;

        xor = (3 << 3) ^ 1;
        int tmp = (1 << 3) ^ (2 ^ 5);
        while(ctr >= 0) {
            c[ctr] = (char) (c[ctr--] ^ tmp);
            if(ctr < 0) {
                break;
            }
            c[ctr] = (char) (c[ctr--] ^ xor);
        }
        return new String(c);
    }


    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decryptString(String s) {
        return s;
    }
}
