/*
 * Holds a table's version, its range count and a list of ranges, which are set and read only
 * through accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {

	/**
	 * numRanges is set separately from the list, so it can differ from gaspRange.size().
	 */
	int numRanges, version;
	List<GaspRange> gaspRange;

	public void setGaspRange(List<GaspRange> gaspRange){
		this.gaspRange = gaspRange;
	}

	public void setNumRanges(int numRanges){
		this.numRanges = numRanges;
	}

	public int getNumRanges(){
		return numRanges;
	}

	public int getVersion(){
		return version;
	}

	public void setVersion(int version){
		this.version = version;
	}

	public List<GaspRange> getGaspRange(){
		return gaspRange;
	}

	public GaspTable() {
		gaspRange = new LinkedList<GaspRange>();
	}
}
