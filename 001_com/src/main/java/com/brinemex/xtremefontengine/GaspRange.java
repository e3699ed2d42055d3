/*
 * Holds one range entry, a maximum ppem and a behavior value, as ints set and read through plain
 * accessors without checks.
 */
package com.brinemex.xtremefontengine;

final class GaspRange {
	int rangeMaxPPEM, rangeGaspBehavior;

	public int getRangeGaspBehavior() {
		return rangeGaspBehavior;
    }

	public int getRangeMaxPPEM() {
		return rangeMaxPPEM;
    }

	public void setRangeGaspBehavior(int rangeGaspBehavior) {
		this.rangeGaspBehavior = rangeGaspBehavior;
    }

	public void setRangeMaxPPEM(int rangeMaxPPEM) {
		this.rangeMaxPPEM = rangeMaxPPEM;
    }
}
