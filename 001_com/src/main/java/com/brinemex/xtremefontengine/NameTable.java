/*
 * Holds a format, a record count, an offset and a linked list of name records; the count is a
 * separate int and is not derived from the list size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable {
    public int getNumOfNameRecords() {
        return numOfNameRecords;
    }

    public int getFormat() {
        return format;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public NameTable() {
    }

    int format;
    int numOfNameRecords;
    int offset;
    /**
     * Starts empty, and getNameRecords returns this same list, so callers can add to it directly.
     */
    LinkedList<NameRecord> nameRecords = new LinkedList<NameRecord>();

    public LinkedList<NameRecord> getNameRecords() {
        return nameRecords;
    }

    public void setNameRecords(LinkedList<NameRecord> nameRecords) {
        this.nameRecords = nameRecords;
    }

    public void setNumOfNameRecords(int numOfNameRecords) {
        this.numOfNameRecords = numOfNameRecords;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
