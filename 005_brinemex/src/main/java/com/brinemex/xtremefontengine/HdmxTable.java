/*
 * Holds the header numbers of a device-metrics table and its list of device records, populated
 * field by field through setters.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HdmxTable {
	int version;
	/**
	 * A short, so it holds at most 32767; it is set apart from deviceRecords and nothing here
	 * keeps the two in step.
	 */
	short numOfDeviceRecords;
	int sizeOfDeviceRecord;
	List<HdmxDeviceRecord> deviceRecords = new LinkedList<HdmxDeviceRecord>();
	
	public List<HdmxDeviceRecord> getDeviceRecords() {
		return deviceRecords;
	}
	
	public int getSizeOfDeviceRecord() {
		return sizeOfDeviceRecord;
	}
	
	public void setSizeOfDeviceRecord(int sizeOfDeviceRecord) {
		this.sizeOfDeviceRecord = sizeOfDeviceRecord;
	}
	
	public short getNumOfDeviceRecords() {
		return numOfDeviceRecords;
	}

	public HdmxTable() {
	}

	public void setNumOfDeviceRecords(short numOfDeviceRecords) {
		this.numOfDeviceRecords = numOfDeviceRecords;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setDeviceRecords(List<HdmxDeviceRecord> deviceRecords) {
		this.deviceRecords = deviceRecords;
	}
	
	
	
	
	
	
}
