package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The FlateDecode filter (zlib/deflate) with the PNG and TIFF predictors of its DecodeParms.
 */
public class PdfFlateFilter {

    private static final PdfName FILTER = new PdfName("Filter");
    private static final PdfName FLATE_DECODE = new PdfName("FlateDecode");

    private PdfFlateFilter() {
    }

    /** Decodes a stream whose data is Flate encoded. */
    public static void decompress(PdfStream stream) throws IOException, PdfException {
        PdfFilter.decompress(stream);
    }

    /** Compresses the data of a stream at the given level and names the filter in its dictionary. */
    public static void encode(PdfStream stream, int level) {
        ByteBuffer data = stream.getBuffer();
        byte[] input = new byte[data.limit()];
        ByteBuffer source = data.duplicate();
        source.position(0);
        source.get(input);
        Deflater deflater = new Deflater(level);
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length / 2 + 16);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        stream.setBuffer(out.toByteArray());
        stream.getDictionary().getMap().put(FILTER, FLATE_DECODE);
        stream.filters = FLATE_DECODE;
    }

    /** Inflates the data, then undoes the predictor the parameters name. */
    static ByteBuffer decode(ByteBuffer data, PdfDict parms) throws PdfException {
        byte[] input = new byte[data.remaining()];
        data.get(input);
        Inflater inflater = new Inflater();
        inflater.setInput(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length * 3 + 16);
        byte[] chunk = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // Truncated data: keep what was decoded, as readers do.
                    break;
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            if (out.size() == 0) {
                throw new PdfException(e.getMessage(), e);
            }
        } finally {
            inflater.end();
        }
        return applyPredictor(ByteBuffer.wrap(out.toByteArray()), parms);
    }

    /**
     * Undoes the TIFF (2) or PNG (10 to 15) predictor of the parameters; other values leave the
     * data as it is.
     */
    static ByteBuffer applyPredictor(ByteBuffer data, PdfDict parms) {
        int predictor = intValue(parms, "Predictor", 1);
        if (predictor < 2) {
            return data;
        }
        int colors = intValue(parms, "Colors", 1);
        int bits = intValue(parms, "BitsPerComponent", 8);
        int columns = intValue(parms, "Columns", 1);
        int bpp = Math.max(1, (colors * bits + 7) / 8);
        int rowLength = (columns * colors * bits + 7) / 8;
        byte[] in = new byte[data.remaining()];
        data.get(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        if (predictor == 2) {
            byte[] row = new byte[rowLength];
            for (int pos = 0; pos + rowLength <= in.length; pos += rowLength) {
                System.arraycopy(in, pos, row, 0, rowLength);
                if (bits == 8) {
                    for (int i = bpp; i < rowLength; i++) {
                        row[i] += row[i - bpp];
                    }
                }
                out.write(row, 0, rowLength);
            }
            return ByteBuffer.wrap(out.toByteArray());
        }
        byte[] prior = new byte[rowLength];
        byte[] row = new byte[rowLength];
        for (int pos = 0; pos < in.length; pos += rowLength + 1) {
            int type = in[pos] & 0xff;
            int n = Math.min(rowLength, in.length - pos - 1);
            if (n <= 0) {
                break;
            }
            System.arraycopy(in, pos + 1, row, 0, n);
            for (int i = 0; i < n; i++) {
                int left = i >= bpp ? row[i - bpp] & 0xff : 0;
                int up = prior[i] & 0xff;
                int upLeft = i >= bpp ? prior[i - bpp] & 0xff : 0;
                switch (type) {
                    case 1:
                        row[i] += left;
                        break;
                    case 2:
                        row[i] += up;
                        break;
                    case 3:
                        row[i] += (left + up) / 2;
                        break;
                    case 4:
                        row[i] += paeth(left, up, upLeft);
                        break;
                    default:
                        break;
                }
            }
            out.write(row, 0, n);
            byte[] t = prior;
            prior = row;
            row = t;
        }
        return ByteBuffer.wrap(out.toByteArray());
    }

    private static int paeth(int a, int b, int c) {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        if (pa <= pb && pa <= pc) {
            return a;
        }
        return pb <= pc ? b : c;
    }

    private static int intValue(PdfDict parms, String key, int defaultValue) {
        if (parms == null) {
            return defaultValue;
        }
        PdfObject value = parms.getValue(new PdfName(key));
        return value instanceof PdfNumber ? ((PdfNumber) value).getInt() : defaultValue;
    }
}
