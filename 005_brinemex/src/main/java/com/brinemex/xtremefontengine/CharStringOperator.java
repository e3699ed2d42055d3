/*
 * Wraps one or two int operator codes in an array and compares, hashes and prints them by array
 * content, so instances built from the same codes are equal and can serve as map keys.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;

class CharStringOperator {

	/**
	 * Both public constructors build a fresh array and pass it through here.
	 */
	private CharStringOperator(int[] value) {
		setValue(value);
	}

	@Override
	public String toString() {
		return Arrays.toString(getValue());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(getValue());
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof CharStringOperator)) {
			return false;
		}
		CharStringOperator operator = (CharStringOperator) other;
		return Arrays.equals(getValue(), operator.getValue());
	}

	public CharStringOperator(int code) {
		this(new int[] { code });
	}

	public CharStringOperator(int code, int code2) {
		this(new int[] { code, code2 });
	}

	/**
	 * Returns the internal array itself, so writing to it changes this instance's equality and
	 * hash.
	 */
	public int[] getValue() {
		return value;
	}

	private void setValue(int[] value) {
		this.value = value;
	}

	private int[] value = null;

}
