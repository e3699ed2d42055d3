/*
 * Reads three int codes from FreeTypeJNI once at class initialization, so Java compares glyph
 * kinds using the native values.
 */
package com.brinemex.pdfone.fontprocessor;

/** DO NOT change!*/
public final class FP_GlyphType {
  public final static int FP_CHARACTER_CODE;
  public final static int FP_GLYPH_INDEX;
  public final static int FP_GLYPH_NAME;

  static {
    FP_CHARACTER_CODE = FreeTypeJNI.FP_CHARACTER_CODE_get();
    FP_GLYPH_INDEX = FreeTypeJNI.FP_GLYPH_INDEX_get();
    FP_GLYPH_NAME = FreeTypeJNI.FP_GLYPH_NAME_get();
  }

}
