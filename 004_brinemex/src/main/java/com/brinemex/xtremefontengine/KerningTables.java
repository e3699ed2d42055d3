package com.brinemex.xtremefontengine;

class KerningTables {
	public KerningTables() {
		StartKernPair = new KerningPairTable();
		StartKernPair0 = new KerningPairTable();
		StartKernPair1 = new KerningPairTable();
	}
	public KerningPairTable StartKernPair;
	public KerningPairTable StartKernPair0;
	public KerningPairTable StartKernPair1;
}
