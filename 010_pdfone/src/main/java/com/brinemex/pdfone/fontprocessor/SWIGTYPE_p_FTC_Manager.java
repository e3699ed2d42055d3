/*
 * Keeps a single native address as a long; a null holder gives 0 from getCPtr, as does the
 * no-argument constructor.
 */
package com.brinemex.pdfone.fontprocessor;

public class SWIGTYPE_p_FTC_Manager {
  private long swigCPtr;

  protected SWIGTYPE_p_FTC_Manager(long cPtr) {
    swigCPtr = cPtr;
  }
  protected SWIGTYPE_p_FTC_Manager() {
    swigCPtr = 0;
  }
  protected static long getCPtr(SWIGTYPE_p_FTC_Manager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
