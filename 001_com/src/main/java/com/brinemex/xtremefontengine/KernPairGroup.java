/*
 * Each of the three public KerningData fields starts as a new instance, so none is null until it
 * is reassigned.
 */
package com.brinemex.xtremefontengine;

class KernPairGroup {

    public KernPairGroup() {
    }

    public KerningData StartKernPair = new KerningData();
    public KerningData StartKernPair0 = new KerningData();
    public KerningData StartKernPair1 = new KerningData();

}
