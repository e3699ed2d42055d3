/*
 * Holds a short array of control values, stored and returned by reference with no copy.
 */
package com.brinemex.xtremefontengine;

final class ControlValuesTable {

  short[] controlValues;

  public void setControlValues( short[] controlValues ) {
    this.controlValues = controlValues;
  }

  public short[] getControlValues() {
    return controlValues;
  }

}
