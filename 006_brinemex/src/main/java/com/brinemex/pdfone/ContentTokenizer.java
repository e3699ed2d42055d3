/*
 * Splits a byte array into text lines or small groups of decimal numbers, with readLine and
 * getNextNumbers sharing one cursor so calls can be interleaved over the same data. Each byte is
 * widened to a char in the 0–255 range. Once close drops the array, either reading method throws
 * NullPointerException.
 */
package com.brinemex.pdfone;

class ContentTokenizer {
    private byte[] data;
    private int position = 0;
    
    /**
     * Collects bytes up to a CR or LF, then consumes every further CR or LF byte, so "a\r\n\r\nb"
     * yields "a" and leaves the cursor on "b". Text after the last terminator is never returned,
     * because reaching the end yields null.
     */
    public String readLine() {
        StringBuilder line = new StringBuilder();
        
        int ch = 0;
        while(position < data.length) {
            ch = (data[position++] & 0xFF);
            if(ch == '\n' || ch == '\r') {
                while(position < data.length
                        && ((data[position] & 0xFF) == '\n'
                        || (data[position] & 0xFF) == '\r'))
                    position++;
                return line.toString();
            }
            else {
                line.append((char)ch);
            }
        }
        return null;
    }

    public void close() {
        data = null;
    }
    
    /**
     * NUL counts as skippable alongside Java whitespace.
     */
    private boolean isSkippable(char ch) {
        if(Character.isWhitespace(ch)
                || ch == 0/*White space*/) {
            return true;
        }
        else {
            return false;
        }
    }

    public ContentTokenizer(byte[] data) {
        this.data = data;
    }

    /**
     * Reads two unsigned decimal integers, and when the next non-space character is n or f it
     * consumes that character and adds a third value of 1 or 0, so "12 0 n" gives {12, 0, 1}. Any
     * other terminating character is pushed back, so "5 3 obj" gives {5, 3} and leaves the cursor
     * on "o".
     */
    public long[] getNextNumbers() {
        char ch;
        char ch1;
        ch = (char) (data[position++] & 0xFF);
        ch1 = ch;

        // Leading whitespace is skipped, and so is the rest of any line that starts with % or x.
        while(ch1 == '%' 
                || ch1 == 'x' 
                || isSkippable(ch1)) /*Comment or white space*/ {
            if(ch1 == '%' || ch1 == 'x') {
                ch1 = (char) (data[position++] & 0xFF);
                while(ch1 != '\n' && ch1 != '\r') {
                    ch1 = (char) (data[position++] & 0xFF);
                }
                while((data[position+1] & 0xFF) == '\n' || (data[position+1] & 0xFF) == '\r')
                    position++;
            }
            ch = (char) (data[position++] & 0xFF);
            ch1 = ch;
        }

        // A non-digit here returns an empty array, with that character already consumed.
        if(Character.isDigit(ch)) {/*It is number*/
            StringBuilder buffer = new StringBuilder();
            while(Character.isDigit(ch1)) {
                buffer.append(ch1);
                ch = (char) (data[position++] & 0xFF);  
                ch1 = ch;
            }
            String num1 = buffer.toString();
            buffer.delete(0, buffer.length());
            String num2 = null;
            while(isSkippable(ch1)) {
                ch = (char) (data[position++] & 0xFF); 
                ch1 = ch;
            }
            while(Character.isDigit(ch1)) {
                buffer.append(ch1);
                ch = (char) (data[position++] & 0xFF);
                ch1 = ch;
            }
            // If no second digits follow, num2 is empty and Long.parseLong throws
            // NumberFormatException.
            num2 = buffer.toString();
            buffer.delete(0, buffer.length());
            while(isSkippable(ch1)) {
                ch = (char) (data[position++] & 0xFF); 
                ch1 = ch;
            }
            if(ch1 == 'n' || ch1 == 'f') {
                long[] num3 = new long[3];
                num3[0] = Long.parseLong(num1);
                num3[1] = Long.parseLong(num2);
                num3[2] = (ch1 == 'n') ? 1 : 0;
                return num3;
            }
            else {
                long[] num3 = new long[2];      
                position --;
                num3[0] = Long.parseLong(num1);
                num3[1] = Long.parseLong(num2);
                return num3;
            }       
        }
        return new long[0];
    }
}
