package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to create a Horizontal Device Metrics table. The 'hdmx'
 * table contains advance widths for glyphs at specific pixel sizes.
 */
final class HdmxTable {
    int version;
    int sizeOfDeviceRecord;
    short numOfDeviceRecords;
    List<BitmapFontMetrics> deviceRecords = new LinkedList<BitmapFontMetrics>();

    public List<BitmapFontMetrics> getDeviceRecords() {
        return deviceRecords;
    }

    public int getVersion() {
        return version;
    }

    public int getSizeOfDeviceRecord() {
        return sizeOfDeviceRecord;
    }

    public void setSizeOfDeviceRecord( int sizeOfDeviceRecord ) {
        this.sizeOfDeviceRecord = sizeOfDeviceRecord;
    }

    public short getNumOfDeviceRecords() {
        return numOfDeviceRecords;
    }

    public void setNumOfDeviceRecords( short numOfDeviceRecords ) {
        this.numOfDeviceRecords = numOfDeviceRecords;
    }

    public void setVersion( int version ) {
        this.version = version;
    }

    public void setDeviceRecords( List<BitmapFontMetrics> deviceRecords ) {
        this.deviceRecords = deviceRecords;
    }

}
