/*
 * Holds the text state for a fragment: spacing, horizontal scale, leading, rise, rendering mode
 * and a font record. Package code builds it with a constructor, attaches a PdfTextFontInfo through
 * setFontInfo and updates values through package-private setters, while other code reads through
 * public getters. The font size lives in the attached font record, so setFontInfo must run before
 * getFontSize or setFontSize. unscramble has the same shape as the one in PdfTextFontInfo but uses
 * different keys.
 */
package com.brinemex.pdfone;

/**
 * Text state parameters: spacing, scaling, leading, rise, rendering mode and font.
 */
public class PdfTextState {
	float wordSpace;
	float charSpace;
	float horizontalScale;
	float leading;
	PdfTextFontInfo fontInfo;
	float rise;
	/**
	 * Meant to hold a PdfTextRenderingMode constant from 0 to 7, but setRenderingMode stores any
	 * int unchecked.
	 */
	int renderingMode;

	PdfTextState() {}

	/**
	 * Leaves fontInfo null. The argument order puts charSpace before wordSpace, the reverse of the
	 * field declarations.
	 */
	PdfTextState(float charSpace, float wordSpace, float horizontalScale, float leading, float rise, int renderingMode) {
		this.charSpace = charSpace;
		this.wordSpace = wordSpace;
		this.horizontalScale = horizontalScale;
		this.leading = leading;
		this.rise = rise;
		this.renderingMode = renderingMode;
	}

	public PdfTextFontInfo getFontInfo() {
		return fontInfo;
	}

	public float getCharSpace() {
		return charSpace;
	}

	public float getWordSpace() {
		return wordSpace;
	}

	public float getHorizontalScale() {
		return horizontalScale;
	}

	public float getLeading() {
		return leading;
	}

	/**
	 * Delegates to the font record, so the result is the absolute size, and it throws
	 * NullPointerException while fontInfo is null.
	 */
	public float getFontSize() {
		return fontInfo.getFontSize();
	}

	public int getRenderingMode() {
		return renderingMode;
	}

	public float getRise() {
		return rise;
	}

	void setFontInfo(PdfTextFontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	/**
	 * Writes into the attached font record itself, so every holder of that same PdfTextFontInfo
	 * sees the new size.
	 */
	void setFontSize(float fontSize) {
		fontInfo.fontSize = fontSize;
	}

	void setCharSpace(float charSpace) {
		this.charSpace = charSpace;
	}

	void setWordSpace(float wordSpace) {
		this.wordSpace = wordSpace;
	}

	void setHorizontalScale(float horizontalScale) {
		this.horizontalScale = horizontalScale;
	}

	void setLeading(float leading) {
		this.leading = leading;
	}

	void setRenderingMode(int intValue) {
		this.renderingMode = intValue;
	}

	void setRise(float rise) {
		this.rise = rise;
	}

	public static String unscramble(String s0) {
		char[] ac = new char[s0.length()];
		int i0 = s0.length();
		int i1 = 4 << 3 ^ 1;
		int i2 = (2 ^ 5) << 4 ^ 4 << 1;
		int i3 = i0 - 1;
		while (i3 >= 0) {
			int i5 = i3;
			char c6 = s0.charAt(i5);
			i3--;
			ac[i5] = (char) (c6 ^ i2);
			if (i3 < 0) break;
			i5 = i3;
			c6 = (char) (s0.charAt(i5) ^ i1);
			i3--;
			ac[i5] = c6;
		}
		return new String(ac);
	}
}
