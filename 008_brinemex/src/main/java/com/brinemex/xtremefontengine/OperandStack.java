/*
 * Collects Number operands together with the last operator; typed accessors read an operand by
 * index and throw IllegalArgumentException when it has the wrong type.
 */
package com.brinemex.xtremefontengine;


import java.util.ArrayList;
import java.util.List;


class OperandStack {

    List<Number> operands = new ArrayList<Number>();
	IntArrayKey parent;
    Operator lastOperator = null;

    public List<Number> getDelta() {
        return operands;
    }

    OperandStack() {
		parent = null;
	}

    public Boolean getBoolean(int i)  {
		Number n = operands.get(i);
		if (n instanceof Integer) {
			// Only Integer 0 or 1 map to a Boolean; a Double 1.0 or an Integer 2 falls through to
			// the exception.
			switch(((Integer)n).intValue()) {
				case 0:
					return Boolean.FALSE;
				case 1:
					return Boolean.TRUE;
			}
		}
		throw new IllegalArgumentException();
	}

	public String toString() {
		return getClass().getName() + AbstractCollection.d("") + operands
			+ FormatterClosedException_.d("") + lastOperator;
	}

    public Number getNumber(int i)  {
		return operands.get(i);
	}

    /**
     * Returns the same live list as getDelta, not a copy.
     */
    public List<Number> getArray() {
		return operands;
	}

    public Integer getSID(int i)  {
		Number n = operands.get(i);
		if (n instanceof Integer)
			return (Integer)n;
		throw new IllegalArgumentException();
	}
}
