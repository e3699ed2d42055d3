/*
 * Decodes an image from a file stream with ImageIO and fills the PDF image fields inherited from
 * PdfImage: colour space, bits per component, pixel bytes in streamBuffer and, when the image has
 * transparency, a soft mask built by createSMaskDict. The constructor rewinds the stream and calls
 * loadImage, which picks one of two nearly identical decoders from the runtime version string.
 * Both decoders accept only byte-backed rasters in RGB or gray colour spaces and handle three
 * cases. Indexed palettes become an indexed colour space with a lookup stream, direct colour with
 * alpha is split into colour bytes and mask bytes, and direct colour without alpha is copied as
 * is. The decoders differ only in where the alpha byte sits in each four-byte pixel and in whether
 * the three colour bytes are reordered.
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

final class BitmapImageLoader extends PdfImage
{
	/**
	 * Stream the image is decoded from; the constructor stores it and seeks to offset 0 before any
	 * decoder reads it.
	 */
	private FileImageInputStream input;

	private void loadImageData() throws IOException, PdfException
	{
		BufferedImage bimg = ImageIO.read(input);
		// Only rasters stored as bytes are handled: a null from ImageIO, which happens when no
		// reader accepts the data, or any other buffer type such as int-packed pixels, is
		// rejected.
		if(bimg == null || !(bimg.getData().getDataBuffer() instanceof DataBufferByte))
			throw new PdfException(PdfMessages.getString(PdfTable.decodeString("")));
		ColorModel cm = bimg.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		// The mask loops below read pixels from bank 0 only, while the plain copies concatenate
		// every bank.
		byte dbi[][] = ((DataBufferByte)bimg.getData().getDataBuffer()).getBankData();
		imageWidth = bimg.getWidth();
		imageHeight = bimg.getHeight();
		if(cm instanceof IndexColorModel)
		{
			IndexColorModel indexcolormodel = (IndexColorModel)cm;
			PdfArray pdfColorSpace = null;
			int mapSize = indexcolormodel.getMapSize();
			int numColorCompenents = indexcolormodel.getNumColorComponents();
			int count = 0;
			// The palette is flattened to mapSize entries of numColorCompenents bytes each, so a
			// 16-entry RGB palette gives 48 bytes; the byte cast keeps the low 8 bits of each
			// component.
			byte colorCompByte1[] = new byte[mapSize * numColorCompenents];
			int compBuf[] = new int[numColorCompenents];
			int i = 0;
			for(; i < mapSize; i++)
			{
				indexcolormodel.getComponents(i, compBuf, 0);
				int j = 0;
				for(; j < compBuf.length; j++)
				{
					colorCompByte1[count++] = (byte)compBuf[j];
				}

			}

			// The indexed colour space array follows PDF order (name, base space, highest index,
			// lookup table), filled at the explicit positions 0 to 3.
			ArrayList dataList = new ArrayList();
			PdfName csType = new PdfName("");
			dataList.add(0, csType);

			// Type 5 is ColorSpace.TYPE_RGB and type 6 is ColorSpace.TYPE_GRAY. The base space and
			// the fixed highest-index entry depend on which one it is, and any other space stops
			// the load with an exception naming that space.
			switch(cs.getType())
			{
			case 5: // '\005'
				dataList.add(1, deviceRgbName);
				dataList.add(2, new PdfInteger(255));
				break;

			case 6: // '\006'
				dataList.add(1, deviceGrayName);
				dataList.add(2, new PdfInteger(1));
				break;

			default:
				throw new PdfException((new StringBuffer()).insert(0, PdfMessages.getString(LoggerFactory.m(""))).append(cs.getName(cs.getType())).append(PdfMessages.getString(PdfTable.decodeString(""))).toString());
			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(colorCompByte1));
			dataList.add(3, lookUpStream);
			pdfColorSpace = new PdfArray(dataList);
			colorSpace = pdfColorSpace;
			// Each sample is a palette index, so the whole pixel size is the bit depth, for
			// example 8 for a 256-entry palette.
			bitsPerComponent = indexcolormodel.getPixelSize();
			// Transparency 2 is Transparency.BITMASK, where one palette entry is fully
			// transparent. A pixel whose byte equals that index gets mask 0, and every other pixel
			// gets 0xFF (the byte -1).
			if(indexcolormodel.hasAlpha() && indexcolormodel.getTransparency() == 2)
			{
				byte mask[] = new byte[bimg.getWidth() * bimg.getHeight()];
				int tIndex = indexcolormodel.getTransparentPixel();
				for(i = 0; i < mask.length; i++)
				{
					if(dbi[0][i] == tIndex)
						mask[i] = 0;
					else
						mask[i] = -1;
				}

				createSMaskDict(bimg.getWidth(), bimg.getHeight(), mask);
			}
			// The index bytes of all banks, concatenated in bank order, become the image data.
			PdfByteOutputStream smaskData = new PdfByteOutputStream();
			i = 0;
			for(; i < dbi.length; i++)
				smaskData.write(dbi[i]);

			// The wrapped array is cut to size() bytes and then sliced, so streamBuffer starts at
			// position 0 and holds only the written bytes.
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(smaskData.getBuffer()).limit(smaskData.size())).slice();
		} else
		{
			switch(cs.getType())
			{
			case 5: // '\005'
				colorSpace = deviceRgbName;
				break;

			case 6: // '\006'
				colorSpace = deviceGrayName;
				break;

			default:
				throw new PdfException((new StringBuffer()).insert(0, PdfMessages.getString(LoggerFactory.m(""))).append(cs.getName(cs.getType())).append(PdfMessages.getString(PdfTable.decodeString(""))).toString());
			}
			if(cm.hasAlpha())
			{
				// Alpha counts as one extra component of the pixel size: a 32-bit pixel with 3
				// colour components gives 32 / 4 = 8 bits.
				bitsPerComponent = cm.getPixelSize() / (cm.getNumColorComponents() + 1);
				byte mask[] = new byte[(int)(imageWidth * imageHeight)];
				int dataPos = 0;
				int alphaPos = 0;
				// Colour bytes are the whole bank minus one alpha byte per pixel, so a 2x2 image
				// stored in 16 bytes gives a 4-byte mask and 12 colour bytes.
				byte data[] = new byte[(int)(dbi[0].length - imageWidth * imageHeight)];
				int i = 0;
				// every fourth byte is alpha; the three colour bytes are stored in reverse order
				for(; i < dbi[0].length; i++)
				{
					// Alpha is the first byte of each group of four: bytes 0, 4, 8 and so on fill
					// the mask in pixel order.
					if(i % 4 == 0 )
					{
						mask[alphaPos++] = dbi[0][i];

					}else{
						// Scanning stops once the colour array is full, so bytes past the expected
						// pixel count are ignored.
						if(dataPos >= data.length)
							break;
						// For the first pixel, i=1 with dataPos 0 writes data[2], i=2 with dataPos
						// 1 writes data[1], and i=3 with dataPos 2 writes data[0]. The offsets +2,
						// 0 and -2 stay inside the current three-byte group because dataPos rises
						// once per colour byte.
						switch(i % 4)
						{
						case 1:
							data[dataPos + 2] = dbi[0][i];
							break;

						case 2:
							data[dataPos] = dbi[0][i];
							break;

						case 3:
							data[dataPos - 2] = dbi[0][i];
							break;
						}
						dataPos++;
					}
				}

				createSMaskDict(bimg.getWidth(), bimg.getHeight(), mask);
				PdfByteOutputStream alphaResult = new PdfByteOutputStream();
				alphaResult.write(data);
				streamBuffer = ((ByteBuffer)ByteBuffer.wrap(alphaResult.getBuffer()).limit(alphaResult.size())).slice();
			} else
			{
				// Without alpha, the pixel size splits evenly over the colour components, for
				// example 24 / 3 = 8 for RGB or 8 / 1 for gray.
				bitsPerComponent = cm.getPixelSize() / cm.getNumColorComponents();
				PdfByteOutputStream bitmapData = new PdfByteOutputStream();
				int i = 0;
				for(; i < dbi.length; i++)
					bitmapData.write(dbi[i]);

				streamBuffer = ((ByteBuffer)ByteBuffer.wrap(bitmapData.getBuffer()).limit(bitmapData.size())).slice();
			}
		}
	}

	/**
	 * Chooses the decoder from the version string: the first three characters give the major
	 * version, and any text after '_' gives the update number, which is 0 when there is no '_'.
	 * For example, 1.6.0_18 runs loadImageData, 1.6.0_17 and 1.5.0_22 run loadImageLegacy, and 1.7
	 * or later runs loadImageData.
	 */
	private void loadImage() throws IOException, PdfException
	{
		String javaVersionStr = getJavaVersion();
		double javaVersion = Double.parseDouble(javaVersionStr.substring(0, 3));
		int updateNumber = 0;
		int temp = javaVersionStr.indexOf('_');
		if(temp != -1)
			updateNumber = Integer.parseInt(javaVersionStr.substring(temp + 1));
		// older runtimes up to 1.6 update 17 use the legacy loader
		if(javaVersion == 1.6)
		{
			if(updateNumber <= 17)
				loadImageLegacy();
			else
				loadImageData();
		} else
		if(javaVersion < 1.6)
			loadImageLegacy();
		else
			loadImageData();
	}

	/**
	 * Converts the image the same way as loadImageData except in the alpha case, where the fourth
	 * byte of each group is alpha and the colour bytes keep their stored order.
	 */
	private void loadImageLegacy() throws IOException, PdfException
	{
		BufferedImage bimg = ImageIO.read(input);
		if(bimg == null || !(bimg.getData().getDataBuffer() instanceof DataBufferByte))
			throw new PdfException(PdfMessages.getString(LoggerFactory.m("")));
		ColorModel cm = bimg.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		byte dbi[][] = ((DataBufferByte)bimg.getData().getDataBuffer()).getBankData();
		imageWidth = bimg.getWidth();
		imageHeight = bimg.getHeight();
		if(cm instanceof IndexColorModel)
		{
			IndexColorModel indexcolormodel = (IndexColorModel)cm;
			PdfArray pdfColorSpace = null;
			int mapSize = indexcolormodel.getMapSize();
			int numColorCompenents = indexcolormodel.getNumColorComponents();
			int count = 0;
			byte colorCompByte1[] = new byte[mapSize * numColorCompenents];
			int compBuf[] = new int[numColorCompenents];
			int i = 0;
			for(; i < mapSize; i++)
			{
				indexcolormodel.getComponents(i, compBuf, 0);
				int j = 0;
				for(; j < compBuf.length; j++)
				{
					colorCompByte1[count++] = (byte)compBuf[j];
				}

			}

			ArrayList dataList = new ArrayList();
			PdfName csType = new PdfName("");
			dataList.add(0, csType);

			switch(cs.getType())
			{
			case 5: // '\005'
				dataList.add(1, deviceRgbName);
				dataList.add(2, new PdfInteger(255));
				break;

			case 6: // '\006'
				dataList.add(1, deviceGrayName);
				dataList.add(2, new PdfInteger(1));
				break;

			default:
				throw new PdfException((new StringBuffer()).insert(0, PdfMessages.getString(PdfTable.decodeString(""))).append(cs.getName(cs.getType())).append(PdfMessages.getString(LoggerFactory.m(""))).toString());
			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(colorCompByte1));
			dataList.add(3, lookUpStream);
			pdfColorSpace = new PdfArray(dataList);
			colorSpace = pdfColorSpace;
			bitsPerComponent = indexcolormodel.getPixelSize();
			if(indexcolormodel.hasAlpha() && indexcolormodel.getTransparency() == 2)
			{
				byte mask[] = new byte[bimg.getWidth() * bimg.getHeight()];
				int tIndex = indexcolormodel.getTransparentPixel();
				for(i = 0; i < mask.length; i++)
				{
					if(dbi[0][i] == tIndex)
						mask[i] = 0;
					else
						mask[i] = -1;
				}

				createSMaskDict(bimg.getWidth(), bimg.getHeight(), mask);
			}
			PdfByteOutputStream smaskData = new PdfByteOutputStream();
			i = 0;
			for(; i < dbi.length; i++)
				smaskData.write(dbi[i]);

			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(smaskData.getBuffer()).limit(smaskData.size())).slice();
		} else
		{
			switch(cs.getType())
			{
			case 5: // '\005'
				colorSpace = deviceRgbName;
				break;

			case 6: // '\006'
				colorSpace = deviceGrayName;
				break;

			default:
				throw new PdfException((new StringBuffer()).insert(0, PdfMessages.getString(PdfTable.decodeString(""))).append(cs.getName(cs.getType())).append(PdfMessages.getString(LoggerFactory.m(""))).toString());
			}
			if(cm.hasAlpha())
			{
				bitsPerComponent = cm.getPixelSize() / (cm.getNumColorComponents() + 1);
				byte mask[] = new byte[(int)(imageWidth * imageHeight)];
				int dataPos = 0;
				int alphaPos = 0;
				byte data[] = new byte[(int)(dbi[0].length - imageWidth * imageHeight)];
				// index counts 1 to 4 within each pixel group. At 4 the byte is alpha, so bytes 3,
				// 7, 11 and so on fill the mask and the rest go to data in order.
				int index = 1;
				int i = 0;
				for(; i < dbi[0].length; i++)
				{
					if(index == 4)
					{
						mask[alphaPos++] = dbi[0][i];
						index = 1;
					} else
					{
						if(dataPos >= data.length)
							break;
						data[dataPos++] = dbi[0][i];
						index++;
					}
				}

				createSMaskDict(bimg.getWidth(), bimg.getHeight(), mask);
				PdfByteOutputStream alphaResult = new PdfByteOutputStream();
				alphaResult.write(data);
				streamBuffer = ((ByteBuffer)ByteBuffer.wrap(alphaResult.getBuffer()).limit(alphaResult.size())).slice();
			} else
			{
				bitsPerComponent = cm.getPixelSize() / cm.getNumColorComponents();
				PdfByteOutputStream bitmapData = new PdfByteOutputStream();
				int i = 0;
				for(; i < dbi.length; i++)
					bitmapData.write(dbi[i]);

				streamBuffer = ((ByteBuffer)ByteBuffer.wrap(bitmapData.getBuffer()).limit(bitmapData.size())).slice();
			}
		}
	}

	/**
	 * Rewinding to offset 0 lets ImageIO read the file from its start even if the stream was read
	 * before. When the constructor returns, every image field has been set; otherwise it has
	 * thrown.
	 */
	BitmapImageLoader(FileImageInputStream input) throws IOException, PdfException
	{
		this.input = input;
		input.seek(0L);
		loadImage();
	}
}
