package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.MouseActivityEvent;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.CX;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This class is used to filter data that are compressed using LZW Encoding. It has
 * methods to compress and decompress data.
 *
 */
public final class PdfLZWFilter {

    private static int loadChunk = 16;
    private static int clearCode = 0x0100;
    private static int endCode = 0x0101;
    private static int codeWidth = 9;

    private static ArrayList decodeTable;
    private static ArrayList encodeTable;


    /**
     * This method takes LZW compressed data as input and returns the decompressed data.
     * The data are passed using a <code>ByteBuffer</code> variable. Initially each code
     * is taken to have a width of 9 bits; the width grows as the dictionary fills.
     *
     * @param in <code>ByteBuffer</code> data containing compressed information.
     * @return <code> Byte Buffer</code> which contains decompressed data.
     * */
    public static synchronized ByteBuffer decode(ByteBuffer in) {
        int[] codeMasks = new int[]{0x01FF, 0x03FF, 0x07FF, 0x0FFF};
        byte[] inBytes = new byte[in.capacity()];
        in.position(0);
        in.get(inBytes);
        int inPos = 0;
        int codeWidth = 9;
        int codeMaskIndex = 0;
        int newCode = Integer.MAX_VALUE;
        String newString = ""; // recently added string
        int prevChar = 'A';
        int bitCount = 0;
        int buffer_ = 0;
        StringBuffer outbuff = new StringBuffer();
        // dictionary built up
        initDecodeTable();
        main:
        while (inPos < inBytes.length) {
            while (bitCount < loadChunk && inPos < inBytes.length) {
                buffer_ = buffer_ << 8;
                buffer_ = buffer_ | (inBytes[inPos++] & 0xFF);
                bitCount += 8;
            }
            while (bitCount >= codeWidth) {
                int code = buffer_ >> bitCount - codeWidth;
                code = code & codeMasks[codeMaskIndex];
                bitCount -= codeWidth;
                if (code == clearCode) {
                    initDecodeTable();
                    codeWidth = 9;
                    codeMaskIndex = 0;
                    continue;
                } else if (code == endCode) {
                    break main;
                }
                if (code < decodeTable.size()) { // string exists
                    newString = (String) decodeTable.get(code);
                } else {
                   newString = (String) decodeTable.get(newCode);
                   newString = new StringBuffer().insert(0,newString).append((char)prevChar).toString();
                }
                outbuff.append(newString); // add codeoutput to processed string
                prevChar = newString.charAt(0);
                newString = String.valueOf((char) prevChar);
                if (newCode < decodeTable.size()) {
                   newString = (String) decodeTable.get(newCode) + newString;
                }
                decodeTable.add(newString);
                newCode = code;
                int tblSize = decodeTable.size();
                switch (tblSize) {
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
        // Done Decompressing
        byte[] results = PdfString.toBytes(outbuff.toString());
        ByteBuffer temp = ((ByteBuffer) ByteBuffer.wrap(results).limit(results.length)).slice();
        return temp;
    }

    private static void initEncodeTable() {
        if(encodeTable == null)
            encodeTable = new ArrayList();
        else
            encodeTable.clear();
        for(int i = 0; i <= 256; i++){
            encodeTable.add(String.valueOf((char)i));
        }
        encodeTable.add(String.valueOf((char)0x101));
    }

    private static void initDecodeTable() {
        if(decodeTable == null)
            decodeTable = new ArrayList();
        else
            decodeTable.clear();
        for(int i = 0; i <= 256; i++){
            decodeTable.add(String.valueOf((char)i));
        }
    }
    /**
     * Updates the code width while the codes are obtained
     *
     * @param pending <code>StringBuffer</code> where the binary value of a single code is stored sequentially.
     * */
    private static void updateCodeWidth(StringBuffer pending){
        if (encodeTable.size() >= 512) {
            codeWidth = 10;
        }
        if (encodeTable.size() >= 1024) {
            codeWidth = 11;
        }
        if (encodeTable.size() >= 2048) {
            codeWidth = 12;
        }
        if(encodeTable.size()==4095){
            pending.append(CX.D(""));
            codeWidth = 9;
            initEncodeTable();
        }
    }

    /**
     * This method takes uncompressed data as input and provides the compressed data as output.
     * Initially each code is taken to have a width of 9; the width grows as the
     * dictionary fills.
     *
     * @param out The data to compress.
     * @return The <code>ByteBuffer</code> containing the compressed data.
     * */
    public static ByteBuffer encode(ByteBuffer out) {
        byte[] outBytes = new byte[out.capacity()];
        out.position(0);
        out.get(outBytes);
        int outPos = 0;
        StringBuffer compressed = new StringBuffer();
        String parmString = "";
        codeWidth = 9;
        initEncodeTable();
        StringBuffer pending = new StringBuffer();
        pending.append(MouseActivityEvent.decodeString(""));
        while (outPos < outBytes.length) {
            char nextChar = (char)(outBytes[outPos] & 0xFF);
            // have we already got combination in dictionary?
            if (encodeTable.contains(new StringBuffer().insert(0,parmString).append((char)nextChar).toString())) {
                parmString = new StringBuffer().insert(0,parmString).append((char)nextChar).toString();
            }else{
                int code = encodeTable.indexOf(parmString);
                writeCode(code, pending, compressed);
                // no: add new combintion to dict, send existing comb to outbuffer
                encodeTable.add(new StringBuffer().insert(0,parmString).append((char)nextChar).toString());
                updateCodeWidth(pending);
                // current string is now the parameter sting
                parmString = String.valueOf((char)nextChar);
            }
            outPos++;
        }
        // flush the remaining string
        int code = (encodeTable.indexOf(parmString));
        writeCode(code, pending, compressed);
        writeCode(endCode, pending, compressed); // end of decompressing the data
        // if last byte is not completely filld
        while (pending.length() % 8 != 0)
            pending.append(CX.D("")); // fill up the last byte
        // append last byte
        if (pending.length() > 0)
            compressed.append((char) Integer.parseInt(pending.toString(), 2));
        byte[] results = PdfString.toBytes(compressed.toString());
        ByteBuffer temp = ((ByteBuffer) ByteBuffer.wrap(results).limit(results.length)).slice();
        return temp;
    }

    private static void writeCode(int code, StringBuffer pending, StringBuffer compressed) {
        // compute binary code value
        String binString = "";
        for (int i = 0; i < codeWidth; i++) {
            binString =
                    new StringBuffer().insert(0,String.valueOf(code % 2)).append(binString)
                            .toString();
            code = code >> 1;
        }
        pending.append(binString);
        // add ready bytes to outbuffer
        while (pending.length() >= 8) {
            compressed.append((char) Integer.parseInt(pending.substring(0, 8), 2));
            pending.delete(0, 8);
        }
    }

}
