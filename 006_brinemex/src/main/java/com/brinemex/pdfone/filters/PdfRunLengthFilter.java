/*
 * Encodes and decodes a run-length format. A length byte from 0 to 127 is followed by that many
 * plus one literal bytes, a length from 129 to 255 is followed by one byte repeated 257 minus that
 * many times, and 128 ends the data. encode splits the input into runs with countRun, writes them
 * as records and appends 128; decode scans back for the 128 marker and expands the records before
 * it. The PdfStream overload encodes the stream's buffer and puts RunLengthDecode at the front of
 * the stream's Filter entry. The methods are static, and getInstance keeps a lazily created
 * instance.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfRunLengthFilter {
    private static final PdfName filterKey = new PdfName("Filter");
    private static final PdfName runLengthName = new PdfName("RunLengthDecode");
    private static PdfRunLengthFilter instance;

    /**
     * Counts from position either a run of identical bytes or a run in which no two neighbours
     * match, then restores the position. "AAAB" gives 3, "ABCC" gives 2 and leaves "CC" for the
     * next run, and "ABC" gives 3 at the end of data. It returns 0 at the end and measures the
     * buffer by capacity, not limit.
     */
    private static long countRun(long position, ByteBuffer byteBuffer, boolean consecutiveDup) {
        long count = 0;
        long endPosition = byteBuffer.capacity();
        if (position == endPosition)
            return 0;
        consecutiveDup = false;
        boolean flag = true;
        byteBuffer.position((int) position);
        byte[] currentCharacter = new byte[1];
        byte[] nextCharacter = new byte[1];
        while (flag) {
            if (byteBuffer.position() == endPosition) {
                flag = false;
                break;
            }
            if (count == 0) {
                byteBuffer.get(currentCharacter, 0, 1);
                count++;
            } else {
                if (count == 1) {
                    byteBuffer.get(nextCharacter, 0, 1);
                    count++;
                    if (nextCharacter[0] == currentCharacter[0]) {
                        consecutiveDup = true;
                    }
                } else {
                    if (consecutiveDup) {
                        currentCharacter[0] = nextCharacter[0];
                        byteBuffer.get(nextCharacter, 0, 1);

                        if (nextCharacter[0] == currentCharacter[0])
                            count++;
                        else {
                            flag = false;
                        }
                    } else {
                        currentCharacter[0] = nextCharacter[0];
                        byteBuffer.get(nextCharacter, 0, 1);
                        if (nextCharacter[0] != currentCharacter[0])
                            count++;
                        else {
                            // Gives the last byte back, so that it starts the next run together
                            // with its repeat.
                            count--;
                            flag = false;
                        }
                    }

                }
            }

        }
        // The caller reads the run itself, so the position must be back at its start.
        byteBuffer.position((int) position);
        return count;
    }

    private PdfRunLengthFilter() {
    }

    /**
     * Each char becomes two bytes in the buffer's default big-endian order; null and empty strings
     * return null.
     */
    public static ByteBuffer encode(String string) {
        ByteBuffer chars;
        if (string == null || string.equals("")) {
            chars = null;
        } else {
            chars = ByteBuffer.allocate(2 * string.length());
            for (int i = 0; i < string.length(); i++)
                chars.putChar(string.charAt(i));
            chars = encode(chars);
        }
        return chars;
    }

    public static ByteBuffer encode(ByteBuffer byteBuffer) {
        if (byteBuffer == null)
            return null;
        PdfByteOutputStream outputStream = new PdfByteOutputStream();
        long currentPosition = 0;
        boolean previousCharIsDup = false;
        byteBuffer.position(0);
        // Runs are measured against capacity and read from position 0, so the whole backing
        // capacity is encoded.
        while (currentPosition != byteBuffer.capacity()) {
            int currByte = 0;
            long run = countRun(currentPosition, byteBuffer, previousCharIsDup);
            if (previousCharIsDup == false) {
                long runCount;
                // Literal runs longer than 128 go out in 128-byte records with length byte 127: a
                // run of 130 gives one such record, then length byte 1 with the last 2 bytes. A
                // run of exactly 128 skips the loop and gets length byte 127 below.
                for (runCount = run; runCount > 128; runCount -= 128) {
                    byte[] record = new byte[128];
                    byteBuffer.get(record, 0, 128);
                    outputStream.write(127);
                    int innerLoopCount = 0;
                    while (innerLoopCount < 128) {
                        outputStream.write(record[innerLoopCount++]);
                    }
                }
                if (runCount != 0) {
                    // The length byte is the count minus one, from 0 to 127.
                    outputStream.write((int) ((runCount - 1) & 0xFF));
                    byte[] record = new byte[(int) runCount];
                    byteBuffer.get(record, 0, (int) (runCount & 0xFF));
                    int innerLoopCount = 0;
                    while (innerLoopCount < (int) (runCount & 0xFF)) {
                        outputStream.write(record[innerLoopCount++]);
                    }
                }

            } else {
                long runCount = run;
                byte[] record = new byte[1];
                byteBuffer.get(record, 0, 1);
                while (runCount >= 128) {
                    outputStream.write(129);
                    outputStream.write(record[0]);
                    runCount -= 128;
                }
                if (runCount != 0) {
                    currByte = (int) (257 - runCount);
                    currByte = currByte & 0xFF;
                    outputStream.write(currByte);
                    outputStream.write(record[0]);
                }
                int currentPos = (int) byteBuffer.position();
                byteBuffer.position(currentPos + (int) run - 1);
            }
            // The next run starts where this record's bytes were consumed.
            currentPosition = byteBuffer.position();
        }

        // The end-of-data marker that decode searches for.
        outputStream.write(128);
        // The result holds exactly the written bytes, with position 0.
        ByteBuffer encodedByteBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer()).limit(outputStream.size())).slice();
        return encodedByteBuffer;
    }

    /**
     * The lazy creation is synchronized, so concurrent callers share a single instance.
     */
    static synchronized PdfRunLengthFilter getInstance() {
        if (instance == null)
            instance = new PdfRunLengthFilter();
        return instance;
    }

    public static void encode(PdfStream pdfStream) throws PdfException {
        ByteBuffer byteBuffer = encode(pdfStream.getBuffer());
        pdfStream.setBuffer(byteBuffer);
        PdfDict dict = pdfStream.getDictionary();
        PdfObject filterVal = dict.getValue(filterKey);

        // A new filter goes first because a Filter array is applied in order when decoding, so the
        // last encoding applied is undone first. A missing entry becomes the name, an array gets
        // the name prepended, a single name becomes a two-element array, and any other type throws
        // PdfBadFileException.
        if (filterVal == null) {
            dict.getMap().put(filterKey, runLengthName);
        } else if (filterVal instanceof PdfArray) {
            PdfArray filter = (PdfArray) filterVal;
            filter.getList().add(0, runLengthName);
        } else if (filterVal instanceof PdfName) {
            ArrayList<PdfObject> list = new ArrayList<PdfObject>();
            list.add(runLengthName);
            list.add(filterVal);
            dict.getMap().put(filterKey, new PdfArray(list));
        } else {
            throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
        }
    }

    /**
     * Returns null for null input. For [0x01, 'A', 'B', 0xFE, 'C', 0x80] it writes "AB", then 257
     * - 254 = 3 copies of 'C', and stops at the marker.
     */
    public static ByteBuffer decode(ByteBuffer byteBuffer) throws PdfBadFileException {
        if (byteBuffer == null)
            return null;
        int nextLineIndex = 1;
        // The value -128 is byte 0x80 read as a signed Java byte. The search starts at the last
        // byte within the limit, so any bytes after the marker are ignored, and input with no
        // marker throws.
        while (byteBuffer.get(((int) byteBuffer.limit()) - nextLineIndex) != -128) {
            nextLineIndex++;
            if (nextLineIndex >= byteBuffer.limit())
                throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
        }
        // Index of the end marker when the limit equals the capacity; decoding runs until the
        // position reaches it.
        long endPosition = byteBuffer.capacity() - nextLineIndex;
        byte[] character = new byte[1];
        PdfByteOutputStream outputStream = new PdfByteOutputStream();
        byteBuffer.position(0);
        while (byteBuffer.position() != endPosition) {
            byte[] runLength = new byte[1];
            byteBuffer.get(runLength, 0, 1);
            if ((runLength[0] & 0xFF) > 128) {
                byteBuffer.get(character, 0, 1);
                for (int i = 0; i < 257 - (runLength[0] & 0xFF); i++) {
                    outputStream.write(character[0]);
                }
            } else if ((runLength[0] & 0xFF) < 128) {
                byte[] anotherCharacter = new byte[(runLength[0] & 0xFF) + 1];
                byteBuffer.get(anotherCharacter, 0, (runLength[0] & 0xFF) + 1);
                int innerLoopCount = 0;
                while (innerLoopCount < (runLength[0] & 0xFF) + 1) {
                    outputStream.write(anotherCharacter[innerLoopCount++]);
                }
            } else {
                // A length byte of 128 before the end marker is rejected.
                throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
            }
        }
        ByteBuffer decodedByteBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer()).limit(outputStream.size())).slice();
        return decodedByteBuffer;
    }
}
