/*
 * Static facade over FreeTypeJNI for loading fonts, querying kerning and attributes, and breaking
 * glyphs into outlines. Each method forwards to a native call. Java wrapper objects are turned
 * into raw pointer values through getCPtr or pointerOf, and returned pointer values are wrapped
 * again, with 0 mapped to null in most factories. Font setup uses out-parameter holders: a
 * pointer-to-handle from new_FP_Handlepp is passed to an FP_Init variant, and FP_Handlepp_value
 * reads the resulting FP_Handle back. Attribute and outline queries follow the same pattern with
 * their own pp holders, and each holder type has a matching delete method.
 */
package com.brinemex.pdfone.fontprocessor;

/**
 * This class is used to abstract the full complexity of dealing with 
 * underlying JNI wrapper classes. 
 */
public class FreeType {
  /**
   * Returns the contour size reported by native code, unchanged.
   */
  public static int sizeOfFP_Contour() {
    return FreeTypeJNI.sizeOfFP_Contour();
  }

  /**
   * Opens a font from a file path; the int status comes straight from native code, and the new
   * handle is written into the holder instead of being returned.
   */
  public static int FP_Init(String fontFileName, int rasterizerFlags, SWIGTYPE_p_p_FP_Handle_ handle) {
    return FreeTypeJNI.FP_Init(fontFileName, rasterizerFlags, SWIGTYPE_p_p_FP_Handle_.getCPtr(handle));
  }

  /**
   * Same as FP_Init, but also sets a point size and horizontal and vertical resolution in one
   * call, for example 12.0 at 72 by 72.
   */
  public static int FP_InitSize(String fontFileName, double fontSize, long horDpi, long vertDpi, int rasterizerFlags, SWIGTYPE_p_p_FP_Handle_ handle) {
    return FreeTypeJNI.FP_InitSize(fontFileName, fontSize, horDpi, vertDpi, rasterizerFlags, SWIGTYPE_p_p_FP_Handle_.getCPtr(handle));
  }

  /**
   * Loads a font from a byte array; the length passed to native code is bufLen, not buf.length, so
   * the two must agree with the bytes actually filled.
   */
  public static int FP_InitMem(byte[] buf, int bufLen, int rasterizerFlags, SWIGTYPE_p_p_FP_Handle_ handle) {
    return FreeTypeJNI.FP_InitMem(buf, bufLen, rasterizerFlags, SWIGTYPE_p_p_FP_Handle_.getCPtr(handle));
  }

  public static int FP_InitSizeMem(byte[] buf, int bufLen, double fontSize, long horDpi, long vertDpi, int rasterizerFlags, SWIGTYPE_p_p_FP_Handle_ handle) {
	  return FreeTypeJNI.FP_InitSizeMem(buf, bufLen, fontSize, horDpi, vertDpi, rasterizerFlags, SWIGTYPE_p_p_FP_Handle_.getCPtr(handle));
  }
  
  /**
   * Unlike the other per-font calls, this takes the pointer-to-handle holder rather than an
   * FP_Handle, the same holder type the FP_Init variants fill.
   */
  public static int FP_SetFontSize(SWIGTYPE_p_p_FP_Handle_ handle, double fontSize, long horDpi, long vertDpi) {
    return FreeTypeJNI.FP_SetFontSize(SWIGTYPE_p_p_FP_Handle_.getCPtr(handle), fontSize, horDpi, vertDpi);
  }

  /**
   * Fills the attributes holder from the font behind handle; FP_FontAttributespp_value then reads
   * the FP_FontAttributes back out. Both the raw pointer and the FP_Handle object are handed to
   * the native method.
   */
  public static int FP_GetFontAttributes(FP_Handle handle, SWIGTYPE_p_p_FP_FontAttributes_ fontAttributes) {
    return FreeTypeJNI.FP_GetFontAttributes(FP_Handle.getCPtr(handle), handle, SWIGTYPE_p_p_FP_FontAttributes_.getCPtr(fontAttributes));
  }

  /**
   * Kerning between two character codes, returned as a float straight from native code with no
   * status code; the glyph-index and glyph-name variants below have the same shape.
   */
  public static float FP_GetKerningForChar(FP_Handle handle, long charCode, long nextCharCode) {
    return FreeTypeJNI.FP_GetKerningForChar(FP_Handle.getCPtr(handle), handle, charCode, nextCharCode);
  }

  public static float FP_GetKerningForGlyph(FP_Handle handle, long glyph, long nextGlyph) {
    return FreeTypeJNI.FP_GetKerningForGlyph(FP_Handle.getCPtr(handle), handle, glyph, nextGlyph);
  }

  public static float FP_GetKerningForGlyphName(FP_Handle handle, String glyphName, String nextGlyphName) {
    return FreeTypeJNI.FP_GetKerningForGlyphName(FP_Handle.getCPtr(handle), handle, glyphName, nextGlyphName);
  }

  /**
   * Writes the outline of a glyph index into the outline holder and returns the native status;
   * FP_CharOutlinepp_value reads the outline, and the holder is released through
   * delete_FP_CharOutlinepp.
   */
  public static int FP_DecomposeOutlineGlyph(FP_Handle handle, long glyph, SWIGTYPE_p_p_FP_CharOutline_ outline) {
    return FreeTypeJNI.FP_DecomposeOutlineGlyph(FP_Handle.getCPtr(handle), handle, glyph, SWIGTYPE_p_p_FP_CharOutline_.getCPtr(outline));
  }

  public static int FP_DecomposeOutlineGlyphName(FP_Handle handle, String glyphName, SWIGTYPE_p_p_FP_CharOutline_ outline) {
    return FreeTypeJNI.FP_DecomposeOutlineGlyphName(FP_Handle.getCPtr(handle), handle, glyphName, SWIGTYPE_p_p_FP_CharOutline_.getCPtr(outline));
  }

  public static int FP_DecomposeOutlineChar(FP_Handle handle, long charCode, SWIGTYPE_p_p_FP_CharOutline_ outline) {
    return FreeTypeJNI.FP_DecomposeOutlineChar(FP_Handle.getCPtr(handle), handle, charCode, SWIGTYPE_p_p_FP_CharOutline_.getCPtr(outline));
  }

  /**
   * Releases the native font state behind handle; the holder from new_FP_Handlepp is a separate
   * allocation with its own delete method.
   */
  public static int FP_Done(FP_Handle handle) {
	    return FreeTypeJNI.FP_Done(FP_Handle.getCPtr(handle), handle);
  }
  
  /**
   * Char pointer helpers; they pass Java Strings to the native layer and return or take single
   * char values.
   */
  public static String new_charp() {
    return FreeTypeJNI.new_charp();
  }

  public static String copy_charp(char value) {
    return FreeTypeJNI.copy_charp(value);
  }

  public static void delete_charp(String ary) {
    FreeTypeJNI.delete_charp(ary);
  }

  public static void charp_assign(String ary, char value) {
    FreeTypeJNI.charp_assign(ary, value);
  }

  public static char charp_value(String ary) {
    return FreeTypeJNI.charp_value(ary);
  }

  /**
   * Allocates an empty native holder for one handle pointer; a zero result becomes null, so
   * callers check it before passing it to an FP_Init variant.
   */
  public static SWIGTYPE_p_p_FP_Handle_ new_FP_Handlepp() {
    long cPtr = FreeTypeJNI.new_FP_Handlepp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_Handle_(cPtr);
  }

  /**
   * Allocates a holder already set to the pointer of value.
   */
  public static SWIGTYPE_p_p_FP_Handle_ copy_FP_Handlepp(FP_Handle value) {
    long cPtr = FreeTypeJNI.copy_FP_Handlepp(FP_Handle.getCPtr(value), value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_Handle_(cPtr);
  }

  public static void delete_FP_Handlepp(SWIGTYPE_p_p_FP_Handle_ ary) {
    FreeTypeJNI.delete_FP_Handlepp(SWIGTYPE_p_p_FP_Handle_.getCPtr(ary));
  }

  public static void FP_Handlepp_assign(SWIGTYPE_p_p_FP_Handle_ ary, FP_Handle value) {
    FreeTypeJNI.FP_Handlepp_assign(SWIGTYPE_p_p_FP_Handle_.getCPtr(ary), FP_Handle.getCPtr(value), value);
  }

  /**
   * Reads the handle stored in the holder; the FP_Handle is built with false as its second
   * constructor argument, and a stored 0 yields null.
   */
  public static FP_Handle FP_Handlepp_value(SWIGTYPE_p_p_FP_Handle_ ary) {
    long cPtr = FreeTypeJNI.FP_Handlepp_value(SWIGTYPE_p_p_FP_Handle_.getCPtr(ary));
    return (cPtr == 0) ? null : new FP_Handle(cPtr, false);
  }

  public static FP_Handle new_FP_Handlep() {
    long cPtr = FreeTypeJNI.new_FP_Handlep();
    return (cPtr == 0) ? null : new FP_Handle(cPtr, false);
  }

  public static FP_Handle copy_FP_Handlep(FP_Handle value) {
    long cPtr = FreeTypeJNI.copy_FP_Handlep(FP_Handle.getCPtr(value), value);
    return (cPtr == 0) ? null : new FP_Handle(cPtr, false);
  }

  public static void delete_FP_Handlep(FP_Handle ary) {
    FreeTypeJNI.delete_FP_Handlep(FP_Handle.getCPtr(ary), ary);
  }

  public static void FP_Handlep_assign(FP_Handle ary, FP_Handle value) {
    FreeTypeJNI.FP_Handlep_assign(FP_Handle.getCPtr(ary), ary, FP_Handle.getCPtr(value), value);
  }

  /**
   * Unlike the other value readers, this wraps the returned pointer with true as the second
   * constructor argument and always builds a new object.
   */
  public static FP_Handle FP_Handlep_value(FP_Handle ary) {
    return new FP_Handle(FreeTypeJNI.FP_Handlep_value(FP_Handle.getCPtr(ary), ary), true);
  }

  /**
   * The FontAttributes helpers mirror the handle ones but get pointers through pointerOf instead
   * of getCPtr.
   */
  public static SWIGTYPE_p_p_FP_FontAttributes_ new_FP_FontAttributespp() {
    long cPtr = FreeTypeJNI.new_FP_FontAttributespp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_FontAttributes_(cPtr);
  }

  public static SWIGTYPE_p_p_FP_FontAttributes_ copy_FP_FontAttributespp(FP_FontAttributes value) {
    long cPtr = FreeTypeJNI.copy_FP_FontAttributespp(FP_FontAttributes.pointerOf(value), value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_FontAttributes_(cPtr);
  }

  public static void delete_FP_FontAttributespp(SWIGTYPE_p_p_FP_FontAttributes_ ary) {
    FreeTypeJNI.delete_FP_FontAttributespp(SWIGTYPE_p_p_FP_FontAttributes_.getCPtr(ary));
  }

  public static void FP_FontAttributespp_assign(SWIGTYPE_p_p_FP_FontAttributes_ ary, FP_FontAttributes value) {
    FreeTypeJNI.FP_FontAttributespp_assign(SWIGTYPE_p_p_FP_FontAttributes_.getCPtr(ary), FP_FontAttributes.pointerOf(value), value);
  }

  /**
   * Returns null when the holder stores 0, otherwise a wrapper built with false as its second
   * constructor argument.
   */
  public static FP_FontAttributes FP_FontAttributespp_value(SWIGTYPE_p_p_FP_FontAttributes_ ary) {
    long cPtr = FreeTypeJNI.FP_FontAttributespp_value(SWIGTYPE_p_p_FP_FontAttributes_.getCPtr(ary));
    return (cPtr == 0) ? null : new FP_FontAttributes(cPtr, false);
  }

  /**
   * Outline holders are what the FP_DecomposeOutline methods fill; allocate one here and pass it
   * in.
   */
  public static SWIGTYPE_p_p_FP_CharOutline_ new_FP_CharOutlinepp() {
    long cPtr = FreeTypeJNI.new_FP_CharOutlinepp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_CharOutline_(cPtr);
  }

  public static SWIGTYPE_p_p_FP_CharOutline_ copy_FP_CharOutlinepp(FP_CharOutline value) {
    long cPtr = FreeTypeJNI.copy_FP_CharOutlinepp(FP_CharOutline.pointerOf(value), value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_CharOutline_(cPtr);
  }

  public static void delete_FP_CharOutlinepp(SWIGTYPE_p_p_FP_CharOutline_ ary) {
    FreeTypeJNI.delete_FP_CharOutlinepp(SWIGTYPE_p_p_FP_CharOutline_.getCPtr(ary));
  }

  public static void FP_CharOutlinepp_assign(SWIGTYPE_p_p_FP_CharOutline_ ary, FP_CharOutline value) {
    FreeTypeJNI.FP_CharOutlinepp_assign(SWIGTYPE_p_p_FP_CharOutline_.getCPtr(ary), FP_CharOutline.pointerOf(value), value);
  }

  public static FP_CharOutline FP_CharOutlinepp_value(SWIGTYPE_p_p_FP_CharOutline_ ary) {
    long cPtr = FreeTypeJNI.FP_CharOutlinepp_value(SWIGTYPE_p_p_FP_CharOutline_.getCPtr(ary));
    return (cPtr == 0) ? null : new FP_CharOutline(cPtr, false);
  }

  /**
   * Single-pointer contour helpers; they return FP_Contour objects directly, while the pp helpers
   * below use a separate holder type.
   */
  public static FP_Contour new_FP_Contourp() {
    long cPtr = FreeTypeJNI.new_FP_Contourp();
    return (cPtr == 0) ? null : new FP_Contour(cPtr, false);
  }

  public static FP_Contour copy_FP_Contourp(FP_Contour value) {
    long cPtr = FreeTypeJNI.copy_FP_Contourp(FP_Contour.pointerOf(value), value);
    return (cPtr == 0) ? null : new FP_Contour(cPtr, false);
  }

  public static void delete_FP_Contourp(FP_Contour ary) {
    FreeTypeJNI.delete_FP_Contourp(FP_Contour.pointerOf(ary), ary);
  }

  public static void FP_Contourp_assign(FP_Contour ary, FP_Contour value) {
    FreeTypeJNI.FP_Contourp_assign(FP_Contour.pointerOf(ary), ary, FP_Contour.pointerOf(value), value);
  }

  /**
   * Like FP_Handlep_value, this wraps the pointer with true as the second constructor argument and
   * always builds a new object.
   */
  public static FP_Contour FP_Contourp_value(FP_Contour ary) {
    return new FP_Contour(FreeTypeJNI.FP_Contourp_value(FP_Contour.pointerOf(ary), ary), true);
  }

  /**
   * Allocates an empty holder for one contour pointer; a zero result becomes null.
   */
  public static SWIGTYPE_p_p_FP_Contour_ new_FP_Contourpp() {
    long cPtr = FreeTypeJNI.new_FP_Contourpp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_Contour_(cPtr);
  }

  public static SWIGTYPE_p_p_FP_Contour_ copy_FP_Contourpp(FP_Contour value) {
    long cPtr = FreeTypeJNI.copy_FP_Contourpp(FP_Contour.pointerOf(value), value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_Contour_(cPtr);
  }

  public static void delete_FP_Contourpp(SWIGTYPE_p_p_FP_Contour_ ary) {
    FreeTypeJNI.delete_FP_Contourpp(SWIGTYPE_p_p_FP_Contour_.getCPtr(ary));
  }

  public static void FP_Contourpp_assign(SWIGTYPE_p_p_FP_Contour_ ary, FP_Contour value) {
    FreeTypeJNI.FP_Contourpp_assign(SWIGTYPE_p_p_FP_Contour_.getCPtr(ary), FP_Contour.pointerOf(value), value);
  }

  public static FP_Contour FP_Contourpp_value(SWIGTYPE_p_p_FP_Contour_ ary) {
    long cPtr = FreeTypeJNI.FP_Contourpp_value(SWIGTYPE_p_p_FP_Contour_.getCPtr(ary));
    return (cPtr == 0) ? null : new FP_Contour(cPtr, false);
  }
  
  /*
   * Returns whether the native FreeType library is available, by creating
   * and freeing a handle; an UnsatisfiedLinkError yields false.
   */
  public static boolean isLoadedDllFreeType(){
	  boolean isLoaded;
	  try{
		  // Creating and deleting a handle is enough to reach native code; only
		  // UnsatisfiedLinkError is caught, so any other error from this probe propagates.
		  FP_Handle handle = new FP_Handle();
		  handle.delete();
		  isLoaded = true;
	  }
	  catch(UnsatisfiedLinkError e){
		  isLoaded=false;
	  }
	  return isLoaded;
  }
  
  
}
