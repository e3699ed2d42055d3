package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * {@code PdfLaunchAction} encapsulates an action to open an application or launch a document.
 */
public class PdfLaunchAction extends PdfAction {

    private String applicationOrFileToLaunch;
    private boolean print;

    /**
     * Sets a file to be launched or an application to be executed upon completion of this action. 
     * <p>
     * It is a path to a document file to be opened or an application file to be executed. 
     * If it is a full path, an absolute path is required.<br>
     * </br>
     * Example: <br>
     * <ul>
     * <li> <blockquote><code>
     * launchAction.setApplicationOrFileToLaunch("C:\\My Documents\\My Recipe.doc");
     * </code></blockquote>
     * </li>
     * <li> <blockquote><code>
     * launchAction.setApplicationOrFileToLaunch("Document_44-5_ 2.doc");
     * </code></blockquote>
     * </li>
     * </ul>
     * </br>
     * @param  toLaunch  path to a document file or an application file
     */
    public synchronized void setApplicationOrFileToLaunch(String toLaunch) {
        applicationOrFileToLaunch = toLaunch;
    }

    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict actionDict) throws IOException, PdfException {
        PdfObject obj = (PdfObject) actionDict.entries.get(new PdfName(""));
    	obj = doc.reader.resolveObject(obj);
        PdfString fileString = null, printString = null;
        if (obj instanceof PdfDict) {
        	// the file and print entries are read from the nested dictionary
        	PdfDict launchDict = (PdfDict)obj;
        	fileString = (PdfString)launchDict.entries.get(new PdfName(""));
        	printString = (PdfString)launchDict.entries.get(new PdfName(""));
        } 
        else if (obj instanceof PdfString) {
        	fileString = (PdfString)obj;
        	printString = (PdfString)actionDict.entries.get(new PdfName(""));
        }
    	this.applicationOrFileToLaunch = (fileString != null) ? fileString.getString() : "";
        String print = (printString != null) ? printString.getString() : null;
        this.print = false;
    	if ( (print != null) && (!print.equalsIgnoreCase(PdfRenderingOptions.unscramble("")))) {
        	this.print = true;
        }
        actionType = 0;
    }

    protected PdfLaunchAction() {
    }

    protected void prepareActionDict() throws PdfException {
        HashMap m = new HashMap();
        m.put(new PdfName("Type"), new PdfName("Action"));
        m.put(new PdfName(""), new PdfName("Launch"));
        m.put(new PdfName(""), new PdfString(applicationOrFileToLaunch, false));
        m.put(new PdfName(""), (print)?(new PdfString(PdfByteOutputStream.unscramble(""), false)):(new PdfString(PdfRenderingOptions.unscramble(""), false)));
        m.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
        actionDict = new PdfDict(m);
    }

    /**
     * Returns the file to be launched or an application to be executed upon completion of this action 
     * as a string.
     * @return a path of a document file to be opened or an application file to be executed. 
     */
    public synchronized String getApplicationOrFileToLaunch() {
        return applicationOrFileToLaunch;
    }
    
    /**
     * Sets the action to be performed to print the document that is specified in {@code applicationOrFileToLaunch}.
     * When this is {@code false}, the document is opened into an appropriate PDF viewer for viewing. If it is {@code true},
     * it is opened for printing.
     * @param print true - open for printing. false - open for viewing
     */
    public synchronized void setPrint(boolean print) {
        this.print = print;
    }

    /**
     * Indicates whether the action to be performed is to print the document that is specified in {@code applicationOrFileToLaunch}.
     * @return true - open for printing. false - open for viewing
     */
    public synchronized boolean isPrint() {
        return print;
    }

    /**
     * Constructs a launch action with a specified application or a document file to be launched and
     * an action to be performed which can either be viewing or printing a document file.
     * <p>
     * {@code applicationOrFileToLaunch} is a path to a document file to be opened or an application file to be executed. 
     * If it is a full path, an absolute path is required.<br>
     * </br>
     * Example: <br>
     * <ul>
     * <li> <blockquote><code>
     * new PdfLaunchAction("C:\\My Documents\\My Recipe.doc", false)
     * </code></blockquote>
     * </li>
     * <li> <blockquote><code>
     * new PdfLaunchAction("Document_44-5_ 2.doc", false)
     * </code></blockquote>
     * </li>
     * </ul>
     * </br>
     * @param  applicationOrFileToLaunch  an application or a document file to be launched upon completion of this action
     * @param  print  the action to be performed. true - open for printing. false - open for viewing.
     */
    public PdfLaunchAction(String applicationOrFileToLaunch, boolean print) {
    	this.applicationOrFileToLaunch = applicationOrFileToLaunch;
    	this.print = print;
    	actionType = 0;
    }

}
