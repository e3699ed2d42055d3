package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * This class represents JavaScript action.
 * It implements the action that executes JavaScript script.
 */
public class PdfJavascriptAction extends PdfAction {

    /**
     * Stores the Javascript to be used during the JavaScript action.
     */
    private String script;

    protected void prepareActionDict() throws PdfException {

        HashMap hm = new HashMap();
        hm.put(new PdfName("Type"), new PdfName("Action"));
        hm.put(new PdfName(""), new PdfName("JavaScript"));
        hm.put(new PdfName(""), new PdfString(script, false));

        actionDict = new PdfDict(hm);
    }

    /**
     * Sets the Javascript to be used during the JavaScript action.
     *
     * @param javascript Javascript code that is executed as part of the JavaScript action.
     */
    public synchronized void setJavascript(String javascript) {
        script = javascript;
    }

    protected PdfJavascriptAction() { }

    protected void applyActionPropertiesFrom(PdfStdDocument parsedDoc, PdfDict parsedActionDict) throws IOException, PdfException {

        PdfObject pdfObj = (PdfObject) parsedActionDict.dictMap.get(new PdfName(""));
        PdfString pdfStr = null;

        if (!PdfNull.isNull(pdfObj)) {
            while (pdfObj instanceof PdfIndirectReference) {
                pdfObj = parsedDoc.reader.resolve(pdfObj);
            }
            if (pdfObj instanceof PdfString) {
                pdfStr = (PdfString) pdfObj;
            }
        }
        script = (pdfStr != null) ? pdfStr.getString() : "";
        actionType = 4;
    }
    /**
     * Constructs a JavaScript action object and sets the Javascript to be executed as part of this action.
     *
     * @param javascript the Javascript to be executed when this action is executed.
     */
    public PdfJavascriptAction(String javascript) {
        script = javascript;
        actionType = 4;
    }

    /**
     * Returns the Javascript to be be executed as part of this action.
     * @return Javascript code that is executed as part of the JavaScript action.
     */
    public synchronized String getJavascript() {
        return script;
    }
}
