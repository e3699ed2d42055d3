/*
 * Compresses and expands LZW data using dictionaries kept as ArrayLists of Strings, where a
 * string's list index is its code. encode builds its output as a StringBuffer of binary digits:
 * writeCode appends each code at the current width and packs every full 8 digits into a char,
 * while checkCodeWidth widens codes as the table grows. decode pulls bits into an int buffer,
 * looks each code up in decodeTable and adds one entry per code. Both convert their char output to
 * bytes with PdfString.toBytes and return a slice. encode uses the static encodeTable and
 * codeWidth; decode is synchronized and keeps its width local.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfString;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
Contains methods to compress and decompress <code>PdfStream</code>s encoded with the LZW filter.

@see PdfRunLengthFilter
*/
public final class PdfLZWFilter {

    /**
     * decode tops its bit buffer up until it holds at least this many bits, so at most 23 bits are
     * ever buffered.
     */
    private static int refillThreshold = 16;
    private static int clearCode = 256;
    private static int endOfDataCode = 257;
    private static int codeWidth = 9;
    private static java.util.ArrayList encodeTable;
    private static java.util.ArrayList decodeTable;

    /**
     * Fills codes 0 to 256 with single chars and code 257 with a placeholder. This leaves 258
     * entries, so the first added string gets code 258.
     */
    private static void initEncodeTable(){
        if(encodeTable == null){
            encodeTable = new java.util.ArrayList();
        }else{
            encodeTable.clear();
        }

        for(int i = 0; i <= 256; i++){
            encodeTable.add(String.valueOf((char)i));
        }

        //Reserve entry 257 for the end-of-data code
        encodeTable.add(String.valueOf((char)257));
    }

   /**
    * Called after each addition, so the width grows as the table reaches 512, 1024 and 2048
    * entries.
    */
   private static void checkCodeWidth(StringBuffer bitStream){
       if(encodeTable.size() >= 512)
           codeWidth = 10;
       if(encodeTable.size() >= 1024)
           codeWidth = 11;
       if(encodeTable.size() >= 2048)
           codeWidth = 12;

        //Table is full: go back to 9-bit codes and a fresh table
        if(encodeTable.size() == 4095){
           bitStream.append(PdfCCITT4DecodeFilter.decodeString(""));
           codeWidth = 9;
           initEncodeTable();
        }
    }

    /**
     * Produces exactly codeWidth digits, most significant first: code 258 at width 9 gives
     * "100000010". Digits beyond a full byte wait in bitStream for the next call.
     */
    private static void writeCode(int code, StringBuffer bitStream, StringBuffer codeStream){

        String byteStream = "";
        for(int i=0; i<codeWidth; i++){
            int remainder = code%2;
            byteStream = remainder + byteStream;
            code >>=1; //Divide code by 2
        }

        bitStream.append(byteStream);

        while(bitStream.length() >= 8){
            codeStream.append((char) Integer.parseInt(bitStream.substring(0, 8), 2));
            bitStream.delete(0, 8);
        }
    }

    /**
     * Leaves 257 entries. On the first code prevCode is Integer.MAX_VALUE, so decode adds just
     * that code's single character at index 257, and later entries start at 258.
     */
    private static void initDecodeTable(){
        if(decodeTable == null){
            decodeTable = new java.util.ArrayList();
        }else{
            decodeTable.clear();
        }

        for(int i = 0; i <= 256; i++){
            decodeTable.add(String.valueOf((char)i));
        }
    }

    /** Compresses data with LZW to a ByteBuffer. */
    public static ByteBuffer encode(ByteBuffer b){
        //ByteBuffer to byte array

        byte[] bytebuffer = new byte[b.capacity()];
        // Copies the whole capacity from position 0, ignoring the limit.
        b.position(0);
        b.get(bytebuffer);

        StringBuffer code = new StringBuffer();

        int k = 0;
        String current = "";

        codeWidth = 9;
        initEncodeTable();
        StringBuffer bitStream = new StringBuffer();

        bitStream.append(PdfByteOutputStream.unscramble(""));


        // j only counts iterations; k indexes the byte.
        for(int j=k; j < bytebuffer.length; j++){
            int nextChar = (char)(bytebuffer[k++] & 0xFF);

            // Greedy longest match. For "ABAB": AB is new, so 65 is written and AB becomes 258. BA
            // is new, so 66 is written and BA becomes 259. AB is then found, and once the loop
            // ends 258 is written.
            if(encodeTable.contains(current + (char)nextChar)){
                current += (char)nextChar;
            }else{
                writeCode(encodeTable.indexOf(current), bitStream, code);
                encodeTable.add(current + (char)nextChar);
                checkCodeWidth(bitStream);
                current = String.valueOf((char)nextChar);
            }
        }
        // Flushes the pending match, then the end-of-data code.
        writeCode(encodeTable.indexOf(current), bitStream, code);
        writeCode(endOfDataCode, bitStream, code);

        //Pad the bit stream to a multiple of 8
        while(bitStream.length() % 8 != 0)
            bitStream.append(PdfCCITT4DecodeFilter.decodeString(""));

        //Append what is left of the bit stream
        if(bitStream.length() > 0){
            code.append((char) Integer.parseInt(bitStream.toString(), 2));
        }

        byte [] code_ = PdfString.toBytes(code.toString());

        ByteBuffer byteBuffer = ByteBuffer.wrap(code_);
        byteBuffer = (ByteBuffer) byteBuffer.limit(code_.length);
        byteBuffer = byteBuffer.slice();

        return byteBuffer;
    }


    /** Decompresses LZW data to a ByteBuffer. */
    public static synchronized ByteBuffer decode(ByteBuffer b){

        int [] mask = {0x1ff, 0x3ff, 0x7ff, 0xfff};

        byte[] bytebuffer = new byte[b.capacity()];
        b.position(0);
        b.get(bytebuffer);

        int k = 0;
        int codeWidth = 9;
        int codeMaskIndex = 0;
        // Integer.MAX_VALUE marks that no code has been read yet.
        int prevCode = Integer.MAX_VALUE;

        int bitCount = 0;
        int bitBuffer = 0;

        int currentCode;

        StringBuffer output = new StringBuffer();

        //Init decode table
        initDecodeTable();
        String current = "";

        // First character of the previous output, needed when a code is not yet in the table.
        char last = (char)65;

        while(k < bytebuffer.length){

            while((bitCount < refillThreshold) && (k < bytebuffer.length) ){
                bitBuffer = (bitBuffer << 8) | (((int)bytebuffer[k++]) & 0xff);
                bitCount += 8;
            }

            while(bitCount >= codeWidth){

                // The low bitCount - codeWidth bits stay buffered for the next code.
                currentCode = bitBuffer >> (bitCount - codeWidth);
                currentCode = currentCode & mask[codeMaskIndex];
                bitCount = bitCount - codeWidth;

                // Only the table and width are reset; prevCode keeps its value.
                if(currentCode == clearCode){
                    initDecodeTable();
                    codeWidth = 9;
                    codeMaskIndex = 0;
                    continue;
                }

                // Setting k to the end stops the outer loop as well.
                if(currentCode == endOfDataCode){
                    //Stop reading any further input
                    k = bytebuffer.length;
                    break;
                }

                // A code past the table is the string being defined: the previous string plus its
                // own first character.
                if(currentCode >= decodeTable.size()){
                    current = (String)decodeTable.get(prevCode);
                    current = current + ((char)last);
                }else{
                    current = (String)decodeTable.get(currentCode);
                }
                output.append(current);
                last = current.charAt(0);
                current = String.valueOf(last);

                //New entry is the previous string plus the first char of this one
                if(prevCode < decodeTable.size()){
                    current = (String)decodeTable.get(prevCode) + current;
                }

                decodeTable.add(current);
                prevCode = currentCode;

                // After the 511th entry, codes are read 10 bits wide; likewise 11 bits at 1023
                // entries and 12 bits at 2047.
                switch(decodeTable.size()){
                    case 511:
                    case 1023:
                    case 2047:
                        codeWidth++;
                        codeMaskIndex++;
                        break;
                    case 4095:
                        initDecodeTable();
                        codeMaskIndex = 0;
                        break;
                }
            }
        }

        byte [] output_ = PdfString.toBytes(output.toString());

        ByteBuffer byteBuffer = ByteBuffer.wrap(output_);
        byteBuffer = (ByteBuffer) byteBuffer.limit(output_.length);
        byteBuffer = byteBuffer.slice();

        return byteBuffer;
    }

}
