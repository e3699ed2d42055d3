/*
 * Holds an array of signed 16-bit control values behind a plain getter and setter.
 */
package com.brinemex.xtremefontengine;

final class ControlValueTable 
{
	short[] controlValues;

	public short[] getControlValues() {
		return controlValues;
	}

	public void setControlValues(short[] controlValues) {
		this.controlValues = controlValues;
	}
	
};
