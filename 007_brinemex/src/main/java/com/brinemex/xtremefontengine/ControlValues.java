/*
 * Wraps a short array, storing and returning the same reference with no copy.
 */
package com.brinemex.xtremefontengine;

final class ControlValues {

	short[] controlValues;

	public void setControlValues(short[] controlValues) {
		this.controlValues = controlValues;
	}

	public short[] getControlValues() {
		return controlValues;
	}

}
