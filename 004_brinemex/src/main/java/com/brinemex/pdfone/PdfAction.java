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
