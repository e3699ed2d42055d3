package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
* <code>PdfJavascriptAction</code> extends <code>PdfAction</code>
* class. It instructs the viewing application to execute a JavaScript script.
*/


public class PdfJavascriptAction extends PdfAction {

    private String javascript;

/**
* Gets the JavaScript script to be executed.
* @return a string representing the JavaScript script
*/
    public synchronized String getJavascript() {
        return javascript;
    }

/**
* Sets the JavaScript script to be executed.
* @param javascript the JavaScript script
*/
    public synchronized void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    protected void prepareActionDict() throws PdfException {

        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName(""), new PdfName("JavaScript"));
        dictMap.put(new PdfName(""), new PdfString(javascript, false));
        actionDict = new PdfDict(dictMap);
    }

    protected PdfJavascriptAction() {
    }

/**
* Constructs a PdfJavascriptAction object with the JavaScript script to be executed.
* @param javascript the JavaScript script to be executed
*/
    public PdfJavascriptAction(String javascript) {
        this.javascript = javascript;
        actionType = 4;
    }

    protected void applyActionPropertiesFrom(PdfStdDocument stdDoc, PdfDict actionDict) throws IOException, PdfException {

        // Javascript string
        PdfObject objJS = (PdfObject)(actionDict).map.get(new PdfName(""));
        PdfString js = null;
        if ( objJS != null && (!(objJS instanceof PdfNull))) {
            while (!( objJS instanceof PdfString )) {
                objJS = stdDoc.reader.resolve(objJS);
            }
            js = (PdfString)objJS;
        }

        javascript = ((js != null) ? js.getString() : "");

        actionType = 4;
    }
}
