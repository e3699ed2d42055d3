/*
 * Holds four ints and renders them as one string in field order, from majorValue to fourthValue,
 * with FontFactory.decodeString results before and between them.
 */
package com.brinemex.xtremefontengine;

class TableRecord {
    int majorValue;
    int minorValue;
    int thirdValue;
    int fourthValue;

    public TableRecord() {
    }

    public String toString() {
        return new StringBuffer().insert(0, FontFactory.decodeString("")).append(this.majorValue).append(FontFactory.decodeString("")).append(this.minorValue).append(FontFactory.decodeString("")).append(this.thirdValue).append(FontFactory.decodeString("")).append(this.fourthValue).append("").toString();
    }
}
