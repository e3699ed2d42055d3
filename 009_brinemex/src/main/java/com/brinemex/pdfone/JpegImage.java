/*
 * Builds a DCTDecode image from a JPEG file. The raw file bytes become the stream buffer
 * unchanged, while ImageIO decodes the image only to read its width, height, bits per component
 * and color space.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class JpegImage extends PdfImage
{

	JpegImage(FileImageInputStream stream)
		throws IOException, PdfException
	{
		imageStream = stream;
		streamDict.setValue(filterKey, dctDecodeName);
		loadImageInfo();
	}



	/**
	 * Only the color space types mapped to device RGB and gray are accepted, and any other throws
	 * a PdfException naming the space. bitsPerComp is pixel size over component count, so 24 bits
	 * over 3 components gives 8.
	 */
	private void loadImageInfo()
		throws IOException, PdfException
	{
		byte imageData[] = new byte[(int)imageStream.length()];
		imageStream.read(imageData);
		// Rewinds after the byte copy so ImageIO decodes from the start of the file.
		imageStream.seek(0L);
		streamBuffer = ByteBuffer.wrap(imageData);
		BufferedImage image = ImageIO.read(imageStream);
		ColorModel colorModel = image.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();
		switch(colorSpace.getType())
		{
			case 5:
				this.colorSpace = CS_DEVICE_RGB;
				width = image.getWidth();
				height = image.getHeight();
				bitsPerComp = colorModel.getPixelSize() / colorModel.getNumColorComponents();
				break;

			case 6:
				this.colorSpace = CS_DEVICE_GRAY;
				width = image.getWidth();
				height = image.getHeight();
				bitsPerComp = colorModel.getPixelSize() / colorModel.getNumColorComponents();
				break;

			default:
				throw new PdfException((new StringBuffer(String.valueOf(PdfMessages.getString(PdfCCITT4DecodeFilter.unscrambleString(""))))).append(colorSpace.getName(colorSpace.getType())).append(PdfMessages.getString(PdfPen.unscrambleString(""))).toString());
		}
	}

	private FileImageInputStream imageStream;
	static final PdfName filterKey = new PdfName("Filter");
	static final PdfName dctDecodeName = new PdfName("DCTDecode");

}
