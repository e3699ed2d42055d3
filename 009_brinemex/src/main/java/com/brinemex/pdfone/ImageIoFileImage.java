/*
 * Reads a raster image from a file stream with ImageIO and fills the inherited PDF image fields:
 * width, height, colour space, bits per component, the pixel stream and, where the image has
 * transparency, a soft mask made through createSMaskDict. The constructor rewinds the stream and
 * picks one of two decoders from the running Java version. Both decoders handle palette images,
 * then RGB or gray images with or without alpha, in the same way; they differ only in how
 * four-byte alpha pixels are split and in their error messages. Images without a byte data buffer,
 * or with a colour space other than RGB or gray, raise PdfException.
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

final class ImageIoFileImage extends PdfImage {

	/**
	 * Kept so the chosen decoder can read it; ImageIO.read consumes it during construction.
	 */
	private FileImageInputStream imageStream;

	ImageIoFileImage(FileImageInputStream imageStream) throws IOException,
			PdfException {
		this.imageStream = imageStream;
		// Rewinding lets the decoders read the image from its first byte, wherever the caller left
		// the stream.
		this.imageStream.seek(0);
		decodeByJavaVersion();
	}

	/**
	 * Java versions below 1.6, and 1.6 up to update 17, go to decodeLegacy; 1.6 with a later
	 * update and anything above 1.6 go to decodeWithImageIo.
	 */
	private void decodeByJavaVersion() throws IOException, PdfException {
		double javaVersion;
		int intjavaVersionUpdateNumber;
		String jvVersionFull;

		// The version string is parsed as a double and compared exactly, so only a value that
		// parses to 1.6 reaches the update check; a non-numeric string throws
		// NumberFormatException here.
		javaVersion = Double.parseDouble(getJavaMajorMinorVersion());

		if (javaVersion == 1.6) {
			intjavaVersionUpdateNumber = 0;
			jvVersionFull = getJavaVersionWithUpdate();
			
			int updateStart;
			
			// The update number is the text after the first underscore, so a string such as
			// 1.6.0_20 gives 20, which is above 17 and selects decodeWithImageIo. With no
			// underscore the number stays 0 and decodeLegacy runs.
			if ((updateStart = jvVersionFull.indexOf('_' )) != -1) {
				String updateVar = jvVersionFull.substring(updateStart + 1);
				intjavaVersionUpdateNumber = Integer.parseInt(updateVar);
			}
			if (intjavaVersionUpdateNumber <= 17) {
				decodeLegacy();
			} else {
				decodeWithImageIo();
			}

		} else if (javaVersion < 1.6) {
			decodeLegacy();
		} else {
			decodeWithImageIo();
		}
	}

	private void decodeWithImageIo() throws IOException, PdfException {
		BufferedImage bufImg = ImageIO.read(imageStream);
		// ImageIO.read returns null when no installed reader accepts the stream; that case, and a
		// raster stored in shorts or ints rather than bytes, end in PdfException.
		if (bufImg == null || !(bufImg.getData().getDataBuffer() instanceof DataBufferByte)) {
			throw new PdfException(PdfMessages.getString(LoggerFactory.L("")));
		} else {
			int imageType;
			ArrayList arrList;

			ColorModel colorModel = bufImg.getColorModel();
			ColorSpace	colorSpace= colorModel.getColorSpace();

			// The later pixel loops read bank 0 only, while the stream copies write every bank in
			// order.
			byte[][] byteArray = ((DataBufferByte) bufImg.getData().getDataBuffer())
					.getBankData();
			

			this.imageWidth = bufImg.getWidth();
			this.imageHeight = bufImg.getHeight();

			if (colorModel instanceof IndexColorModel) {
				IndexColorModel icm = ((IndexColorModel) colorModel);

				// The palette holds mapSize entries of numColorComponents bytes each, in component
				// order; a 16-entry RGB map gives 48 bytes laid out r0 g0 b0 r1 g1 b1 and so on.
				int arraySize = icm.getMapSize() * icm.getNumColorComponents();
				int componentSize = icm.getNumColorComponents();
				int[] compArray = new int[componentSize];
				byte[] palette = new byte[arraySize];
				int paletteNextIdx = 0;
				int mapSizeNextIdx=0 ;
				
				//extract data into new palette
				for ( mapSizeNextIdx = 0; mapSizeNextIdx < icm.getMapSize(); mapSizeNextIdx++) {
					icm.getComponents(mapSizeNextIdx, compArray, 0);
					int compArrayNextIdx;
					for ( compArrayNextIdx=0; compArrayNextIdx < compArray.length; compArrayNextIdx++) {
						palette[paletteNextIdx++] = (byte) compArray[compArrayNextIdx];
					}
				}

				// The colour space becomes a four-element array: a name, the base colour space
				// name, a number (255 for RGB, 1 for gray) and the palette stream.
				arrList = new ArrayList(); 
				arrList.add(0, new PdfName("")); 

				// colorspace
				switch (imageType = colorSpace.getType()) {

				case ColorSpace.TYPE_RGB:
					arrList.add(1, deviceRgbName);
					arrList.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					arrList.add(1, deviceGrayName);
					arrList.add(2, new PdfInteger(1));
					break;
				// A palette over any other colour space type is rejected, with the colour space's
				// name placed between two looked-up message strings.
				default:
					throw new PdfException(PdfMessages.getString(CacheFactory.A(""))
							+ colorSpace.getName(imageType)
							+ PdfMessages.getString(LoggerFactory.L("")));
				}

				
				this.lookUpStream = new PdfStream(new PdfDict( new HashMap()), ByteBuffer.wrap(palette));
				arrList.add(3,this.lookUpStream);

				this.colorSpace = new PdfArray(arrList);
				// Pixels stay palette indices, so bits per component is the index model's pixel
				// size.
				this.bitsPerComponent = icm.getPixelSize();

				// alphaModel
				if (icm.hasAlpha()
						&& icm.getTransparency() == ColorModel.BITMASK) {
					byte[] alphaArray = new byte[bufImg.getWidth()
							* bufImg.getHeight()];
					int transparentPixel = icm.getTransparentPixel();
					int alphaNextIdx;
					for ( alphaNextIdx = 0; alphaNextIdx < alphaArray.length; alphaNextIdx++) {
						if (byteArray[0][alphaNextIdx] == transparentPixel) {
							alphaArray[alphaNextIdx] = 0;
						} else {
							alphaArray[alphaNextIdx] = (byte) 255;
						}
					}

					// create Smask
					createSMaskDict(bufImg.getWidth(), bufImg.getHeight(),
							alphaArray);
				}

				// The banks are written back to back; limiting to size() and slicing makes
				// streamBuffer start at offset 0 and end at the last written byte rather than at
				// the end of the backing array.
				PdfByteOutputStream data = new PdfByteOutputStream();
				int byteArrayNextIdx;
				for ( byteArrayNextIdx = 0; byteArrayNextIdx < byteArray.length; byteArrayNextIdx++) {
					data.write(byteArray[byteArrayNextIdx]);
				}
				ByteBuffer byteArrayNew = ByteBuffer.wrap(data
						.getBuffer());
				byteArrayNew = ((ByteBuffer) byteArrayNew.limit(data.size()));
				this.streamBuffer = byteArrayNew.slice();
			}

			else { //non-IndexColorModel
				
				int type;
				switch (type = colorSpace.getType()) {

				case ColorSpace.TYPE_RGB:
					this.colorSpace = deviceRgbName;
					break;
				case ColorSpace.TYPE_GRAY:
					this.colorSpace = deviceGrayName;
					break;
				default:
					throw new PdfException(PdfMessages.getString(CacheFactory.A(""))
							+ colorSpace.getName(type)
							+ PdfMessages.getString(LoggerFactory.L("")));
				}
				
				//case 2: colorModel has alpha channel
				if (colorModel.hasAlpha()) {
					// Alpha counts as one extra component, so a 32-bit pixel with three colour
					// components gives 32 / 4 = 8 bits.
					this.bitsPerComponent = colorModel.getPixelSize()
							/ (colorModel.getNumColorComponents() + 1);

					// For four bytes per pixel, `data` gets width*height bytes and `alpha` gets
					// the remaining 3*width*height bytes of bank 0.
					byte[] data = new byte[(int) (imageWidth * imageHeight)];
					int dataIndex = 0;

					byte[] alpha = new byte[(int) (byteArray[0].length
							- imageWidth * imageHeight)];
					int alphaIndex = 0;

					// Each group of four bytes b0 b1 b2 b3 is split: b0 goes to `data`, while b1,
					// b2 and b3 land in `alpha` at offsets 2, 1 and 0 of the pixel's three-byte
					// slot, since alphaIndex is 3k, 3k+1 and 3k+2 as they arrive.
					for (int i = 0; i < byteArray[0].length; i++)
						if (i % 4 == 0)
							data[dataIndex++] = byteArray[0][i];
						else {

							// stop once the second buffer is full
							if (alphaIndex >= alpha.length)
								break;

							// At offset 3, alphaIndex is already 3k+2, so alphaIndex - 2 addresses
							// the first byte of the slot.
							switch ((i % 4)) {
							case 3:
								alpha[alphaIndex - 2] = byteArray[0][i];
								break;
							}

							// the first and third of each three bytes swap places
							if (i % 4 == 1)
								alpha[alphaIndex + 2] = byteArray[0][i];
							else if (i % 4 == 2)
								alpha[alphaIndex] = byteArray[0][i];

							alphaIndex++;
						}

					// create Smask
					createSMaskDict(bufImg.getWidth(), bufImg.getHeight(), data);

					// `data`, holding the b0 bytes, was passed above as the soft mask; `alpha`,
					// holding the reordered three-byte pixels, becomes the image stream.
					PdfByteOutputStream alphaStream = new PdfByteOutputStream();
					alphaStream.write(alpha);
					streamBuffer = ((ByteBuffer) ByteBuffer.wrap(
							alphaStream.getBuffer()).limit(alphaStream.size())).slice();
					
					} 

				//case 3: colorModel doesn't have alpha channel 
				else {
					// Without alpha, each component gets an equal share of the pixel, so 24 bits
					// over 3 components give 8; the banks are then copied unchanged.
					this.bitsPerComponent = colorModel.getPixelSize()
							/ colorModel.getNumColorComponents();

					PdfByteOutputStream data = new PdfByteOutputStream();
					int byteArrayNextIdx;
					for ( byteArrayNextIdx = 0; byteArrayNextIdx < byteArray.length; byteArrayNextIdx++) {
						data.write(byteArray[byteArrayNextIdx]);
					}
					ByteBuffer byteArrayNew = ByteBuffer.wrap(data.getBuffer());
					streamBuffer = ((ByteBuffer) byteArrayNew.limit(data.size())).slice();
				}
			}
		}
	}

	/**
	 * Follows decodeWithImageIo case for case; only the four-byte alpha split and the message
	 * order differ.
	 */
	private void decodeLegacy() throws IOException, PdfException {

		BufferedImage bufImg = ImageIO.read(imageStream);

		if (bufImg == null || !(bufImg.getData().getDataBuffer() instanceof DataBufferByte)) {
			throw new PdfException(PdfMessages.getString(CacheFactory.A("")));
		} else {
			// case 1: its a Color Palette Image (IndexColorModel)
			int imageType;
			ArrayList arrList;

			ColorModel colorModel = bufImg.getColorModel();
			ColorSpace colorSpace = colorModel.getColorSpace();

			byte[][] byteArray = ((DataBufferByte) bufImg.getData()
					.getDataBuffer()).getBankData();

			this.imageWidth = bufImg.getWidth();
			this.imageHeight = bufImg.getHeight();

			if (colorModel instanceof IndexColorModel) {

				IndexColorModel icm = ((IndexColorModel) colorModel);

				int arraySize = icm.getMapSize() * icm.getNumColorComponents();
				int componentSize = icm.getNumColorComponents();
				int[] compArray = new int[componentSize];
				byte[] palette = new byte[arraySize];
				int paletteNextIdx = 0;
				int mapSizeNextIdx=0;
				
				//extract data into new palette
				for ( mapSizeNextIdx = 0; mapSizeNextIdx < icm.getMapSize(); mapSizeNextIdx++) {
					icm.getComponents(mapSizeNextIdx, compArray, 0);
					int compArrayNextIdx;
					for ( compArrayNextIdx=0; compArrayNextIdx < compArray.length; compArrayNextIdx++) {
						palette[paletteNextIdx++] = (byte) compArray[compArrayNextIdx];
					}
				}

				arrList = new ArrayList();
				arrList.add(0, new PdfName(""));

				// colorspace
				switch (imageType = colorSpace.getType()) {

				case ColorSpace.TYPE_RGB:
					arrList.add(1, deviceRgbName);
					arrList.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					arrList.add(1, deviceGrayName);
					arrList.add(2, new PdfInteger(1));
					break;
				default:
					throw new PdfException(PdfMessages.getString(LoggerFactory.L(""))
							+ colorSpace.getName(imageType)
							+ PdfMessages.getString(CacheFactory.A("")));
				}

				this.lookUpStream = new PdfStream(new PdfDict( new HashMap()), ByteBuffer.wrap(palette));
				arrList.add(3,this.lookUpStream);
				this.colorSpace = new PdfArray(arrList);
				this.bitsPerComponent = icm.getPixelSize();

				// alphaModel
				if (icm.hasAlpha()
						&& icm.getTransparency() == ColorModel.BITMASK) {
					byte[] alphaArray = new byte[bufImg.getWidth()
							* bufImg.getHeight()];
					int transparentPixel = icm.getTransparentPixel();
					int alphaNextIdx;
					for ( alphaNextIdx = 0; alphaNextIdx < alphaArray.length; alphaNextIdx++) {
						if (byteArray[0][alphaNextIdx] == transparentPixel) {
							alphaArray[alphaNextIdx] = 0;
						} else {
							alphaArray[alphaNextIdx] = (byte) 255;
						}
					}

					// create Smask
					createSMaskDict(bufImg.getWidth(), bufImg.getHeight(),
							alphaArray);
				}

				PdfByteOutputStream data = new PdfByteOutputStream();
				int byteArrayNextIdx;
				for ( byteArrayNextIdx = 0; byteArrayNextIdx < byteArray.length; byteArrayNextIdx++) {
					data.write(byteArray[byteArrayNextIdx]);
				}
				ByteBuffer byteArrayNew = ByteBuffer.wrap(data
						.getBuffer());
				byteArrayNew = ((ByteBuffer) byteArrayNew.limit(data.size()));
				this.streamBuffer = byteArrayNew.slice();
			}

			else { //default color model 
				// For others Case 2 : colorModel has alpha channel
				switch (imageType = colorSpace.getType()) {

				case ColorSpace.TYPE_RGB:
					this.colorSpace = deviceRgbName;
					break;
				case ColorSpace.TYPE_GRAY:
					this.colorSpace = deviceGrayName;
					break;
				default:
					throw new PdfException(PdfMessages.getString(LoggerFactory.L(""))
							+ colorSpace.getName(imageType)
							+ PdfMessages.getString(CacheFactory.A("")));
				}

				if (colorModel.hasAlpha()) {
					this.bitsPerComponent = colorModel.getPixelSize()
							/ (colorModel.getNumColorComponents() + 1);

					byte[] colorArray = new byte[(int) (imageWidth * imageHeight)];
					int colorNextIdx = 0;

					byte[] alphaArray = new byte[(int) (byteArray[0].length
							- imageWidth * imageHeight)];
					int alphaNextIdx = 0;
					int colorMatchCount = 1;

					// colorMatchCount cycles 1, 2, 3, 4. For a group b0 b1 b2 b3, the bytes at
					// counts 1 to 3 (b0, b1, b2) go to alphaArray in their original order, and b3
					// at count 4 goes to colorArray, which becomes the soft mask.
					for (int byteArrayNextIdx = 0; byteArrayNextIdx < byteArray[0].length; byteArrayNextIdx++) {
						if (colorMatchCount == 4) {
							colorArray[colorNextIdx++] = byteArray[0][byteArrayNextIdx];
							colorMatchCount = 1;
							continue;
						}
						// Once alphaArray is full, the next byte headed for it ends the loop.
						if (alphaNextIdx >= alphaArray.length) {
							break;
						}
						alphaArray[alphaNextIdx++] = byteArray[0][byteArrayNextIdx];
						colorMatchCount++;
					}

					// create Smask
					createSMaskDict(bufImg.getWidth(), bufImg.getHeight(),
							colorArray);

					PdfByteOutputStream alphaStream = new PdfByteOutputStream();
					alphaStream.write(alphaArray);
					streamBuffer = ((ByteBuffer) ByteBuffer.wrap(
							alphaStream.getBuffer()).limit(alphaStream.size())).slice();
					
					// For others Case 3 : colorModel doesn't have alpha channel
				} else {
					this.bitsPerComponent = colorModel.getPixelSize()
							/ colorModel.getNumColorComponents();

					PdfByteOutputStream data = new PdfByteOutputStream();
					int byteArrayNextIdx;
					for ( byteArrayNextIdx = 0; byteArrayNextIdx < byteArray.length; byteArrayNextIdx++) {
						data.write(byteArray[byteArrayNextIdx]);
					}
					ByteBuffer byteArrayNew = ByteBuffer.wrap(data.getBuffer());
					streamBuffer = ((ByteBuffer) byteArrayNew.limit(data.size())).slice();
				}
			}
		}

	}

}
