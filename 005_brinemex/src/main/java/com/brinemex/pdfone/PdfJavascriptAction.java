package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * {@code PdfJavascriptAction} encapsulates an action of executing a JavaScript.
 */
public class PdfJavascriptAction extends PdfAction {

    private String javascript;

    /**
     * Constructs a javascript action.
     * @param javascript javascript string to be executed
     */
    public PdfJavascriptAction(String javascript) {
    	this.javascript = javascript;
    	actionType = 4;
    }

    /**
     * Returns the javascript string of this PDF javascript action.
     * @return a javascript string.
     */
    public synchronized String getJavascript() {
        return javascript;
    }

    protected PdfJavascriptAction() {
    }

    protected void prepareActionDict() throws PdfException {
        HashMap m = new HashMap();
        m.put(new PdfName("Type"), new PdfName("Action"));
        m.put(new PdfName(""), new PdfName("JavaScript"));
        m.put(new PdfName(""), new PdfString(javascript, false));
        actionDict = new PdfDict(m);
    }

    /**
     * Sets a javascript which will be executed when this action is to be performed. 
     * @param js javascript string
     */
    public synchronized void setJavascript(String js) {
    	this.javascript = js;
    }

    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict actionDict) throws IOException, PdfException {
    	PdfObject obj = (PdfObject) actionDict.entries.get(new PdfName(""));
    	PdfString strJavascript = null;
    	if (!( PdfNull.isNull(obj) )) {
    		// follow indirect references to the actual object
    		while (obj instanceof PdfIndirectReference)
    			obj = doc.reader.resolveObject(obj);
    		strJavascript = (obj instanceof PdfString) ? (PdfString)obj : null;
    	}
        javascript = (strJavascript != null) ? strJavascript.getString() : "";
    	actionType = 4;
    }
}
