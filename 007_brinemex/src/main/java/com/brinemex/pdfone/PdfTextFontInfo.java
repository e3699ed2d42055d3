package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

public class PdfTextFontInfo {
	String fontName;
	float fontSize;
	boolean fixedWidth;
	boolean embedded;
	boolean symbolic;
	int fontStyle;
	double ascent;
	double descent;
	int encoding;
	int fontType;

	public static final int FONT_TYPE_UNKNOWN = 0;
	public static final int FONT_TYPE_TYPE1 = 1;
	public static final int FONT_TYPE_TRUETYPE = 2;
	public static final int FONT_TYPE_TYPE3 = 3;
	public static final int FONT_TYPE_MULTIPLEMASTER_TYPE1 = 5;
	public static final int FONT_TYPE_TYPE0 = 4;

	public static final int ENCODING_WINANSIENCODING = 1;
	public static final int ENCODING_MACROMANENCODING = 2;
	public static final int ENCODING_STANDARDENCODING = 3;
	public static final int ENCODING_IDENTITY_H = 4;
	public static final int ENCODING_IDENTITY_V = 5;
	public static final int ENCODING_CUSTOM_ENCODING = 6;
	public static final int ENCODING_BUILT_IN = 7;

	/**
	 * Creates the font information.
	 * 
	 * @param fontType
	 * @param fontName
	 * @param fontSize
	 * @param fontStyle
	 * @param ascent
	 * @param descent
	 * @param encoding
	 * @param embedded
	 * @param fixedWidth
	 * @param symbolic
	 */
	PdfTextFontInfo(int fontType, String fontName, float fontSize,
			int fontStyle, double ascent, double descent, int encoding,
			boolean embedded, boolean fixedWidth, boolean symbolic) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.ascent = ascent;
		this.descent = descent;
		this.fontType = fontType;
		this.encoding = encoding;
		this.embedded = embedded;
		this.fixedWidth = fixedWidth;
		this.symbolic = symbolic;
	}

	PdfTextFontInfo() {
	}

	/**
	 * Decodes a string by XOR-ing its characters, from the last one
	 * backwards, alternately with two masks.
	 */
	public static String decode(String s) {
		int length = s.length();
		char c[] = new char[length];
		int mask1 = 1 << 3;
		int mask2 = ((3 ^ 5) << 4) ^ (3 << 1);
		for (int i = length - 1; i >= 0;) {
			c[i] = (char) (s.charAt(i--) ^ mask2);
			if (i < 0)
				break;
			c[i] = (char) (s.charAt(i--) ^ mask1);
		}
		return new String(c);
	}

	/**
	 * Returns the font name
	 * 
	 * @return Font name
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * Returns the font size
	 * 
	 * @return Font size
	 */
	public float getFontSize() {
		return Math.abs(fontSize);
	}
	
	/**
	 * Returns the ascent
	 * 
	 * @return Ascent value
	 */
	public double getAscent() {
		return ascent;
	}

	/**
	 * Return the descent
	 * 
	 * @return Descent value
	 */
	public double getDescent() {
		return descent;
	}

	/**
	 * Gets the font type
	 * 
	 * @return One of the possible font types
	 * @see com.brinemex.pdfone.PdfTextFontInfo#FONT_TYPE_TYPE0
	 * @see com.brinemex.pdfone.PdfTextFontInfo#FONT_TYPE_TYPE1
	 * @see com.brinemex.pdfone.PdfTextFontInfo#FONT_TYPE_TYPE3
	 * @see com.brinemex.pdfone.PdfTextFontInfo#FONT_TYPE_TRUETYPE
	 * @see com.brinemex.pdfone.PdfTextFontInfo#FONT_TYPE_MULTIPLEMASTER_TYPE1
	 */
	public int getFontType() {
		return fontType;
	}

	/**
	 * Gets the font style
	 * 
	 * @return Bit 1 specifies bold, bit 2 specifies italic; 0 specifies
	 *         regular.
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Method to get the string which specifies font information
	 * 
	 * @return String format to store the key information of font
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(PDFUtils.xorDecode("")).append(this.fontName);
		buffer.append(PdfCCITTCode.decode("")); 
		if (this.fontName != null) {
			switch (this.fontType) {
				case PdfTextFontInfo.FONT_TYPE_TYPE1 :
					buffer.append(""); 
					break;
				case PdfTextFontInfo.FONT_TYPE_TRUETYPE :
					buffer.append(""); 
					break;
				case PdfTextFontInfo.FONT_TYPE_TYPE3 :
					buffer.append(PDFUtils.xorDecode("")); 
					break;
				case PdfTextFontInfo.FONT_TYPE_TYPE0 :
					buffer.append(""); 
					break;
				case PdfTextFontInfo.FONT_TYPE_MULTIPLEMASTER_TYPE1 :
					buffer.append(PdfCCITTCode.decode(""));
					break;
				default :
					buffer.append(PDFUtils.xorDecode("")); 
			}
		} else {
			buffer.append(this.fontType);
		}

		{
			buffer.append(PdfCCITTCode.decode("")).append(this.fontSize);
		}
		buffer.append(PDFUtils.xorDecode("")); 
		if (this.fontName != null) {
			boolean bold = (fontStyle & 0x01) == 0x01;
			boolean italic = (fontStyle & 0x02) == 0x02;
			{
				if (bold && italic) {
					buffer.append(PdfCCITTCode.decode("")); 
				} else if (bold) {
					buffer.append(""); 
				} else if (italic) {
					buffer.append("");
				} else {
					buffer.append(PDFUtils.xorDecode("")); 
				}
			}
		} else {
			buffer.append(this.fontStyle);
		}
		buffer.append(PdfCCITTCode.decode("")).append(this.ascent);
		buffer.append(PDFUtils.xorDecode("")).append(this.descent);
		return buffer.toString();
	}
}
