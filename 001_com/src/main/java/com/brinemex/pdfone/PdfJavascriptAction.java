/*
 * Holds the script text of a JavaScript action, taken either from a loaded action dictionary or
 * from the constructor or setter, and written back out as a new dictionary.
 * applyActionPropertiesFrom reads into the javascript field and prepareActionDict writes from it,
 * and both set or rely on the same action type.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * A class representing JavaScript action object.
 */
public class PdfJavascriptAction extends PdfAction {

    private String javascript;
    protected PdfJavascriptAction() {}

    protected void applyActionPropertiesFrom(PdfStdDocument pdfStdDoc, PdfDict actionDict) throws IOException,PdfException{
        PdfString pdfString;
        PdfObject jvs = (PdfObject)actionDict.dictMap.get(new PdfName(""));
        pdfString=null;
        if (!PdfNull.isNull(jvs)) {
            // The loop keeps resolving while the entry is an indirect reference, updating jvs each
            // pass, so the instanceof check below sees the final direct object.
            for (Object jvs1 = jvs;jvs1 instanceof PdfIndirectReference;jvs1 = jvs = pdfStdDoc.reader.resolve(jvs)) {}
            if (jvs instanceof PdfString) pdfString=(PdfString)jvs;
        }
        // A missing, null or non-string entry leaves the script as an empty string rather than
        // null.
        javascript= (pdfString!=null)?(pdfString).getString():"";
        actionType = 4;
    }

    public synchronized void setJavascript(String jvs) {
        javascript = jvs;
    }

    public synchronized String getJavascript() {
        return javascript;
    }

    /**
     * Creates a new JavaScript action object for an annotation.
     * @param javascript The javaScript statements to be executed when this action is triggered.
     */
    public PdfJavascriptAction(String javascript) {
        this.javascript = javascript;
        actionType = 4;
    }

    protected void prepareActionDict() throws PdfException {
        HashMap dict = new HashMap();
        dict.put(new PdfName("Type"), new PdfName("Action"));
        dict.put(new PdfName(""), new PdfName("JavaScript"));
        dict.put(new PdfName(""), new PdfString(javascript, false));
        // Each call builds a fresh dictionary and replaces actionDict, so no earlier entries carry
        // over.
        actionDict = new PdfDict(dict);
    }
}
