/*
 * Mutable holder for one glyph: id, name, file offset, contour count, composite flag, bounding box
 * and outline shape, each set and read through a plain setter and getter. Until set, the numbers
 * are 0, composite is false, and name and shape are null.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphInfo {

  boolean composite;

  int id;

  String name;

  int numberOfContours;

  long offset;

  /**
   * Stored and returned by reference, so changes made through getShape show up in this object.
   */
  GeneralPath shape;

  int xMax;

  int xMin;

  int yMax;

  int yMin;

  public void setComposite( boolean composite ) {
    this.composite = composite;
  }

  public void setOffset( long offset ) {
    this.offset = offset;
  }

  public String getName() {
    return name;
  }

  public void setxMax( int xMax ) {
    this.xMax = xMax;
  }

  public void setxMin( int xMin ) {
    this.xMin = xMin;
  }

  public void setyMax( int yMax ) {
    this.yMax = yMax;
  }

  public int getId() {
    return id;
  }

  public int getNumberOfContours() {
    return numberOfContours;
  }

  public int getyMax() {
    return yMax;
  }

  public int getxMax() {
    return xMax;
  }

  public boolean isComposite() {
    return composite;
  }

  public void setNumberOfContours( int numberOfContours ) {
    this.numberOfContours = numberOfContours;
  }

  public void setShape( GeneralPath shape ) {
    this.shape = shape;
  }

  public int getyMin() {
    return yMin;
  }

  public void setyMin( int yMin ) {
    this.yMin = yMin;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public long getOffset() {
    return offset;
  }

  public int getxMin() {
    return xMin;
  }

  public GeneralPath getShape() {
    return shape;
  }

  public void setId( int id ) {
    this.id = id;
  }

}
