/*
 * Abstract base holding an integer index and an array of CFFOperandEntry; the static accessors
 * take the instance as an argument, and getEntryList exposes the array as a list.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class CFFEntryBase extends CffEncoding {

	static CFFOperandEntry[] getEntries(CFFEntryBase that) {
		return that.entries;
	}

	static CFFOperandEntry[] setEntries(CFFEntryBase that,
			CFFOperandEntry entries[]) {
		return that.entries = entries;
	}

	List<CFFOperandEntry> getEntryList() {
		// A null array yields the shared immutable empty list; otherwise Arrays.asList wraps the
		// array, so set calls on the list write through to it.
		return entries == null ? Collections.EMPTY_LIST : Arrays
				.asList(entries);
	}

	static int getIndex(CFFEntryBase that) {
		return that.index;
	}

	static int setIndex(CFFEntryBase that, int index) {
		return that.index = index;
	}

	private int index;
	private CFFOperandEntry[] entries;

}
