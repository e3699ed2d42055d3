/*
 * Holds three KernPair slots, each created fresh in the constructor so none starts null.
 */
package com.brinemex.xtremefontengine;

class KerningPairs{
	
	public KernPair StartKernPair0;
	public KernPair StartKernPair1;
	public KernPair StartKernPair;
	
	public KerningPairs(){
		StartKernPair0 = new KernPair();
		StartKernPair1 = new KernPair();
		StartKernPair = new KernPair();
		
	}

	
}
