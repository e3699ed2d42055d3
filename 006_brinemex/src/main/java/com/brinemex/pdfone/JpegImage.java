/*
 * Wraps a JPEG file as a PdfImage. The whole file is kept as the stream bytes with its Filter set
 * to DCTDecode, and ImageIO is used only to learn the colour space, bit depth and size. Only
 * grayscale and RGB JPEGs are accepted; any other colour space throws PdfException.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

/**
 * Defines class Object for Image.
 */
final class JpegImage extends PdfImage {

	private FileImageInputStream imageInput;
	
	static final PdfName filterKey = new PdfName("Filter");
	static final PdfName dctDecodeName = new PdfName("DCTDecode");
		
	/**
	 * Constructs JpegImage object with jpeg image file as input.
	 * 
	 * @param in
	 * @throws IOException
	 * @throws PdfException
	 */
	JpegImage(FileImageInputStream in) throws IOException, PdfException
	{		
		this.imageInput = in;
		this.streamDict.setValue(filterKey, dctDecodeName);
		readImage();
	}
	
	/**
	 * Initializes PdfImage properties with the input jpeg image.
	 * 
	 * @throws IOException
	 * @throws PdfException
	 */
	private void readImage() throws IOException, PdfException {
		BufferedImage img = null;
		ColorModel model = null;
		ColorSpace colorspace = null;
		// The file is read completely into memory first, then rewound with seek(0) so that ImageIO
		// parses it from the beginning.
		byte[] buf = new byte[(int)imageInput.length()];
		imageInput.read(buf);
		imageInput.seek(0);
		this.streamBuffer = ByteBuffer.wrap(buf);
		img = ImageIO.read(imageInput);
		model = img.getColorModel();
		colorspace = model.getColorSpace();
		switch (colorspace.getType()) {
		case ColorSpace.TYPE_GRAY:
			this.colorSpace = deviceGrayName;
			// Bits per component come from pixel size divided by component count, so a 24-bit RGB
			// model gives 8.
			this.bitsPerComponent = model.getPixelSize() / model.getNumColorComponents();
			this.imageWidth = img.getWidth();
			this.imageHeight = img.getHeight();
			break;
		case ColorSpace.TYPE_RGB:
			this.colorSpace = deviceRgbName;
			this.bitsPerComponent = model.getPixelSize() / model.getNumColorComponents();
			this.imageWidth = img.getWidth();
			this.imageHeight = img.getHeight();
			break;
		default:
		    String colorSpaceName = colorspace.getName(colorspace.getType());
			throw new PdfException(PdfMessages.getString(PdfExtGraphicState.decodeString("")) + colorSpaceName
					+ PdfMessages.getString(PdfPagePresentation.decodeString(""))); 
		}
		
	}
}
