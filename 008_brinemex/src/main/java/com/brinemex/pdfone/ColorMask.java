/*
 * Builds the sample bytes of an image mask from a PDF stream object. The constructor reads width,
 * height, bit depth and an optional decode array from the stream dictionary, decompresses the data
 * through the RenderDevice, and leaves the result in imageBuffer, or in imageSource when the last
 * filter code is 9. When the last filter code is 6, the decompressed bytes are parsed as an image
 * file with ImageIO, and decodeReflectively is the fallback; it drives classes loaded by name
 * through reflection. When a decode array is present, applyDecode rewrites the samples in place
 * before they are wrapped.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class ColorMask implements Serializable {
    private static final long serialVersionUID = 1L;
    int width ;
    int height ;
    int bitsPerComponent;
    ByteBuffer imageBuffer;
    float [] decodeArray; // intialise to null. If found in mask, apply decode to the col values and set this value.
    /**
     * Set only on the filter-code-9 path, where imageBuffer is left null instead.
     */
    PdfImageDecoder imageSource;
    
    /**
     * Maps each sample s through decodeArray[0] + s * (decodeArray[1] - decodeArray[0]) /
     * (2^bitsPerComponent - 1), scales the result back to the bit depth and masks it, then writes
     * it over the input array. It returns untouched when there are fewer than two decode entries,
     * when the bit depth gives no positive maximum, or when the range works out to 0..1.
     */
    private void applyDecode(byte[] bytes) {
        if (decodeArray == null || decodeArray.length < 2)
            return;

        int decodeMinimum;
        int decodeMaximum;

        // For example, 1 bit gives 1 and 8 bits give 255.
        int normalizingMaxValue = (int)(java.lang.Math.pow(2, bitsPerComponent) - 1);
        if (normalizingMaxValue <= 0)
            return;
        decodeMinimum = (int)(decodeArray[0])/normalizingMaxValue;
        decodeMaximum = (int)(decodeArray[1])/normalizingMaxValue;
        int i = 0;
        // A 0..1 range leaves every sample unchanged, so the bytes are not rewritten.
        if (decodeMinimum == 0 && decodeMaximum == 1){
            return;
        }
        else {
            i = 0;
            int j = 0;
            int colorValue = 0;
            // samples of fewer than 8 bits lie several to a byte, each is mapped on its own
            int sampleBits = Math.min(bitsPerComponent, 8);
            int sampleMask = (1 << sampleBits) - 1;
            while (i < bytes.length) {
                colorValue = bytes[i++] & 0xff;
                int mapped = 0;
                // Trace for 1 bit with decode [1 0]: each bit s becomes 1 - s, so 0b10110000
                // becomes 0b01001111. With 8 or more bits the loop runs once, at shift 0.
                for (int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits) {
                    mapped |= (Math.round((decodeArray[0] + ((colorValue >> shift) & sampleMask) * (decodeArray[1] - decodeArray[0]) / normalizingMaxValue)
                                           * normalizingMaxValue) & sampleMask) << shift;
                }
                // j advances in step with i, so each mapped byte goes back to the index it was
                // read from.
                bytes[j++] = (byte) mapped;
            }
        }
        // Callers also wrap the same array right after this call, so imageBuffer ends up backed by
        // the rewritten bytes either way.
        imageBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
    }

    /**
     * If pdfObject is not a PdfStream, every field keeps its default value.
     */
    ColorMask(PdfObject pdfObject, RenderDevice renderDevice) throws PdfException, IOException {
        if (pdfObject != null && pdfObject instanceof PdfStream) {
            PdfStream maskStream = (PdfStream) pdfObject;
            // Each of these three dictionary entries is cast to PdfNumber before getInt.
            width = ((PdfNumber)maskStream.streamDict.getValue(new PdfName(""))).getInt();
            height = ((PdfNumber)maskStream.streamDict.getValue(new PdfName(""))).getInt();
            bitsPerComponent = ((PdfNumber)maskStream.streamDict.getValue(new PdfName(""))).getInt();
            PdfArray decodeArr = (PdfArray) maskStream.streamDict.getValue(new PdfName(PdfPoint.decodeString("")));
            if (decodeArr != null) {
                // Each array element is cast to PdfNumber and stored as a float.
                decodeArray = new float[decodeArr.getList().size()];
                for (int i = 0; i < decodeArr.getList().size(); )
                    decodeArray[i] = (float) ((PdfNumber)decodeArr.getList().get(i++)).getVal();
            }

            if (maskStream.streamDict.getValue(new PdfName("")) != null) {
                PdfObject filterObject = maskStream.streamDict.getValue(new PdfName(""));
                if (filterObject != null) {
                    int[] filterArray = renderDevice.getDecompFilterType(filterObject);
                    // Only the last code in the filter list picks the branch.
                    if (filterArray[filterArray.length - 1] == 6) {
                        renderDevice.decompByFilters(filterArray, maskStream);
                        // Copies limit() bytes out of the decompressed stream buffer for ImageIO
                        // to read.
                        byte[] temp = new byte[maskStream.streamBuffer.limit()];
                        maskStream.streamBuffer.get(temp, 0, temp.length);
            
                        ByteArrayInputStream bis = new ByteArrayInputStream(temp);
                        WritableRaster raster = null;
                        BufferedImage bufferedImage = null;
                        try {
                            bufferedImage = ImageIO.read(bis);
                             
                            // ImageIO.read returns null when no installed reader recognises the
                            // data, so the reflective decoder is tried next.
                            if (bufferedImage == null) {
                                raster = readRaster(bis);
                            }
                            else {
                                raster = bufferedImage.getRaster();
                            }
                        }
                        catch (PdfException pe) {
                            throw pe;
                        }
                        catch (java.lang.Exception e) {
                            raster = readRaster(bis);
                        }
                        
                        // getData(0) returns the raster's own backing array, so applyDecode edits
                        // the pixels directly.
                        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
                        byte[] bytes = dataBuffer.getData(0);
                        if (decodeArray != null)
                            applyDecode(bytes);
                        imageBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
                    }
                    else {
                        renderDevice.decompByFilters(filterArray, maskStream);
                        // The Jbig2Image is built from ImageParams over the whole mask object, and
                        // imageBuffer stays null on this path.
                        if (filterArray[filterArray.length - 1] == 9) {
                            ImageParams imageParams = new ImageParams(pdfObject, false, renderDevice);
                            imageSource = new Jbig2Image(imageParams);
                        }
                        else {
                            // The copy lets applyDecode rewrite the samples without touching the
                            // stream's buffer.
                            byte bytes[] = new byte[maskStream.streamBuffer.limit()];
                            maskStream.streamBuffer.get(bytes, 0, bytes.length);
                            if (this.decodeArray != null)
                                applyDecode(bytes);
                            imageBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
                        }
                    }
                }
            }
            else {
                // With a decode array, the samples are copied first so the stream's own buffer is
                // not rewritten.
                if (decodeArray != null) {
                    byte bytes[] = new byte[maskStream.streamBuffer.limit()];
                    maskStream.streamBuffer.get(bytes, 0, bytes.length);
                    applyDecode(bytes);
                    imageBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
                }
                else
                    imageBuffer = maskStream.streamBuffer; // give orig buf to mask only if decode array is null
            }
        }
    }

    /**
     * Loads three classes by decoded names and wraps the whole byte content in an instance of the
     * second. It passes that instance to a method of a new instance of the third class, then calls
     * a static two-argument method of the first class with a decoded string and that instance. A
     * no-argument method on the result must return the BufferedImage. Any failure prints a stack
     * trace and is rethrown as a PdfException whose message comes from PdfMessages.
     */
    private BufferedImage decodeReflectively(ByteArrayInputStream bis) throws PdfException  {                                                       
        BufferedImage bufferedImage = null;
        Class ccittFaxDecClass = null;
        Class imageIOClass = null;       
        Class stdStreamClass = null ;
        try {
            imageIOClass = Class.forName(PdfCCITT4DecodeFilter.decodeString(""));  
            stdStreamClass = Class.forName(PdfPoint.decodeString(""));
            ccittFaxDecClass = Class.forName(PdfCCITT4DecodeFilter.decodeString(""));
            
            Class[] stdStreamClassTypes = new Class[1];
            // The parameter class is cached in a static field on first use, and later calls reuse
            // it.
            stdStreamClassTypes[0] = byteArrayClass == null ?  (byteArrayClass = loadClass(PdfPoint.decodeString(""))) : byteArrayClass;
            // ImageIO.read may already have consumed the stream. reset rewinds it to the mark,
            // which is the start since none was set, so available() then gives the full length.
            bis.reset();
            byte bytes[] = new byte[bis.available()];
            bis.read(bytes);
            Object[] stdStreamClassParams = new Object[1];
            stdStreamClassParams[0] = bytes; 
            Object stdStream = stdStreamClass.getConstructor(stdStreamClassTypes).newInstance(stdStreamClassParams);
            
            Object ccittFaxDecImpInstance = ccittFaxDecClass.newInstance();            
            
            Class[] classTypes = new Class[1];
            classTypes[0] = inputClass == null ?  (inputClass = loadClass(PdfCCITT4DecodeFilter.decodeString(""))) : inputClass;
            Method ccittFaxMethod = ccittFaxDecClass.getMethod(PdfPoint.decodeString(""), classTypes);
            
            Object[] imageDecompStreamParams = new Object[1];
            imageDecompStreamParams[0] = stdStream; 
            ccittFaxMethod.invoke(ccittFaxDecImpInstance, imageDecompStreamParams);
            
            classTypes = new Class[2];
            classTypes[0] = stringClass == null ?  (stringClass = loadClass(PdfCCITT4DecodeFilter.decodeString(""))) : stringClass;
            classTypes[1] = ccittFaxDecClass;
            
            Object[] imageIOParams = new Object[2];                                
            imageIOParams[0] = PdfPoint.decodeString("");
            imageIOParams[1] = ccittFaxDecImpInstance;
            
            Method imageIOMethod = imageIOClass.getMethod(PdfCCITT4DecodeFilter.decodeString(""), classTypes); 
            Object image = imageIOMethod.invoke(null, imageIOParams);
            // The null arguments mean the method is looked up and invoked with no parameters.
            Method method1 = image.getClass().getMethod(PdfPoint.decodeString(""), null);
            bufferedImage = (BufferedImage) method1.invoke(image, null); 
        }
        catch (Exception e) { 
            e.printStackTrace();
            throw new PdfException(PdfMessages.getString(PdfCCITT4DecodeFilter.decodeString("")));
        }
        return bufferedImage;
    }

    /**
     * Returns null when the reflective decoder yields no image, and its PdfException passes
     * through to the caller.
     */
    private WritableRaster readRaster(ByteArrayInputStream bis) throws PdfException {
        WritableRaster raster = null;
        BufferedImage img = null;
        if ((img = decodeReflectively(bis)) != null) {
            raster = img.getRaster();
        }
        return raster;
    }

    /**
     * These caches are static, so once filled they are shared by every ColorMask.
     */
    static Class stringClass; 
    static Class inputClass;
    static Class byteArrayClass;
    /**
     * A ClassNotFoundException is turned into an unchecked NoClassDefFoundError that keeps the
     * original as its cause.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
