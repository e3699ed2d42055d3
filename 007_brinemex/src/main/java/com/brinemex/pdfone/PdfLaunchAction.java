package com.brinemex.pdfone;


import java.io.IOException;
import java.util.HashMap;

/**
 * This class represents launch action.   
 * It implements launching an application or opening or printing a 
 * document specified by the file specification.
 */

public class PdfLaunchAction extends PdfAction {

    /**
     * Stores the name of the application or file to be launched.
     */
    private String applicationOrFile;

    /**
     * Indicates whether this launch action is for printing the file or not.
     */
    private boolean print;

    protected void prepareActionDict() throws PdfException {

        HashMap hm = new HashMap();
        hm.put(new PdfName("Type"), new PdfName("Action"));
        hm.put(new PdfName(""), new PdfName("Launch"));
        hm.put(new PdfName(""), new PdfString(applicationOrFile, false));

        hm.put(new PdfName(""),
                (print) ? new PdfString(CX.G(""), false)
                        : new PdfString(PdfBoundingRect.decodeString(""), false));
        hm.put(new PdfName("NewWindow"), PdfBoolean.TRUE);

        actionDict = new PdfDict(hm);
    }

    /**
     * Returns the name of the application or file to be launched when this
     * action is executed.
     *
     * @return the name of the application or file to be launched.
     */
    public synchronized String getApplicationOrFileToLaunch() {
        return applicationOrFile;
    }

    /**
     * Determines whether this launch action is for printing the file or not.
     *
     * @param print true if this launch action is for printing the file; false,
     * otherwise.
     */
    public synchronized void setPrint(boolean print) {
        this.print = print;
    }

    /**
     * Constructs a launch action object and sets the file to be opened or
     * printed or application to be launched when this action is executed.
     *
     * @param applicationOrFileToLaunch Name of the application or file to be
     *      launched when this action is executed.
     * @param print This field determines whether this launch action is
     *      for printing the file or not.
     */
    public PdfLaunchAction(String applicationOrFileToLaunch, boolean print) {
        applicationOrFile = applicationOrFileToLaunch;
        this.print = print;
        actionType = 0;
    }

    protected PdfLaunchAction() {
    }

    protected void applyActionPropertiesFrom(PdfStdDocument parsedDoc,
            PdfDict parsedActionDict) throws IOException, PdfException {
        PdfObject pdfObj = (PdfObject) parsedActionDict.dictMap.get(new PdfName(""));
        pdfObj = parsedDoc.reader.resolve(pdfObj);
        PdfString fileStr = null;
        PdfString paramStr = null;

        if (pdfObj instanceof PdfDict) {
            PdfDict fileDict = (PdfDict) pdfObj;
            fileStr = (PdfString) fileDict.dictMap.get(new PdfName(""));
            paramStr = (PdfString) fileDict.dictMap.get(new PdfName(""));
        } else if (pdfObj instanceof PdfString) {
            fileStr = (PdfString) pdfObj;
            paramStr = (PdfString) parsedActionDict.dictMap.get(new PdfName(""));
        }

        applicationOrFile = (fileStr != null) ? fileStr.getString() : "";
        String param = (paramStr != null) ? paramStr.getString() : null;
        this.print = (param != null) && (!param.equalsIgnoreCase(CX.G("")));

        actionType = 0;
    }

    /**
     * Sets the name of the application or file to be launched when this
     * action is executed.
     *
     * @param applicationOrFileToLaunch name of the application or file to
     * be launched when this action is executed.
     */
    public synchronized void setApplicationOrFileToLaunch(String applicationOrFileToLaunch) {
        this.applicationOrFile = applicationOrFileToLaunch;
    }

    /**
     * Returns true if this launch action is for printing the file; else false.
     *
     * @return true if this launch action is for printing the file; false otherwise.
     */
    public synchronized boolean isPrint() {
        return print;
    }
}
