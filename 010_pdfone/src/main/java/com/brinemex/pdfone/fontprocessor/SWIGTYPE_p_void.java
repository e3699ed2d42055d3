package com.brinemex.pdfone.fontprocessor;

/**
 * Opaque wrapper for a native void pointer, with no ownership or cleanup.
 */
public class SWIGTYPE_p_void {
  private long swigCPtr;

  protected SWIGTYPE_p_void(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_void() {
    swigCPtr = 0;
  }
  /**
   * A null wrapper is passed to native code as address 0.
   */
  protected static long getPointer(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
