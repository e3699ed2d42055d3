/*
 * Builds or reads a stream that packs several objects after a header of integers. For writing, the
 * header collects in buffer. finishStream then sets the dictionary, appends the object data and
 * exposes the result as the stream buffer. For reading, the instance is built over an existing
 * stream and firstOffset. On the first getObjectBytes call, the header pairs are parsed into
 * offsets, and each call returns the bytes of one object.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

final class PdfOutputFile {
    PdfStream stream;
    /**
     * Byte position where object data starts. Header integers are read only before it, and every
     * parsed offset is added to it.
     */
    int firstOffset; 
    /**
     * Written into the dictionary by finishStream. Nothing in this class changes it.
     */
    int objectCount;
    PdfByteOutputStream buffer; 
    /**
     * Maps an Integer object number to int[]{start, end}, both absolute positions in the stream
     * buffer. It is built lazily by parseOffsets.
     */
    Hashtable offsets; 
    
    static final PdfName typeKey = new PdfName(""),
    						objStmType = new PdfName(""),
    						countKey = new PdfName("");

    /**
     * buffer.size() is recorded before the data is appended, so the stored value is the header
     * length, where object data begins. The buffer is then sliced to buffer.size() so only the
     * written bytes become visible.
     */
    synchronized void finishStream(ByteArrayOutputStream uncompressed) throws IOException, PdfException {
        HashMap pairs = new HashMap();
        pairs.put(PdfOutputFile.typeKey, PdfOutputFile.objStmType);
        pairs.put(PdfBookmarkTree.firstKey, new PdfInteger(buffer.size()));
        pairs.put(PdfOutputFile.countKey, new PdfInteger(objectCount));
        stream.streamDict = new PdfDict(pairs);
        
			uncompressed.writeTo(buffer);
			stream.streamBuffer = ((ByteBuffer)ByteBuffer
					.wrap(buffer.getBuffer()).limit(buffer.size())).slice();
    }

    PdfOutputFile(PdfDict dict, ByteBuffer streamBuffer) {
        this.stream = new PdfStream(dict, streamBuffer);
        this.buffer = new PdfByteOutputStream();
    }

    /**
     * Each object ends where the next listed object starts, and the last one ends at the buffer's
     * end. Example: firstOffset 20 with header 5 0 7 30 gives 5 to {20, 50} and 7 to {50, length}.
     * A header with an odd count, or any other failure inside the try, becomes a
     * PdfBadFileException.
     */
    private void parseOffsets() throws PdfBadFileException {
        stream.streamBuffer.position(0);
        byte buffer[] = new byte[stream.streamBuffer.limit()];
        stream.streamBuffer.get(buffer);
        int integers[] = parseIntegers(buffer, firstOffset);
        int target = 0;
        offsets = new Hashtable();
        try {
            // pairs of object number and offset relative to the first object
            for (int i = 0; i < integers.length; i += 2) {
                target = integers[i];
                int offset = integers[i + 1];
                if (i + 2 < integers.length) {
                    int newTarget = integers[i + 2];
                    int nextOffset = integers[i + 3];
                    offsets.put(new Integer(target), new int[] {
                        offset + firstOffset, nextOffset + firstOffset
                    });
                } else
                    offsets.put(new Integer(target), new int[] {
                        offset + firstOffset, buffer.length
                    });
            }

        }
        catch (Exception ignored) {
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decodeString(""))).append(PdfExtGraphicState.unscramble("")).append(target).append(PdfSearchElement.decodeString("")).append(PdfMessages.getString(PdfExtGraphicState.unscramble(""))).toString());
        }
    }

    PdfOutputFile(PdfStream stream, int firstOffset) {
        this.buffer = null;
        this.stream = stream;
        this.firstOffset = firstOffset;
    }

    PdfOutputFile() {
        this.stream = new PdfStream();
        this.buffer = new PdfByteOutputStream();
    }

    byte[] getObjectBytes(int target) throws PdfException {
        // Parsing happens on first use. A table that was parsed but found empty is parsed again on
        // every call.
        if (offsets == null || offsets.isEmpty())
            parseOffsets();
        ByteBuffer reader = (ByteBuffer)stream.streamBuffer.position(0);
        Object range;
        if ((range = offsets.get(new Integer(target))) == null)
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decodeString(""))).append(target).append(PdfMessages.getString(PdfExtGraphicState.unscramble(""))).toString());
        try {
            int bounds[] = (int[])range;
            int start = bounds[0];
            // Negative, reversed or past-limit bounds are turned into the same PdfBadFileException
            // by the catch below.
            if (start < 0 || bounds[1] < start || bounds[1] > reader.limit())
                throw new IndexOutOfBoundsException();
            byte fileBytes[] = new byte[bounds[1] - start];
            reader.position(start);
            reader.get(fileBytes);
            return fileBytes;
        }
        catch (Exception ignored) {
            throw new PdfBadFileException(new StringBuffer().insert(0, PdfMessages.getString(PdfSearchElement.decodeString(""))).append(PdfExtGraphicState.unscramble("")).append(target).append(PdfSearchElement.decodeString("")).append(PdfMessages.getString(PdfExtGraphicState.unscramble(""))).toString());
        }
    }

    /**
     * Splits bytes before end on whitespace and parses each token as a decimal int. Any other
     * character in a token makes Integer.parseInt throw NumberFormatException, which is not caught
     * in parseOffsets.
     */
    private int[] parseIntegers(byte bytes[], int end) {
    	int intValue = 0;
        int offset = 0;
        ArrayList integers = new ArrayList();
        StringBuilder number = new StringBuilder();
        // whitespace separated decimal numbers up to the given end
        while (offset < end && offset < bytes.length) {
            char charValue = (char)(bytes[offset++] & 0xff);
            if (Character.isWhitespace(charValue)) {
                if (number.length() > 0) {
                    intValue = Integer.parseInt(number.toString());
                    integers.add(new Integer(intValue));
                    number.delete(0, number.length());
                }
            } else {
                number.append(charValue);
            }
        }
        
        // A token that is still pending when end is reached is kept only if it makes the count
        // even. Example: 5 0 7 30 ending right after 30 leaves 30 pending with three integers
        // read, so it is added. With an even count, the pending token is dropped.
        if (integers.size() % 2 != 0) {
            intValue = Integer.parseInt(number.toString());
            integers.add(new Integer(intValue));
        }
        int returnValue[] = new int[integers.size()];
        for(int i = 0; i < integers.size(); i++) {
        	returnValue[i] = ((Integer)integers.get(i)).intValue();
        }
        return returnValue;
    }
}
