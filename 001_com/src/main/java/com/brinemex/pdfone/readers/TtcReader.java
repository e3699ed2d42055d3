/*
 * Locates one font inside a collection file, named by a path that carries a font index after a
 * marker. fileReader splits that name into the file path and a 1-based index, opens the file and
 * reads the table of font offsets. getOffset then returns the offset for the chosen font, and the
 * open file is held until dispose is called.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.Bitmap;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class TtcReader {

    private int fontIndex;
    private String fileName;
    private RandomAccessFile file;
    private long[] offsets;

    private TtcReader() {
    }

    public String getFileName() {
        return fileName;
    }

    public long getOffset() {
        // fontIndex is 1-based, so index 2 maps to offsets[1]; readOffsetTable has already
        // rejected indices above the font count.
        return offsets[fontIndex - 1];
    }

    public void dispose() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    /**
     * Parses the text that starts four characters after the marker in the upper-cased name;
     * anything there that is not an integer falls back to font 1.
     */
    private static int parseFontIndex(String fontNameWithIndex) {
        int index = fontNameWithIndex.indexOf(PdfSearchElement.decode(""));
        try {

            return Integer
                    .parseInt(fontNameWithIndex.substring(index + 4));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void readOffsetTable() throws IOException, PdfException {
        // Skips the first eight bytes, then reads the font count and one offset per font, each as
        // a 32-bit big-endian int via RandomAccessFile.readInt.
        file.skipBytes(8);
        int numberOfFonts = file.readInt();
        offsets = new long[numberOfFonts];
        // Rejects an index past the last font, such as 3 in a file of two fonts, before any offset
        // is read.
        if (fontIndex > numberOfFonts) {
            throw new PdfException(PdfMessages
                    .getString(Bitmap.D("")));

        }

        for (int count = 0; count < numberOfFonts; count++) {
            offsets[count] = file.readInt() & 0x0FFFFFFFF;
        }
    }

    public static TtcReader fileReader(String fileNameWithIndex)
            throws IOException, PdfException {
        TtcReader reader = new TtcReader();
        reader.fontIndex = parseFontIndex(fileNameWithIndex.toUpperCase());
        // Keeps the name up to and including the four characters at the marker, dropping the index
        // text after them, so the remaining path is what gets opened.
        reader.fileName = fileNameWithIndex.substring(
                0,
                fileNameWithIndex.toUpperCase().indexOf(
                        PdfSearchElement.decode("")) + 4);
        reader.file = new RandomAccessFile(reader.fileName, Bitmap
                .D(""));
        reader.readOffsetTable();
        return reader;
    }

    // Characters are XOR-ed with two alternating keys, starting from the last one.
    public static String decode(String encoded) {
        int length = encoded.length();
        char[] decoded = new char[length];
        // The key depends on distance from the end: for a four-character input, positions 3, 2, 1
        // and 0 use keys 101, 57, 101 and 57.
        for (int index = length - 1; index >= 0; index--) {
            int key = ((length - 1 - index) % 2 == 0) ? 101 : 57;
            decoded[index] = (char) (encoded.charAt(index) ^ key);
        }
        return new String(decoded);
    }

}
