/*
 * Wraps one long array of offsets, null until set, passed in and out by reference.
 */
package com.brinemex.xtremefontengine;

final class GlyphOffsets {
  long[] offsets;

  public void setOffsets(long[] offsets) {
    this.offsets = offsets;
  }

  public long[] getOffsets() {
    return offsets;
  }
}
