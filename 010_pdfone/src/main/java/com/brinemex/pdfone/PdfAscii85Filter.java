/*
 * Decodes ASCII85 stream data into raw bytes. The bytes are widened to chars, the last "~>" marker
 * is found by scanning backwards, and the characters before it are read as groups of five base-85
 * digits, each group becoming four big-endian bytes. Whitespace is skipped, 'z' gives four zero
 * bytes, and a trailing group of n characters yields n-1 bytes.
 */
package com.brinemex.pdfone;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

final class PdfAscii85Filter {
    private static PdfAscii85Filter instance;

    private PdfAscii85Filter() {
    }

    /**
     * Reads by absolute index over the whole capacity, ignoring the input's position and limit; a
     * null buffer gives null.
     */
    static ByteBuffer decode(ByteBuffer buffer) throws PdfBadFileException {
        if (buffer == null)
            return null;
        // convert to chars
        CharBuffer chBuf = CharBuffer.allocate(buffer.capacity());
        int i = 0;
        try{
            for (; i < buffer.capacity(); i++)
                chBuf.put((char) (buffer.get(i) & 0xFF));
        } catch (Exception e) {
            throw new PdfBadFileException(PdfMessages.getMessage(
                    "Invalid_character_in_stream_buffer_Cannot_use_ASCII_85_filter"));
        }

        // charAt counts from the current position, which the puts left at the end, so it must be
        // reset before the marker search.
        chBuf.position(0);
        // search for end marker
        int lastData = chBuf.capacity();
        // Leaves lastData just past the last "~>"; for "ab~>" followed by a newline (capacity 5)
        // it skips the newline and stops at 4.
        for (; lastData > 1 && (chBuf.charAt(lastData - 1) != '>' || chBuf.charAt(lastData - 2) != '~'); lastData--);
        if (lastData < 2 || !(chBuf.charAt(lastData - 1) == '>' && chBuf.charAt(lastData - 2) == '~'))
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_End_of_Data_marker_in_stream_buffer"));

        long dec = 0L;
        int curr = 0;
        // Equals lastData - 2, the index of '~', so only characters before the marker are data.
        int blocks = chBuf.capacity() - ((chBuf.capacity() - (lastData - 2)));
        int count = 0;
        char ch = 0;
        PdfByteOutputStream baos = new PdfByteOutputStream();
        byte[] b = new byte[4];
        long[] pow = new long[5];
        pow[0] = (long) Math.pow(85, 4);
        pow[1] = (long) Math.pow(85, 3);
        pow[2] = (long) Math.pow(85, 2);
        pow[3] = (long) 85;
        pow[4] = 1;
        while (chBuf.position() + 1 <= blocks) {
            while (true) {
                ch = chBuf.get();
                if (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ' || ch == '\f')
                    continue;
                else
                    break;
            }
            // Only whitespace remained, and the skip loop went on to read the '~'.
            if (chBuf.position() > blocks)
                break;
            if (ch == 'z') {
                if (count != 0)
                    throw new PdfBadFileException(PdfMessages.getMessage(
                    "z_found_at_inappopriate_position_Cant_use_ASCII_Hex_filter"));
                for (int j = 0; j < b.length; j++)
                    baos.write((byte) 0);
            } else {
                if (!(ch >= '!' && ch <= 'u'))
                    throw new PdfBadFileException(PdfMessages.getMessage(
                    "Invalid_character_found_Cant_use_ASCII_Hex_filter"));
                // Digit values ch - 33 are weighted by 85 to the power 4 - count; digits 0, 0, 0,
                // 1, 0 give 85, written as bytes 0, 0, 0, 85.
                dec += (byte) (ch - 33) * pow[count++];
                if (count == 5) {
                    curr = 3;
                    b[curr--] = 0;
                    b[curr--] = 0;
                    b[curr--] = 0;
                    b[curr--] = 0;
                    curr = 3;
                    while (dec != 0L) {
                        b[curr] += (byte) (dec % 256);
                        dec /= 256;
                        curr--;
                    }
                    for (int i1 = 0; i1 < b.length; i1++)
                        baos.write(b[i1]);
                    count = 0;
                    dec = 0;
                }
            }
        }
        // One leftover character cannot carry a whole byte; in a longer short group the missing
        // digits count as zero.
        if (count == 1)
            throw new PdfBadFileException(PdfMessages.getMessage(
                    "Single_final_character_Cant_use_ASCII_Hex_filter"));
        else if (count > 1) {
            curr = 3;
            b[curr--] = 0;
            b[curr--] = 0;
            b[curr--] = 0;
            b[curr--] = 0;
            curr = 3;
            while (dec != 0L) {
                b[curr] += (byte) (dec % 256);
                dec /= 256;
                curr--;
            }
            // If any byte past the kept ones is nonzero, the kept bytes are bumped by one (with
            // carry), which rounds the truncated group up.
            for(curr = count - 1; curr <= 3; curr++)
                if (b[curr] != 0) {
                    // Adds one to the last kept byte b[count - 2], carrying leftwards while a byte
                    // wraps to 0.
                    for (int k = count - 2; k >= 0 && ++b[k] == 0; k--);
                    break;
                }
            for(int j = 0; j < count - 1; j++)
                baos.write(b[j]);
        }
        
        // Wraps the stream's internal array and limits it to size(), since the array can be longer
        // than what was written.
        return ((ByteBuffer)(ByteBuffer.wrap(baos.getBuffer()).limit(baos.size()))).slice();
    }
    
    private static synchronized PdfAscii85Filter getInstance() {
        if (instance == null)
            instance = new PdfAscii85Filter();
        return instance;
    }
}
