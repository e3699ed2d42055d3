/*
 * Holds one native address in a long; getCPtr returns 0 for null, and the protected members limit
 * creation to this package and subclasses.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FTC_SBitCache {
  private long swigCPtr;

  protected SWIGTYPE_p_FTC_SBitCache(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FTC_SBitCache() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FTC_SBitCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
