/*
 * Holds one native address in a long; getCPtr returns 0 for a null holder, so null maps to address
 * zero.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FTC_CMapCache {
  private long swigCPtr;

  protected SWIGTYPE_p_FTC_CMapCache(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FTC_CMapCache() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FTC_CMapCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
