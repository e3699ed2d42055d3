package com.brinemex.pdfone;

public class PdfException extends java.lang.Exception
{
	
    static final long serialVersionUID = -3387516993124221021L;

	// XORs the characters from the end backwards, alternating between two keys
	public static String decodeString(String data) {
		int keychar = 2;
		int keychar2 = (2 ^ 5) << 3;

      	char[] chars = new char[data.length()];

      	int end = chars.length-1;
      	for(int count = end; count >= 0; count--){

         	chars[count] = (char)(data.charAt(count) ^ keychar);
         	count--;
         	if(count < 0) break;
         	chars[count] = (char)(data.charAt(count) ^ keychar2);
      	}

        return new String(chars);
    }

    public PdfException(String message) {
        super(message);
    }
    
    public PdfException() {
        super();
    }
    
	public PdfException(String message, Throwable cause) {
		super(message, cause); 
	}
    

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String d(String s) {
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
    public static String m(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String toMessageKey(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String unscramble(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String xorChars(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeText(String s) {
        return s;
    }
}
