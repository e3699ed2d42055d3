/*
 * Turns a name or an integer key into an Operator, then scans the entries list for the first entry
 * whose topDict equals that operator.
 */
package com.brinemex.xtremefontengine;

import java.util.List;


class NamedEntryTable {
	List<CffOperands> entries = null;

	private CffOperands findEntry(Operator operator) {

		// entries starts as null, so it must be assigned before any lookup; a miss returns null.
		for (CffOperands operands : entries) {
			if (operands.topDict.equals(operator))
				return operands;
		}
		return null;
	}

	public CffOperands getEntry(String name) {

		Operator operator = Operator.getOperator(name);
		return findEntry(operator);
	}

	public CffOperands getEntry(int valueKey) {

		return findEntry(Operator.getOperator(new IntArrayKey(valueKey)));
	}

	public String toString() {
		return getClass().getName() + FormatterClosedException_.A("") + entries
				+ "";
	}
}
