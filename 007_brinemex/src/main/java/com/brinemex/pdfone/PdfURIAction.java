/*
 * Models an action that opens a URI, loading the URI from an action dictionary or serializing it
 * back into one. Both the public constructor and loading set action type code 3.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class PdfURIAction extends PdfAction {

	private String uri;

	public synchronized String getUri() {
		return uri;
	}

	public synchronized void setUri(String uri) {
		this.uri = uri;
	}

	protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict dict)
			throws IOException, PdfException {
		PdfObject obj = (PdfObject) dict.getMap().get(new PdfName("URI"));
		PdfString pdfUri = null;
		if (obj != null && !(obj instanceof PdfNull)) {

			// Records each object already resolved, so a cycle of indirect references ends the
			// loop instead of resolving forever; the loop also stops at a string or a PDF null.
			Map visited = new IdentityHashMap();
			while (obj != null && !(obj instanceof PdfString)
					&& !(obj instanceof PdfNull)
					&& visited.put(obj, obj) == null) {
				obj = doc.reader.resolveObject(obj);
			}
			if (obj instanceof PdfString) {
				pdfUri = (PdfString) obj;
			}
		}
		// A missing, null or non-string entry leaves uri as an empty string, never null.
		uri = pdfUri != null ? pdfUri.getString() : "";
		actionType = 3;
	}

	/**
	 * Creates PdfURIAction by taking an URI as argument.
	 * 
	 * @param uri
	 *            URI to be associated with this PdfAction
	 */
	public PdfURIAction(String uri) {
		this.uri = uri;
		this.actionType = 3;
	}

	protected PdfURIAction() {
	}

	// serialize action properties
	public void prepareActionDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName(""), new PdfName("URI"));
		map.put(new PdfName("URI"), new PdfString(uri, false));
		actionDict = new PdfDict(map);
	}
}
