/*
 * Groups five lists of KerningPair2 entries with a start pair count and a direction value. The
 * constructor gives every list a fresh empty LinkedList, so getters return null only if a setter
 * stored null. Getters return the live lists, and setters replace them by reference without
 * copying.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class KerningData {
	public LinkedList<KerningPair2> KPList, KPHList, KPXList, KPYList, KernPairList;

	/**
	 * Both ints stay zero until their setters run; the code puts no range or meaning on either.
	 */
	public int StartKernPaircount, Direction;

	public LinkedList<KerningPair2> getKPXList() {
		return KPXList;
	}
	public LinkedList<KerningPair2> getKPList() {
		return KPList;
	}
	 
	public LinkedList<KerningPair2> getKPYList() {
		return KPYList;
	}
	public LinkedList<KerningPair2> getKernPairList() {
		return KernPairList;
	}
	public LinkedList<KerningPair2> getKPHList() {
		return KPHList;
	}
	
	public void setKPHList(LinkedList<KerningPair2> kPHList) {
		KPHList = kPHList;
	}
	public int getStartKernPaircount() {
		return StartKernPaircount;
	}
	
	public void setKPList(LinkedList<KerningPair2> kPList) {
		KPList = kPList;
	}

	/**
	 * Each list gets its own instance, so adding to one never changes another.
	 */
	public KerningData() {
		KPList = new LinkedList<KerningPair2>();
		KPHList = new LinkedList<KerningPair2>();
		KPXList = new LinkedList<KerningPair2>();
		KPYList = new LinkedList<KerningPair2>();
		KernPairList = new LinkedList<KerningPair2>();
	}

	public void setDirection(int direction) {
		Direction = direction;
	}

	public void setKPYList(LinkedList<KerningPair2> kPYList) {
		KPYList = kPYList;
	}

	public void setKernPairList(LinkedList<KerningPair2> kernPairList) {
		KernPairList = kernPairList;
	}

	public void setKPXList(LinkedList<KerningPair2> kPXList) {
		KPXList = kPXList;
	}

	public int getDirection() {
		return Direction;
	}

	public void setStartKernPaircount(int startKernPaircount) {
		StartKernPaircount = startKernPaircount;
	}
}
