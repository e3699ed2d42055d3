/*
 * Encodes and decodes PDF run-length data, in which each run begins with a length byte: 0 to 127
 * means that many plus one literal bytes follow, 129 to 255 means the next byte is repeated 257
 * minus that value times, and 128 ends the data. encode(ByteBuffer) asks countRun for the length
 * of each next stretch and writes it as runs of at most 128 bytes, then appends the 128 marker.
 * decode finds that marker by scanning backward from the end and expands every run before it. The
 * PdfStream overload replaces the stream's data and puts RunLengthDecode first in its Filter
 * entry. A lazily created single instance is also offered.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTextFormatter;
import com.brinemex.pdfone.fdf.FdfParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfRunLengthFilter {
    private static final PdfName FILTER_KEY = new PdfName("Filter");
    private static final PdfName RUN_LENGTH_NAME = new PdfName("RunLengthDecode");

    private static PdfRunLengthFilter instance;

    private PdfRunLengthFilter() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    static synchronized PdfRunLengthFilter getInstance() {
        if (instance == null) {
            instance = new PdfRunLengthFilter();
        }
        return instance;
    }

    /**
     * If needed, this method encodes the string to Run Length Filter Data.
     *
     * @param str String, to be encoded, using Run Length Filter Encode.
     * @return ByteBuffer Returns Run Length encoded Filter Data.
     */
    public static ByteBuffer encode(String str) {
        if (str == null || str.equals("")) {
            return null;
        }

        // putChar writes each char as two bytes in the buffer's default big-endian order, so the
        // encoded input is twice the string's length. For example, "AB" becomes the four bytes 0,
        // 65, 0, 66.
        ByteBuffer bb = ByteBuffer.allocate(str.length() * 2);
        for (int i = 0, n = str.length(); i < n; i++) {
            bb.putChar(str.charAt(i));
        }

        return encode(bb);
    }

    public static void encode(PdfStream stream) throws PdfException {
        stream.setBuffer(encode(stream.getBuffer()));
        PdfDict dict = stream.getDictionary();
        PdfObject filter = dict.getValue(FILTER_KEY);
        // Filter may be missing, an array of names or a single name; the new name is placed first
        // in each case, and any other value is rejected.
        if (filter == null) {
            dict.getMap().put(FILTER_KEY, RUN_LENGTH_NAME);
        } else if (filter instanceof PdfArray) {
            ((PdfArray) filter).getList().add(0, RUN_LENGTH_NAME);
        } else if (filter instanceof PdfName) {
            ArrayList list = new ArrayList();
            list.add(RUN_LENGTH_NAME);
            list.add(filter);
            dict.getMap().put(FILTER_KEY, new PdfArray(list));
        } else {
            throw new PdfBadFileException(PdfMessages.getString(FdfParser.G("")));
        }
    }

    public static ByteBuffer decode(ByteBuffer filterData) throws PdfBadFileException {

        if (filterData == null) {
            return null;
        }

        // The length byte 128 is the end-of-data marker.
        final byte EOD_BYTE = (byte) 128;

        int eod_pos = 1;

        // Scans backward from the last byte until a 128 is found; if none turns up before the
        // start of the buffer, an exception is thrown.
        while (filterData.get(filterData.limit() - eod_pos) != EOD_BYTE) {
            eod_pos++;
            if (eod_pos >= filterData.limit()) throw new PdfBadFileException(PdfMessages.getString(PdfTextFormatter.G("")));
        }


        long len = filterData.capacity();
        // Assuming capacity equals limit, this is the marker's index, where the expansion loop
        // stops.
        long max = len - eod_pos;

        byte[] data = new byte[1];
        byte[] lenByte = new byte[ 1];
        PdfByteOutputStream bos = new PdfByteOutputStream();
        filterData.position(0);


        while (filterData.position() != max) {

            filterData.get(lenByte, 0, 1);


            // For example, the pair 254, 65 expands to 257 - 254 = 3 copies of byte 65.
            if ((lenByte[0] & 0xff) > 128) {
                filterData.get(data, 0, 1);

                for (int i = 0; i < 257 - (lenByte[0] & 0xff); i++) {
                    bos.write(data[0]);
                }
            } else if ((lenByte[0] & 0xff) < 128) {
                // A length byte L below 128 copies the next L + 1 bytes unchanged, so L = 0 copies
                // a single byte.
                byte[] newByte = new byte[(lenByte[0] & (0xff)) + 1];
                filterData.get(newByte, 0, (lenByte[0] & (0xff)) + 1);
                for (int j = 0; j < (lenByte[0] & (0xff)) + 1; j++) {
                    bos.write(newByte[j]);
                }
            } else {
                // A 128 before the marker found at the end is rejected.
                throw new PdfBadFileException(PdfMessages.getString(FdfParser.G("")));
            }
        }
        return ((ByteBuffer) ByteBuffer.wrap(bos.getBuffer()).limit(bos.size())).slice();
    }

    /**
     * This is helper method for encode. It returns the length of the sequence of
     * equal bytes, or of differing bytes, starting at pos.
     *
     * @param buffer  ByteBuffer having the whole data to be encoded.
     * @param pos     pos is the counter of data.
     * @param isEqual is a boolean parameter.
     * @return long return the length of sequence of bytes.
     */
    private static long countRun(long pos, ByteBuffer buffer, boolean isEqual) {
        // The scan ends at capacity rather than limit. The first two bytes decide whether the
        // stretch is equal or differing, and the passed-in isEqual is overwritten at that point.
        long max = buffer.capacity();
        if (pos == max) {
            return 0;
        }
        boolean isEqual_ = isEqual;
        long len = 0;
        boolean proceed = true;
        buffer.position((int) pos);
        byte[] value = new byte[1];
        byte[] newValue = new byte[1];
        while (proceed) {
            if (buffer.position() == max) {
                proceed = false;
            } else {
                if (len == 0) {
                    buffer.get(value, 0, 1);
                    len++;
                } else if (len == 1) {
                    buffer.get(newValue, 0, 1);
                    len++;
                    if (newValue[0] == value[0]) {
                        isEqual_ = true;
                    } else {
                        isEqual_ = false;
                    }
                } else {
                    if (isEqual_) {
                        value[0] = newValue[0];
                        buffer.get(newValue, 0, 1);
                        if (newValue[0] == value[0]) {
                            len++;
                        } else {
                            proceed = false;
                        }
                    } else {
                        value[0] = newValue[0];
                        buffer.get(newValue, 0, 1);
                        if (newValue[0] != value[0]) {
                            len++;
                        } else {
                            // In a differing stretch, finding two equal neighbours drops the last
                            // byte so it can start a repeat run. For example, A B C C returns 2 (A
                            // B), and A A A B returns 3.
                            len--;
                            proceed = false;
                        }
                    }
                }
            }
        }
        // The position is restored, so the caller reads the stretch again itself.
        buffer.position((int) pos);
        return len;
    }

    /**
     * Encodes given byte buffer using the RunLength Filter Algorithm
     *
     * @param bb Given Buffer to be converted to Filter Data.
     * @return ByteBuffer Returns the Run Length encoded Filter Data.
     */
    public static ByteBuffer encode(ByteBuffer bb) {
        if (bb == null) {
            return null;
        }
        long pos = 0;
        long len = 0;

        boolean isEqual = false;
        PdfByteOutputStream bos = new PdfByteOutputStream();

        bb.position(0);

        // Each pass encodes one stretch and advances pos to the buffer's new position, until all
        // capacity bytes are consumed.
        while (pos != bb.capacity()) {
            len = countRun(pos, bb, isEqual);
            if (!isEqual) {
                long remaining = len;
                long l = remaining;
                // Long literal stretches are split into 128-byte runs, each written with length
                // byte 127. For example, 300 bytes become two such runs, then a length byte of 43
                // followed by the last 44 bytes.
                while (remaining > 128) {
                    byte[] data = new byte[128];
                    bb.get(data, 0, 128);
                    bos.write(127);
                    for (int j = 0; j < 128; j++) {
                        bos.write(data[j]);
                    }
                    remaining -= 128;
                    l = remaining;
                }
                // A remainder of exactly 128 also lands here, and it is written as 127 followed by
                // 128 bytes.
                if (l != 0) {
                    bos.write((int) ((l - 1) & 0xff));
                    byte[] data = new byte[(int) l];
                    bb.get(data, 0, (int) (l & 0xff));
                    for (int j = 0; j < (int) (l & 0xff); j++) {
                        bos.write(data[j]);
                    }
                }
            } else {
                long remaining = len;
                byte[] currentByte = new byte[1];
                bb.get(currentByte, 0, 1);
                // Each full 128 copies is written as 129 followed by the byte. A remainder r is
                // written as 257 - r, so r = 5 gives 252; r = 1 gives 256 & 0xff = 0, which
                // decodes as one literal byte and is still correct.
                while (remaining >= 128) {
                    bos.write(129);
                    bos.write(currentByte[0]);
                    remaining -= 128;
                }
                if (remaining != 0) {
                    long temp = 257 - remaining;
                    bos.write((int) ((temp) & 0xff));
                    bos.write(currentByte[0]);
                }
                // One byte of the run was already read, so skipping len - 1 more bytes moves past
                // the whole run.
                bb.position(bb.position() + (int) len - 1);
            }
            pos = bb.position();
        }

        // Terminates the data with the end-of-data marker that decode searches for.
        bos.write(128);

        return ((ByteBuffer) ByteBuffer.wrap(bos.getBuffer()).limit(bos.size())).slice();
    }
}
