/*
 * Holds the file or application a launch action names, plus a print flag.
 * applyActionPropertiesFrom fills both fields from a parsed action dictionary and sets actionType.
 * prepareActionDict turns the current fields into a new actionDict, so setter changes take effect
 * only when it runs again.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Class representing an application or file to launch as part of 
 * <code><i>pdf.launch</i></code> action.
 */
public class PdfLaunchAction extends PdfAction {
    private boolean print;
    private String  fileToLaunch;
    
    public synchronized void setApplicationOrFileToLaunch (String fileName) {
        fileToLaunch = fileName;
    }
    protected void applyActionPropertiesFrom (PdfStdDocument srcDoc, PdfDict pdfObj)
                                        throws IOException, PdfException {

        PdfObject obj, value;
        PdfString strObj = null;
        PdfString t = null;
        
        // The entry is resolved first because it may be an indirect reference. The result is
        // either a dictionary holding both strings, or the file string itself, in which case the
        // second string is read from the action dictionary. Either way the values are cast
        // straight to PdfString.
        obj = (PdfObject) pdfObj.getMap().get(new PdfName(""));
        value = srcDoc.reader.resolve(obj);
        if (value instanceof PdfDict) {
            strObj = (PdfString) ((PdfDict)value).getMap().get(new PdfName(""));
            t = (PdfString) ((PdfDict)value).getMap().get(new PdfName(""));
        } else if (value instanceof PdfString) {
            strObj = (PdfString) value;
            t = (PdfString) pdfObj.getMap().get(new PdfName(""));
        }
            
        // A missing or unrecognised entry leaves the file name empty rather than null.
        fileToLaunch = strObj != null ? ((PdfString)strObj).getString() : 
            "";
        String wrapper = t != null ? ((PdfString)t).getString() : null;
        // The flag is true only when the second string exists and differs, ignoring case, from the
        // decoded PdfTextState string. An absent string gives false.
        print = wrapper != null && !wrapper.equalsIgnoreCase(PdfTextState.decodeString(""))
                ? true :false;
        actionType = 0;
    }

    public synchronized String getApplicationOrFileToLaunch() {
        return fileToLaunch;
    }
    protected void prepareActionDict() throws PdfException {
        
        HashMap map = new HashMap();
        
        map.put(new PdfName("Type"),
                new PdfName("Action"));
        map.put(new PdfName(""),
                new PdfName("Launch"));
        map.put(new PdfName(""),
                new PdfString(fileToLaunch,false));
        // When print is false, this writes the same decoded PdfTextState string that reading
        // treats as false, so that setting reads back unchanged.
        map.put(new PdfName(""), 
                print ? new PdfString(PdfException.decodeString(""), false) :
                new PdfString(PdfTextState.decodeString(""),false));
        // Every action this class builds asks for a new window, whatever the fields hold.
        map.put(new PdfName("NewWindow"),
                PdfBoolean.TRUE);
        
        actionDict = new PdfDict(map);
    }
    /**
     * To create an object of <b>PdfLaunchAction</b>.
     *
     * @param 	applicationOrFileToLaunch identification of application or file to launch.
     * @param	print whether to print the file.
     */
    public PdfLaunchAction (String applicationOrFileToLaunch, boolean print) {
        fileToLaunch= applicationOrFileToLaunch;
        this.print = print;
        actionType = 0;
    }

    /**
     * Leaves the fields at their defaults (false and null) and actionType unset until
     * applyActionPropertiesFrom runs.
     */
    protected PdfLaunchAction() {
    }

    public synchronized void setPrint(boolean printParam) {
        this.print = printParam;
    }

    public synchronized boolean isPrint() {
        return print;
    }
}
