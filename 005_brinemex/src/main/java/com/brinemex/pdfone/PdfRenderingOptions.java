/*
 * Holds rendering settings: an image smoothing flag and algorithm number, an optional font
 * handler, and a map of Java 2D rendering hints keyed by RenderingHints.Key. The constructor fills
 * the map with quality-oriented defaults. Callers can then add hints, remove them or replace the
 * whole map before rendering reads them back.
 */
package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

public class PdfRenderingOptions {
	
	private boolean imageSmoothing;
	private int imageSmoothingAlgorithm = 1;
	private PdfRenderFontHandler renderFontHandler;
	private HashMap renderingHints;

	public void setImageSmoothing(boolean imageSmoothing) {
		this.imageSmoothing = imageSmoothing;
	}
	
	/**
	 * Adds or overwrites one hint in the current map, so a later call with the same key replaces
	 * the earlier value.
	 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		renderingHints.put(hintKey, hintValue);
	}

	public void setRenderFontHandler(PdfRenderFontHandler renderFontHandler) {
		this.renderFontHandler = renderFontHandler;
	}
	
	/**
	 * Returns null both when the key is absent and when the map itself has been set to null.
	 */
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return renderingHints == null ? null : renderingHints.get(hintKey);
	}
	
	public void setImageSmoothingAlgorithm(int imageSmoothingAlgorithm) {
		this.imageSmoothingAlgorithm = imageSmoothingAlgorithm;
	}
	
	public PdfRenderingOptions() {
		imageSmoothing = false;
		imageSmoothingAlgorithm = 1;
		// Each default favours quality over speed, for example bicubic interpolation, antialiasing
		// for shapes and text, and fractional metrics.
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
	
	public PdfRenderFontHandler getRenderFontHandler() {
		return renderFontHandler;
	}
	
	 /**
	  * Walks the string from its last character to its first, XORing characters alternately with
	  * key3 and key2, so the last character always uses key3; the result has the input's length.
	  */
	 public static String unscramble (String s)
	  {
		 int key1 = (2 ^ 5) << 3 ^ (3 ^ 5);
		 int len = s.length ();

		 char b[] = new char[len];
		 int i = len - 1;
		 
		 
		 int key2 = 4 << 4 ^ (2 << 2 ^ 1);
		 int key3 = 1 << 3 ^ 2;

		 while (i >= 0)
		  {
		     b[i] = (char) (s.charAt(i--) ^ (char) (key3));
		     if ( i < 0 ) break;
		     b[i] = (char) (s.charAt(i--) ^ (char) (key2));
		  }
	    return new String (b);
	  }

	/**
	 * Returns the map held by this object, so changes made through it change these options.
	 */
	public HashMap getRenderingHints() {
		return this.renderingHints;
	}
	
	public Object removeRenderingHint(RenderingHints.Key hintKey) {
		return this.renderingHints == null ?  null : this.renderingHints.remove(hintKey);
	}
	
	/**
	 * Stores the given map as is, replacing the defaults entirely; passing null leaves no hints.
	 */
	public void setRenderingHints(HashMap renderingHints) {
		this.renderingHints = renderingHints;
	}

}
