/*
 * Holds a name table's format, a record count, an offset and the list of NameRecord entries.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable2 {
    int format;
    /**
     * Set only through setNumOfNameRecords. Adding records to the list does not update it, so it
     * can differ from nameRecords.size().
     */
    int numOfNameRecords;
    int offset;
    LinkedList<NameRecord> nameRecords;

    /**
     * Starts with an empty LinkedList, so getNameRecords returns a list rather than null until
     * setNameRecords replaces it.
     */
    public NameTable2() {
        this.nameRecords = new LinkedList<NameRecord>();
    }

    public LinkedList<NameRecord> getNameRecords() {
        return this.nameRecords;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFormat() {
        return this.format;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setNameRecords(LinkedList<NameRecord> nameRecords) {
        this.nameRecords = nameRecords;
    }

    public int getNumOfNameRecords() {
        return this.numOfNameRecords;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setNumOfNameRecords(int numOfNameRecords) {
        this.numOfNameRecords = numOfNameRecords;
    }

}
