/*
 * Caches a page's decoded fonts, images and patterns in three Hashtables, keyed by the PDF objects
 * or indirect references they came from. Callers check with a contains method, fetch with a getter
 * that returns null when the key is absent, and store with an add method. Hashtable rejects null
 * keys and values. dispose releases everything: each cached font is disposed before the font table
 * is cleared, while images and patterns are only dropped.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class PageResources {
    private Hashtable fonts = new Hashtable();
    private Hashtable images = new Hashtable();
    /**
     * Created in the constructor rather than here, unlike fonts and images; all three tables are
     * non-null after construction.
     */
    private Hashtable patterns;

    public void dispose() throws IOException {
        disposeFonts();
        clearImages();
        clearPatterns();
    }

    private void clearPatterns() {        
        if(patterns == null || patterns.isEmpty())                               
            return;                                    

        patterns.clear();                               
    }

    public boolean containsFont(PdfObject fontRefObj) {
        return fonts.containsKey(fontRefObj);
    }

    boolean containsPattern(PdfIndirectReference pattIRef) {
        return patterns.containsKey(pattIRef);                   
    }                 
    public PatternCell getPattern(PdfIndirectReference iRefObj) {
        return (PatternCell) patterns.get(iRefObj);                  
    }

    public BaseFont getFont(PdfObject fontRefObj) {
        return (BaseFont) fonts.get(fontRefObj);
    }

    public void addFont(PdfObject iRefObj, BaseFont baseFont) {
        fonts.put(iRefObj, baseFont);
    }

    /**
     * Drops only the cached images; fonts and patterns stay until dispose.
     */
    protected void removeImageResources() {
        clearImages();
    }

    public void addImage(PdfIndirectReference iRefObj, BufferedImage image) {
        images.put(iRefObj, image);
    }

    public void addPattern(PdfIndirectReference iRefObj, PatternCell pattern) {
        patterns.put(iRefObj, pattern);                  
    }

    private void clearImages() {
        if (images == null || images.isEmpty())
            return;
        images.clear();
    }

    private void disposeFonts() throws IOException {  
        if(fonts == null || fonts.isEmpty())                             
            return;

        // Locking the table blocks other synchronized Hashtable calls on it while the entries are
        // walked and cleared.
        synchronized(fonts){
            Iterator itr = fonts.entrySet().iterator();       
            while(itr.hasNext())               
            {                 
                Map.Entry entry = (Map.Entry) itr.next();
                Object font = entry.getValue();
                // Values that are not BaseFont are skipped, but the clear below still removes
                // every entry.
                if(font != null && font instanceof BaseFont)
                    ((BaseFont)font).dispose();
            }    
            fonts.clear();
        }
    }

    public PageResources() {    	
        patterns = new Hashtable();
    }

    boolean containsImage(PdfIndirectReference iRefObj) {
        return images.containsKey( iRefObj);
    }

    public BufferedImage getImage(PdfIndirectReference iRefObj) {
        return (BufferedImage) images.get(iRefObj);
    }

}
