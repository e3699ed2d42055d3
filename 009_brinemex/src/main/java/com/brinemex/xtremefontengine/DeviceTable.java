/*
 * Plain holder for a version, a record size, a declared record count and a DeviceRecord list,
 * written through setters and read through getters with no checks.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class DeviceTable 
{

    /**
     * Stored apart from deviceRecords, and neither setter updates the other. The count and the
     * list size agree only if the caller sets both.
     */
    short numOfDeviceRecords;
    List<DeviceRecord> deviceRecords = new LinkedList<DeviceRecord>();
    int version;


    int sizeOfDeviceRecord;
    public int getVersion()
    {
    	return version;
    }
    
    public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public void setDeviceRecords(List<DeviceRecord> deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    public DeviceTable()
    {
    }



    public void setNumOfDeviceRecords(short numOfDeviceRecords) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSizeOfDeviceRecord() {
        return sizeOfDeviceRecord;
    }

    public List<DeviceRecord> getDeviceRecords() {
        return deviceRecords;
    }

    public short getNumOfDeviceRecords() {
        return numOfDeviceRecords;
    }


}
