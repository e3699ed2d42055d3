/*
 * Reads the native false and true int values once, at class initialization.
 */
package com.brinemex.pdfone.fontprocessor;

/** DO NOT change!*/
public final class FP_Bool {
  public final static int FP_FALSE;
  public final static int FP_TRUE;

  static {
    FP_FALSE = FreeTypeJNI.FP_FALSE_get();
    FP_TRUE = FreeTypeJNI.FP_TRUE_get();
  }

}
