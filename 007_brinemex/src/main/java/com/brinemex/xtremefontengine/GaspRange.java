package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class GaspRange {

	int rangeMaxPPEM;
	
	int rangeGaspBehavior;

	/**
	 * 
	 * Returns maximum pixels per em specifying the ending boundary for the range.
	 * 
	 */
	public int getRangeMaxPPEM() {
		return rangeMaxPPEM;
	}

	/**
	 * Returns an unsigned 16-bit bit field describing the desired rasterizer behavior. 
	 */
	public int getRangeGaspBehavior() {
		return rangeGaspBehavior;
	}

	public void setRangeGaspBehavior(int rangeGaspBehavior) {
		this.rangeGaspBehavior = rangeGaspBehavior;
	}

	public void setRangeMaxPPEM(int rangeMaxPPEM) {
		this.rangeMaxPPEM = rangeMaxPPEM;
	}
}
