/*
 * Holds the font facts reported for a piece of text: type code, name, size, style bits, ascent and
 * descent, read back through getters and summarised by toString. Type codes are small ints named
 * by the FONT_TYPE_ constants. toString reads the style with bit 1 as bold and bit 2 as italic.
 * fontSize is package-visible so PdfTextState can change it in place.
 */
package com.brinemex.pdfone;

public class PdfTextFontInfo {
  public static final int FONT_TYPE_UNKNOWN = 0;
  public static final int FONT_TYPE_TYPE1 = 1;
  public static final int FONT_TYPE_TRUETYPE = 2;
  public static final int FONT_TYPE_TYPE3 = 3;
  public static final int FONT_TYPE_TYPE0 = 4;
  public static final int FONT_TYPE_MULTIPLEMASTER_TYPE1 = 5;

  public static final int ENCODING_WINANSIENCODING = 1;
  public static final int ENCODING_MACROMANENCODING = 2;
  public static final int ENCODING_STANDARDENCODING = 3;
  public static final int ENCODING_IDENTITY_H = 4;
  public static final int ENCODING_IDENTITY_V = 5;
  public static final int ENCODING_CUSTOM_ENCODING = 6;
  public static final int ENCODING_BUILT_IN = 7;
  private String fontName;
  private int fontType;
  /**
   * Package-private and possibly negative; PdfTextState.setFontSize writes it directly, and
   * getFontSize reports its absolute value.
   */
  float fontSize;
  private boolean isEmbedded, hasSubsetted, isProtected;
  private int fontStyle;
  private int encoding;
  private double ascent;
  private double descent;

  /**
   * Leaves every field at its default: null name, type 0, size 0.
   */
  PdfTextFontInfo() { }

  PdfTextFontInfo(int fontType, String fontName, float fontSize, int style,
                  double ascent, double descent, int encoding,
                  boolean isEmbedded, boolean hasSubsetted, boolean isProtected) {

    this.fontName = fontName;
    this.fontSize = fontSize ;
    this.fontStyle = style;
    this.ascent = ascent;
    this.descent = descent;
    this.fontType = fontType;
  }

  public double getAscent() {return ascent;}

  public double getDescent() {return descent;}

  public String getFontName() {return fontName;}

  /**
   * A stored size of -12 is reported as 12.
   */
  public float getFontSize() {
    return Math.abs(fontSize);
  }

  public int getFontStyle() {return fontStyle;}

  public int getFontType() {return fontType;}

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("FontName: " + fontName);

    s.append(", FontType: ");
    // With a name the type code is spelled out, any code outside 1 to 5 printing Unknown; with a
    // null name the raw number is printed instead.
    if (fontName != null) {
      switch (fontType) {
        case FONT_TYPE_TRUETYPE:
          s.append("TrueType");
          break;
        case FONT_TYPE_TYPE1  :
          s.append("Type1");
          break;
        case FONT_TYPE_TYPE3  :
          s.append("Type3");
          break;
        case FONT_TYPE_TYPE0  :
          s.append("Type0");
          break;
        case FONT_TYPE_MULTIPLEMASTER_TYPE1 : s.append("MMType1");
          break ;
        case FONT_TYPE_UNKNOWN  :
        default          :
          s.append("Unknown");
          break;
      }
    } else {
      s.append(fontType);
    }

    // Prints the stored size, so a negative size stays negative here, unlike getFontSize.
    s.append(", FontSize: " + fontSize);

    s.append(", FontStyle: ");
    if (fontName != null) {
      String style = null;
      // The style check reuses the type constants as bit masks: style 3 prints "Bold, Italic", 1
      // "Bold", 2 "Italic", and any value with neither bit, such as 0 or 4, "Plain".
      if (((fontStyle & FONT_TYPE_TYPE1) == FONT_TYPE_TYPE1) &&
              ((fontStyle & FONT_TYPE_TRUETYPE) == FONT_TYPE_TRUETYPE))
        style = "Bold, Italic";
      else if ((fontStyle & FONT_TYPE_TYPE1) == FONT_TYPE_TYPE1)
        style = "Bold";
      else if ((fontStyle & FONT_TYPE_TRUETYPE) == FONT_TYPE_TRUETYPE)
        style = "Italic";
      else style = "Plain";
      s.append(style);
    } else {
      s.append(fontStyle);
    }

    s.append(", Ascent: " + ascent);
    s.append(", Descent: " + descent);

    return s.toString();
  }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String D(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decode(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeString(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String unscramble(String s) {
        return s;
    }
}
