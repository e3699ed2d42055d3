/*
 * Holds one name entry: its platform, encoding and language IDs, a name ID, a length and offset,
 * an EncodingType and the text. Fields start at zero or null and change only through setters or
 * package access.
 */
package com.brinemex.xtremefontengine;

final class NameRecord {
    int platformID;
    int specificEncodingID;
    int languageID;
    int nameID;
    /**
     * Length and offset are stored as given; nothing checks them against data or against the
     * data's length.
     */
    int length;
    EncodingType encoding;
    String data;
    int offset;

    public void setSpecificEncodingID(int specificEncodingID) {
        this.specificEncodingID = specificEncodingID;
    }

    public String getData() {
        return this.data;
    }

    public EncodingType getEncoding() {
        return this.encoding;
    }

    /**
     * Stored apart from the numeric encoding IDs; setting one does not change the others.
     */
    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }

    public int getPlatformID() {
        return this.platformID;
    }

    public void setLanguageID(int languageID) {
        this.languageID = languageID;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLanguageID() {
        return this.languageID;
    }

    public int getSpecificEncodingID() {
        return this.specificEncodingID;
    }

    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }

    public int getNameID() {
        return this.nameID;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getLength() {
        return this.length;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

}
