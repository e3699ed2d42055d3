/*
 * Holds a name table's format, offset, declared record count and its list of name records through
 * plain getters and setters, with no parsing or checks.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable {
    int format;
    int offset;
    /**
     * Kept apart from nameRecords: setting either one never changes the other, so this count can
     * differ from the list's size.
     */
    int numOfNameRecords;
    LinkedList<NameRecord> nameRecords = new LinkedList<>();

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public NameTable() {
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getNumOfNameRecords() {
        return numOfNameRecords;
    }

    public void setNameRecords(LinkedList<NameRecord> nameRecords) {
        this.nameRecords = nameRecords;
    }

    public LinkedList<NameRecord> getNameRecords() {
        return this.nameRecords;
    }

    public void setNumOfNameRecords(int numOfNameRecords) {
        this.numOfNameRecords = numOfNameRecords;
    }
}
