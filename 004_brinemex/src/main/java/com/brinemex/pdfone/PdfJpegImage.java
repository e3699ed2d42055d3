/*
 * Turns a JPEG-encoded PDF image stream into a BufferedImage. It picks a decoding route from the
 * colour-space type and, for some types, from the alternate type. Each route re-reads the raw
 * bytes from pdfStream.streamBuffer, rewound to position 0, through the com.sun JPEG codec or
 * ImageIO. It then converts YCbCr, YCCK or CMYK samples to RGB, or applies a decode array, an
 * indexed lookup table or soft-mask alpha taken from imageData. constructImage drives the whole
 * path, then applies a colour-key range or a mask image. jpegType is the only state kept between
 * calls: parseAdobeMarker sets it and decodeJpeg reads it straight after.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class PdfJpegImage extends ImageBase {
    /**
     * Multiplies the Cr term of the green channel in the 16.16 fixed-point conversion in
     * convertCmykRaster. For example, -46802 / 65536 is about -0.714, which matches the 0.71414
     * used by the floating-point converters.
     */
    private static final int CR_GREEN_FACTOR = -46802;

    /**
     * Multiplies the Cb term of the blue channel in convertCmykRaster; 116130 / 65536 is about
     * 1.772.
     */
    private static final int CB_FACTOR = 116130;

    /**
     * Added before each >> 16 in convertCmykRaster, so the fixed-point result rounds instead of
     * truncating; it is almost half of 65536.
     */
    private static short MAX_SHORT_VALUE = 32767;

    public static final int COLOR_TYPE_CMYK = 2;

    private static final int SHIFT_UNUSED = 16;

    private static final long LONG_ONE = 1L;

    /**
     * Multiplies the Cb term of the green channel in convertCmykRaster; -22553 / 65536 is about
     * -0.344.
     */
    private static final int CR_FACTOR = -22553;

    /**
     * Starts at 1. parseAdobeMarker is the only method that changes it, and only to 3. decodeJpeg
     * runs convertYcckToCmyk only when it is 3, and nothing in this class sets it back.
     */
    private int jpegType = 1;

    public static final int COLOR_TYPE_YCCK = 3;

    /**
     * Multiplies the Cr term of the red channel in convertCmykRaster; 91881 / 65536 is about
     * 1.402.
     */
    private static final int CB_OFFSET = 91881;

    public static final int COLOR_TYPE_RGB = 1;

    // JPEG APP14 (Adobe) marker
    private static final int ADOBE_MARKER = 238;

    PdfJpegImage(ImageData imageData) {
        super(imageData);
    }

    /**
     * Reads exactly bytes.length bytes and throws IOException if the stream ends early or any byte
     * differs from the expected one. Given an empty array, as parseAdobeMarker passes, it reads
     * nothing and the stream stays at its start.
     */
    private void checkBytes(InputStream input, byte[] bytes, String message) throws IOException {
        byte checkValue;
        for (int i = 0; i < bytes.length; i++) {
            int value = input.read();
            checkValue = (byte) (value & 255);
            if (value < 0) {
                throw new IOException();
            }
            if (checkValue != bytes[i]) {
                throw new IOException();
            }
        }
    }

    /**
     * With a soft mask the result is a four-byte ABGR image whose alpha comes from the soft mask.
     * Otherwise the result is a three-byte BGR image with no alpha.
     */
    private BufferedImage convertYccRaster(WritableRaster raster, int width, int height, boolean hasSoftMask,
            boolean hasMask) {
        if (hasSoftMask) {
            return convertYcckWithAlpha(raster);
        }
        return convertYcbcrToRgb(raster);
    }

    /**
     * Treats each four-band pixel as Y, Cb, Cr and K, rebuilds inverted RGB in fixed point, and
     * hands the result to convertCMYK2RGB. It loops over imageData.width and imageData.height, so
     * the width and height arguments only size the output image. Example: Y=128 and Cb=Cr=128 give
     * (128<<16 + 32767) >> 16 = 128 for each channel, so each CMY input is 127/255.
     */
    private BufferedImage convertCmykRaster(WritableRaster rasterConv, int width, int height) {
        BufferedImage bufferedImage = new BufferedImage(width, height, 5);
        int cY = -1;
        int cm = -1;
        int cCb = -1;
        int cCr = -1;
        byte[] bytes = {(byte) 0, (byte) 0, (byte) 0};
        byte[] tmp = new byte[rasterConv.getNumDataElements()];
        for (int y = 0; y < this.imageData.height; y++) {
            for (int x = 0; x < this.imageData.width; x++) {
                rasterConv.getDataElements(x, y, tmp);
                int nY = tmp[0] & 0xff;
                int nCb = (tmp[1] & 0xff) - 128;
                int nCr = (tmp[2] & 0xff) - 128;
                int nK = tmp[3] & 0xff;
                // The four cached values hold the previous pixel's Y, Cb-128, Cr-128 and K, in
                // that order. When neighbouring pixels are identical, the bytes array from the
                // last conversion is written again without recomputing it.
                if (cY != nY || cm != nCb || cCb != nCr || cCr != nK) {
                    cY = nY;
                    cm = nCb;
                    cCb = nCr;
                    cCr = nK;
                    // fixed point YCbCr to RGB, inverted to CMY
                    int[] rgb = convertCMYK2RGB(
                            (255.0F - ((nY << 16) + CB_OFFSET * nCr + MAX_SHORT_VALUE >> 16)) / 255.0F,
                            (255.0F - ((nY << 16) + CR_FACTOR * nCb + CR_GREEN_FACTOR * nCr + MAX_SHORT_VALUE >> 16))
                                    / 255.0F,
                            (255.0F - ((nY << 16) + CB_FACTOR * nCb + MAX_SHORT_VALUE >> 16)) / 255.0F,
                            nK / 255.0F);
                    // The casts keep only the low 8 bits of each int returned by convertCMYK2RGB.
                    bytes[0] = (byte) rgb[0];
                    bytes[1] = (byte) rgb[1];
                    bytes[2] = (byte) rgb[2];
                }
                bufferedImage.getRaster().setDataElements(x, y, bytes);
            }
        }
        if (this.imageData.softMask != null) {
            return applySoftMask(bufferedImage);
        }
        return bufferedImage;
    }

    /**
     * Copies the soft-mask bytes as 0-255 alpha values, redraws the image into TYPE_INT_ARGB, and
     * rebuilds each pixel with its own alpha. The soft-mask buffer needs at least one byte per
     * pixel in row order. If it has fewer, alphas[i] throws ArrayIndexOutOfBoundsException.
     */
    private BufferedImage applySoftMask(BufferedImage bufferedImage) {
        int[] alphas = new int[this.imageData.softMask.data.limit()];
        for (int i = 0; i < this.imageData.softMask.data.limit(); i++) {
            alphas[i] = this.imageData.softMask.data.get(i) & 0xff;
        }
        BufferedImage applyAlpha = new BufferedImage(this.imageData.width, this.imageData.height, 2);
        Graphics2D gc = applyAlpha.createGraphics();
        gc.drawImage(bufferedImage, 0, 0, this.imageData.width, this.imageData.height, null);
        gc.dispose();
        DataBuffer buff = applyAlpha.getRaster().getDataBuffer();
        if (buff instanceof DataBufferInt) {
            int[] intData = ((DataBufferInt) buff).getData();
            for (int i = 0; i < intData.length; i++) {
                // The Color(int) constructor ignores the top byte, so only the drawn RGB survives
                // and the alpha comes solely from the soft mask.
                Color color = new Color(intData[i]);
                intData[i] = new Color(color.getRed(), color.getGreen(), color.getBlue(), alphas[i]).getRGB();
            }
        }
        return applyAlpha;
    }

    /**
     * Returns null when there is no stream buffer. The codec reads its own copy of the bytes, so
     * the stream is still at its start if ImageIO needs to decode it again.
     */
    private BufferedImage decodeJpegImageData() throws IOException {
        InputStream is = createStream();
        BufferedImage decodedImage = null;
        if (is != null) {
            JPEGImageDecoder decoder = createJpegDecoder();
            decodedImage = decoder.decodeAsBufferedImage();
            JPEGDecodeParam param = decoder.getJPEGDecodeParam();
            if (param.getMarker(ADOBE_MARKER)) {
                // Keeps byte 11 of the first APP14 segment, the same offset parseAdobeMarker
                // compares with 2. When the data is YCbCr and this byte is 0, the codec's image is
                // replaced by ImageIO's decode of the same bytes.
                this.imageData.colorTransform = param.getMarkerData(ADOBE_MARKER)[0][11];
                if (param.getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCbCr && this.imageData.colorTransform == 0) {
                    decodedImage = ImageIO.read(is);
                }
            }
        }
        return decodedImage;
    }

    /**
     * Casting to DataBufferByte assumes the codec produced a byte raster. A ClassCastException
     * here reaches the catch in constructImage. Whether the raw bytes go through getAltImageBytes
     * first depends on colorSpace.validColors.
     */
    private BufferedImage decodeAlternateColorImage() throws IOException {
        JPEGImageDecoder decoder = createJpegDecoder();
        byte[] buff = ((DataBufferByte) ((WritableRaster) decoder.decodeAsRaster()).getDataBuffer()).getData();
        BufferedImage imageV = null;
        if (this.imageData.colorSpace.validColors) {
            imageV = convertCMYKtoRGB(ByteBuffer.wrap(buff, 0, buff.length), this.imageData.width,
                    this.imageData.height);
        } else {
            byte[] altBuff = this.imageData.colorSpace.getAltImageBytes(buff);
            imageV = convertCMYKtoRGB(ByteBuffer.wrap(altBuff, 0, altBuff.length), this.imageData.width,
                    this.imageData.height);
        }
        return imageV;
    }

    /**
     * The order matters: inversion, then the APP14 check, then the YCCK-to-CMYK rewrite, then CMYK
     * to RGB. The YCCK conversion therefore sees bytes that are already inverted.
     */
    private BufferedImage decodeJpeg() throws IOException {
        BufferedImage bufferedImageRGB;
        WritableRaster raster = (WritableRaster) createJpegDecoder().decodeAsRaster();
        double[] decode = this.imageData.decodeArray;
        // Only the exact eight-value array 1,0,1,0,1,0,1,0 triggers inversion. Any other length or
        // any other value leaves the samples raw; for example, a byte 0x20 would otherwise become
        // 0xDF.
        if (decode != null && decode.length == 8 && decode[0] == 1.0d && decode[1] == 0.0d && decode[2] == 1.0d
                && decode[3] == 0.0d && decode[4] == 1.0d && decode[5] == 0.0d && decode[6] == 1.0d
                && decode[7] == 0.0d) {
            invertBytes(raster);
        }
        parseAdobeMarker();
        if (this.jpegType == 3) {
            convertYcckToCmyk(raster);
        }
        bufferedImageRGB = convertCMYK2RGB(raster);
        return bufferedImageRGB;
    }

    /**
     * Returns null when there is no stream buffer, and also when ImageIO finds no reader for the
     * bytes.
     */
    private BufferedImage readWithImageIO() throws IOException {
        InputStream is = createStream();
        BufferedImage image = null;
        if (is != null) {
            image = ImageIO.read(is);
        }
        return image;
    }

    /**
     * Copies the whole buffer from position 0 to its limit, which leaves the shared buffer's
     * position at its limit. Each call returns a new, independent stream.
     */
    private InputStream createStream() {
        ByteArrayInputStream imageStream = null;
        if (this.pdfStream.streamBuffer != null) {
            ByteBuffer buff = this.pdfStream.streamBuffer;
            buff.position(0);
            byte[] ibuffer = new byte[buff.limit()];
            buff.get(ibuffer, 0, buff.limit());
            imageStream = new ByteArrayInputStream(ibuffer);
        }
        return imageStream;
    }

    /**
     * Works in place and only on byte rasters. Subtracting the signed byte from 255 and keeping
     * the low 8 bits equals 255 minus the unsigned value: for example, 0xFF (-1) becomes 256 and
     * casts to 0, and 32 becomes 223.
     */
    void invertBytes(WritableRaster raster) {
        DataBuffer dataBuffer = raster.getDataBuffer();
        if (dataBuffer instanceof DataBufferByte) {
            byte[] data = ((DataBufferByte) dataBuffer).getData();
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (255 - data[i]);
            }
        }
    }

    /**
     * Returns the signed byte. At end of stream it throws IOException carrying the exception
     * argument.
     */
    public final byte readByte(String name, InputStream is, String exception) throws IOException {
        int read;
        read = is.read();
        if (read < 0) {
            throw new IOException(exception);
        }
        return (byte) (read & 255);
    }

    /**
     * Reads only bData[0] and bData[1], and needs at least two bytes. When start is 77 the first
     * byte is the high byte; any other value reverses them. Example: bytes 0x00 0x10 give 16 with
     * 77 and 4096 otherwise.
     */
    private int readUnsignedShort(String readMessege, byte[] bData, int start) throws IOException {
        if (0 + 1 >= bData.length) {
            throw new IOException();
        } else if (start == 77) {
            return ((bData[0 + 0] & 0xff) << 8) | (bData[0 + 1] & 0xff);
        } else {
            return ((bData[0 + 1] & 0xff) << 8) | (bData[0 + 0] & 0xff);
        }
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked for. A return below 1
     * throws, and so does end of stream. A length of 0 returns an empty array without reading, and
     * a negative length throws NegativeArraySizeException.
     */
    private byte[] readBytes(String readMessege, int length, InputStream input, String exepMsg) throws IOException {
        byte[] data = new byte[length];
        int bytesSoFar = 0;
        int curLength = 0;
        while (bytesSoFar < length) {
            int amountRead = input.read(data, curLength, length - curLength);
            if (amountRead < 1) {
                throw new IOException(new StringBuffer().insert(0, exepMsg).append(T1PFBReader.decodeString(""))
                        .append(amountRead).append(CX.m("")).append(curLength)
                        .append(T1PFBReader.decodeString("")).append(length).toString());
            }
            // The total read so far becomes the next write offset into data.
            bytesSoFar = curLength + amountRead;
            curLength = bytesSoFar;
        }
        return data;
    }

    /**
     * Reads a fresh copy of the stream and stops at the first 0xFF byte followed by a non-0xFF
     * byte. It then reads the next two bytes as a big-endian length and the following length-2
     * bytes as the segment body. Only that one segment is examined, and jpegType is set when the
     * body's signature bytes match.
     */
    private void parseAdobeMarker() throws IOException {
        InputStream is = createStream();
        checkBytes(is, new byte[0], T1PFBReader.decodeString(""));
        int byteOrder = 77;
        byte[] headerBytes = new byte[2];
        // skip to the first marker: 0xFF followed by a byte other than 0xFF
        do {
            // Slides a two-byte window over the stream. Because headerBytes starts as zeros, the
            // first byte read can never satisfy the exit test by itself.
            headerBytes[0] = headerBytes[1];
            headerBytes[1] = readByte(CX.m(""), is, T1PFBReader.decodeString(""));
        } while ((headerBytes[0] & 0xff) != 255 || (headerBytes[1] & 0xff) == 255);
        byte[] plenByte = readBytes(CX.m(""), 2, is, T1PFBReader.decodeString(""));
        // A length below 2 makes readBytes throw. A length of exactly 2 gives an empty body that
        // matches neither test.
        int length = readUnsignedShort(CX.m(""), plenByte, byteOrder);
        byte[] appId = readBytes(T1PFBReader.decodeString(""), length - 2, is, CX.m(""));
        // "Adobe" segment with transform flag 2 means YCCK
        if (appId.length >= 12 && appId[0] == 65 && appId[1] == 100 && appId[2] == 111 && appId[3] == 98
                && appId[4] == 101 && (appId[11] & 0xff) == 2) {
            this.jpegType = 3;
        }
        // "Exif" segment
        if (appId.length >= 12 && appId[0] == 69 && appId[1] == 120 && appId[2] == 105 && appId[3] == 102) {
            this.jpegType = 3;
        }
    }

    /**
     * Closing a ByteArrayInputStream has no effect, so the decoder can still read it afterwards.
     * Returns null without a stream buffer, and callers then throw NullPointerException, which
     * constructImage catches.
     */
    private JPEGImageDecoder createJpegDecoder() throws IOException {
        JPEGImageDecoder decoder = null;
        if (this.pdfStream.streamBuffer != null) {
            ByteBuffer buff = this.pdfStream.streamBuffer;
            buff.position(0);
            byte[] ibuffer = new byte[buff.limit()];
            buff.get(ibuffer, 0, buff.limit());
            ByteArrayInputStream imageStream = new ByteArrayInputStream(ibuffer);
            decoder = JPEGCodec.createJPEGDecoder(imageStream);
            imageStream.close();
        }
        return decoder;
    }

    /**
     * Writes the alternate-colour bytes into a TYPE_BYTE_GRAY image, one byte per pixel.
     * getAltImageBytes must therefore return at least width*height bytes, or setDataElements
     * throws.
     */
    private BufferedImage decodeAlternateRgbImage() throws IOException {
        JPEGImageDecoder decoder = createJpegDecoder();
        decoder.getInputStream().available();
        byte[] data = ((DataBufferByte) ((WritableRaster) decoder.decodeAsRaster()).getDataBuffer()).getData();
        byte[] altImageBytes = this.imageData.colorSpace.getAltImageBytes(data);
        BufferedImage image = new BufferedImage(this.imageData.width, this.imageData.height, 10);
        image.getRaster().setDataElements(0, 0, this.imageData.width, this.imageData.height, altImageBytes);
        return image;
    }

    /**
     * Chooses a decoder from colorSpace.type. Types 23, 25 and 24 choose again by alternateType,
     * and any unlisted combination yields null. The cast to ColorSpaceInfo happens before the
     * switch, so a colour space of another class throws even for types that never read
     * alternateType.
     */
    private BufferedImage decodeByColorSpace() throws IOException, PdfException {
        int colorSpaceType = this.imageData.colorSpace.type;
        int alternateType = ((ColorSpaceInfo) this.imageData.colorSpace).alternateType;
        switch (colorSpaceType) {
            case 0:
            case 2:
            case 11:
            case 17:
                return decodeToArgb();
            case 1:
            case 12:
            case 16:
                return readWithImageIO();
            case 3:
                return decodeJpeg();
            case 5:
                return decodeIndexedImage();
            case 23:
            case 25:
                switch (alternateType) {
                    case 7:
                    case 12:
                    case 13:
                    case 18:
                    case 20:
                        return decodeAlternateRgbImage();
                    case 8:
                    case 11:
                    case 14:
                    case 19:
                    case 21:
                        return decodeWithDecodeArray();
                    case 9:
                    case 10:
                    case 15:
                    case 22:
                        return decodeAlternateColorImage();
                    default:
                        return null;
                }
            case 24:
                switch (alternateType) {
                    case 7:
                    case 20:
                        return readWithImageIO();
                    case 8:
                    case 21:
                        return decodeToArgb();
                    case 9:
                        return decodeJpeg();
                    case 22:
                        return decodeJpeg();
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    @Override
    public BufferedImage constructImage() {
        // The superclass result is the fallback: the catch block returns it if decodeByColorSpace
        // throws.
        BufferedImage image = super.constructImage();
        try {
            image = decodeByColorSpace();
            if (this.imageData.mask == null) {
                return image;
            }
            ImageMask mask = this.imageData.mask;
            if (mask.maskImage == null) {
                int[] range;
                // low is the first entry of the range and high the last. The code works directly
                // on the image's pixel ints only when the decoded image is backed by a
                // DataBufferInt. Otherwise the filled-and-drawn copy is returned unchanged.
                if (mask.colorKeyRange != null && (range = mask.colorKeyRange).length > 0) {
                    int low = range[0];
                    int high = range[range.length - 1];
                    BufferedImage masked = new BufferedImage(image.getWidth(), image.getHeight(), 2);
                    Graphics2D gc = masked.createGraphics();
                    gc.fillRect(0, 0, image.getWidth(), image.getHeight());
                    gc.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
                    gc.dispose();
                    DataBuffer srcBuffer = image.getRaster().getDataBuffer();
                    DataBuffer destBuffer = masked.getRaster().getDataBuffer();
                    if (srcBuffer instanceof DataBufferInt) {
                        int[] srcData = ((DataBufferInt) srcBuffer).getData();
                        int[] destData = ((DataBufferInt) destBuffer).getData();
                        for (int i = 0; i < srcData.length; i++) {
                            int pixel = srcData[i];
                            // pixels within the colour key range become white
                            if (16777215 - low <= pixel && pixel <= 16777215 - high) {
                                destData[i] = 16777215;
                            } else {
                                destData[i] = 0xff000000 | srcData[i];
                            }
                        }
                    }
                    return masked;
                }
                return image;
            }
            // The decoded image is scaled to the mask's size. Each mask byte then sets the alpha
            // of the pixel at the same index, so the mask raster needs one byte per pixel.
            BufferedImage maskImage = mask.maskImage.constructImage();
            BufferedImage masked = new BufferedImage(maskImage.getWidth(), maskImage.getHeight(), 2);
            Graphics2D gc = masked.createGraphics();
            gc.drawImage(image, 0, 0, maskImage.getWidth(), maskImage.getHeight(), null);
            gc.dispose();
            DataBuffer destBuffer = masked.getRaster().getDataBuffer();
            DataBuffer maskBuffer = maskImage.getRaster().getDataBuffer();
            if (destBuffer instanceof DataBufferInt) {
                int[] pixels = ((DataBufferInt) destBuffer).getData();
                if (maskBuffer instanceof DataBufferByte) {
                    byte[] maskData = ((DataBufferByte) maskBuffer).getData();
                    for (int i = 0; i < pixels.length; i++) {
                        int pixel = pixels[i];
                        Color color;
                        if (maskData[i] == 0) {
                            color = new Color(0, 0, 0, 0);
                        } else {
                            color = new Color(0, 0, 0, 255);
                        }
                        int alpha;
                        // A zero mask byte gives Color(0,0,0,0).getRGB() = 0, which is replaced by
                        // 0x00FFFFFF, so the pixel becomes fully transparent white. A non-zero
                        // byte gives 0xFF000000, which keeps the pixel's RGB and makes it opaque.
                        if ((alpha = color.getRGB()) == 0) {
                            alpha = 16777215;
                        }
                        pixel = (pixel & 0xffffff) | alpha;
                        pixels[i] = pixel;
                    }
                }
            }
            return masked;
        } catch (Exception e) {
            // Any failure, including a null image from an unmatched colour-space case, is reported
            // to the base device instead of being thrown.
            this.imageData.baseDevice.sendRenderError(e);
            return image;
        }
    }

    /**
     * Converts to RGB using rounding and clamping. tmp[1] feeds the blue and green terms and
     * tmp[2] feeds the red and green terms. Example: Y=100, tmp[1]=128 and tmp[2]=228 give red
     * 240.2 -> 240, green 28.59 -> 29 and blue 100. A value above 255 becomes (byte) -1, that is
     * 255.
     */
    private BufferedImage convertYcbcrToRgb(WritableRaster raster) {
        BufferedImage bufferedImage = new BufferedImage(this.imageData.width, this.imageData.height, 5);
        byte[] rgb = new byte[3];
        int cY = -1;
        int cm = -1;
        int cCb = -1;
        byte[] tmp = new byte[raster.getNumDataElements()];
        int y = 0;
        while (y < this.imageData.height) {
            int x = 0;
            while (x < this.imageData.width) {
                raster.getDataElements(x, y, tmp);
                int nY = tmp[0] & 0xff;
                int ncm = tmp[1] & 0xff;
                int ncCb = tmp[2] & 0xff;
                // Recomputes only when the pixel differs from the previous one; otherwise the rgb
                // bytes from the last conversion are written again.
                if (nY != cY || ncm != cm || ncCb != cCb) {
                    cY = nY;
                    cm = ncm;
                    cCb = ncCb;
                    double red = nY + 1.402d * (ncCb - 128);
                    rgb[0] = red < 0.0d ? (byte) 0 : red > 255.0d ? (byte) -1 : (byte) (int) (red + 0.5d);
                    double green = nY - 0.34414d * (ncm - 128) - 0.71414d * (ncCb - 128);
                    rgb[1] = green < 0.0d ? (byte) 0 : green > 255.0d ? (byte) -1 : (byte) (int) (green + 0.5d);
                    double blue = nY + 1.772d * (ncm - 128);
                    rgb[2] = blue < 0.0d ? (byte) 0 : blue > 255.0d ? (byte) -1 : (byte) (int) (blue + 0.5d);
                }
                bufferedImage.getRaster().setDataElements(x, y, rgb);
                x++;
            }
            y++;
        }
        return bufferedImage;
    }

    /**
     * Builds a TYPE_4BYTE_ABGR image from the raster's first three bands plus soft-mask alpha. A
     * one-band raster has band 0 copied into all three colour bands, so greys stay grey.
     * setSamples needs at least width*height soft-mask bytes.
     */
    public BufferedImage getSoftMaskedImage(WritableRaster raster) throws IOException {
        int[] alphas = new int[this.imageData.softMask.data.limit()];
        for (int i = 0; i < this.imageData.softMask.data.limit(); i++) {
            alphas[i] = this.imageData.softMask.data.get(i) & 0xff;
        }
        int width = this.imageData.width;
        int height = this.imageData.height;
        BufferedImage image = new BufferedImage(width, height, 6);
        int[] first = raster.getSamples(0, 0, width, height, 0, (int[]) null);
        int[] second = raster.getSamples(0, 0, width, height, raster.getNumBands() > 1 ? 1 : 0, (int[]) null);
        int[] third = raster.getSamples(0, 0, width, height, raster.getNumBands() > 2 ? 2 : 0, (int[]) null);
        image.getRaster().setSamples(0, 0, width, height, 0, first);
        image.getRaster().setSamples(0, 0, width, height, 1, second);
        image.getRaster().setSamples(0, 0, width, height, 2, third);
        image.getRaster().setSamples(0, 0, width, height, 3, alphas);
        return image;
    }

    /**
     * Maps each raw sample through its (min, max) pair as (min +
     * v*(max-min)/2^bitsPerComponent)*255, truncated. Example: min 0, max 1, 8 bits and v=128 give
     * 0.5*255 = 127. After the first pair, data and converted are the same array. The result goes
     * through getAltImageBytes, which must supply three bytes per pixel for the RGB loop below.
     */
    private BufferedImage decodeWithDecodeArray() throws IOException {
        JPEGImageDecoder decoder = createJpegDecoder();
        decoder.getInputStream().available();
        byte[] data = ((DataBufferByte) ((WritableRaster) decoder.decodeAsRaster()).getDataBuffer()).getData();
        byte[] converted = new byte[data.length];
        double[] decode = this.imageData.decodeArray;
        if (decode != null) {
            int index = 0;
            while (index < decode.length) {
                double min = decode[index++];
                double max = decode[index];
                int pos = index - 1;
                while (pos < data.length) {
                    converted[pos] = (byte) (int) ((min + (data[pos] & 0xff) * (max - min)
                            / Math.pow(2.0, this.imageData.bitsPerComponent)) * 255.0);
                    // Each pair starts at its own pair offset; the step adds that offset to half
                    // the decode array's length.
                    pos = pos + (index - 1 + decode.length / 2);
                }
                index++;
                data = converted;
            }
        }
        byte[] altImageBytes = this.imageData.colorSpace.getAltImageBytes(data);
        BufferedImage image = new BufferedImage(this.imageData.width, this.imageData.height, 5);
        int offset = 0;
        for (int y = 0; y < this.imageData.height; y++) {
            for (int x = 0; x < this.imageData.width; x++) {
                int red = altImageBytes[offset] & 0xff;
                int green = altImageBytes[offset + 1] & 0xff;
                int blue = altImageBytes[offset + 2] & 0xff;
                int[] pixel = {red, green, blue};
                image.getRaster().setPixel(x, y, pixel);
                offset += 3;
            }
        }
        return image;
    }

    /**
     * A hard mask takes precedence, so the soft-mask path runs only when no mask is set. Every
     * route is finally redrawn into TYPE_INT_ARGB. A null decoded image throws at
     * image.getWidth(), and constructImage catches it.
     */
    private BufferedImage decodeToArgb() throws IOException {
        boolean hasMask = false;
        boolean hasSoftMask = false;
        if (this.imageData.mask != null) {
            hasMask = true;
        } else if (this.imageData.softMask != null) {
            hasSoftMask = true;
        }
        BufferedImage image;
        if (hasSoftMask) {
            JPEGImageDecoder decoder = createJpegDecoder();
            WritableRaster raster = (WritableRaster) decoder.decodeAsRaster();
            JPEGDecodeParam param = decoder.getJPEGDecodeParam();
            // YCbCr data with a non-zero APP14 transform byte always goes to convertYccRaster.
            // Because hasSoftMask is true on this path, that means convertYcckWithAlpha.
            if (param.getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCbCr && param.getMarker(ADOBE_MARKER)
                    && param.getMarkerData(ADOBE_MARKER)[0][11] != 0) {
                image = convertYccRaster(raster, this.imageData.width, this.imageData.height, hasSoftMask, hasMask);
            } else {
                // getMarkerData returns null when there is no APP14 segment, and then
                // colorTransform keeps whatever value it already had.
                if (param.getMarkerData(ADOBE_MARKER) != null && param.getMarkerData(ADOBE_MARKER)[0][11] == 0) {
                    this.imageData.colorTransform = 0;
                }
                if (param.getEncodedColorID() == JPEGDecodeParam.COLOR_ID_YCbCr && this.imageData.colorTransform == 1) {
                    image = convertYccRaster(raster, this.imageData.width, this.imageData.height, hasSoftMask,
                            hasMask);
                } else {
                    image = getSoftMaskedImage(raster);
                }
            }
        } else {
            image = decodeJpegImageData();
        }
        BufferedImage argbImage = new BufferedImage(image.getWidth(), image.getHeight(), 2);
        Graphics graphics = argbImage.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return argbImage;
    }

    /**
     * Rewrites the raster in place, four bytes per pixel. The first three bytes are converted from
     * YCbCr to RGB, clamped to 0-255, and stored as 255 minus the value, truncated. The fourth
     * byte is left untouched. Example: Y=200 and Cb=Cr=128 store 55 in all three bytes. The data
     * length must be a multiple of 4, or the indexing runs past the end.
     */
    void convertYcckToCmyk(WritableRaster raster) {
        DataBuffer dataBuffer = raster.getDataBuffer();
        if (dataBuffer instanceof DataBufferByte) {
            byte data[] = ((DataBufferByte) dataBuffer).getData();
            int cY = 0;
            int cm = 0;
            while (cm < data.length) {
                double gray = (double) (data[cY] & 0xff);
                double cb = (double) ((data[cY + 1] & 0xff) - 128);
                double cr = (double) ((data[cY + 2] & 0xff) - 128);
                double red = gray + (1.402d * cr);
                if (red < 0.0d) {
                    red = 0.0d;
                }
                if (red > 255.0d) {
                    red = 255.0d;
                }
                double green = gray - 0.3441363d * cb - 0.71413636d * cr;
                if (green < 0.0d) {
                    green = 0.0d;
                }
                if (green > 255.0d) {
                    green = 255.0d;
                }
                double blue = gray + (1.7718d * cb);
                if (blue < 0.0d) {
                    blue = 0.0d;
                }
                if (blue > 255.0d) {
                    blue = 255.0d;
                }
                data[cY] = (byte) ((int) (255.0d - red));
                data[cY + 1] = (byte) ((int) (255.0d - green));
                data[cY + 2] = (byte) ((int) (255.0d - blue));
                // Both counters hold the same pixel offset; the loop test uses one and the reads
                // use the other.
                cm = cY + 4;
                cY = cm;
            }
        }
    }

    /**
     * Reuses the bytes of the JPEG-decoded image as one 8-bit index per pixel, in rows of width
     * bytes. The colour-space stream serves as a packed lookup table without alpha; for example,
     * 768 bytes with 3 components give 256 entries. Any exception returns null.
     */
    private BufferedImage decodeIndexedImage() throws IOException {
        BufferedImage image = null;
        try {
            ByteBuffer lookup = this.imageData.colorSpace.pdfStream.streamBuffer;
            lookup.position(0);
            DataBuffer dataBuffer = decodeJpegImageData().getData().getDataBuffer();
            WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(0,
                    this.imageData.width, this.imageData.height, 1, this.imageData.width, new int[]{0}),
                    dataBuffer, null);
            byte[] table = new byte[lookup.limit()];
            lookup.get(table);
            IndexColorModel model = new IndexColorModel(8, table.length / this.imageData.colorSpace.numComponents,
                    table, 0, false);
            image = new BufferedImage(model, raster, false, null);
            return image;
        } catch (Exception e) {
            return image;
        }
    }

    /**
     * Converts from the profile's colour space to the sRGB space of a TYPE_INT_RGB image. The
     * source raster's band count must match the profile's component count.
     */
    BufferedImage convertIccColor(Raster srcRaster, ICC_Profile profile) throws IOException {
        ICC_ColorSpace ccpSpace = new ICC_ColorSpace(profile);
        BufferedImage bufferedImage = new BufferedImage(srcRaster.getWidth(), srcRaster.getHeight(), 1);
        WritableRaster destRaster = bufferedImage.getRaster();
        ColorSpace imageSpace = bufferedImage.getColorModel().getColorSpace();
        new ColorConvertOp(ccpSpace, imageSpace, null).filter(srcRaster, destRaster);
        return bufferedImage;
    }

    /**
     * Uses the same conversion as convertYcbcrToRgb, but writes into TYPE_4BYTE_ABGR with alpha
     * first set to 0. The soft-mask bytes then overwrite the alpha band over the soft mask's own
     * width and height. If those are smaller than the image, the remaining pixels keep alpha 0.
     */
    private BufferedImage convertYcckWithAlpha(WritableRaster rasterConv) {
        BufferedImage bufferedImage = new BufferedImage(this.imageData.width, this.imageData.height, 6);
        int cY = -1;
        int cCb = -1;
        int cCr = -1;
        byte[] bytes = {(byte) 0, (byte) 0, (byte) 0, (byte) 0};
        byte[] tmp = new byte[rasterConv.getNumDataElements()];
        int y = 0;
        while (y < this.imageData.height) {
            int x = 0;
            while (x < this.imageData.width) {
                rasterConv.getDataElements(x, y, tmp);
                int nY = tmp[0] & 0xff;
                int ncCb = tmp[1] & 0xff;
                int ncCr = tmp[2] & 0xff;
                if (nY != cY || ncCb != cCb || ncCr != cCr) {
                    cY = nY;
                    cCb = ncCb;
                    cCr = ncCr;
                    double red = nY + 1.402d * (ncCr - 128);
                    bytes[0] = red < 0.0d ? (byte) 0 : red > 255.0d ? (byte) -1 : (byte) (int) (red + 0.5d);
                    double green = nY - 0.34414d * (ncCb - 128) - 0.71414d * (ncCr - 128);
                    bytes[1] = green < 0.0d ? (byte) 0 : green > 255.0d ? (byte) -1 : (byte) (int) (green + 0.5d);
                    double blue = nY + 1.772d * (ncCb - 128);
                    bytes[2] = blue < 0.0d ? (byte) 0 : blue > 255.0d ? (byte) -1 : (byte) (int) (blue + 0.5d);
                }
                bufferedImage.getRaster().setDataElements(x, y, bytes);
                x++;
            }
            y++;
        }
        // Rewinds the soft-mask buffer because the bulk get below advances its position. The loops
        // in applySoftMask and getSoftMaskedImage use absolute get(i) and do not need this.
        this.imageData.softMask.data.position(0);
        byte[] alphs = new byte[this.imageData.softMask.data.limit()];
        this.imageData.softMask.data.get(alphs, 0, alphs.length);
        bufferedImage.getAlphaRaster().setDataElements(0, 0, this.imageData.softMask.width,
                this.imageData.softMask.height, alphs);
        return bufferedImage;
    }
}
