/*
 * Keeps two Hashtable caches for rendering: images keyed by indirect reference and fonts keyed by
 * PDF object. Lookups return null for a missing key, and Hashtable rejects null keys or values
 * with NullPointerException. dispose calls dispose on each cached PdfSimpleFont while holding the
 * font table's lock, then empties both tables.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

class RenderResources {
	private Hashtable imageCache;
	private Hashtable fontCache = new Hashtable();

	public void addImage(PdfIndirectReference iRefObj, BufferedImage bi) {
		imageCache.put(iRefObj, bi);
	}
	
	/**
	 * Drops cached images only; cached fonts stay.
	 */
	protected void removeImageResources() {
		clearImages();
	}

	public void addFont(PdfObject iRefObj, PdfSimpleFont bfe) {
		fontCache.put(iRefObj, bfe);
	}

	public boolean containsFont(PdfObject iRefObj)
	{
		return fontCache.containsKey(iRefObj);
	}

	public void dispose() throws IOException {
		disposeFonts();
		clearImages();
	}

	public RenderResources() {
		imageCache = new Hashtable();
	}
	
	private void disposeFonts() throws IOException {
		// If any font's dispose throws IOException, the loop stops and the font table is left
		// uncleared.
		if (fontCache != null && !fontCache.isEmpty()) {
			synchronized (fontCache) {
				Object key = null;
				PdfSimpleFont fontPfe=null;

				Object fonts = null;
				for (Iterator iter = fontCache.keySet().iterator(); iter.hasNext();) {
					key = iter.next();
					fonts = fontCache.get(key);
					if (fonts instanceof PdfSimpleFont) {
						fontPfe = (PdfSimpleFont) fonts;
						fontPfe.dispose();
					}
				}
				fontCache.clear();
			}
		}
	}

	boolean containsImage(PdfIndirectReference iRefObj) {
		return imageCache.containsKey(iRefObj);
	}

	private void clearImages() {
		if (imageCache != null && !imageCache.isEmpty()) {
			imageCache.clear();
		}
	}

	public PdfSimpleFont getFont(PdfObject iRefObj) {
		return (PdfSimpleFont) fontCache.get(iRefObj);
	}
	
	public BufferedImage getImage(PdfIndirectReference iRefObj) {
		return (BufferedImage) imageCache.get(iRefObj);
	}
}
