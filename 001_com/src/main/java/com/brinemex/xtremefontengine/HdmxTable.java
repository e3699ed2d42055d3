/*
 * Gathers a version, a record count, a per-record size and a list of HdmxRecord objects. The
 * getters and setters store values as given, without relating the count to the list.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HdmxTable
{
    int version;
    short numOfDeviceRecords;
    int sizeOfDeviceRecord;
    List<HdmxRecord> deviceRecords;

    public void setVersion(int version)
    {
        this.version = version;
    }

    public short getNumOfDeviceRecords()
    {
        return numOfDeviceRecords;
    }

    public void setDeviceRecords(List<HdmxRecord> deviceRecords)
    {
        this.deviceRecords = deviceRecords;
    }

    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord)
    {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public List<HdmxRecord> getDeviceRecords()
    {
        return deviceRecords;
    }

    public int getSizeOfDeviceRecord()
    {
        return sizeOfDeviceRecord;
    }

    public int getVersion()
    {
        return version;
    }

    public void setNumOfDeviceRecords(short numOfDeviceRecords)
    {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    /**
     * Starts with an empty LinkedList, so getDeviceRecords returns a usable list before any
     * setDeviceRecords call; passing a list to that setter replaces it by reference.
     */
    public HdmxTable()
    {
        deviceRecords = new LinkedList<HdmxRecord>();
    }
}
