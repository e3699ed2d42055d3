/*
 * Wraps a JPEG file as a PDF image. The stream holds the file's bytes unchanged under the
 * DCTDecode filter, and the color space, bits per component and size come from decoding the image.
 * The constructor sets the filter entry first and then calls loadImageData. That method reads the
 * whole file into streamBuffer, rewinds, and decodes the image with ImageIO only to learn those
 * properties.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.readers.TtcReader;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class JpegImage extends PdfImage {
        static final PdfName filterKey          = new PdfName("Filter");
        static final PdfName dctDecodeName      = new PdfName("DCTDecode");
        
        private FileImageInputStream imageStream;

        private void loadImageData() throws IOException, PdfException {
            // The stream's length sets the buffer size. The seek(0) below is needed because the
            // read leaves the stream at its end, and ImageIO.read must decode from the first byte.
            byte[] imageBytes = new byte[(int)imageStream.length()];
            imageStream.read(imageBytes);
            imageStream.seek(0);
            this.streamBuffer = ByteBuffer.wrap(imageBytes);

            BufferedImage img = ImageIO.read(imageStream);
            ColorModel colorModel   = img.getColorModel();
            ColorSpace colorSpace   = colorModel.getColorSpace();

            // Only RGB and gray color spaces map to a PDF device space; any other type, such as
            // CMYK, raises a PdfException.
            switch (colorSpace.getType()) {
            case ColorSpace.TYPE_RGB:
                    this.colorSpace = CS_DEVICE_RGB;
                    break;
            case ColorSpace.TYPE_GRAY:
                    this.colorSpace = CS_DEVICE_GRAY;
                    break;
            default:
                    throw new PdfException(
                            PdfMessages.getString(PdfFilter.unscramble("")) + colorSpace.getName(colorSpace.getType()) + 
                            PdfMessages.getString(TtcReader.unscramble("")));
            }
            
            // Example: a 24-bit RGB image has 3 color components, which gives 8 bits per
            // component.
            bitsPerComp = (colorModel.getPixelSize() / colorModel.getNumColorComponents());
            width = img.getWidth();
            height = img.getHeight();
        }

        JpegImage(FileImageInputStream imageStream) throws IOException, PdfException {
                this.imageStream = imageStream;
                streamDict.setValue(filterKey, dctDecodeName);
                loadImageData();
        }
}
