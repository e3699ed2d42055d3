/*
 * Reads an image through ImageIO and turns its byte raster into the fields a PDF image needs:
 * width, height, a colour space (a device name or an indexed array with a palette stream), bits
 * per component, a pixel stream and, for transparent images, a soft mask. The constructor rewinds
 * the input and calls loadImageForRuntime, which picks one of two loaders from the running Java
 * version. Both loaders treat indexed, gray and RGB models alike and differ in how they split
 * four-byte pixels that carry alpha. A raster that is not byte-backed, or a colour space that is
 * neither gray nor RGB, raises PdfException.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class BufferedPdfImage extends PdfImage{

    /**
     * Loader used for Java versions up to 1.6 update 17; it fills the inherited image fields
     * instead of returning a result.
     */
    private void loadImageLegacy() throws IOException, PdfException{

        BufferedImage img = ImageIO.read(imageInput);

        // ImageIO.read gives null when no reader accepts the input; rasters backed by ints or
        // shorts are also rejected, because every step below indexes bankData as bytes.
        if(img == null || !(img.getData().getDataBuffer() instanceof DataBufferByte)) {
            throw new PdfException(PdfMessages.getString(PdfTable.decodeString("")));
        }

        ColorModel colorModel = img.getColorModel();
        ColorSpace colorSpace = colorModel.getColorSpace();
        // One byte array per bank: per-pixel work reads bank 0, while the stream output
        // concatenates all banks.
        byte[][] bankData = ((DataBufferByte)img.getData().getDataBuffer()).getBankData();

        imageWidth = img.getWidth();
        imageHeight = img.getHeight();

        // Indexed images keep their pixel indices as data and describe colours through a palette,
        // so this branch builds an indexed colour-space array and returns early.
        if(colorModel instanceof IndexColorModel)
        {
            IndexColorModel indexedcolorModel = ((IndexColorModel)colorModel);

            //create a palette for this image
            int size = indexedcolorModel.getMapSize();
            int components = indexedcolorModel.getNumColorComponents();
            byte[] palette = new byte[size * components];
            int[] componentData = new int[components];

            // Entries are packed one after another, each with all its components, so with 3
            // components entry i fills bytes 3i to 3i+2; a 256-entry RGB map gives 768 bytes.
            for(int i = 0,j = 0;i < size;i++){

                indexedcolorModel.getComponents(i, componentData, 0);

                for(int k = 0;k < componentData.length;k++,j++){
                    palette[j] = (byte)componentData[k];
                }
            }

            //create a cs array for indexd color space
            ArrayList csArray = new ArrayList(); 				//create the color space array
            // Slots are filled strictly in order 0, 1, 2, 3 (name, base space, highest index,
            // lookup stream), since ArrayList.add at an index past the current size throws.
            csArray.add(0, new PdfName("")); 	//add the cs name

            boolean unsupported = false;

            // Only gray and RGB bases are accepted; any other type sets the flag so the exception
            // below can include ColorSpace.getName of that type.
            switch(colorSpace.getType())
            {
                case ColorSpace.TYPE_GRAY:
                    csArray.add(1, deviceGrayName); //base color space
                    csArray.add(2, new PdfInteger(1)); //hival(highest index value)
                    break;
                case ColorSpace.TYPE_RGB:
                    csArray.add(1, deviceRgbName); //base color space
                    csArray.add(2, new PdfInteger(255)); //hival(highest index value)
                    break;
                default:
                    unsupported = true;
                    break;
            }

            if(unsupported)
                throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")) + colorSpace.getName(colorSpace.getType()) + PdfMessages.getString(PdfTable.decodeString("")));

            // The palette bytes become a stream with an empty dictionary, kept in lookUpStream and
            // also placed in slot 3.
            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(palette));
            csArray.add(3, lookUpStream);
            this.colorSpace = new PdfArray(csArray);

            // For an indexed model the pixel size is the width of one index, for example 8 for one
            // byte per pixel, and it is used as bits per component unchanged.
            bitsPerComponent = indexedcolorModel.getPixelSize();

            //handle transparency for indexed images
            if(indexedcolorModel.hasAlpha() && indexedcolorModel.getTransparency() == java.awt.Transparency.BITMASK)
            {
                // One mask byte per pixel, reading bank 0 one byte per pixel: a pixel whose index
                // equals the transparent index gets 0x00, every other pixel gets 0xFF.
                byte[] alphas = new byte[img.getWidth() * img.getHeight()];

                int transparentPixel = indexedcolorModel.getTransparentPixel();

                for(int i = 0; i < alphas.length; i++)
                {
                    if(bankData[0][i] == transparentPixel){
                        alphas[i] = (byte)0x00;
                    }else{
                        alphas[i] = (byte)0xFF;
                    }
                }
                createSMaskDict(img.getWidth(), img.getHeight(), alphas);
            }

            // Banks are written back to back, so a multi-bank raster gives one stream with bank 0
            // first.
            PdfByteOutputStream stream = new PdfByteOutputStream();
            for(int i = 0; i < bankData.length;){
                stream.write(bankData[i++]);
            }
            // Wrapping the stream's buffer, limiting it to size() and slicing leaves a buffer
            // whose position is 0 and whose limit is exactly the number of bytes written.
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();

            return;
        }

        // Non-indexed models map directly to a device colour space name; any other type stops the
        // load here, before pixel data is touched.
        switch(colorSpace.getType())
        {
            case ColorSpace.TYPE_GRAY:
                this.colorSpace = deviceGrayName;
                break;
            case ColorSpace.TYPE_RGB:
                this.colorSpace = deviceRgbName;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")) + colorSpace.getName(colorSpace.getType()) + PdfMessages.getString(PdfTable.decodeString("")));
        }

        // With alpha, a 32-bit pixel with three colour components gives 32 / (3 + 1) = 8 bits per
        // component.
        if(colorModel.hasAlpha()){
            // every fourth byte goes to the soft mask, the others to the image data
            bitsPerComponent = colorModel.getPixelSize()/(colorModel.getNumColorComponents() + 1); //+1 for alpha
            // imgBuf holds one byte per pixel and alphas the rest of bank 0, e.g. 3 * width *
            // height when each pixel takes four bytes; imgBuf is passed to createSMaskDict and
            // alphas becomes streamBuffer.
            byte[] imgBuf = new byte[(int)(imageWidth * imageHeight)];
            byte[] alphas = new byte[(int)(bankData[0].length - imageWidth * imageHeight)];

            // k counts 1 to 4 within each pixel: bytes b0 b1 b2 go to alphas in that order and b3
            // goes to imgBuf; the n check ends the loop once alphas is full.
            for(int i = 0, j = 0, n = 0, k = 1; i < bankData[0].length;i++){
                if(k == 4){
                    imgBuf[j++] = bankData[0][i];
                    k = 1;
                }else{      
                    if(n < alphas.length)
                        alphas[n++] = bankData[0][i];
                    else break;
                    k++;
                }
            }
            createSMaskDict(img.getWidth(), img.getHeight(), imgBuf);
            PdfByteOutputStream stream = new PdfByteOutputStream();
            stream.write(alphas);
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();

            return;
        }

        // Without alpha, 24-bit RGB gives 24 / 3 = 8 bits and 8-bit gray gives 8 / 1 = 8.
        bitsPerComponent = colorModel.getPixelSize()/colorModel.getNumColorComponents();

        PdfByteOutputStream stream = new PdfByteOutputStream();
        for(int i = 0; i < bankData.length;){
            stream.write(bankData[i++]);
        }
        streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();
    }

    /**
     * The first three characters of the version give the major number and the digits after '_'
     * give the update, so 1.6.0_17 selects loadImageLegacy and 1.6.0_18 selects loadImage;
     * versions below 1.6 go to the legacy loader and versions above it to loadImage.
     */
    private void loadImageForRuntime() throws IOException, PdfException{

        String version = getJavaVersion();
        double version_tmp = Double.parseDouble(version.substring(0,3));
        int patchlevel = 0;

        int i;
        if((i = version.indexOf('_')) != -1)
            patchlevel = Integer.parseInt(version.substring(i+1));

        if(version_tmp == 1.6){
            if(patchlevel <= 17)
                loadImageLegacy();
            else
                loadImage();
        }else if(version_tmp < 1.6)
            loadImageLegacy();
        else
            loadImage();
    }

    /**
     * Loader for Java versions after 1.6 update 17; it repeats the legacy steps for reading,
     * palettes, device colour spaces and plain pixels, and differs in how it orders four-byte
     * alpha pixels.
     */
    private void loadImage() throws IOException, PdfException{

        BufferedImage img = ImageIO.read(imageInput);

        if(img == null || !(img.getData().getDataBuffer() instanceof DataBufferByte)) {
            throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")));
        }

        ColorModel colorModel = img.getColorModel();
        ColorSpace colorSpace = colorModel.getColorSpace();
        byte[][] bankData = ((DataBufferByte)img.getData().getDataBuffer()).getBankData();

        imageWidth = img.getWidth();
        imageHeight = img.getHeight();

        if(colorModel instanceof IndexColorModel)
        {
            IndexColorModel indexedcolorModel = ((IndexColorModel)colorModel);

            //create a palette for this image
            int size = indexedcolorModel.getMapSize();
            int components = indexedcolorModel.getNumColorComponents();
            byte[] palette = new byte[size * components];
            int[] componentData = new int[components];

            for(int i = 0,j = 0;i < size;i++){

                indexedcolorModel.getComponents(i, componentData, 0);

                for(int k = 0;k < componentData.length;k++,j++){
                    palette[j] = (byte)componentData[k];
                }
            }

            //create a cs array for indexd color space
            ArrayList csArray = new ArrayList(); 				//create the color space array
            csArray.add(0, new PdfName("")); 	//add the cs name

            boolean unsupported = false;

            switch(colorSpace.getType())
            {
                case ColorSpace.TYPE_GRAY:
                    csArray.add(1, deviceGrayName); //base color space
                    csArray.add(2, new PdfInteger(1)); //hival(highest index value)
                    break;
                case ColorSpace.TYPE_RGB:
                    csArray.add(1, deviceRgbName); //base color space
                    csArray.add(2, new PdfInteger(255)); //hival(highest index value)
                    break;
                default:
                    unsupported = true;
                    break;
            }

            if(unsupported)
                throw new PdfException(PdfMessages.getString(PdfTable.decodeString("")) + colorSpace.getName(colorSpace.getType()) + PdfMessages.getString(PdfRect.decodeString("")));

            lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(palette));
            csArray.add(3, lookUpStream);
            this.colorSpace = new PdfArray(csArray);

            bitsPerComponent = indexedcolorModel.getPixelSize();

            //handle transparency for indexed images
            if(indexedcolorModel.hasAlpha() && indexedcolorModel.getTransparency() == java.awt.Transparency.BITMASK)
            {
                byte[] alphas = new byte[img.getWidth() * img.getHeight()];

                int transparentPixel = indexedcolorModel.getTransparentPixel();

                for(int i = 0; i < alphas.length; i++)
                {
                    if(bankData[0][i] == transparentPixel){
                        alphas[i] = (byte)0x00;
                    }else{
                        alphas[i] = (byte)0xFF;
                    }
                }
                createSMaskDict(img.getWidth(), img.getHeight(), alphas);
            }

            PdfByteOutputStream stream = new PdfByteOutputStream();
            for(int i = 0; i < bankData.length;){
                stream.write(bankData[i++]);
            }
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();

            return;
        }

        switch(colorSpace.getType())
        {
            case ColorSpace.TYPE_GRAY:
                this.colorSpace = deviceGrayName;
                break;
            case ColorSpace.TYPE_RGB:
                this.colorSpace = deviceRgbName;
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfTable.decodeString("")) + colorSpace.getName(colorSpace.getType()) + PdfMessages.getString(PdfRect.decodeString("")));
        }

        if(colorModel.hasAlpha()){
            // each pixel is four bytes: alpha first, then the colour components in reverse order
            bitsPerComponent = colorModel.getPixelSize()/(colorModel.getNumColorComponents() + 1); //+1 for alpha
            byte[] imgBuf = new byte[(int)(imageWidth * imageHeight)];
            byte[] alphas = new byte[(int)(bankData[0].length - imageWidth * imageHeight)];

            // Byte 0 of each pixel goes to imgBuf; bytes 1, 2 and 3 land at alphas[n+2], alphas[n]
            // and alphas[n-2], where n is 3p, 3p+1 and 3p+2 for pixel p, so bytes A B G R give
            // mask byte A and colour bytes R G B.
            for(int i = 0, j = 0, n = 0; i < bankData[0].length;i++){
                if(i%4 == 0){
                    imgBuf[j++] = bankData[0][i];
                }else{ 
                    if(n < alphas.length){
                        switch((i%4)){
                            case 1:
                                alphas[n + 2] = bankData[0][i];
                                break;
                            case 2:
                                alphas[n] = bankData[0][i];
                                break;
                            case 3:
                                alphas[n - 2] = bankData[0][i];
                                break;
                            default: 
                                break;
                        }
                        n++;
                    }else break;
                }
            }
            // imgBuf, made from byte 0 of each pixel, becomes the soft mask, and the reordered
            // alphas becomes the image stream.
            createSMaskDict(img.getWidth(), img.getHeight(), imgBuf);
            PdfByteOutputStream stream = new PdfByteOutputStream();
            stream.write(alphas);
            streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();

            return;
        }

        bitsPerComponent = colorModel.getPixelSize()/colorModel.getNumColorComponents();

        PdfByteOutputStream stream = new PdfByteOutputStream();
        for(int i = 0; i < bankData.length;){
            stream.write(bankData[i++]);
        }
        streamBuffer = ((ByteBuffer)ByteBuffer.wrap(stream.getBuffer()).limit(stream.size())).slice();
    }

    /**
     * Source that both loaders pass to ImageIO; it is set only by the constructor.
     */
    private FileImageInputStream imageInput;

    BufferedPdfImage(FileImageInputStream fiis) throws IOException, PdfException{
        this.imageInput = fiis;
        // Rewinds to byte 0 so ImageIO reads from the start of the file whatever the stream's
        // earlier position; all decoding finishes inside the constructor.
        this.imageInput.seek(0);
        loadImageForRuntime();
    }
}
