/*
 * Pairs an integer value with a position; the static setters take the target instance and return
 * the value just assigned.
 */
package com.brinemex.xtremefontengine;


class CFFOperandEntry {

	public String toString() {
		// Joins the class name, the value and the position, separated by strings returned from
		// helper calls.
		return new StringBuffer().insert(0, this.getClass().getName())
				.append(FormatterClosedException_.i("")).append(value)
				.append(FontFactory.decodeString("")).append(position).append("")
				.toString();
	}

	static int setPosition(CFFOperandEntry that, int position) {
		return that.position = position;
	}

	static int setValue(CFFOperandEntry that, int value) {
		return that.value = value;
	}

	int getPosition() {
		return position;
	}

	int getValue() {
		return value;
	}

	private int value;
	private int position;
}
