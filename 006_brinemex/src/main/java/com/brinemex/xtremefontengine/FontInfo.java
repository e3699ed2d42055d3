/*
 * Carries a glyph count, an int version and an int array named yPels, each settable with no
 * checks; yPels stays null until setyPels stores a reference.
 */
package com.brinemex.xtremefontengine;

final class FontInfo {
  int[] yPels;
  int numOfGlyphs;
  int version;

  public int[] getyPels() {
    return yPels;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setNumOfGlyphs(int numOfGlyphs) {
    this.numOfGlyphs = numOfGlyphs;
  }

  public int getVersion() {
    return version;
  }

  public int getNumOfGlyphs() {
    return numOfGlyphs;
  }

  public void setyPels(int[] yPels) {
    this.yPels = yPels;
  }
}
