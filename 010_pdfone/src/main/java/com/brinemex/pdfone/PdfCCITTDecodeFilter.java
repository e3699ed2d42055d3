package com.brinemex.pdfone;

import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * For internal use.
 * The CCITTFaxDecode filter (PDF Reference 3.3.5): decodes Group 3 (K >= 0) or Group 4 (K < 0)
 * fax data into rows of packed bits, read a byte at a time with getChar. The coding itself is
 * done by the TIFF reader of javax.imageio, to which the data is handed as a one-strip TIFF
 * image with CCITT compression.
 */
class PdfCCITTDecodeFilter {

    private final byte[] rows;
    private int position;

    /**
     * @param data the encoded data, from its position to its limit
     * @param k the K parameter: negative for Group 4, 0 for one-dimensional Group 3, positive
     *            for mixed Group 3
     * @param endOfLine whether the rows start with end-of-line codes
     * @param byteAlign whether each row starts on a byte boundary
     * @param columns the width in pixels
     * @param rowCount the number of rows
     * @param endOfBlock whether the data ends with an end-of-block code
     * @param blackIs1 whether 1 bits are black in the output (by default 0 bits are black)
     */
    PdfCCITTDecodeFilter(ByteBuffer data, int k, boolean endOfLine, boolean byteAlign, int columns,
            int rowCount, boolean endOfBlock, boolean blackIs1) throws IOException {
        byte[] encoded = new byte[data.remaining()];
        data.get(encoded);
        int rowBytes = (columns + 7) / 8;
        rows = new byte[rowBytes * Math.max(rowCount, 0)];
        Raster raster = decode(encoded, k, byteAlign, columns, rowCount);
        for (int y = 0; y < rowCount && y < raster.getHeight(); y++) {
            for (int x = 0; x < columns && x < raster.getWidth(); x++) {
                // The TIFF image is WhiteIsZero, so a sample of 1 is a black pixel.
                boolean black = raster.getSample(x, y, 0) != 0;
                if (black == blackIs1) {
                    rows[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            if (!blackIs1) {
                // The pad bits of a row are white, like the pixels.
                for (int x = columns; x < rowBytes * 8; x++) {
                    rows[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
    }

    /** Returns the next byte of decoded rows, or -1 after the last. */
    int getChar() {
        return position < rows.length ? rows[position++] & 0xFF : -1;
    }

    private static Raster decode(byte[] encoded, int k, boolean byteAlign, int columns, int rowCount)
            throws IOException {
        int compression = k < 0 ? 4 : (byteAlign && k == 0 ? 2 : 3);
        long t4Options = k > 0 ? 1 : 0;
        if (compression == 3 && byteAlign) {
            t4Options |= 4;
        }
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        int entries = compression == 3 ? 10 : 9;
        int ifdOffset = 8;
        int dataOffset = ifdOffset + 2 + entries * 12 + 4;
        writeHeader(tiff, ifdOffset);
        writeShort(tiff, entries);
        writeEntry(tiff, 256, 4, columns);            // ImageWidth
        writeEntry(tiff, 257, 4, rowCount);           // ImageLength
        writeEntry(tiff, 258, 3, 1);                  // BitsPerSample
        writeEntry(tiff, 259, 3, compression);        // Compression
        writeEntry(tiff, 262, 3, 0);                  // PhotometricInterpretation: WhiteIsZero
        writeEntry(tiff, 273, 4, dataOffset);         // StripOffsets
        writeEntry(tiff, 277, 3, 1);                  // SamplesPerPixel
        writeEntry(tiff, 278, 4, rowCount);           // RowsPerStrip
        writeEntry(tiff, 279, 4, encoded.length);     // StripByteCounts
        if (compression == 3) {
            writeEntry(tiff, 292, 4, t4Options);      // T4Options
        }
        writeInt(tiff, 0);
        tiff.write(encoded);
        ImageInputStream in = ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(tiff.toByteArray()));
        Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
        if (!readers.hasNext()) {
            throw new IOException("No TIFF reader for CCITT data");
        }
        ImageReader reader = (ImageReader) readers.next();
        try {
            reader.setInput(in);
            return reader.readRaster(0, null);
        } finally {
            reader.dispose();
            in.close();
        }
    }

    private static void writeHeader(ByteArrayOutputStream out, int ifdOffset) {
        out.write('M');
        out.write('M');
        writeShort(out, 42);
        writeInt(out, ifdOffset);
    }

    private static void writeEntry(ByteArrayOutputStream out, int tag, int type, long value) {
        writeShort(out, tag);
        writeShort(out, type);
        writeInt(out, 1);
        if (type == 3) {
            writeShort(out, (int) value);
            writeShort(out, 0);
        } else {
            writeInt(out, value);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, long value) {
        writeShort(out, (int) (value >> 16) & 0xFFFF);
        writeShort(out, (int) value & 0xFFFF);
    }
}
