package com.brinemex.xtremefontengine;

final class ControlValueTable
{
	// This table contains an array of FWORDs, representing the values
	// in the font's 'cvt' table.
	short[] controlValues;

	public void setControlValues(short[] controlValues)
	{
		this.controlValues = controlValues;
	}
	
	public short[] getControlValues()
	{
		return controlValues;
	}
}
