package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/**
 * Interface specifying methods to be implemented by the font processor
 * libraries.
 */
interface PdfFontProcessorStrategy {

  /** encoding identifier */
  public static final int ENCODING_NONE = 0;
  /** encoding identifier */
  public static final int ENCODING_UNICODE = 1;
  /** encoding identifier */
  public static final int ENCODING_APPLE_ROMAN = 2;
  /** encoding identifier */
  public static final int ENCODING_MS_SYMBOL = 3;
  /** encoding identifier */
  public static final int ENCODING_ADOBE_CUSTOM = 0;

  // ------ Metrics from Font --------- //
  /**
   * To return the ascent
   */
  short getAscent();

  /**
   * To return the descent
   */
  short getDescent();

  /**
   * To return the leading
   */
  short getLeading();

  /**
   * To return units_per_EM
   */
  int getUnits_per_em();

  /**
   * To return bbox_x_min
   */
  int getBbox_x_min();

  /**
   * To return bbox_y_max
   */
  int getBbox_y_max();

  /**
   * To return bbox_y_min
   */
  int getBbox_y_min();

  /**
   * To return bbox_x_max
   */
  int getBbox_x_max();

  /**
   * To return family_name
   */
  String getFamily_name();

  /**
   * To return style_name
   */
  String getStyle_name();

  /**
   * To return postscript_name
   */
  String getPostscript_name();

  /**
   * To return underscore_position
   */
  short getUnderscore_position();

  /**
   * To return underscore_size
   */
  short getUnderscore_size();

  /**
   * To return x_height
   */
  float getX_height();

  /**
   * To return vertical_direction
   */
  boolean isVertical_direction();

  /**
   * To return the stem_v
   */
  float getStem_v();

  /**
   * To return cap_height
   */
  float getCap_height();

  /**
   * To return the encoding
   */
  int getEncoding();

  // --------- Initialization settings of font -------//
  void createFont(String fontName, byte[] fontData, double fontSize, long xRes,
      long yRes, int params)
      throws PdfFontException;

  String getName();

  long getXRes();

  long getYRes();

  double getFontSize();

  void setFontSize(double fontSize) throws PdfFontException;

  // ---- Metrics of Glyph from Font ------//
  Shape getShapeForChar(double fontSize, char character, boolean isIdentityH) throws PdfFontException;

  /**
   * Shape for text related tags
   * @param fontSize
   * @param text
   * @param isIdentityH
   * @param isSymbolic
   */
  Shape getShapeForText(double fontSize,String text,boolean isIdentityH,boolean isSymbolic) throws PdfFontException;
  
  /**
   * Shape for array related tag
   * @param fontSize
   * @param text
   * @param isIdentityH
   * @param isSymbolic
   */
  Shape getShapeForStringArray(double fontSize,String text[],boolean isIdentityH,boolean isSymbolic) throws PdfFontException;
  
  /**
   * Shape for identyH tags with spacing eg., Tw
   * @param fontSize
   * @param text
   * @param isIdentityH
   * @param isSymbolic
   * @param wordSpacing
   */
  Shape getShapeForIdentityH_Text(double fontSize,String text,boolean isIdentityH,boolean isSymbolic,float wordSpacing) throws PdfFontException;
  
  int getContoursCountForChar(double fontSize, char character, boolean isIdentityH, boolean isSymbolic);


  /**
   * To get the shape for the Character identified by its glyph name,
   * using the Font specified by fontSize.
   *
   * @param fontSize a double value determining the size of the font
   * being used
   * @param glyphName a String giving the glyph name of the character
   * whose shape we want
   * @param isIdentityH a boolean (true or false) specifying
   * <code>Encoding</code> type
   * @return a <code>Shape</code> object representing the glyph for the
   * specified character
   */
  Shape getShapeForGlyphName(double fontSize, String glyphName, boolean isIdentityH) throws PdfFontException;

  /**
   * To get the shape for the Character identified by its glyph index,
   * using the Font specified by fontSize.
   *
   * @param fontSize a double value determining the size of the font
   * being used
   * @param glyphIndex a long value giving the glyph index of the character
   * whose shape we want
   * @param isIdentityH a boolean (true or false) specifying
   * <code>Encoding</code> type
   * @return a <code>Shape</code> object corresponding to the specified
   * character
   */
  Shape getShapeForGlyphIndex(double fontSize, long glyphIndex, boolean isIdentityH) throws PdfFontException;

  // ----- Dispose and cleaning up resources ---------//
  void dispose() throws IOException;

  /**
   * @exclude Returns a flag which specifies whether the font attributes are
   *          already loaded or not.
   * @return Returns a flag which specifies whether the font attributes are
   *         already loaded or not.
   */
  public boolean isFontAttributesLoaded();

  int getErrorCode();
}
