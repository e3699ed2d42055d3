/*
 * Decodes an LZW-compressed PDF stream in place. The constructor reads the decode parameters and
 * prepares the code table. decompress then pulls decoded bytes until the end marker, replaces the
 * stream's buffer with them and drops the LZWDecode key from the stream's dictionary. Bytes come
 * from readDecoded, which refills a per-code character buffer through fillBuffer; fillBuffer turns
 * each variable-width code from readCode into its byte string and extends the table. When a
 * predictor number other than 1 is given, bytes are drawn through an LZWPredictor instead. The bit
 * buffer, table, code width and character buffer are shared state that resetState and initTable
 * set up before decoding.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.PdfStream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {
	private PdfStream stream;
    private ByteBuffer input;
    /**
     * Holds the byte string of the most recent code; readPos walks it and bufferLength marks its
     * end, and the not-yet-in-table case relies on the previous string still being here.
     */
    char[] charBuffer = new char[4095];
    /**
     * Next free table slot; initTable starts it at 258 because codes 256 and 257 are the clear and
     * end codes.
     */
    int nextCode;
    int prevCode;
    /**
     * Returned by the read methods once input or the code stream ends; -1 cannot clash with a byte
     * value from 0 to 255.
     */
    private static int endMarker = -1;
    int codeWidth;
    int bufferLength;
    int firstChar;
    int readPos;
    /**
     * Indexed directly by code. Entries are created in the constructor and in growTable, and
     * fillBuffer only writes fields of entries that already exist.
     */
    LZWTableEntry[] table = new LZWTableEntry[4097 - 2];
    int bitBuffer;    
    int bitCount;
    /**
     * Added to nextCode when picking the width switch: with 1 the width grows one code early, for
     * example at nextCode 511 instead of 512.
     */
    int earlyChange = 1;
    /**
     * True right after a clear, so the first code adds no table entry, since there is no previous
     * code to extend.
     */
    boolean atStart;
    boolean endReached;
    /**
     * Masks for widths 9 to 12, picked by codeWidth minus 9.
     */
    int[] codeMasks = { 511, 1023, 2047, 4095 };
    private LZWPredictor predictor;
    
    /**
     * Returns the next decoded byte, refilling charBuffer from the next code once it is used up,
     * or endMarker once decoding has ended.
     */
    protected int readRawChar() {
        if (endReached)
            return endMarker;

        if (readPos >= bufferLength) {
            if (!fillBuffer()) {
                return endMarker;
            }
        }
        return (charBuffer[readPos++]);
    }
    
    private int inputPosition() {
        int pos = 0;
        try {
            pos = input.position();
        } catch (Exception ex) { }
        return pos;
    }
        
    /**
     * Any bits still in bitBuffer are harmless after this, because readCode masks its result to
     * codeWidth bits taken from the lowest bitCount bits.
     */
    private void resetState() {
        endReached = false;

        //Initialize Bit Buffer
        bitCount = 0;  
        //Initialize Table
        initTable();
    }
    
    private int readFromPredictor()  {
        return predictor.readChar();
    }
    
    /**
     * Decodes the next data code into charBuffer and returns true, or returns false at the end of
     * data; clear codes are consumed inside the loop, so a true result always means a string is
     * ready.
     */
    private boolean fillBuffer() {

        if (endReached)
            return false;

        while (true) {
            int nextChar = readCode();

            // Code 257 and running out of input both end decoding for good by setting endReached.
            if (nextChar == endMarker || nextChar == 257) {
                //End marker found
                endReached = true;
                return false;
            }

            if (nextChar == 256) {
                //Clear Code found
                initTable();
            } else {
                if (nextCode >= 4097) {
                    //Outside Table limit
                    System.out.println(PdfBoundingRect.decodeString(""));
                }

                // Length of the entry to be added: the previous string plus one character, taken
                // before charBuffer is overwritten.
                int newcodelen = bufferLength + 1;
                if (nextChar < 256) {
                    charBuffer[0] = (char) nextChar;
                    bufferLength = 1;
                } else if (nextChar < nextCode) { //if nextChar exist in the table
                    bufferLength = table[nextChar].length;

                    int code = nextChar;

                    // Walks the prefix chain from the code back to its leading literal, filling
                    // charBuffer right to left; for a two-byte entry, index 1 gets its suffix and
                    // the remaining prefix, a literal below 256, lands at index 0.
                    for (int tmp = bufferLength - 1; tmp > 0; tmp--) {
                        charBuffer[tmp] = (char) table[code].suffix;
                        code = table[code].prefix;
                    }

                    charBuffer[0] = (char) code;

                } else if (nextChar == nextCode) {
                    // The code is the one about to be defined, so its string is the previous
                    // string, still in charBuffer, followed by that string's first character.
                    charBuffer[bufferLength] = (char) firstChar;
                    bufferLength++;
                } else {
                    //Internal Error
                    System.out.println(PdfRect.decodeString(""));
                    endReached = true;
                    return false;
                }

                // The first character of the current string becomes the suffix of the entry added
                // below.
                firstChar = charBuffer[0];

                if (atStart) {
                    atStart = false;
                } else if (nextCode < 4096) {

                    if (nextCode >= table.length - 1) {
                        growTable();
                    }

                    // The new entry is the previous code's string extended by the first character
                    // of the current string.
                    table[nextCode].length = newcodelen;
                    table[nextCode].prefix = prevCode;
                    table[nextCode].suffix = (char) firstChar;

                    nextCode++;
                    // With earlyChange 1, nextCode reaching 511 makes 511 + 1 equal 512, so the
                    // next code is read with 10 bits.
                    if (nextCode + earlyChange == 1 << 9) {
                        codeWidth = 9 + 1;
                    } else if (nextCode + earlyChange == 1 << 10) {
                        codeWidth = 9 + 2;
                    } else if (nextCode + earlyChange == 1 << 11) {
                        codeWidth = 9 + 3;
                    }
                }
                prevCode = nextChar;
                readPos = 0;
                return true;
            }
        }
    }
      
    /**
     * Reads the next codeWidth-bit code, most significant bit first, or returns endMarker if the
     * input runs out first. Example at width 9 with bytes 0x80 0x00: bitBuffer becomes 0x8000 with
     * 16 bits, (0x8000 >> 7) & 511 is 256, the clear code, and 7 bits stay buffered.
     */
    private int readCode()  {
        try {
            while (bitCount < codeWidth) {
                if (inputPosition() >= input.limit())
                    return endMarker;
                int nextByte = input.get() & 0xff;
                bitBuffer = (bitBuffer << 8) | nextByte;
                bitCount += 8;
            }
        } catch (Exception ex) { ex.printStackTrace(); }

        int nextCode = (bitBuffer >> (bitCount - codeWidth))
                & codeMasks[codeWidth - 9];
        bitCount -= codeWidth;
        return nextCode;
    }
         
    private int readDecoded() {
        
        if(endReached)
            return endMarker;
        
        if (readPos >= bufferLength && !fillBuffer())
            return endMarker;
        
        return (charBuffer[readPos++]);
    }
    
    /**
     * Table entries are not cleared; they are overwritten as nextCode climbs again from 258, and
     * only codes below nextCode are read through the table.
     */
    private void initTable() {

        nextCode = 256 + 2;
        codeWidth = 9;
        bufferLength = 0;
        readPos = bufferLength;
        atStart = true;
    }
    
    /**
     * Doubles the table, for example from 4095 to 8190 slots. Every slot first gets a fresh entry,
     * then the lower half is overwritten with the old references, so existing codes are kept and
     * new slots are ready for fillBuffer.
     */
    private void growTable() {
        
        LZWTableEntry[] tmpTable = new LZWTableEntry[table.length * 2];
        
        for (int i = 0; i < tmpTable.length; i++) {
            tmpTable[i] = new LZWTableEntry();
        }
        
        for (int i = 0; i < table.length; i++) {
            tmpTable[i] = table[i];
        }
        table = tmpTable;
    }
    
    public void decompress() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int readData = 0;

        resetState();
        
        if (predictor != null) {
            readData = readFromPredictor();
            
            while (readData != endMarker) {
                // write keeps only the low 8 bits of the value.
                baos.write((char) readData);
                readData = readFromPredictor();
            }
        } else {
            readData = readDecoded();

            while (readData != endMarker) {
            baos.write((char) readData);
                readData = readDecoded();
            }
        }

        // The slice has position 0 and a capacity equal to the number of decoded bytes.
        ByteBuffer decompressed = ((ByteBuffer) ByteBuffer
                .wrap(baos.toByteArray())
                .limit(baos.size()))
                .slice();
        stream.setBuffer(decompressed);
        stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
    }

    public PdfLZWDecoder(PdfStream stream) {

        int predictorNo = 1; // No Prediction
        int bitsPerComp = 8; // bits per Component
        int colors = 1;
        int columns = 1;

        this.stream = stream;
        this.input = stream.getBuffer();
        
        // The cast throws ClassCastException if the parameters are anything but a PdfDict or null.
        PdfDict decodeDict = (PdfDict) stream.getDecodeParms();
        
        if( decodeDict != null) {
            // Each value found here is cast to PdfNumber, so a non-numeric entry throws
            // ClassCastException.
            if( decodeDict.getValue(new PdfName(PdfBoundingRect.decodeString(""))) != null)
                earlyChange = ((PdfNumber)decodeDict.
                            getValue(new PdfName(PdfRect.decodeString("")))).getInt();
            if (decodeDict.getMap().containsKey(new PdfName("Predictor")))
                predictorNo = ((PdfNumber)decodeDict.
                                getValue(new PdfName("Predictor"))).getInt();
            if (decodeDict.getMap().containsKey(new PdfName("BitsPerComponent")))
                bitsPerComp = ((PdfNumber)decodeDict.
                                getValue(new PdfName("BitsPerComponent"))).getInt();
            if (decodeDict.getMap().containsKey(new PdfName(PdfBoundingRect.decodeString(""))))
                colors = ((PdfNumber)decodeDict.getValue(
                            new PdfName(PdfRect.decodeString("")))).getInt();
            if (decodeDict.getMap().containsKey(new PdfName("Columns")))
                columns = ((PdfNumber)decodeDict.
                            getValue(new PdfName("Columns"))).getInt();
        }
        
        // Predictor 1 means none, so bytes are then read straight from readDecoded.
        if (predictorNo != 1) {
            predictor = new LZWPredictor(this, predictorNo, colors, columns, bitsPerComp);
        } else {
            predictor = null;
        }
        
        endReached = false;
        //Initialize Bit Buffer
        bitCount = 0;
        //Initialize Table
        initTable();
        
        // Every slot needs an entry before any code is decoded, because fillBuffer sets fields on
        // existing entries.
        for (int i = 0; i < table.length; i++) {
            table[i] = new LZWTableEntry();
        }
    }
}
