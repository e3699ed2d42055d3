/*
 * Holds one gasp range: a maximum ppem bound and a behavior value, stored and returned unchanged.
 */
package com.brinemex.xtremefontengine;

final class GaspRange {

	int rangeMaxPPEM;
	int rangeGaspBehavior;
	
	public void setRangeGaspBehavior(int rangeGaspBehavior) {
		this.rangeGaspBehavior = rangeGaspBehavior;
	}
	public void setRangeMaxPPEM(int rangeMaxPPEM) {
		this.rangeMaxPPEM = rangeMaxPPEM;
	}
	
	public int getRangeMaxPPEM() {
		return rangeMaxPPEM;
	}
	
	public int getRangeGaspBehavior() {
		return rangeGaspBehavior;
	}
}
