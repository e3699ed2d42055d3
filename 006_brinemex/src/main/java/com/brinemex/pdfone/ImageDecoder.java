/*
 * Turns an image stream into a BufferedImage. constructImage calls decodeImage, which picks a
 * decoder from the colour space's type and kind codes, then applies a colour-key range or a
 * soft-mask image as alpha. Most paths copy the shared stream buffer from position 0 into a fresh
 * byte stream and try ImageIO first, falling back to a decoder reached through reflection whose
 * failure surfaces as PdfException. The JPEG paths decode with JPEGCodec and may invert bytes or
 * convert YCC to RGB in place, depending on the Decode array and on a marker segment read by
 * detectColorTransform. Errors inside constructImage are reported to the base device rather than
 * thrown.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class ImageDecoder extends PdfImageXObject {
    private static final long defaultFlag = 1L;
    /**
     * This field, byteArrayClass and decoderInputClass are class caches filled on first use
     * through loadClass and then reused by every instance; a failed lookup throws
     * NoClassDefFoundError, an Error that passes through catch (Exception) blocks.
     */
    static Class stringClass;
    public static final int COLOR_TYPE_CMYK = 2;
    public static final int COLOR_TYPE_RGB = 1;
    /**
     * Starts as 1 (COLOR_TYPE_RGB). detectColorTransform only ever sets it to 3, and nothing in
     * this class resets it, so once an instance sees a matching segment, every later
     * decodeCmykImage call on it converts YCC.
     */
    private int colorType = 1;
    static Class byteArrayClass;
    static Class decoderInputClass;
    public static final int COLOR_TYPE_YCCK = 3;
    
    /**
     * When soft-mask data is present, decodes the stream the same way readImage does and passes
     * the colour image to getSoftMaskedImage; otherwise it returns readImage's result unchanged.
     */
    private BufferedImage readImageWithSoftMask() throws IOException, PdfException {
        BufferedImage image = null;
        if (this.info.softMaskData != null) {
            BufferedImage colorImage = null;
            BufferedImage softMaskedImage = null;
            InputStream in = this.openStream();
            try {
                colorImage = ImageIO.read(in);
                if (colorImage == null) {
                    colorImage = this.decodeWithReflection();
                }
            } catch (PdfException e) {
            	throw e;
            } catch (Exception e) {
                colorImage = this.decodeWithReflection();
            }
            softMaskedImage = this.getSoftMaskedImage(colorImage);
            return softMaskedImage;
        }
        image = this.readImage();
        return image;
    }
    
    /**
     * Returns the raster of the reflectively decoded image, or null when that decoder yields no
     * image; a decoder failure propagates as PdfException.
     */
    private WritableRaster getRaster2() throws PdfException {
        WritableRaster r4;
        BufferedImage readImage = this.decodeWithReflection();
        if (readImage != null) {
            return readImage.getRaster();
        }
        r4 = null;
        return r4;
    }
    
    ImageDecoder(ImageContext stream) {
        super(stream);
    }

	/**
	 * Treats the decoded image's data buffer as one palette index byte per pixel and colours it
	 * with the colour space's lookup table; any exception, such as a short buffer or a bad
	 * palette, yields null instead.
	 */
	private BufferedImage buildIndexedImage() throws IOException {
        BufferedImage image = null;
        try {
            // Rewound so that get below copies the whole lookup table from the start, even if an
            // earlier call left the position at the limit.
            this.info.colorSpace.lookupStream.streamBuffer.position(0);
            // BufferedImage.getData returns a copy of the raster, so the result does not share
            // storage with the decoded image.
            DataBuffer rgbBuffer = this.readImage().getData().getDataBuffer();
            int[] bandOffset = new int[]{0};
            // One band, pixel stride 1 and scanline stride width: pixel (x, y) reads byte
            // y*width+x of the decoded buffer.
            WritableRaster wr = Raster.createWritableRaster(new PixelInterleavedSampleModel(0, this.info.width, this.info.height, 1, this.info.width, bandOffset), (DataBuffer)rgbBuffer, null);
            byte[] palette = new byte[this.info.colorSpace.lookupStream.streamBuffer.limit()];
            this.info.colorSpace.lookupStream.streamBuffer.get(palette);
            // The entry count is the table length divided by the component count, so a 768-byte
            // table with 3 components gives 256 entries; this IndexColorModel constructor reads
            // the table as packed RGB triples.
            IndexColorModel cm = new IndexColorModel(8, palette.length / this.info.colorSpace.componentCount, palette, 0, false);
            image = new BufferedImage(cm, wr, false, null);
        }
        catch (Exception e) {
            image = null;
        }
        return image;
    }
    
    /**
     * Decodes the stream as a JPEG raster and edits its bytes in place before convertCMYK2RGB
     * builds the image from it.
     */
    private BufferedImage decodeCmykImage() throws IOException {
        JPEGImageDecoder decoder = this.createJpegDecoder();
        Raster raster = decoder.decodeAsRaster();
        WritableRaster writableRaster = (WritableRaster)raster;
        // Only the exact Decode array [1 0 1 0 1 0 1 0], four inverted ranges, triggers the byte
        // inversion; any other length or value leaves the samples as decoded.
        if (this.info.decodeValues != null && this.info.decodeValues.length == 8 && this.info.decodeValues[0] == 1.0 && this.info.decodeValues[1] == 0.0 && this.info.decodeValues[2] == 1.0 && this.info.decodeValues[3] == 0.0 && this.info.decodeValues[4] == 1.0 && this.info.decodeValues[5] == 0.0 && this.info.decodeValues[6] == 1.0 && this.info.decodeValues[7] == 0.0) {
            this.convertValidCMYKRasterToRGB(writableRaster);
        }
        // Must run before the colorType test below, because it is the only place that sets
        // colorType to 3.
        this.detectColorTransform();
        if (this.colorType == 3) {
            this.convertCMYKRasterToRGBA(writableRaster);
        }
        BufferedImage image = this.convertCMYK2RGB(writableRaster);
        return image;
    }
    
    /**
     * Returns the next stream byte, mapping read's 0..255 into a signed byte (0xFF becomes -1);
     * end of stream (-1) throws IOException carrying message.
     */
    public final byte readByte(String name, InputStream in, String message) throws IOException {
        byte byteRead;
        int read = in.read();
        if (read >= 0x0) {
            byteRead = (byte)(0xFF & read);
        }
        else {
            throw new IOException(message);
        }
        return byteRead;
    }
    
    /**
     * Decodes the JPEG raster and converts its raw bytes with convertCMYKtoRGB at info's width and
     * height; when the colour space flags its colours as not valid, the bytes go through
     * getAltImageBytes first.
     */
    private BufferedImage decodeAltCmykImage() throws IOException {
        BufferedImage image = null;
        JPEGImageDecoder decoder = this.createJpegDecoder();
        Raster raster = decoder.decodeAsRaster();
        WritableRaster writableRaster = (WritableRaster)raster;
        DataBufferByte dataBuffer = (DataBufferByte)writableRaster.getDataBuffer();
        byte[] buffer = dataBuffer.getData();
        byte[] altColorimage = null;
        if (!this.info.colorSpace.validColors) {
            altColorimage = this.info.colorSpace.getAltImageBytes(buffer);
            image = this.convertCMYKtoRGB(ByteBuffer.wrap(altColorimage, 0, altColorimage.length), this.info.width, this.info.height);
        }
        else {
            image = this.convertCMYKtoRGB(ByteBuffer.wrap(buffer, 0, buffer.length), this.info.width, this.info.height);
        }
        return image;
    }
    
    /**
     * Returns null when there is no stream buffer; otherwise copies the whole buffer from position
     * 0, which leaves the buffer position at its limit. Closing a ByteArrayInputStream has no
     * effect, so the decoder can still read from it.
     */
    private JPEGImageDecoder createJpegDecoder() throws IOException {
        JPEGImageDecoder decoder = null;
        if (this.stream.streamBuffer != null) {
            this.stream.streamBuffer.position(0);
            byte[] dataArray = new byte[this.stream.streamBuffer.limit()];
            this.stream.streamBuffer.get(dataArray, 0, this.stream.streamBuffer.limit());
            ByteArrayInputStream bin = new ByteArrayInputStream(dataArray);
            decoder = JPEGCodec.createJPEGDecoder((InputStream)bin);
            bin.close();
        }
        return decoder;
    }
    
    /**
     * Reads the stream up to the first two-byte marker, then reads the segment after it: a
     * big-endian two-byte length that includes its own two bytes and must be at least 2, followed
     * by length minus 2 payload bytes. Only that one segment is examined.
     */
    private void detectColorTransform() throws IOException {
        InputStream in = this.openStream();
        this.expectBytes(in, new byte[] {}, PdfSearchElement.decodeString(""));
        byte[] b = new byte[2];
        // scan forward to the next marker (0xFF followed by a non-0xFF byte)
        do {
            // b[1] starts at 0, so the first byte read can never end the loop on its own; a run of
            // 0xFF bytes keeps the scan going because the second byte must differ from 0xFF.
            b[0] = b[1];
            b[1] = this.readByte(PdfPatternGraphicsState.decodeString(""), in, PdfSearchElement.decodeString(""));
        } while ((0xFF & b[0]) != 0xFF || (0xFF & b[1]) == 0xFF);
        byte[] la = this.readFully(PdfPatternGraphicsState.decodeString(""), 2, in, PdfSearchElement.decodeString(""));
        int bytesToInt = this.readUnsignedShort(PdfPatternGraphicsState.decodeString(""), la, 77);
        // A value below 2 would make the payload length passed to readFully negative.
        if (bytesToInt < 2) {
            throw new IOException();
        }
        final byte[] array = this.readFully(PdfSearchElement.decodeString(""), bytesToInt - 2, in, PdfPatternGraphicsState.decodeString(""));
        // "Adobe" segment with transform flag 2, or an "Exif" segment, marks YCCK data
        if (array.length >= 12 && array[0] == 65 && array[1] == 100 && array[2] == 111 && array[3] == 98 && array[4] == 101 && (array[11] & 0xFF) == 0x2) {
            this.colorType = 3;
        }
        if (array.length >= 12 && array[0] == 69 && array[1] == 120 && array[2] == 105 && array[3] == 102) {
            this.colorType = 3;
        }
    }
    
    /**
     * Converts each 4-byte group in place from YCC plus a fourth byte into inverted RGB. It
     * computes R = Y + 1.402 Cr, G = Y - 0.344 Cb - 0.714 Cr and B = Y + 1.772 Cb, with Cb and Cr
     * centred on 128, clamps each to 0..255 and stores 255 minus the value, so the bytes read as
     * C, M and Y. The fourth byte is skipped. For example, Y 128, Cb 128 and Cr 128 give RGB 128
     * and store 127. Buffers that are not byte-backed are left unchanged.
     */
    private void convertCMYKRasterToRGBA(WritableRaster raster) {
        final DataBuffer buffer = raster.getDataBuffer();
        if (buffer instanceof DataBufferByte) {
            final byte[] data = ((DataBufferByte)buffer).getData();
            int i = 0;
            double Y = 0.0;
            double Cr = 0.0;
            double Cb = 0.0;
            double r = 0.0;
            double g = 0.0;
            double b = 0.0;
            while (i < data.length) {
                Y = (data[i] & 0xFF);
                Cb = ((data[i + 1] & 0xFF) - 128);
                Cr = ((data[i + 2] & 0xFF) - 128);
                r = (Y + 1.402 * Cr);
                if (r < 0.0) {
                    r = 0.0;
                }
                if (r > 255.0) {
                    r = 255.0;
                }
                g = (Y - 0.3441363 * Cb - 0.71413636 * Cr);
                if (g < 0.0) {
                    g = 0.0;
                }
                if (g > 255.0) {
                    g = 255.0;
                }
                b = (Y + 1.7718 * Cb);
                if (b < 0.0) {
                    b = 0.0;
                }
                if (b > 255.0) {
                    b = 255.0;
                }
                data[i++] = (byte)(255.0 - r);
                data[i++] = (byte)(255.0 - g);
                data[i++] = (byte)(255.0 - b);
                ++i;
            }
        }
    }
    
    /**
     * Dispatches on the colour space's type code and, for types 23, 24 and 25, also on its kind
     * code; any pair not listed leaves the result null.
     */
    private BufferedImage decodeImage() throws IOException, PdfException {
        BufferedImage image = null;
        final int privatePpdcs = info.colorSpace.colorspaceType;
        
        final int privatePublicDevn = ((PdfColorSpace) info.colorSpace).colorKind;
        
        switch (privatePpdcs) {
            case 17: {
                image = this.readImageWithSoftMask();
                break;
            }
            case 16:
            case 12:
            case 1: {
                image = this.get4BPCMaskedRGBAImage();
                break;
            }
            case 11: {
                image = this.readImageWithSoftMask();
                break;
            }
            case 5: {
                image = this.buildIndexedImage();
                break;
            }
            case 0:
            case 2: {
                image = this.readImageWithSoftMask();
                break;
            }
            case 24: {
                switch (privatePublicDevn) {
                    case 22: {
                        image = this.decodeCmykImage();
                        break;
                    }
                    case 9: {
                        image = this.decodeCmykImage();
                        break;
                    }
                    case 20:
                    case 7: {
                        image = this.get4BPCMaskedRGBAImage();
                        break;
                    }
                    case 8:
                    case 21: {
                        image = this.readImageWithSoftMask();
                        break;
                    }
                }
                break;
            }
            case 23:
            case 25: {
                switch (privatePublicDevn) {
                    case 22:
                    case 15:
                    case 10:
                    case 9: {
                        image = this.decodeAltCmykImage();
                        break;
                    }
                    case 21:
                    case 19:
                    case 14:
                    case 11:
                    case 8: {
                        image = this.readRgbImage();
                        break;
                    }
                    case 20:
                    case 18:
                    case 13:
                    case 12:
                    case 7: {
                        image = this.readDataElementsImage();
                        break;
                    }
                }
                break;
            }
            case 3: {
                image = this.decodeCmykImage();
                break;
            }
        }
        return image;
    }
    
    /**
     * Reads one byte per expected entry and throws IOException on end of stream or on the first
     * mismatch; an empty expected array consumes nothing.
     */
    private void expectBytes(InputStream in, byte[] expected, String errorMessage) throws IOException {
        byte actual;
        int index;
        for (int i = index = 0; i < expected.length; i = index) {
            int read = in.read();
            actual = (byte)(0xFF & read);
            if (read < 0) {
                throw new IOException();
            }
            if (actual != expected[index]) {
                throw new IOException();
            }
            ++index;
        }
    }
    
    /**
     * Tries ImageIO first; when it finds no reader (null) or throws anything other than
     * PdfException, the reflective decoder is tried instead.
     */
    private BufferedImage readImage() throws IOException, PdfException {
        BufferedImage colorImage = null;
        InputStream in = this.openStream();
        try {
            colorImage = ImageIO.read(in);
            if (colorImage == null) {
                colorImage = this.decodeWithReflection();
            }
        } catch (PdfException e) {
        	throw e;
        } catch (Exception e) {
            colorImage = this.decodeWithReflection();
        }
        return colorImage;
    }
    
    /**
     * Decodes the stream, optionally rescales the samples with the Decode array, maps them through
     * the colour space's getAltImageBytes and copies the resulting RGB triples pixel by pixel into
     * a 3-byte image.
     */
    private BufferedImage readRgbImage() throws IOException, PdfException {
        BufferedImage colorImage = null;
        InputStream in = this.openStream();
        WritableRaster imageRaster = null;
        try {
            colorImage = ImageIO.read(in);
            if (colorImage == null) {
                imageRaster = this.getRaster2();
            }
            else {
                imageRaster = colorImage.getRaster();
            }
        }
        catch (PdfException e) {
        	throw e;
        }
        catch (Exception e2) {
            imageRaster = this.getRaster2();
        }
        DataBufferByte dataBuffer = (DataBufferByte)imageRaster.getDataBuffer();
        byte[] bytes = dataBuffer.getData();
        byte[] rescaledBytes = new byte[bytes.length];
        // Each pass takes the next pair (dMin, dMax), starts at index c-1 and advances by c-1 plus
        // half the array length. The value is (dMin + sample*(dMax-dMin)/2^bitsPerComponent)*255,
        // so Decode [0 1] at 8 bits turns sample 255 into 254 (255/256*255, truncated). Results go
        // to a separate array, which then replaces bytes for the next pass.
        if (this.info.decodeValues != null) {
            int c = 0;
            for (int dCount = 0; dCount < this.info.decodeValues.length; dCount = c) {
                final double dMin = this.info.decodeValues[c++];
                final double dMax = this.info.decodeValues[c];
                int i = c - 1;
                while (i < bytes.length) {
                    final int intVal = (int)((dMin + (bytes[i] & 0xFF) * (dMax - dMin) / Math.pow(2.0, this.info.bitsPerComponent)) * 255.0);
                    rescaledBytes[i] = (byte)intVal;
                    i += c - 1 + this.info.decodeValues.length / 2;
                }
                ++c;
                bytes = rescaledBytes;
            }
        }
        final byte[] rgbBytes = this.info.colorSpace.getAltImageBytes(bytes);
        // The sizes are multiplied as long so a large width*height cannot overflow int and slip
        // past the check; three bytes are required per pixel, so a 2x2 image needs 12.
        if (this.info.width < 0 || this.info.height < 0 || (long)this.info.width * (long)this.info.height * 3L > rgbBytes.length) {
            throw new IOException();
        }
        // Type 5 is TYPE_3BYTE_BGR; setPixel takes values in band order R, G, B, so each triple
        // lands correctly whatever the byte layout.
        final BufferedImage altColorimage = new BufferedImage(this.info.width, this.info.height, 5);
        int byteindex = 0;
        int y = 0;
        for (int j = y; j < this.info.height; j = y) {
            int x = 0;
            for (int i = x; i < this.info.width; i = x) {
                final int[] Rrgb = { rgbBytes[byteindex] & 0xFF, rgbBytes[byteindex + 1] & 0xFF, rgbBytes[byteindex + 2] & 0xFF };
                altColorimage.getRaster().setPixel(x++, y, Rrgb);
                byteindex += 3;
            }
            ++y;
        }
        return altColorimage;
    }
    
    @Override
    public BufferedImage constructImage() {
        BufferedImage image = super.constructImage();
        try {
            image = this.decodeImage();
            if (this.info.softMask == null) {
                return image;
            }
            final SoftMask sMask = this.info.softMask;
            if (sMask.maskImage == null) {
                // color key masking: pixels inside the key range become transparent
                int[] keyRange;
                // The first and last entries of keyRange bound the key. For example, keyFirst 0
                // and keyLast 0 give the window 0xFFFFFF..0xFFFFFF, so in an int buffer without
                // alpha bits only pure white matches.
                if (sMask.colorKeyMask != null && (keyRange = sMask.colorKeyMask).length > 0) {
                    final int keyFirst = keyRange[0];
                    final int keyLast = keyRange[keyRange.length - 1];
                    // Type 2 is TYPE_INT_ARGB; the source is drawn onto it first, so when the
                    // source is not int-backed, that drawn copy is returned without keying.
                    final BufferedImage keyed = new BufferedImage(image.getWidth(), image.getHeight(), 2);
                    final Graphics2D keyedGr = keyed.createGraphics();
                    keyedGr.fillRect(0, 0, image.getWidth(), image.getHeight());
                    keyedGr.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
                    keyedGr.dispose();
                    final DataBuffer srcBuffer = image.getRaster().getDataBuffer();
                    final DataBuffer dstBuffer = keyed.getRaster().getDataBuffer();
                    if (srcBuffer instanceof DataBufferInt) {
                        final int[] srcData = ((DataBufferInt)srcBuffer).getData();
                        final int[] dstData = ((DataBufferInt)dstBuffer).getData();
                        for (int i = 0; i < srcData.length; i++) {
                            final int pixel = srcData[i];
                            // Matching pixels become 0x00FFFFFF, white with alpha 0; all others
                            // get their alpha forced to 0xFF.
                            if (16777215 - keyFirst <= pixel && pixel <= 16777215 - keyLast) {
                                dstData[i] = 16777215;
                            }
                            else {
                                dstData[i] = 0xff000000 | srcData[i];
                            }
                        }
                    }
                    return keyed;
                }
                return image;
            }
            final BufferedImage baseImage = sMask.maskImage.constructImage();
            // Type 6 is TYPE_4BYTE_ABGR, four bytes per pixel with alpha first; the colour image
            // is scaled to the mask's size so the pixel counts line up.
            final BufferedImage combained = new BufferedImage(baseImage.getWidth(), baseImage.getHeight(), 6);
            final Graphics2D gr = combained.createGraphics();
            gr.drawImage(image, 0, 0, baseImage.getWidth(), baseImage.getHeight(), null);
            gr.dispose();
            final DataBuffer maskBuffer = baseImage.getRaster().getDataBuffer();
            boolean masking = false;
            final byte[] imgData = ((DataBufferByte)combained.getRaster().getDataBuffer()).getData();
            int bIndex = 0;
            if (maskBuffer instanceof DataBufferByte) {
                final byte[] maskData = ((DataBufferByte)maskBuffer).getData();
                // Each mask byte sets one pixel's alpha byte, advancing four bytes per pixel: any
                // nonzero mask value becomes fully opaque (-1, that is 0xFF) and zero becomes
                // fully transparent, so intermediate mask levels are lost. A mask buffer that is
                // not byte-backed leaves the alpha from drawing.
                for (int i = 0; i < maskData.length; i++) {
                    masking = (maskData[i] != 0);
                    if (masking) {
                        imgData[bIndex++] = -1;
                    }
                    else {
                        imgData[bIndex++] = 0;
                    }
                    bIndex += 3;
                }
            }
            return combained;
        }
        catch (Exception e) {
            this.info.baseDevice.sendRenderError(e);
            return image;
        }
    }
    
    /**
     * Loops because read may return fewer bytes than asked for; a result below 1 throws with the
     * counts in the message. A len of 0 returns an empty array, and a negative len throws.
     */
    private byte[] readFully(String message, int len, InputStream in, String errormsg) throws IOException {
        if (len < 0) {
            throw new IOException(errormsg);
        }
        byte[] bytes = new byte[len];
        int offset = 0;
        while (offset < len) {
            int read = in.read(bytes, offset, len - offset);
            if (read < 1) {
                throw new IOException(errormsg + PdfSearchElement.decodeString("") + read + PdfPatternGraphicsState.decodeString("") + offset + PdfSearchElement.decodeString("") + len);
            }
            offset += read;
        }
        return bytes;
    }
    
    /**
     * Copies the whole shared stream buffer from position 0 into a new stream on each call, so
     * every decoder reads from the start; it leaves the buffer position at its limit and returns
     * null when there is no buffer.
     */
    private InputStream openStream() {
        ByteArrayInputStream in = null;
        if (this.stream.streamBuffer != null) {
            this.stream.streamBuffer.position(0);
            byte[] dataArray = new byte[this.stream.streamBuffer.limit()];
            this.stream.streamBuffer.get(dataArray, 0, this.stream.streamBuffer.limit());
            in = new ByteArrayInputStream(dataArray);
        }
        return in;
    }
    
    /**
     * Inverts every byte in place, so 0 becomes 255 and 200 becomes 55; rasters not backed by
     * bytes are left unchanged.
     */
    private void convertValidCMYKRasterToRGB(WritableRaster raster) {
        final DataBuffer buffer = raster.getDataBuffer();
        if (buffer instanceof DataBufferByte) {
            final byte[] data = ((DataBufferByte)buffer).getData();
            int i = 0;
            for (int count = i; i < data.length; i = ++count) {
                data[i] = (byte)(255 - data[i]);
            }
        }
    }
    
    /**
     * Throws NoClassDefFoundError with the ClassNotFoundException as its cause, so a missing class
     * surfaces as an Error rather than a checked exception.
     */
    static Class loadClass(final String cn) {
        try {
            return Class.forName(cn);
        }
        catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
        }
    }
    
    /**
     * Works like readRgbImage without Decode rescaling, but writes the mapped bytes straight into
     * a TYPE_BYTE_GRAY (type 10) image with setDataElements, one byte per pixel, row by row.
     */
    private BufferedImage readDataElementsImage() throws IOException, PdfException {
        BufferedImage colorImage = null;
        InputStream in = this.openStream();
        WritableRaster imageRaster = null;
        try {
            colorImage = ImageIO.read(in);
            if (colorImage == null) {
                imageRaster = this.getRaster2();
            }
            else {
                imageRaster = colorImage.getRaster();
            }
        }
        catch (PdfException e) {
        	throw e;
        }
        catch (Exception e2) {
            imageRaster = this.getRaster2();
        }
        final DataBufferByte dataBuffer = (DataBufferByte)imageRaster.getDataBuffer();
        final byte[] bytes = dataBuffer.getData();
        final byte[] rgbBytes = this.info.colorSpace.getAltImageBytes(bytes);
        final BufferedImage altColorimage = new BufferedImage(this.info.width, this.info.height, 10);
        altColorimage.getRaster().setDataElements(0, 0, this.info.width, this.info.height, rgbBytes);
        return altColorimage;
    }
    
    // 77 ('M') selects big-endian order, anything else little-endian
    private int readUnsignedShort(String message, byte[] b, int message1) throws IOException {
        // Needs at least two bytes; bytes 0x01 0x02 give 258 big-endian or 513 little-endian.
        if (0 + 1 >= b.length) {
            throw new IOException();
        }
        final int byte1 = 0xFF & b[0 + 0];
        final int byte2 = 0xFF & b[0 + 1];
        int value = 0;
        if (message1 == 77) {
            value = byte1 << 8 | byte2;
        }
        else {
            value = byte2 << 8 | byte1;
        }
        return value;
    }
    
    /**
     * Loads three classes by name and builds an input object from a copy of the whole stream
     * buffer through a one-argument constructor. It then creates a decoder with its no-argument
     * constructor and hands it the input through a setter. Next it calls a static method on the
     * first class with a name and that decoder to get a second decoder, and a no-argument method
     * on that result returns the BufferedImage. Any exception prints its stack trace and becomes a
     * PdfException.
     */
    private BufferedImage decodeWithReflection() throws PdfException {
        BufferedImage colorImage = null;
        try {
            final Class spiClass = Class.forName(PdfPatternGraphicsState.decodeString(""));
            final Class inputClass = Class.forName(PdfSearchElement.decodeString(""));
            final Class stdDecoderClass = Class.forName(PdfPatternGraphicsState.decodeString(""));
            final Class[] arrayClass = new Class[1];
            arrayClass[0] = ((byteArrayClass == null) ? (byteArrayClass = loadClass(PdfSearchElement.decodeString(""))) : byteArrayClass);
            Constructor inputConstructor = inputClass.getConstructor(arrayClass);
            final Object[] args = new Object[1];
            this.stream.streamBuffer.position(0);
            final byte[] params = new byte[this.stream.streamBuffer.limit()];
            this.stream.streamBuffer.get(params, 0, this.stream.streamBuffer.limit());
            // Rewound after the copy so that later readers of the shared buffer start at position
            // 0.
            this.stream.streamBuffer.position(0);
            args[0] = params;
            final Object inputStream = inputConstructor.newInstance(args);
            final Object decoder = stdDecoderClass.newInstance();
            final Class[] argsClass = new Class[1];
            argsClass[0] = ((ImageDecoder.decoderInputClass == null) ? (ImageDecoder.decoderInputClass = loadClass(PdfPatternGraphicsState.decodeString(""))) : ImageDecoder.decoderInputClass);
            Method setInputMethod = stdDecoderClass.getMethod(PdfSearchElement.decodeString(""), (Class[])argsClass);
            final Object[] argsCall = new Object[1];
            argsCall[0] = inputStream;
            setInputMethod.invoke(decoder, argsCall);
            final Class[] getArgsClass = new Class[2];
            getArgsClass[0] = ((ImageDecoder.stringClass == null) ? (ImageDecoder.stringClass = loadClass(PdfPatternGraphicsState.decodeString(""))) : ImageDecoder.stringClass);
            getArgsClass[1] = stdDecoderClass;
            final Method getDecoderMethod = spiClass.getMethod(PdfPatternGraphicsState.decodeString(""), (Class[])getArgsClass);
            final Object[] getArgsCall = new Object[2];
            getArgsCall[0] = PdfSearchElement.decodeString("");
            getArgsCall[1] = decoder;
            final Object intputDecoder = getDecoderMethod.invoke(null, getArgsCall);
            final Method getRasterMethod = intputDecoder.getClass().getMethod(PdfSearchElement.decodeString(""), (Class[])null);
            colorImage = (BufferedImage)getRasterMethod.invoke(intputDecoder, (Object[])null);
        }
        catch (Exception ex2) {
        	ex2.printStackTrace();
            throw new PdfException(PdfMessages.getString(PdfPatternGraphicsState.decodeString("")));
        }
        return colorImage;
    }
    
    /**
     * Plain ImageIO decode of the stream with no fallback: it returns null when there is no buffer
     * or no reader accepts the data, and ImageIO exceptions propagate.
     */
    private BufferedImage get4BPCMaskedRGBAImage() throws IOException {
        BufferedImage bufImage = null;
        InputStream in = this.openStream();
        if (in != null) {
            bufImage = ImageIO.read(in);
        }
        return bufImage;
    }
}
