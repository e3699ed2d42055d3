/*
 * Holds a launch action's target string and print flag, filled either from a parsed action
 * dictionary or from the constructor and setters, and written back by prepareActionDict. On load
 * the target entry is resolved and may be a sub-dictionary holding both strings or a plain string,
 * in which case the second string is read from the action dictionary itself. Writing always builds
 * a new dictionary from the two fields.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents a launch action for an annotation.
 */
public class PdfLaunchAction extends PdfAction {

    private String applicationOrFileToLaunch;
    private boolean print;

    protected void applyActionPropertiesFrom(PdfStdDocument pdfStdDoc, PdfDict actionDict) throws IOException,PdfException {
        PdfDict pdfDict;
        PdfString pdfString;
        PdfObject f = (PdfObject)actionDict.dictMap.get(new PdfName(""));
        PdfObject pdfObject = pdfStdDoc.reader.resolve(f);
        pdfDict=null;
        pdfString=null;
        PdfString pdfString1=null;
        // A resolved dictionary supplies both strings; a resolved string is itself the target; any
        // other type leaves both strings null.
        if (pdfObject instanceof PdfDict) {
            pdfDict = (PdfDict)pdfObject;
            pdfString = (PdfString)pdfDict.dictMap.get(new PdfName(""));
            pdfString1 = (PdfString)pdfDict.dictMap.get(new PdfName(""));
        } else if (pdfObject instanceof PdfString) {
            pdfString=(PdfString)pdfObject;
            pdfString1 = (PdfString)actionDict.dictMap.get(new PdfName(""));
        }
        // A missing target becomes an empty string, never null.
        applicationOrFileToLaunch= (pdfString!=null)?((PdfString)pdfString).getString():"";
        String nw = (pdfString1!=null)?((PdfString)pdfString1).getString():null;
        print=false;
        // print is true only when the second string is present and differs, ignoring case, from
        // the decoded comparison string; a missing string leaves print false.
        if (nw!=null && !nw.equalsIgnoreCase(PdfObject.decodeString("")))
            print=true;
        else
            print=false;
        // Both this loader and the public constructor set actionType to 0.
        actionType = 0;
    }

    /**
     * Creates a new launch action for an annotation.
     * @param applicationOrFileToLaunch The complete file specification of the application program or document to be launched.
     * @param print Indicating whether the application or file should be printed or not.
     */
    public PdfLaunchAction(String applicationOrFileToLaunch, boolean print) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
        this.print = print;
        actionType = 0;

    }

    public synchronized void setApplicationOrFileToLaunch(String applicationOrFileToLaunch) {
        this.applicationOrFileToLaunch = applicationOrFileToLaunch;
    }

    public synchronized void setPrint(boolean print) {
        this.print = print;
    }

    public synchronized String getApplicationOrFileToLaunch() {
        return applicationOrFileToLaunch;
    }

    public synchronized boolean isPrint() {
        return print;
    }

    protected PdfLaunchAction() {}

    protected void prepareActionDict() throws PdfException {
        HashMap dict = new HashMap();
        dict.put(new PdfName("Type"), new PdfName("Action"));
        dict.put(new PdfName(""), new PdfName("Launch"));
        dict.put(new PdfName(""), new PdfString(applicationOrFileToLaunch, false));
        // The print flag chooses which of two decoded strings is written for this entry.
        dict.put(new PdfName(""), print ? new PdfString(PdfObject.decodeString(""), false):
                new PdfString(PdfCCITT4DecodeFilter.decodeString(""), false));
        // NewWindow is written as true in every case, whatever was loaded.
        dict.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
        actionDict = new PdfDict(dict);
    }
}
