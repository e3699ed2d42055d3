/*
 * Holds one name entry: platform, specific-encoding and language identifiers, a name id, a length
 * and offset stored as plain integers, and the string kept in data. Each field is filled through
 * its own setter, and no value is derived from another.
 */
package com.brinemex.xtremefontengine;

final class NameRecord {
    int platformID;
    int specificEncodingID;
    int nameID;
    /**
     * This EncodingType object is kept apart from specificEncodingID, and the class never derives
     * one from the other, so callers set both.
     */
    EncodingType encoding;
    int languageID;
    /**
     * length and offset are stored as given, and nothing checks them against data or against each
     * other.
     */
    int length;
    int offset;
    /**
     * data stays null until setData is called.
     */
    String data;

    public EncodingType getEncoding() {
        return encoding;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLanguageID(int languageID) {
        this.languageID = languageID;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getData() {
        return data;
    }

    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getNameID() {
        return nameID;
    }

    public int getPlatformID() {
        return platformID;
    }

    public int getLanguageID() {
        return languageID;
    }

    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

    public void setSpecificEncodingID(int specificEncodingID) {
        this.specificEncodingID = specificEncodingID;
    }

    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }

    public int getSpecificEncodingID() {
        return specificEncodingID;
    }
}
