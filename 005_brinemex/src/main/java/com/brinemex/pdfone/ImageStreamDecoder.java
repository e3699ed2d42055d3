/*
 * Turns a PDF image stream into raw sample bytes. The constructor reads width, height, bits per
 * component and an optional decode array from the stream dictionary, then picks a path by the last
 * filter code the renderer reports. Code 6 is decompressed and decoded to a raster through
 * ImageIO, with a reflective reader as fallback. Code 9 hands the stream to a JBIG2Image held in
 * decoder, and anything else is decompressed and copied. Whenever a decode array is present,
 * applyDecode remaps the bytes in place before they are wrapped into samples.
 */
package com.brinemex.pdfone;


import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

class ImageStreamDecoder implements Serializable {
    private static final long VERSION = 1L;
    /**
     * Decoded sample bytes; stays null on the JBIG2 path, where decoder is set instead.
     */
    ByteBuffer samples;
    int height;
    int width;
    int bitsPerComponent;
    PdfImageBase decoder;
    
    /**
     * Holds the dictionary's decode values as floats; applyDecode reads only the first two.
     */
    float[] decodeArray;

    ImageStreamDecoder( PdfObject dictionary, StreamDecompressor renderer) throws PdfException, IOException {
        if( dictionary != null && dictionary instanceof PdfStream ) {
            PdfStream pdfStream = (PdfStream)dictionary;
            width = ( (PdfNumber) pdfStream.streamDict.getValue( new PdfName( "" ) ) ).getInt();
            height = ( (PdfNumber) pdfStream.streamDict.getValue( new PdfName( "" ) ) ).getInt();
            bitsPerComponent = ( (PdfNumber) pdfStream.streamDict.getValue( new PdfName( "" ) ) ).getInt();
 
            PdfArray decode = (PdfArray)pdfStream.streamDict.getValue(new PdfName(PdfExtGraphicState.decodeString("")));
            if(decode != null) {
            	// Each entry is cast to PdfNumber, so a non-numeric entry raises
            	// ClassCastException here.
            	decodeArray = new float[decode.getList().size()];
            	for(int i = 0; i < decode.getList().size() ; i++)
            		decodeArray[i] = (float)((PdfNumber)(decode.getList().get(i))).getVal();
            }
            if( ( pdfStream.streamDict.getValue( new PdfName( "" ) ) ) != null ) {
                PdfObject fltrs = null;
                if ( ( fltrs = (PdfObject) pdfStream.streamDict.getValue( new PdfName( "" ) ) ) != null ) {
                    // Only the last filter code decides the branch, but decompByFilters is run
                    // with the whole list before any bytes are read.
                    int[] filterTypes = renderer.getDecompFilterType( fltrs );

                    if(filterTypes[filterTypes.length - 1] == 6)
                    {
                        renderer.decompByFilters( filterTypes, pdfStream );
                        // Copies limit() bytes, the decompressed length, starting at the buffer's
                        // current position.
                        byte[] jpxBytes = new byte[(int)pdfStream.streamBuffer.limit()];
                        pdfStream.streamBuffer.get( jpxBytes , 0, jpxBytes.length );
                        BufferedImage image = null;
                        WritableRaster r = null;
                        // ImageIO.read may consume this stream, which is why the reflective reader
                        // resets it before copying.
                        ByteArrayInputStream imgByteArray = new ByteArrayInputStream(jpxBytes);
                        try {
                            image = ImageIO.read( imgByteArray );
                            if( image == null ) {
                                r = readRaster( imgByteArray );
                            } else 
                                r = image.getRaster();
                        } catch (PdfException e) {
                            throw e;
                        } catch(Exception e) {
                            r = readRaster( imgByteArray );
                        }
                        // Only bank 0 is used, and the cast needs a byte-backed raster; the bank's
                        // array becomes samples without a further copy.
                        DataBufferByte raster = (DataBufferByte) r.getDataBuffer();
                        byte[] bytes = raster.getData(0);
                        if(decodeArray != null) { // decode array exists so change the byte array accordingly
                            applyDecode(bytes);
                        }
                        samples = ByteBuffer.wrap(bytes, 0, bytes.length);
                        
                        return;
                    }
                    else
                    {
                        renderer.decompByFilters( filterTypes, pdfStream );
                        if(filterTypes[filterTypes.length - 1] == 9)
                        {
                            // The JBIG2 path keeps no sample bytes and ignores the decode array;
                            // JBIG2Image reads the stream through ParserSource.
                            ParserSource s = new ParserSource(dictionary, false, renderer);
                            decoder = new JBIG2Image(s);
                        }
                        else
                        {
                            byte[] bytes = new byte[pdfStream.streamBuffer.limit()];
                            pdfStream.streamBuffer.get( bytes, 0, bytes.length );
                            if(decodeArray != null) { // decode array exists so change the byte array accordingly
                                applyDecode(bytes);
                            }
                            samples = ByteBuffer.wrap(bytes, 0, bytes.length);
                        }
                        return;
                    }
                }
            } else {
            	// With a decode array the bytes are copied so the remap leaves the stream buffer
            	// untouched; without one, samples is the stream buffer itself, sharing its
            	// position and limit.
            	if(decodeArray != null) {
            		byte[] bytes = new byte[pdfStream.streamBuffer.limit()];
                    pdfStream.streamBuffer.get( bytes, 0, bytes.length );
                    applyDecode(bytes);
                    samples = ByteBuffer.wrap(bytes, 0, bytes.length);
                    return;
            	}
                samples = pdfStream.streamBuffer;
            }
        }
    }

    /**
     * Maps every sample v to Dmin + v*(Dmax - Dmin)/maxVal and rounds back to an integer sample in
     * the same array. With 1 bit per component and decode [1 0], maxVal is 1 and each bit b
     * becomes 1 - b, so 0xB0 turns into 0x4F; with 8 bits the same decode maps 200 to
     * round(0.2157*255) = 55.
     */
    private void applyDecode(byte[] bytes) {
        if(decodeArray == null) return;
        else {
            // maxVal is the largest sample value, e.g. 255 for 8 bits or 1 for 1 bit.
            int maxVal = (int)(Math.pow(2, bitsPerComponent) - 1);
            // The cast applies before the division, so both values are integer quotients; the
            // remap is skipped only when they come out as 0 and 1.
            int oldZero = (int)decodeArray[0]/maxVal, oldOne = (int)decodeArray[1]/maxVal;
            if(oldZero == 0 && oldOne == 1)
                return;
            else {
                int index1 = 0, index2 = 0;
                // samples of fewer than 8 bits lie several to a byte, each is mapped on its own
                int sampleBits = Math.min(bitsPerComponent, 8), sampleMask = (1 << sampleBits) - 1;
                for(int i = 0; i < bytes.length; i++) {
                    int pix = bytes[i] & 0xff, mapped = 0;
                    // Shifts run from the high end of the byte down to 0: 4 then 0 for 4-bit
                    // samples, 6, 4, 2, 0 for 2-bit samples, and only 0 for 8 bits or more.
                    for(int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits) {
                        float interpolate = decodeArray[0] + ((pix >> shift) & sampleMask) * (decodeArray[1] - decodeArray[0]) / maxVal;
                        // Masking stops a rounded value outside the sample range from spilling
                        // into the neighbouring sample.
                        mapped |= (Math.round(interpolate * maxVal) & sampleMask) << shift;
                    }
                    // index1 always equals i, so each byte is overwritten in place.
                    bytes[index1++] = (byte) mapped;
                }
                samples = ByteBuffer.wrap(bytes, 0, bytes.length);
            }
        }
        
    }
    
    /**
     * Returns null when the reflective reader yields no image.
     */
    private WritableRaster readRaster(ByteArrayInputStream imgByteArray) throws PdfException {
        BufferedImage image = null;
        if( (image = readImageReflectively(imgByteArray)) != null )
            return image.getRaster();
        return null;
    }

    /**
     * Builds an image through classes and methods looked up by name: an object constructed from
     * the copied bytes is passed to a setter on a second, no-argument instance, a static method on
     * a third class takes a string and that instance, and a no-argument method on its result must
     * return a BufferedImage. Any failure is printed and rethrown as PdfException.
     */
    private BufferedImage readImageReflectively(ByteArrayInputStream imgByteArray) throws PdfException {
        BufferedImage image = null;
        try {
        Class c = Class.forName( CX.i("") );
        Class c1 = Class.forName( PdfExtGraphicState.decodeString("") );
        Class c2 = Class.forName( CX.i("") );
        // Parameter classes are cached in the static fields below after their first lookup and
        // reused afterwards.
        Class[] ctorParams = new Class[] { (byteArrayClass == null)? ( byteArrayClass = classForName( PdfExtGraphicState.decodeString("") ) ): byteArrayClass };
        // Rewinds to the mark, position 0 since none is set, so the copy starts at the first byte
        // even after ImageIO has read from the stream.
        imgByteArray.reset();
        byte[] imgBytes = new byte[imgByteArray.available()];
        imgByteArray.read( imgBytes );
        Object o1 = c1.getConstructor( ctorParams ).newInstance( new Object[] { imgBytes } );
        Object o2 = c2.newInstance();
        Method setter = c2.getMethod( PdfExtGraphicState.decodeString(""), new Class[] { (inputParamClass == null)? ( inputParamClass = classForName( CX.i("") ) ): inputParamClass } );
        setter.invoke( o2, new Object[] { o1 } );
        Class[] readParams = new Class [] { ( stringClass == null)? ( stringClass = classForName( CX.i("") ) ): stringClass, c2 };
        Object[] readArgs = new Object[] { PdfExtGraphicState.decodeString(""), o2 };
        Object o = c.getMethod( CX.i(""), readParams ).invoke( null, readArgs );
        image = (BufferedImage)o.getClass().getMethod( PdfExtGraphicState.decodeString(""), null ).invoke( o, null );
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new PdfException( PdfMessages.getString( CX.i("") ) );
        }
        return image;
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError, keeping the original as
     * its cause.
     */
    static Class classForName(String name) {
        try {
        return Class.forName( name );
        } catch(ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( cnfe );
        }
    }
    
    static Class byteArrayClass;
    static Class stringClass;
    static Class inputParamClass;
}
