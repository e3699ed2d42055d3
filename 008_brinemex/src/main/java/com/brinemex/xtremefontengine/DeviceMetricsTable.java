package com.brinemex.xtremefontengine;

/**
 * This {@code java} class is vital in storing values of version, number of
 * glyphs,and the array of yPels values
 * 
 */
final class DeviceMetricsTable {

	/**
	 * The setters perform no range checks on these values.
	 */
	int version;
	int numOfGlyphs;
	/**
	 * Not checked against numOfGlyphs; the caller must keep the array length consistent.
	 */
	int[] yPels;

	public int[] getyPels() {
		return yPels;
	}

	public int getNumOfGlyphs() {
		return numOfGlyphs;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Stores the caller's array itself, so later writes to it show up here.
	 */
	public void setyPels(int[] yPels) {
		this.yPels = yPels;
	}

	public void setNumOfGlyphs(int numOfGlyphs) {
		this.numOfGlyphs = numOfGlyphs;
	}

}
