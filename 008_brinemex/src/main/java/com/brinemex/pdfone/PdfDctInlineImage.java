/*
 * Decodes a JPEG (DCT) image stream into a BufferedImage, choosing a decode path from the colour
 * space type and kind, then applies a soft mask's matte image or colour-key range to the result.
 * constructImage calls get2BPCIndexedRGBImage, which dispatches to decoders that copy the shared
 * stream buffer from position 0 and fall back to a reflective decoder when ImageIO returns null or
 * throws. CMYK paths decode a raw raster with the Sun JPEG codec, and readJpegMarkers sets
 * colorTransform before decodeCmykJpeg reads it to decide on YCC-to-RGB conversion. Any exception
 * in constructImage is reported to the base device, and the image held at that moment is returned.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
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
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Stream decoder for image/jpeg.
 *
 */
class PdfDctInlineImage extends PdfImageDecoder {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as COLOR_TYPE_RGB and is changed only by readJpegMarkers, to COLOR_TYPE_YCCK; nothing
     * sets it back, so once set it stays for later calls on this instance.
     */
    private int colorTransform;
    public final static int COLOR_TYPE_RGB = 1, COLOR_TYPE_CMYK = 2,
            COLOR_TYPE_YCCK = 3;

   {
      colorTransform = COLOR_TYPE_RGB;
   }

    PdfDctInlineImage(ImageInfo params) {
        super(params);
    }

    public BufferedImage constructImage() {
        BufferedImage image = super.constructImage();

        try {
        	// The dispatched decode replaces the superclass image; without a soft mask it is
        	// returned unchanged, including a null from an unmatched colour space.
        	image = get2BPCIndexedRGBImage();
            if (params.softMask == null) {
                return image;
            }

            SoftMask sm = params.softMask;
            // The matte path draws the decoded image scaled to the mask's size into a 4-byte ABGR
            // image, then overwrites only the alpha bytes from the mask.
            if (sm.matteDecoder != null) {
                BufferedImage mask = sm.matteDecoder.constructImage();
                BufferedImage dest = new BufferedImage(mask.getWidth(),
                        mask.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D graphics = dest.createGraphics();
                graphics.drawImage(image, 0, 0, mask.getWidth(), mask
                        .getHeight(), null);
                graphics.dispose();

                DataBuffer maskBuffer = mask.getRaster().getDataBuffer();
                byte[] destdata = ((DataBufferByte) dest.getRaster()
                        .getDataBuffer()).getData();

                // b moves four bytes per mask byte: the alpha byte at b comes first in ABGR order,
                // then b += 3 skips B, G and R. For example, mask index 2 writes destdata[8],
                // opaque (255) for any nonzero mask byte and transparent (0) for zero; masks
                // without a byte buffer leave the drawn alpha untouched.
                int b = 0;

                if (maskBuffer instanceof DataBufferByte) {
                    DataBufferByte tempdata = (DataBufferByte) maskBuffer;
                    byte[] maskdata = tempdata.getData();
                    for (int i = 0; i < maskdata.length; i++) {
                        if (maskdata[i] != 0) {

                            destdata[b++] = (byte) 255;
                        } else {

                            destdata[b++] = (byte) 0;
                        }
                        // colour components keep the drawn values
                        b += 3;
                    }
                }
                image = dest;
            } else if (sm.colorKeyRange != null) {
                int[] range = sm.colorKeyRange;
                if (range.length > 0) {

                    // Only the first and last entries of the range are used, as offsets below
                    // white.
                    int max_sw = range[0];
                    int min_ew = range[range.length - 1];

                    BufferedImage newImage = new BufferedImage(image.getWidth(),
                            image.getHeight(), BufferedImage.TYPE_INT_ARGB);

                    Graphics2D g = newImage.createGraphics();
                    // The fill uses the graphics context's default colour before the image is
                    // drawn over it.
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                   
                    g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(),
                            null);
                    g.dispose();

                    DataBuffer iData = image.getRaster().getDataBuffer();
                    DataBuffer nData = newImage.getRaster().getDataBuffer();
                    // Pixels are keyed only when the source stores ints; otherwise newImage keeps
                    // the drawn pixels as they are.
                    if (iData instanceof DataBufferInt) {
                        DataBufferInt iDataInt = (DataBufferInt) iData;
                        DataBufferInt nDataInt = (DataBufferInt) nData;

                        int[] idata = iDataInt.getData();
                        int[] ndata = nDataInt.getData();

                        for (int i = 0; i < idata.length; i++) {
                            // Example: with max_sw = 16 and min_ew = 0, values from 0xFFFFEF to
                            // 0xFFFFFF become 0xFFFFFF, which has zero alpha and is transparent,
                            // while every other pixel gets alpha forced to 0xFF.
                            if (0xFFFFFF - max_sw <= idata[i]
                                    && idata[i] <= 0xFFFFFF - min_ew) {

                                ndata[i] = 0xFFFFFF;
                            } else {

                                ndata[i] = 0xFF000000 | idata[i];
                            }
                        }
                    }
                    image = newImage;
                }

            }
        } catch (Exception e) {
            // Any exception, including a ClassCastException from the buffer casts above, is
            // reported here instead of being thrown.
            params.baseDevice.sendRenderError(e);
        }
        return image;
    }

    /**
     * With a mask, decodes via ImageIO or the reflective fallback and wraps the result with
     * getSoftMaskedImage; without one, createEmptyImage performs the same decode without masking.
     */
    private BufferedImage get4BPCIndexedRGBAImage() throws IOException,
            PdfException {

        BufferedImage imagejpg = null;
        if (params.mask != null) {

            InputStream in = null;

            in = openStream();

            try {
                // ImageIO.read returns null when no reader accepts the data, which triggers the
                // same fallback as a thrown exception.
                BufferedImage image = ImageIO.read(in);
                if (image == null) {

                    image = decodeViaReflection();
                }

                imagejpg = image;

            } catch (PdfException e) {

                // A PdfException here already comes from the reflective decoder, so it is rethrown
                // instead of trying that decoder a second time.
                throw e;
            } catch (Exception e) {

                imagejpg = decodeViaReflection();
            }
            BufferedImage im = getSoftMaskedImage(imagejpg);

            return im;

        } else {
            imagejpg = createEmptyImage();

            return imagejpg;

        }

    }

    private BufferedImage get2BPCIndexedRGBImage() throws IOException,
            PdfException {

       
        // The outer switch uses colorSpaceType; only types 23, 24 and 25 consult colorKind. Any
        // value not listed returns null. The cast to ColorSpace2 happens before the switch, for
        // every type.
        int colorspaceType = params.colorSpace.colorSpaceType;
        int colorType = ((ColorSpace2) params.colorSpace).colorKind;
        
        switch (colorspaceType) {

            case 0:
            case 2:
            case 11:
            case 17:
                return get4BPCIndexedRGBAImage();
            case 1:
            case 12:
            case 16:
                return decodeImageIo();
            case 3:
                return decodeCmykJpeg();
            case 5:
                return buildIndexedImage();
            case 23:
            case 25:
                switch (colorType) {
                    case 7:
                    case 12:
                    case 13:
                    case 18:
                    case 20:
                        return decodeRawBytes();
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
                        return decodeWithAltColors();
                    default:
                        return null;
                }
            case 24:
                switch (colorType) {
                    case 7:
                    case 20:
                        return decodeImageIo();
                    case 8:
                    case 21:
                        return get4BPCIndexedRGBAImage();
                    case 9:
                        return decodeCmykJpeg();
                    case 22:
                        return decodeCmykJpeg();
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Loads three classes by name, builds an instance of the second from a full copy of the stream
     * bytes, creates an instance of the third, passes the first object to a method on that
     * instance, calls a static method of the first class with a string and that instance, and
     * finally calls a no-argument method on the returned object to get the BufferedImage. Any
     * Exception is printed and rethrown as a PdfException with a localized message.
     */
    private BufferedImage decodeViaReflection() throws PdfException {
        Object imageInputStream = null;
        BufferedImage bufImage = null;

        try {
            Class stringUtilClass = Class
                    .forName(FdfParser.d(""));
            Class memoryCacheImageClass = Class
                    .forName(PdfPagePresentation.d(""));
            Class jpegImageReaderClass = Class
                    .forName(FdfParser.d(""));

            // Parameter classes are cached in the static fields on first use; loadClass throws
            // NoClassDefFoundError, an Error, which the catch (Exception) below does not
            // intercept.
            Class[] constructorTypes = new Class[] { byteArrayType == null ? (byteArrayType = loadClass(
                    PdfPagePresentation.d("")))
                    : byteArrayType };

            // The buffer is rewound before the copy and again after it, so the next reader of the
            // shared buffer starts at 0.
            stream.streamBuffer.position(0);
            byte[] bb = new byte[stream.streamBuffer.limit()];
            stream.streamBuffer.get(bb, 0, stream.streamBuffer.limit());
            stream.streamBuffer.position(0);

            imageInputStream = memoryCacheImageClass.getConstructor(
                    constructorTypes).newInstance(new Object[] { bb });

            Object image = jpegImageReaderClass.newInstance();

            Method m = jpegImageReaderClass.getMethod(PdfPagePresentation
                    .d(""), new Class[] { imageSourceType == null ? (imageSourceType = loadClass(FdfParser
                    .d("")))
                    : imageSourceType });
            m.invoke(image, new Object[] { imageInputStream });

            m = stringUtilClass.getMethod(FdfParser.d(""),
                    new Class[] { stringType == null ? (stringType = loadClass(FdfParser
                            .d("")))
                            : stringType, jpegImageReaderClass });

            Object jpegRaster = m.invoke(null, new Object[] {
                    PdfPagePresentation.d(""), image });

            m = jpegRaster.getClass().getMethod(
                    PdfPagePresentation.d(""), null);
            bufImage = (BufferedImage) m.invoke(jpegRaster, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PdfException(PdfMessages.getString(FdfParser
                    .d("")));
        }
        return bufImage;
    }

    private BufferedImage decodeCmykJpeg() throws IOException {
    	// Needs a non-null stream buffer; createJpegDecoder returns null without one.
    	JPEGImageDecoder imageDecoder = createJpegDecoder();
    	
       	
        WritableRaster raster = null;
        raster = (WritableRaster) imageDecoder.decodeAsRaster();
       
        // A Decode array of exactly eight values mapping each of four components from 1 to 0
        // triggers inversion of every raster byte.
        if (params.decodeArray != null && params.decodeArray.length == 8 &&
        	params.decodeArray[0] == 1.0 &&
        	params.decodeArray[1] == 0.0 &&
        	params.decodeArray[2] == 1.0 &&
        	params.decodeArray[3] == 0.0 &&
        	params.decodeArray[4] == 1.0 &&
        	params.decodeArray[5] == 0.0 &&
        	params.decodeArray[6] == 1.0 &&
        	params.decodeArray[7] == 0.0) {
        	convertCMYKRasterWithMask(raster);
            
        }
        
        // Has to run before the colorTransform test, since it is the only place that sets YCCK.
        readJpegMarkers();
        
        if (colorTransform == COLOR_TYPE_YCCK) {
        	convertCMYKRasterValid(raster);
        } 
        BufferedImage image = null;

        image = convertCMYK2RGB(raster);

        return image;
    }

    private void convertCMYKRasterWithMask(WritableRaster raster) {
        DataBuffer db = raster.getDataBuffer();
        if (db instanceof DataBufferByte) {
        	byte[] data = ((DataBufferByte) db).getData();
        	for (int i = 0; i < data.length; i++) {
        		// Every byte is inverted whatever component it belongs to, for example 0x10
        		// becomes 0xEF.
        		data[i] = (byte) (0xFF - data[i]);
        	}
        }
    }

    private void convertCMYKRasterValid(WritableRaster raster) {
        DataBuffer db = raster.getDataBuffer();
        if (db instanceof DataBufferByte) {
            byte[] data = ((DataBufferByte) db).getData();

        
        	double Y, Cb, Cr;
        	double R, G, B;
        	// Steps four bytes per pixel, so the raster has to hold four interleaved byte
        	// components. Example: Y = 128, Cb = 128, Cr = 128 gives Cb = Cr = 0, so R = G = B =
        	// 128, stored as 255 - 128 = 127. Clamping keeps each value in 0..255 before the byte
        	// cast.
        	for (int i = 0; i < data.length; i+=4) {
        		// YCC -> RGB, stored inverted; the K component is left as is
        		Y  =               ((data[i]) & 0xFF);
        		Cb = (((data[i + 1]) & 0xFF) - 128) ;
        		Cr = (((data[i + 2]) & 0xFF) - 128);
        	
        		R = Y + 1.40200 * Cr;
        		if (R <  0.0) { R = 0.0; }
        		if (R > 255.0) { R = 255.0; }
        	
        		G = Y - 0.3441363 * Cb - 0.71413636 * Cr;
        		if (G <  0.0) { G = 0.0; }
        		if (G > 255.0) { G = 255.0; }
        	
        		B = Y + 1.7718 * Cb;
        		if (B <  0.0) { B = 0.0; }
        		if (B > 255.0) { B = 255.0; }
        	

        		data[i] = (byte) (0xFF - R);        		
        		data[i + 1] = (byte) (0xFF - G);
        		data[i + 2] = (byte) (0xFF - B);
                
        	}
        }
    }

    /**
     * Decodes the stream to a raster, maps samples through the Decode array, converts them with
     * the colour space's alternate bytes, and writes three bytes per pixel into a BGR image.
     */
    private BufferedImage decodeWithDecodeArray() throws IOException,
            PdfException {

        InputStream in = null;
        WritableRaster raster;

        in = openStream();

        try {
            BufferedImage bi = ImageIO.read(in);
            if (bi == null) {
                raster = fallbackRaster();
            } else {
                raster = bi.getRaster();
            }
        } catch (PdfException e) {
            throw e;
        } catch (Exception e) {
            raster = fallbackRaster();
        }

        DataBufferByte db = (DataBufferByte) raster.getDataBuffer();
        byte[] bytes = db.getData();
        byte[] cmykBytes = new byte[bytes.length];
       
        if (params.decodeArray != null) {
            double xMin = 0, xMax = 0;
            int i = 0;
            int j = 0;
            while (i < params.decodeArray.length) {
                xMin = params.decodeArray[i++];
                xMax = params.decodeArray[i];

                j = i - 1;
                while (j < bytes.length) {

                    int cs = bytes[j] & 0xff;
                 
                    // Sample to value: with 8 bits per component, xMin 0, xMax 1 and cs 128, cv =
                    // 128 / 256 = 0.5 and ci = (int) 127.5 = 127.
                    double cv = xMin
                            + (cs * (xMax - xMin) / Math.pow(2,
                                    params.bitsPerComponent));
                    int ci = (int) (cv * 255);
                  
                    cmykBytes[j] = (byte) ci;
                    j += i - 1 + params.decodeArray.length / 2;
                }
                i++;
                bytes = cmykBytes;
            }
        }

        // colorBytes has to hold at least width * height * 3 bytes, or the loop below runs off its
        // end.
        byte[] colorBytes = params.colorSpace.getAltImageBytes(bytes);

        BufferedImage bufImage = new BufferedImage(params.width, params.height,
                BufferedImage.TYPE_3BYTE_BGR);

        int count = 0;
        for (int y = 0; y < bufImage.getHeight(); y++) {
            for (int x = 0; x < bufImage.getWidth(); x++) {
                int R = colorBytes[count++] & 0xff;
                int G = colorBytes[count++] & 0xff;
                int B = colorBytes[count++] & 0xff;
                int[] rgb = { R, G, B };
                // setPixel takes bands in R, G, B order, so the BGR storage order of the image
                // does not affect the values read here.
                bufImage.getRaster().setPixel(x, y, rgb);
            }
        }

        return bufImage;

    }

    /**
     * Builds an 8-bit indexed image: the palette comes from the colour space's own stream, and the
     * pixel indices come from the decoded JPEG's data buffer.
     */
    private BufferedImage buildIndexedImage() throws IOException {
    	BufferedImage bufImage = null;

    	try {

    		ByteBuffer buf = null;
    		
    		buf = params.colorSpace.stream.streamBuffer;
    		buf.position(0);
    		
    		// getData returns a copy of the decoded raster. Its buffer is then read as one byte
    		// per pixel with a scanline stride of width, through the sample model below.
    		DataBuffer db = createEmptyImage().getData().getDataBuffer();
    		PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(
    			DataBuffer.TYPE_BYTE, params.width,
    			params.height, 1, params.width, new int[] { 0 });
    		WritableRaster r = Raster.createWritableRaster(sm, db, null);
       		byte[] bb = new byte[buf.limit()];
    		buf.get(bb);

    		// Palette size is the table length divided by the component count, for example 768
    		// bytes with 3 components gives 256 entries; this constructor reads the table as
    		// packed RGB triples without alpha.
    		IndexColorModel icm = new IndexColorModel(8, bb.length
    				/ ((ColorSpace2) params.colorSpace).numComponents, bb,
    				0, false);
    		bufImage = new BufferedImage(icm, r, false, null);

    	} catch (Exception ex) {
    		// Any failure returns null, because bufImage is assigned only on the last step of the
    		// try block.
    		return bufImage;
    	}

    	return bufImage;
       }

    /**
     * Decodes the whole stream through ImageIO, with the same reflective fallback and PdfException
     * pass-through as get4BPCIndexedRGBAImage.
     */
    private BufferedImage createEmptyImage() throws IOException, PdfException {

    	InputStream in = null;
    	BufferedImage im = null;
    	in = openStream();

        try {
        	im = ImageIO.read(in);
        	if (im == null) {
        		im = decodeViaReflection();
        	}
        } catch (PdfException e) {
        	throw e;
        } catch (Exception e) {
        	im = decodeViaReflection();
        }
        return im;
    }
        
    private BufferedImage decodeWithAltColors() throws IOException {

        JPEGImageDecoder imageDecoder = createJpegDecoder();

        WritableRaster raster = (WritableRaster) imageDecoder.decodeAsRaster();
        byte[] data = ((DataBufferByte) raster.getDataBuffer())
                .getData();

        // When the colour space marks its colours as not valid, samples go through
        // getAltImageBytes before conversion; otherwise the raw raster bytes are converted
        // directly.
        if (!params.colorSpace.validColors) {
            byte[] altData = params.colorSpace.getAltImageBytes(data);
            ByteBuffer bf = ByteBuffer.wrap(altData, 0, altData.length);
            return convertCMYKtoRGB(bf, params.width, params.height);
        }

        ByteBuffer bf = ByteBuffer.wrap(data, 0, data.length);
        return convertCMYKtoRGB(bf, params.width, params.height);
    }

    private BufferedImage decodeImageIo() throws IOException {

        InputStream in = null;

        in = openStream();
        BufferedImage bufImage = null;
        // With no stream buffer the image stays null, yet the mask step below still runs when
        // params.mask is set.
        if (in != null) {
        	bufImage = ImageIO.read(in);

        }
        if (params.mask != null) {
            bufImage = getSoftMaskedImage(bufImage);
        }
        return bufImage;
    }

    private InputStream openStream() {
        InputStream in = null;

        // Returns null when there is no buffer. The copy always spans position 0 to the limit and
        // leaves the buffer's position at the limit.
        if (stream.streamBuffer != null) {
        	stream.streamBuffer.position(0);
        	byte[] bb = new byte[stream.streamBuffer.limit()];
        	stream.streamBuffer.get(bb, 0, stream.streamBuffer.limit());
        	in = new ByteArrayInputStream(bb);
        
        }
        return in;
    }

    private BufferedImage decodeRawBytes() throws IOException, PdfException {

        WritableRaster raster;

        InputStream in = null;

        in = openStream();

        try {
            BufferedImage bufferedImage = ImageIO.read(in);
            if (bufferedImage == null) {
                raster = fallbackRaster();

            } else {
                raster = bufferedImage.getRaster();
            }
        } catch (PdfException e) {

            throw e;
        } catch (Exception e) {
            raster = fallbackRaster();
        }

        DataBuffer db = raster.getDataBuffer();
       
        // The converted bytes are written as one gray byte per pixel, so they have to cover at
        // least width * height bytes.
        byte[] byteArray = ((DataBufferByte) db).getData();
    	byte[] RGBBytes = params.colorSpace.getAltImageBytes(byteArray);
         
        BufferedImage bufImage = new BufferedImage(params.width, params.height,
        								BufferedImage.TYPE_BYTE_GRAY);

        bufImage.getRaster().setDataElements(0, 0, params.width, params.height, RGBBytes);
        return bufImage;

    	
    }

    private WritableRaster fallbackRaster() throws PdfException {

        BufferedImage bi = decodeViaReflection();
        if (bi != null) {
            return bi.getRaster();
        }
        // A null result from the reflective decoder yields a null raster for the caller.
        return null;

    }

    /**
     * Reads only the first two bytes of blob as a 16-bit length: 'M' means high byte first,
     * anything else low byte first. For example {0x00, 0x10} gives 16 with 'M' and 4096 otherwise;
     * fewer than two bytes throws IOException.
     */
    private int readSegmentLength(String type, byte[] blob, int byteOrder)
            throws IOException {
        int bo = 0;

        if (bo + 1 >= blob.length)
            throw new IOException(); 

        int b1 = (blob[bo + 0] & 0xff);
        int b2 = (blob[bo + 1] & 0xff);

        if (byteOrder == 'M') { 
            return (b1 << 8) | b2;
        } else { 
            return (b2 << 8) | b1;
        }
    }

    // Reads the first marker segment and looks for an Adobe YCCK transform or Exif data
    private void readJpegMarkers() throws IOException {

        // Opens its own copy of the stream, so the raster already decoded by the caller is not
        // affected.
        InputStream in = openStream();
        expectBytes(in, new byte[] {},
                FdfParser.d(""));

        byte[] bytes = new byte[2];
        // bytes[1] starts at 0, so the first pass cannot match. The loop stops at the first byte
        // that follows 0xFF and is not itself 0xFF, which skips fill bytes: for FF FF D8 it stops
        // at D8. Reaching the end of the stream throws from readByte.
        do {
            bytes[0] = bytes[1];
            bytes[1] = readByte(PdfPagePresentation.d(""), in, FdfParser.d(""));
        } while ((bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFF) == 0xFF);

        byte[] length = readFully(PdfPagePresentation.d(""), 2, in, FdfParser
                .d(""));
        // The length is big-endian and counts its own two bytes, so a length of 14 reads a 12-byte
        // payload; values below 2 are rejected.
        int len = readSegmentLength(PdfPagePresentation.d(""), length, 'M');
        if (len < 2)
            throw new IOException();
        byte[] segment = readFully(FdfParser.d(""), len - 2, in,
                PdfPagePresentation.d(""));

        // Byte 11 of an Adobe segment is its transform flag, and the value 2 marks YCCK data.
        if (segment.length >= 12 && segment[0] == 'A' && segment[1] == 'd'
                && segment[2] == 'o' && segment[3] == 'b'
                && segment[4] == 'e'
                && (segment[11] & 0xff) == 2) {
        	colorTransform = COLOR_TYPE_YCCK;
        }

        if (segment.length >= 12 && segment[0] == 'E' && segment[1] == 'x'
                && segment[2] == 'i' && segment[3] == 'f') {
        	colorTransform = COLOR_TYPE_YCCK;
        }

    }

    /**
     * Static caches shared by all instances, filled the first time decodeViaReflection needs each
     * class.
     */
    static Class byteArrayType, imageSourceType, stringType;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked lookup failure into an Error, keeping the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public final byte readByte(String context, InputStream in, String message)
            throws IOException {
        int i = in.read();
        // A negative read means end of stream, which is reported with the given message.
        if (i < 0) {
            throw new IOException(message);
        }
        byte b = (byte) (i & 0xFF);

        return b;

    }

    private byte[] readFully(String type, int length, InputStream in,
            String message) throws IOException {
        byte[] table = new byte[length];

        int bytesread = 0;
        // Loops because read may return fewer bytes than asked, for example 5 and then 7 for a
        // length of 12. A result below 1 counts as failure, and the message includes the last
        // result, the bytes read so far and the length wanted.
        while (bytesread < length) {
            int r2 = in.read(table, bytesread, length - bytesread);

            if (r2 < 1) {
                throw new IOException(message + PdfPagePresentation.d(
                        "")
                        + r2 + FdfParser.d("")
                        + bytesread + PdfPagePresentation.d("")
                        + length);
            }
            bytesread += r2;
        }
        return table;
    }

    private void expectBytes(InputStream in, byte[] expected, String format)
            throws IOException {
        // Compares one byte at a time; end of stream or the first mismatch throws IOException.
        for (int i = 0; i < expected.length; ++i) {
            int t = in.read();
            byte actualByte = (byte) (t & 0xff);
            if (t < 0)
                throw new IOException();
                               
            else if (actualByte != expected[i]) {
                throw new IOException();
                                               
            }
        }
    }

    private JPEGImageDecoder createJpegDecoder() throws IOException {

        InputStream is = null;
        JPEGImageDecoder imageDecoder = null;
        if (stream.streamBuffer != null) {

        	stream.streamBuffer.position(0);
        	byte[] bb = new byte[stream.streamBuffer.limit()];
        	stream.streamBuffer.get(bb, 0, stream.streamBuffer.limit());
            is = new ByteArrayInputStream(bb);
            // The decoder reads from an in-memory copy, and closing a ByteArrayInputStream has no
            // effect, so the decoder can still read it later. Without a stream buffer, null is
            // returned.
            imageDecoder = JPEGCodec.createJPEGDecoder(is);
            is.close();
        }

        return imageDecoder;
    }
}
