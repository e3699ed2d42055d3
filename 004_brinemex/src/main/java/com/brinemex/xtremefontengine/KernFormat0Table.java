package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

/*
 * 
 * Table: 'kern' sub table format 0.
 */
final class KernFormat0Table {
	/**
	 * The list starts empty, so getKernPairValues returns null only after setKernPairValues(null).
	 * The setter stores the caller's list itself, not a copy, so later changes to that list show
	 * here.
	 */
	List<KernPair2> kernPairValues = new LinkedList<KernPair2>();
	/**
	 * This count is set separately from the list. Nothing in the class keeps it equal to
	 * kernPairValues.size().
	 */
	int numOfKerningPairs;
	/**
	 * No setter checks these against the pair count. With 'kern' format 0 and 10 pairs,
	 * searchRange is 8*6=48, entrySelector is 3 and rangeShift is 10*6-48=12.
	 */
	int searchRange;
	int entrySelector;
	int rangeShift;

	/**
	 * @return the kernPairValues
	 */
	public List<KernPair2> getKernPairValues() {
		return kernPairValues;
	}

	/**
	 * @param rangeShift
	 *            the rangeShift to set
	 */
	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}

	/**
	 * @return the searchRange
	 */
	public int getSearchRange() {
		return searchRange;
	}

	/**
	 * @return the numOfKerningPairs
	 */
	public int getNumOfKerningPairs() {
		return numOfKerningPairs;
	}

	public KernFormat0Table() {

	}

	/**
	 * @param entrySelector
	 *            the entrySelector to set
	 */
	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
	}

	/**
	 * @return the entrySelector
	 */
	public int getEntrySelector() {
		return entrySelector;
	}

	/**
	 * @return the rangeShift
	 */
	public int getRangeShift() {
		return rangeShift;
	}

	/**
	 * @param searchRange
	 *            the searchRange to set
	 */
	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
	}

	/**
	 * @param kernPairValues
	 *            the kernPairValues to set
	 */
	public void setKernPairValues(List<KernPair2> kernPairValues) {
		this.kernPairValues = kernPairValues;
	}

	/**
	 * @param numOfKerningPairs
	 *            the numOfKerningPairs to set
	 */
	public void setNumOfKerningPairs(int numOfKerningPairs) {
		this.numOfKerningPairs = numOfKerningPairs;
	}
}
