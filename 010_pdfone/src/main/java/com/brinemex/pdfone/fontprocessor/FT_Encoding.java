/*
 * Exposes FreeType character-encoding identifiers as int constants whose values are read from the
 * native library once, at class initialization, instead of being written in Java. The class is
 * final and holds only static fields, so it acts as a namespace of codes rather than a type.
 */
package com.brinemex.pdfone.fontprocessor;

public final class FT_Encoding {
  /**
   * Each initializer calls into native code, so the first use of any constant needs the
   * FreeTypeJNI natives to be available.
   */
  public final static int FT_ENCODING_NONE = FreeTypeJNI.FT_ENCODING_NONE_get();
  public final static int FT_ENCODING_MS_SYMBOL = FreeTypeJNI.FT_ENCODING_MS_SYMBOL_get();
  public final static int FT_ENCODING_UNICODE = FreeTypeJNI.FT_ENCODING_UNICODE_get();
  public final static int FT_ENCODING_SJIS = FreeTypeJNI.FT_ENCODING_SJIS_get();
  public final static int FT_ENCODING_GB2312 = FreeTypeJNI.FT_ENCODING_GB2312_get();
  public final static int FT_ENCODING_BIG5 = FreeTypeJNI.FT_ENCODING_BIG5_get();
  public final static int FT_ENCODING_WANSUNG = FreeTypeJNI.FT_ENCODING_WANSUNG_get();
  public final static int FT_ENCODING_JOHAB = FreeTypeJNI.FT_ENCODING_JOHAB_get();
  public final static int FT_ENCODING_MS_SJIS = FreeTypeJNI.FT_ENCODING_MS_SJIS_get();
  public final static int FT_ENCODING_MS_GB2312 = FreeTypeJNI.FT_ENCODING_MS_GB2312_get();
  public final static int FT_ENCODING_MS_BIG5 = FreeTypeJNI.FT_ENCODING_MS_BIG5_get();
  public final static int FT_ENCODING_MS_WANSUNG = FreeTypeJNI.FT_ENCODING_MS_WANSUNG_get();
  public final static int FT_ENCODING_MS_JOHAB = FreeTypeJNI.FT_ENCODING_MS_JOHAB_get();
  public final static int FT_ENCODING_ADOBE_STANDARD = FreeTypeJNI.FT_ENCODING_ADOBE_STANDARD_get();
  public final static int FT_ENCODING_ADOBE_EXPERT = FreeTypeJNI.FT_ENCODING_ADOBE_EXPERT_get();
  public final static int FT_ENCODING_ADOBE_CUSTOM = FreeTypeJNI.FT_ENCODING_ADOBE_CUSTOM_get();
  public final static int FT_ENCODING_ADOBE_LATIN_1 = FreeTypeJNI.FT_ENCODING_ADOBE_LATIN_1_get();
  public final static int FT_ENCODING_OLD_LATIN_2 = FreeTypeJNI.FT_ENCODING_OLD_LATIN_2_get();
  /**
   * Because the values are plain ints, nothing checks that a value passed to an int parameter is
   * one of these codes.
   */
  public final static int FT_ENCODING_APPLE_ROMAN = FreeTypeJNI.FT_ENCODING_APPLE_ROMAN_get();

}
