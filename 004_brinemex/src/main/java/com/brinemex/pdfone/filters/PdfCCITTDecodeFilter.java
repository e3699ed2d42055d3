package com.brinemex.pdfone.filters;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The CCITTFaxDecode filter (ITU-T T.4 and T.6): Group 3 one-dimensional (K = 0), mixed one- and
 * two-dimensional (K &gt; 0) and Group 4 (K &lt; 0) data. getChar hands out the decoded rows one
 * byte at a time, eight pixels a byte, each row padded to a whole byte; a 1 bit is white unless
 * BlackIs1 is set.
 */
public class PdfCCITTDecodeFilter {

    private static final int EOF = -1;
    private static final int PASS = 0;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL_0 = 2;
    private static final int BAD = 99;

    /** Terminating codes of white runs 0 to 63. */
    private static final String[] WHITE = { "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
            "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011",
            "0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011",
            "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010", "00010011",
            "00010100", "00010101", "00010110", "00010111", "00101000", "00101001", "00101010", "00101011",
            "00101100", "00101101", "00000100", "00000101", "00001010", "00001011", "01010010", "01010011",
            "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010", "01011011",
            "01001010", "01001011", "00110010", "00110011", "00110100" };

    /** Make-up codes of white runs 64 to 1728. */
    private static final String[] WHITE_MAKEUP = { "11011", "10010", "010111", "0110111", "00110110", "00110111",
            "01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010", "011010011",
            "011010100", "011010101", "011010110", "011010111", "011011000", "011011001", "011011010",
            "011011011", "010011000", "010011001", "010011010", "011000", "010011011" };

    /** Terminating codes of black runs 0 to 63. */
    private static final String[] BLACK = { "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
            "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
            "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111",
            "00000101000", "00000010111", "00000011000", "000011001010", "000011001011", "000011001100",
            "000011001101", "000001101000", "000001101001", "000001101010", "000001101011", "000011010010",
            "000011010011", "000011010100", "000011010101", "000011010110", "000011010111", "000001101100",
            "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110",
            "000001010111", "000001100100", "000001100101", "000001010010", "000001010011", "000000100100",
            "000000110111", "000000111000", "000000100111", "000000101000", "000001011000", "000001011001",
            "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };

    /** Make-up codes of black runs 64 to 1728. */
    private static final String[] BLACK_MAKEUP = { "0000001111", "000011001000", "000011001001", "000001011011",
            "000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
            "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
            "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100",
            "0000001010101", "0000001011010", "0000001011011", "0000001100100", "0000001100101" };

    /** Make-up codes of runs 1792 to 2560 of either colour. */
    private static final String[] EXTENDED_MAKEUP = { "00000001000", "00000001100", "00000001101", "000000010010",
            "000000010011", "000000010100", "000000010101", "000000010110", "000000010111", "000000011100",
            "000000011101", "000000011110", "000000011111" };

    /** Two-dimensional mode codes: pass, horizontal, then vertical with a1 - b1 of 0, 1, -1, 2, -2, 3, -3. */
    private static final String[] MODES = { "0001", "001", "1", "011", "010", "000011", "000010", "0000011",
            "0000010" };
    private static final int[] VERTICAL_OFFSETS = { 0, 1, -1, 2, -2, 3, -3 };

    private static final Map WHITE_CODES = new HashMap();
    private static final Map BLACK_CODES = new HashMap();
    private static final Map MODE_CODES = new HashMap();

    static {
        for (int i = 0; i < 64; i++) {
            put(WHITE_CODES, WHITE[i], i);
            put(BLACK_CODES, BLACK[i], i);
        }
        for (int i = 0; i < WHITE_MAKEUP.length; i++) {
            put(WHITE_CODES, WHITE_MAKEUP[i], 64 * (i + 1));
            put(BLACK_CODES, BLACK_MAKEUP[i], 64 * (i + 1));
        }
        for (int i = 0; i < EXTENDED_MAKEUP.length; i++) {
            put(WHITE_CODES, EXTENDED_MAKEUP[i], 1792 + 64 * i);
            put(BLACK_CODES, EXTENDED_MAKEUP[i], 1792 + 64 * i);
        }
        for (int i = 0; i < MODES.length; i++) {
            put(MODE_CODES, MODES[i], i);
        }
    }

    private static void put(Map table, String bits, int value) {
        table.put(new Integer(bits.length() << 16 | Integer.parseInt(bits, 2)), new Integer(value));
    }

    private final ByteBuffer source;
    private final int encoding;
    private final boolean endOfLine;
    private final boolean byteAlign;
    private final int columns;
    private final int rows;
    private final boolean endOfBlock;
    private final boolean blackIs1;

    private int inputBuf;
    private int inputBits;
    private boolean eof;
    private boolean nextLine2D;
    private int row;

    /** Ends of the runs of the current row: even indexes end white runs, odd ones black runs. */
    private int[] codingLine;
    private int[] refLine;
    private int codingPos;

    private byte[] rowBytes = new byte[0];
    private int rowPos;

    public PdfCCITTDecodeFilter(ByteBuffer source, int k, boolean endOfLine, boolean byteAlign, int columns,
            int rows, boolean endOfBlock, boolean blackIs1) {
        this.source = source;
        this.encoding = k;
        this.endOfLine = endOfLine;
        this.byteAlign = byteAlign;
        this.columns = columns > 0 ? columns : 1728;
        this.rows = rows;
        this.endOfBlock = endOfBlock;
        this.blackIs1 = blackIs1;
        codingLine = new int[this.columns + 1];
        refLine = new int[this.columns + 2];
        codingLine[0] = this.columns;
        nextLine2D = k < 0;
        int code;
        while ((code = lookBits(12)) == 0) {
            eatBits(1);
        }
        if (code == 1) {
            eatBits(12);
        }
        if (k > 0) {
            nextLine2D = lookBits(1) == 0;
            eatBits(1);
        }
    }

    /** Returns the next byte of decoded data, or -1 after the last row. */
    public int getChar() {
        if (rowPos >= rowBytes.length) {
            if (eof || (rows > 0 && row >= rows) || !decodeRow()) {
                return -1;
            }
        }
        int c = rowBytes[rowPos++] & 0xff;
        return blackIs1 ? c ^ 0xff : c;
    }

    private boolean decodeRow() {
        if (eof) {
            return false;
        }
        boolean err = false;
        if (nextLine2D) {
            int i;
            for (i = 0; codingLine[i] < columns; i++) {
                refLine[i] = codingLine[i];
            }
            refLine[i++] = columns;
            refLine[i] = columns;
            codingLine[0] = 0;
            codingPos = 0;
            int refPos = 0;
            int black = 0;
            while (codingLine[codingPos] < columns) {
                int mode = lookupCode(MODE_CODES, 1, 7, BAD);
                if (mode == PASS) {
                    err |= addPixels(refLine[refPos + 1], black);
                    if (refLine[refPos + 1] < columns) {
                        refPos += 2;
                    }
                } else if (mode == HORIZONTAL) {
                    int run1 = readRun(black);
                    int run2 = readRun(black ^ 1);
                    err |= addPixels(codingLine[codingPos] + run1, black);
                    if (codingLine[codingPos] < columns) {
                        err |= addPixels(codingLine[codingPos] + run2, black ^ 1);
                    }
                    while (refLine[refPos] <= codingLine[codingPos] && refLine[refPos] < columns) {
                        refPos += 2;
                    }
                } else if (mode >= VERTICAL_0 && mode < BAD) {
                    int offset = VERTICAL_OFFSETS[mode - VERTICAL_0];
                    err |= offset >= 0 ? addPixels(refLine[refPos] + offset, black)
                            : addPixelsNeg(refLine[refPos] + offset, black);
                    black ^= 1;
                    if (codingLine[codingPos] < columns) {
                        if (offset >= 0) {
                            refPos++;
                        } else if (refPos > 0) {
                            refPos--;
                        } else {
                            refPos++;
                        }
                        while (refLine[refPos] <= codingLine[codingPos] && refLine[refPos] < columns) {
                            refPos += 2;
                        }
                    }
                } else {
                    // No mode code: the end of the data (EOFB) or damaged data.
                    addPixels(columns, 0);
                    eof = true;
                }
            }
        } else {
            codingLine[0] = 0;
            codingPos = 0;
            int black = 0;
            while (codingLine[codingPos] < columns) {
                err |= addPixels(codingLine[codingPos] + readRun(black), black);
                black ^= 1;
            }
        }
        toBytes();
        row++;
        boolean gotEol = false;
        if (byteAlign) {
            inputBits &= ~7;
        }
        if (!endOfBlock && row == rows) {
            eof = true;
        } else {
            int code = lookBits(12);
            if (endOfLine) {
                while (code != EOF && code != 1) {
                    eatBits(1);
                    code = lookBits(12);
                }
            } else {
                while (code == 0) {
                    eatBits(1);
                    code = lookBits(12);
                }
            }
            if (code == 1) {
                eatBits(12);
                gotEol = true;
            } else if (code == EOF) {
                eof = true;
            }
        }
        if (!eof && encoding > 0) {
            nextLine2D = lookBits(1) == 0;
            eatBits(1);
        }
        if (endOfBlock && gotEol && byteAlign && lookBits(12) == 1) {
            // Return to control: the end of the data.
            eof = true;
        } else if (err && endOfLine) {
            // Resynchronise on the next end-of-line code.
            while (true) {
                int code = lookBits(13);
                if (code == EOF) {
                    eof = true;
                    break;
                }
                if (code >> 1 == 1) {
                    eatBits(12);
                    if (encoding > 0) {
                        eatBits(1);
                        nextLine2D = (code & 1) == 0;
                    }
                    break;
                }
                eatBits(1);
            }
        }
        return true;
    }

    /** Packs the runs of the current row into bytes: 1 for white, 0 for black. */
    private void toBytes() {
        byte[] bytes = new byte[(columns + 7) / 8];
        int start = 0;
        for (int k = 0; k <= codingPos && start < columns; k++) {
            int end = Math.min(codingLine[k], columns);
            if ((k & 1) == 0) {
                for (int x = start; x < end; x++) {
                    bytes[x >> 3] |= 0x80 >> (x & 7);
                }
            }
            start = Math.max(start, end);
        }
        rowBytes = bytes;
        rowPos = 0;
    }

    private int readRun(int black) {
        int total = 0;
        int run;
        do {
            run = lookupCode(black != 0 ? BLACK_CODES : WHITE_CODES, black != 0 ? 2 : 4, 13, -1);
            if (run < 0) {
                // A code that is in neither table: skip a bit, as damaged data allows.
                eatBits(1);
                return total + 1;
            }
            total += run;
        } while (run >= 64);
        return total;
    }

    private int lookupCode(Map table, int minBits, int maxBits, int notFound) {
        for (int n = minBits; n <= maxBits; n++) {
            int bits = lookBits(n);
            if (bits == EOF) {
                return notFound;
            }
            Integer value = (Integer) table.get(new Integer(n << 16 | bits));
            if (value != null) {
                eatBits(n);
                return value.intValue();
            }
        }
        return notFound;
    }

    private boolean addPixels(int a1, int black) {
        boolean err = false;
        if (a1 > codingLine[codingPos]) {
            if (a1 > columns) {
                err = true;
                a1 = columns;
            }
            if (((codingPos & 1) ^ black) != 0) {
                codingPos++;
            }
            codingLine[codingPos] = a1;
        }
        return err;
    }

    private boolean addPixelsNeg(int a1, int black) {
        boolean err = false;
        if (a1 > codingLine[codingPos]) {
            return addPixels(a1, black);
        } else if (a1 < codingLine[codingPos]) {
            if (a1 < 0) {
                err = true;
                a1 = 0;
            }
            while (codingPos > 0 && a1 < codingLine[codingPos - 1]) {
                codingPos--;
            }
            codingLine[codingPos] = a1;
        }
        return err;
    }

    private int lookBits(int n) {
        while (inputBits < n) {
            if (!source.hasRemaining()) {
                if (inputBits == 0) {
                    return EOF;
                }
                return (inputBuf << (n - inputBits)) & (0xffff >> (16 - n));
            }
            inputBuf = (inputBuf << 8) | (source.get() & 0xff);
            inputBits += 8;
        }
        return (inputBuf >> (inputBits - n)) & (0xffff >> (16 - n));
    }

    private void eatBits(int n) {
        inputBits = Math.max(0, inputBits - n);
    }

    /* The string decoders the callers name; their arguments were emptied, so they hand them back. */

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String d(String s) {
        return s;
    }
}
