/*
 * Holds kerning data as a direction value, a starting pair count and five separate CharPair lists.
 * Each of these is public and also reachable through a getter and setter pair. Every list starts
 * empty, so the getters return non-null until a setter stores null. Nothing here links
 * StartKernPaircount to any list's size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

@SuppressWarnings("unused")
class KernTable2 {
	public int Direction;
	public int StartKernPaircount;
	public LinkedList<CharPair> KernPairList;
	public LinkedList<CharPair> KPList = new LinkedList<CharPair>();
	public LinkedList<CharPair> KPHList = new LinkedList<CharPair>();
	public LinkedList<CharPair> KPXList = new LinkedList<CharPair>();
	public LinkedList<CharPair> KPYList = new LinkedList<CharPair>();
	public LinkedList<CharPair> getKPXList() {
		return KPXList;
	}
	public void setKPXList(LinkedList<CharPair> kPXList) {
		KPXList = kPXList;
	}
	public LinkedList<CharPair> getKPYList() {
		return KPYList;
	}
	public void setKPYList(LinkedList<CharPair> kPYList) {
		KPYList = kPYList;
	}
	
	/**
	 * Only KernPairList is created here. The other four lists come from their field initialisers,
	 * which run before this body.
	 */
	public KernTable2() {
		KernPairList = new LinkedList<CharPair>();
	}
	
	public int getStartKernPaircount() {
		return StartKernPaircount;
	}
	public void setStartKernPaircount(int startKernPaircount) {
		StartKernPaircount = startKernPaircount;
	}
	public int getDirection() {
		return Direction;
	}
	public void setDirection(int direction) {
		Direction = direction;
	}
	public LinkedList<CharPair> getKernPairList() {
		return KernPairList;
	}
	public void setKernPairList(LinkedList<CharPair> kernPairList) {
		KernPairList = kernPairList;
	}
	public LinkedList<CharPair> getKPList() {
		return KPList;
	}
	public void setKPList(LinkedList<CharPair> kPList) {
		KPList = kPList;
	}
	public LinkedList<CharPair> getKPHList() {
		return KPHList;
	}
	public void setKPHList(LinkedList<CharPair> kPHList) {
		KPHList = kPHList;
	}
	
	

}
