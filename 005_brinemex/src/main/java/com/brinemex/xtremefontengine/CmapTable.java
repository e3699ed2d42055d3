/*
 * Holds a cmap header: a version, a count of encoding tables and the list of those tables. The
 * count and the list are set apart, and nothing here keeps them in step.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapTable {
	int version;
	int numOfEncodingTables;
	/**
	 * Starts as an empty list, so getEncodingTables never returns null unless null is passed to
	 * the setter.
	 */
	List<EncodingTable> encodingTables = new LinkedList<EncodingTable>();

	public CmapTable() {
	}

	public int getNumOfEncodingTables() {
		return numOfEncodingTables;
	}

	public List<EncodingTable> getEncodingTables() {
		return encodingTables;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setNumOfEncodingTables(int numOfEncodingTables) {
		this.numOfEncodingTables = numOfEncodingTables;
	}

	public void setEncodingTables(List<EncodingTable> encodingTables) {
		this.encodingTables = encodingTables;
	}
}
