package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

class PdfRenderResources {

	/**
	 * Stores the <code>FontGlyphEncoder</code> objects keyed by their <code>PdfObject</code>
	 */
	private Hashtable fonts = new Hashtable();

	/**
	 * Stores the <code>PatternCell</code> objects keyed by their <code>PdfIndirectReference</code>
	 */
	private Hashtable patterns; 
	
	/**
	 * Stores the <code>BufferedImage</code> objects keyed by their <code>PdfIndirectReference</code>
	 */
	private Hashtable images = new Hashtable();
	
	/**
	 * Constructs a new instance of <code>PdfRenderResources</code>. 
	 */
	public PdfRenderResources() {
		super();
		patterns = new Hashtable();
	}
	
	/**
	 * Stores the given <code>BufferedImage</code> in the <code>images</code> store under
	 * the given <code>PdfIndirectReference</code>, replacing any existing entry.
	 * 
	 * @param iRefObj a <code>PdfIndirectReference</code> obejct
	 * @param image an instance of <code>BufferedImage</code>
	 */
	public void addImage(PdfIndirectReference iRefObj, BufferedImage image) {
		images.put(iRefObj, image);
	} 

	/**
	 * Returns a <code>BufferedImage</code> stored in the <code>images</code> store that matches
	 * the given <code>PdfIndirectReference</code> instance
	 * 
	 * @param iRefObj  a <code>PdfIndirectReference</code> obejct
	 * @return an instance of <code>BufferedImage</code> or <code>null</code> if no match is found
	 */
	public BufferedImage getImage(PdfIndirectReference iRefObj) {
		return (BufferedImage)images.get(iRefObj);
	}

	/**
	 * Checks if an image with the given <code>PdfIndirectReference</code> already exists in the <code>images</code> store
	 * 
	 * @param iRefObj  a <code>PdfIndirectReference</code> obejct
	 * @return <code>true</code> if an image with the given <code>PdfIndirectReference</code> exists or <code>false</code> otherwise 
	 */
	boolean hasImage(PdfIndirectReference iRefObj) {
		return images.containsKey(iRefObj);
	}

	private void clearImages(){
		if(images != null && !images.isEmpty()){
			images.clear();
		}
	}
	
	protected void removeImageResources() {
		clearImages();
	}
	
	public void addPattern(PdfIndirectReference iRefObj, PatternCell patternCell) {
		patterns.put(iRefObj, patternCell);
	}
	
	boolean hasPattern(PdfIndirectReference iRefObj) {
		return patterns.containsKey(iRefObj);
	}
	
	public PatternCell getPattern(PdfIndirectReference iRefObj) {
		return (PatternCell)patterns.get(iRefObj);
	}
	
	/**
	 * Stores the given <code>FontGlyphEncoder</code> in the <code>fonts</code> store under
	 * the given <code>PdfObject</code>, replacing any existing entry.
	 * 
	 * @param obj a <code>PdfObject</code> obejct
	 * @param font an instance of <code>FontGlyphEncoder</code>
	 */
	public void addFont(PdfObject obj, FontGlyphEncoder font) {
		fonts.put(obj, font);
	} 

	/**
	 * This method searches for a <code>FontGlyphEncoder</code> object from the <code>fonts</code> store that
	 * matches the given <code>PdfObject</code>.
	 * 
	 * @param obj  a <code>PdfObject</code> obejct
	 * @return an instance of <code>FontGlyphEncoder</code> or <code>null</code> if no match is found
	 */
	public FontGlyphEncoder getFont(PdfObject obj) {
		return (FontGlyphEncoder)fonts.get(obj);
	}

	/**
	 * Checks if a <code>FontGlyphEncoder</code> object with the given <code>PdfObject</code> already exists in the <code>fonts</code> store
	 * 
	 * @param obj  a <code>PdfObject</code> obejct
	 * @return <code>true</code> if a <code>FontGlyphEncoder</code> object with the given <code>PdfObject</code> exists or <code>false</code> otherwise 
	 */
	public boolean containsFont(PdfObject obj) {
		return fonts.containsKey(obj);
	}

	public void dispose() throws IOException {
		disposeFonts();
		clearImages();
		clearPatterns();
	} // dispose

	private void disposeFonts() throws IOException {
		if (fonts != null && !fonts.isEmpty()) {
			synchronized (fonts) {
				for (Object key : fonts.keySet()) {
					Object font = fonts.get(key);
					if (font instanceof FontGlyphEncoder) {
						((FontGlyphEncoder) font).dispose();
					}
				}
				fonts.clear();
			}
		} // if
	} 

	private void clearPatterns() {
		if (patterns != null && !patterns.isEmpty()) {
			patterns.clear();
		} // if
	}
	
}
