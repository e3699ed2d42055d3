/*
 * Holds three KernPair objects, all created in the constructor, so none is null right after
 * construction.
 */
package com.brinemex.xtremefontengine;

class KernPairTable
{

	public KernPair StartKernPair0;
	public KernPair StartKernPair1;
	public KernPair StartKernPair;
	public KernPairTable()
	{
		StartKernPair = new KernPair();
		StartKernPair0 = new KernPair();
		StartKernPair1 = new KernPair();
	}
}
