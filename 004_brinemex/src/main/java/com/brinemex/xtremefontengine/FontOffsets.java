package com.brinemex.xtremefontengine;

final class FontOffsets {
    long[] offsets;

    /**
     * @return Returns the offsets.
     */
    public long[] getOffsets() {
        return offsets;
    }

    /**
     * @param offsets
     *            The offsets to set.
     */
    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

}
