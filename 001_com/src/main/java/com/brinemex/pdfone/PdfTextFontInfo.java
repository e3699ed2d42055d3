/*
 * Holds the font properties of one text fragment in package-private fields, which code in the same
 * package fills through either constructor or by writing the fields directly, and exposes some of
 * them through read-only getters. Font type and encoding are plain ints meant to carry the
 * FONT_TYPE_ and ENCODING_ constants declared here, and nothing checks them. toString builds a
 * summary whose labels come from unscramble calls on other classes, and it picks a type label and
 * a style label only when a font name is present. The static unscramble maps each character by XOR
 * with one of two fixed keys.
 */
package com.brinemex.pdfone;

/**
 * Font properties of a text fragment.
 */
public class PdfTextFontInfo {
	String fontName;
	float fontSize;
	/**
	 * Bit flags: toString tests the bit with value 1 and the bit with value 2.
	 */
	int fontStyle;
	double ascent;
	double descent;
	/**
	 * Holds a FONT_TYPE_ value. toString has a label for cases 1 to 5, and any other value,
	 * FONT_TYPE_UNKNOWN included, falls to its default branch.
	 */
	int fontType;
	int encoding;
	boolean bold;
	boolean embedded;
	boolean subset;

	public static final int ENCODING_WINANSIENCODING = 1;
	public static final int ENCODING_MACROMANENCODING = 2;
	public static final int ENCODING_IDENTITY_V = 5;
	public static final int ENCODING_CUSTOM_ENCODING = 6;
	public static final int ENCODING_STANDARDENCODING = 3;
	public static final int ENCODING_IDENTITY_H = 4;
	public static final int ENCODING_BUILT_IN = 7;

	public static final int FONT_TYPE_UNKNOWN = 0;
	public static final int FONT_TYPE_TYPE1 = 1;
	public static final int FONT_TYPE_TRUETYPE = 2;
	public static final int FONT_TYPE_TYPE3 = 3;
	public static final int FONT_TYPE_TYPE0 = 4;
	public static final int FONT_TYPE_MULTIPLEMASTER_TYPE1 = 5;

	/**
	 * Leaves every field at its Java default (null name, zero numbers, false flags) until package
	 * code writes them directly.
	 */
	PdfTextFontInfo() {}

	/**
	 * The argument order differs from the field order: fontType comes first and encoding follows
	 * descent, so callers must match this order.
	 */
	PdfTextFontInfo(int fontType, String fontName, float fontSize, int fontStyle, double ascent, double descent, int encoding, boolean bold, boolean embedded, boolean subset) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.ascent = ascent;
		this.descent = descent;
		this.fontType = fontType;
		this.encoding = encoding;
		this.bold = bold;
		this.embedded = embedded;
		this.subset = subset;
	}

	public int getFontType() {
		return fontType;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Returns the magnitude because the stored size is not sign-checked, so a stored -12 is
	 * reported as 12; toString still prints the raw signed value.
	 */
	public float getFontSize() {
		return java.lang.Math.abs(fontSize);
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public double getAscent() {
		return ascent;
	}

	public double getDescent() {
		return descent;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append(PdfExtGraphicState.unscramble("")).append(fontName).toString());
		sb.append(PdfException.unscramble(""));
		// Without a font name, the raw type number is appended instead of a label, and later the
		// raw style number is appended instead of a style label.
		if (fontName != null) {
			switch (fontType) {
				case 1:
					sb.append("");
					break;
				case 2:
					sb.append("");
					break;
				case 3:
					sb.append(PdfExtGraphicState.unscramble(""));
					break;
				case 4:
					sb.append("");
					break;
				case 5:
					sb.append(PdfException.unscramble(""));
					break;
				default:
					sb.append(PdfExtGraphicState.unscramble(""));
					break;
			}
		} else {
			sb.append(fontType);
		}
		sb.append(new StringBuffer().append(PdfException.unscramble("")).append(fontSize).toString());
		sb.append(PdfExtGraphicState.unscramble(""));
		if (fontName != null) {
			String style;
			// bit 1 and bit 2 of the style flags
			if ((fontStyle & 1) == 1 && (fontStyle & 2) == 2) {
				// Both bits set, as in fontStyle 3, is tested before the single-bit checks; a
				// style of 0, or one with only higher bits such as 4, reaches the final else.
				style = PdfException.unscramble("");
			} else if ((fontStyle & 1) == 1) {
				style = "";
			} else if ((fontStyle & 2) == 2) {
				style = "";
			} else {
				style = PdfExtGraphicState.unscramble("");
			}
			sb.append(style);
		} else {
			sb.append(fontStyle);
		}
		sb.append(new StringBuffer().append(PdfException.unscramble("")).append(ascent).toString());
		sb.append(new StringBuffer().append(PdfExtGraphicState.unscramble("")).append(descent).toString());
		return sb.toString();
	}

	/**
	 * Walks the string backward from its last character, XORing that character and every second
	 * one before it with i2 and the rest with i1, so the output has the input's length; null
	 * throws on length().
	 */
	public static String unscramble(String s0) {
		char[] ac = new char[s0.length()];
		int i0 = s0.length();
		int i1 = (2 ^ 5) << 3 ^ (2 ^ 5);
		int i2 = (3 ^ 5) << 4 ^ 1 << 1;
		int i3 = i0 - 1;
		while (i3 >= 0) {
			int i5 = i3;
			char c6 = s0.charAt(i5);
			i3--;
			ac[i5] = (char) (c6 ^ i2);
			// Stops an odd-length input from reading index -1 once its first character has been
			// handled.
			if (i3 < 0) break;
			i5 = i3;
			c6 = (char) (s0.charAt(i5) ^ i1);
			i3--;
			ac[i5] = c6;
		}
		return new String(ac);
	}
}
