package com.brinemex.pdfone.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

/**
 * CCITT fax data as scanned PDFs hold it, made by the JDK's TIFF writer: Group 4 (K -1),
 * Group 3 with two-dimensional lines (K 1) and Modified Huffman with byte-aligned rows (K 0).
 */
class PdfCCITTDecodeFilterTest {

    @Test
    void decodesGroup4Group3AndModifiedHuffmanRows() throws Exception {
        int w = 123;
        int h = 77;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // a disc, a diagonal line and some noise: runs of many lengths, in both colours
                boolean black = (x - 40) * (x - 40) + (y - 35) * (y - 35) < 900 || x == y + 20
                        || random.nextInt(50) == 0;
                img.setRGB(x, y, black ? 0 : 0xffffff);
            }
        }
        Object[][] cases = { { "CCITT T.6", -1, false }, { "CCITT T.4", 1, false }, { "CCITT RLE", 0, true } };
        for (Object[] c : cases) {
            byte[] data = stripOf(img, (String) c[0]);
            PdfCCITTDecodeFilter filter = new PdfCCITTDecodeFilter(ByteBuffer.wrap(data), (Integer) c[1], false,
                    (Boolean) c[2], w, h, true, false);
            int wrong = 0;
            for (int y = 0; y < h; y++) {
                for (int bx = 0; bx < (w + 7) / 8; bx++) {
                    int b = filter.getChar();
                    for (int i = 0; i < 8 && bx * 8 + i < w; i++) {
                        boolean white = ((b >> (7 - i)) & 1) == 1;
                        if (b < 0 || white != ((img.getRGB(bx * 8 + i, y) & 0xffffff) != 0)) {
                            wrong++;
                        }
                    }
                }
            }
            assertEquals(0, wrong, (String) c[0]);
            assertEquals(-1, filter.getChar(), (String) c[0]);
        }
    }

    private static byte[] stripOf(BufferedImage img, String compression) throws Exception {
        ImageWriter writer = jdkPlugin(ImageIO.getImageWritersByFormatName("tiff"));
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType(compression);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(img, null, null), param);
        }
        byte[] tiff = out.toByteArray();
        ImageReader reader = jdkPlugin(ImageIO.getImageReadersByFormatName("tiff"));
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tiff)));
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
        int offset = (int) dir.getTIFFField(273).getAsLong(0);
        int length = (int) dir.getTIFFField(279).getAsLong(0);
        return Arrays.copyOfRange(tiff, offset, offset + length);
    }

    /** The JDK's own TIFF plug-in (jai-imageio, on the class path for JPEG 2000, registers another one). */
    private static <T> T jdkPlugin(java.util.Iterator<T> plugins) {
        while (true) {
            T plugin = plugins.next();
            if (plugin.getClass().getName().startsWith("com.sun.imageio."))
                return plugin;
        }
    }
}
