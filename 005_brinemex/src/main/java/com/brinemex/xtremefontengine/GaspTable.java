/*
 * Holds the gasp table version, a range count and a list of GaspRange entries that starts as an
 * empty LinkedList.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {

	int version;
	/**
	 * numRanges is stored separately; nothing here keeps it equal to gaspRange.size().
	 */
	int numRanges;
	List<GaspRange> gaspRange= new LinkedList<GaspRange>();
	
	public GaspTable() {
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	public void setGaspRange(List<GaspRange> gaspRange) {
		this.gaspRange = gaspRange;
	}
	public int getVersion() {
		return version;
	}
	
	public int getNumRanges() {
		return numRanges;
	}
	
	public void setNumRanges(int numRanges) {
		this.numRanges = numRanges;
	}
	
	public List<GaspRange> getGaspRange() {
		return gaspRange;
	}
}
