/*
 * Per-document cache of decoded fonts, images and tiling patterns, each held in its own Hashtable
 * keyed by the PDF object reference it came from. Callers test with a contains method, fetch with
 * get and store with add; get returns null for a key never added. dispose empties all three
 * tables, disposing each cached font before the fonts table is cleared.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

class ResourceCache {

    private Hashtable fonts = new Hashtable();
    private Hashtable images = new Hashtable();
    private Hashtable patterns;

    private void disposeFonts() throws IOException {        
        if(fonts == null || fonts.isEmpty()) {
            return;
        }
        // Holds the table's own lock, the one Hashtable's methods also take, so puts and gets from
        // other threads wait until every font is disposed and the table cleared.
        synchronized(fonts) {
            for (Iterator it = fonts.keySet().iterator(); it.hasNext();) {
                Object fontObj = fonts.get(it.next());
                // Only SimpleFontBase values are disposed; any other value is dropped by the clear
                // below without disposal.
                if(fontObj instanceof SimpleFontBase) {
                    ((SimpleFontBase)fontObj).dispose();
                }
            }
            fonts.clear();
        }
    }


    public boolean containsFont(PdfObject fontIRef) {
        return fonts.containsKey(fontIRef);
    }

    public void dispose() throws IOException {
        this.disposeFonts();
        this.clearImages();
        this.clearPatterns();
    }


    boolean containsImage(PdfIndirectReference obj) {
        return images.containsKey(obj);
    }

    public TilingPattern getPattern(PdfIndirectReference iRefObj) {
        return (TilingPattern) patterns.get(iRefObj);
    }

    /**
     * Drops cached images only; fonts and patterns stay.
     */
    protected void removeImageResources(){
        clearImages();
    }

    public void addFont(PdfObject iRefObj, SimpleFontBase fontObj) {
        fonts.put(iRefObj, fontObj);
    }

    private void clearImages() {
        if(images == null || images.isEmpty()) {
            return;
        }
        images.clear();
    }

    private void clearPatterns() {
        if(patterns == null || patterns.isEmpty()) {
            return;
        }
        patterns.clear();
    }

    public void addPattern(PdfIndirectReference iRefObj, TilingPattern ptrn) {
        patterns.put(iRefObj, ptrn);
    }

    public SimpleFontBase getFont(PdfObject fontIRef) {
        return (SimpleFontBase) fonts.get(fontIRef);
    }

    public ResourceCache() {
        this.patterns = new Hashtable();
    }

    public void addImage(PdfIndirectReference iRefObj, BufferedImage bImg) {
        images.put(iRefObj, bImg);
    }

    boolean containsPattern(PdfIndirectReference obj) {
        return patterns.containsKey(obj);
    }

    public BufferedImage getImage(PdfIndirectReference iRefObj) {
        return (BufferedImage) images.get(iRefObj);
    }


}
