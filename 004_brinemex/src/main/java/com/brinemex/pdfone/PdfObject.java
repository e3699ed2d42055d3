package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;

/**
 * The base of every PDF object: boolean, number, string, name, array, dictionary, stream, null and
 * indirect reference. An object that stands in a file as an indirect object carries its object and
 * generation numbers; a direct object has object number 0.
 */
public abstract class PdfObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Object number of an indirect object; 0 for a direct object. */
    int objNumber;

    /** Generation number of an indirect object. */
    int genNumber;

    /** The object number the object had in the file it was read from. */
    int originalObjNo;

    /** The kind of object, set by some subclasses (1 array, 2 boolean, 4 real, 6 integer, 12 text string). */
    int objectType;

    /**
     * Writes this object in PDF syntax.
     *
     * @return number of bytes written
     */
    protected abstract int write(PdfWriter writer) throws IOException, PdfException;

    public int getObjectNumber() {
        return objNumber;
    }

    public void setObjectNumber(int objNumber) {
        this.objNumber = objNumber;
    }

    public int getGenerationNumber() {
        return genNumber;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** The string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decodeString(String s) {
        return s;
    }

    /** The string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String decode(String s) {
        return s;
    }
}
