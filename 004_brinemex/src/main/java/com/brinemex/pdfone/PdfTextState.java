package com.brinemex.pdfone;

/**
 * Current state of text, which includes character spacing, word spacing, 
 * horizontal scaling, leading, rise, rendering mode, and PdfTextFontInfo
 * properties as defined by the PDF specification.
 */
public class PdfTextState {

	
	float charSpace;

	
	float wordSpace;

	
	float horizontalScale;

	
	float leading;

	
	float rise;

	
	int renderingMode;

	
	PdfTextFontInfo fontInfo;

	
	PdfTextState() {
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

	
	public int getRenderingMode() {
		return renderingMode;
	}

	
	public float getRise() {
		return rise;
	}

	
	public float getFontSize() {
		return fontInfo.getFontSize();
	}

	
	public PdfTextFontInfo getFontInfo() {
		return fontInfo;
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
		this.leading  = leading;
	}

	void setRise(float rise) {
		this.rise  = rise;
	}

	void setRenderingMode(int renderingMode) {
		this.renderingMode = renderingMode;
	}
	
	void setFontInfo(PdfTextFontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	void setFontSize(float fontSize) {
        fontInfo.fontSize = fontSize;
    }
	
	PdfTextState(float cs, float ws, float hs, float l, float r, int rm){
		charSpace = cs;
		wordSpace = ws;
		horizontalScale = hs;
		leading = l;
		rise = r;
		renderingMode = rm;
		
	}

	/* XORs the characters from the end, alternating between two keys. */
	public static String decodeString(String s) {
    	int length = s.length();
        char[] chars = new char[length];
        int xor_key = 2<<3^1;
        int xor_key2 = (3^5)<<4^1<<1;
        
        for (int i = s.length() - 1; i >= 0; i--) {
            chars[i] = (char) (s.charAt(i) ^ xor_key);
            i--;
            if (i<0)
            	break;
            chars[i] = (char) (s.charAt(i) ^ xor_key2);
    	}
        
    	return new String(chars);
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
    public static String m(String s) {
        return s;
    }
}
