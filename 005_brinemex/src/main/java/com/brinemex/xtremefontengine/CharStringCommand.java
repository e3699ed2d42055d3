/*
 * Holds one parsed command, an operator and its kind plus the numbers read before it, with
 * accessors that fetch operands by index and check their type.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;


class CharStringCommand {
	Operator operator;
	CharStringOperator kind;
	/**
	 * Starts empty; getArray and getDelta both hand out this same live list.
	 */
	List<Number> operands = new ArrayList<Number>();

	CharStringCommand() {
		super();
		this.operator = null;
		this.kind = null;
	}

	public List<Number> getArray() {
		return operands;
	}

	public Number getNumber(int i) {
		return operands.get(i);
	}

	public List<Number> getDelta() {
		return operands;
	}

	public Integer getSID(int i) {
		Number sidVal = (Number) operands.get(i);
		if (sidVal instanceof Integer) {
			Integer sid = (Integer) sidVal;
			return sid;
		}
		throw new IllegalArgumentException();
	}

	public Boolean getBoolean(int i) {
		Boolean retVal = null;
		Number booleanVal = (Number) operands.get(i);
		// Only Integer 0 or 1 converts; a Double 1.0 or an Integer 2 reaches the exception.
		if (booleanVal instanceof Integer) {
			switch ((Integer) booleanVal) {
			case 0:
				retVal = false;
				return retVal;
			case 1:
				retVal = true;
				return retVal;
			}
		}
		throw new IllegalArgumentException();
	}

	@Override
	public String toString() {
		String outputString = "";
		outputString = getClass().getName() + IllegalFormatException_.i("") + operands
				+ FormatterClosedException_.i("") + operator + "";
		return outputString;
	}
}
