/*
 * Locates one font inside a collection file. fileReader takes a 1-based font index from the text
 * after a marker in the name, trims the name to end four characters after the marker, opens the
 * file and reads the header's offset table. getOffset then returns the start offset stored for the
 * chosen font. A missing or non-numeric suffix selects font 1, and dispose closes the file.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfTextState;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcReader {
    private int ttcIndex;
    private String fileName;
    private RandomAccessFile file;
    private long[] tableOffsets;


    private TtcReader() {
    }

    public static TtcReader fileReader(String inputTempFileName) throws IOException, PdfException {

        TtcReader reader = new TtcReader();
        reader.ttcIndex = parseIndexSuffix(inputTempFileName.toUpperCase());
        inputTempFileName = inputTempFileName.substring(0, inputTempFileName.toUpperCase().indexOf(PdfTextState.decodeString("")) + 4);
        reader.fileName = inputTempFileName;
        reader.file = new RandomAccessFile(reader.fileName, PdfGraphicsState.decodeString(""));
        reader.loadTableOffsets();
        return reader;
    }

    private void loadTableOffsets() throws IOException, PdfException {
        // With the pointer at the start, the count sits at byte 8 and the offsets follow it as
        // 4-byte entries.
        file.skipBytes(8);

        int numOffsets = file.readInt();

        // Rejects negative counts and counts whose 4-byte entries cannot fit in the rest of the
        // file. The product is taken in long because 1073741824 * 4 wraps to 0 as an int and would
        // pass the check.
        if (numOffsets < 0 || (long) numOffsets * 4 > file.length() - file.getFilePointer()) {
            throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
        }

        tableOffsets = new long[numOffsets];

        // ttcIndex is 1-based, so it may equal numOffsets; a larger index fails before any offset
        // is read.
        if (ttcIndex <= numOffsets) {
            for (int j = 0; j < numOffsets; j++) {
                this.tableOffsets[j] = (file.readInt() & ~0L);
            }
        } else {
            throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
        }
    }

    public void dispose() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public long getOffset() {
        // Converts the 1-based index to an array position, so index 1 reads the first stored
        // offset.
        return tableOffsets[ttcIndex - 1];
    }

    /**
     * Parses the text from four characters past the marker to the end of the name, and returns 1
     * when that text is empty or not a number.
     */
    private static int parseIndexSuffix(String thisFontFamily) {
        String local = thisFontFamily;
        int x = local.indexOf(PdfGraphicsState.decodeString(""));
        try {
            String suffix = local.substring(x + 4);
            return Integer.parseInt(suffix);
        } catch (NumberFormatException nfe) {
            return 1;
        }
    }

    /**
     * Works like T1PFBReader.xorDecode with its own pair of keys: characters are XORed from the
     * end with alternating keys, and the result keeps the input's length.
     */
    public static String xorDecode(String encoded) {

        int xorValue = (4 ^ 2 << 3);
        int len = encoded.length();
        char decoded[] = new char[len];
        xorValue = (5 << 4 ^ (3 << 2 ^ 1));
        int altXorValue = (4 << 4 ^ 1);

        // characters are decoded from the end, alternating between the two keys
        for (int i = len - 1; i >= 0; i--) {
            decoded[i--] = (char) (encoded.charAt(i) ^ xorValue);
            if (i < 0)
                break;
            decoded[i] = (char) (encoded.charAt(i) ^ altXorValue);
        }

        return new String(decoded);
    }
}
