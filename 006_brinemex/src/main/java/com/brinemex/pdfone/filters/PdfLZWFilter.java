/*
 * Static LZW encoder and decoder that work on strings in which each char holds one byte value and
 * each list index is a code. encode grows a list of byte strings, writes each code as binary
 * digits into a bit string and moves each complete group of eight digits out as a character.
 * decode unpacks codes from an integer bit buffer and rebuilds the matching list of strings. Both
 * start at 9-bit codes and widen them as their list grows. The lists and the encoder's code width
 * are static fields, so each call reinitializes them before use.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfLZWFilter {

    /**
     * The list index is the code and the string is the byte sequence it stands for; contains and
     * indexOf search it linearly.
     */
    private static ArrayList encodeTable;
    private static ArrayList decodeTable;
    // Number of bits buffered before codes are read
    private static int fillThreshold = 16;
    // Special LZW Codes or Tokens
    private static int clearCode = 256;
    private static int endCode = 257;

    /**
     * Bits per code written by writeCode; encode sets it back to 9 and checkCodeSize raises it.
     */
    private static int codeSize = 9;

    public static ByteBuffer encode(ByteBuffer bb) {
        // The whole capacity is read from position 0, so the limit must equal the capacity or get
        // throws BufferUnderflowException.
        byte[] data = new byte[bb.capacity()];
        bb.position(0);
        bb.get(data);
        StringBuffer bitCodes = new StringBuffer();
        int pos = 0;
        String chain = "";
        codeSize = 9;
        // fill the default table
        initEncodeTable();

        StringBuffer bits = new StringBuffer();
        bits.append(MouseActivityEvent.decodeString(""));
        for (int i = 0; i < data.length; i++) {
            char c = (char) (data[pos++] & 0xFF);
            // The chain grows while the extended string is already a code; otherwise the chain's
            // code is written and the extended string becomes a new code.
            if (encodeTable.contains(chain + (char) c)) {
                chain = chain + (char) c;
            } else {
                // output the code for string
                int e = encodeTable.indexOf(chain);
                // Written before checkCodeSize runs, so this code uses the width in force before
                // the new entry was added.
                writeCode(e, bits, bitCodes);
                encodeTable.add(chain + (char) c);
                // Check Code Length
                checkCodeSize(bits);
                chain = "" + (char) c;
            }
        }
        // Write the Match of Last few Characters
        int i = encodeTable.indexOf(chain);
        writeCode(i, bits, bitCodes);
        // Marks the end for a decoder; decode stops on code 257.
        writeCode(endCode, bits, bitCodes);
        // Pad the bits to a multiple of 8
        while (bits.length() % 8 != 0) {
            bits.append(PdfTable.decodeString(""));
        }
        // After writeCode fewer than eight digits remain, and they form the final byte.
        if (bits.length() > 0)
            bitCodes.append((char) Integer.parseInt(bits.toString(), 2));

        String stringData = bitCodes.toString();
        byte[] bytes = PdfString.toBytes(stringData);
        ByteBuffer compressed = ((ByteBuffer) ByteBuffer.wrap(bytes).limit(bytes.length)).slice();
        return compressed;
    }

    /**
     * Appends the code as codeSize binary digits, most significant first, then moves each complete
     * eight digits to sb2 as one char; code 256 at width 9 gives "100000000", so one byte 0x80
     * moves out and "0" stays behind.
     */
    private static void writeCode(int code, StringBuffer sb1, StringBuffer sb2) {
        String codeStr = "";
        for (int i = 0; i < codeSize; i++) {
            codeStr = (code % 2) + codeStr;
            code = code >> 1;
        }
        sb1.append(codeStr);
        while (sb1.length() >= 8) {
            sb2.append((char) Integer.parseInt(sb1.substring(0, 8), 2));
            sb1.delete(0, 8);
        }
    }

    /**
     * Entries 0 to 256 give 257 strings; code 257 gets none here.
     */
    private static void initDecodeTable() {
        if (decodeTable == null)
            decodeTable = new ArrayList();
        else
            decodeTable.clear();
        for (int i = 0; i <= clearCode; i++) {
            decodeTable.add(String.valueOf((char)i));
        }
    }

    public static synchronized ByteBuffer decode(ByteBuffer bb) {
        int[] codeMaxVal = {511, 1023, 2047, 4095};
        byte[] data = new byte[bb.capacity()];

        bb.position(0);
        bb.get(data);

        int pos = 0;
        int bitsNeeded = 9;
        int maskIndex = 0;
        // Starting above every index means the first code adds only its first character. That
        // entry, like the one added after each clear, fills slot 257, which is never looked up
        // because code 257 stops decoding, so later entries line up from 258.
        int prevCode = Integer.MAX_VALUE;
        int firstChar = 65;
        int codeBits = 0;
        int bitBuffer = 0;
        StringBuffer buffer = new StringBuffer();
        initDecodeTable();

        while (pos < data.length) {
            // The refill stops at 16 bits or at the end of data; the inner loop then takes codes
            // while enough bits remain.
            while (codeBits < fillThreshold && pos < data.length) {
                bitBuffer = (bitBuffer << 8) | 0xff & data[pos++];
                codeBits += 8;
            }
            while (codeBits >= bitsNeeded) {
                int codeNumber = (bitBuffer >> (codeBits - bitsNeeded));
                codeNumber &= codeMaxVal[maskIndex];
                codeBits -= bitsNeeded;

                String chain;
                if (codeNumber == clearCode) {
                    initDecodeTable();
                    bitsNeeded = 9;
                    maskIndex = 0;
                    // Decoding goes on at width 9 with the bits already buffered.
                    continue;
                }
                if(codeNumber == endCode) {
                    // Moving pos to the end also stops the outer loop after the break.
                    pos = data.length;
                    break;
                }
                // A code one past the table means the previous string followed by its own first
                // character.
                if (codeNumber >= decodeTable.size()) {
                    // Code not yet in the table: previous chain plus its first character
                    chain = (String) decodeTable.get(prevCode);
                    chain = chain + (char) firstChar;
                } else {
                    chain = (String) decodeTable.get(codeNumber);
                }
                buffer.append(chain);
                firstChar = chain.charAt(0);
                chain = String.valueOf((char) firstChar);
                if (prevCode < decodeTable.size()) {
                    // The new entry is the previous code's string plus the first character of the
                    // current string.
                    chain = (String) decodeTable.get(prevCode) + chain;
                }

                decodeTable.add(chain);
                prevCode = codeNumber;
                // Widths grow one code early: once the list holds 511 entries, the next code is
                // read with 10 bits.
                switch (decodeTable.size()) {
                    case 511 :
                    case 1023 :
                    case 2047 :
                        bitsNeeded++;
                        maskIndex++;
                        break;
                    case 4095 :
                        initDecodeTable();
                        maskIndex = 0;
                        break;
                }
            }
        }
        byte[] bytes = PdfString.toBytes(buffer.toString());

        ByteBuffer decompressed = ((ByteBuffer) ByteBuffer.wrap(bytes)
                .limit(bytes.length)).slice();
        return decompressed;
    }

    /**
     * Once the list holds 512, 1024 or 2048 entries, later codes are written with 10, 11 or 12
     * bits. At 4095 entries a MouseActivityEvent string is appended to the bits and encoding
     * restarts at 9 bits with a fresh table.
     */
    private static void checkCodeSize(StringBuffer sb1) {
        if (encodeTable.size() >= 512)
            codeSize = 10;
        if (encodeTable.size() >= 1024)
            codeSize = 11;
        if (encodeTable.size() >= 2048)
            codeSize = 12;
        if (encodeTable.size() == 4095) {
            sb1.append(MouseActivityEvent.decodeString(""));
            codeSize = 9;
            initEncodeTable();
        }
    }

    private static void initEncodeTable() {
        if (encodeTable == null) {
            encodeTable = new ArrayList();
        } else {
            encodeTable.clear();
        }
        for (int i = 0; i <= 256; i++) {
            encodeTable.add(String.valueOf((char)i));
        }
        // Slot 257 holds a placeholder, so the first string added gets code 258.
        encodeTable.add(String.valueOf((char)257));
    }
}
