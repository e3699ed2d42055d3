package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.fonts.PdfInvalidStandardType1FontNameException;

/**
 * A collection of general-purpose utility methods.
 */
public final class PDFUtils {
	
	private PDFUtils() {
	}

	
	/**
	 * Method used to pad a numeric string with zeros, on the left, based on a specified length.
	 * @param inputString Numeric string that needs to be padded with zeros on the left
	 * @param outputStringLen Length of the resulting string
	 * @return Zero padded numeric string
	 */
	public static String leftPadZeros(String inputString, int outputStringLen)
	{
		int inputLen = inputString.length();
		
		if (inputLen >= outputStringLen)
		{
			return inputString;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		for(int i=0; i<(outputStringLen - inputLen); i++)
		{
			buffer.append('0');
		}
		
		buffer.append(inputString);
		
		return buffer.toString();
	}
	
	/**
	 * Method used to pad a numeric string with zeros, on the right, based on a specified length.
	 * @param inputString Numeric string that needs to be padded with zeros on the right
	 * @param outputStringLen Length of the resulting string
	 * @return Zero padded numeric string
	 */
	public static String rightPadZeros(String inputString, int outputStringLen)
	{
		int inputLen = inputString.length();
		
		if (inputLen >= outputStringLen)
		{
			return inputString;
		}
		
		StringBuffer buffer = new StringBuffer(inputString);
		
		for(int i=0; i<(outputStringLen - inputLen); i++)
		{
			buffer.append('0');
		}
		
		return buffer.toString();
	}
	
	/**
	 * Method returning a string made of the given char repeated, to mask the clear text password
	 * @param passwordChar The char used to appear in the password
	 * @param outputStringLen The number of times the char is repeated
	 * @return A string containing the displayable password
	 */
	public static String getPasswordString(char passwordChar, int outputStringLen)
	{
		StringBuffer buffer = new StringBuffer();
		
		for(int i=0; i<outputStringLen; i++)
		{
			buffer.append(passwordChar);
		}
		
		return buffer.toString();
	}

	/**
	 * Returns true if a character is an octal (base 8) digit. 
	 * @param ch character to be checked
	 * @return true, if the character is an octal digit, false otherwise
	 */
	public static boolean isOctalChar(char ch)
	{
		if (Character.isDigit(ch))
		{
			if (ch >= '0' && ch <= '7')
				return true;
		}
		return false;
	}
	
	/**
	 * Method to check if the string input is null or empty
	 * @param str input string
	 * @return true, if the string is null or empty,false otherwise
	 */
	public static boolean isStringNullOrEmpty(String str)
	{
		if (str == null || str.equals(""))
			return true;
		
		return false;
	}

	static PdfFont createStandardFont(int fontId) throws java.io.IOException, PdfException
	{
		return PdfFont.create(1, fontId);
	}
		
	/**
	 * XORs the characters from the end of the string, alternating between two keys.
	 */
	public static String xorChars(String str)
    {
        int length = str.length();
        char ac[] = new char[length];
        int secondKey = ((3 ^ 5) << 4) ^ ((3 << 2) ^ 3);
        int firstKey = (1 << 3) ^ 2;
        for(int j = length - 1; j >= 0; )
        {
            ac[j] = (char)(str.charAt(j) ^ firstKey);
            j--;
            if(j < 0)
                break;
            ac[j] = (char)(str.charAt(j) ^ secondKey);
            j--;
        }

        return(new String(ac));
		
	}
}
