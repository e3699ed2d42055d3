/*
 * Wraps a JPEG image file as a PDF image stream. The constructor first marks the stream dictionary
 * with a DCTDecode filter. loadImage then copies the file's raw bytes into the stream buffer
 * unchanged. It reads the file again through ImageIO to set the color space, bits per component,
 * width and height.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class DctImage extends PdfImage
{
	private FileImageInputStream imageStream;
	static final PdfName filterKey = new PdfName("Filter");
	static final PdfName dctDecodeValue = new PdfName("DCTDecode");

	private void loadImage() throws IOException, PdfException
	{
		byte[] imageData = new byte[(int) imageStream.length()];
		imageStream.read(imageData);
		// Rewinds after the raw copy so ImageIO decodes from the first byte.
		imageStream.seek(0);
		streamBuffer = ByteBuffer.wrap(imageData);
		BufferedImage image = ImageIO.read(imageStream);

		ColorModel colorModel = image.getColorModel();
		ColorSpace cs = colorModel.getColorSpace();
		switch (cs.getType()) {
			case ColorSpace.TYPE_RGB:
				colorSpace = deviceRgbName;
				// Example: a 24-bit pixel with three components gives 8 bits each.
				bitsPerComponent = colorModel.getPixelSize() / colorModel.getNumColorComponents();
				break;
			case ColorSpace.TYPE_GRAY:
				colorSpace = deviceGrayName;
				bitsPerComponent = colorModel.getPixelSize() / colorModel.getNumColorComponents();
				break;
			default:
				throw new PdfException(PdfMessages.getString(PdfTextFormatter.decodeString(""))+ cs.getName(cs.getType()) + PdfMessages.getString(T1PFBReader.decodeString("")));
		}
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();
	}

	DctImage(FileImageInputStream imageStream) throws IOException, PdfException
	{
		this.imageStream = imageStream;
		streamDict.setValue(filterKey, dctDecodeValue);
		loadImage();
	}
}
