/*
 * Decodes a PNG file with ImageIO and writes its pixels back out as uncompressed 8-bit DeviceGray
 * or DeviceRGB samples. These become the stream buffer, with no filter set and the alpha left out.
 * The constructor rewinds the stream before decoding, so a caller's read of the signature bytes
 * does no harm.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class PdfImagePng extends PdfImage{
    private FileImageInputStream imageStream;
    
    PdfImagePng(FileImageInputStream stream)
        throws IOException, PdfException {
        imageStream = stream;
        imageStream.seek(0);
        getDefaultValue();
    }
    
    private void getDefaultValue() 
        throws IOException, PdfException {
        BufferedImage image;
        ColorSpace colorSpace;
        ColorModel colorModel;
        ByteBuffer tempBuffer;
        
        image = ImageIO.read(imageStream);
        if (image == null)
            throw new PdfException(PdfMessages.getString("Invalid_PNG_image_data"));
        colorModel = image.getColorModel();
        colorSpace = colorModel.getColorSpace();
        
        switch (colorSpace.getType()) {
        case ColorSpace.TYPE_GRAY:
            super.colorSpace = PdfImagePng.deviceGrayName;
            break;
        case ColorSpace.TYPE_RGB:
            super.colorSpace = PdfImagePng.deviceRgbName;
            break;
        default:
            throw new PdfException(
                    PdfMessages.getString (
                            "ColorSpace_clrspc") +
                            colorSpace.getName (
                                    colorSpace.getType ()) +
                                    PdfMessages.getString (
                                            "clrspc_not_supported"));
        }
        // The component count here includes alpha. The value only lasts until it is set to 8
        // below, once the samples are rewritten.
        bitsPerComponent = colorModel.getPixelSize() /
        colorModel.getNumComponents();
        super.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        
        DataBuffer buff = image.getData().getDataBuffer();
        // Rasters not stored as byte arrays, such as short-backed ones, are refused with an
        // exception.
        if(! (buff instanceof DataBufferByte ) ) {
            throw new PdfException(PdfMessages.getString("Invalid_PNG_image_data"));
        } 
        PdfByteOutputStream r = new PdfByteOutputStream();
        // The pixels are written 8 bits a component in the order of the colour space (the raster
        // holds them in BGR order, with alpha or as palette indexes); alpha is left out.
        bitsPerComponent = 8;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // getRGB gives packed ARGB, for example 0xFF102030, whose red, green and blue
                // bytes are 0x10, 0x20 and 0x30.
                int rgb = image.getRGB(x, y);
                // A reference comparison is enough because the colour space was assigned from this
                // same constant above.
                if (super.colorSpace == PdfImagePng.deviceRgbName) {
                    // The shifts bring red and then green into the low byte.
                    r.write(rgb >> 16);
                    r.write(rgb >> 8);
                }
                // This is blue for RGB; for grey, where red, green and blue are equal, it is the
                // grey level.
                r.write(rgb);
            }
        }
        // The backing array can be longer than the bytes written, so the limit and slice expose
        // only the size written, starting at position 0.
        tempBuffer = ByteBuffer.wrap(r.getBuffer());
        tempBuffer.limit(r.size());
        streamBuffer = tempBuffer.slice();
    }
    
}
