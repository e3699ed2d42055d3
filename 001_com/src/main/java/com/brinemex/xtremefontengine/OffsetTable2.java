/*
 * Wraps a long array, which is handed in and out by reference without copying.
 */
package com.brinemex.xtremefontengine;

final class OffsetTable2 {
    long[] offsets;

    public long[] getOffsets() {
        return offsets;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

}
