/*
 * Holds three KerningTable instances, all created at construction, so none starts null.
 */
package com.brinemex.xtremefontengine;

//internal
class KernTable3{
	
	public KerningTable StartKernPair1;
	public KerningTable StartKernPair0;
	public KerningTable StartKernPair = new KerningTable();

	public KernTable3(){
		StartKernPair0 = new KerningTable();
		StartKernPair1 = new KerningTable();
	}
}
