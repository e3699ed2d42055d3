package com.brinemex.pdfone;

import java.awt.Transparency;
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

/**
 * Contains methods to decode an image read from a <code>FileImageInputStream</code>.
 */
final class FileImageDecoder extends PdfImage {
	private FileImageInputStream imageStream;
	
	/**
	 * Method to decode the bank data of an image object with an older java version than 6 update 18
	 * 
	 * @throws IOException if unable to read from the <code>FileImageInputStream</code> stream.
	 * @throws PdfException if the DataBuffer is not an instance of
	 *         <code>java.awt.image.DataBufferByte</code>.
	 * @throws PdfException if the color space type is not RGB or GRAY.
	 */
	private void decodeBankData() throws IOException, PdfException {
		BufferedImage image = ImageIO.read(imageStream);
		if (image == null || !(image.getData().getDataBuffer() instanceof DataBufferByte))
			throw new PdfException(PdfMessages.getString(PdfPageElement
					.decodeString("")));
		ColorModel colorModel = image.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();
		byte[][] bankData = ((DataBufferByte) image.getData().getDataBuffer()).getBankData();
		imageWidth = (int) image.getWidth();
		imageHeight = (int) image.getHeight();
		if (colorModel instanceof IndexColorModel) {
			IndexColorModel indexColorModel = (IndexColorModel) colorModel;
			int mapSize = indexColorModel.getMapSize();
			int numColorComponents = indexColorModel.getNumColorComponents();
			byte[] stream = new byte[mapSize * numColorComponents];
			int[] color = new int[numColorComponents];
			int index = 0;
			for (int i = 0; i < mapSize; i++) {
				indexColorModel.getComponents(i, color, 0);
				for (int j = 0; j < color.length; j++)
					stream[index++] = (byte) color[j];
			}
			ArrayList colorSpaceList = new ArrayList();
			colorSpaceList.add(0, new PdfName(""));
			switch (colorSpace.getType()) {
				case ColorSpace.TYPE_RGB:
					colorSpaceList.add(1, deviceRgbName);
					colorSpaceList.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					colorSpaceList.add(1, deviceGrayName);
					colorSpaceList.add(2, new PdfInteger(1));
					break;
				default:
					throw new PdfException(PdfMessages
							.getString(PdfViewerPageDisplaySettings
									.decodeString(""))
							+ colorSpace.getName(colorSpace.getType())
							+ PdfMessages.getString(PdfPageElement
									.decodeString("")));

			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap()),
					ByteBuffer.wrap(stream));
			colorSpaceList.add(3, lookUpStream);
			this.colorSpace = new PdfArray(colorSpaceList);
			bitsPerComponent = indexColorModel.getPixelSize();
			if (indexColorModel.hasAlpha()
					&& indexColorModel.getTransparency() == Transparency.BITMASK) {
				byte[] sMask = new byte[image.getWidth() * image.getHeight()];
				int transparentPixel = indexColorModel.getTransparentPixel();
				for (int i = 0, j = 0; j < sMask.length; j++, i++) {
					if ((bankData[0][j] & 0xff) == transparentPixel)
						sMask[i] = (byte) 0; // tranparent
					else
						sMask[i] = (byte) 255; // opaque
				}
				createSMaskDict(image.getWidth(), image.getHeight(), sMask);
			}
			// add the image bits to the stream buffer
			PdfByteOutputStream outputStream = new PdfByteOutputStream();
			for (int i = 0, j = 0; i < bankData.length; i++)
				outputStream.write(bankData[j++]);
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
					.limit(outputStream.size())).slice();
		} else {
			switch (colorSpace.getType()) {
				case ColorSpace.TYPE_RGB:
					this.colorSpace = deviceRgbName;
					break;
				case ColorSpace.TYPE_GRAY:
					this.colorSpace = deviceGrayName;
					break;
				default:
					throw new PdfException(PdfMessages.getString(PdfViewerPageDisplaySettings
							.decodeString(""))
							+ colorSpace.getName(colorSpace.getType())
							+ PdfMessages.getString(PdfPageElement
									.decodeString("")));
			}
			if (colorModel.hasAlpha()) {
				bitsPerComponent = colorModel.getPixelSize()
						/ (colorModel.getNumColorComponents() + 1); // one for alpha
				byte[] sMask = new byte[(int) (this.imageWidth * this.imageHeight)];
				byte[] image1 = new byte[(int)(bankData[0].length - imageWidth * imageHeight)]; 
				int i = 0, j = 0, alpha = 1;
				for (int index = 0; index < bankData[0].length; index++) {
					if (alpha == 4) {
						sMask[i++] = (byte) bankData[0][index]; // alpha channel
						alpha = 1;
						continue;
					} else if (j < image1.length) {
						image1[j++] = (byte) bankData[0][index];
						alpha++;
					} else
						break; // the colour buffer is full
				}
				createSMaskDict(image.getWidth(), image.getHeight(), sMask);
				// add the image bits to the stream buffer
				PdfByteOutputStream outputStream = new PdfByteOutputStream();
				outputStream.write(image1);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
						.limit(outputStream.size())).slice();
			} else {
				bitsPerComponent = colorModel.getPixelSize()
						/ colorModel.getNumColorComponents();
				// add the image bits to the stream buffer
				PdfByteOutputStream outputStream = new PdfByteOutputStream();
				for (int i = 0, j = 0; i < bankData.length; i++)
					outputStream.write(bankData[j++]);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
						.limit(outputStream.size())).slice();
			}
		}
	}

	/**
	 * Method to decode the bank data of an image object with java 6 update 18 or later, where
	 * each pixel with alpha holds the alpha byte first
	 * 
	 * @throws IOException if unable to read from the <code>FileImageInputStream</code> stream.
	 * @throws PdfException if the DataBuffer is not an instance of
	 *         <code>java.awt.image.DataBufferByte</code>.
	 * @throws PdfException if the color space type is not RGB or GRAY.
	 */
	private void decodeArgbBankData() throws IOException, PdfException {
		BufferedImage image = ImageIO.read(imageStream);
		if (image == null || !(image.getData().getDataBuffer() instanceof DataBufferByte))
			throw new PdfException(PdfMessages
					.getString(PdfViewerPageDisplaySettings.decodeString("")));
		ColorModel colorModel = image.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();
		byte[][] bankData = ((DataBufferByte) image.getData().getDataBuffer()).getBankData();
		imageWidth = (int) image.getWidth();
		imageHeight = (int) image.getHeight();
		if (colorModel instanceof IndexColorModel) {
			IndexColorModel indexColorModel = (IndexColorModel) colorModel;
			int mapSize = indexColorModel.getMapSize();
			int numColorComponents = indexColorModel.getNumColorComponents();
			byte[] stream = new byte[mapSize * numColorComponents];
			int[] color = new int[numColorComponents];
			int index = 0;
			for (int i = 0; i < mapSize; i++) {
				indexColorModel.getComponents(i, color, 0);
				for (int j = 0; j < color.length; j++)
					stream[index++] = (byte) color[j];
			}
			ArrayList colorSpaceList = new ArrayList();
			colorSpaceList.add(0, new PdfName(""));
			switch (colorSpace.getType()) {
				case ColorSpace.TYPE_RGB:
					colorSpaceList.add(1, deviceRgbName);
					colorSpaceList.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					colorSpaceList.add(1, deviceGrayName);
					colorSpaceList.add(2, new PdfInteger(1));
					break;
				default:
					throw new PdfException(PdfMessages
							.getString(PdfPageElement.decodeString(""))
							+ colorSpace.getName(colorSpace.getType())
							+ PdfMessages.getString(PdfViewerPageDisplaySettings
									.decodeString("")));

			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap()),
					ByteBuffer.wrap(stream));
			colorSpaceList.add(3, lookUpStream);
			this.colorSpace = new PdfArray(colorSpaceList);
			bitsPerComponent = indexColorModel.getPixelSize();
			if (indexColorModel.hasAlpha()
					&& indexColorModel.getTransparency() == Transparency.BITMASK) {
				byte[] sMask = new byte[image.getWidth() * image.getHeight()];
				int transparentPixel = indexColorModel.getTransparentPixel();
				for (int i = 0, j = 0; j < sMask.length; j++, i++) {
					if ((bankData[0][j] & 0xff) == transparentPixel)
						sMask[i] = (byte) 0; // tranparent
					else
						sMask[i] = (byte) 255; // opaque
				}
				createSMaskDict(image.getWidth(), image.getHeight(), sMask);
			}
			// add the image bits to the stream buffer
			PdfByteOutputStream outputStream = new PdfByteOutputStream();
			for (int i = 0, j = 0; i < bankData.length; i++)
				outputStream.write(bankData[j++]);
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
					.limit(outputStream.size())).slice();
		} else {
			switch (colorSpace.getType()) {
				case ColorSpace.TYPE_RGB:
					this.colorSpace = deviceRgbName;
					break;
				case ColorSpace.TYPE_GRAY:
					this.colorSpace = deviceGrayName;
					break;
				default:
					throw new PdfException(PdfMessages.getString(PdfPageElement
							.decodeString(""))
							+ colorSpace.getName(colorSpace.getType())
							+ PdfMessages.getString(PdfViewerPageDisplaySettings
									.decodeString("")));
			}
			if (colorModel.hasAlpha()) {
				bitsPerComponent = colorModel.getPixelSize()
						/ (colorModel.getNumColorComponents() + 1); // one for alpha
				byte[] sMask = new byte[(int) (this.imageWidth * this.imageHeight)];
				byte[] image1 = new byte[(int)(bankData[0].length - imageWidth * imageHeight)];
				int alphaCount = 0, colorCount = 0;
				for (int index = 0; index < bankData[0].length; index++) {
					// stop once the colour buffer is full
					if ((index % 4) != 0 && colorCount >= image1.length)
						break;
					switch (index % 4) {
						case 0:
							sMask[alphaCount++] = (byte) bankData[0][index]; // alpha channel
							break;
						// each pixel holds the alpha byte followed by the colour bytes in
						// reverse order, so the colour bytes are swapped back into place
						case 1:
							image1[colorCount+2] = (byte) bankData[0][index];
							break;
						case 2:
							image1[colorCount] = (byte) bankData[0][index];
							break;
						case 3:
							image1[colorCount-2] = (byte) bankData[0][index];
							break;
					}
					if ((index % 4) != 0)
						colorCount++;
				}
				createSMaskDict(image.getWidth(), image.getHeight(), sMask);
				// add the image bits to the stream buffer
				PdfByteOutputStream outputStream = new PdfByteOutputStream();
				outputStream.write(image1);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
						.limit(outputStream.size())).slice();
			} else {
				bitsPerComponent = colorModel.getPixelSize()
						/ colorModel.getNumColorComponents();
				// add the image bits to the stream buffer
				PdfByteOutputStream outputStream = new PdfByteOutputStream();
				for (int i = 0, j = 0; i < bankData.length; i++)
					outputStream.write(bankData[j++]);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(outputStream.getBuffer())
						.limit(outputStream.size())).slice();
			}
		}
	}

	/**
	 * Decodes a file image and constructs the corresponding XObject image dictionary entries. This
	 * is the method which determines whether an older version of java is used or not and calls the
	 * corresponding method to decode the image.
	 * 
	 * @throws IOException if unable to read from the <code>FileImageInputStream</code>.
	 * @throws PdfException if the DataBuffer is not an instance of
	 *         <code>java.awt.image.DataBufferByte</code>.
	 * @throws PdfException if the color space type is not RGB or GRAY.
	 */
	private void decodeImage() throws IOException, PdfException {
		double majorVersion;
		int minorVersion = 0;
		String version = getJavaVersion();
		majorVersion = Double.parseDouble(version.substring(0, 3));
		if (version.indexOf('_') != -1)
			minorVersion = Integer.parseInt(version.substring(version.indexOf('_') + 1));
		if (majorVersion == 1.6) {
			if (minorVersion <= 17)
				decodeBankData();
			else
				decodeArgbBankData();
		} else if (majorVersion < 1.6)
			decodeBankData();
		else
			decodeArgbBankData();
	}

	/**
	 * Reads the image from the start of the stream and decodes it.
	 */
	FileImageDecoder(FileImageInputStream imageStream) throws IOException, PdfException {
		this.imageStream = imageStream;
		this.imageStream.seek(0);
		decodeImage();
	}
}
