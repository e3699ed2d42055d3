package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfRenderingOptions;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class PdfLZWFilter {
    private static final PdfName FILTER_KEY = new PdfName("Filter");
    private static final PdfName LZW_NAME = new PdfName("LZWDecode");

    private static int minBufferBits = 16;
    private static int CLEAR_CODE = 256;
    private static int EOD_CODE = 257;
    private static int codeWidth = 9;
    private static ArrayList encodeTable;
    private static ArrayList decodeTable;

    // Reset the dictionary for use for encoding; as resetting for decoding
    // involves dropping one more last item from the dictionary, the method
    // resetDecodeTable is used for this.
    private static void resetEncodeTable() {
        if (encodeTable == null) {
            encodeTable = new ArrayList();
        } else {
            encodeTable.clear();
        }

        for (int i = 0; i <= 256; i++) {
            encodeTable.add(String.valueOf((char) i));
        }

        encodeTable.add((String.valueOf((char) 257)));
    }

    // Writes the given code in to the output buffer bits depending on the
    // codeWidth and flushes 8bit chunks of data from bits to flushed.
    private static void writeCode(int code, StringBuffer bits, StringBuffer flushed) {
        String codeAsStr = "";
        for (int i = 0; i < codeWidth; i++) {
            codeAsStr = (code % 2) + codeAsStr;
            code >>= 1;
        }
        bits.append(codeAsStr);

        while (bits.length() >= Byte.SIZE) {
            flushed.append((char) Integer.parseInt(bits.substring(0, Byte.SIZE), 2));
            bits.delete(0, Byte.SIZE);
        }
    }

    // Compresses the given data to LZWDecode filter data
    //
    // @param buffer un-encoded PDF stream data, to be encoded
    //               to LZWDecode filter data
    // @returns filter data as a ByteBuffer
    public static ByteBuffer encode(ByteBuffer buffer) {
        byte[] rawData = new byte[buffer.capacity()];

        buffer.position(0);
        buffer.get(rawData);

        StringBuffer out = new StringBuffer();
        String current = "";
        int ch = 0;
        codeWidth = 9;
        resetEncodeTable();

        StringBuffer flushed = new StringBuffer();
        flushed.append(PdfBoundingRect.G(""));

        for (int i = 0; i < rawData.length; i++) {
            ch = (char) (rawData[i] & 0xFF);
            if (encodeTable.contains((current + (char) ch))) {
                current += (char) ch;
            } else {
                writeCode((encodeTable.indexOf(current)), flushed, out);

                encodeTable.add((current + (char) ch));

                // Check the validity of the code with encodeTable size
                checkCodeWidth(flushed);

                current = String.valueOf((char) ch);
            }
        }
        writeCode(encodeTable.indexOf(current), flushed, out);
        writeCode(EOD_CODE, flushed, out);

        // Set the length of flushed to a multiple of 8 before merging with out
        while ((flushed.length() % Byte.SIZE) != 0) {
            flushed.append(PdfRenderingOptions.G(""));
        }

        // All of flushed gets merged with out
        if (flushed.length() > 0) {
            out.append((char) Integer.parseInt(flushed.toString(), 2));
        }

        byte[] raw = PdfString.toBytes(out.toString());

        return ((ByteBuffer) ByteBuffer.wrap(raw).limit(raw.length)).slice();
    }

    // Check the codeWidth based on the current size of encodeTable. When the
    // encodeTable reaches its limit of 4095, codeWidth is set back to 9 and
    // the encodeTable is accordingly re-initialized.
    private static void checkCodeWidth(StringBuffer flushed) {
        if (encodeTable.size() >= 512) {
            codeWidth = 10;
        }
        if (encodeTable.size() >= 1024) {
            codeWidth = 11;
        }
        if (encodeTable.size() >= 2048) {
            codeWidth = 12;
        }
        if (encodeTable.size() == 4095) {
            flushed.append(PdfBoundingRect.G(""));
            codeWidth = 9;
            resetEncodeTable();
        }
    }

    // Decompresses the given LZWDecode filter data to PDF data
    //
    // @param buffer LZWDecode filter data, to be decoded to un-encoded PDF
    //               data
    // @returns PDF data as a ByteBuffer
    public static synchronized ByteBuffer decode(ByteBuffer buffer) {
        final int[] codeLimits = new int[]{
                511,
                1023,
                2047,
                4095};

        byte[] fileData = new byte[buffer.capacity()];

        buffer.position(0);
        buffer.get(fileData);

        int ptr = 0;
        int length = 0;
        int rawBuffer = 0;
        int codeWidth = 9;
        int limitIndex = 0;
        int old = Integer.MAX_VALUE;
        String read = "";
        int firstChar = 0x41;
        StringBuffer out = new StringBuffer();

        resetDecodeTable();

        while (ptr < fileData.length) {
            // Reading bytes from ptr into rawBuffer
            while (length < minBufferBits && (ptr < fileData.length)) {
                rawBuffer <<= 8;
                rawBuffer = rawBuffer | (fileData[ptr++] & 0xFF);

                length += 8;
            }
            while (length >= codeWidth) {
                int code = (rawBuffer >> (length - codeWidth)) &
                        codeLimits[limitIndex];

                length -= codeWidth;

                if (code == CLEAR_CODE) {
                    // Reset the codeWidth and reset the decodeTable
                    resetDecodeTable();
                    codeWidth = 9;
                    limitIndex = 0;
                    continue;
                } else if (code == EOD_CODE) {
                    ptr = fileData.length;
                    break;
                } else if (code >= decodeTable.size()) {
                    read = (String) decodeTable.get(old);
                    read = read + ((char) firstChar);
                } else {
                    read = (String) decodeTable.get(code);
                }

                out.append(read);

                firstChar = read.charAt(0);

                String newTableVal = String.valueOf((char) firstChar);
                if (old < decodeTable.size()) {
                    String oldString = (String) decodeTable.get(old);
                    newTableVal = oldString + newTableVal;
                }
                decodeTable.add(newTableVal);

                old = code;

                // Allocate bits based on size of decodeTable
                switch (decodeTable.size()) {
                    case 511:
                    case 1023:
                    case 2047:
                        codeWidth++;
                        limitIndex++;
                        break;
                    case 4095:
                        resetDecodeTable();
                        limitIndex = 0;
                        break;
                }
            }
        }

        byte[] raw = PdfString.toBytes(out.toString());

        return ((ByteBuffer) ByteBuffer.wrap(raw).limit(raw.length)).slice();
    }

    public static void encode(PdfStream stream) throws PdfException {
        stream.setBuffer(encode(stream.getBuffer()));

        PdfDict dict = stream.getDictionary();
        PdfObject filter = dict.getValue(FILTER_KEY);
        if (filter == null) {
            dict.getMap().put(FILTER_KEY, LZW_NAME);
        } else if (filter instanceof PdfArray) {
            ((PdfArray) filter).getList().add(0, LZW_NAME);
        } else if (filter instanceof PdfName) {
            ArrayList list = new ArrayList();
            list.add(LZW_NAME);
            list.add(filter);
            dict.getMap().put(FILTER_KEY, new PdfArray(list));
        } else {
            throw new PdfBadFileException(PdfMessages.getString(PdfRenderingOptions.G("")));
        }
    }

    private static void resetDecodeTable() {
        if (decodeTable == null) {
            decodeTable = new ArrayList();
        } else {
            decodeTable.clear();
        }

        for (int i = 0; i <= 256; i++) {
            decodeTable.add(String.valueOf((char) i));
        }
    }
}
