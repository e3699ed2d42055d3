/*
 * Reads and builds an object stream whose header lists pairs of object number and relative offset,
 * followed by the objects' bytes. For reading, the constructor taking a stream and a first offset
 * records where object data starts. getObjectBytes then calls buildOffsetTable once, which uses
 * parseIntegers to read the header pairs and map each object number to its start and end
 * positions. getObjectBytes copies one object's byte range from that table. For writing,
 * setStreamContent appends content to outputBuffer and replaces the stream's dictionary and
 * buffer.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Hashtable;

final class ObjectStreamParser {
    
    /**
     * The object stream being read or built: getObjectBytes reads its streamBuffer, and
     * setStreamContent replaces its dictionary and buffer.
     */
    PdfStream stream;
    
    static final PdfName objStmType = new PdfName("");
    
    static final PdfName firstKey = new PdfName("");
    static final PdfName typeKey = new PdfName("");
    
    /**
     * Maps each object number, as an Integer, to an int[2] of absolute start and end positions in
     * streamBuffer; built lazily by buildOffsetTable.
     */
    Hashtable offsetTable;
    
    /**
     * Position in streamBuffer where object data starts; the header integers occupy the bytes
     * before it.
     */
    int firstOffset;
    int objectCount;
    PdfByteOutputStream outputBuffer;

    /**
     * Needs a non-null outputBuffer, which the stream-and-offset constructor does not create. The
     * value stored under PdfBookmarkTree.firstKey is outputBuffer's size before contentBuffer is
     * appended, so it counts the bytes already written ahead of the content.
     */
    synchronized void setStreamContent(ByteArrayOutputStream contentBuffer)
    throws IOException, PdfException {
        HashMap mapDict = new HashMap();
        mapDict.put(typeKey, objStmType);
        mapDict.put(PdfBookmarkTree.firstKey, new PdfInteger(outputBuffer.size()));
        
        mapDict.put(firstKey, new PdfInteger(objectCount));
        stream.streamDict = new PdfDict(mapDict);
        contentBuffer.writeTo(outputBuffer);
        // Limiting to size() drops any bytes of the getBuffer array beyond what was written, and
        // slice() makes positions start at zero.
        stream.streamBuffer = ((ByteBuffer) ((ByteBuffer) ByteBuffer.wrap(outputBuffer.getBuffer())).limit(outputBuffer.size())).slice();
    }

    /**
     * Returns the bytes from the object's start up to the next object's start; a table entry of
     * {150, 170} yields 20 bytes.
     */
    byte[] getObjectBytes(int objNum) throws PdfException {
        if(offsetTable == null || offsetTable.isEmpty()) {
            buildOffsetTable();
        }
        stream.streamBuffer.position(0);
        Object obj;
        if((obj = offsetTable.get(new Integer(objNum))) == null) {
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decode(""))).append(objNum).append(PdfMessages.getString(PdfPageElement.decode(""))).toString());
        }
        
        try {
            int offsets[] = (int[]) (int[]) obj;
            int offset = offsets[0];
            int nextObjOffset = offsets[1];
            byte objStmBytes[] = new byte[nextObjOffset - offset];
            stream.streamBuffer.position(offset);
            stream.streamBuffer.get(objStmBytes);
            return objStmBytes;
        }
        catch(Exception e) {
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decode(""))).append(PdfPageElement.decode("")).append(objNum).append(PdfSearchElement.decode("")).append(PdfMessages.getString(PdfPageElement.decode(""))).toString());
        }
    }

    ObjectStreamParser(PdfDict dict, ByteBuffer buffer) {
        stream = new PdfStream(dict, buffer);
        outputBuffer = new PdfByteOutputStream();
    }

    ObjectStreamParser(PdfStream objStm, int firstOffset) {
        stream = objStm;
        this.firstOffset = firstOffset;
        outputBuffer = null;
    }

    ObjectStreamParser() {
        stream = new PdfStream();
        outputBuffer = new PdfByteOutputStream();
    }
    
    /**
     * Splits bytes 0 to firstOffset-1 on whitespace into integers; the outer loop always returns
     * on its first pass.
     */
    private int[] parseIntegers(byte firstObjects[], int firstOffset) {
        java.util.ArrayList parsedIntegers = new java.util.ArrayList();
        StringBuffer sbInteger = new StringBuffer();
        char c = '\0';
        int j = 0;
        int i = 0;
        do {
            while(i < firstOffset) {
                c = (char) (firstObjects[i] & 255);
                if(Character.isWhitespace(c)) {
                    j = sbInteger.length();
                    i++;
                    if(j > 0) {
                        int parsedInt = Integer.parseInt(sbInteger.toString());
                        parsedIntegers.add(new Integer(parsedInt));
                        sbInteger.delete(0, sbInteger.length());
                    }
                } else {
                    i++;
                    sbInteger.append(c);
                }
            }
            // A last token with no whitespace after it is still in sbInteger and is added when the
            // count is odd, so "12 0 13 25" gives four values where the scan alone gives three.
            if(parsedIntegers.size() % 2 != 0) {
                int parsedInt = Integer.parseInt(sbInteger.toString());
                parsedIntegers.add(new Integer(parsedInt));
            }
            int firsts[] = new int[parsedIntegers.size()];
            for(i = 0; i < parsedIntegers.size(); i++) {
                int parsedInt = ((Integer) parsedIntegers.get(i)).intValue();
                firsts[i] = parsedInt;
            }
            return firsts;
        } while(true);
    }

    /**
     * With firstOffset 20, header "12 0 13 25" and 60 stream bytes, object 12 maps to {20, 45},
     * and object 13, the last one, maps to {45, 60}.
     */
    private void buildOffsetTable()
    throws PdfBadFileException {
        stream.streamBuffer.position(0);
        byte objectBytes[] = new byte[stream.streamBuffer.limit()];
        stream.streamBuffer.get(objectBytes);
        int offsets[] = parseIntegers(objectBytes, firstOffset);
        int offset = 0;
        int objNum = 0;
        int nextObjNum = 0;
        int nextObjOffset = 0;
        offsetTable = new Hashtable();
        
        try {
            for(int i = 0; i < offsets.length; i += 2) {
                objNum = offsets[i];
                offset = offsets[i + 1];
                if(i + 2 < offsets.length) {
                    nextObjNum = offsets[i + 2];
                    nextObjOffset = offsets[i + 3];
                    offsetTable.put(new Integer(objNum), new int[] {
                        offset + firstOffset, nextObjOffset + firstOffset
                    });
                } else {
                    offsetTable.put(new Integer(objNum), new int[] {
                        offset + firstOffset, objectBytes.length
                    });
                }
            }
        }
        catch(Exception e) {
            // Index errors while reading the pairs are wrapped as PdfBadFileException; a
            // non-numeric header token throws NumberFormatException from parseIntegers, which is
            // called outside this try.
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decode(""))).append(PdfPageElement.decode("")).append(objNum).append(PdfSearchElement.decode("")).append(PdfMessages.getString(PdfPageElement.decode(""))).toString());
        }
    }
}
