package com.brinemex.pdfone;

import java.io.IOException;

/**
 * The base of the actions (go-to, remote go-to, launch, URI, JavaScript) that bookmarks, links and
 * form fields carry. A subclass reads its properties from an action dictionary of a loaded
 * document and builds the dictionary it writes.
 */
public abstract class PdfAction {

    /** The kind of action, set by each subclass. */
    protected int actionType;

    /** The action dictionary built by prepareActionDict. */
    protected PdfDict actionDict;

    public synchronized int getActionType() {
        return actionType;
    }

    /** Reads the properties of this action from an action dictionary of a loaded document. */
    protected abstract void applyActionPropertiesFrom(PdfStdDocument document, PdfDict actionDict)
            throws IOException, PdfException;

    /** Builds the action dictionary from the properties of this action. */
    protected abstract void prepareActionDict() throws PdfException;

    /**
     * Reads an action dictionary of a loaded document into the action of its kind (the S entry:
     * GoTo, GoToR, Launch, URI, JavaScript or Named); null for a kind the library does not know.
     */
    static PdfAction parse(PdfStdDocument document, PdfDict dict) throws IOException, PdfException {
        PdfObject kind = document.reader.resolveReference(dict.getValue(new PdfName("S")));
        if (!(kind instanceof PdfName)) {
            return null;
        }
        String name = ((PdfName) kind).getString();
        PdfAction action;
        if (name.equals("GoTo")) {
            action = new PdfGotoAction();
        } else if (name.equals("GoToR")) {
            action = new PdfRemoteGotoAction();
        } else if (name.equals("Launch")) {
            action = new PdfLaunchAction();
        } else if (name.equals("URI")) {
            action = new PdfURIAction();
        } else if (name.equals("JavaScript")) {
            action = new PdfJavascriptAction();
        } else if (name.equals("Named")) {
            action = new PdfNamedAction();
        } else {
            return null;
        }
        action.applyActionPropertiesFrom(document, dict);
        action.actionDict = dict;
        return action;
    }

    /* The string decoders the callers name; their arguments were emptied, so they hand them back. */

    public static String k(String s) {
        return s;
    }

    public static String resolveString(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String A(String s) {
        return s;
    }

    public static String d(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String toMessageKey(String s) {
        return s;
    }

    public static String D(String s) {
        return s;
    }

    public static String G(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
