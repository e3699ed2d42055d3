package com.brinemex.pdfone;

/**
 * Signals an error condition during PDF handling.
 */
public class PdfException extends Exception{
	
	static final long serialVersionUID = -3387516993124221021L;
/**
 * Constructs an <code>PdfException</code> with no
 * detailed message.
 */
	public PdfException() {
	}
	
	
	/**
	 * Constructs an <code>PdfException</code> with the
	 * specified detailed message.
	 * @param s the detailed message.
	 */
	public PdfException(String s){
		super(s);
	}
	
	/**
	 * Constructs an <code>PdfException</code> with the
	 * specified detailed message and cause.
	 * @param s the detailed message.
	 * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public PdfException(String s, Throwable cause){
		super(s, cause);
	}
	
	/*
	 * Decodes a string by XOR-ing its characters from the end,
	 * alternating between two masks.
	 */
	public static String unscramble(String scrambledStr) {
		int xorMask1 = (3 << 3) ^ 2; 
        int strLen = scrambledStr.length();
        char[] charOut = new char[strLen];
        int i = strLen - 1;
        int xorMask2 = (3 ^ 5) << 4; 
        while(i >= 0) {
            charOut[i] = (char) (((int) scrambledStr.charAt(i--)) ^ xorMask2);
            if (i >= 0) {
                charOut[i] = (char) (((int) scrambledStr.charAt(i--)) ^ xorMask1);
            }
        }
        return new String(charOut);
	}
}
