/*
 * Turns a java.awt RenderedImage into the pieces of a PDF image: colour space, bits per component,
 * width, height, an optional palette stream, an optional soft mask and the sample stream. The
 * constructor calls encodeImage, which reads the Java runtime version and hands the image to
 * encodeImageDirect or encodeImageFallback. Both first make sure the raster is byte-backed, then
 * branch on the colour model. An indexed model gets an Indexed colour-space array plus a palette
 * stream. A model with alpha has its four-byte pixels split into mask bytes and colour bytes. Any
 * other model copies its samples, reordering BGR to RGB. Every result lands in fields this class
 * inherits, all filled during construction.
 */
package com.brinemex.pdfone;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

final class RenderedImagePdfImage extends PdfImage {
	static final PdfName DEFAULT_NAME = new PdfName("");
	static final PdfName EMPTY_NAME = new PdfName("");

	// Encodes the image straight from its byte data bank
	private void encodeImageDirect(RenderedImage im) throws IOException, PdfException {
		// If the lowercased class name contains the text PdfFileAttachment.d returns, the image is
		// written through ImageIO and read back, so later steps work on the BufferedImage that
		// ImageIO.read yields.
		boolean unknownType = (im.getClass().getName()
				.toLowerCase().indexOf(PdfFileAttachment.d("")) != -1);
		if (unknownType) {
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			ImageIO.write(im, PdfSearchElement.d(""), str);
			im = javax.imageio.ImageIO.read(new ByteArrayInputStream(
					str.toByteArray()));
		}

		DataBuffer buf = im.getData().getDataBuffer();
		RenderedImage tempIm = (RenderedImage) im;

		// Raster data not stored as bytes is redrawn into a new TYPE_3BYTE_BGR image of the same
		// size. The cast needs im to be a BufferedImage, and any failure here, the cast included,
		// comes out as PdfException.
		if (!(buf instanceof DataBufferByte)) {
			try {
				BufferedImage bim = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp op = new ColorConvertOp(null);
				op.filter((BufferedImage) im, bim);
				tempIm = (RenderedImage) bim;
				buf = tempIm.getData().getDataBuffer();
			} catch (Exception e) {
				throw new PdfException(PdfMessages.getString(PdfFileAttachment.d("")));
			}
		}
		// The colour model comes from tempIm, the converted copy when one was made, while width
		// and height are read from im; the two agree because the copy keeps im's size.
		ColorModel colorModel = tempIm.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();

		// Create data bank
		byte[][] data = ((DataBufferByte) buf).getBankData();
		imageWidth = im.getWidth();
		imageHeight = im.getHeight();

		if (colorModel instanceof IndexColorModel) {
			IndexColorModel idModel=(IndexColorModel)colorModel;
			int mapSize = idModel.getMapSize();
			int numColorComps = idModel.getNumColorComponents();
			byte[] palette = new byte[mapSize * numColorComps];
			int[] comps = new int[numColorComps];
			int count = 0;
			// The palette is flattened entry by entry, with components in model order; a two-entry
			// RGB map gives 6 bytes, entry 0's three bytes first.
			for (int i = 0; i < mapSize; i++) {
				idModel.getComponents(i, comps, 0);
				for (int j = 0; j < comps.length; j++) {
					palette[count++] = (byte) comps[j];
				}
			}

			ArrayList<PdfObject> indexedCS = new ArrayList<PdfObject>();
			// The Indexed array is filled by position in a fixed order: a name, the base space,
			// the value set by the switch, then the palette stream.
			indexedCS.add(0, new PdfName(""));
			switch (colorSpace.getType()) {
			case ColorSpace.TYPE_RGB:
				indexedCS.add((int) 1, deviceRgbName);
				indexedCS.add((int) 2, new PdfInteger(255));
				break;
			case ColorSpace.TYPE_GRAY:
				indexedCS.add((int) 1, deviceGrayName);
				indexedCS.add((int) 2, new PdfInteger(1));
				break;
			default:
				throw new PdfException(
						PdfMessages.getString(PdfSearchElement.d(""))
								+ colorSpace.getName(colorSpace.getType())
								+ PdfMessages.getString(PdfFileAttachment.d("")));
			}

			lookUpStream = new PdfStream(new PdfDict(new HashMap<PdfName, PdfObject>()),
					ByteBuffer.wrap(palette));
			indexedCS.add((int) 3, lookUpStream);

			this.colorSpace = new PdfArray(indexedCS);
			bitsPerComponent = idModel.getPixelSize();

			// Check for binary transparency
			if (idModel.hasAlpha()) {
				// A mask is built only when getTransparency() returns 2. It holds one byte per
				// pixel: 0 where bank 0's byte for that pixel equals the transparent index, and
				// 255 elsewhere.
				if (idModel.getTransparency() == 2) {
					byte[] dataAlphaChannel = new byte[(int) imageWidth
							* (int) imageHeight];
					int transpPixel = idModel.getTransparentPixel();
					for (int i = 0; i < dataAlphaChannel.length; i++) {
						if (data[0][i] == transpPixel) {
							dataAlphaChannel[i] = 0;
						} else {
							dataAlphaChannel[i] = (byte) 255;
						}
					}
					createSMaskDict((int) imageWidth, (int) imageHeight,
							dataAlphaChannel);
				}
			}

			PdfByteOutputStream str = new PdfByteOutputStream();
			for (int i = 0; i < data.length; i++) {
				str.write(data[i]);
			}
			// The slice covers only the first size() bytes of the output buffer, so nothing past
			// what was written enters the stream.
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();
		}

		else{

			// Color Space
			switch (colorSpace.getType()) {
			case ColorSpace.TYPE_RGB:
				this.colorSpace=deviceRgbName;
				break;
			case ColorSpace.TYPE_GRAY:
				this.colorSpace=deviceGrayName;
				break;
			default:
				throw new PdfException(
						PdfMessages.getString(PdfSearchElement.d(""))
								+ colorSpace.getName(colorSpace.getType())
								+ PdfMessages.getString(PdfFileAttachment.d("")));
			}

			if (colorModel.hasAlpha()) {
				// Create alpha channel data for SMask
				bitsPerComponent = colorModel.getPixelSize()
						/ (colorModel.getNumColorComponents() + 1);
				byte[] dataColor = new byte[(int) (imageWidth * imageHeight)];
				int idxColor = 0;
				// Bank 0 is read in groups of four bytes, one group per pixel. dataColor gets one
				// byte per pixel, and the other array gets the remaining three, so it is sized to
				// total bytes minus width times height.
				byte[] dataAlphaChannel = new byte[(int) (data[0].length - (imageWidth * imageHeight))];
				int idxAlpha = 0;
				for (int i = 0; i < data[0].length; i++) {
					// Offset 0 of each group goes to dataColor, and offsets 1 to 3 are stored in
					// reverse. With idxAlpha at 0, byte 1 lands at index 2, byte 2 at 1 and byte 3
					// at 0, which leaves idxAlpha at 3 for the next pixel.
					int dataPos = i % 4;
					if (dataPos == 0) {
						dataColor[idxColor++] = data[0][i];
					} else if (idxAlpha < dataAlphaChannel.length) {
						switch (dataPos) {
						case 1:
							dataAlphaChannel[idxAlpha + 2] = data[0][i];
							break;
						case 2:
							dataAlphaChannel[idxAlpha] = data[0][i];
							break;
						case 3:
							dataAlphaChannel[idxAlpha - 2] = data[0][i];
							break;
						}
						idxAlpha++;
					} else {
						// The loop stops as soon as the three-per-pixel array is full, even if
						// bank 0 holds more bytes.
						break;
					}
				}

				// The offset-0 bytes held in dataColor go to createSMaskDict, while
				// dataAlphaChannel becomes streamBuffer just below.
				createSMaskDict((int) imageWidth,
						(int) imageHeight, dataColor);

				PdfByteOutputStream str = new PdfByteOutputStream();

				// Create stream data
				str.write(dataAlphaChannel);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();
			}

			else {
			// Without alpha, pixel size is shared by the colour components alone; 24 bits over 3
			// gives 8.
			bitsPerComponent = colorModel.getPixelSize()
					/ colorModel.getNumColorComponents();

			PdfByteOutputStream str = new PdfByteOutputStream();
			if (tempIm instanceof BufferedImage) {
				BufferedImage bIm = (BufferedImage) tempIm;
				switch (bIm.getType()) {
				// TYPE_3BYTE_BGR stores blue, green, red per pixel. Samples are gathered three at
				// a time and written in reverse, so the stream holds red, green, blue. A triple
				// may span two banks, and a trailing group of fewer than three bytes is never
				// written.
				case BufferedImage.TYPE_3BYTE_BGR:
					byte[] RGBsamples = new byte[3];
					int idxRGBSamples = 0;
					for (int bank = 0; bank < data.length; bank++) {
						for (int byt = 0; byt < data[bank].length; byt++) {
							RGBsamples[idxRGBSamples] = data[bank][byt];
							if (idxRGBSamples == 2) {
								idxRGBSamples = 0;
								for (int i = 2; i >= 0; i--) {
									str.write(RGBsamples[i]);
								}
							} else {
								idxRGBSamples++;
							}
						}
					}
					break;
				// Any other byte-backed image type is copied bank after bank unchanged.
				default:
					for (int i = 0; i < data.length; i++) {
						str.write(data[i]);
					}
				}
			} else {
				for (int i = 0; i < data.length; i++) {
					str.write(data[i]);
				}
			}
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();

			}
		}
	}
	
	private void encodeImage(RenderedImage im) throws IOException, PdfException {
		// The first three characters are parsed as a number and the text after the first
		// underscore as the update. A string starting 1.6 with 20 after the underscore picks the
		// direct method; with 10 it picks the fallback. Without an underscore the update stays 0,
		// and non-numeric text in either part throws NumberFormatException.
		String vers = getJavaVersion();
		double ver = Double.parseDouble(vers.substring(0, 3));
		int update = 0;
		int nUndersc=0;
		if((nUndersc=vers.indexOf('_'))!=-1){
			update=Integer.parseInt(vers.substring(nUndersc+1));
		}
		if (ver == 1.6) {
			if (update <= 17) {
				// Version 1.6 up to update 17: use the fallback method
				encodeImageFallback(im);
			} else {
				// Version 1.6 after update 17: use the direct method
				encodeImageDirect(im);
			}
		} else if (ver < 1.6) {
			// Version < 1.6: use the fallback method
			encodeImageFallback(im);
		} else {
			// Version > 1.6: use the direct method
			encodeImageDirect(im);
		}
	}


	/**
	 * All encoding happens here, so every field the encoders set is ready once construction
	 * returns. An unsupported colour space or a failed conversion throws PdfException out of the
	 * constructor.
	 */
	RenderedImagePdfImage(RenderedImage im) throws IOException, PdfException {
		encodeImage(im);
	}

	/**
	 * Runs for runtimes below 1.6, or 1.6 up to update 17. It follows the same steps as
	 * encodeImageDirect and differs only in how four-byte alpha pixels are split.
	 */
	private void encodeImageFallback(RenderedImage im) throws IOException, PdfException {
		boolean unknownType = (im.getClass().getName()
				.toLowerCase().indexOf(PdfSearchElement.d("")) != -1);
		if (unknownType) {
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(im, PdfFileAttachment.d(""),
					str);
			im = javax.imageio.ImageIO.read(new ByteArrayInputStream(
					str.toByteArray()));
		}

		DataBuffer buf = im.getData().getDataBuffer();
		RenderedImage tempIm = (RenderedImage) im;
		if (!(buf instanceof DataBufferByte)) {
			try {
				BufferedImage bim = new BufferedImage(im.getWidth(), im
						.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp op = new ColorConvertOp(null);
				op.filter((BufferedImage) im, bim);
				tempIm = (RenderedImage) bim;
				buf = tempIm.getData().getDataBuffer();
			} catch (Exception e) {
				throw new PdfException(
						PdfMessages.getString(PdfSearchElement.d("")));
			}
		}
		ColorModel colorModel=tempIm.getColorModel();
		ColorSpace colorSpace = colorModel.getColorSpace();

		// Create data bank
		byte[][] data = ((DataBufferByte) buf).getBankData();
		imageWidth = im.getWidth();
		imageHeight = im.getHeight();

		if (colorModel instanceof IndexColorModel) {
			IndexColorModel idModel=(IndexColorModel)colorModel;
			int mapSize = idModel.getMapSize();
			int numColorComps = idModel.getNumColorComponents();
			byte[] palette = new byte[mapSize * numColorComps];
			int[] comps = new int[numColorComps];
			int count = 0;
			for (int i = 0; i < mapSize; i++) {
				idModel.getComponents(i, comps, 0);
				for (int j = 0; j < comps.length; j++) {
					palette[count++] = (byte) comps[j];
				}
			}

			ArrayList<PdfObject> indexedCS = new ArrayList<PdfObject>();
			indexedCS.add(0, new PdfName(""));
			switch (colorSpace.getType()) {
			case ColorSpace.TYPE_RGB:
				indexedCS.add((int) 1, deviceRgbName);
				indexedCS.add((int) 2, new PdfInteger(255));
				break;
			case ColorSpace.TYPE_GRAY:
				indexedCS.add((int) 1, deviceGrayName);
				indexedCS.add((int) 2, new PdfInteger(1));
				break;
			default:
				throw new PdfException(
						PdfMessages.getString(PdfFileAttachment.d(""))
								+ colorSpace.getName(colorSpace.getType())
								+ PdfMessages.getString(PdfSearchElement.d("")));
			}

			lookUpStream = new PdfStream(
					new PdfDict(new HashMap<PdfName, PdfObject>()),
					ByteBuffer.wrap(palette));
			indexedCS.add((int) 3, lookUpStream);

			this.colorSpace = new PdfArray(indexedCS);
			bitsPerComponent = idModel.getPixelSize();

			// Check for binary transparency
			if (idModel.hasAlpha()) {
				// As in encodeImageDirect, only a getTransparency() result of 2 builds the
				// per-pixel 0 or 255 mask from bank 0.
				if (idModel.getTransparency() == 2) {
					byte[] dataAlphaChannel = new byte[(int) imageWidth
							* (int) imageHeight];
					int transpPixel = idModel.getTransparentPixel();
					for (int i = 0; i < dataAlphaChannel.length; i++) {
						if (data[0][i] == transpPixel) {
							dataAlphaChannel[i] = 0;
						} else {
							dataAlphaChannel[i] = (byte) 255;
						}
					}
					createSMaskDict((int) imageWidth, (int) imageHeight,
							dataAlphaChannel);
				}
			}

			PdfByteOutputStream str = new PdfByteOutputStream();
			for (int i = 0; i < data.length; i++) {
				str.write(data[i]);
			}
			
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();
		} else {
			// Color Space
			
			switch (colorSpace.getType()) {
			case ColorSpace.TYPE_RGB:
				this.colorSpace = deviceRgbName;
				break;
			case ColorSpace.TYPE_GRAY:
				this.colorSpace = deviceGrayName;
				break;
			default:
				throw new PdfException(
						PdfMessages.getString(PdfFileAttachment.d(""))
								+ colorSpace.getName(colorSpace.getType())
								+ PdfMessages.getString(PdfSearchElement.d("")));
			}

			if (colorModel.hasAlpha()) {
				//Create SMask dict
				bitsPerComponent = colorModel.getPixelSize()
						/ (colorModel.getNumColorComponents() + 1);
				
				// Create alpha channel data for SMask
				byte[] dataColor = new byte[(int) (imageWidth * imageHeight)];
				int idxColor = 0;
				byte[] dataAlphaChannel = new byte[(int) (data[0].length - (imageWidth * imageHeight))];
				int idxAlpha = 0;
				
				// dataPos cycles 1, 2, 3, 4 and back to 1. The byte at position 4, the last in
				// each group, goes to dataColor, and the first three go to dataAlphaChannel in
				// stored order. encodeImageDirect instead takes the first byte and reverses the
				// other three.
				int preRGB = 1, postRGB = 4;
				for (int i = 0, dataPos = preRGB; i < data[0].length; i++, dataPos = (dataPos
						% postRGB == 0) ? preRGB : dataPos + 1) {
					if (dataPos == postRGB) {
						dataColor[idxColor++] = data[0][i];
					} else if (idxAlpha < dataAlphaChannel.length) {
						dataAlphaChannel[idxAlpha++] = data[0][i];
					} else {
						// Stops once dataAlphaChannel is full, as the direct method does.
						break;
					}
				}

				// dataColor goes to createSMaskDict, and dataAlphaChannel is written as
				// streamBuffer.
				createSMaskDict((int) imageWidth, (int) imageHeight, dataColor);

				PdfByteOutputStream str = new PdfByteOutputStream();
				
				// Create stream data
				str.write(dataAlphaChannel);
				streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();
			}

			else {
			bitsPerComponent = colorModel.getPixelSize()
					/ colorModel.getNumColorComponents();

			PdfByteOutputStream str = new PdfByteOutputStream();

			if (tempIm instanceof BufferedImage) {
				BufferedImage bIm = (BufferedImage) tempIm;
				switch (bIm.getType()) {
				// Blue, green, red triples are reordered to red, green, blue exactly as in
				// encodeImageDirect; an incomplete trailing triple is dropped.
				case BufferedImage.TYPE_3BYTE_BGR:
					byte[] RGBsamples = new byte[3];
					int idxRGBSamples = 0;
					for (int bank = 0; bank < data.length; bank++) {
						for (int byt = 0; byt < data[bank].length; byt++) {
							RGBsamples[idxRGBSamples] = data[bank][byt];
							if (idxRGBSamples == 2) {
								idxRGBSamples = 0;
								for (int i = 2; i >= 0; i--) {
									str.write(RGBsamples[i]);
								}
							} else {
								idxRGBSamples++;
							}
						}
					}
					break;
				default:
					for (int i = 0; i < data.length; i++) {
						str.write(data[i]);
					}
				}
			} else {
				for (int i = 0; i < data.length; i++) {
					str.write(data[i]);
				}
			}
			
			streamBuffer = ((ByteBuffer) ByteBuffer.wrap(str.getBuffer()).limit(str.size())).slice();
			}
		}
	}
}
