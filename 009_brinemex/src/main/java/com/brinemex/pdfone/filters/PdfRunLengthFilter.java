/*
 * Run-length encoding and decoding of byte buffers in the PDF RunLengthDecode format, plus a
 * helper that compresses a PdfStream and adds RunLengthDecode to its Filter entry. decode first
 * finds the end-of-data byte 128 from the back, then expands each length byte: below 128 it copies
 * that many plus one literal bytes, above 128 it repeats the next byte 257 minus that many times.
 * encode calls countRun at each position to measure the next run, and countRun puts the buffer
 * position back so encode can read those bytes itself. A private constructor and getInstance keep
 * a single lazily created instance.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfExtGraphicState;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.CX;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfRunLengthFilter {
    /**
     * Counts how many bytes from pos belong to the next run and leaves the buffer position at pos.
     * If the first two bytes are equal, it counts the equal bytes in a row, so A A A B gives 3.
     * Otherwise it counts differing bytes and stops before the first pair of equal neighbours, so
     * A B C C gives 2. At the end of the buffer it returns 0, and a run that reaches the end
     * counts up to the end.
     */
    private static long countRun(long pos, ByteBuffer bb, boolean drawing) {
        long current, count, len, total;
        byte[] curr, next;
        boolean same_run;
        current = pos;
        total = bb.capacity();
        if(current == total) {
            count = 0;
        } else {
            count = 0;
            bb.position((int) current);
            len = 1;
            same_run = false;
            curr = new byte [1];
            next = new byte [1];
            while(len == 1) {
                if(bb.position() == total) {
                    break;
                }
                if(count == 0) {
                    bb.get(curr, 0, 1);
                    count++;
                } else if(count == 1) {
                    bb.get(next, 0, 1);
                    count++;
                    if(next[0] == curr[0]) {
                        same_run = true;
                    } else {
                        same_run = false;
                    }
                } else if(same_run == true) {
                    curr[0] = next[0];
                    bb.get(next, 0, 1);
                    if(next[0] == curr[0]) {
                        count++;
                    } else {
                        len = 0;
                    }
                } else {
                    curr[0] = next[0];
                    bb.get(next, 0, 1);
                    if(next[0] == curr[0]) {
                        // The first byte of the equal pair belongs to the following run, so it is
                        // taken back out of the count.
                        count--;
                        len = 0;
                    } else {
                        count++;
                    }
                }
            }
            // encode reads the counted bytes itself starting at pos, which is why the position is
            // restored.
            bb.position((int) current);
        }
        return count;
    }

    private static final PdfName filterKey = new PdfName("Filter");
    private static final PdfName runLengthName = new PdfName("RunLengthDecode");

    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls get the same instance.
     */
    private static PdfRunLengthFilter instance = null;


    /**
     * Encodes a given string using run length encoding according to PDF 32000-1:2008 section 7.4.5
     */

    public static ByteBuffer encode(String s){
        // Null and empty strings give null rather than an empty buffer.
        if(s == null || s.equals("")) return null;
        // Each char takes two bytes through putChar, high byte first in the buffer's default
        // big-endian order, so the encoded data covers UTF-16 code units.
        ByteBuffer buff = ByteBuffer.allocate(2*s.length());
        int i = 0;
        while( i < s.length()) {
            buff.putChar(s.charAt(i++));
        }
        // encode reads from index 0 to capacity, so the position putChar leaves at the end does
        // not matter.
        return encode(buff);
    }
    private PdfRunLengthFilter() {}

    static synchronized PdfRunLengthFilter getInstance() {
        if(instance == null) instance = new PdfRunLengthFilter();
        return instance;
    }


    /**
     * To Decode the provided ByteBuffer which has been encoded using run length algorithm acc to PDF 32000-1:2008 section 7.4.5
     * @param bb A ByteBuffer encoded using run length algorithm
     * @return The ByteBuffer of string obtained after decoding the input
     * @throws PdfBadFileException Throws exception if Malformed Byte sequence.
     */

    public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
        if(bb == null) return null;
        //finding the location of EOD
        int eod = 1;
        // Scans back from the limit for the byte 128 (-128 as a signed byte); eod becomes its
        // distance from the limit, and decoding stops at capacity minus eod. Throws
        // PdfBadFileException if the scan reaches the start of the buffer without finding it.
        while (bb.get(bb.limit() - eod) != -128) {
            eod++;
            if(eod >= bb.limit())
                throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.A("")));
        }
        long current, length;
        byte[] length_byte, ret_byte, curr;

        current = 0;
        length = bb.capacity();
        curr = new byte [1];
        PdfByteOutputStream bo = new PdfByteOutputStream();
        bb.position((int)current);
        while(bb.position() != (length-eod)) {
            length_byte = new byte[1];
            bb.get(length_byte, 0, 1);
            // Length bytes 129 to 255 repeat the following byte 257 minus that value times: 254
            // gives 3 copies, 129 gives 128.
            if((length_byte[0] & 0xFF) > 128) {
                bb.get(curr, 0, 1);
                for(int k = 0; k < (257 - (length_byte[0] & 0xFF)); k++)
                    bo.write(curr[0]);
            } else if((length_byte[0]&0xFF) < 128) {
                ret_byte = new byte[(255 & (length_byte[0]&0xFF))+1];
                bb.get(ret_byte, 0, (255 & (length_byte[0]&0xFF)) +1 );
                for(int k=0; k < (255 & ((length_byte[0]&0xFF) + 1)); k++)
                    bo.write(ret_byte[k]);
            } else {
                throw new PdfBadFileException(PdfMessages.getString(CX.A("")));
            }
        }
        ByteBuffer ret = ByteBuffer.wrap(bo.getBuffer());
        ret = ((ByteBuffer) ret.limit(bo.size())).slice();
        return ret;
    }

    /**
     * For encoding the provided ByteBuffer according to PDF 32000-1:2008 section 7.4.5
     * @param bb A ByteBuffer that needs to be encoded using run length algorithm
     * @return The ByteBuffer obtained after run length encoding the input
     */

    public static ByteBuffer encode(ByteBuffer bb) {
        if(bb == null) return null;
        long current, count;
        boolean drawing;
        int plen;
        byte[] curr, ret_byte;

        current = 0;
        drawing = false;
        PdfByteOutputStream bo = new PdfByteOutputStream();
        bb.position((int)current);
        // Each pass consumes exactly the bytes countRun counted, so the next run starts where this
        // one ended.
        while(current != bb.capacity()) {
            count = countRun(current, bb, drawing);
            if(drawing == false) {
                // A run longer than 128 bytes is split into full blocks of 128, each headed by
                // 127, and then a final block headed by its length minus one. For example, 300
                // bytes become blocks of 128, 128 and 44.
                while(count > 128) {
                    ret_byte = new byte[128];
                    bb.get(ret_byte, 0, 128);
                    bo.write(127);
                    for(int k=0; k < 128; k++)
                        bo.write(ret_byte[k]);
                    count -= 128;
                }
                if(count == 0);
                else {
                    bo.write((int)((count-1)&0xFF));
                    ret_byte = new byte[(int)count];
                    // count is at most 128 here, so the 0xFF mask does not change it.
                    bb.get(ret_byte, 0, (int)(count&0xFF));
                    for(int k=0; k < (int)(count&0xFF); k++)
                        bo.write(ret_byte[k]);
                }
            } else {
                curr = new byte [1];
                bb.get(curr, 0, 1);
                // the position is advanced by the full run length afterwards
                plen = (int)count;
                while(count >= 128) {
                    bo.write(129);
                    bo.write(curr[0]);
                    count -= 128;
                }
                if(count == 0);
                else {
                    bo.write((int)((257-count)&0xFF));
                    bo.write(curr[0]);
                }
                bb.position(bb.position()+(int)plen-1);
            }
            current = bb.position();
        }
        // Byte 128 marks end of data; decode looks for it from the back.
        bo.write(128);
        ByteBuffer ret = ByteBuffer.wrap(bo.getBuffer());
        ret = ((ByteBuffer) ret.limit(bo.size())).slice();
        return ret;
    }

    /**
     * Replaces the buffer with the encoded data and puts RunLengthDecode first in the Filter
     * entry, so it is undone first. A single filter name is wrapped with it in a new array. Any
     * other Filter type throws PdfBadFileException after the buffer has been replaced.
     */
    public static void encode(PdfStream s) throws PdfException {
        ByteBuffer compressed = encode(s.getBuffer());
        s.setBuffer(compressed);

        PdfDict dict = s.getDictionary();
        PdfObject filterObj = dict.getValue(filterKey);
        if(filterObj != null){
            if (filterObj instanceof PdfArray) {
                // Adding the runLength Name in the first position in the filters
                ArrayList list = ((PdfArray) filterObj).getList();
                list.add(0, runLengthName);
                return;
            }
        }
        else{
            dict.getMap().put(filterKey, runLengthName);
            return;
        }
        if(filterObj instanceof PdfName){
            ArrayList list = new ArrayList();
            list.add(runLengthName);
            list.add(filterObj);
            dict.getMap().put(filterKey, new PdfArray(list));
            return;
        }
        throw new PdfBadFileException(PdfMessages.getString(PdfExtGraphicState.A("")));
    }
}
