package com.brinemex.pdfone;

import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * Options used when rendering PDF pages to a graphics context
 */
public class PdfRenderingOptions {
	
	private PdfRenderFontHandler renderFontHandler;
	private HashMap renderingHints;
	private boolean imageSmoothing = false;
	private int imageSmoothingAlgorithm = 1;

	/**
	 * Default constructor
	 * Maps each rendering hint to a predefined quality level
	 */
	public PdfRenderingOptions() {
		this.imageSmoothingAlgorithm = 1;
		
		renderingHints = new HashMap();
		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}
	/**
	 * Gets the map of rendering hints
	 */
	public HashMap getRenderingHints() {
		return renderingHints;
	}
	/**
	 * Sets a user defined map of rendering hints
	 * @param renderingHints
	 */
	public void setRenderingHints(HashMap renderingHints) {
		this.renderingHints = renderingHints;
	}
	/**
	 * Returns the rendering hint set for the given key
	 * @param hintKey
	 */
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		if (renderingHints == null)
			return null;
		else
			return renderingHints.get(hintKey);
	}
	/**
	 * Sets a user defined rendering hint for the given key
	 * @param hintKey
	 * @param hintValue
	 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		renderingHints.put(hintKey, hintValue);
	}
	/**
	 * Removes a user defined rendering hint for the given key
	 * @param hintKey
	 */
	public Object removeRenderingHint(RenderingHints.Key hintKey) {
		if (renderingHints == null)
			return null;
		else
			return renderingHints.remove(hintKey);
	}

	/**
	 * @return True if image smoothing is enabled, or false otherwise
	 * @see #setImageSmoothing(boolean)
	 */
	public boolean isImageSmoothing() {
		return imageSmoothing;
	}
	/**
	 * Updates image smoothing setting.
	 * @param imageSmoothing True to enable image smoothing, false to disable
	 * @see #isImageSmoothing()
	 */
	public void setImageSmoothing(boolean imageSmoothing) {
		this.imageSmoothing = imageSmoothing;
	}
	/**
	 * Gets the image smoothing algorithm currently used. See {@link #setImageSmoothingAlgorithm(int)}.
	 * @return The image smoothing used constant value
	 * @see #setImageSmoothingAlgorithm(int)
	 */
	public int getImageSmoothingAlgorithm() {
		return imageSmoothingAlgorithm;
	}
	/**
	 * Sets image smoothing algorithm
	 * @param imageSmoothingAlgorithm The image smoothing algorithm; the default is 1
	 * @see #getImageSmoothingAlgorithm()
	 */
	public void setImageSmoothingAlgorithm(int imageSmoothingAlgorithm) {
		this.imageSmoothingAlgorithm = imageSmoothingAlgorithm;
	}
	
	/**
	 * Gets the user defined {@link PdfRenderFontHandler} that was set via {@link #setRenderFontHandler(PdfRenderFontHandler)}
	 * @return PdfRenderFontHandler
	 */
	public PdfRenderFontHandler getRenderFontHandler() {
		return renderFontHandler;
	}
	/**
	 * Sets the user defined {@link PdfRenderFontHandler}
	 * @param renderFontHandler
	 */
	public void setRenderFontHandler(PdfRenderFontHandler renderFontHandler) {
		this.renderFontHandler = renderFontHandler;
	}
	/**
	 * Decodes an encoded string
	 */
	public static String decode(String s) {
		int key = 72;
		int length = s.length();
		char[] chars = new char[length];
		int i;
		for (i = length-1; i >= 0; --i)
		{
			chars[i] = (char)(s.charAt(i)^key);
			--i;
			if (i < 0) break;
			chars[i] = (char)(s.charAt(i)^108);
		}
		return new String(chars);
	}
}
