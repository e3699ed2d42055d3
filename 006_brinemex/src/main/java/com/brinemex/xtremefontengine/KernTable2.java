/*
 * Holds the header counts and kerning pairs of one kerning subtable as plain fields, each read and
 * written through a getter and setter with no checks between them, so numOfKerningPairs is not
 * kept equal to the list's size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable2
{
	int numOfKerningPairs;
	int searchRange;
	int entrySelector;
	int rangeShift;
	/**
	 * Starts as an empty list; setKernPairValues replaces it with the caller's own list.
	 */
	List<KernPair> kernPairValues = new LinkedList<KernPair>();

	public KernTable2()
	{

	}

	public int getRangeShift() {

		return rangeShift;
	}

	public int getEntrySelector() {

		return entrySelector;
	}

	public int getNumOfKerningPairs() {

		return numOfKerningPairs;
	}

	public int getSearchRange() {

		return searchRange;
	}

	public List<KernPair> getKernPairValues() {

		return kernPairValues;
	}

	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
	}

	public void setKernPairValues(List<KernPair> kernPairValues) {
		this.kernPairValues = kernPairValues;
	}

	public void setNumOfKerningPairs(int numOfKerningPairs) {
		this.numOfKerningPairs = numOfKerningPairs;
	}

	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}

	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
	}

}
