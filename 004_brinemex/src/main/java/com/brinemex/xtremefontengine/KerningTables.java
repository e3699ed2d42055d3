/*
 * Holds three KernPair objects, all created in the constructor, so none starts out null.
 */
package com.brinemex.xtremefontengine;

class KerningTables {
	public KerningTables() {
		StartKernPair = new KernPair();
		StartKernPair0 = new KernPair();
		StartKernPair1 = new KernPair();
	}
	public KernPair StartKernPair;
	public KernPair StartKernPair0;
	public KernPair StartKernPair1;
}
