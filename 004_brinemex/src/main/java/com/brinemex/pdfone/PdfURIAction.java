package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class PdfURIAction extends PdfAction {

	private String uri;

	protected PdfURIAction() {
	}

	/**
	 * Constructor of PdfURIAction.
	 * 
	 * This constructor sets the URI to the given value 
	 * and the action type to URI.
	 */
	public PdfURIAction(String u) {
		uri = u;
		actionType = 3;
    }
	
	protected void applyActionPropertiesFrom(PdfStdDocument reader, PdfDict loadedActionDict) throws IOException, PdfException {
		PdfObject valObj = (PdfObject) loadedActionDict.dictMap.get(new PdfName("URI"));
		PdfString valStr = null;
		if (valObj != null && !(valObj instanceof PdfNull)) {
		    PdfObject tempVal = valObj;
		    HashSet visited = new HashSet();
		    // resolve indirect references until a string is reached
		    while (!(tempVal instanceof PdfString)) {
		    	if (tempVal == null || tempVal instanceof PdfNull
		    			|| !visited.add(tempVal)) {
		    		break;
		    	}
		    	valObj = reader.reader.resolveObject(valObj);
		    	if (valObj == tempVal) {
		    		break;
		    	}
		    	tempVal = valObj;
		    }
		    if (tempVal instanceof PdfString) {
		    	valStr = (PdfString) tempVal;
		    }
		} 
		uri = valStr != null ? valStr.getString() : "";
		actionType = 3;
    }

	/**
	 * Method to get the URI.
	 * 
	 * @return The URI.
	 */
	public synchronized String getUri() {
		return uri;
	}

	/**
	 * Method to set the URI.
	 * 
	 * @param u The URI.
	 */
	public synchronized void setUri(String u) {
		uri = u;
	}

	public void prepareActionDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName(""), new PdfName("URI"));
		map.put(new PdfName("URI"), new PdfString(uri, false));
		actionDict = new PdfDict(map);
	}
}
