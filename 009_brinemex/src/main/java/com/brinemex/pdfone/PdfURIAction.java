package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents an action that is embedded in a PDF document that
 * opens up a URI (Uniform Resource Identifier).
 */
public class PdfURIAction extends PdfAction {
    private String uri;

    protected PdfURIAction() {
    }
    
    protected void  applyActionPropertiesFrom(PdfStdDocument stdDoc, PdfDict actionDict)
            throws IOException,  PdfException {
        PdfString uriObj ;
        PdfObject po = (PdfObject) actionDict.dictMap.get(new PdfName("URI"));
        if( po == null || po instanceof PdfNull)
        {
            uriObj=null;
        }
        else
        {
            if(!(po instanceof PdfString)){
                po = stdDoc.reader.resolveObject(po);
            }

            uriObj = po instanceof PdfString ? (PdfString)po : null;
        }
        uri = uriObj != null ? uriObj.getString() : "";
        actionType = 3;
    }
    
    public  void prepareActionDict() throws PdfException {
        HashMap<PdfName, PdfObject> hm = new  HashMap<PdfName, PdfObject>();
        
        hm.put(new  PdfName("Type"), new  PdfName("Action"));
        hm.put(new  PdfName(""), new  PdfName("URI"));
        hm.put(new  PdfName("URI"), new  PdfString(uri, false));
        
        actionDict = new  PdfDict(hm);
    }
    
    public  synchronized void setUri(String uri) {
        this.uri = uri;
    }
    
    /**
     * Constructs a <code>PdfAction</code> that opens the specified URI.
     *
     * @param uri specifies the Uniform Resource Identifier (URI), which is
     * encoded in 7-bit ASCII
     */
    public PdfURIAction(String uri) {
        this.uri = uri;
        actionType = 3;
    }
    
    public  synchronized String getUri() {
        return uri;
    }
}
