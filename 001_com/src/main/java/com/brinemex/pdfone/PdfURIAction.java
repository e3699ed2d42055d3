package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Triggers a URI action.
 */
public class PdfURIAction extends PdfAction {

    private String uri;

    /**
     * Creates an instance of this class.
     * @param uri    The URI location of your choice.
     */
    public PdfURIAction(String uri) {
        this.uri = uri;
        actionType = 3;
    }

    /**
     * Returns URI set for this action.
     *
     * @return URI set for this action
     */
    public synchronized String getUri() {
        return uri;
    }

    /**
     * Sets a URI location for this action.
     * @param uri URI location.
     */
    public synchronized void setUri(String uri) {
        this.uri = uri;
    }

    protected PdfURIAction() {
    }

    public void prepareActionDict() throws PdfException {
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("Action"));
        map.put(new PdfName(""), new PdfName("URI"));
        map.put(new PdfName("URI"), new PdfString(uri, false));
        actionDict = new PdfDict(map);
    }

    protected void applyActionPropertiesFrom(PdfStdDocument pdfStdDocument, PdfDict dict) throws IOException, PdfException {
        PdfObject object = (PdfObject) dict.dictMap.get(new PdfName("URI"));
        PdfString pdfUri = null;
        if (object != null && !(object instanceof PdfNull)) {
            // follow references until the string itself is reached
            Set visited = new HashSet();
            while (object != null && !(object instanceof PdfString)
                    && !(object instanceof PdfNull) && visited.add(object)) {
                PdfObject resolved = pdfStdDocument.reader.resolveObject(object);
                if (resolved == object) {
                    break;
                }
                object = resolved;
            }
            if (object instanceof PdfString) {
                pdfUri = (PdfString) object;
            }
        }
        uri = pdfUri != null ? pdfUri.getString() : "";
        actionType = 3;
    }
}
