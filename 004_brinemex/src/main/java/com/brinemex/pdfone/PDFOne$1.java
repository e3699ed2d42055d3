package com.brinemex.pdfone;

/**
 * Compares an authorization key with its colons removed against a transformed purchase key, after
 * trailing 'S' characters are trimmed from the transformed value.
 */
class PDFOne$1 {

	static boolean checkKey (java.lang.String authKey, java.lang.String purchKey) {
		return java.lang.Boolean.valueOf (matchesKey (authKey, purchKey)).booleanValue();
	}
	private static boolean matchesKey(String authKey, String purchKey) {
		String A = "";
		for (int i = 0; i < authKey.length(); i++) {
			char c = authKey.charAt (i);
			if (c == ':')
				continue;
			A = A + c;
		}

		String B = PDFOne$2.process (purchKey);
		// c ends on the last non-'S' character; if every character is 'S', c reaches -1 and the
		// substring is empty.
		int c =  B.length() - 1;
		for (int i = c; i >= 0; i--) {
			if (B.charAt (i) == 'S')
				c--;
			else
				break;
		}
		return B.substring (0, c + 1).equals (A);
	}
	
	private PDFOne$1() {
	}
}
