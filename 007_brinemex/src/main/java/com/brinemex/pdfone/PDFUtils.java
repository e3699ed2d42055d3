package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.fonts.PdfInvalidStandardType1FontNameException;

/**
 * Provides supporting utilities.
 */
public final class PDFUtils {

	private PDFUtils() {
	}
	
	/**
	 * Generates a string of a specified character of a specified length.
	 *  
	 * @param passwordChar The character to be repeated.
	 * 
	 * @param outputStringLen The length of the string to be generated.
	 * 
	 * @return A string of a specified character of a specified length.
	 * 
	 */
    public static String getPasswordString(char passwordChar, int outputStringLen) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < outputStringLen; i++) {
            str.append(passwordChar);
        }
        return str.toString();
    }

    /**
     * XOR decodes a string. Starting from the last character, characters are
     * XOR'd alternately with 3 and 95.
     *  
     * @param inputStr The string to be decoded.
     * @return XOR decoded string
     */
    public static String xorDecode(String inputStr) {
        final int mask1 = 1;
        final int mask2 = 5;

        // xorSeed is computed but not used below.
        final int xorSeed = ((2 ^ mask2) << 4) ^ (mask1 << 1);
        final int inputStrLen = inputStr.length();
        char[] op = new char[inputStrLen];

        // xorVal evaluates to 95, and xorLimit is 3, which matches the alternation described
        // above.
        final int xorVal = (mask2 << 4) ^ ((3 << 2) ^ 3);
        int idx = inputStrLen - 1;
        int xorLimit = 3;
        
        while (idx >= 0) {
            // Characters are paired from the end of the string. For an odd length, the first
            // character gets only the 3 mask.
            op[idx] = (char) (inputStr.charAt(idx--) ^ xorLimit);
            if (idx >= 0 ) {
                op[idx] = (char)(inputStr.charAt(idx--) ^ xorVal);
            } else { 
                break;
            }
        }
        
        return new String(op);
    }
    
    /**
     * Checks whether a string is null or empty.
     * 
     * @param str The string to be checked.
     * @return <code>true</code> if string is <code>null</code>
     *         or is empty (length == 0);
     */
    public static boolean isStringNullOrEmpty(String str) {
        // Returns true for null as well as for an empty string.
        return (str == null || str.equals("")) ? true : false;
    }
    
    /**
     * Checks whether a character is a valid octal digit (0-7)
     * 
     * @param ch Character to be checked
     * 
     * @return <code>true</code> if the character is an octal digit;
     *         <code>false</code> otherwise
     */
    public static boolean isOctalChar(char ch) {
        return (Character.isDigit(ch) && ch >= '0' && ch <= '7')
                ? true 
                        : false;
    }
    
    /**
     * Adds zeros to the right of a given string.
     * 
     * @param inputString A string to be operated upon
     * @param outputStringLen The length of the string to be generated.
     * 
     * @return A string of a specified length with zeros to the right
     */
    public static String rightPadZeros(String inputString, int outputStringLen) {
        int inputStrLen = inputString.length();
        if (inputStrLen >= outputStringLen) {
            return inputString;
        }
        
        StringBuffer str = new StringBuffer(inputString);
        for (int i = 0; i < (outputStringLen - inputStrLen); i++) {
            str.append('0');
        }
        return str.toString();
    }
    
    /**
     * Passes its argument straight through as the font type, with 1 as the first argument.
     */
    static PdfFont createStandardFont(int fontType) throws java.io.IOException, PdfException {
        return PdfFont.create(1, fontType);
    }
    
    
    /**
     * Adds zeros to the left of a given string.
     * 
     * @param inputString A string to be operated upon
     * @param outputStringLen The length of the string to be generated.
     * 
     * @return A string of a specified length with zeros to the left
     */
    public static String leftPadZeros(String inputString, int outputStringLen) {
        // Like rightPadZeros, this never truncates. A non-positive target length returns the input
        // unchanged.
        int inputStrLen = inputString.length();
        if (inputStrLen >= outputStringLen) {
            return inputString;
        }
        
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < (outputStringLen - inputStrLen); i++) {
            str.append('0');
        }
        str.append(inputString);
        
        return str.toString();
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String i(String s) {
        return s;
    }
}
