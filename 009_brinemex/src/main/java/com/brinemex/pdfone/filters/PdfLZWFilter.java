/*
 * Converts whole byte buffers to and from LZW codes, and compresses a PdfStream while recording
 * LZWDecode in its Filter entry. decode packs input bytes into a bit buffer, cuts codes of 9 to 12
 * bits, looks each one up in decodeTable and appends its string to a StringBuffer. encode extends
 * a string while it is still in encodeTable, then emits the code of the longest match through
 * emitCode. emitCode keeps pending bits as binary digit characters, and checkCodeSize widens the
 * codes. Both tables and codeSize are static fields shared by every call, and only decode is
 * synchronized. Bytes travel as chars 0 to 255 and are turned back into bytes by
 * PdfString.toBytes.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfAction;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfLZWFilter {

    /**
     * Refilling to at least 16 bits leaves one whole code of up to 12 bits ready, unless input
     * runs out.
     */
    private static int chunkBits = 16;
    private static int CLEAR_CODE = 256;       // Code to reset the dictionary, and get back to 9-bit codes
    private static int endCode = 257;        // Code to indicate we're done
    private static int codeSize = 9;         // Start with 9 bits per code
    // LZW string tables for decoding and encoding
    private static ArrayList decodeTable = null;
    private static ArrayList encodeTable = null;

    /**
     * Entries 0 to 255 are single bytes, 256 is the clear code and 257 the end code, so the first
     * learned string gets code 258.
     */
    private static void initEncodeTable() {

        int i;
        if (encodeTable == null) {
            encodeTable = new ArrayList();
        } else {
            encodeTable.clear();
        }

        for (i = 0; i <= 256; i++) {
            encodeTable.add(String.valueOf((char) i));
        }

        encodeTable.add(String.valueOf((char) endCode));
    }

    /**
     * Runs after each new entry and checks the table size: 512 entries give 10-bit codes, 1024
     * give 11 and 2048 give 12. At 4095 entries it appends the result of PdfAction.A("") to the
     * pending bits, and the table and width restart at 9 bits.
     */
    private static void checkCodeSize(StringBuffer out) {

        if (encodeTable.size() >= 512) {
            codeSize = 10;
        }

        if (encodeTable.size() >= 1024) {
            codeSize = 11;
        }

        if (encodeTable.size() >= 2048) {
            codeSize = 12;
        }

        if (encodeTable.size() == 4095) {
            out.append(PdfAction.A(""));
            codeSize = 9;
            initEncodeTable();
        }
    }

    /**
     * Reads the buffer from index 0 up to its capacity, whatever its position and limit, and
     * returns a new buffer with the decoded bytes.
     */
    public static synchronized ByteBuffer decode(ByteBuffer bb) {
        int[] codeMasks = {511, 1023, 2047, 4095};
        byte[] input = new byte[bb.capacity()];
        bb.position(0);
        bb.get(input);
        int inputPos = 0;
        int codeWidth = 9;
        int maskIndex = 0;
        // No table index equals this value, so the first code adds an entry holding only its first
        // character.
        int prevCode = Integer.MAX_VALUE;
        int code = 0;

        String entry = "";
        int lastChar = 65;

        int bitCount = 0;
        int bitBuffer = 0;
        int nextByte = 0;
        String chunk = null;
        StringBuffer output = new StringBuffer();

        initDecodeTable();
        while (inputPos < input.length) {
            while (bitCount < chunkBits && inputPos < input.length) {
                nextByte = input[inputPos++] & 0xff;
                bitBuffer <<= 8;
                bitBuffer |= nextByte;
                bitCount += 8;
            }

            while (bitCount >= codeWidth) {
                // Takes the top codeWidth unread bits; at width 9 with 16 bits pending the shift
                // is 7, and 7 bits remain for the next code.
                code = bitBuffer >> (bitCount - codeWidth) & codeMasks[maskIndex];
                bitCount -= codeWidth;

                if (code == CLEAR_CODE) {
                    initDecodeTable();
                    codeWidth = 9;
                    maskIndex = 0;
                    continue;
                }

                if (code == endCode) {
                    inputPos = input.length;
                    break;
                } else { // Standard lookup.
                    // A code not yet in the table is the one being defined now. Its string is the
                    // previous string plus lastChar, which still holds the previous string's first
                    // character.
                    if (code >= decodeTable.size()) {
                        entry = (String) (decodeTable.get(prevCode));
                        entry = new StringBuffer().insert(0, entry).append((char) lastChar).toString();
                        output.append(entry);
                    } else {
                        entry = (String) (decodeTable.get(code));
                        output.append(entry);
                    }

                    // The new entry is the previous code's string followed by the first character
                    // of the current string.
                    lastChar = entry.charAt(0);
                    entry = String.valueOf((char) lastChar);

                    if (prevCode < decodeTable.size()) {
                        chunk = (String) (decodeTable.get(prevCode));
                        chunk = new StringBuffer().append(chunk).append(entry).toString();
                        entry = chunk;
                    }
                    decodeTable.add(entry);
                    prevCode = code;
                }

                // Widths grow when the table reaches 511, 1023 or 2047 entries; at 4095 entries
                // the table is rebuilt.
                switch (decodeTable.size()) {
                    case 511:
                    case 1023:
                    case 2047:
                        codeWidth++;
                        maskIndex++;
                        break;

                    case 4095:
                        initDecodeTable();
                        maskIndex = 0;
                        break;
                }
            }
        }

        byte[] byteArray = PdfString.toBytes(output.toString());
        ByteBuffer buf = ByteBuffer.wrap(byteArray);
        buf = ((ByteBuffer) buf.limit(byteArray.length)).slice();
        return buf;
    }

    /**
     * Holds single-character strings for codes 0 to 256, so learned strings are appended from
     * index 257.
     */
    private static void initDecodeTable() {
        int i;
        if (decodeTable == null) {
            decodeTable = new ArrayList();
        } else {
            decodeTable.clear();
        }
        for (i = 0; i <= 256; i++) {
            decodeTable.add(String.valueOf((char) i));
        }
    }

    /**
     * Writes code as exactly codeSize binary digits, most significant first, then moves each
     * complete group of eight digits into out as one char. For example, code 65 at 9 bits adds
     * "001000001"; with 3 digits already pending, one byte is flushed and 4 digits remain.
     */
    private static void emitCode(int code, StringBuffer bits, StringBuffer out) {

        String bs = "";

        for (int i = 0; i < codeSize; i++) {
            bs = new StringBuffer().insert(0, String.valueOf(code % 2)).append(bs).toString();
            code >>= 1;
        }

        bits.append(bs);

        while (bits.length() >= 8) {
            out.append((char) Integer.parseInt(bits.substring(0, 8), 2));
            bits.delete(0, 8);
        }
    }

    /**
     * Compresses the stream's buffer, then records LZWDecode in the Filter entry so it is undone
     * first. It becomes the only filter when none was set, goes to the front of an existing array,
     * or joins a single filter name in a new two-element array. Any other Filter value throws
     * PdfBadFileException after the buffer has already been replaced.
     */
    public static void encode(PdfStream s) throws PdfException {
        ByteBuffer compressed = encode(s.getBuffer());
        s.setBuffer(compressed);
        PdfDict dict = s.getDictionary();
        PdfObject filterObj = dict.getValue(filterKey);

        if (filterObj != null) {
            if (filterObj instanceof PdfArray) {
                ArrayList list = ((PdfArray) filterObj).getList();
                list.add(0, lzwName);
                return;
            }
        } else {
            dict.getMap().put(filterKey, lzwName);
            return;
        }

        if (filterObj instanceof PdfName) {
            ArrayList list = new ArrayList();
            list.add(lzwName);
            list.add(filterObj);
            dict.getMap().put(filterKey, new PdfArray(list));
            return;
        }
        throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.A("")));
    }
    private static final PdfName filterKey = new PdfName("Filter");
    private static final PdfName lzwName = new PdfName("LZWDecode");

    /**
     * Reads the input from index 0 to capacity. buildingstring is the longest string seen so far
     * that is in encodeTable. When adding the next byte takes it out of the table, its code is
     * emitted and the extended string becomes a new entry. For example, "ABAB" emits 65 and 66,
     * learns "AB" as 258 and "BA" as 259, then emits 258 for the final "AB".
     */
    public static ByteBuffer encode(ByteBuffer bb) {

        byte[] data = new byte[bb.capacity()];
        bb.position(0);
        bb.get(data);
        StringBuffer out = new StringBuffer();
        int i, j;
        char k;
        StringBuffer bits = new StringBuffer();
        String buildingstring = "";
        i = 0;
        // codeSize and encodeTable are static, so each call resets them before emitting codes.
        codeSize = 9;
        initEncodeTable();
        bits.append(PdfAction.A(""));

        for (j = i; j < data.length; j++) {
            k = (char) (data[j] & 0xFF);
            if (encodeTable.contains(new StringBuffer().insert(0, buildingstring).append((char) k).toString())) {
                buildingstring = new StringBuffer().insert(0, buildingstring).append((char) k).toString();
            } else {
                i = encodeTable.indexOf(buildingstring);
                emitCode(i, bits, out);

                encodeTable.add(new StringBuffer().insert(0, buildingstring).append((char) k).toString());
                // checkCodeSize sees the size after this entry is added, so the next emitted code
                // already uses the new width.
                checkCodeSize(bits);

                buildingstring = String.valueOf((char) k);
            }
        }

        i = encodeTable.indexOf(buildingstring);
        emitCode(i, bits, out);

        emitCode(endCode, bits, out);

        // emitCode leaves fewer than eight digits pending, so padding to a multiple of eight
        // leaves either nothing or exactly one final byte.
        while (bits.length() % 8 != 0) {
            bits.append(PdfBoundingRect.A(""));
        }

        if (bits.length() > 0) {
            out.append((char) Integer.parseInt(bits.toString(), 2));
        }

        String outString = out.toString();
        byte[] byteArray = PdfString.toBytes(outString);
        ByteBuffer buf = ByteBuffer.wrap(byteArray);
        buf = ((ByteBuffer) buf.limit(byteArray.length)).slice();
        return buf;
    }
}
