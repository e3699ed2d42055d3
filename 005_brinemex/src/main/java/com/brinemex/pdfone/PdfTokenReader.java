/*
 * Reads a byte array through one shared cursor, treating each byte as a char from 0 to 255.
 * readLine returns text up to a CR or LF. getNextNumbers skips blanks and lines starting with '%'
 * or 'x', then parses two decimal numbers and an optional 'n' or 'f' flag. Both methods advance
 * the same position, so their calls can be interleaved.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

class PdfTokenReader {
    private byte[] buffer;
    /**
     * Index of the next unread byte; only getNextNumbers ever moves it back, by one.
     */
    private int position = 0;
    
    /**
     * Treats the zero byte like whitespace so that null padding between tokens is skipped.
     */
    private boolean isWhitespaceOrNull(char ch) {
        if(Character.isWhitespace(ch) || ch == (char)0)
            return true;
        return false;
    }   
    
    public PdfTokenReader(byte[] data){
        this.buffer = data;
    }
    
    // Returns null when the buffer ends before a line terminator is found
    public String readLine() {
        StringBuilder strb = new StringBuilder();
        int length = this.buffer.length;
        int ch = 0;
        
        while (this.position < length) {
            ch = this.buffer[this.position++] & 0xff;
            if (ch != '\n' && ch != '\r') {
                strb.append((char) ch);
            } else {
                // consume any trailing EOLs
                while ((this.position < length)
                        && ((this.buffer[this.position] & 0xff) == '\n'
                        || (this.buffer[this.position] & 0xff) == '\r')) {
                   this.position++;
                }
                // For "a\r\n\nb" this returns "a" and leaves the cursor on 'b'.
                return strb.toString();
            }
        }
        
        return null;
    }
    
    public void close() {
        // After close, any further read throws NullPointerException.
        this.buffer = null;
    }
    
    /**
     * Gives an empty array, with the cursor already past the non-digit, when the first token is
     * not a number. Otherwise it gives two or three values. Reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public long [] getNextNumbers() {
        int ch = this.buffer[this.position++] & 0xff; 
         //read next line if comments are encountered
        while (ch == (int)'%' || ch == (int)'x' || isWhitespaceOrNull((char)ch)) {
            if(ch == (int)'%' || ch == (int)'x'){
                 ch = this.buffer[this.position++] & 0xff;
                 while(ch != (int)'\n' && ch != (int)'\r'){
                     ch = this.buffer[this.position++] & 0xff;
                 }
                 while ((this.buffer[this.position + 1] & 0xff) == '\n'
                         || (this.buffer[this.position + 1] & 0xff) == '\r') {
                   this.position++;
                }
            }
            ch = this.buffer[this.position++] & 0xff; 
        }

        List<Long> l = new ArrayList<Long>();
        if(Character.isDigit((char)ch)) {
            String num;
            StringBuilder strb = new StringBuilder();
            while(Character.isDigit((char)ch)) {
                strb.append((char)ch);
                ch = this.buffer[this.position++] & 0xff;
            }
            num = strb.toString();
            strb.delete(0, strb.length());

            l.add(Long.parseLong(num));
            
            while(isWhitespaceOrNull((char)ch)) {
                ch = this.buffer[this.position++] & 0xff;
            }
            while(Character.isDigit((char)ch)) {
                strb.append((char)ch);
                ch = this.buffer[this.position++] & 0xff;
            }
            num = strb.toString();
            strb.delete(0, strb.length());
            // If no digit follows the first number, parseLong gets an empty string and throws
            // NumberFormatException.
            l.add(Long.parseLong(num));
            
            while(isWhitespaceOrNull((char)ch)) {
                ch = this.buffer[this.position++] & 0xff;
            }
            if(ch == 'n' || ch == 'f') {
                // "0000000017 00000 n" yields [17, 0, 1]; 'f' would give 0 instead.
                l.add(ch == 'n' ? 1L : 0);
            } else {
                // Steps back so the byte after the whitespace that follows the second number is
                // read again next time.
                this.position--;
            }
        }
        
        long [] values = new long[l.size()];
        for(int i = 0; i < values.length; i++){
            values[i] = l.get(i);
        }
        return values;
    }
    
}
