package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents a PDF action that, when executed, launches a specified application, or opens or prints a specified document.
 */ 
public class PdfLaunchAction extends PdfAction{
	
	/**
	 * The name of the application or file to be launched.
	 */
	 private String applicationOrFileToLaunch;
	
	/**
	 * Specifies whether the application or document is to be printed.
	 */
	private boolean print;
	

	public synchronized String getApplicationOrFileToLaunch() { return applicationOrFileToLaunch; }


	/**
	 * Sets the name of the applicationOrFileToLaunch.
	 * 
	 * @param f - The name of the applicationOrFileToLaunch.
	 */
	public synchronized void setApplicationOrFileToLaunch(String f) { applicationOrFileToLaunch = f; }
	
	protected PdfLaunchAction() { }
	
	/**  
	 *  
	 * Initializes a new instance of the PdfLaunchAction class.  
	 */  
	public PdfLaunchAction(String application, boolean printFile) {
		applicationOrFileToLaunch = application; print = printFile; actionType = 0;
	}


	protected void applyActionPropertiesFrom(PdfStdDocument pdfDocument, PdfDict launchDict) throws IOException, PdfException {
		PdfObject pdfObject = (PdfObject) launchDict.map.get(new PdfName(""));
		pdfObject = pdfDocument.reader.resolve(pdfObject);
		PdfString appFileOption = null, newWindowOption = null;
		if (pdfObject instanceof PdfDict) {
			PdfDict pdfDict = (PdfDict) pdfObject;
			appFileOption = (PdfString) pdfDict.map.get(new PdfName(""));
			newWindowOption = (PdfString) pdfDict.map.get(new PdfName(""));
		} else if (pdfObject instanceof PdfString) {
			appFileOption = (PdfString) pdfObject;
			newWindowOption =(PdfString) launchDict.map.get(new PdfName(""));
		}

		applicationOrFileToLaunch = (appFileOption != null) ? appFileOption.getString() : "";
		String printString = (newWindowOption != null) ? newWindowOption.getString() : null;
		print = ((printString != null) && !printString.equalsIgnoreCase(PdfSignatureInfo.decode(""))) ? true : false;
		actionType = 0;
	}

	
	/**
	 * Sets the flag for print.
	 * 
	 * @param p - Specifies whether the application or document is to be printed.
	 */
	public synchronized void setPrint(boolean p) { print = p; }
	
	/**
	 * Gets the status of print flag.
	 * 
	 * 
	 * @return true if the application or document is to be printed.
	 */
	public synchronized boolean isPrint() { return print; }
	
	protected void prepareActionDict() throws PdfException {
		HashMap <PdfObject, PdfObject> launchActionDict = new HashMap <PdfObject, PdfObject> ();
		launchActionDict.put(new PdfName("Type"), new PdfName("Action"));
		launchActionDict.put(new PdfName(""), new PdfName("Launch"));
		launchActionDict.put(new PdfName(""), new PdfString(applicationOrFileToLaunch, false));
		launchActionDict.put(new PdfName(""), (print) ? new PdfString(PdfPrinter.decode(""), false) : new PdfString(PdfSignatureInfo.decode(""), false));
		launchActionDict.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
		actionDict = new PdfDict (launchActionDict);
	}

}
