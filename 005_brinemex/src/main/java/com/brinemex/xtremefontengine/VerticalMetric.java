package com.brinemex.xtremefontengine;

/**
 * Mutable holder for one glyph's vertical advance and top side bearing. The setters store values
 * as given, with no range check.
 */
final class VerticalMetric {

	int advanceHeight;
	short topSideBearing;

	/** 
	 * 
	 * @return a value indicating height of a glyph
	 */	
	public int getAdvanceHeight() {
		return advanceHeight;
	}

	/** 
	 * 
	 * @param advanceHeight a value indicating height of a glyph
	 */	
	public void setAdvanceHeight(int advanceHeight) {
		this.advanceHeight = advanceHeight;
	}

	/** 
	 * 
	 * @param topSideBearing value to indicate top side bearing distance
	 */	
	public void setTopSideBearing(short topSideBearing) {
		this.topSideBearing = topSideBearing;
	}

	/** 
	 * 
	 * @return short
	 */	
	public short getTopSideBearing() {
		return topSideBearing;
	}

}
