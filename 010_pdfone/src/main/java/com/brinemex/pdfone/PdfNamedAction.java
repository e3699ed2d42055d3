package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents a <i>Named Action</i> in PDF, which runs one of a set of
 * predefined actions supported by the viewer application
 * (for example: "go to the next page", "go to the first page", etc.)
 */
class PdfNamedAction extends PdfAction {
    
    /**
     * Named action code in the range 5 to 12, or 0 when the name was not recognised.
     */
    private int namedAction;

    protected PdfNamedAction() {}
    
    /**
     * Creates a <i>Named Action</i> of the specified type.
     *
     * @param type named action type
     */
    private PdfNamedAction(int type) {
        namedAction = type;
        this.actionType = 13;
    }
    
    /**
     * Returns the named action type of this object
     *
     * @return named action type
     */
    synchronized final int getNamedAction() {
        return namedAction;
    }
    
    /**
     * Sets the named action type of this object
     * @param type named action type
     */
    private synchronized void setActionType(int type) {
        namedAction = type;
    }   
    
    /**
     * Reads N and maps its attribute code (24 to 31) to an action code. A missing or unknown name
     * gives 0, and buildDict then writes no N entry.
     */
    protected final void applyActionPropertiesFrom(PdfStdDocument document, PdfDict d)
            throws IOException, PdfException {
        PdfObject node = (PdfObject)d.getMap().get(new PdfName("N"));
        PdfName nameNode = null;
        String nameVal;
        
        if (node != null && !(node instanceof PdfNull)) {
            // Resolves again and again until it reaches a name; stops when resolve returns
            // the same object, and a non-name value is then treated as missing.
            while (!(node instanceof PdfName)) {
                // be nice and go one more level deeper if the value
                // was incorrectly stored as indirect ref
                PdfObject next = document.reader.resolve(node);
                if (next == node) {
                    break;
                }
                node = next;
            }
            if (node instanceof PdfName) {
                nameNode = (PdfName)node;
            }
        }
        
        nameVal = (nameNode != null) ? nameNode.getValue() : "";
        
        int attrValue =
            PdfDictAttributeConstants.getAttributeCode(nameVal);
        int actType = 0;
        
        switch (attrValue) {
            case 24:
                actType = 7;
                break;
            case 25:
                actType = 8;
                break;
            case 26:
                actType = 5;
                break;
            case 27:
                actType = 6;
                break;
            case 28:
                actType = 9;
                break;
            case 29:
                actType = 10;
                break;
            case 30:
                actType = 11;
                break;
            case 31:
                actType = 12;
                break;
            default:
                break;
        }
        setActionType(actType);
        // Action type 13 marks a named action, as in the typed constructor.
        this.actionType = 13;
    }

    /**
     * Rebuilds dict from scratch each call, so only S and, for codes 5 to 12, N are written.
     */
    protected final void prepareActionDict() throws PdfException {
        HashMap entries = new HashMap();
        entries.put(new PdfName("S"), new PdfName("Named"));
        switch(namedAction) {
            case 5:
                entries.put(new PdfName("N"), new PdfName("NextPage"));
                break;
            case 6:
                entries.put(new PdfName("N"), new PdfName("PrevPage"));
                break;
            case 7:
                entries.put(new PdfName("N"), new PdfName("FirstPage"));
                break;
            case 8:
                entries.put(new PdfName("N"), new PdfName("LastPage"));
                break;
            case 9:
                entries.put(new PdfName("N"), new PdfName("Open"));
                break;
            case 10:
                entries.put(new PdfName("N"), new PdfName("Print"));
                break;
            case 11:
                entries.put(new PdfName("N"), new PdfName("Find"));
                break;
            case 12:
                entries.put(new PdfName("N"), new PdfName("AcroSrch:Query"));
                break;
            default:
                break;
        }
        actionDict = new PdfDict(entries);
    }
}
