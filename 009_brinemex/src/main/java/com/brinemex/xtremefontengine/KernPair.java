/*
 * Mutable holder for kerning data: a direction value, a start count and five separate KerningPair
 * lists, all exposed as public fields and through accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class KernPair {
	// class to store kerning information related to a
	// particular first or second byte value

	// directional information
	public int Direction;
	/**
	 * The five lists are independent; nothing here copies entries between them or keeps their
	 * sizes in step.
	 */
	public LinkedList <KerningPair> KPList;
	public LinkedList <KerningPair> KPHList;
	// total number of kernpairs
	public int StartKernPaircount;
	public LinkedList<KerningPair> KPXList;
	public LinkedList<KerningPair> KPYList;
	public LinkedList<KerningPair> KernPairList;

	public LinkedList<KerningPair> getKernPairList() {
		return KernPairList;
	}

	public LinkedList<KerningPair> getKPYList() {
		return KPYList;
	}

	/**
	 * Stores the count as given; it is never checked against or taken from the size of any list.
	 */
	public void setStartKernPaircount(int startKernPaircount) {
		StartKernPaircount = startKernPaircount;
	}

	/**
	 * Creates every list empty, so the getters return non-null lists until a setter stores another
	 * list by reference.
	 */
	public KernPair() {
		KPList = new LinkedList<KerningPair>();
		KPHList = new LinkedList<KerningPair>();
		KPXList = new LinkedList<KerningPair>();
		KPYList = new LinkedList<KerningPair>();
		KernPairList = new LinkedList<KerningPair>();
	}

	public void setKPYList(LinkedList<KerningPair> kPYList) {
		KPYList = kPYList;
	}

	public LinkedList<KerningPair> getKPHList() {
		return KPHList;
	}

	public void setDirection(int direction) {
		Direction = direction;
	}

	public LinkedList<KerningPair> getKPList() {
		return KPList;
	}

	public int getDirection() {
		return Direction;
	}

	public LinkedList<KerningPair> getKPXList() {
		return KPXList;
	}

	public void setKPXList(LinkedList<KerningPair> kPXList) {
		KPXList = kPXList;
	}

	
	
	
	public void setKernPairList(LinkedList<KerningPair> kernPairList) {
		KernPairList = kernPairList;
	}

	public void setKPHList(LinkedList<KerningPair> kPHList) {
		KPHList = kPHList;
	}

	public int getStartKernPaircount() {
		return StartKernPaircount;
	}

	public void setKPList(LinkedList<KerningPair> kPList) {
		KPList = kPList;
	}
}
