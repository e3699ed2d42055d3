/*
 * Builds and reads a PDF action dictionary that carries a URI string. prepareActionDict turns the
 * stored uri into a fresh three-entry actionDict. applyActionPropertiesFrom does the reverse: it
 * takes the URI entry of a parsed dictionary and follows references until it reaches a string.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class PdfURIAction extends PdfAction {
    private String uri;
    public PdfURIAction(String uri) {
        this.uri = uri;
        // The public constructor and applyActionPropertiesFrom both set this type code, but the
        // protected no-argument constructor leaves it unset.
        actionType = 3;
    }

    @Override
    public void prepareActionDict() throws PdfException {
        HashMap pdfObjs = new HashMap();
        pdfObjs.put(new PdfName("Type"), new PdfName("Action"));
        pdfObjs.put(new PdfName(""), new PdfName("URI"));
        // The second argument of PdfString is passed as false here; its meaning is decided inside
        // PdfString.
        pdfObjs.put(new PdfName("URI"), new PdfString(uri, false));

        actionDict = new PdfDict(pdfObjs);
    }

    protected PdfURIAction() {
    }

    @Override
    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict pdfDict) throws IOException, PdfException {
        PdfObject obj = (PdfObject)pdfDict.dictMap.get(new PdfName("URI"));

        PdfString pdfString = null;
        if(obj != null && !(obj instanceof PdfNull)) {
            // follow references until the actual string object is reached
            HashSet visited = new HashSet();
            // The visited set ends the walk when a resolved object is already in the set. For
            // example, A resolving to B and B back to A stops at A's second visit with no string
            // found.
            while(obj != null && !(obj instanceof PdfString) && visited.add(obj))
                obj = doc.reader.resolveReference(obj);

            if(obj instanceof PdfString)
                pdfString = (PdfString)obj;
        }
        // A missing entry, a PdfNull entry, a null resolution or a cycle all leave an empty
        // string, never null.
        uri = pdfString != null ? pdfString.getString() : "";
        actionType = 3;
    }

    public synchronized void setUri(String uri) {
        this.uri = uri;
    }

    public synchronized String getUri() {
        return uri;
    }
}
