/*
 * Looks up commands in a list by operator, accepting either a numeric key or a name that is first
 * turned into an Operator.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

class CharStringIndex {
	List<CharStringCommand> entries = null;

	@Override
	public String toString() {
		String outputString = "";
		outputString = getClass().getName() + FontPropertyInfo.decodeString("") + entries + "";
		return outputString;
	}

	/**
	 * Finds the entry whose operator equals the given key.
	 */
	private CharStringCommand findEntry(Operator topDictKey) {
		// Linear scan returning the first match; entries must be set before any lookup, since it
		// starts null.
		for (CharStringCommand entry : entries) {
			if (entry.operator.equals(topDictKey)) {
				return entry;
			}
		}
		return null;
	}

	public CharStringCommand getEntry(int i) {
		return findEntry(Operator.getOperator(new IntArrayKey(i)));
	}

	public CharStringCommand getEntry(String name) {
		return findEntry(Operator.getOperator(name));
	}

}
