/*
 * Holds the script text of a PDF action: the public constructor or setJavascript supplies it,
 * applyActionPropertiesFrom fills it from a parsed dictionary, and prepareActionDict writes it
 * into a new action dictionary.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

public class PdfJavascriptAction extends PdfAction {

    private String javascript;

    protected void prepareActionDict () throws PdfException {
        HashMap hm = new HashMap();
        hm.put(new PdfName("Type"), new PdfName("Action"));
        hm.put(new PdfName(""), new PdfName("JavaScript"));
        // The script is copied in when the dictionary is built, so a later setJavascript call does
        // not change an actionDict that already exists.
        hm.put(new PdfName(""), new PdfString(javascript, false));
        actionDict = new PdfDict(hm);
    }

    protected void applyActionPropertiesFrom (PdfStdDocument doc, PdfDict pdfDict)
        throws IOException, PdfException
    {
        PdfObject pdfObject = (PdfObject) pdfDict.dictMap.get(new PdfName(""));
        PdfString docScript = null;
        if(pdfObject == null || pdfObject instanceof PdfNull) {
            docScript = null;
        } else {
            // Resolves one step at a time, following indirect references until a string object is
            // reached.
            while(!(pdfObject instanceof PdfString)) {
                pdfObject = doc.reader.resolve(pdfObject);
            }
            docScript = (PdfString)pdfObject;
        }
        // An absent or null entry gives an empty script instead of null.
        javascript = (docScript != null) ? docScript.getString() : "";
        actionType = 4;
    }

    public PdfJavascriptAction(String javascript) {
        this.javascript = javascript;
        actionType = 4;
    }

    /**
     * Leaves the script and actionType unset until applyActionPropertiesFrom fills both.
     */
    protected PdfJavascriptAction() {
    }

    /**
     * Sets the javascript text that needs to be executed when this action is
     * performed.
     *
     * @param javascript the javascript text to set.
     */
    public synchronized void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    /**
     * Returns the javascript text associated with this action.
     *
     * @return the javascript.
     */
    public synchronized String getJavascript() {
        return javascript;
    }

}
