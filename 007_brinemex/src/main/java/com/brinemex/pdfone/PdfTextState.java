/*
 * Holds the text-state parameters a PDF content stream sets (character and word spacing,
 * horizontal scale, leading, rise and rendering mode) plus a reference to font information.
 * Getters are public and setters package-private, so only code in this package changes the state.
 * Font size is not stored here; it is read and written through the referenced font info.
 */
package com.brinemex.pdfone;

public class PdfTextState {
	float charSpace;
	float wordSpace;
	float horizontalScale;
	float leading;
	float rise;
	int renderingMode;
	PdfTextFontInfo fontInfo;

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
	 * Delegates to the font info, so setFontInfo must have been called first, and the value comes
	 * back as an absolute value.
	 */
	public float getFontSize() {
		return fontInfo.getFontSize();
	}

	public float getRise() {
		return rise;
	}

	public int getRenderingMode() {
		return renderingMode;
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

	/**
	 * Writes into the referenced font info object itself, so every holder of that same object sees
	 * the new size.
	 */
	void setFontSize(float fontSize) {
		this.fontInfo.fontSize = fontSize;
	}

	void setFontInfo(PdfTextFontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	void setRise(float rise) {
		this.rise = rise;
	}

	void setRenderingMode(int renderingMode) {
		this.renderingMode = renderingMode;
	}

	PdfTextState() {
	}

	PdfTextState(float charSpace, float wordSpace, float horizontalScale,
			float leading, float rise, int renderingMode) {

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
	/**
	 * Decodes a string by XOR-ing its characters, from the last one
	 * backwards, alternately with two masks.
	 */
	public static String decode(String s) {
  	int unusedMask = (2 << 3) ^ 5;
  	int length = s.length();
  	char c[] = new char[length];
  	int mask1 = ((3 ^ 5) << 4) ^ (1 << 1);
  	int mask2 = (5 << 3) ^ 4;
  	// Walks from the last character backwards, XOR-ing with mask2 and then mask1 in turn; the
  	// break stops odd-length input after its first character.
  	for(int i = length - 1; i >= 0;) {
  		c[i] = (char)(s.charAt(i--) ^ mask2);
  		if(i < 0)
  		break;
  		c[i] = (char)(s.charAt(i--) ^ mask1);
  	}
  	return new String(c);
  }
}
