/*
 * Holds a native address in a long with no other state; getCPtr turns a null holder into address
 * 0.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FTC_ImageCache {
  private long swigCPtr;

  protected SWIGTYPE_p_FTC_ImageCache(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FTC_ImageCache() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FTC_ImageCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
