package com.brinemex.xtremefontengine;

final class GaspRange {
	int rangeMaxPPEM;
	int rangeGaspBehavior;

	/**
	 * @param rangeMaxPPEM the rangeMaxPPEM to set
	 */
	public void setRangeMaxPPEM (int rangeMaxPPEM) {
		this.rangeMaxPPEM = rangeMaxPPEM;
	}
	/**
	 * @param rangeGaspBehavior the rangeGaspBehavior to set
	 */
	public void setRangeGaspBehavior (int rangeGaspBehavior) {
		this.rangeGaspBehavior = rangeGaspBehavior;
	}

	/**
	 * @return the rangeGaspBehavior
	 */
	public int getRangeGaspBehavior () {
		return rangeGaspBehavior;
	}

	/**
	 * @return the rangeMaxPPEM
	 */
	public int getRangeMaxPPEM () {
		return rangeMaxPPEM;
	}
}
