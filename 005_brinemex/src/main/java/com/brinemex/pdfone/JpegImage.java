/*
 * Wraps a JPEG file as a PDF image whose stream holds the original compressed bytes under the
 * DCTDecode filter. The bytes are also decoded once with ImageIO, only to read the colour space,
 * bit depth, width and height.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class JpegImage extends PdfImage
{
    static final PdfName FILTER_KEY = new PdfName("Filter");
    static final PdfName DCT_DECODE = new PdfName("DCTDecode"); 
	private FileImageInputStream imageStream;
	
	private void loadImage() throws IOException, PdfException 
	{ 
		// The whole file is copied into streamBuffer, then the stream is rewound so that ImageIO
		// reads from the start.
		byte[] b = new byte[(int)imageStream.length()];
		imageStream.read(b);
		imageStream.seek(0);
		streamBuffer = ByteBuffer.wrap(b);
		
		BufferedImage image = ImageIO.read(imageStream);
		ColorModel cm = image.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		// Only RGB and gray colour spaces are accepted; any other type throws PdfException and
		// names the space.
		switch(cs.getType())
		{
		case ColorSpace.TYPE_RGB:
			colorSpace = CS_DEVICE_RGB;
			break;
		case ColorSpace.TYPE_GRAY:
			colorSpace = CS_DEVICE_GRAY;
			break;
		default:
			throw new PdfException(new StringBuffer().insert(0, 
					PdfMessages.getString(PdfPrinter.decodeString("")))
					.append(cs.getName(cs.getType())).append(
					PdfMessages.getString(FdfParser.decodeString(""))).toString());
		}
		// Bits per component is the pixel size divided by the number of colour components, so
		// 24-bit RGB gives 24/3 = 8.
		bitsPerComp = cm.getPixelSize() / cm.getNumColorComponents();
		width = image.getWidth();
		height = image.getHeight();
	}
	
	JpegImage(FileImageInputStream jpegStream) throws IOException, PdfException
	{
		imageStream = jpegStream;
		streamDict.setValue(FILTER_KEY, DCT_DECODE);		
		loadImage();
	} 
}
