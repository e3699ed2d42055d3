package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Class representing the Javascript (<code><i>pdf.javascript</i></code>) action.
 */
public class PdfJavascriptAction extends PdfAction {
    private String javascript;
    
    protected PdfJavascriptAction() {
    }
    /**
     * To create an object of <b>PdfJavascriptAction</b>.
     *
     * @param 	script	the Javascript code to use when the action is triggered.
     */
    public PdfJavascriptAction(String script) {
        javascript = script;
        actionType = 4;
    }

    public synchronized void setJavascript(String script) {
        javascript = script;
    }
    protected void applyActionPropertiesFrom (PdfStdDocument srcDoc, PdfDict pdfObj)
                                        throws IOException, PdfException {

        PdfObject temp;
        PdfObject obj = null, jsobj = null;
        
        obj = (PdfObject) pdfObj.map.get(new PdfName(""));
        if (obj == null || obj instanceof PdfNull) {
            // no script entry
        } else {
            // resolve indirect references to reach the string itself
            temp = srcDoc.reader.resolve(obj);
            if (temp instanceof PdfString) {
                jsobj = (PdfString) temp;
            }
        }
        
        javascript = (jsobj != null ? ((PdfString)jsobj).getString() : 
            "");
        actionType = 4;
        
    }
    public synchronized String getJavascript() {
        return javascript;
    }

    protected void prepareActionDict() throws PdfException {
        HashMap map = new HashMap();
        
        map.put(new PdfName("Type"),
                new PdfName("Action"));
        map.put(new PdfName(""),
                new PdfName("JavaScript"));
        map.put(new PdfName(""),
                new PdfString(javascript,false));
        actionDict = new PdfDict(map);
    }
}
