/*
 * Decodes an LZW-compressed PDF stream and puts the decoded bytes back into that stream. The
 * constructor takes the stream's buffer, reads the decode parameters and fills the code table.
 * decompress then pulls bytes one at a time, either directly through readBufferedChar or through a
 * PredictorReader when a predictor other than 1 is set. Each read that empties outBuffer calls
 * fillBuffer, which takes a code from readCode, rebuilds that code's string into outBuffer and
 * adds a table entry. fillBuffer also raises codeWidth, which readCode uses, from 9 to 12 bits as
 * the table grows. The bit reader, code table and output buffer are instance state shared by all
 * of these calls.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtcReader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {

    private PdfStream stream;
    private ByteBuffer input;
    private static int endOfInput = -1;
    /**
     * Each entry from index 258 up describes one string: offset holds its length, length holds the
     * code of its prefix and marker holds its last character. Codes below 256 stand for single
     * bytes and never use their entry.
     */
    DecodeState[] codeTable = new DecodeState[4095];
    int prevCode;
    int nextCode;
    /**
     * With the default of 1, code widths change one code early; a value from the decode parameters
     * replaces it.
     */
    int earlyChange = 1;
    /**
     * Holds the string of the most recently decoded code, which readers consume from bufferPos up
     * to bufferLength.
     */
    char[] outBuffer = new char[4095];
    int bufferLength;
    int bufferPos;
    boolean first;

    int lastChar;

    boolean eof;

    int bitCount;
    int bitBuffer;
    int codeWidth;
    int[] codeMasks = new int[]{511, 1023, 2047, 4095};

    private PredictorReader predictor;
    /**
     * Sets the state after a clear code: the next new code is 258 and codes are 9 bits wide.
     * Setting first means the next code adds no table entry, because it has no prefix yet.
     */
    private void resetTable() {
        nextCode = 258;
        codeWidth = 9;
        bufferLength = 0;
        bufferPos = bufferLength;
        first = true;
    }

    private int inputPosition() {
        try {
            return input.position();
        } catch (Exception ex) {
            return 0;
        }
    }

    private int readFromPredictor() {
        return predictor.readChar();
    }

    /**
     * Decodes one data code into outBuffer and returns true. It sets eof and returns false at end
     * of input, at code 257, or at a code beyond the next free one. A clear code (256) resets the
     * table, and the loop goes on to the following code.
     */
    private boolean fillBuffer() {
        if (eof) {
            return false;
        }
        boolean tableFull = false;
        int code;
        while ((code = readCode()) != endOfInput && code != 257) {
            if (code == 256) {
                resetTable();
            } else {
                tableFull = true;
            }
            if (tableFull) {
                if (nextCode >= 4097) {
                    System.out.println(TtcReader.L(""));
                }
                // The new entry is the previous string plus one character. bufferLength still
                // holds the previous string's length here, so the new length is that value plus
                // one.
                int start = bufferLength + 1;
                if (code < 256) {
                    outBuffer[0] = (char) code;
                    bufferLength = 1;
                } else if (code < nextCode) {
                    // Walks the prefix chain backwards, writing each entry's last character from
                    // the end of the buffer toward the front; the code the walk ends on is below
                    // 256 and is the first byte. For example, say code 300 has length 3, prefix
                    // 259 and marker 'c', and 259 has prefix 'a' and marker 'b': the buffer
                    // becomes "abc".
                    int length = codeTable[code].offset;
                    ensureOutBuffer(length);
                    bufferLength = length;
                    int idx = code;
                    for (int i = bufferLength - 1; i > 0; i--) {
                        outBuffer[i] = codeTable[idx].marker;
                        idx = codeTable[idx].length;
                    }
                    outBuffer[0] = (char) idx;
                } else {
                    // Here the code is the one about to be defined, so its string is the previous
                    // string followed by that string's first character, which lastChar still
                    // holds. outBuffer still contains the previous string, so only one character
                    // is appended.
                    if (code != nextCode) {
                        System.out.println(PdfRect.A(""));
                        eof = true;
                        return false;
                    }
                    ensureOutBuffer(bufferLength + 1);
                    outBuffer[bufferLength] = (char) lastChar;
                    bufferLength++;
                }
                // The first character of the current string completes the pending entry for the
                // previous code.
                lastChar = outBuffer[0];
                if (first) {
                    first = false;
                } else {
                    // Doubles the table before writing, so a free slot always exists at nextCode.
                    if (nextCode >= codeTable.length - 1) {
                        growTable();
                    }
                    codeTable[nextCode].offset = start;
                    codeTable[nextCode].length = prevCode;
                    codeTable[nextCode].marker = (char) lastChar;
                    nextCode++;
                    // With earlyChange 1, storing code 510 makes nextCode 511, and 511 + 1 = 512
                    // switches reading to 10 bits. With earlyChange 0 the switch waits until
                    // nextCode reaches 512.
                    if (nextCode + earlyChange == 512) {
                        codeWidth = 10;
                    } else if (nextCode + earlyChange == 1024) {
                        codeWidth = 11;
                    } else if (nextCode + earlyChange == 2048) {
                        codeWidth = 12;
                    }
                }
                prevCode = code;
                bufferPos = 0;
                return true;
            }
        }
        eof = true;
        return false;
    }

    /**
     * Grows to at least twice the current size, so long strings do not reallocate on every code.
     */
    private void ensureOutBuffer(int size) {
        if (size > outBuffer.length) {
            char[] larger = new char[Math.max(size, outBuffer.length * 2)];
            System.arraycopy(outBuffer, 0, larger, 0, outBuffer.length);
            outBuffer = larger;
        }
    }

    private void reset() {
        eof = false;
        bitCount = 0;
        resetTable();
    }

    protected int readRawChar() {
        if (eof) {
            return endOfInput;
        }
        if (bufferPos >= bufferLength) {
            if (!fillBuffer()) {
                return endOfInput;
            }
        }
        return outBuffer[bufferPos++];
    }

    /**
     * Appends whole bytes to bitBuffer, most significant first, until at least codeWidth bits are
     * unread, then takes the top codeWidth of them. For example, at width 9 the bytes 0x80 0x00
     * give bitBuffer 0x8000 and bitCount 16, so the code is (0x8000 >> 7) & 0x1FF = 256 and 7 bits
     * remain. Returns -1 when input ends first.
     */
    private int readCode() {
        try {
            while (bitCount < codeWidth) {
                if (inputPosition() >= input.limit()) {
                    return endOfInput;
                }
                int b = input.get() & 0xff;
                bitBuffer = bitBuffer << 8 | b;
                bitCount += 8;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Bits already consumed stay in the high part of bitBuffer or shift out of the int; the
        // mask keeps only this code's bits.
        int code = (bitBuffer >> (bitCount - codeWidth)) & (1 << codeWidth) - 1;
        bitCount -= codeWidth;
        return code;
    }

    /**
     * A decode parameter that is absent leaves its default: predictor 1 (none), 8 bits per
     * component, 1 colour and 1 column.
     */
    public PdfLZWDecoder(PdfStream pdfStream) {
        stream = pdfStream;
        input = pdfStream.getBuffer();
        int predictor = 1;
        int bpc = 8;
        int colors = 1;
        int cols = 1;
        PdfDict decodeParms = (PdfDict) pdfStream.getDecodeParms();
        if (decodeParms != null) {
            if (decodeParms.getValue(new PdfName(TtcReader.L(""))) != null) {
                earlyChange = ((PdfNumber) decodeParms.getValue(new PdfName(PdfRect.A("")))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("Predictor"))) {
                predictor = ((PdfNumber) decodeParms.getValue(new PdfName("Predictor"))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("BitsPerComponent"))) {
                bpc = ((PdfNumber) decodeParms.getValue(new PdfName("BitsPerComponent"))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName(TtcReader.L("")))) {
                colors = ((PdfNumber) decodeParms.getValue(new PdfName(PdfRect.A("")))).getInt();
            }
            if (decodeParms.getMap().containsKey(new PdfName("Columns"))) {
                cols = ((PdfNumber) decodeParms.getValue(new PdfName("Columns"))).getInt();
            }
        }
        if (predictor != 1) {
            // Any predictor value other than 1 routes reads through a PredictorReader built on
            // this decoder.
            this.predictor = new PredictorReader(this, predictor, colors, cols, bpc);
        } else {
            this.predictor = null;
        }
        eof = false;
        bitCount = 0;
        resetTable();
        // Every slot gets its own DecodeState, because fillBuffer writes into entries by index
        // without creating them.
        for (int i = 0; i < codeTable.length; i++) {
            codeTable[i] = new DecodeState();
        }
    }

    public void decompress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int value = 0;
        // Clears eof, the pending bit count and the table before reading; both loops stop at -1,
        // the value of endOfInput.
        reset();
        if (predictor != null) {
            while ((value = readFromPredictor()) != -1) {
                out.write(value);
            }
        } else {
            while ((value = readBufferedChar()) != -1) {
                out.write(value);
            }
        }
        byte[] byteArray = out.toByteArray();
        ByteBuffer buf = ByteBuffer.wrap(byteArray);
        buf = ((ByteBuffer) buf.limit(out.size())).slice();
        stream.setBuffer(buf);
        stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
    }

    private void growTable() {
        // New slots get fresh objects, and then the old references are copied over the first half,
        // so existing entries keep their contents.
        DecodeState[] newTable = new DecodeState[codeTable.length * 2];
        for (int index = 0; index < newTable.length; index++) {
            newTable[index] = new DecodeState();
        }
        for (int index = 0; index < codeTable.length; index++) {
            newTable[index] = codeTable[index];

        }
        codeTable = newTable;
    }

    /**
     * Same steps as readRawChar; decompress uses it when no predictor is set.
     */
    private int readBufferedChar() {
        if (eof) {
            return endOfInput;
        }
        if (bufferPos >= bufferLength) {
            if (!fillBuffer()) {
                return endOfInput;
            }
        }
        return outBuffer[bufferPos++];
    }
}
