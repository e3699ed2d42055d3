/*
 * Decodes an LZW-compressed PDF stream and puts the result back into that stream. The constructor
 * reads the stream's buffer and decode parameters, and decompress then drains decoded bytes either
 * directly through readChar or through a PredictorReader. readBits pulls variable-width codes from
 * the input, most significant bit first. decodeNext turns each code into a string in outBuffer
 * using a table of prefix-chained DecodeState entries, and readChar hands that string out one char
 * at a time. Code width starts at 9 and grows to 12 as nextCode nears each power of two, shifted
 * by earlyChange; code 256 restarts the table and 257 ends the data.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfStream;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {

    private static int EOF = -1;

    /**
     * Pending input bits; only the low bitCount bits are still unread, so bits shifted past the
     * top of the int never matter.
     */
    int bitBuffer;
    int bitCount;
    int nextCode;
    int codeWidth;
    /**
     * Decoded strings indexed by code, stored as chains: flags is the string length, count is the
     * prefix code and marker is the last char; growTable doubles this array when it fills.
     */
    DecodeState[] table = new DecodeState[4095];
    int prevCode;
    int stringLength;
    /**
     * Holds the string of the most recent code; stringLength is its length and outPos is the next
     * char readChar returns, so outPos >= stringLength means another code must be decoded.
     */
    char[] outBuffer = new char[4095];
    int[] codeLimits = new int[]{
            511,
            1023,
            2047,
            4095};
    int outPos;
    boolean ended;
    /**
     * True right after a table reset: the first code then has no previous string to extend, so
     * decodeNext adds no entry for it.
     */
    boolean firstCode;
    int firstChar;

    private ByteBuffer input;
    private PdfStream stream;

    private PredictorReader predictor;


    public PdfLZWDecoder(PdfStream stream) {
        this.stream = stream;
        input = stream.getBuffer();
        int predictor = 1;
        int bitsPerComponent = 8;
        int colors = 1;
        int columns = 1;
        // Entries that are absent keep the defaults above: predictor 1, 8 bits per component, 1
        // color and 1 column.
        PdfDict decodeParms = (PdfDict) this.stream.getDecodeParms();
        if (decodeParms != null) {
            if (decodeParms.getValue(new PdfName(JBIG2Exception.G("")
            )) != null) {
                this.earlyChange = ((PdfNumber) decodeParms.getValue(new PdfName(PdfCCITTCode.G(""
                )))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("Predictor")
            )) {
                predictor = ((PdfNumber) decodeParms.getValue(new PdfName("Predictor")
                )).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("BitsPerComponent")
            )) {
                bitsPerComponent = ((PdfNumber) decodeParms.getValue(new PdfName
                ("BitsPerComponent"))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName(JBIG2Exception.G("")
            ))) {
                colors = ((PdfNumber) decodeParms.getValue(new PdfName(PdfCCITTCode.G(
                        "")))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("Columns")
            )) {
                columns = ((PdfNumber) decodeParms.getValue(new PdfName("Columns")
                )).getInt();
            }
        }
        // Predictor 1 means no prediction, so decompress reads decoded chars directly instead of
        // through a PredictorReader.
        if (predictor != 1) {
            this.predictor = new PredictorReader(this, predictor, colors, columns, bitsPerComponent);
        } else {
            this.predictor = null;
        }
        ended = false;
        bitCount = 0;
        resetCodeState();

        // Every slot gets an object up front because decodeNext writes fields into table[nextCode]
        // without creating it.
        for (int i = 0; i < table.length; ++i) {
            table[i] = new DecodeState();
        }
    }

    /**
     * With the default 1, each width increase happens one code earlier than with 0; see the check
     * after a new entry is added in decodeNext.
     */
    int earlyChange = 1;

    /**
     * Same logic as readChar, but with protected access; it returns the next decoded char and
     * refills outBuffer through decodeNext when the current string is used up.
     */
    protected int readRawChar() {
        if (ended) {
            return EOF;
        }
        if ((outPos >= stringLength) && !decodeNext()) {
            return EOF;
        }

        return outBuffer[outPos++];
    }

    /**
     * Any exception from the buffer is swallowed and reported as position 0.
     */
    private int inputPosition() {
        int inpos = 0;
        try {
            inpos = input.position();
        } catch (Exception ignored) {
        }
        return inpos;
    }

    private int readChar() {
        if (ended) {
            return EOF;
        }

        if ((outPos >= stringLength) && !decodeNext()) {
            return EOF;
        }

        return outBuffer[outPos++];
    }

    private void reset() {
        ended = false;
        bitCount = 0;
        resetCodeState();
    }

    /**
     * Codes 0 to 255 are literal bytes, 256 clears the table and 257 ends the data, so the first
     * code the table can assign is 258. bitCount is left alone here, so a clear code in mid-stream
     * keeps the bits already buffered.
     */
    private void resetCodeState() {
        nextCode = 258;
        codeWidth = 9;
        stringLength = 0;
        outPos = stringLength;
        firstCode = true;
    }

    /**
     * Existing entries are copied by reference into the first half, and the new upper half gets
     * fresh objects.
     */
    private void growTable() {
        DecodeState[] newTable = new DecodeState[table.length * 2];

        for (int i = 0; i < newTable.length; ++i) {
            newTable[i] = new DecodeState();
        }

        for (int i = 0; i < table.length; ++i) {
            newTable[i] = table[i];
        }

        table = newTable;
    }

    // Decodes the next code into outBuffer; returns false once the data has ended.
    private boolean decodeNext() {
        int code;

        if (ended) {
            return false;
        }

        boolean gotOne = false;

        // A clear code (256) leaves gotOne false, so the loop simply reads the next code with the
        // reset state; end of input or code 257 falls through to mark the data as ended.
        while ((code = readBits()) != EOF && code != 257) {
            if (code == 256) {
                resetCodeState();
            } else {
                gotOne = true;
            }

            if (gotOne) {
                if (nextCode >= 4097) {
                    System.out.println(JBIG2Exception.G(""));
                }

                // Length of the previous string plus one, taken before outBuffer is overwritten;
                // this is the length of the new entry, which is the previous string plus the first
                // char of this one.
                int oldCodeLength = stringLength + 1;

                if (code < 256) {
                    outBuffer[0] = (char) code;
                    stringLength = 1;
                } else if (code < nextCode) {
                    // The chain is walked from the last char back to the first. For example, if
                    // entry 300 has length 3, prefix 259 and marker 67, and entry 259 has prefix
                    // 65 and marker 66, this writes 67 to outBuffer[2] and 66 to outBuffer[1],
                    // then 65 to outBuffer[0].
                    stringLength = table[code].flags;
                    int n = code;
                    for (int i = stringLength - 1; i > 0; --i) {
                        outBuffer[i] = table[n].marker;
                        n = table[n].count;
                    }
                    outBuffer[0] = (char) n;
                } else if (code == nextCode) {
                    outBuffer[stringLength++] = (char)
                            firstChar;
                } else {
                    System.out.println(PdfCCITTCode.G(""));

                    ended = true;
                    return false;
                }

                firstChar = outBuffer[0];

                if (firstCode) {
                    firstCode = false;
                } else {
                    if (nextCode >= table.length - 1) {
                        growTable();
                    }

                    // The new entry chains to the previous code and ends with the first char of
                    // the string just decoded.
                    table[nextCode].flags = oldCodeLength;
                    table[nextCode].count = prevCode;
                    table[nextCode].marker = (char) firstChar;
                    ++nextCode;

                    // For example, with earlyChange 1, adding entry 510 makes nextCode 511, and
                    // 511 + 1 = 512, so codes are read as 10 bits from then on.
                    if ((nextCode + earlyChange) == 512) {
                        codeWidth = 10;
                    } else if ((nextCode + earlyChange) == 1024) {
                        codeWidth = 11;
                    } else if ((nextCode + earlyChange) == 2048) {
                        codeWidth = 12;
                    }
                }

                // The chain for the next new entry starts from this code, and outPos is rewound so
                // readChar serves the new string from its start.
                prevCode = code;
                outPos = 0;
                return true;
            }
        }

        ended = true;
        return false;
    }

    /**
     * For example, at width 9 with no bits buffered, two bytes are loaded (16 bits), the top 9 are
     * returned and 7 stay buffered; the next call needs only one more byte. EOF is returned if the
     * input ends before enough bits are buffered.
     */
    private int readBits() {
        try {
            while (bitCount < codeWidth) {
                int inpos = inputPosition();
                if (inpos >= input.limit()) {
                    return EOF;
                }

                int bits = input.get() & 0xff;
                bitBuffer = (bitBuffer << 8) | bits;
                bitCount += 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ret = (bitBuffer >> (bitCount - codeWidth)) &
                ((1 << codeWidth) - 1);

        bitCount -= codeWidth;

        return ret;
    }

    /**
     * Restarts code state and bit count, but not the input position, so all input not yet read is
     * decoded into memory before it replaces the stream's buffer.
     */
    public void decompress() {
        ByteArrayOutputStream romBuf = new ByteArrayOutputStream();
        reset();

        int count = 0;

        if (predictor != null) {
            while ((count = readPredictedChar()) != -1) {
                romBuf.write(count);
            }
        } else {
            while ((count = readChar()) != -1) {
                romBuf.write(count);
            }
        }
        ByteBuffer raw = ((ByteBuffer) ByteBuffer.wrap(romBuf.toByteArray()).limit(romBuf.size())).slice();
        stream.setBuffer(raw);
        // Drops an entry named LZWDecode from the stream dictionary's map.
        stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
    }

    private int readPredictedChar() {
        return predictor.readChar();
    }
}
