package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

public class PdfJavascriptAction extends PdfAction {
	
	/**
	 * The JavaScript to be executed.
	 */
	private String javascript;
	
	protected PdfJavascriptAction() { }
	
	/** Initializes a new instance of the PdfJavascriptAction class.
	 * <p> 
	 * Using this action, a PDF viewer can run JavaScript as an action.
	 * @param script - The JavaScript to be executed.
	 */
	public PdfJavascriptAction(String script) {
		javascript = script;
		actionType = 4;
	}
	
	/**
	 *  
	 * Sets the JavaScript to be executed.
	 * @param script - The JavaScript to be executed.
	 */  
	public synchronized void setJavascript(String script) { javascript = script; }
	
	protected void applyActionPropertiesFrom(PdfStdDocument pdfDocument, PdfDict jsActionDict) throws IOException, PdfException {  
		PdfObject pdfObject = (PdfObject) jsActionDict.map.get(new PdfName(""));
		PdfString jsOption=null;
		if (!PdfNull.isNull(pdfObject)) {  
			while (pdfObject instanceof PdfIndirectReference) {  
				pdfObject = pdfDocument.reader.resolve(pdfObject);  
			}  
			if (pdfObject instanceof PdfString) {  
				jsOption = (PdfString) pdfObject;  
			}  
		}  
		javascript = (jsOption != null) ? jsOption.getString() : "";  
		actionType = 4;  
	}
	
	/**  
	 *   
	 * Gets the JavaScript to be executed.  
	 * 
	 * @return The JavaScript to be executed.  
	 */  
	public synchronized String getJavascript() { return javascript; }
	
	protected void prepareActionDict() throws PdfException {
		HashMap <PdfObject, PdfObject> annotEntries = new HashMap <PdfObject, PdfObject> ();
		annotEntries.put(new PdfName("Type"), new PdfName("Action"));
		annotEntries.put(new PdfName(""), new PdfName("JavaScript"));
		annotEntries.put(new PdfName(""), new PdfString(javascript, false));
		actionDict = new PdfDict (annotEntries);
	}
	
}
