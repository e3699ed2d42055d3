package com.brinemex.pdfone.fontprocessor;

/**
 * Opaque wrapper for a native FT_Library pointer, with no ownership or cleanup.
 */
public class SWIGTYPE_p_FT_Library {
  private long swigCPtr;

  protected SWIGTYPE_p_FT_Library(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FT_Library() {
    swigCPtr = 0;
  }
  /**
   * A null wrapper is passed to native code as address 0.
   */
  protected static long getPointer(SWIGTYPE_p_FT_Library obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
