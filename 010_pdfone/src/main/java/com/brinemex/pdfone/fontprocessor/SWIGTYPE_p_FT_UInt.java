package com.brinemex.pdfone.fontprocessor;

/**
 * Opaque wrapper for a native FT_UInt pointer, with no ownership or cleanup.
 */
public class SWIGTYPE_p_FT_UInt {
  private long swigCPtr;

  protected SWIGTYPE_p_FT_UInt(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FT_UInt() {
    swigCPtr = 0;
  }
  /**
   * A null wrapper is passed to native code as address 0.
   */
  protected static long getPointer(SWIGTYPE_p_FT_UInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
