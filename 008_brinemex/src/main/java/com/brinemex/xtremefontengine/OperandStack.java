package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import java.util.ArrayList;
import java.util.List;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

class OperandStack {

    List<Number> operands = new ArrayList<Number>();
	OperandStackParent parent;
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
