package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * A class used to provide unique storage for PDF font dictionaries, Patterns, and Xobjects. These must be cached in case they are re-used.
 */
class ResourceCache {
  private Hashtable fonts;
  private Hashtable patterns;
  private Hashtable images;
  
  /*removeImageResources -> clearImages */
  protected void removeImageResources() {
    clearImages();
  }/*end removeImageResources*/
  
  /*clearImages*/
  private void clearImages() {
    if ( images == null || images.isEmpty()) 
      return;
    images.clear();
  }/*end clearImages*/
  
  /**
   * Releases the cached fonts, images and patterns
   */
  public void dispose() throws IOException {
    disposeFonts();
    clearImages();
    clearPatterns();
  }/*end dispose*/
  
  /**
   * Constructor for ResourceCache class, it creates new HashTables for fonts, patterns and images
   */
  public ResourceCache() {
    fonts = new Hashtable();
    patterns = new Hashtable();
    images = new Hashtable();
  }/*end ResourceCache*/
  
  /**
   * Method to remove all the stored patterns
   */
  private void clearPatterns() {
    if (patterns != null && !patterns.isEmpty())
      patterns.clear();
  }/*end clearPatterns*/
  
  /**
   * Method to verify whether specified object reference of pattern (TilingPatterns) exists in pattern list hashtable
   * @param iRefObj PDF document object reference to look for in pattern list hashtable
   * @return true if specified pattern exists in hashtable, false otherwise
   */
  boolean containsPattern(PdfIndirectReference iRefObj) {
    return patterns.containsKey(iRefObj);
  }/*end containsPattern*/
  
  /**
   * Method to remove all the stored fonts
   */
  private void disposeFonts() throws IOException {
    if (fonts != null && !fonts.isEmpty()) {
      synchronized(fonts) {
        Object obj;
        for (Map.Entry i : (Set<Map.Entry>) fonts.entrySet()) {
          obj = i.getValue();
          if (obj instanceof PdfFontBase)
            ((PdfFontBase)obj).dispose();
        }
        fonts.clear();
      }
    }
  }/*end disposeFonts*/  
  
  /**
   * Method to add TilingPattern (pattern dictionary object represented by a content stream) to hashtable
   * @param iRefObj PDF reference object referring to the pattern dictionary
   * @param patternCell TilingPattern object - content stream representation of the pattern dictionary
   */
  public void addPattern(PdfIndirectReference iRefObj, TilingPattern patternCell) {
    patterns.put(iRefObj, patternCell);
  }/*end addPattern*/
  
  /**
   * Method to retrieve TilingPattern (pattern dictionary object represented by a content stream) from the hashtable
   * @param iRefObj PDF reference object referring to the pattern dictionary
   * @return TilingPattern object - content stream representation of pattern dictionary or null
   */
  public TilingPattern getPattern(PdfIndirectReference iRefObj) {
    return (TilingPattern) patterns.get(iRefObj);
  }/*end getPattern*/ 
  
  /**
   * Method to add fonts to fonts hashtable
   * @param obj font name PDF object
   * @param font font object
   */
  public void addFont(PdfObject obj, PdfFontBase font) {
    fonts.put(obj, font);
  }/*end addFont*/
  
  /**
   * Method to verify whether font with specified key exists in fonts hashtable
   * @param obj PDF object used as the font key
   * @return true if the specified object exists in hashtable, false otherwise
   */
  public boolean containsFont(PdfObject obj) {
    return fonts.containsKey(obj);
  }/*end containsFont*/
  
  /**
   * Method to retrieve a font from fonts hashtable
   * @param obj PDF object used as the font key
   * @return cached font object or null
   */
  public PdfFontBase getFont(PdfObject obj) {
    return (PdfFontBase)fonts.get(obj);
  }/*end getFont*/
  
  /**
   * Method to add image to images hashtable
   * @param iRefObj PDF reference object referring to the image
   * @param image Java BufferedImage object
   */
  public void addImage(PdfIndirectReference iRefObj, BufferedImage image) {
    images.put(iRefObj, image);
  }/*end addImage*/
  
  /**
   * Method to retrieve BufferedImage from images hashtable
   * @param iRefObj PDF reference object referring to the image
   * @return BufferedImage object
   */
  public BufferedImage getImage(PdfIndirectReference iRefObj) {
    return (BufferedImage) images.get(iRefObj);
  }/*end getImage*/
  
  /**
   * Method to verify whether specified object reference exists in image hashtable/cache
   * @param iRefObj PDF document object reference to look for in hashtable
   * @return true if specified image reference exists in hashtable/cache, false otherwise
   */
  boolean containsImage(PdfIndirectReference iRefObj) {
    return images.containsKey(iRefObj);
  }/*end containsImage*/
}/*ResourceCache*/
