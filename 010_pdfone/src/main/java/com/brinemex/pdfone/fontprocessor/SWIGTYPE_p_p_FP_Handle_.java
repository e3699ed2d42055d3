package com.brinemex.pdfone.fontprocessor;

/**
 * Opaque wrapper for a native FP_Handle_ pointer-to-pointer, with no ownership or cleanup.
 */
public class SWIGTYPE_p_p_FP_Handle_ {
  private long swigCPtr;

  protected SWIGTYPE_p_p_FP_Handle_(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_p_FP_Handle_() {
    swigCPtr = 0;
  }
  /**
   * A null wrapper is passed to native code as address 0.
   */
  protected static long getCPtr(SWIGTYPE_p_p_FP_Handle_ obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
