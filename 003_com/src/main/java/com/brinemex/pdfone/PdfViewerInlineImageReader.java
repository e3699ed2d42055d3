package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an inline image, as PdfTokenizer hands it on ("BI &lt;&lt; key value ... &gt;&gt; stream"
 * data "endstream"), into an image stream. The abbreviated keys and names of inline images
 * (PDF Reference 4.8.6) are given their full forms, so the image code reads them as it reads
 * an image XObject.
 */
class PdfViewerInlineImageReader {

    private static final String[][] KEYS = { { "BPC", "BitsPerComponent" }, { "CS", "ColorSpace" },
            { "D", "Decode" }, { "DP", "DecodeParms" }, { "F", "Filter" }, { "H", "Height" },
            { "IM", "ImageMask" }, { "I", "Interpolate" }, { "W", "Width" } };

    private static final String[][] NAMES = { { "G", "DeviceGray" }, { "RGB", "DeviceRGB" },
            { "CMYK", "DeviceCMYK" }, { "I", "Indexed" }, { "AHx", "ASCIIHexDecode" },
            { "A85", "ASCII85Decode" }, { "LZW", "LZWDecode" }, { "Fl", "FlateDecode" },
            { "RL", "RunLengthDecode" }, { "CCF", "CCITTFaxDecode" }, { "DCT", "DCTDecode" } };

    private byte[] data;
    private int pos;

    PdfObject readInlineImage(byte[] bytes) throws IOException, PdfException {
        data = bytes;
        pos = indexOf("<<".getBytes("ISO-8859-1"), 0);
        if (pos < 0) {
            throw new PdfBadFileException(PdfMessages.getString("Invalid_inline_image"));
        }
        pos += 2;
        HashMap entries = new HashMap();
        readEntries(entries, true);
        int start = indexOf("stream".getBytes("ISO-8859-1"), pos) + 6;
        if (start < 6) {
            throw new PdfBadFileException(PdfMessages.getString("Invalid_inline_image"));
        }
        if (start < data.length && (data[start] == ' ' || data[start] == '\r' || data[start] == '\n')) {
            start++;
        }
        int end = lastIndexOf("endstream".getBytes("ISO-8859-1"));
        if (end < start) {
            end = data.length;
        }
        byte[] imageData = new byte[end - start];
        System.arraycopy(data, start, imageData, 0, imageData.length);
        PdfStream stream = new PdfStream(new PdfDict(entries), ByteBuffer.wrap(imageData));
        return stream;
    }

    private void readEntries(HashMap entries, boolean inline) throws PdfException {
        while (true) {
            skipSpace();
            if (pos + 1 >= data.length || data[pos] == '>' && data[pos + 1] == '>') {
                pos += 2;
                return;
            }
            PdfObject key = readValue(inline);
            PdfObject value = readValue(inline);
            if (key instanceof PdfName) {
                String name = ((PdfName) key).getString();
                for (int i = 0; inline && i < KEYS.length; i++) {
                    if (KEYS[i][0].equals(name)) {
                        key = new PdfName(KEYS[i][1]);
                    }
                }
                entries.put(key, value);
            }
        }
    }

    private PdfObject readValue(boolean inline) throws PdfException {
        skipSpace();
        if (pos >= data.length) {
            throw new PdfBadFileException(PdfMessages.getString("Invalid_inline_image"));
        }
        char c = (char) (data[pos] & 0xFF);
        if (c == '/') {
            int start = ++pos;
            while (pos < data.length && !isDelimiter(data[pos])) {
                pos++;
            }
            String name = new String(data, start, pos - start, java.nio.charset.StandardCharsets.ISO_8859_1);
            for (int i = 0; inline && i < NAMES.length; i++) {
                if (NAMES[i][0].equals(name)) {
                    name = NAMES[i][1];
                }
            }
            return new PdfName(name);
        }
        if (c == '[') {
            pos++;
            ArrayList items = new ArrayList();
            while (true) {
                skipSpace();
                if (pos >= data.length || data[pos] == ']') {
                    pos++;
                    return new PdfArray(items);
                }
                items.add(readValue(inline));
            }
        }
        if (c == '<' && pos + 1 < data.length && data[pos + 1] == '<') {
            pos += 2;
            HashMap entries = new HashMap();
            readEntries(entries, false);
            return new PdfDict(entries);
        }
        int start = pos;
        while (pos < data.length && !isDelimiter(data[pos])) {
            pos++;
        }
        String token = new String(data, start, Math.max(pos - start, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (token.equals("true") || token.equals("false")) {
            return new PdfBoolean(token.equals("true"));
        }
        try {
            if (token.indexOf('.') < 0) {
                return new PdfInteger(Integer.parseInt(token));
            }
            return new PdfFloat(Float.parseFloat(token));
        } catch (NumberFormatException e) {
            pos = Math.max(pos, start + 1);
            return new PdfNull();
        }
    }

    private void skipSpace() {
        while (pos < data.length && (data[pos] == ' ' || data[pos] == '\n' || data[pos] == '\r'
                || data[pos] == '\t' || data[pos] == '\f' || data[pos] == 0)) {
            pos++;
        }
    }

    private static boolean isDelimiter(byte b) {
        return b == ' ' || b == '\n' || b == '\r' || b == '\t' || b == '\f' || b == 0 || b == '/' || b == '['
                || b == ']' || b == '<' || b == '>' || b == '(' || b == ')';
    }

    private int indexOf(byte[] pattern, int from) {
        for (int i = from; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private int lastIndexOf(byte[] pattern) {
        for (int i = data.length - pattern.length; i >= 0; i--) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
