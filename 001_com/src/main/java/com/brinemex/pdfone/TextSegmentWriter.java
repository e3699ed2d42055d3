/*
 * Turns the lines that PdfTextPageRenderer gathered in linesByY into output text, either written
 * to a Writer or returned as a list of strings. write and collectStrings walk the lines in the
 * map's key order and pass each line the previous line's y and height, so it can lay itself out
 * relative to that line; collectTexts builds each line's text on its own. Lines with a negative
 * pageWidth are skipped, and when asked a page separator character, decoded from a hex string,
 * ends the output.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TextSegmentWriter extends PdfTextPageRenderer {
    
    void writeTo(Writer out, boolean addNewPage, boolean useFilePos) throws IOException {
        write(out, addNewPage, useFilePos);
    }
    
    
    void write(Writer out, boolean addNewPage, boolean useFilePos) throws IOException {
        
        double prevLineY = 0, prevLineHeight = 0;
        
        for(Iterator i = linesByY.keySet().iterator(); i.hasNext(); ) {
            double y = ((Double) i.next()).doubleValue();
            PendingRedaction line = (PendingRedaction) linesByY.get(new Double(y));
                
            if (line.pageWidth < 0) {
                continue;
            }
                
            // The first line is passed 0 for both the previous y and height.
            line.writeTo(out, prevLineY, prevLineHeight, useFilePos);
            prevLineY = y;
            prevLineHeight = line.lineHeight;
        } // for lines
        
        if (addNewPage) {
            char sep = (char) Integer.parseInt(PdfTextFontInfo.D(""), 16);
            
            // A fixed string comes before the separator only when the page has lines, so an empty
            // page yields just the separator.
            if (! linesByY.isEmpty()) {
                out.write(PdfSignature.D(""));
            }
            
            out.write(sep);
        }
        
    }
    
    TextSegmentWriter(int pageNo, PdfDocument doc, PdfRenderErrorHandler errHandler, Object searchTarget) throws PdfException, IOException {
        super(pageNo, doc, errHandler, searchTarget);
    }
    
    List collectStrings(boolean addNewPage) throws IOException {
        double prevLineY = 0, prevLineHeight = 0;
        
        List texts = new ArrayList();
                
        for(Iterator i = linesByY.keySet().iterator(); i.hasNext(); ) {                    
            double y = ((Double) i.next()).doubleValue();
            PendingRedaction line = (PendingRedaction) linesByY.get(new Double(y));
                    
            if (line.pageWidth < 0) {
                continue;
            }
            
            // Same walk as write, except each line appends its pieces to texts.
            line.appendTo(texts, prevLineY, prevLineHeight);
            prevLineY = y;
            prevLineHeight = line.lineHeight;
        }
        
        if (addNewPage) {
            char sep = (char) Integer.parseInt(PdfTextFontInfo.D(""), 16);
            
            if (! linesByY.isEmpty()) {
                texts.add(PdfSignature.D(""));
            }
            
            texts.add(String.valueOf(sep));
        }
        
        return texts;
    }
        
    /**
     * Unlike collectStrings, it passes no previous-line position and puts no fixed string before
     * the separator.
     */
    List collectTexts(boolean addNewPage) throws PdfException, IOException {
        
        List texts = new ArrayList();
                
        for(Iterator i = linesByY.values().iterator(); i.hasNext(); ) {                    
            PendingRedaction line = (PendingRedaction) i.next();
                    
            if (line.pageWidth < 0) {
                continue;
            }
            
            String text = line.buildText();
            
            texts.add(text);
        }
        
        if (addNewPage) {
            char sep = (char) Integer.parseInt(PdfTextFontInfo.D(""), 16);
            texts.add(String.valueOf(sep));
        }
        
        return texts;
    }
    
    List getTexts(boolean addNewPage) throws PdfException, IOException {
        return collectTexts(addNewPage);
    }
}
