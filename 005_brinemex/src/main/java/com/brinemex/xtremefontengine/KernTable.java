/*
 * Holds a kerning table's version, a subtable count and a list of LookupSubtable objects, with
 * public accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable {

	/**
	 * Starts as an empty list, so reads before setKernSubTables get no null. numOfSubTables is set
	 * separately and is not tied to this list's size.
	 */
	List<LookupSubtable> kernSubTables = new LinkedList<LookupSubtable>();
	int version;
	int numOfSubTables;

	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version){
		this.version = version;
	}

	public int getNumOfSubTables() {
		return numOfSubTables;
	}

	public KernTable() {
	}

	public void setKernSubTables(List<LookupSubtable> kernSubTables) {
		this.kernSubTables = kernSubTables;
	}

	public List<LookupSubtable> getKernSubTables() {
		return this.kernSubTables;
	}

	public void setNumOfSubTables(int numOfSubTables) {
		this.numOfSubTables = numOfSubTables;
	}
}
