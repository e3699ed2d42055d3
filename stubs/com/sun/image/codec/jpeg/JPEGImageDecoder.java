package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder (dropped from the JDK): a JPEG decoder;
 * JPEGCodec makes one that hands on to javax.imageio.
 */
public interface JPEGImageDecoder {

    InputStream getInputStream();

    /** The header of the JPEG data: its colour id and markers. */
    JPEGDecodeParam getJPEGDecodeParam();

    /** The samples as stored, without colour conversion (YCbCr stays YCbCr). */
    Raster decodeAsRaster() throws IOException;

    /** The image converted to RGB. */
    BufferedImage decodeAsBufferedImage() throws IOException;
}
