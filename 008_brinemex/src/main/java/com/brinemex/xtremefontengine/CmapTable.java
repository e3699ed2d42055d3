/*
 * Holds a cmap header: its version, the declared number of encoding tables and the subtable list,
 * with getters and setters only.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapTable {
	   int version;
	   int numOfEncodingTables;

	   /**
	    * Starts as an empty list; setEncodingTables replaces the list itself.
	    */
	   List<CmapSubtable> encodingTables = new LinkedList<CmapSubtable>();

	public CmapTable() {
	}
	
	public List<CmapSubtable> getEncodingTables() {
		return encodingTables;
	}

	public void setEncodingTables(List<CmapSubtable> encodingTables) {
		this.encodingTables = encodingTables;
	}

	public int getVersion() {
	return version;
	}

	public int getNumOfEncodingTables() {
		return numOfEncodingTables;
	}

	public void setNumOfEncodingTables(int numOfEncodingTables) {
		this.numOfEncodingTables = numOfEncodingTables;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
