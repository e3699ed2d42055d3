package com.brinemex.xtremefontengine;

/**
 * Holds one gasp range: the largest pixels-per-em size it covers and the behavior flags for that
 * range, both stored and returned unchanged.
 */
final class GaspRange {
    int rangeMaxPPEM;
    int rangeGaspBehavior;

    public void setRangeMaxPPEM(int rangemaxppem) {
        this.rangeMaxPPEM = rangemaxppem;
    }

    public int getRangeMaxPPEM() {
        return rangeMaxPPEM;
    }

    public int getRangeGaspBehavior() {
        return rangeGaspBehavior;
    }

    public void setRangeGaspBehavior(int rangegaspbehavior) {
        this.rangeGaspBehavior = rangegaspbehavior;
    }

}
