/*
 * Holds a native address in a long; both a null holder and the no-argument constructor lead to
 * address 0.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FT_Glyph {
  private long swigCPtr;

  protected SWIGTYPE_p_FT_Glyph(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FT_Glyph() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FT_Glyph obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
