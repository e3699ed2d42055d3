/*
 * Holds the header values of a device metrics table (a version, a record count and a per-record
 * size) together with a list of DeviceRecord objects. The fields are package-visible, and the
 * accessors store and return values without checking them.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class DeviceMetricsTable {
    int version;
    /**
     * This count is a signed short, and nothing keeps it equal to deviceRecords.size(), so whoever
     * fills the list must also set the count.
     */
    short numOfDeviceRecords;
    int sizeOfDeviceRecord;

    /**
     * The list starts empty, not null. setDeviceRecords swaps in the caller's list object, so the
     * caller and the table then share one list.
     */
    List<DeviceRecord> deviceRecords = new LinkedList<DeviceRecord>();

    /**
     * This returns the live list, so anything added or removed through it changes the table
     * directly.
     */
    public List<DeviceRecord> getDeviceRecords() {
        return deviceRecords;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDeviceRecords(List<DeviceRecord> deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    public short getNumOfDeviceRecords() {
        return numOfDeviceRecords;
    }

    public int getSizeOfDeviceRecord() {
        return sizeOfDeviceRecord;
    }

    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public void setNumOfDeviceRecords(short numOfDeviceRecords) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    public DeviceMetricsTable() {}
}
