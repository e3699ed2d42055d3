/*
 * Wraps a native font-processor struct held by address and exposes each of its fields through a
 * get/set pair that forwards to FreeTypeJNI with the stored pointer and the wrapper itself. The
 * public constructor allocates a fresh struct that the wrapper owns, while the protected one
 * adopts an existing address with a caller-chosen ownership flag. delete(), also run from
 * finalize(), frees the struct only when it is owned and then zeroes the pointer, so any accessor
 * used afterwards forwards address 0. Pointer-typed fields come back as fresh wrapper objects
 * around the address the struct currently holds.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_Handle {
  /**
   * True only while this wrapper is responsible for freeing the native struct.
   */
  private boolean ownsNative;
  /**
   * Address of the native struct, which is 0 after delete().
   */
  private long nativePointer;

  /**
   * Adopts an existing native address and stores the boolean argument as the ownership flag, so
   * true makes delete() free the struct and false leaves it alone.
   */
  protected FP_Handle(long pointer, boolean weak) {
    ownsNative = weak;
    nativePointer = pointer;
  }

  /**
   * Static, so a null handle yields 0 rather than a NullPointerException.
   */
  protected static long getCPtr(FP_Handle handle) {
    return (handle == null) ? 0 : handle.nativePointer;
  }

  /**
   * Runs delete() when the wrapper is collected, so an owned struct never deleted explicitly can
   * still be freed; after an explicit delete() the pointer is already 0 and this does nothing.
   */
  protected void finalize() {
    delete();
  }

  // Frees the native struct only if this wrapper owns it.
  public synchronized void delete() {
    // Zero means the struct was already released, so calling delete() twice frees at most once.
    if (nativePointer != 0) {
      if (ownsNative) {
        // Cleared before the native free so that, together with synchronized, a repeated or
        // concurrent call cannot free the same struct again.
        ownsNative = false;
        FreeTypeJNI.delete_FP_Handle(nativePointer);
      }
    }
    // Zeroed for non-owning wrappers too, so this object stops referring to the struct whether or
    // not it was freed.
    nativePointer = 0;
  }

  public void setLibrary(SWIGTYPE_p_FT_Library value) {
    // Each setter writes one field of the native struct in place, and this class keeps no
    // reference to the argument object.
    FreeTypeJNI.FP_Handle_library_set(nativePointer, this, SWIGTYPE_p_FT_Library.getPointer(value));
  }

  public SWIGTYPE_p_FT_Library getLibrary() {
    // A new wrapper is built on every call, so two calls give distinct objects for the same
    // address.
    return new SWIGTYPE_p_FT_Library(FreeTypeJNI.FP_Handle_library_get(nativePointer, this));
  }

  public void setCache_manager(SWIGTYPE_p_FTC_Manager value) {
    FreeTypeJNI.FP_Handle_cache_manager_set(nativePointer, this, SWIGTYPE_p_FTC_Manager.getCPtr(value));
  }

  public SWIGTYPE_p_FTC_Manager getCache_manager() {
    return new SWIGTYPE_p_FTC_Manager(FreeTypeJNI.FP_Handle_cache_manager_get(nativePointer, this));
  }

  public void setImage_cache(SWIGTYPE_p_FTC_ImageCache value) {
    FreeTypeJNI.FP_Handle_image_cache_set(nativePointer, this, SWIGTYPE_p_FTC_ImageCache.getCPtr(value));
  }

  public SWIGTYPE_p_FTC_ImageCache getImage_cache() {
    return new SWIGTYPE_p_FTC_ImageCache(FreeTypeJNI.FP_Handle_image_cache_get(nativePointer, this));
  }

  public void setSbits_cache(SWIGTYPE_p_FTC_SBitCache value) {
    FreeTypeJNI.FP_Handle_sbits_cache_set(nativePointer, this, SWIGTYPE_p_FTC_SBitCache.getCPtr(value));
  }

  public SWIGTYPE_p_FTC_SBitCache getSbits_cache() {
    return new SWIGTYPE_p_FTC_SBitCache(FreeTypeJNI.FP_Handle_sbits_cache_get(nativePointer, this));
  }

  public void setCmap_cache(SWIGTYPE_p_FTC_CMapCache value) {
    FreeTypeJNI.FP_Handle_cmap_cache_set(nativePointer, this, SWIGTYPE_p_FTC_CMapCache.getCPtr(value));
  }

  public SWIGTYPE_p_FTC_CMapCache getCmap_cache() {
    return new SWIGTYPE_p_FTC_CMapCache(FreeTypeJNI.FP_Handle_cmap_cache_get(nativePointer, this));
  }

  public void setFonts(SWIGTYPE_p_p_FP_Font_ value) {
    FreeTypeJNI.FP_Handle_fonts_set(nativePointer, this, SWIGTYPE_p_p_FP_Font_.getPointer(value));
  }

  public SWIGTYPE_p_p_FP_Font_ getFonts() {
    long cPtr = FreeTypeJNI.FP_Handle_fonts_get(nativePointer, this);
    // Unlike most pointer getters here, a zero address yields null rather than a wrapper around 0.
    return (cPtr == 0) ? null : new SWIGTYPE_p_p_FP_Font_(cPtr);
  }

  public void setNum_fonts(int value) {
    FreeTypeJNI.FP_Handle_num_fonts_set(nativePointer, this, value);
  }

  public int getNum_fonts() {
    return FreeTypeJNI.FP_Handle_num_fonts_get(nativePointer, this);
  }

  public void setMax_fonts(int value) {
    FreeTypeJNI.FP_Handle_max_fonts_set(nativePointer, this, value);
  }

  public int getMax_fonts() {
    return FreeTypeJNI.FP_Handle_max_fonts_get(nativePointer, this);
  }

  public void setUse_sbits_cache(int value) {
    FreeTypeJNI.FP_Handle_use_sbits_cache_set(nativePointer, this, value);
  }

  public int getUse_sbits_cache() {
    return FreeTypeJNI.FP_Handle_use_sbits_cache_get(nativePointer, this);
  }

  public void setCurrent_font(FP_Font value) {
    // Passes the FP_Font object itself along with the address from FP_Font.pointerOf.
    FreeTypeJNI.FP_Handle_current_font_set(nativePointer, this, FP_Font.pointerOf(value), value);
  }

  public FP_Font getCurrent_font() {
    long cPtr = FreeTypeJNI.FP_Handle_current_font_get(nativePointer, this);
    // Null when the struct holds no current font, otherwise a fresh FP_Font around the stored
    // address, created with false as its second argument.
    return (cPtr == 0) ? null : new FP_Font(cPtr, false);
  }

  public void setScaler(SWIGTYPE_p_FTC_ScalerRec value) {
    FreeTypeJNI.FP_Handle_scaler_set(nativePointer, this, SWIGTYPE_p_FTC_ScalerRec.getCPtr(value));
  }

  public SWIGTYPE_p_FTC_ScalerRec getScaler() {
    return new SWIGTYPE_p_FTC_ScalerRec(FreeTypeJNI.FP_Handle_scaler_get(nativePointer, this));
  }

  public void setLoad_flags(SWIGTYPE_p_FT_ULong value) {
    FreeTypeJNI.FP_Handle_load_flags_set(nativePointer, this, SWIGTYPE_p_FT_ULong.getPointer(value));
  }

  public SWIGTYPE_p_FT_ULong getLoad_flags() {
    return new SWIGTYPE_p_FT_ULong(FreeTypeJNI.FP_Handle_load_flags_get(nativePointer, this));
  }

  public void setHinted(int value) {
    FreeTypeJNI.FP_Handle_hinted_set(nativePointer, this, value);
  }

  public int getHinted() {
    return FreeTypeJNI.FP_Handle_hinted_get(nativePointer, this);
  }

  public void setAntialias(int value) {
    FreeTypeJNI.FP_Handle_antialias_set(nativePointer, this, value);
  }

  public int getAntialias() {
    return FreeTypeJNI.FP_Handle_antialias_get(nativePointer, this);
  }

  public void setUse_sbits(int value) {
    FreeTypeJNI.FP_Handle_use_sbits_set(nativePointer, this, value);
  }

  public int getUse_sbits() {
    return FreeTypeJNI.FP_Handle_use_sbits_get(nativePointer, this);
  }

  public void setLow_prec(int value) {
    FreeTypeJNI.FP_Handle_low_prec_set(nativePointer, this, value);
  }

  public int getLow_prec() {
    return FreeTypeJNI.FP_Handle_low_prec_get(nativePointer, this);
  }

  public void setAutohint(int value) {
    FreeTypeJNI.FP_Handle_autohint_set(nativePointer, this, value);
  }

  public int getAutohint() {
    return FreeTypeJNI.FP_Handle_autohint_get(nativePointer, this);
  }

  public void setLcd_mode(int value) {
    FreeTypeJNI.FP_Handle_lcd_mode_set(nativePointer, this, value);
  }

  public int getLcd_mode() {
    return FreeTypeJNI.FP_Handle_lcd_mode_get(nativePointer, this);
  }

  public void setPreload(int value) {
    FreeTypeJNI.FP_Handle_preload_set(nativePointer, this, value);
  }

  public int getPreload() {
    return FreeTypeJNI.FP_Handle_preload_get(nativePointer, this);
  }

  public void setOriginal_size(double value) {
    FreeTypeJNI.FP_Handle_original_size_set(nativePointer, this, value);
  }

  public double getOriginal_size() {
    return FreeTypeJNI.FP_Handle_original_size_get(nativePointer, this);
  }

  public void setOriginal_x_res(long value) {
    FreeTypeJNI.FP_Handle_original_x_res_set(nativePointer, this, value);
  }

  public long getOriginal_x_res() {
    return FreeTypeJNI.FP_Handle_original_x_res_get(nativePointer, this);
  }

  public void setOriginal_y_res(long value) {
    FreeTypeJNI.FP_Handle_original_y_res_set(nativePointer, this, value);
  }

  public long getOriginal_y_res() {
    return FreeTypeJNI.FP_Handle_original_y_res_get(nativePointer, this);
  }

  /**
   * The encoding is a plain int code, such as the constants in FT_Encoding.
   */
  public void setEncoding(int value) {
    FreeTypeJNI.FP_Handle_encoding_set(nativePointer, this, value);
  }

  public int getEncoding() {
    return FreeTypeJNI.FP_Handle_encoding_get(nativePointer, this);
  }

  public void setBitmap(SWIGTYPE_p_FT_Bitmap value) {
    FreeTypeJNI.FP_Handle_bitmap_set(nativePointer, this, SWIGTYPE_p_FT_Bitmap.getCPtr(value));
  }

  public SWIGTYPE_p_FT_Bitmap getBitmap() {
    return new SWIGTYPE_p_FT_Bitmap(FreeTypeJNI.FP_Handle_bitmap_get(nativePointer, this));
  }

  /**
   * Allocates a new native struct and marks it owned, so delete() or finalization frees it.
   */
  public FP_Handle() {
    this(FreeTypeJNI.new_FP_Handle(), true);
  }

}
