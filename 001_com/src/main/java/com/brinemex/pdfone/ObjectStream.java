/*
 * Holds an object stream and extracts the bytes of single objects from it, or gathers object data
 * so that a new one can be written. On the reading side, getObject parses the header on first use:
 * parseIntegers reads the whitespace-separated numbers before baseOffset, and parseOffsets pairs
 * them into object number and start, with each object ending where the next one begins or at the
 * end of the data. On the writing side, flush builds a new dictionary and appends the given data
 * to the output buffer, which then becomes the stream's contents.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

final class ObjectStream {
    static final PdfName typeKey = new PdfName("");    
    static final PdfName objStmType = new PdfName("");
    static final PdfName firstKey = new PdfName("");
    
    PdfStream stream;
    
    /**
     * Start of the object data; the offsets in the header are relative to it.
     */
    int baseOffset;
    /**
     * Maps each object number to an int pair {start, end} of absolute buffer positions; filled
     * lazily by parseOffsets.
     */
    Hashtable offsets;
    int objectCount;
    
    // for writers
    PdfByteOutputStream output;
    
    ObjectStream(PdfDict dict, ByteBuffer streamData) {
        this.stream = new PdfStream(dict, streamData);
        output = new PdfByteOutputStream();
    }
    
    /**
     * For a header 5 0 6 12 with baseOffset 9, object 5 gets [9, 21] and object 6 gets [21, data
     * length]. Any failure, such as an odd count of numbers, becomes a PdfBadFileException that
     * names the object number reached.
     */
    private void parseOffsets() throws PdfBadFileException {
        stream.streamBuffer.position(0);
        byte[] bytes = new byte[stream.streamBuffer.limit()];
        stream.streamBuffer.get(bytes);
            
        int[] ints = parseIntegers(bytes, baseOffset);
        
        int num = 0, offset = 0;
        int nextNum = 0, nextOffset = 0;
        offsets = new Hashtable();
    
        try {
            for(int i = 0; i < ints.length; i += 2 ) {
                num = ints[i];
                offset = ints[i + 1];
    
                if (i + 2 < ints.length) {                  
                    nextNum = ints[i + 2];
                    nextOffset = ints[i + 3];
    
                    offsets.put(new Integer(num), new int[] {offset + baseOffset, nextOffset + baseOffset});
                }
                else {
                    // last entry
                    offsets.put(new Integer(num), new int[] {offset + baseOffset, bytes.length});
                }
            } // for
        }
        catch(Exception e) {
            throw new PdfBadFileException(PdfMessages.getString(PdfPageTextCache.D("")) + PdfAction.D("") + 
                    num + PdfPageTextCache.D("") + PdfMessages.getString(PdfAction.D(""))); 
        }
    }
    
    
    /**
     * The entry under PdfNameConstants.first records the output size before newData is appended,
     * and firstKey records objectCount; the buffer is then rebuilt as a slice over the first
     * size() bytes of output.
     */
    synchronized void flush(ByteArrayOutputStream newData) throws IOException, PdfException {
            
        HashMap map = new HashMap();
        map.put(typeKey, objStmType);
        map.put(PdfNameConstants.first, new PdfInteger(output.size()));
        map.put(firstKey, new PdfInteger(objectCount));
        
        stream.streamDict = new PdfDict(map);
        newData.writeTo(output);
        stream.streamBuffer = ((ByteBuffer) ByteBuffer.wrap(output.getBuffer()).limit(output.size())).slice();
    }
    
    /**
     * Reading constructor: output stays null, so flush would fail on an instance built this way.
     */
    ObjectStream(PdfStream objStm, int baseOffset) {
        this.stream = objStm;
        this.baseOffset = baseOffset;
        this.output = null;
    }
    
    ObjectStream() {
        // explicitly create an ObjectStream
        stream = new PdfStream();
        output = new PdfByteOutputStream();
    }

    /**
     * Parses the header on the first call, then copies the recorded range; an unknown object
     * number or a range outside the buffer raises PdfBadFileException.
     */
    byte[] getObject(int num) throws PdfException {        
        if (offsets == null || offsets.isEmpty()) {            // need to parse the objStm
            parseOffsets();
        }
        
        stream.streamBuffer.position(0);
        
        int[] range = (int[]) offsets.get(new Integer(num));
        
        if (range == null) {
            throw new PdfBadFileException(PdfMessages.getString(PdfPageTextCache.D("")) + num + 
                        PdfMessages.getString(PdfAction.D("")));
        }
        
        try {
            byte[] bytes = new byte[range[1] - range[0]];
            
            stream.streamBuffer.position(range[0]);
            stream.streamBuffer.get(bytes);
            
            return bytes;
        }
        catch(Exception e) {
            
            throw new PdfBadFileException(PdfMessages.getString(PdfPageTextCache.D("")) + PdfAction.D("") + 
                    num + PdfPageTextCache.D("") + PdfMessages.getString(PdfAction.D(""))); 
        }    
    }
    
    /**
     * Only the first baseOffset bytes are read, each as one char; whitespace closes a token, and a
     * final token with no whitespace after it is added only when the count so far is odd, which
     * completes the last pair.
     */
    private int[] parseIntegers(byte[] bytes, int baseOffset) {
    
        // data cache
        ArrayList numbers = new ArrayList();
        StringBuilder sb = new StringBuilder();
    
        // processor vars
        int i = 0;
    
        int writePos = 0;
    
        top:
        while (i < baseOffset) {
            int byten = (bytes[i++] & 0xFF);        // &0xFF converts -ve byte values to +ve
            char chr = (char) (byten);
    
            if (Character.isWhitespace(chr)) {
                if (sb.length() > 0) {
                    int num = Integer.parseInt(sb.toString());
    
                    sb.delete(0, sb.length());
                    numbers.add(new Integer(num));
                }
                continue top;
            }
            else {
                sb.append(chr);
            }
        } // while more data
    
        // add the last token
        if (numbers.size() % 2 != 0) {
            int num = Integer.parseInt(sb.toString());
            numbers.add(new Integer(num));
        }
    
        int[] result = new int[numbers.size()];
        for(int k = 0; k < numbers.size(); ) {
            result[k] = ((Integer)numbers.get(k++)).intValue();
        }
    
        return result;
    }
}
