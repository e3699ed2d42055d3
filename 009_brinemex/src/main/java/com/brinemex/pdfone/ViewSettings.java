package com.brinemex.pdfone;

/**
 * Holds an enabled flag and an index, which start as false and zero.
 */
class ViewSettings {
  boolean enabled;
  int index;

  public ViewSettings() {
  }
}
