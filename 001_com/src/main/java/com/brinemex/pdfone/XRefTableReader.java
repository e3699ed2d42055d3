/*
 * Scans a marked stream byte by byte for a number, whitespace, a number, whitespace, the letters
 * obj and a following character from a decoded set. Each match records the offset of the object
 * number's first digit and its generation, indexed by object number, in arrays that grow to fit.
 * constructXRefTable drives the scan through readByte, skipWhitespace and skipLine, which share
 * currentByte and position. backtrack rewinds one byte by resetting to the mark and skipping
 * forward.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * <P>
 * An <code>XRefTableReader</code> rebuilds a cross-reference table by scanning
 * the stream for "number generation obj" headers. Offsets are counted from the
 * position the stream was marked at when the reader was constructed.
 * </p>
 * <P>
 * Each row refers to an object and stores the object's offset and generation.
 * </p>
 */

class XRefTableReader{
    
    /* field to check if  XRef-Table was reconstructed */
    public volatile boolean isXRefTableReConstructed;
    private InputStream input;
    /**
     * Byte most recently read, or -1 at end; each helper leaves it here for the caller to examine.
     */
    private int currentByte;
    /**
     * Indexed by object number, starting with 4 slots; numbers never found keep 0 in both arrays.
     */
    private long []byteOffsets = new long[4];
    private long []generations = new long[4];
    /**
     * Bytes consumed since the mark, so the byte just read sits at position - 1.
     */
    private int position;
    /**
     * available() at construction; object numbers must be below it.
     */
    private int streamLength;
    
    /* Object numbers that do not parse or lie beyond the length of the stream yield -1 */
    private int parseObjectNumber(String numberString) {
        try {
            long number = Long.parseLong(numberString);
            // With streamLength 5000, "12" gives 12, while "9999" and "12x" give -1.
            if(number >= 0 && number < streamLength) {
                return (int) number;
            }
        } catch(NumberFormatException nfe) {}
        return -1;
    }
    
    /* Copy the array into a new array of the given length */
    private long[] growArray(long []array, int growBy) {
        // growBy is the new total length, not an increment, and must be at least array.length.
        long []temp = new long[growBy];
        System.arraycopy(array, 0, temp, 0, array.length);
        return temp;
    }
    
    public void constructXRefTable(Vector offsetArray, Vector genArray) throws IOException
    {
        try {
            position = 0;
            String validCharacters = PdfByteOutputStream.decodeString("");
            String numberString;
            boolean objectStartFound =false;
            boolean separatorFound, reachedEnd;

            long iCurrentObj = 0;
            
            // Each pass tries to parse one header from the next byte and ends by skipping the rest
            // of that line.
            while(true){
                numberString = "";
                String keyword = "";
                String genString = "";
                reachedEnd = separatorFound = objectStartFound = false;
                iCurrentObj = 0;
                currentByte = readByte();
                /* Reached end of the input stream, finish reading! */
                if(currentByte == -1) {
                    break;
                }
                skipWhitespace();
                // Read in the Object Number
                while(Character.isDigit((char) currentByte)) {
                    if(!objectStartFound) {
                        // position already counts the digit just read, so position - 1 is its
                        // offset.
                        iCurrentObj = position - 1;
                        objectStartFound = true;
                    }
                    numberString += (char) currentByte;
                    currentByte = readByte();
                    if(currentByte == -1){
                        reachedEnd = separatorFound = true;
                        break;
                    } 
                }
                
                if(reachedEnd) {
                    break;
                }
                
                // A digit run not followed by whitespace is not a header, so the rest of the line
                // is skipped.
                separatorFound = Character.isWhitespace((char) currentByte);
                if(!separatorFound){
                    skipLine();
                    numberString = "";
                    continue;
                }

                skipWhitespace();
                // Read in the Generation String
                while(Character.isDigit((char) currentByte)) {
                    genString += (char) currentByte;
                    currentByte = readByte();
                    if(currentByte == -1) {
                        break;
                    }
                }

                // At end of stream, (char) -1 is not whitespace, so this path skips the line and
                // the next pass stops.
                separatorFound = Character.isWhitespace((char) currentByte);
                if(!separatorFound){
                    skipLine();
                    genString = "";
                    continue;
                }

                skipWhitespace();

                // Read in the KEYWORD
                while(Character.isLetter((char) currentByte)) {
                    keyword += (char) currentByte;
                    currentByte = readByte();
                    if(currentByte == -1) {
                        separatorFound = reachedEnd = true;
                        break;
                    }
                }

                if(reachedEnd) {
                    break;
                }
                
                // Check the character following the KEYWORD
                separatorFound = validCharacters.indexOf(new Character((char) currentByte).toString()) != -1;
                

                // Headers with a bad or out-of-range number or generation are dropped. A later
                // header for the same object number overwrites an earlier one.
                if(keyword.equals("obj") && separatorFound) {                    
                    int objectNumber = parseObjectNumber(numberString);
                    long generation = -1;
                    try {
                        generation = Long.parseLong(genString);
                    } catch(NumberFormatException nfe) {}
                    if(objectNumber >= 0 && generation >= 0) {
                        /* grow the arrays if the object number does not fit */
                        if(objectNumber >= byteOffsets.length) {
                            byteOffsets = growArray(byteOffsets,objectNumber+1);
                            generations = growArray(generations,objectNumber+1); 
                        }
                        byteOffsets[objectNumber] = iCurrentObj;
                        generations[objectNumber] = generation;
                    }
                }
                skipLine();
                
                if(currentByte == -1) {
                    break;
                }   
            }

            // Slot 0 is always offset 0 with generation 65535, whatever was scanned for object 0;
            // both vectors are appended to, not cleared.
            offsetArray.add(new Long(0));
            genArray.add(new Long(65535));
            
            // Emits one entry per slot from 1, including 0/0 for numbers never seen. Headers for
            // objects 1 and 5 give six entries in all, with objects 2 to 4 at offset 0.
            for (int i = 1; i < byteOffsets.length; i++) {
                offsetArray.add(new Long(byteOffsets[i]));
                genArray.add(new Long(generations[i]));
            }
            isXRefTableReConstructed = true;
            
        } finally {
            
            try {
                // Rewinds to the mark whether the scan finished or threw; a failing reset is
                // ignored.
                input.reset();
            } catch(IOException ioe) {}
        }
    }
    
    /**
     * Reads to the first \r or \n, then reads one more byte and backs up unless it is \n. The next
     * readByte then starts at or just before the following line, and any leftover line-end bytes
     * are skipped there as whitespace.
     */
    private void skipLine() throws IOException {
        while(((char) currentByte != '\r') && ((char) currentByte != '\n'))
        {
            currentByte = readByte();

            if(currentByte == -1) {
                return;
            }
        }

        if((char) currentByte != '\n') {
            backtrack();
        }

        currentByte = readByte();

        if(currentByte == -1) {
            return;
        }

        if((char) currentByte != '\n') {
            backtrack();
        }
    }

    /* This backtrack() method is used in the skipLine() method */
    private void backtrack() throws IOException {
        // Re-marking right after reset keeps the mark at the start of the stream; skipping
        // position - 1 bytes leaves the head on the byte just read.
        input.reset();
        input.mark(input.available());
        long skipToPosition = --position;
        long amountSkipped = input.skip(skipToPosition);

        long remaining = skipToPosition;

        // skip may skip fewer bytes than asked, so it repeats for the remainder.
        while(amountSkipped < remaining) {
            remaining =  remaining - amountSkipped;
            amountSkipped = input.skip(remaining);
        }
    }

    private void skipWhitespace() throws IOException {
        while(Character.isWhitespace((char) currentByte)) {
            currentByte = readByte();
            if(currentByte == -1) {
                return;
            }
        }
    }
    
    /**
     * End of stream means available() below 1, not only read() returning -1; position advances
     * only for bytes actually read.
     */
    private int readByte() throws IOException{
        int currentByte = -1;
        if(input.available() >= 1) {
            currentByte = input.read();
        }
        if(currentByte != -1) {
            position++;
        }
        return currentByte;
    }
    
    /**
     * The stream must support mark/reset, and available() must report its whole remaining length,
     * since that sets both the bound on object numbers and the mark limit.
     */
    public XRefTableReader(InputStream input) throws IOException {
        this.input = input;
        this.streamLength = input.available();
        // Mark the start so that positions are measured from here
        this.input.mark(input.available());
    }

}
