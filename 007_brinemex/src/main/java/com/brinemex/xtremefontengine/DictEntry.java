/*
 * Wraps one or two ints with value semantics. equals compares the arrays element by element, and
 * hashCode and toString use the array contents, so equal entries hash alike and work as map keys.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class DictEntry {
	private int values[] = null;

	public DictEntry(int value) {
		this(new int[] {value});
	}
	
	public DictEntry(int value1, int value2) {
		this(new int[] {value1, value2});
	}
	
	private DictEntry(int values[]) {
		//assuming that the lenght of values is 1 or 2
		setValues(values);
	}

	/**
	 * Returns the internal array. Changing its contents changes equals and hashCode, which makes
	 * an entry already stored in a hash-based map impossible to find.
	 */
	public int[] getValue() {
		return this.values;
	}
	
	private void setValues(int values[]) {
		this.values = values;
	}

	@Override
	public boolean equals(Object object) {
		if(object instanceof DictEntry) {
			DictEntry _dictEntry = (DictEntry)object;
			return Arrays.equals(this.getValue(), _dictEntry.getValue());
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return _Arrays.hashCode(getValue());
	}
	
	@Override
	public String toString() {
		return _Arrays.toString(getValue());
	}
}
