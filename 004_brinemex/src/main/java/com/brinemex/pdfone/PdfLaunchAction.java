package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.IOException;
import java.util.HashMap;

public class PdfLaunchAction extends PdfAction {

    private boolean print;
    private String applicationOrFileToLaunch;

    protected void applyActionPropertiesFrom(PdfStdDocument doc, PdfDict pdfDict)
        throws IOException, PdfException {
        PdfObject pdfObject = (PdfObject) pdfDict.dictMap.get(new PdfName(""));
        PdfObject processedPDFObject = doc.reader.resolve(pdfObject);
        PdfString filename = (PdfString) null;
        PdfString defaultDir = (PdfString) null;
        if (processedPDFObject instanceof PdfDict) {
            PdfDict fileDict = (PdfDict) processedPDFObject;
            filename = (PdfString) fileDict.dictMap.get(
                                       new PdfName(""));
            defaultDir = (PdfString) fileDict.dictMap.get(
                                         new PdfName(""));
        } else if (processedPDFObject instanceof PdfString) {
            filename = (PdfString) processedPDFObject;
            defaultDir = (PdfString) pdfDict.dictMap.
                         get(new PdfName(""));
        }
        applicationOrFileToLaunch = (filename != null) ? filename.getString() : "";
        String dosStr      = (defaultDir != null) ? defaultDir.getString() : null;

        if (dosStr != null && !dosStr.equalsIgnoreCase(PdfCell.unscramble(""))) {
            print = true;
        } else {
            print = false;
        }

        actionType = 0;
    }

    /**
     * Creates a new {@link PdfLaunchAction} for opening the specified
     * application or file .
     *
     * @param applicationOrFileToLaunch the application or file to launch.
     * @param print the boolean on whether to print the specified document
     *              when <code>applicationOrFileToLaunch</code> is a document.
     */
    public PdfLaunchAction(String applicationOrFileToLaunch, boolean print) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
        this.print           = print;
        actionType           = 0;
    }

    /**
     * Sets the whether to print the specified document when the
     * <code>applicationOrFileToLaunch</code> is a document file.
     *
     * @param print the whether to print the specified document.
     */
    public synchronized void setPrint(boolean print) {
        this.print = print;
    }

    /**
     * Returns a boolean on whether to print the specified document
     * when the <code>applicationOrFileToLaunch</code> is a
     * document file.
     *
     * @return a boolean on whether to print the specified document.
     */
    public synchronized boolean isPrint() {
        return print;
    }

    protected PdfLaunchAction() {
    }

    /**
     * Sets the application or file to open upon action.
     *
     * @param applicationOrFileToLaunch the application or file to launch.
     */
    public synchronized void setApplicationOrFileToLaunch(String applicationOrFileToLaunch) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
    }

    /**
     * Returns application or file to launch.
     *
     * @return the application or file to launch.
     */
    public synchronized String getApplicationOrFileToLaunch() {
        return applicationOrFileToLaunch;
    }

    protected void prepareActionDict () throws PdfException {
        HashMap hm = new HashMap();
        hm.put(new PdfName("Type"), new PdfName("Action"));
        hm.put(new PdfName(""), new PdfName("Launch"));
        hm.put(new PdfName(""),
               new PdfString(applicationOrFileToLaunch, false));
        hm.put(new PdfName(""),
               (print ? new PdfString(PdfCell.unscramble(""), false) :
                        new PdfString(PdfBrush.unscramble(""), false)));
        hm.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
        actionDict = new PdfDict(hm);
    }
}
