package com.sun.image.codec.jpeg;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (the JDK dropped that package after Java 6):
 * makes decoders that hand the decoding on to javax.imageio.
 */
public class JPEGCodec {

    private JPEGCodec() {
    }

    /** Returns a decoder of the JPEG data the stream holds. */
    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new ImageIODecoder(in);
    }

    /** The decoder: reads the whole stream, then decodes it with the javax.imageio JPEG reader. */
    static class ImageIODecoder implements JPEGImageDecoder {

        private final InputStream in;
        private byte[] data;
        private JPEGDecodeParam param;

        ImageIODecoder(InputStream in) {
            this.in = in;
        }

        public InputStream getInputStream() {
            return in;
        }

        public JPEGDecodeParam getJPEGDecodeParam() {
            if (param == null) {
                try {
                    param = new JPEGDecodeParam(bytes());
                } catch (IOException e) {
                    param = new JPEGDecodeParam(new byte[0]);
                }
            }
            return param;
        }

        public java.awt.image.Raster decodeAsRaster() throws IOException {
            javax.imageio.ImageReader reader = reader();
            try {
                return reader.readRaster(0, null);
            } finally {
                reader.dispose();
            }
        }

        public java.awt.image.BufferedImage decodeAsBufferedImage() throws IOException {
            javax.imageio.ImageReader reader = reader();
            try {
                return reader.read(0);
            } finally {
                reader.dispose();
            }
        }

        private javax.imageio.ImageReader reader() throws IOException {
            java.util.Iterator readers = javax.imageio.ImageIO.getImageReadersByFormatName("jpeg");
            if (!readers.hasNext()) {
                throw new IOException("No JPEG reader");
            }
            javax.imageio.ImageReader reader = (javax.imageio.ImageReader) readers.next();
            reader.setInput(javax.imageio.ImageIO.createImageInputStream(
                    new java.io.ByteArrayInputStream(bytes())));
            getJPEGDecodeParam();
            return reader;
        }

        private byte[] bytes() throws IOException {
            if (data == null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
                data = out.toByteArray();
            }
            return data;
        }
    }
}
