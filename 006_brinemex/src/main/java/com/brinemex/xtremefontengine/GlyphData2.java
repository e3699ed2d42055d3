/*
 * Mutable holder for one glyph's outline data: x and y coordinate arrays, flag and on-curve
 * arrays, contour end indices, an index array and a GeneralPath. Each setter stores the caller's
 * array or path by reference, so later changes to that array show through the getters. Nothing
 * here checks any array length against pointCount.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphData2 {

  boolean[] onCurve;
  int[] contourEnds;
  int pointCount;
  float[] xCoordinates;
  float[] yCoordinates;
  int[] flags;

  int[] indices;
  /**
   * Stays null until setOutline is called, because nothing in this class builds a path from the
   * point arrays.
   */
  GeneralPath outline;

  boolean[] getOnCurve() {
    return onCurve;
  }

  void setXCoordinates(float[] xCoordinates) {
    this.xCoordinates = xCoordinates;
  }

  void setContourEnds(int[] contourEnds) {
    this.contourEnds = contourEnds;
  }

  float[] getYCoordinates() {
    return yCoordinates;
  }

  int[] getFlags() {
    return flags;
  }

  GeneralPath getOutline() {
    return outline;
  }

  float[] getXCoordinates() {
    return xCoordinates;
  }

  void setFlags(int[] flags) {
    this.flags = flags;
  }

  void setYCoordinates(float[] yCoordinates) {
    this.yCoordinates = yCoordinates;
  }

  void setIndices(int[] indices) {
    this.indices = indices;
  }

  void setOnCurve(boolean[] onCurve) {
    this.onCurve = onCurve;
  }

  int getPointCount() {
    return pointCount;
  }

  int[] getIndices() {
    return indices;
  }

  void setPointCount(int pointCount) {
    this.pointCount = pointCount;
  }

  void setOutline(GeneralPath outline) {
    this.outline = outline;
  }

  int[] getContourEnds() {
    return contourEnds;
  }
}
