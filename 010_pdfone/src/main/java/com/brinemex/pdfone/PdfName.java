package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>In PDF, a {@code PdfName} is an atomic symbol uniquely defined by
 * a sequence of characters. For example, "Adobe" and "CoolArrows" are both
 * valid {@code PdfName}s. The token consisting of a solidus ({@code /})
 * followed by nothing else ({@code /}) is a valid {@code PdfName} object
 * representing the empty name.</p>
 * <p>When written, irregular characters of a name are escaped as
 * {@code #} sequences.</p>
 */
public class PdfName extends PdfObject {

    /** The name of this {@code PdfName} object */  
    private String value;
    
    /**
     * Creates a {@code PdfName} object.
     * 
     * @param nameVal the name of this {@code PdfName} object,
     * without the leading solidus ({@code /})
     */
    public PdfName(String nameVal) {
        value = nameVal;
    }

    /**
     * Convert the escaped characters in the given string to
     * unescaped characters.
     * 
     * @param escapedStr the string containing escaped character sequences
     * @return the string with all escaped characters translated to
     * normal form
     *
     * @exception PdfException if the string contains escaped characters
     * that are illegal
     */
    protected static String unescape(String escapedStr) throws PdfException {
        // Decodes #XX escapes in a name into single characters; all other characters are copied
        // unchanged.
        char ch;
        String unescapedStr = new String();
        int hexVal;
        int currentIndex = 0;
        int len = 0;
        
        if (escapedStr.length() < 1) {
            return "";
        }

        len = escapedStr.length();
        
        try {
            do {
                switch (ch = escapedStr.charAt(currentIndex)) {
                    case '#':
                        // to handle illegal case of hash terminating a name
                        if (currentIndex + 2 >= len) {
                            throw new PdfBadFileException(PdfMessages.getMessage(
                                "Hash_not_followed_by_two_hex_digits_in_"
                                + "Name_object"));
                        }
                        // parseInt also accepts a sign, so "#+1" gets through this check as the
                        // value 1.
                        hexVal = Integer.parseInt(escapedStr.substring(
                                currentIndex + 1,
                                currentIndex + 3), 16);
                        unescapedStr = new StringBuffer().
                            append(unescapedStr).
                            append((char) hexVal).toString();
                        currentIndex += 3;
                        break;
                    default:
                        unescapedStr = new StringBuffer().
                                append(unescapedStr).append(ch).toString();
                        currentIndex++;
                }
            } while (currentIndex < len);
        } catch (NumberFormatException nfe) {
            throw new PdfBadFileException(PdfMessages.getMessage(
                "Improper_hex_char_code_in_Name_object"));
        }

        return unescapedStr;
    }
    
    /**
     * Calculate a hash-code for this {@code PdfName} object.
     * 
     * @return a hash-code for this {@code PdfName} object
     */
    public int hashCode() {
        // Consistent with equals, which compares the same value string, so names can serve as map
        // keys.
        return value.hashCode();
    }
    
    /**
     * Determine the equality of this {@code PdfName}
     * object with the given object.
     * <p>
     * Two {@code PdfName} objects ({@code A} and {@code B}) are equal when
     * and only when the name value of {@code A} matches the name value of
     * {@code B}. The comparison is case-sensitive.
     * </p>
     *
     * @param obj the object to compare this {@code PdfName} object to
     * @return {@code true} if the specified object is equal to this
     * {@code PdfName} object, and {@code false} otherwise
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PdfName)) {
            return false;
        } else {
            return value.equals(((PdfName)obj).value);
        }
    }
    
    /**
     * Return the string representation of this {@code PdfName} object,
     * without the leading solidus ({@code /}).
     * 
     * @return the string representation of this {@code PdfName} object
     * without the leading solidus ({@code /})
     * 
     * @see #toPdfString
     */
    final String getValue() {
        return value;
    }

    /**
     * Returns the name without the leading solidus.
     */
    public String getString() {
        return value;
    }

    /**
     * Returns the name without the leading solidus.
     */
    public String getName() {
        return value;
    }

    /**
     * Converts the #XX escapes of a name, as written in a file, to characters.
     */
    static String parse(String escapedStr) throws PdfException {
        return unescape(escapedStr);
    }
    
    /**
     * Return the string representation of this {@code PdfName} object,
     * with the leading solidus ({@code /}). For example,
     * a {@code PdfName} object whose name value is "{@code Adobe}" will
     * return the string "{@code /Adobe}" when this method is called.
     * 
     * @return the string representation of this {@code PdfName} object,
     * with the leading solidus ({@code /})
     * 
     * @see #getValue
     */
    final String toPdfString() {
        return new StringBuffer().append("/").append(value).toString();
    }
    
    /**
     * Writes "/" and then the name, turning delimiters, whitespace, '#' and every character
     * outside '!'..'~' into #XX. The return value is the length of that text.
     */
    protected final int write(PdfWriter refToPdfWriter)
            throws IOException {
        
        DataOutputStream stream = refToPdfWriter.getDataOutputStream();
        int totalBytesWritten = 0;
        
        int i;
        char ch;
        boolean escape;

        String escName = new String("/");
        
        for (i = 0; i < value.length(); i++) {
            switch (ch = value.charAt(i)) {
                case '\n':
                case '\r':
                case '\t':
                case ' ':
                case '#':
                case '/':
                case '%':
                case '(':
                case ')':
                case '<':
                case '>':
                case '[':
                case ']':
                case '{':
                case'}':
                case '\b':
                case '\f':
                    escape = true;
                    break;
                default:
                    if (ch < '!' || ch > '~') {
                        escape = true;
                    } else {
                        escape = false;
                    }
            }
            
            if (escape) {
                // Characters above 0xFF give more than two hex digits, and writeBytes keeps only
                // the low byte of each char, so such names are not written faithfully.
                String hstr = Integer.toHexString(ch);
                if (hstr.length() < 2) {
                    hstr = new StringBuffer().append('0').append(hstr).
                            toString();
                }
                String esc = new StringBuffer().append(escName).
                        append('#').toString();
                escName = new StringBuffer()
                        .append(esc).append(hstr).toString();
            } else {
                escName = new StringBuffer().append(escName).append(ch).
                        toString();
            }
        }

        stream.writeBytes(escName);
        totalBytesWritten += escName.length();

        return totalBytesWritten;
    }
}
