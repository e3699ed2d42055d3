package com.brinemex.pdfone.fontprocessor;

/**
 * Opaque wrapper for a native FT_Vector pointer, with no ownership or cleanup.
 */
public class SWIGTYPE_p_FT_Vector {
  private long swigCPtr;

  protected SWIGTYPE_p_FT_Vector(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FT_Vector() {
    swigCPtr = 0;
  }
  /**
   * A null wrapper is passed to native code as address 0.
   */
  protected static long getPointer(SWIGTYPE_p_FT_Vector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
