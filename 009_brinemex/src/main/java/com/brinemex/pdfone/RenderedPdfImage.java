/*
 * Turns a Java RenderedImage into the fields of a PDF image: colorSpace, bitsPerComponent,
 * imageWidth, imageHeight and streamBuffer, plus lookUpStream for indexed images and a soft mask
 * through createSMaskDict when there is alpha. The constructor calls encodeImage, which reads the
 * running Java version and hands the image to either encodeImageData or encodeImageDataLegacy.
 * Both encoders first reduce the image to a byte-backed raster and then follow one of three paths:
 * indexed palette, color with alpha, or plain color. They differ in how they split four-byte
 * pixels into alpha and color, and in the message keys they use.
 */
package com.brinemex.pdfone;


import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/************************************************************
 * PDF image built from the pixel data of a RenderedImage. <br/><br/>
 * 
 ************************************************************/
final class RenderedPdfImage extends PdfImage {
	
	static final PdfName EMPTY_NAME			= new PdfName("");
	static final PdfName EMPTY_NAME_COPY 	= new PdfName("");
	
	/**
	 * Version routing: the major.minor text is parsed as a double, and for exactly 1.6 the digits
	 * after '_' give the update number, which is 0 when there is no '_'. For example, update 20
	 * goes to encodeImageData, update 17 or no suffix goes to the legacy path, anything below 1.6
	 * goes to the legacy path, and anything above goes to encodeImageData. Unparsable text throws
	 * NumberFormatException.
	 */
	private void encodeImage(RenderedImage image)
		throws IOException, PdfException
	{
		double	javaMajorMinorVersion;
		javaMajorMinorVersion = Double.parseDouble(getJavaMajorMinorVersion());
		if(javaMajorMinorVersion == 1.6)
		{
			String	javaVersionWithUpdate;
			javaVersionWithUpdate = getJavaVersionWithUpdate();
			int 	updateVersion;
			updateVersion = 0;
			int		updateVersionIdx;
			if((updateVersionIdx = javaVersionWithUpdate.indexOf('_')) != -1)
			{
				updateVersion 
					= Integer.parseInt(javaVersionWithUpdate.substring(updateVersionIdx+1));
			}
			if(updateVersion <= 17)
			{
				encodeImageDataLegacy(image);				
			}
			else
			{
				encodeImageData(image);			
			}
		}
		else if(javaMajorMinorVersion < 1.6)
		{
			encodeImageDataLegacy(image);
		}
		else
		{
			encodeImageData(image);	
		}
	}
	
	/**
	 * Produces the PDF stream bytes and color description from the image; the indexed and alpha
	 * branches return early, and the plain-color path falls through to the end.
	 */
	private void encodeImageData(RenderedImage image)
		throws IOException, PdfException
	{		
		ByteBuffer 			imageData;
		imageData = null;
		
		BufferedImage 		bufferedImage;
		String				imageClassName;
		imageClassName = image.getClass().getName().toLowerCase();
		// An image whose lowercased class name contains the decoded marker is written with ImageIO
		// in the decoded format and read back, so the later steps work on the BufferedImage that
		// ImageIO returns.
		if(imageClassName.indexOf(PdfException.decodeString("")) != -1)
		{
			ByteArrayOutputStream	outputStream;
			outputStream = new ByteArrayOutputStream();
			ImageIO.write(image, Bitmap.A(""), outputStream);
			image = ImageIO.read(
								new ByteArrayInputStream(outputStream.toByteArray()));
			outputStream = null;
		}
				
		DataBufferByte 		dataBufferByte;
		Raster				raster;
		dataBufferByte = null;
		raster = image.getData();
		DataBuffer 	dataBuffer;
		dataBuffer = raster.getDataBuffer();
		// Rasters not backed by bytes are redrawn into a TYPE_3BYTE_BGR image with ColorConvertOp;
		// if the image is not a BufferedImage, the cast fails and the catch rethrows it as
		// PdfException.
		if(!(dataBuffer instanceof DataBufferByte))
		{
			try
			{
				bufferedImage = new BufferedImage(
										image.getWidth(), image.getHeight(),
										BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp 		colorConvertOp;
				colorConvertOp = new ColorConvertOp(null);
				colorConvertOp.filter((BufferedImage)image, bufferedImage);
				dataBufferByte = (DataBufferByte)bufferedImage.getData().getDataBuffer();
				image = bufferedImage;
			}
			catch(Exception exception1)
			{
				throw new PdfException(
						PdfMessages.getString(PdfException.decodeString("")));
			}
		}
		else
		{
			dataBufferByte = (DataBufferByte)dataBuffer;
		}
		ColorModel 			colorModel;
		colorModel = image.getColorModel();
		
		ColorSpace 			colorSpace;
		colorSpace = colorModel.getColorSpace();
				
		byte[][]			data;
		// Every bank is kept; the output loops below concatenate the banks in order.
		data = dataBufferByte.getBankData();
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		// Indexed images become a PDF indexed color space, with the palette in a separate stream
		// and the pixel indices as the image data.
		if(colorModel instanceof IndexColorModel)
		{
			IndexColorModel	indexColorModel;
			indexColorModel = (IndexColorModel)colorModel;
			int 			mapSize;
			mapSize = indexColorModel.getMapSize();
			int 			numColorComponents;
			numColorComponents = indexColorModel.getNumColorComponents();
			byte[]			palette;
			palette = new byte[mapSize * numColorComponents];
			int[]			tmpComponents;
			tmpComponents = new int[numColorComponents];
			// Palette entry i takes numColorComponents consecutive bytes, so a 256-entry RGB map
			// yields 768 bytes; each component is narrowed to a byte.
			for(int i=0, p=0; i<mapSize; i++)
			{
				indexColorModel.getComponents(i, tmpComponents, 0);
				for(int j=0; j<tmpComponents.length; j++)
				{
					palette[p++] = (byte)tmpComponents[j];
				}
			}
			tmpComponents = null;
		
			ArrayList<PdfObject>	colorSpaceDefn;
			colorSpaceDefn = new ArrayList<PdfObject>();
			// Four-element array: a name at 0, the base device space at 1, an integer at 2 (255
			// for RGB, 1 for gray) and the palette stream at 3. Any other color space type throws
			// PdfException with the type's name in the message.
			colorSpaceDefn.add(0, new PdfName(""));
			switch(colorSpace.getType())
			{
				case ColorSpace.TYPE_RGB:
					colorSpaceDefn.add(1, deviceRgbName);
					colorSpaceDefn.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					colorSpaceDefn.add(1, deviceGrayName);
					colorSpaceDefn.add(2, new PdfInteger(1));
					break;
				default:
					throw new PdfException(
								PdfMessages.getString(Bitmap.A("")) + 
									colorSpace.getName(colorSpace.getType()) +
								PdfMessages.getString(PdfException.decodeString("")));
			}
			colorSpace = null;
			PdfDict 				dict;
			dict = new PdfDict(new HashMap<>());
			lookUpStream = new PdfStream(dict, ByteBuffer.wrap(palette));
			dict = null;			
			colorSpaceDefn.add(3, lookUpStream);
			this.colorSpace = new PdfArray(colorSpaceDefn);
			colorSpaceDefn = null;
			
			// The index width becomes the bit depth, for example 8 for a byte-per-pixel indexed
			// image.
			bitsPerComponent = indexColorModel.getPixelSize();
			indexColorModel = null;
			// Only BITMASK transparency gets a mask: data[0] is read as one index per pixel,
			// matches of the transparent index get alpha 0x00, and all other pixels get 0xFF.
			if(colorModel.hasAlpha() 
				&& colorModel.getTransparency() == Transparency.BITMASK)
			{
				byte[]			alpha;
				alpha = new byte[(int)imageWidth * (int)imageHeight];
				int 			transparentPixel;
				transparentPixel 
					= ((IndexColorModel)colorModel).getTransparentPixel();
				for(int i=0; i<alpha.length; i++)
				{
					if(data[0][i] == transparentPixel)
					{
						alpha[i] = (byte)0x00;
					}
					else
					{
						alpha[i] = (byte)0xFF;
					}
				}
				createSMaskDict((int)imageWidth, (int)imageHeight, alpha);
				alpha = null;
			}
			colorModel = null;
			
			PdfByteOutputStream outputStream;
			outputStream = new PdfByteOutputStream();
			for(int i=0; i<data.length; i++)
			{
				outputStream.write(data[i]);
			}
			// The wrapped buffer's limit is set to size() so the slice that becomes streamBuffer
			// covers only the written bytes.
			imageData = ByteBuffer.wrap(outputStream.getBuffer());
			imageData.limit(outputStream.size());
			streamBuffer = imageData.slice();
			outputStream = null;			
			return;
		}
		
		else
		{
			// Non-indexed images map straight to the RGB or gray device space; any other type
			// throws PdfException.
			switch(colorSpace.getType())
			{
				case ColorSpace.TYPE_RGB:
						this.colorSpace = deviceRgbName;
						break;									/** RGB **/
				case ColorSpace.TYPE_GRAY:
						this.colorSpace = deviceGrayName;
						break;								/** GRAY **/
				default:
					throw new PdfException(
								PdfMessages.getString(Bitmap.A("")) + 
									colorSpace.getName(colorSpace.getType()) +
								PdfMessages.getString(PdfException.decodeString("")));
			}
			colorSpace = null;
			// Alpha is counted as an extra component, so 32 bits over 3+1 components gives 8.
			// alphaData takes one byte per pixel, and colorData takes the remaining bytes of bank
			// 0 (3*W*H for four-byte pixels).
			if(colorModel.hasAlpha())
			{
				bitsPerComponent = colorModel.getPixelSize()
								/
							  (colorModel.getNumColorComponents() + 1);				
				byte[]		alphaData;
				alphaData = new byte[(int)(imageWidth * imageHeight)];
				byte[]		colorData;
				colorData = new byte[(int)((data[0].length) - (imageWidth * imageHeight))];				
				int			assignAlphaPos = 0;
				int			assignColorPos = 0;
				// Within each group of four bytes, byte 0 is alpha and bytes 1..3 are written to
				// colorData at offsets +2, 0 and -2 around the running position. For pixel 0 the
				// targets are 2, 1 and 0, so stored A,B,G,R comes out as R,G,B. The loop stops
				// once colorData is full.
				for(int i=0; i<data[0].length; i++)
				{
					if(i % 4 == 0)
					{
						alphaData[assignAlphaPos++] = data[0][i];
					}
					else
					{	
						if(assignColorPos >= colorData.length) break;
						/** Reorder the BGR samples of each pixel to RGB **/
						switch(i % 4)
						{
							case 1:
								colorData[assignColorPos + 2] = data[0][i];
								break;
							case 2:
								colorData[assignColorPos] = data[0][i];
								break;
							case 3:
								colorData[assignColorPos - 2] = data[0][i];
								break;
							default:
								break;
						}
						assignColorPos++;
					}
				}
				// The extracted alpha becomes the soft mask; the color bytes alone become the
				// image stream.
				createSMaskDict((int)imageWidth, (int)imageHeight, alphaData);
								
				PdfByteOutputStream outputStream;
				outputStream = new PdfByteOutputStream();
				outputStream.write(colorData);
				imageData = ByteBuffer.wrap(outputStream.getBuffer());
				imageData.limit(outputStream.size());
				streamBuffer = imageData.slice();
				outputStream = null;
				alphaData = null;
				colorData = null;				
				return;
			}			
			// Without alpha, bits per component is pixel size over component count: 24/3=8 for
			// RGB, 8/1=8 for gray.
			bitsPerComponent = colorModel.getPixelSize()
							/
			  			  colorModel.getNumColorComponents();		
			PdfByteOutputStream outputStream;
			outputStream = new PdfByteOutputStream();
			// TYPE_3BYTE_BGR samples are gathered in threes across banks and written reversed, so
			// bytes 10,20,30 are emitted as 30,20,10; a trailing group shorter than three is not
			// written. Other layouts are written as stored.
			if(image instanceof BufferedImage && 
				((BufferedImage)image).getType() == BufferedImage.TYPE_3BYTE_BGR)
			{
				byte[]			rgbData;
				rgbData = new byte[3];
				for(int i=0, assignRgbDataPos=0; i<data.length; i++)
				{
					for(int j=0; j<data[i].length; j++)
					{
						rgbData[assignRgbDataPos] = data[i][j];						
						if(assignRgbDataPos == 2)
						{
							assignRgbDataPos = 0;
							/** Swap BGR to RGB **/						
							for(int p=2; p>=0; p--)
							{
								outputStream.write(rgbData[p]);
							}
						}
						else
						{
							assignRgbDataPos++;
						}
					}
				}
				rgbData = null;
			}
			else
			{
				for(int i=0; i<data.length; i++)
				{
					outputStream.write(data[i]);
				}
			}
			imageData = ByteBuffer.wrap(outputStream.getBuffer());
			imageData.limit(outputStream.size());
			streamBuffer = imageData.slice();
			outputStream = null;
		}
	}
	
	/**
	 * Same steps and outputs as encodeImageData except the alpha split and the message keys;
	 * encodeImage picks this one for the version ranges it routes here.
	 */
	private void encodeImageDataLegacy(RenderedImage image)
		throws IOException, PdfException
	{		
		ByteBuffer 			imageData;
		imageData = null;
		
		BufferedImage 		bufferedImage;
		String				imageClassName;
		imageClassName = image.getClass().getName().toLowerCase();
		if(imageClassName.indexOf(Bitmap.A("")) != -1)
		{
			ByteArrayOutputStream	outputStream;
			outputStream = new ByteArrayOutputStream();
			ImageIO.write(image, PdfException.decodeString(""), outputStream);
			image = ImageIO.read(
								new ByteArrayInputStream(outputStream.toByteArray()));
			outputStream = null;
		}
				
		DataBufferByte 		dataBufferByte;
		Raster				raster;
		dataBufferByte = null;
		raster = image.getData();
		DataBuffer 	dataBuffer;
		dataBuffer = raster.getDataBuffer();
		if(!(dataBuffer instanceof DataBufferByte))
		{
			try
			{
				bufferedImage = new BufferedImage(
										image.getWidth(), image.getHeight(),
										BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp 		colorConvertOp;
				colorConvertOp = new ColorConvertOp(null);
				colorConvertOp.filter((BufferedImage)image, bufferedImage);
				dataBufferByte = (DataBufferByte)bufferedImage.getData().getDataBuffer();
				image = bufferedImage;
			}
			catch(Exception exception1)
			{
				throw new PdfException(
						PdfMessages.getString(Bitmap.A("")));
			}
		}
		else
		{
			dataBufferByte = (DataBufferByte)dataBuffer;
		}
		ColorModel 			colorModel;
		colorModel = image.getColorModel();
		
		ColorSpace 			colorSpace;
		colorSpace = colorModel.getColorSpace();
				
		byte[][]			data;
		data = dataBufferByte.getBankData();
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		if(colorModel instanceof IndexColorModel)
		{
			IndexColorModel	indexColorModel;
			indexColorModel = (IndexColorModel)colorModel;
			int 			mapSize;
			mapSize = indexColorModel.getMapSize();
			int 			numColorComponents;
			numColorComponents = indexColorModel.getNumColorComponents();
			byte[]			palette;
			palette = new byte[mapSize * numColorComponents];
			int[]			tmpComponents;
			tmpComponents = new int[numColorComponents];
			for(int i=0, p=0; i<mapSize; i++)
			{
				indexColorModel.getComponents(i, tmpComponents, 0);
				for(int j=0; j<tmpComponents.length; j++)
				{
					palette[p++] = (byte)tmpComponents[j];
				}
			}
			tmpComponents = null;
		
			ArrayList<PdfObject>	colorSpaceDefn;
			colorSpaceDefn = new ArrayList<PdfObject>();
			colorSpaceDefn.add(0, new PdfName(""));
			switch(colorSpace.getType())
			{
				case ColorSpace.TYPE_RGB:
					colorSpaceDefn.add(1, deviceRgbName);
					colorSpaceDefn.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					colorSpaceDefn.add(1, deviceGrayName);
					colorSpaceDefn.add(2, new PdfInteger(1));
					break;
				default:
					throw new PdfException(
								PdfMessages.getString(PdfException.decodeString("")) + 
									colorSpace.getName(colorSpace.getType()) +
								PdfMessages.getString(Bitmap.A("")));
			}
			colorSpace = null;
			PdfDict 				dict;
			dict = new PdfDict(new HashMap<>());
			lookUpStream = new PdfStream(dict, ByteBuffer.wrap(palette));
			dict = null;			
			colorSpaceDefn.add(3, lookUpStream);
			this.colorSpace = new PdfArray(colorSpaceDefn);
			colorSpaceDefn = null;
			
			bitsPerComponent = indexColorModel.getPixelSize();
			indexColorModel = null;
			if(colorModel.hasAlpha() 
				&& colorModel.getTransparency() == Transparency.BITMASK)
			{
				byte[]			alpha;
				alpha = new byte[(int)imageWidth * (int)imageHeight];
				int 			transparentPixel;
				transparentPixel 
					= ((IndexColorModel)colorModel).getTransparentPixel();
				for(int i=0; i<alpha.length; i++)
				{
					if(data[0][i] == transparentPixel)
					{
						alpha[i] = (byte)0x00;
					}
					else
					{
						alpha[i] = (byte)0xFF;
					}
				}
				createSMaskDict((int)imageWidth, (int)imageHeight, alpha);
				alpha = null;
			}
			colorModel = null;
			
			PdfByteOutputStream outputStream;
			outputStream = new PdfByteOutputStream();
			for(int i=0; i<data.length; i++)
			{
				outputStream.write(data[i]);
			}
			imageData = ByteBuffer.wrap(outputStream.getBuffer());
			imageData.limit(outputStream.size());
			streamBuffer = imageData.slice();
			outputStream = null;			
			return;
		}
		
		else
		{
			switch(colorSpace.getType())
			{
				case ColorSpace.TYPE_RGB:
						this.colorSpace = deviceRgbName;
						break;									/** RGB **/
				case ColorSpace.TYPE_GRAY:
						this.colorSpace = deviceGrayName;
						break;								/** GRAY **/
				default:
					throw new PdfException(
								PdfMessages.getString(PdfException.decodeString("")) + 
									colorSpace.getName(colorSpace.getType()) +
								PdfMessages.getString(Bitmap.A("")));
			}
			colorSpace = null;
			if(colorModel.hasAlpha())
			{
				bitsPerComponent = colorModel.getPixelSize()
								/
							  (colorModel.getNumColorComponents() + 1);				
				byte[]		alphaData;
				alphaData = new byte[(int)(imageWidth * imageHeight)];
				byte[]		colorData;
				colorData = new byte[(int)((data[0].length) - (imageWidth * imageHeight))];				
				int			assignAlphaPos = 0;
				int			assignColorPos = 0;
				// c runs 1..4 and starts at 1, so the first three bytes of each group of four go
				// to colorData in stored order and the fourth goes to alphaData. This is the
				// reverse of encodeImageData, which takes alpha from byte 0 and reorders the color
				// bytes.
				for(int i=0, c=1; i<data[0].length; i++)
				{
					if(c == 4)
					{
						alphaData[assignAlphaPos++] = data[0][i];
						c = 1;
					}
					else
					{	
						if(assignColorPos >= colorData.length) break;
						colorData[assignColorPos++] = data[0][i];
						c++;						
					}
				}
				createSMaskDict((int)imageWidth, (int)imageHeight, alphaData);
								
				PdfByteOutputStream outputStream;
				outputStream = new PdfByteOutputStream();
				outputStream.write(colorData);
				imageData = ByteBuffer.wrap(outputStream.getBuffer());
				imageData.limit(outputStream.size());
				streamBuffer = imageData.slice();
				colorModel = null;
				outputStream = null;
				alphaData = null;
				colorData = null;				
				return;
			}			
			bitsPerComponent = colorModel.getPixelSize()
							/
			  			  colorModel.getNumColorComponents();		
			PdfByteOutputStream outputStream;
			outputStream = new PdfByteOutputStream();
			if(image instanceof BufferedImage && 
				((BufferedImage)image).getType() == BufferedImage.TYPE_3BYTE_BGR)
			{
				byte[]			rgbData;
				rgbData = new byte[3];
				for(int i=0, assignRgbDataPos=0; i<data.length; i++)
				{
					for(int j=0; j<data[i].length; j++)
					{
						rgbData[assignRgbDataPos] = data[i][j];						
						if(assignRgbDataPos == 2)
						{
							assignRgbDataPos = 0;
							/** Swap BGR to RGB **/						
							for(int p=2; p>=0; p--)
							{
								outputStream.write(rgbData[p]);
							}
						}
						else
						{
							assignRgbDataPos++;
						}
					}
				}
				rgbData = null;
			}
			else
			{
				for(int i=0; i<data.length; i++)
				{
					outputStream.write(data[i]);
				}
			}
			imageData = ByteBuffer.wrap(outputStream.getBuffer());
			imageData.limit(outputStream.size());
			streamBuffer = imageData.slice();
			outputStream = null;
		}
	}
		
	/**
	 * The image fields are filled before the constructor returns; any encoding failure propagates
	 * as IOException or PdfException.
	 */
	RenderedPdfImage(RenderedImage image)
		throws IOException, PdfException
	{
		super();
		encodeImage(image);
	}
}
