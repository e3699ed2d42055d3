/*
 * Decodes an LZW-compressed PDF stream in place. The constructor reads the stream's buffer and
 * decode parameters, and decompress then pulls decoded bytes one at a time and swaps them into the
 * stream as its new buffer. Bytes come from nextChar, or through a PredictorReader when the
 * Predictor parameter is not 1. nextChar drains outBuffer and calls fillBuffer when it runs empty.
 * fillBuffer reads variable-width codes with readCode, expands one code into outBuffer, and
 * records a table entry that links the previous code to the first character of the current string.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfPageTextCache;
import com.brinemex.pdfone.PdfStream;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {
    private PdfStream stream;
    private ByteBuffer buffer;
    /**
     * EOF is -1, which lies outside 0..255, so it cannot be mistaken for a decoded byte.
     */
    private static int EOF = -1;
    private PredictorReader predictor;
    // decoder
    int earlyChange = 1;
    /**
     * prevCode is the last code expanded and becomes the parent of the next table entry. firstChar
     * is the first character of the last decoded string.
     */
    int nextCode, bitBuffer, bitCount, firstChar, outPos, prevCode, outLength, codeWidth;
    char outBuffer[] = new char[4095];
    boolean atStart, finished;
    /**
     * Each entry stores its string length, its parent code and its final character. Codes below
     * 258 are never looked up here.
     */
    LzwEntry[] table = new LzwEntry[4095];
    int[] codeMasks = new int[]{0x01FF, 0x03FF, 0x07FF, 0x0FFF};
    
    /**
     * Falls back to position 0 if reading the buffer position throws.
     */
    private int bufferPosition() {
    	try {
    		return buffer.position();
    	}catch(Exception e) {}
    	return 0;
    }
    
    public void decompress() {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	int res = 0;
        initialize();
        if (predictor != null) {
            while ((res = readPredicted()) != EOF)
                out.write(res);
        } else {
            while ((res = nextChar()) != EOF)
                out.write(res);
        }
        // The slice covers only the bytes actually written, starting at index 0.
        ByteBuffer temp = ((ByteBuffer) ByteBuffer.wrap(out.toByteArray()).limit(out.size())).slice();
        
        stream.setBuffer(temp);
        // Removes that name as a key of the dictionary map.
        stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
    }
    
    protected int readRawChar() {
        if (finished) {
            return EOF;
        }
        if (outPos >= outLength) {
            if (!fillBuffer()) {
                return EOF;
            }
        }
        return outBuffer[outPos++];
    }

    /**
     * Fresh entries fill the doubled array first. The old references then overwrite the lower
     * half, so existing codes keep their entries.
     */
    private void growTable() {
        LzwEntry[] newTable = new LzwEntry[2 * table.length];
        for (int i = 0; i < newTable.length; i++) {
            newTable[i] = new LzwEntry();
        }
        for (int i = 0; i < table.length; i++) {
            newTable[i] = table[i];
        }

        table = newTable;
    }

    private void initialize() {
        finished = false;
        bitCount = 0;
        resetTable();
    }

    /**
     * Returns EOF once decoding has finished or a refill produces nothing.
     */
    private int nextChar() {
        if (finished)
            return EOF;
        if (outPos >= outLength) {
            if (!fillBuffer())
                return EOF;
        }

        // Return the next character
        return outBuffer[outPos++];
    }

    public PdfLZWDecoder(PdfStream pdfStream) {
    	 this.stream = pdfStream;
         this.buffer = pdfStream.getBuffer();
         
         PdfDict decodeParms = (PdfDict)pdfStream.getDecodeParms();

         // extract predictor parameters
         int predictor = 1;
         int bitsPerComponent = 8;
         int colors = 1;
         int columns = 1;
         if(decodeParms != null){
             if (decodeParms.getValue(new PdfName(PdfPageTextCache.decodeString(""))) != null) {
                 earlyChange = ((PdfNumber)decodeParms.getValue(new
		                                                     PdfName(PdfException.decodeString(""))))
		 .getInt();
	     }
	     if(decodeParms.getMap().containsKey(new PdfName("Predictor"))){
		 predictor = ((PdfNumber)decodeParms.getValue(new
		                                              PdfName("Predictor"))).getInt();
	     }	
	    
	     if(decodeParms.getMap().containsKey(new PdfName("BitsPerComponent"))){
		 bitsPerComponent = ((PdfNumber)decodeParms.getValue(new
		                                                     PdfName("BitsPerComponent"))).getInt();
	     }
	     if(decodeParms.getMap().containsKey(new PdfName(PdfPageTextCache.decodeString("")))){
		 colors = ((PdfNumber)decodeParms.getValue(new
		                                           PdfName(PdfException.decodeString("")))).getInt();
	     }	
	     if(decodeParms.getMap().containsKey(new PdfName("Columns"))){
		 columns = ((PdfNumber)decodeParms.getValue(new
		                                            PdfName("Columns"))).getInt();
	     }
	 }	 
	 // A Predictor of 1 means no prediction. Any other value routes reads through a
	 // PredictorReader that is given this decoder.
	 if(predictor !=1 )
	     this.predictor = new PredictorReader(this ,predictor ,colors ,columns ,bitsPerComponent);
	 else
	     this.predictor = null;
	 finished = false;
	 bitCount = 0;
	 resetTable();

    	 // The entries must exist before fillBuffer assigns fields on table[nextCode].
    	 for(int i =0 ; i<table.length ;i++){
	     table[i] = new LzwEntry();
    	 }
    }
    
    private int readPredicted() {
        return predictor.readChar();
    }
    
    /**
     * Bits are taken most significant first. For example, with width 9, the bytes 0x80 0x00 give
     * bitBuffer 0x8000 and bitCount 16, so code = (0x8000 >> 7) & 0x1FF = 256, leaving 7 bits. EOF
     * is returned when the buffer ends before enough bits have arrived.
     */
    private int readCode() {
    	try {
    		while(bitCount < codeWidth){
    		if (bufferPosition() >= buffer.limit()){
    			return EOF;
    		}
    		int temp = buffer.get() & 0xff;
		    bitBuffer = (bitBuffer << 8) | temp;
		    bitCount += 8;
    	} 
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	int code = (bitBuffer >> (bitCount - codeWidth)) &
	(((1 << codeWidth) - 1));
	bitCount -= codeWidth;
	return code;
    }

    private void resetTable() {
        // 258 is the first free code after 256 (clear) and 257 (end of data).
        nextCode = 258;
        codeWidth = 9;
	outLength = outPos = 0;
	// The first code after a reset adds no entry, because there is no previous string to extend.
	atStart = true;
    }

    private boolean fillBuffer() {
    
	if (finished)
            return false;
        while (true) {
            int code = readCode();
            if (code == EOF || code == 257)
	    {
                finished = true;
                return false;
            } 
	    else if (code == 256) {
                resetTable();
            } 
	    else {
                // newLength is computed before outLength changes, because the new entry is the
                // previous string plus one character.
                int newLength = outLength + 1;
                if (nextCode >= 4097) {
		    // warn when the table grows past the 12-bit code range
                    System.out.println
                        (PdfPageTextCache.decodeString(""));
                }
                if (code < 256) {
                    outBuffer[0] = (char) code;
                    outLength = 1;
                }

		else if (code < nextCode) {


                                // Walks the prevCode chain backward, filling outBuffer from the
                                // end. The chain stops at a literal below 256, which is written at
                                // index 0.
                                int curCode = code;
                                outLength = table[code].length;
                                   for (int i = outLength - 1; i > 0; --i) {
                                    outBuffer[i] = table[curCode].symbol;
                                    curCode = table[curCode].prevCode;
                                   }
                                    outBuffer[0] = (char)curCode;
                               }
                               else
                               {
                             // Only nextCode itself is accepted here. It names the entry about to
                             // be created, so its string is the previous string, still in
                             // outBuffer, plus that string's own first character.
                             if (code != nextCode) {
                                 System.out.println(PdfException.decodeString(""));
                                 finished = true;
                                 return false;
                             }
                             outBuffer[outLength++] = (char)firstChar;
                           }

		// The current string's first character becomes the symbol of the new entry.
		firstChar = outBuffer[0];
                if (atStart) {
                    atStart = false;
                } else {
		    if (nextCode >= (table.length - 1))
			growTable();
		    
		    table[nextCode].length = newLength;
		    table[nextCode].prevCode = prevCode;
		    table[nextCode].symbol = (char) firstChar;
		    
		    nextCode++;
		    // With earlyChange 1, the width becomes 10 as soon as nextCode reaches 511; with 0 it
		    // changes at 512.
		    if (nextCode + earlyChange == 512) {
			codeWidth = 10;
		    } 
            
		    else if (nextCode + earlyChange == 1024) {
			codeWidth = 11;
		    } 
            
		    else if (nextCode + earlyChange == 2048) {
			codeWidth = 12;
		    }
		}

		// Resetting outPos makes nextChar serve the freshly filled string from its start.
		prevCode = code;
		outPos = 0;
		return true;
	    }
	}
    }    
}
