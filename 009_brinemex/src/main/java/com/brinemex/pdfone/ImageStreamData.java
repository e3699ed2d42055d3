/*
 * Reads an image stream's dictionary for width, height, bits per component and an optional decode
 * array. It then fills imageBuffer with sample bytes, or for filter code 9 fills imageFilter with
 * a Jbig2Image. The constructor asks the stream renderer for the filter codes and runs
 * decompByFilters. When the last code is 6, the decompressed bytes are parsed as an encoded image
 * through ImageIO, with a reflective decoder as fallback. Except on the Jbig2Image path,
 * applyDecodeArray remaps the bytes in place whenever a decode array is present.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class ImageStreamData implements Serializable{
    private static final long serialVersionUID = 1L;
    ByteBuffer imageBuffer;
    int width;
    int height;
    int bitsPerComponent;
    float [] decodeArray;
    ImageBase imageFilter;
    
    /**
     * A null or non-stream object returns at once, leaving every field at its default value (null
     * buffers, zero sizes).
     */
    ImageStreamData(PdfObject xObject, PdfContentRenderer streamRenderer) throws PdfException, IOException {
        if(xObject == null || (! (xObject instanceof PdfStream)))
            return;
        
        PdfStream objImage = (PdfStream)xObject;

        // Each of these three lookups is expected to hold a PdfNumber; the casts and getInt calls
        // have no fallback for another type.
        PdfNumber number = (PdfNumber) objImage.streamDict.getValue(
                new PdfName(""));
        width = number.getInt();
        number = (PdfNumber) objImage.streamDict.getValue(
                new PdfName(""));
        height = number.getInt();
        number = (PdfNumber) objImage.streamDict.getValue(
                new PdfName(""));
        bitsPerComponent = number.getInt();

        PdfArray decodeArray2 = (PdfArray) objImage.streamDict.getValue(
                new PdfName(CacheFactory.A("")));

        if (decodeArray2 != null) {
            // Every element of the decode array must be a PdfNumber; the values are kept as floats
            // for applyDecodeArray.
            decodeArray = new float[decodeArray2.getList().size()];

            for (int i = 0; i < decodeArray2.getList().size(); ++i) {
                decodeArray[i] = (float) ((PdfNumber) decodeArray2.getList().get(i)).getVal();
            }
        }

        if (objImage.streamDict.getValue(new PdfName("")) != null) {
            PdfObject filterName =
                    (PdfObject) objImage.streamDict.getValue(new PdfName(""));

            if (filterName != null) {
                int[] fname = streamRenderer.getDecompFilterType(filterName);

                // Code 6 as the last filter selects the path that treats the decompressed bytes as
                // a complete encoded image rather than raw samples.
                if (fname[fname.length - 1] == 6) {
                    streamRenderer.decompByFilters(fname, objImage);

                    // get reads limit() bytes from the current position, so the buffer must be
                    // positioned at 0 after decompression or a BufferUnderflowException is thrown.
                    byte[] temparr = new byte[objImage.streamBuffer.limit()];
                    objImage.streamBuffer.get(temparr, 0, temparr.length);

                    ByteArrayInputStream inFileStream1 = new ByteArrayInputStream(temparr);
                    WritableRaster raster;
                    BufferedImage renderImg = null;

                    try {
                        // ImageIO.read returns null when no installed reader recognises the data;
                        // the fallback then re-reads the same stream after reset().
                        renderImg = ImageIO.read(inFileStream1);

                        if (renderImg == null) {
                            raster = readRaster(inFileStream1);
                        }
                        else {
                            raster = renderImg.getRaster();
                        }
                    } catch (PdfException e) {
                        throw e;
                    } catch (Exception e) {
                        // Any other failure, such as an IOException from ImageIO, retries the
                        // bytes through the reflective decoder.
                        raster = readRaster(inFileStream1);
                    }

                    // Only bank 0 of a byte-backed raster is used, so all pixel bytes are expected
                    // in a single bank.
                    DataBufferByte dbBuffer = (DataBufferByte) raster.getDataBuffer();

                    byte[] bandData;
                    bandData = dbBuffer.getData(0);

                    if (decodeArray != null) {
                        applyDecodeArray(bandData);
                    }

                    imageBuffer =
                            ByteBuffer.wrap(bandData, 0, bandData.length);
                } else {
                    streamRenderer.decompByFilters(fname, objImage);
                    // For code 9 the whole XObject goes to Jbig2Image, imageBuffer stays null, and
                    // the decode array is not applied here.
                    if (fname[fname.length - 1] == 9) {
                        ImageContext context = new ImageContext(xObject, false,
                                streamRenderer);
                        imageFilter = new Jbig2Image(context);
                    }
                    else {
                        // Other filters leave raw sample bytes, copied out of the stream so the
                        // decode mapping edits the copy.
                        byte[] bandData = new byte[objImage.streamBuffer.limit()];
                        objImage.streamBuffer.get(bandData, 0, bandData.length);

                        if(decodeArray != null)
                            applyDecodeArray(bandData);
                        
                        imageBuffer = ByteBuffer.wrap(bandData, 0, bandData.length);
                    }
                }
            }
        } else {
            // Without a filter entry, the data is copied only when a decode array must be applied;
            // otherwise imageBuffer is the stream's own ByteBuffer object.
            if (decodeArray != null) {
                byte[] bandData = new byte[objImage.streamBuffer.limit()];
                objImage.streamBuffer.get(bandData, 0, bandData.length);
                applyDecodeArray(bandData);
                imageBuffer = ByteBuffer.wrap(bandData, 0, bandData.length);
            }
            else
                imageBuffer = objImage.streamBuffer;
        }
    }
    
    /**
     * Rewrites each byte in place by mapping every packed sample through the decode range. For
     * example, at 1 bit per component with decode array [1 0], each bit becomes 1 - bit, so every
     * bit is inverted. At 8 bits with [1 0], a byte 64 becomes round((1 - 64/255) * 255) = 191.
     */
    private void applyDecodeArray(byte[] dataBuffer) {
        if (decodeArray == null)
            return;

        // range is the largest sample value, e.g. 255 for 8 bits or 1 for 1 bit.
        int range = (int) (Math.pow(2, (double) bitsPerComponent) - 1);
        int decodeMin = (int) decodeArray[0];
        int decodeMax = (int) decodeArray[1];

        decodeMin /= range;
        decodeMax /= range;

        // The early return is taken only when the integer-divided bounds come out as exactly 0 and
        // 1, e.g. [0 1] at 1 bit per component, where range is 1.
        if (decodeMin == 0 && decodeMax == 1)
            return;
        else {
            // samples of fewer than 8 bits lie several to a byte, each is mapped on its own
            int sampleBits = Math.min(bitsPerComponent, 8);
            int sampleMask = (1 << sampleBits) - 1;
            for (int i = 0, j = 0; i < dataBuffer.length; ++i) {
                int value = (int) (dataBuffer[i] & 0xff);
                float decodedValue;
                int mapped = 0;

                // For 1-bit samples, shift steps 7, 6, …, 0; for 8 bits there is a single pass
                // with shift 0.
                for (int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits) {
                    decodedValue = decodeArray[0] +
                                   (((value >> shift) & sampleMask) * (decodeArray[1] -
                                             decodeArray[0]) / range);
                    // The decoded value is scaled back to the sample range, rounded and masked,
                    // then ORed into its original bit position.
                    mapped |= (Math.round(decodedValue * range) & sampleMask) << shift;
                }

                dataBuffer[j++] = (byte) mapped;
            }

            imageBuffer =
                    ByteBuffer.wrap(dataBuffer, 0, dataBuffer.length);
        }
    }
        
    /**
     * Argument classes are loaded lazily by decodeViaReflection and cached in static fields shared
     * by all instances.
     */
    static Class keyArgClass;
    static Class sourceArgClass;
    static Class byteArrayClass;

    /**
     * A missing class becomes a NoClassDefFoundError with the original cause; being an Error, it
     * passes through decodeViaReflection's catch of Exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Decodes the image through classes that are loaded by name at run time
    private BufferedImage decodeViaReflection( ByteArrayInputStream inFileStream1) throws PdfException {
        BufferedImage image = null;

        try {
            Class factoryClass = Class.forName(TtcReader.decodeString(""));

            Class sourceClass;
            sourceClass = Class.forName(CacheFactory.A(""));

            Class targetClass;
            targetClass = Class.forName(TtcReader.decodeString(""));

            if (byteArrayClass == null) {
                byteArrayClass = loadClass(CacheFactory.A(""));
            }

            // ImageIO.read has already consumed the stream; reset() returns it to its start (no
            // mark is set), so available() then gives the full byte count.
            inFileStream1.reset();
            byte[] data = new byte[inFileStream1.available()];
            inFileStream1.read(data);

            // A source object is built from the bytes, a target object with a no-argument
            // constructor receives it, and a static factory method then takes a key string and the
            // target.
            Object obj = sourceClass.getConstructor(new Class[]{byteArrayClass}).newInstance(new Object[]{data});
            Object object = targetClass.newInstance();

            if (sourceArgClass == null) {
                sourceArgClass = loadClass(TtcReader.decodeString(""));
            }

            Method setSourceMethod = targetClass.getMethod(CacheFactory.A(""), new Class[]{sourceArgClass});
            setSourceMethod.invoke(object, new Object[]{obj});

            if (keyArgClass == null) {
                keyArgClass = loadClass(TtcReader.decodeString(""));
            }

            Method factoryMethod = factoryClass.getMethod(TtcReader.decodeString(""), new Class[]{keyArgClass, targetClass});
            Object result = factoryMethod.invoke(null, new Object[]{CacheFactory.A(""), object});

            // The factory's result is asked for its image through a no-argument method whose
            // return value must be a BufferedImage.
            Method getImageMethod = result.getClass().getMethod(CacheFactory.A(""), null);
            image = (BufferedImage) getImageMethod.invoke(result, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Every reflective failure prints its stack trace and becomes one PdfException with a
            // message from PdfMessages, so callers never see the reflection exceptions.
            throw new PdfException(PdfMessages.getString(TtcReader.decodeString("")));
        }

        return image;
    }

    /**
     * Returns null when the decoder yields no image, and the decoded image's raster otherwise.
     */
    private WritableRaster readRaster(ByteArrayInputStream inFileStream1)
            throws PdfException {
        WritableRaster raster;
        BufferedImage image = decodeViaReflection(inFileStream1);

        if (image != null)
            raster = image.getRaster();
        else
            raster = null;

        return raster;
    }
}
