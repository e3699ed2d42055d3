/*
 * Mutable holder for hdmx table values: a version, a record size, a record count and a list of
 * DeviceRecord objects. Each value is stored and returned exactly as given.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HdmxTable {
    int version;
    int sizeOfDeviceRecord;
    /**
     * Nothing ties this count to the size of deviceRecords, so the caller must set both to match.
     */
    short numOfDeviceRecords;
    /**
     * Starts as an empty list. The setter replaces the reference and the getter returns the same
     * live list.
     */
    List<DeviceRecord> deviceRecords = new LinkedList<DeviceRecord>();

    public void setVersion(int version) {
        this.version = version;
    }

    public short getNumOfDeviceRecords() {
        return numOfDeviceRecords;
    }

    public HdmxTable() {
    }

    public void setDeviceRecords(List<DeviceRecord> deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    public int getSizeOfDeviceRecord() {
        return sizeOfDeviceRecord;
    }

    public void setNumOfDeviceRecords(short numOfDeviceRecords) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public List<DeviceRecord> getDeviceRecords() {
        return deviceRecords;
    }

    public int getVersion() {
        return version;
    }
}
