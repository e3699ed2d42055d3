/*
 * Stores a native address in a long that cannot change after construction; getCPtr yields 0 for a
 * null holder.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FT_Bitmap {
  private long swigCPtr;

  protected SWIGTYPE_p_FT_Bitmap(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FT_Bitmap() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FT_Bitmap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
