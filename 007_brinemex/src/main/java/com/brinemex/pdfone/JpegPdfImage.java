/*
 * Turns a JPEG file into a PDF image whose stream data is the file's bytes unchanged, marked with
 * the DCTDecode filter. The constructor sets the filter and then calls loadImage, which reads
 * every byte, rewinds the stream, and decodes it once with ImageIO only to learn its color space,
 * bits per component and size.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class JpegPdfImage extends PdfImage {
	static final PdfName filterKey = new PdfName("Filter");
	static final PdfName dctDecodeName = new PdfName("DCTDecode");
	private FileImageInputStream imageStream;

	JpegPdfImage(FileImageInputStream imageStream) throws IOException,
			PdfException {
		this.imageStream = imageStream;
		streamDict.setValue(filterKey, dctDecodeName);
		loadImage();
	}

	private void loadImage() throws IOException, PdfException {
		// The whole file is held in memory, and its length is cast to int for the array size.
		byte b[] = new byte[(int) imageStream.length()];
		imageStream.read(b);
		// The rewind is needed because ImageIO.read would otherwise start at the end of the data
		// already read.
		imageStream.seek(0);
		streamBuffer = ByteBuffer.wrap(b);

		BufferedImage bufferedImage = ImageIO.read(imageStream);
		ColorModel colorModel = bufferedImage.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();
		int colorSpaceType = colorSpace.getType();

		// Only gray and RGB are accepted; any other color space type, such as CMYK, throws
		// PdfException.
		switch (colorSpaceType) {
		case ColorSpace.TYPE_GRAY:
			this.colorSpace = deviceGrayName;
			break;

		case ColorSpace.TYPE_RGB:
			this.colorSpace = deviceRgbName;
			break;

		default:
			throw new PdfException(PdfMessages
					.getString(MouseActivityEvent.decodeString("")) //$NON-NLS-1$
					+ colorSpace.getName(colorSpaceType)
					+ PdfMessages.getString(PdfPrinter.decode(""))); //$NON-NLS-1$
		}

		// A 24-bit RGB model gives 24 / 3 = 8, and an 8-bit gray model gives 8 / 1 = 8.
		bitsPerComponent = colorModel.getPixelSize()
				/ colorModel.getNumColorComponents();

		imageWidth = bufferedImage.getWidth();
		imageHeight = bufferedImage.getHeight();
	}
}
