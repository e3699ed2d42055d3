/*
 * Wraps a JPEG file as an image XObject. The file's bytes go into the stream buffer unchanged,
 * marked with the DCTDecode filter. ImageIO decodes the picture once, only to learn its colour
 * space, bits per component and size. The constructor needs the stream at the start of the file;
 * the create methods reopen or rewind it before passing it in.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class PdfImageJpeg extends PdfImage {
    
    private static PdfName filterName = new PdfName("Filter");
    private static PdfName dctDecodeName =
            new PdfName("DCTDecode");
    private FileImageInputStream imageStream;
    
    PdfImageJpeg(FileImageInputStream stream)
        throws IOException, PdfException {
        imageStream = stream;
        streamDict.setValue(filterName,dctDecodeName);
        getDefaultValue();
    }
    
    private void getDefaultValue() 
        throws IOException, PdfException {
        BufferedImage image;
        ColorSpace colorSpace;
        ColorModel colorModel;
        byte[] bytes;
        
        // The whole file is taken into memory in one read, sized by the stream length cast to int.
        bytes  = new byte[(int)imageStream.length()];
        imageStream.read(bytes);
        // The read leaves the stream at its end, so it is rewound for ImageIO to decode from the
        // first byte.
        imageStream.seek(0);
        streamBuffer = ByteBuffer.wrap(bytes);
        image = ImageIO.read(imageStream);
        colorModel = image.getColorModel();
        colorSpace = colorModel.getColorSpace();
        
        switch (colorSpace.getType()) {
        case ColorSpace.TYPE_GRAY:
            super.colorSpace = PdfImageJpeg.deviceGrayName;
            break;
        case ColorSpace.TYPE_RGB:
            super.colorSpace = PdfImageJpeg.deviceRgbName;
            break;
        // Any colour space other than grey or RGB, such as CMYK, is refused with an exception
        // naming its type.
        default:
            throw new PdfException(
                    PdfMessages.getString (
                            "ColorSpace_clrspc") +
                            colorSpace.getName (
                                    colorSpace.getType ()) +
                                    PdfMessages.getString (
                                            "clrspc_not_supported"));
        }
        // For example, 24-bit RGB gives 24 / 3 = 8 and 8-bit grey gives 8 / 1 = 8.
        bitsPerComponent = colorModel.getPixelSize() /
        colorModel.getNumColorComponents();
        super.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
    }
    
}
