/*
 * Holds the ids, length and offset of one name record together with its string data and an
 * EncodingType, all set and read through plain accessors with no validation.
 */
package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class NameRecord {

    int platformID;

    int specificEncodingID;

    int languageID;

    int nameID;

    /**
     * length and offset are stored as given; nothing here checks that data has that many
     * characters or that offset lies inside any table.
     */
    int length;

    int offset;

    String data;

    /**
     * Null until setEncoding runs; the int fields default to 0 and data to null.
     */
    EncodingType encoding;

    public int getPlatformID() {
        return platformID;
    }

    public int getSpecificEncodingID() {
        return specificEncodingID;
    }

    public int getLanguageID() {
        return languageID;
    }

    public int getNameID() {
        return nameID;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public String getData() {
        return data;
    }

    public void setPlatformID(int value) {
        platformID = value;
    }

    public void setSpecificEncodingID(int value) {
        specificEncodingID = value;
    }

    public void setLanguageID(int value) {
        languageID = value;
    }

    public void setNameID(int value) {
        nameID = value;
    }

    public void setLength(int value) {
        length = value;
    }

    public void setOffset(int value) {

        offset = value;
    }

    public void setData(String value) {
        data = value;
    }

    public EncodingType getEncoding() {
        return encoding;
    }

    public void setEncoding(EncodingType paramEncodingType) {
        encoding = paramEncodingType;
    }

}
