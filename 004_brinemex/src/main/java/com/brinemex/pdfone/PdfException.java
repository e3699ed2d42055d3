package com.brinemex.pdfone;

/**
 * Errors generated during PDF document manipulation are reported using this 
 * exception.
 */
public class PdfException extends Exception {
	static final long serialVersionUID = -3387516993124221021L;
	
	/**
	 * Decodes a scrambled string. Characters are XOR-ed from the last one
	 * backwards, alternating between two keys.
	 */
	public static String unscramble(String s) {
		final char x_121 = (char) (((2 ^ 5) << 4) ^ ((2 << 2) ^ 1));
		final char x_57 = (char) (((2 ^ 5) << 3) ^ 1);

		char[] a = new char[s.length()];
		int j = s.length() - 1;
		for (int i = j; i >= 0; ) {
			a[i] = (char) (s.charAt(i) ^ x_121);
			--i;
			if (i < 0)
				break;
			a[i] = (char) (s.charAt(i) ^ x_57);
			--i;
		}

		return new String(a);
	}

	public PdfException() {
    }

    public PdfException(String message){
        super(message);
    }

}
