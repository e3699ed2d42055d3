package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
*<p> <code>PdfLaunchAction</code> extends <code>PdfAction</code> class and
* inherits all fields of <code>PdfAction</code>. It specifies an
* application to be launched or a file to be opened or printed. </p>
*/

public class PdfLaunchAction extends PdfAction {

    private String applicationOrFileToLaunch;
    private boolean print;

/**
* Returns whether the launch action is set to print.
* @return <code>true</code> if print action is set
*/
    public synchronized boolean isPrint() {
        return print;
    }

/**
* Gets the application or file to be launched.
* @return String the file name
*/
    public synchronized String getApplicationOrFileToLaunch() {
        return applicationOrFileToLaunch;
    }

    protected void applyActionPropertiesFrom(PdfStdDocument stdDoc, PdfDict actionDict) throws IOException, PdfException {

        PdfObject objF = (PdfObject)(actionDict).map.get(new PdfName(""));
        objF = stdDoc.reader.resolve(objF);

        PdfString fileStr = null;
        PdfString opStr = null;

        if (objF instanceof PdfDict) {
            fileStr = (PdfString)((PdfDict)objF).map.get(new PdfName(""));
            opStr = (PdfString)((PdfDict)objF).map.get(new PdfName(""));
        } else if (objF instanceof PdfString) {
            fileStr = (PdfString)objF;
            opStr = (PdfString)(actionDict).map.get(new PdfName(""));
        }

        applicationOrFileToLaunch = (fileStr != null) ? fileStr.getString() : "";

        String operation = (opStr != null) ? opStr.getString() : null;
        print = false;

        if ( operation != null ) {
            if ( !(operation.equalsIgnoreCase(PdfException.unscramble(""))))
                print = true;
            else
                print = false;
        }
        actionType = 0;
    }

/**
* Sets the application or file to be launched.
* @param applicationOrFileToLaunch the file name
*/
    public synchronized void setApplicationOrFileToLaunch(String applicationOrFileToLaunch) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
    }

/**
* Sets whether the launch action is to print.
* @param print boolean whether to print document
*/
    public synchronized void setPrint(boolean print) {
        this.print = print;
    }

    protected void prepareActionDict() throws PdfException {

        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName(""), new PdfName("Launch"));
        dictMap.put(new PdfName(""), new PdfString(applicationOrFileToLaunch, false));
        if(print)
            dictMap.put(new PdfName(""), new PdfString(PdfCell.unscramble(""), false));
        else
            dictMap.put(new PdfName(""), new PdfString(PdfException.unscramble(""), false));
        dictMap.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
        actionDict = new PdfDict(dictMap);
    }

/**
* Constructs a PdfLaunchAction object with the file to be launched.
* @param applicationOrFileToLaunch the name of the file to be launched
* @param print whether to print the file
*/
    public PdfLaunchAction(String applicationOrFileToLaunch, boolean print) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
        this.print = print;
        actionType = 0;
    }

    protected PdfLaunchAction() {
    }
}
