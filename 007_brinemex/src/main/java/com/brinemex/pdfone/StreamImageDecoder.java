/*
 * Turns an image's encoded stream bytes into a BufferedImage. The route is picked from the color
 * space's type and, for some types, its base type, and a soft mask or backdrop color is then
 * applied to the result. constructImage is the entry point: it calls decodeByType, which sends the
 * work to ImageIO readers, a reflective fallback, a raw-raster reader or an indexed-palette
 * builder. Every reader copies the shared imageStream.streamBuffer from position 0, so the stream
 * can be read again. This is why detectAdobeMarker can rescan it after decodeJpeg has already read
 * it. Exceptions in constructImage go to the device's render-error handler, and the last image
 * assigned is returned.
 */
package com.brinemex.pdfone;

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
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

class StreamImageDecoder extends BaseImageDecoder
{
    private static final long formatVersion = 1L;
    public static final int COLOR_TYPE_RGB = 1;
    public static final int COLOR_TYPE_CMYK = 2;
    public static final int COLOR_TYPE_YCCK = 3;
    /**
     * Starts at the value of COLOR_TYPE_RGB. detectAdobeMarker may raise it to COLOR_TYPE_YCCK
     * (3), and decodeJpeg tests for 3 to decide whether to run convertYccToRgb. Nothing sets it
     * back, so a later decode on the same instance keeps a value it was given earlier.
     */
    private int colorTransform = 1;

    // Cached classes for the reflective decoding path
    static Class constructorParamClass;
    /**
     * Each of these is null until decodeViaReflection first needs it. loadClass then fills it, and
     * later calls reuse it across every instance because the fields are static.
     */
    static Class sourceParamClass;
    static Class methodArgClass;

    StreamImageDecoder(PdfImage parent)
    {
        super(parent);
    }

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as its cause, so
     * the call fits inside an expression. Being an Error, it is not caught by the catch
     * (Exception) blocks in decodeViaReflection or constructImage.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public BufferedImage constructImage()
    {
        // The superclass result is kept only as the value returned if decodeByType throws before
        // assigning.
        BufferedImage image = super.constructImage();
        try
        {
            image = decodeByType();
            // Without a soft mask the decoded image is returned as is. It can be null when
            // decodeByType has no route for the color space.
            if(pdfImage.softMask == null)
            {
                return image;
            }
            BufferedImage mask;
            Graphics2D g2d;
            BufferedImage maskedImage;
            if(pdfImage.softMask.maskDecoder != null)
            {
                mask = pdfImage.softMask.maskDecoder.constructImage();
                // TYPE_4BYTE_ABGR stores four bytes per pixel with alpha first. The source image
                // is scaled to the mask's size so that pixel counts match.
                maskedImage = new BufferedImage(mask.getWidth(),
                        mask.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
                g2d = maskedImage.createGraphics();
                g2d.drawImage(image, 0, 0, mask.getWidth(), mask.getHeight(), 
                        null);
                g2d.dispose();
                DataBuffer maskDataBuffer = mask.getRaster().getDataBuffer();
                int index = 0;
                DataBuffer maskedDataBuffer = maskedImage.getRaster()
                        .getDataBuffer();
                byte maskedBytes[] = ((DataBufferByte) maskedDataBuffer)
                .getData();
                // If the mask is not byte-backed, the alpha bytes keep whatever drawImage left
                // there.
                if (maskDataBuffer instanceof DataBufferByte)
                {
                    DataBufferByte maskByteData = (DataBufferByte) maskDataBuffer;
                    byte maskBytes[] = maskByteData.getData();
                    // Assumes one mask byte per pixel. Any nonzero sample gives full opacity, so
                    // partial alpha is lost. For example, mask bytes {0, 5} set maskedBytes[0] to
                    // 0 and maskedBytes[4] to 0xff.
                    for (int i = 0; i < maskBytes.length; i++)
                    {
                        // Alpha byte of each ABGR pixel follows the mask sample
                        if (maskBytes[i] != 0x0)
                        {
                            maskedBytes[index++] = (byte)0xff;
                        }
                        else
                        {
                            maskedBytes[index++] = 0x0;
                        }
                        index += 3;
                    }
                }
                return maskedImage;
            }
            else if(pdfImage.softMask.backdropColor != null)
            {
                int backdropColor[] = pdfImage.softMask.backdropColor;
                if(backdropColor.length<=0) 
                {
                    // No backdrop color given
                    return image;
                }
                // With a single entry, bc and bcLast are equal and the range below holds just one
                // value.
                int bc = backdropColor[0];
                int bcLast = backdropColor[backdropColor.length - 1];
                BufferedImage sourceImage = image;
                BufferedImage newImage = new BufferedImage(sourceImage.getWidth(),
                        sourceImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D gc = newImage.createGraphics();
                gc.fillRect(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
                gc.drawImage(sourceImage, 0, 0, sourceImage.getWidth(),
                        sourceImage.getHeight(), null);
                gc.dispose();
                DataBuffer soucreBuffer = sourceImage.getRaster().getDataBuffer();
                DataBuffer destinationBuffer = newImage.getRaster().getDataBuffer();
                // Only int-backed sources are rewritten. Any other buffer leaves newImage exactly
                // as drawn.
                if(soucreBuffer instanceof DataBufferInt)
                {
                    DataBufferInt sourceData = (DataBufferInt)soucreBuffer;
                    DataBufferInt destinationData = (DataBufferInt)destinationBuffer;
                    int sourceDataArray[] = sourceData.getData();
                    int destinationDataArray[] = destinationData.getData();
                    for(int i=0;i<sourceDataArray.length;i++)
                    {
                        // Pixels are compared as whole ints, so the top byte takes part too.
                        // Example: bc = 10 and bcLast = 0 give the range 0x00fffff5 to 0x00ffffff.
                        // A matching pixel becomes white with alpha 0, which is fully transparent.
                        // If bc is less than bcLast the range is empty.
                        if((0x00ffffff - bc) <= sourceDataArray[i] &&
                           sourceDataArray[i] <= (0x00ffffff - bcLast))
                        {
                           destinationDataArray[i] = 0x00ffffff;
                        }
                        else
                        {
                            // Forces alpha to 0xff while keeping the low 24 bits of the source.
                            destinationDataArray[i] = (0xff << 24) | sourceDataArray[i];
                        }   
                    }
                }   
                return newImage;
            }
        }
        catch (Exception e)
        {
            pdfImage.baseDevice.sendRenderError(e);
        }
        return image;
    }

    private BufferedImage decodeByType() throws IOException, PdfException
    {
        BufferedImage image = null;
        // The cast to ColorSpace2 throws ClassCastException for other color space classes, and
        // that exception lands in constructImage's handler.
        int type = pdfImage.colorSpace.type;
        int nComponents = ((ColorSpace2) pdfImage.colorSpace).baseType;
        // A type not listed here, or a base type not listed in the nested switches, leaves image
        // null.
        switch(type)
        {
            case 0:
            case 2:
            case 11:
            case 17:
                image = decodeMaybeSoftMasked();
                break;
            case 1:
            case 12:
            case 16:
                image = decodeStandard();
                break;
            case 24:
                switch(nComponents)
                {
                    case 8:
                    case 21:
                        image = decodeMaybeSoftMasked();
                        break;
                    case 9:
                        image = decodeJpeg();
                        break;
                    case 7:
                    case 20:
                        image = decodeStandard();
                        break;
                    case 22:
                        image = decodeJpeg();
                        break;
                }
                break;
            case 23:
            case 25:
                switch(nComponents)
                {
                    case 9:
                    case 10:
                    case 15:
                    case 22:
                        image = decodeRawBytes();
                        break;
                    case 8:
                    case 11:
                    case 14:
                    case 19:
                    case 21:
                        image = decodeRawPixels();
                        break;
                    case 7:
                    case 12:
                    case 13:
                    case 18:
                    case 20:
                        image = decodeDataElements();
                        break;
                }
                break;
            case 3:
                image = decodeJpeg();
                break;
            case 5:
                image = decodeIndexed();
                break;
        }
        return image;
    }

    private BufferedImage decodeRawBytes() throws IOException
    {
        // Copies the whole buffer from position 0 to the limit into a fresh array.
        ByteBuffer imageData = imageStream.streamBuffer;
        imageData.position(0);
        byte[] bytes = new byte[imageData.limit()];
        imageData.get(bytes, 0, bytes.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ImageReader reader = null;
        Iterator iter = ImageIO.getImageReadersByFormatName
        (PdfPatternGraphicsState.decodeString(""));
        // Takes the first reader that can read rasters. If none can, the last reader iterated is
        // used. If no reader exists, reader stays null and setInput throws.
        while(iter.hasNext())
        {
            reader = (ImageReader) iter.next();
            if(reader.canReadRaster())
            {
                break;
            }
        }
        reader.setInput(ImageIO.createImageInputStream(bais));
        // readRaster returns stored samples without color conversion. The casts assume a writable,
        // byte-backed raster.
        WritableRaster r = (WritableRaster) reader.readRaster(0, null);
        DataBufferByte dataBuffer = (DataBufferByte) r.getDataBuffer();
        byte data[] = dataBuffer.getData();
        byte[] dataToProcess = null;
        // When the color space marks its colors as not valid, the samples go through
        // getAltImageBytes before conversion. Both branches pass the image's declared width and
        // height.
        if(!pdfImage.colorSpace.validColors) 
        {
            dataToProcess = pdfImage.colorSpace.getAltImageBytes(data);
            return convertCMYKtoRGB(ByteBuffer.wrap(dataToProcess, 0,
                    dataToProcess.length), pdfImage.width, pdfImage.height);    
        }
        else
        {
            return convertCMYKtoRGB(ByteBuffer.wrap(data, 0, data.length), 
                    pdfImage.width, pdfImage.height);
        }  
    }

    private BufferedImage decodeRawPixels() throws IOException, PdfException
    {
        BufferedImage image;
        WritableRaster wr = null;
        // openStreamBuffer returns null when there is no buffer. ImageIO.read then throws
        // IllegalArgumentException, which the catch below turns into the reflective fallback.
        InputStream is = openStreamBuffer();
        try
        { 
            image = ImageIO.read(is);
            if(image == null)
            {
                wr = getFallbackRaster();
            }
            else
            {
                wr = image.getRaster();
            }
        }
        catch (PdfException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            wr = getFallbackRaster();
        }
        // getFallbackRaster can return null, in which case this line throws a
        // NullPointerException.
        DataBufferByte dataBuffer = (DataBufferByte) wr.getDataBuffer();
        byte data[] = dataBuffer.getData();
        int k = 0;

        //To decode the values if they are non-default
        byte []data1=new byte[data.length];
        // Each pass takes a [min, max] pair from decodeArray and maps a sample as min + sample *
        // (max - min) / 2^bitsPerComponent, then scales by 255. Example: min 0, max 1, 8 bits and
        // sample 128 give 0.5, which becomes 127.
        if(pdfImage.decodeArray!=null)
        {
            double rangeMinValue,rangeMaxValue;
            for(int j=0;j<pdfImage.decodeArray.length;j=k)
            {
                rangeMinValue=pdfImage.decodeArray[k++];
                rangeMaxValue=pdfImage.decodeArray[k];
                for(int actualDataPos=k-1;actualDataPos<data.length;actualDataPos=actualDataPos+k-1+(pdfImage.decodeArray.length/2))
                {
                    double sampledValue= rangeMinValue + (data[actualDataPos] & 0xFF) *
                            (rangeMaxValue-rangeMinValue) / Math.pow(2, pdfImage.bitsPerComponent);
                    data1[actualDataPos] =  (byte) (int)(255*sampledValue);
                }
                k++;
                data=data1;
            }
        }

        byte[] dataToProcess = pdfImage.colorSpace.getAltImageBytes(data);
        // TYPE_3BYTE_BGR keeps B, G, R in memory, but setPixel takes bands in R, G, B order, so
        // the raster does the reordering.
        image = new BufferedImage(pdfImage.width, pdfImage.height, BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster raster = image.getRaster();
        int R, G, B;
        // Reads three bytes per pixel in row order. dataToProcess must hold at least width *
        // height * 3 bytes or the loop throws.
        for (int i = 0, y = 0; y < pdfImage.height; y++)
        {
            for (int x = 0; x < pdfImage.width; x++)
            {
                R = (dataToProcess[i++] & 0xff);
                G = (dataToProcess[i++] & 0xff);
                B = (dataToProcess[i++] & 0xff);
                int[] yuv =
                { R, G, B };
                raster.setPixel(x, y, yuv);
            }
        }
        return image;   
    }

    /**
     * Loads three classes by name, builds an input object from the stream bytes, and sets it on a
     * freshly created parameter object. It then passes a name and that parameter to a static
     * factory method, and calls a no-argument method on the factory's result to get the image. Any
     * exception becomes a PdfException, and callers rethrow it instead of falling back again.
     */
    private BufferedImage decodeViaReflection() throws PdfException
    {
        BufferedImage image = null;
        try
        {
            Class factoryClass = Class
            .forName(PdfPageTextCache.decodeString(""));
            Class inputClass = Class
            .forName(PdfPatternGraphicsState.decodeString(""));
            Class paramClass = Class.forName(PdfPageTextCache.decodeString(""));
            ByteBuffer imageData = imageStream.streamBuffer;
            imageData.position(0);
            byte[] bytes = new byte[imageData.limit()];
            imageData.get(bytes, 0, bytes.length);
            // The buffer is rewound after copying, so it is left at position 0 rather than at the
            // limit.
            imageData.position(0);
            Object input = inputClass.getConstructor(
                    new Class[]
                            { constructorParamClass == null ?
                              (constructorParamClass = loadClass
                              (PdfPatternGraphicsState.decodeString("")))
                              : constructorParamClass })
                              .newInstance(new Object[]
                              { bytes });
            Object param = paramClass.newInstance();

            paramClass
            .getMethod(PdfPatternGraphicsState.decodeString(""), new Class[]
                    { sourceParamClass == null ? 
                            (sourceParamClass = loadClass
                            (PdfPageTextCache.decodeString(""))) : 
                                sourceParamClass })
                            .invoke(param, new Object[]
                            { input });

            Method factoryMethod = factoryClass
            .getMethod(PdfPageTextCache.decodeString(""), new Class[]
                            { methodArgClass == null ? 
                              (methodArgClass = loadClass
                              (PdfPageTextCache.decodeString(""))) : methodArgClass,
                        paramClass });
            Object factoryResult = factoryMethod.invoke(null, new Object[]
            { PdfPatternGraphicsState.decodeString(""), param });

            Method imageMethod = factoryResult.getClass().getMethod(
                    PdfPatternGraphicsState.decodeString(""), null);
            // The image is null if the invoked method returns null.
            image = (BufferedImage) imageMethod.invoke(factoryResult,
                    null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new PdfException(PdfMessages.getString(PdfPageTextCache.decodeString("")));
        }
        return image;
    }

    private BufferedImage decodeJpeg() throws IOException
    {
        BufferedImage image;
        ByteBuffer imageData = imageStream.streamBuffer;
        imageData.position(0);
        byte[] bytes = new byte[imageData.limit()];
        imageData.get(bytes, 0, bytes.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ImageReader reader = null;
        // The reader is chosen the same way as in decodeRawBytes, with the same behavior when no
        // reader can read rasters.
        Iterator iter = ImageIO.getImageReadersByFormatName
            (PdfPageTextCache.decodeString(""));
        while(iter.hasNext())
        {
            reader = (ImageReader) iter.next();
            if(reader.canReadRaster())
            {
                break;
            }
        }
        reader.setInput(ImageIO.createImageInputStream(bais));
        Raster r = reader.readRaster(0, null);
        WritableRaster re = (WritableRaster) r;
        // Only the exact array [1,0,1,0,1,0,1,0], four components each with reversed range,
        // triggers inversion. Inversion runs before the YCC check, so the conversion sees inverted
        // samples.
        if (pdfImage.decodeArray != null
                && pdfImage.decodeArray.length == 8
                && (pdfImage.decodeArray[0] == 1.0 && pdfImage.decodeArray[1] == 0.0
                        && pdfImage.decodeArray[2] == 1.0
                        && pdfImage.decodeArray[3] == 0 && pdfImage.decodeArray[4] == 1.0
                        && pdfImage.decodeArray[5] == 0
                        && pdfImage.decodeArray[6] == 1.0 && pdfImage.decodeArray[7] == 0.0))
        {
            invertBytes(re);
        }
        // Rescans the stream from its start and may set colorTransform. This must run before the
        // test on the next line.
        detectAdobeMarker();
        if(colorTransform == 3)
        {
            convertYccToRgb(re);
        }
        image = convertCMYK2RGB(re);
        return image;
    }

    /**
     * Non-byte buffers are left unchanged. Byte arithmetic keeps the low eight bits correct. For
     * example, the signed byte -16 (240) gives 255 + 16 = 271, which casts to 15, the same as 255
     * - 240.
     */
    private void invertBytes(WritableRaster raster)
    {
        DataBuffer source = raster.getDataBuffer();
        if(source instanceof DataBufferByte)
        {
            byte [] bytes = ((DataBufferByte)source).getData();
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] = (byte)(255 - bytes[i]);
            }
        }
    }

    /**
     * Only byte-backed rasters are converted. j is set to i + 4 at the end of each pass, so it
     * always equals i when the next pass begins.
     */
    private void convertYccToRgb(WritableRaster raster)
    {
        DataBuffer source = raster.getDataBuffer();
        if(source instanceof DataBufferByte) 
        {
            DataBufferByte s = (DataBufferByte)source; 
            byte [] bytes = s.getData(); 
            // Four bytes per pixel; the fourth (K) byte is left untouched
            for (int i = 0, j = 0; i < bytes.length;i+=4)
            {
                double y = (bytes[j] & 0xFF);
                double cb = ((bytes[j+1] & 0xFF) - 128);
                double cr = ((bytes[j+2] & 0xFF) - 128);

                // Example: y 128 with cb and cr both 128 (so both offsets 0) gives r = g = b =
                // 128. Each is clamped to 0..255, and its complement, 127, is stored.
                double r = y + 1.402 * cr;
                if (r < 0) r = 0; if (r > 255) r = 255;
                double g = y -  0.34413630 * cb - 0.71413636 * cr;
                if (g < 0) g = 0; if (g > 255) g = 255;
                double b = y + 1.7718 * cb;
                if (b < 0) b = 0; if (b > 255) b = 255;

                bytes[j] = (byte)(int)(255 - r);

                bytes[j+1] = (byte)(int)(255 - g);

                bytes[j+2] = (byte)(int)(255 - b);

                j = i+4;
            }
        }
    }

    private BufferedImage decodeMaybeSoftMasked() throws IOException, PdfException
    {
        BufferedImage image;
        // With a mask, the image is read here and then combined through getSoftMaskedImage.
        // Without one, the same read-or-fallback order runs in readImageOrFallback.
        if(pdfImage.mask != null)
        {
            InputStream is = openStreamBuffer();
            try
            {
                image = ImageIO.read(is);
                if(image == null)
                {
                    image = decodeViaReflection();
                }
            }
            catch (PdfException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                image = decodeViaReflection();
            }
            return getSoftMaskedImage(image);
        }
        else
        {
            image = readImageOrFallback();
            return image;
        }
    }

    /**
     * ImageIO.read is tried first. A null result or any exception other than PdfException falls
     * back to decodeViaReflection, while a PdfException is passed upward.
     */
    private BufferedImage readImageOrFallback() throws IOException, PdfException
    {
        InputStream is = openStreamBuffer();
        BufferedImage image;
        try
        {
            image = ImageIO.read(is);
            if (image == null)
            {
                image = decodeViaReflection();
            }
        }
        catch (PdfException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            image = decodeViaReflection();
        }
        return image;
    }

    /**
     * Copies the whole buffer from position 0 to its limit and leaves the buffer's position at the
     * limit. Returns null when the stream has no buffer.
     */
    private InputStream openStreamBuffer()
    {
        InputStream is = null;
        if (imageStream.streamBuffer != null)
        {
            ByteBuffer imageData = imageStream.streamBuffer;
            imageData.position(0);
            byte[] bytes = new byte[imageData.limit()];
            imageData.get(bytes, 0, bytes.length);
            is = new ByteArrayInputStream(bytes);
        }
        return is;
    }

    /**
     * This route has no reflective fallback. The image is null when there is no buffer or no
     * reader, and getSoftMaskedImage still receives it.
     */
    private BufferedImage decodeStandard() throws IOException
    {
        BufferedImage image = null;
        InputStream in = openStreamBuffer();
        if(in != null)
        {
            image = ImageIO.read(in);
        }
        if(pdfImage.mask != null)
        {
            image = getSoftMaskedImage(image);
        }
        return image;
    }

    /**
     * Reinterprets the decoded pixels as one palette index byte per pixel, each row width bytes
     * long, and colors them from the lookup stream. Any failure returns null.
     */
    private BufferedImage decodeIndexed() throws IOException
    {
        BufferedImage image = null;
        try
        {
            ColorSpace2 colorSpace = (ColorSpace2) pdfImage.colorSpace;
            ByteBuffer f = colorSpace.lookup.streamBuffer;
            f.position(0);
            // getData returns a raster copy, so its buffer is separate from the decoded image.
            DataBuffer dataBuffer = readImageOrFallback().getData().getDataBuffer();
            WritableRaster writableRaster = Raster
            .createWritableRaster(new PixelInterleavedSampleModel(0,
                    pdfImage.width, pdfImage.height, 1, pdfImage.width, new int[]
                            { 0 }), dataBuffer, null);
            byte[] colorPalatte = new byte[f.limit()];
            f.get(colorPalatte);
            // Gives the number of palette entries. For example, a 768-byte palette with 3
            // components gives 256 entries. IndexColorModel reads cmap as packed three-byte RGB
            // entries when hasAlpha is false.
            int pixelSize = colorPalatte.length / colorSpace.baseComponents;
            IndexColorModel icm = new IndexColorModel(8, pixelSize,
                    colorPalatte, 0, false);
            image = new BufferedImage(icm, writableRaster, false, null);
        }
        catch (Exception e)
        {
            // Decoding failed; null is returned
        }
        return image;
    }

    /**
     * Uses the same read-then-fallback order as decodeRawPixels, then writes the alternate bytes
     * as one gray sample per pixel.
     */
    private BufferedImage decodeDataElements() throws IOException,
    PdfException
    {
        WritableRaster wr = null;
        BufferedImage image;
        InputStream is = openStreamBuffer();
        try
        {
            image = ImageIO.read(is);
            if(image == null)
            {
                wr = getFallbackRaster();
            }
            else
            {
                wr = image.getRaster();
            }
        }
        catch (PdfException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            wr = getFallbackRaster();
        }
        DataBufferByte buffer = (DataBufferByte) wr.getDataBuffer();
        byte[] data = buffer.getData();
        byte[] dataToProcess = pdfImage.colorSpace.getAltImageBytes(data);
        image = new BufferedImage(pdfImage.width, pdfImage.height, BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster raster = image.getRaster();
        // dataToProcess must be a byte array of at least width * height entries for the gray
        // raster.
        raster.setDataElements(0, 0, pdfImage.width, pdfImage.height, dataToProcess);
        return image;
    }

    /**
     * Reads one byte per header entry and throws on a mismatch or at end of stream. With an empty
     * header array it consumes nothing and returns.
     */
    private void checkHeader(InputStream inputStream, byte[] header,
            String exceptionMessage) throws IOException
    {
        for (int i = 0; i < header.length; i++)
        {
            int rVal = inputStream.read();
            byte readValue = (byte) (rVal & 0xFF);
            if (rVal >= 0 && readValue == header[i])
            {
                continue;
            }
            else
            {
                throw new IOException();
            }
        }
    }

    public final byte readByte(String name, InputStream is, String exception)
    throws IOException
    {
        // A negative result means end of stream and becomes an IOException carrying the given
        // message.
        int b = is.read();
        if (b < 0)
        {
            throw new IOException(exception);
        }
        return (byte) (b & 0xFF);
    }

    /**
     * Always reads data[0] and data[1]. A byteOrder of 0x4d selects big-endian, and anything else
     * selects little-endian. Example: bytes {0x00, 0x10} give 16 big-endian and 4096
     * little-endian. Fewer than two bytes throws.
     */
    private int readUInt16(String field, byte[] data, int byteOrder)
    throws IOException
    {
        int offset = 0;
        if (offset + 1 >= data.length)
        {
            throw new IOException();
        }
        int b1 = (int) data[offset + 0] & 0xFF;
        int b0 = (int) data[offset + 1] & 0xFF;
        int val = (byteOrder == 0x4d) ? ((b1 << 8) | b0) : ((b0 << 8) | b1);
        return val;
    }

    private byte[] readFully(String field, int length, InputStream in,
            String err) throws IOException
    {
        byte[] data = new byte[length];
        int nb = 0;
        // Loops because read may return fewer bytes than asked. A result of 0 or less throws, and
        // the message includes the count read so far and the total wanted.
        while (nb < data.length)
        {
            int n = in.read(data, nb, data.length - nb);
            if (n < 1)
            {
                throw new IOException(err + PdfPatternGraphicsState.decodeString("") + n + 
                        PdfPageTextCache.decodeString("") +
                        nb + PdfPatternGraphicsState.decodeString("") + data.length);
            }
            nb += n;
        }
        return data;
    }

    private void detectAdobeMarker() throws IOException
    {
        InputStream in = openStreamBuffer();
        checkHeader(in, new byte[]{}, PdfPageTextCache.decodeString(""));
        int byteOrder = 0x4d;
        byte[] marker = new byte[2];
        // Slides a two-byte window until it holds 0xFF followed by a byte other than 0xFF.
        // marker[1] starts at 0, so the first shift puts 0 into marker[0]. Running out of bytes
        // throws from readByte.
        do
        {
            marker[0] = marker[1];
            marker[1] = readByte(PdfPatternGraphicsState.decodeString(""), in, PdfPageTextCache.decodeString(""));
        }
        while ((0xFF & marker[0]) != 0xFF || (0xFF & marker[1]) == 0xFF);
        byte[] lengthBuf = readFully(PdfPatternGraphicsState.decodeString(""), 2, in, PdfPageTextCache.decodeString(""));
        // The length counts its own two bytes. Example: 0x00 0x0E gives 14 and so 12 payload
        // bytes, exactly the minimum both checks need. Lengths below 2 make readFully fail.
        int segmentLength = readUInt16(PdfPatternGraphicsState.decodeString(""), lengthBuf, byteOrder);
        byte[] segmentData = readFully(PdfPageTextCache.decodeString(""), segmentLength - 2, in,
                                      PdfPatternGraphicsState.decodeString(""));
        // Only the first segment found is inspected. If neither check matches, colorTransform
        // keeps its previous value.
        if (segmentData.length >= 12
                && //Identifier "Adobe"
                segmentData[0] == 65 && //A
                segmentData[1] == 100 && //d
                segmentData[2] == 111 && //o
                segmentData[3] == 98 && //b
                segmentData[4] == 101 && //e
                (0xFF & segmentData[11]) == 2) //Color Transform: YCCK
        {
            colorTransform = COLOR_TYPE_YCCK;
        }
        if (segmentData.length >= 12
                && //Identifier "Exif"
                segmentData[0] == 69 && //E
                segmentData[1] == 120 && //x
                segmentData[2] == 105 && //i
                segmentData[3] == 102) //f
        {
            colorTransform = COLOR_TYPE_YCCK;
        }
    }

    /**
     * Returns the raster of the reflectively decoded image, or null when that image is null. A
     * PdfException passes through to the caller.
     */
    private WritableRaster getFallbackRaster() throws PdfException
    {
        BufferedImage img = decodeViaReflection();
        if(img != null)
        {
            return img.getRaster();
        }
        return null;
    }
}
