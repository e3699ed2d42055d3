/*
 * Holds a header of version, record count and record size, plus a list of device records, with a
 * plain getter and setter for each.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HdmxTable {
    int sizeOfDeviceRecord;
    
    /**
     * Stored as a short and kept apart from the list, so it need not equal deviceRecords.size().
     */
    short numOfDeviceRecords;
    
    int version;
    
    /**
     * Starts as an empty LinkedList, so it is never null unless setDeviceRecords is given null.
     * The getter returns the live list, not a copy.
     */
    List<HdmxDeviceRecord> deviceRecords = new LinkedList<HdmxDeviceRecord>();

    public void setVersion(int version) {
        this.version = version;
    }

    public List<HdmxDeviceRecord> getDeviceRecords() {
        return this.deviceRecords;
    }

    public int getSizeOfDeviceRecord() {
        return this.sizeOfDeviceRecord;
    }

    public void setNumOfDeviceRecords(short numOfDeviceRecords) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    public void setDeviceRecords(List<HdmxDeviceRecord> deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public HdmxTable() {
    }

    public short getNumOfDeviceRecords() {
        return this.numOfDeviceRecords;
    }

    public int getVersion() {
        return this.version;
    }
}
