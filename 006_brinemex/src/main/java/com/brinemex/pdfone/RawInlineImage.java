/*
 * Decodes an image's raw sample bytes, held in stream.streamBuffer, into a BufferedImage.
 * constructImage runs the superclass setup, then decodeImage chooses one builder from the color
 * space type, bits per component and color kind, and records the choice in decodeCount. The result
 * then gets per-pixel alpha from a mask image, or from color key ranges when there is no mask
 * image. getImage later decodes horizontal bands by reading decodeCount, so decodeImage must run
 * first. The 8-bit RGB band reader keeps its place in streamPosition between calls.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/*
 * Decodes raw image sample data into BufferedImages.
 */
class RawInlineImage extends PdfImageXObject {

	private static final long serialVersionUID3 = 1L;

	// Stream position for reading the image in parts
	private int streamPosition;

	RawInlineImage(ImageInfo imageInfo) {
		super(imageInfo);
	}


	/**
	 * Decodes a band of y_imgPartHt rows, picking the reader from decodeCount: 1 selects the 1-bit
	 * reader and 4 the 8-bit RGB reader. Any other value, including 0 before decodeImage has run,
	 * returns null.
	 */
	protected BufferedImage getImage(int y_imgPartHt) {

		BufferedImage bi = null;
		if(decodeCount == 1) {
			bi = get1BPCImage(y_imgPartHt);
		} else if(decodeCount == 4) {
			bi = get8BPCRGBImage(y_imgPartHt);
		}
		return bi;
	}


	/**
	 * Any exception is passed to the base device's render error handler, and whatever sourceBi
	 * holds at that point is returned, possibly null.
	 */
	public BufferedImage constructImage(){
		BufferedImage sourceBi = null;
		try{
			super.constructImage();
			sourceBi = decodeImage();
			// No mask present, return the decoded image
			if(imageInfo.mask == null)
				return sourceBi;


			// A mask image is present: its samples give the alpha of the decoded image
			if(imageInfo.mask.decoder != null){
				// The mask image is decoded by its own decoder, and the output takes its size, so
				// the decoded image is scaled to match before alpha is applied.
				BufferedImage sourceBi2 = imageInfo.mask.decoder.constructImage();
				// Draw the decoded image at the size of the mask image
				BufferedImage newImg = null;
				Graphics2D newGraphics = null;
				newImg = new BufferedImage(sourceBi2.getWidth(), sourceBi2.getHeight(), BufferedImage.TYPE_INT_ARGB);
				newGraphics = newImg.createGraphics();

				newGraphics.drawImage(sourceBi, 0 , 0, sourceBi2.getWidth(), sourceBi2.getHeight(), null);
				newGraphics.dispose();

				// The loop pairs element tt of both buffers, so it lines up pixels only when the
				// mask buffer holds one byte per pixel.
				DataBuffer DBA = newImg.getRaster().getDataBuffer();
				DataBuffer DBB = sourceBi2.getRaster().getDataBuffer();

				if(DBA instanceof DataBufferInt) {
					int[] dataBuffA = ((DataBufferInt)DBA).getData();
					if(DBB instanceof DataBufferByte) {
						byte[] dataBuffB = ((DataBufferByte)DBB).getData();
						// Return image with mask out areas set; No blending with background
						int tt=0;
						for(int z = tt; z < dataBuffA.length; z=tt){
							int rgb = dataBuffA[tt];
							int alpha_value=0;

							// Mask byte 0 gives getRGB() 0, which becomes 0xffffff, so a pixel
							// 0xff336699 turns into 0x00ffffff, fully transparent. Any other mask
							// byte gives 0xff000000, which keeps the pixel as 0xff336699, opaque.
							Color dAs = dataBuffB[tt] == 0 ? new Color(0,0,0,0) : new Color(0, 0, 0, 255);
							alpha_value = dAs.getRGB();

							if(alpha_value == 0)
								alpha_value = 0xffffff;
							// Combine the old RGB with the mask alpha
							dataBuffA[tt++] = (rgb & 0x00ffffff) | alpha_value;
						}
					}					
				}
				// Unless imageInfo asks to retain it, the stream is released once the masked image
				// exists.
				if(!imageInfo.retainStream && sourceBi != null)
					stream = null;
				return newImg;

			} else if(imageInfo.mask.colorKeyRanges != null && imageInfo.colorSpace.colorspaceType != 5) {
				// No mask image: mask out the samples that fall in the color key ranges
				sourceBi = buildColorKeyMaskedImage();
			}

		}catch(Exception e){
			imageInfo.baseDevice.sendRenderError(e);
		}
		return sourceBi;
		
	}

	/* Returns the appropriate image based on the color space 
	 * and bits per component of the image 
	 */
	private BufferedImage decodeImage() {

		if (imageInfo.colorSpace != null) {
			PdfColorSpace cs = imageInfo.colorSpace;
			int bitsPerComp = imageInfo.bitsPerComponent;
			int groupType = cs.colorspaceType;
			int colorKind = cs.colorKind;

			// Each case either returns an image, returns null for unsupported bit depths, or
			// breaks to the colorKind switch below.
			switch (groupType) {

			case 1:
			case 16:
				// For types 1 and 16 at 8 bits, each pixel is one gray byte. decodeCount records
				// the reader so getImage can decode bands the same way later.
				if(bitsPerComp == 8) {
					this.decodeCount = 2;
					return get4BPCMaskedRGBAImage();
				} else if (bitsPerComp == 1){
					this.decodeCount = 1;
					return buildBilevelImage();
				}
				return null;

			case 2:
			case 17:
				// At 8 bits, decodeCount 4 makes getImage use get8BPCRGBImage for bands.
				if(bitsPerComp == 8) {
					this.decodeCount = 4;
					return chooseImage();
				} else if (bitsPerComp == 4){
					this.decodeCount = 3;
					return build4BPCImage();
				} 
				return null;

			case 3:
				if(bitsPerComp == 8) {
					this.decodeCount = 5;
					return buildCmykImage();
				} else if (bitsPerComp == 4){
					this.decodeCount = 6;
					return build4BPCCMYKImage();
				}
				return null;

			// Types 4 and 5 both decode through the palette. Type 5 is also excluded from color
			// key masking in constructImage.
			case 4:
			case 5:
				// Image data is index data; it is processed using the palette
				return getIndexedBufferedImage();

			// Bit depths other than 4 all take the 8-bit indexed CMYK path.
			case 6:
				if(bitsPerComp == 4) {
					return get4BPCIndexedCMYKBufferedImage();
				} else {
					return getIndexedCMYKBufferedImage();
				}

			case 23:
			case 25:
				// Types 23 and 25 are decoded only when colorKind is 10 at 8 bits; every other
				// combination yields null.
				if(colorKind == 10 && bitsPerComp == 8) {
					this.decodeCount = 5;
					return buildCmykImage();
				}
				return null;

			// Type 24 always falls through to the colorKind switch.
			case 24:
				break;

			case 61:
			case 62:
				if(cs.alternateSpace != null) {
					// indexedTranslated makes the translation run once, so later calls reuse the
					// already rewritten alternate stream instead of translating it again.
					if(!cs.indexedTranslated) {
						// The whole alternate buffer up to its limit is copied out, which advances
						// its position to the limit.
						ByteBuffer altImg = cs.alternateStream.getBuffer();
						byte[] alternateBytes = new byte[altImg.limit()];
						altImg.get(alternateBytes, 0, alternateBytes.length);

						// Translate the image data into the alternate space
						if(!cs.alternateSpace.validColors){
							// When the alternate space has no valid-colors data, its own byte
							// conversion is used, and a null result ends decoding with null.
							byte[] tempData = cs.alternateSpace.getAltImageBytes(alternateBytes); 
							if(tempData == null) return null;
							cs.setIndexedTranslated(true);
							cs.alternateStream.setBuffer(ByteBuffer.wrap(tempData, 0, tempData.length));
						} else {
							byte[] tempData = cs.alternateSpace.translateValidColorsData(alternateBytes);
							if(tempData != null){
								cs.setIndexedTranslated(true);
							}
							cs.alternateStream.setBuffer(ByteBuffer.wrap(tempData, 0, tempData.length));							
						}
					}
					// After translation, the indexed image is decoded by the kind of the alternate space
					int alternateKind = ((PdfColorSpace) cs.alternateSpace).colorKind;
					// Alternate kinds 11–14, 18 and 19 use the plain indexed reader, and 10 and 15
					// use the indexed CMYK reader. Other kinds, or a missing alternate space, fall
					// through to the colorKind switch.
					switch(alternateKind) {
					case 11:
					case 12:
					case 13:
					case 14:
					case 18:
					case 19:
						return getIndexedBufferedImage();	
					case 10:
					case 15:
						return getIndexedCMYKBufferedImage();
					default:
						break;
					}
				}
				break;
			default: {
				return null;
			}
			}

			// end of 1st switch

			switch (colorKind) {
			case 7:
			case 20:
				// For colorKind 7 or 20 at 8 bits this takes the one-byte gray reader, yet it sets
				// decodeCount to 4, the value getImage maps to the RGB band reader.
				if(bitsPerComp == 8) {
					this.decodeCount = 4;
					return get4BPCMaskedRGBAImage();
				} else if (bitsPerComp == 1){
					this.decodeCount = 1;
					return buildBilevelImage();
				}
				// Bit depths other than 1 and 8 go through the mask-aware chooser.
				return chooseImage();
			// Kinds 8 and 21 break to the chooseImage call after the switch.
			case 8:
			case 21:
				break;
			case 9:
			case 22:
				return buildCmykImage();
			default: {
				return null;
			}
			}
			return chooseImage();
		} 
		// When ImageMask is present and won't have ColourSpace
		else if (imageInfo.imageMask) {
			return buildBilevelImage();
		}
		return null;
	}

	// Picks the decoding based on the soft mask and mask of the image
	private BufferedImage chooseImage() {
		// The else-if means hasMask stays false whenever a soft mask exists, so the soft mask
		// always wins over a mask.
		boolean hasSoftMask = false;
		boolean hasMask = false;
		if (imageInfo.softMask != null) {
			hasSoftMask = true;
		} else if (imageInfo.mask != null) {
			hasMask = true;
		}
		if (hasSoftMask) {
			return buildSoftMaskedImage();
		}
		// A mask image takes priority over color key ranges. With neither present, samples are
		// read as plain RGB.
		if (hasMask && imageInfo.mask.decoder != null) {
			return applySoftMask();
		}
		if (hasMask && imageInfo.mask.colorKeyRanges != null) {
			return buildColorKeyMaskedImage();
		}
		return buildBgrImage();
	}

	// Builds an ABGR image; samples inside the color key ranges become transparent
	private BufferedImage buildColorKeyMaskedImage() {
		// TYPE_4BYTE_ABGR stores each pixel as alpha, blue, green, red. The input stride is
		// numComponents, but only the first three components are tested.
		ByteBuffer data = stream.streamBuffer;
		BufferedImage bi = new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_4BYTE_ABGR);
		DataBuffer dataBuff = bi.getRaster().getDataBuffer();
		if (dataBuff instanceof DataBufferByte) {
			byte[] abgr = ((DataBufferByte) dataBuff).getData();
			int outCount = 0;
			byte[] bytesarray = new byte[data.limit()];
			// Rewinding before and after the copy leaves the stream at 0 for any later reader.
			data.rewind();
			data.get(bytesarray, 0, bytesarray.length);
			data.rewind();
			for (int pixel = 0; pixel < imageInfo.height * imageInfo.width; pixel++) {
				int offset = pixel * imageInfo.colorSpace.numComponents;
				byte red = bytesarray[offset];
				byte green = bytesarray[offset + 1];
				byte blue = bytesarray[offset + 2];
				// The & 0xff turns signed bytes into 0..255 before comparing. With ranges
				// [0,10,0,10,0,10], pixel (5,3,8) gets alpha 0 (transparent), while (5,3,200)
				// fails on blue and gets -1, i.e. 0xff (opaque).
				if (imageInfo.mask.colorKeyRanges[0] <= (red & 0xff) && (red & 0xff) <= imageInfo.mask.colorKeyRanges[1]
						&& imageInfo.mask.colorKeyRanges[2] <= (green & 0xff) && (green & 0xff) <= imageInfo.mask.colorKeyRanges[3]
						&& imageInfo.mask.colorKeyRanges[4] <= (blue & 0xff) && (blue & 0xff) <= imageInfo.mask.colorKeyRanges[5]) {
					abgr[outCount++] = 0;
				} else {
					abgr[outCount++] = -1;
				}
				abgr[outCount++] = blue;
				abgr[outCount++] = green;
				abgr[outCount++] = red;
			}
			data.rewind();
		}
		return bi;
	}

	// Builds an ABGR image from RGB samples and the alpha data of the soft mask
	private BufferedImage buildSoftMaskedImage() {
		// Three RGB bytes and one alpha byte are consumed per pixel, in row order, from the
		// stream's current position.
		BufferedImage bi = new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_4BYTE_ABGR);
		WritableRaster raster = bi.getRaster();
		ByteBuffer data = stream.streamBuffer;
		byte[] pixelData = new byte[4];
		int y = 0;
		int x = 0;
		try {
			imageInfo.softMask.alphaData.position(0);
			for (y = 0; y < imageInfo.height; y++) {
				for (x = 0; x < imageInfo.width; ) {
					data.get(pixelData, 0, 3);
					pixelData[3] = imageInfo.softMask.alphaData.get();
					// setDataElements takes the samples in band order (red, green, blue, alpha),
					// although the buffer stores them as ABGR.
					raster.setDataElements(x++, y, pixelData);
				}
			}
		} catch (BufferUnderflowException e) {
			// When the RGB data runs out mid-pixel, the relative get has transferred nothing, so
			// the bytes still left are read here and written at the pixel where decoding stopped.
			data.get(pixelData, 0, Math.min(3, data.remaining()));
			pixelData[3] = imageInfo.softMask.alphaData.get();
			raster.setDataElements(x, y, pixelData);
		}
		// Resetting the position lets later readers start from the first sample.
		data.position(0);
		return bi;
	}

	// Reads data for ColorKind when there is a 1BPC
	private BufferedImage buildBilevelImage() {
		// Each input byte unpacks into 8 pixels, most significant bit first, and every row starts
		// on a fresh byte. Bit 0 becomes 0 (black) and bit 1 becomes -1 (0xff, white) unless
		// inverted.
		stream.streamBuffer.position(0);
		int inCount = 0;
		byte[] inDecodedData = new byte[imageInfo.width * imageInfo.height];
		byte[] bytes = new byte[8];

		boolean invertImg = false;
		if (imageInfo.decode != null) {
			// Any decode pair whose first value is larger, such as [1 0], inverts the image.
			for (int temp = 0; temp < imageInfo.decode.length; temp += 2) {
				if (imageInfo.decode[temp] > imageInfo.decode[temp + 1]) {
					invertImg = true;
					break;
				}
			}
		}
		// invertDecode flips the result again, so a reversed decode array combined with
		// invertDecode cancels out.
		if (imageInfo.invertDecode) {
			if (invertImg)
				invertImg = false;
			else
				invertImg = true;
		}
		try {
			for (int y = 0; y < imageInfo.height; y++) {
				for (int x = 0; x < imageInfo.width; ) {
					int temp = stream.streamBuffer.get() & 0xff;

					bytes[0] = (byte) ((temp & 0x80) >> 7);
					bytes[1] = (byte) ((temp & 0x40) >> 6);
					bytes[2] = (byte) ((temp & 0x20) >> 5);
					bytes[3] = (byte) ((temp & 0x10) >> 4);
					bytes[4] = (byte) ((temp & 0x08) >> 3);
					bytes[5] = (byte) ((temp & 0x04) >> 2);
					bytes[6] = (byte) ((temp & 0x02) >> 1);
					bytes[7] = (byte) (temp & 0x01);

					for (int i = 0; i < bytes.length; i++) {
						if (bytes[i] == 0) {
							if (invertImg)
								bytes[i] = -1;
							else
								bytes[i] = 0;
						} else if (bytes[i] == 1) {
							if (invertImg)
								bytes[i] = 0;
							else
								bytes[i] = -1;
						}
					}

					// Handles the row's final byte. With width 10, the first byte fills x 0–7; at
					// x=8, 8+8>=10, so only 2 bits are copied and the remaining 6 are row padding.
					if (x + 8 >= imageInfo.width) {
						System.arraycopy(bytes, 0, inDecodedData, inCount,
								imageInfo.width - x);
						inCount += (imageInfo.width - x);
						break;
					}
					x += 8;
					System.arraycopy(bytes, 0, inDecodedData, inCount, 8);
					inCount += 8;
				}
			}
		} catch (BufferUnderflowException e) {
		}
		BufferedImage bi = new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_BYTE_GRAY );
		byte[] rgba = ((DataBufferByte) bi.getRaster().getDataBuffer())
		.getData();
		// A TYPE_BYTE_GRAY raster has a scanline stride equal to its width, so its array holds
		// width*height bytes, the same count as inDecodedData.
		System.arraycopy(inDecodedData, 0, rgba, 0, rgba.length);
		// Filling the non marking part of the image with the fill color
		if (imageInfo.imageMask) {
			byte fRed = (byte) imageInfo.fillColor.getRed();								
			byte fGreen = (byte) imageInfo.fillColor.getGreen();
			byte fBlue = (byte) imageInfo.fillColor.getBlue();
			byte[] rgb = { fRed, fGreen, fBlue, (byte)255, (byte)255, (byte)255, (byte)255, 0 };
			IndexColorModel icm1 = new IndexColorModel(1, 2, rgb, 0, true);
			BufferedImage image = new BufferedImage(icm1, bi.getRaster(), false, null);
			return image;
		}
		return bi;
	}

	// Combines the RGB samples with the alpha taken from the mask image
	private BufferedImage applySoftMask(){

		// The output takes the mask image's size. RGB bytes are read from the stream's current
		// position, which is not rewound here, three per output pixel.
		BufferedImage bi1= imageInfo.mask.decoder.constructImage();

		ByteBuffer bb = stream.streamBuffer;
		byte[] result1 = new byte[ bb.remaining() ];
		bb.get(result1);

		int count = 0;
		int w = bi1.getWidth();
		int h = bi1.getHeight();

		BufferedImage bi2 = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		DataBuffer DBDest = bi2.getRaster().getDataBuffer();
		DataBuffer DBSrc = bi1.getRaster().getDataBuffer();

		if(DBDest instanceof DataBufferInt) {
			int[] dataBuffDest = ((DataBufferInt)DBDest).getData();
			if(DBSrc instanceof DataBufferByte) {
				byte[] dataBuffSrc = ((DataBufferByte)DBSrc).getData();
				// return image with mask out areas set; no blending with background
				for(int z = 0; z < dataBuffDest.length; ){
					int red = result1[count++] & 0xff; 
					int green = result1[count++] & 0xff; 
					int blue = result1[count++] & 0xff;
				
					int rgb = new Color(red, green, blue).getRGB();
					int alpha_value=0;

					// Same alpha rule as constructImage: mask byte 0 makes the pixel 0x00ffffff,
					// and any other value keeps its color with alpha 0xff.
					Color maskImgAlphaSource = dataBuffSrc[z] == 0 ? new Color(0,0,0,0) : new Color(0, 0, 0, 255);
					alpha_value = maskImgAlphaSource.getRGB();
					if(alpha_value == 0)
						alpha_value = 0xffffff;

					dataBuffDest[z++] = (rgb & 0x00ffffff) | alpha_value;
				}
			}					
		}

		return bi2;


	}

	/**
	 * Turns packed RGB triples into TYPE_3BYTE_BGR storage by swapping the first and third byte of
	 * each pixel. Source (10,20,30) is stored as 30,20,10. The stream must hold at least
	 * width*height*3 bytes.
	 */
	private BufferedImage buildBgrImage() {
		ByteBuffer data = stream.streamBuffer;
		data.position(0);
		byte bytesarray[] = null;
		bytesarray = new byte[(int) data.limit()];

		data.get(bytesarray);
		BufferedImage bi = null;
		bi = new BufferedImage(imageInfo.width, imageInfo.height,
				BufferedImage.TYPE_3BYTE_BGR);

		byte[] rgb = ((DataBufferByte) bi.getRaster().getDataBuffer())
		.getData();

		int ik =0;
		for(int z =ik; z< rgb.length; z=ik) {
			rgb[ik] = bytesarray[ik+2];
			rgb[ik+1] = bytesarray[ik+1];
			rgb[ik+2] = bytesarray[ik];
			ik+=3;
		}			
		return bi;
	}

	// Builds a gray image, inverted when the decode array is reversed
	private BufferedImage get4BPCMaskedRGBAImage() {
		stream.streamBuffer.position(0);
		int pixel = 0;
		byte bytesarray[] = new byte[(int) stream.streamBuffer.limit()];
		stream.streamBuffer.get(bytesarray, 0, bytesarray.length);

		boolean invertImg = false;
		if (imageInfo.decode != null) {
			int desiredLength = 2;
			if (imageInfo.decode.length == desiredLength) {
				if (imageInfo.decode[0] > imageInfo.decode[1])
					invertImg = true;
			}
		}	

		BufferedImage bi = new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_BYTE_GRAY);
		byte[] rgba = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
		if(invertImg){
			for (byte element : rgba) {
				rgba[pixel] = (byte) ~bytesarray[pixel];
				pixel++;
			}	
		} else {
			for (byte element : rgba) {
				rgba[pixel] = bytesarray[pixel];
				pixel++;
			}
		}
		return bi;
	}

	/**
	 * Reads from the buffer's current position without rewinding, so consecutive calls continue
	 * with the next band. Samples stay 0 or 1 here, unlike buildBilevelImage, because the palette
	 * maps them to colors.
	 */
	protected BufferedImage get1BPCImage(int y_imgPartHt) {

		ByteBuffer data = stream.streamBuffer;
		IndexColorModel icm1 = null;
		if (imageInfo.imageMask) {
			byte fRed = (byte) imageInfo.fillColor.getRed();
			byte fGreen = (byte) imageInfo.fillColor.getGreen();
			byte fBlue = (byte) imageInfo.fillColor.getBlue();

			if(imageInfo.decode != null) {				
				// Each decode pair overwrites icm1, so only the last pair decides the palette. For
				// example, [1 0] makes entry 0 transparent white and entry 1 the fill color.
				for (int temp = 0; temp < imageInfo.decode.length; temp += 2) {
					if (imageInfo.decode[temp] > imageInfo.decode[temp + 1]) {
						byte[] rgb = { (byte)255, (byte)255, (byte)255, 0, fRed, fGreen, fBlue, (byte)255 };
						icm1 = new IndexColorModel(1, 2, rgb, 0, true);
					} else {
						byte[] rgb = { fRed, fGreen, fBlue, (byte)255, (byte)255, (byte)255, (byte)255, 0 };
						icm1 = new IndexColorModel(1, 2, rgb, 0, true);
					}
				}
			}
			else {
				byte[] rgb = { fRed, fGreen, fBlue, (byte)255, (byte)255, (byte)255, (byte)255, 0 };
				icm1 = new IndexColorModel(1, 2, rgb, 0, true);
			}			
		} else {
			if(imageInfo.decode != null) {				
				for (int temp = 0; temp < imageInfo.decode.length; temp += 2) {
					if (imageInfo.decode[temp] > imageInfo.decode[temp + 1]) {
						byte[] rgb = { (byte)255, (byte)255, (byte)255, 0, 0, 0 };
						icm1 = new IndexColorModel(1, 2, rgb, 0, false);
					} else {
						byte[] rgb = { 0, 0, 0, (byte)255, (byte)255, (byte)255 };
						icm1 = new IndexColorModel(1, 2, rgb, 0, false);
					}
				}
			}
			else {
				byte[] rgb = { 0, 0, 0, (byte)255, (byte)255, (byte)255 };
				icm1 = new IndexColorModel(1, 2, rgb, 0, false);
			}
		}

		// 1 Bit Per Component
		int inCount = 0;
		byte[] inDecodedData = new byte[imageInfo.width * y_imgPartHt];
		byte[] bytes = new byte[8];
		try {
			for (int y = 0; y < y_imgPartHt; y++) {
				for (int x = 0; x < imageInfo.width; ) {
					int temp = data.get() & 0xff;

					bytes[0] = (byte) ((temp & 0x80) >> 7);
					bytes[1] = (byte) ((temp & 0x40) >> 6);
					bytes[2] = (byte) ((temp & 0x20) >> 5);
					bytes[3] = (byte) ((temp & 0x10) >> 4);
					bytes[4] = (byte) ((temp & 0x08) >> 3);
					bytes[5] = (byte) ((temp & 0x04) >> 2);
					bytes[6] = (byte) ((temp & 0x02) >> 1);
					bytes[7] = (byte) (temp & 0x01);

					if (x + 8 >= imageInfo.width) {
						System.arraycopy(bytes, 0, inDecodedData, inCount,
								imageInfo.width - x);
						inCount += (imageInfo.width - x);
						break;
					}
					x += 8;
					System.arraycopy(bytes, 0, inDecodedData, inCount, 8);
					inCount += 8;
				}
			}
		} catch (BufferUnderflowException e) {
		}

		// The raster holds one byte per pixel with a scanline stride equal to the width, so
		// inDecodedData is used directly with no further copy.
		WritableRaster raster = Raster.createWritableRaster(
				new PixelInterleavedSampleModel(
						DataBuffer.TYPE_BYTE, imageInfo.width,
						y_imgPartHt, 1, imageInfo.width, new int[] {0}),
						new DataBufferByte(inDecodedData,
								inDecodedData.length), null);
		BufferedImage bi = new BufferedImage(icm1, raster, false,
				null);
		return bi;
	}

	/**
	 * Splits each byte into two 4-bit samples, high nibble first, and scales each by *255/15, so
	 * 0xA becomes 170.
	 */
	private BufferedImage build4BPCImage() {
		stream.streamBuffer.position(0);
		byte bytesarray[] = new byte[(int) stream.streamBuffer.limit() * 2];

		int iCount = 0;
		for (int i = 0; i < stream.streamBuffer.limit(); i++) {
			int temp = stream.streamBuffer.get(i) & 0xff;
			bytesarray[iCount++] = (byte) ((temp & 0xF0) >> 4);
			bytesarray[iCount++] = (byte) (temp & 0x0F);
		}
		// Each 4 bit value is scaled to 8 bits
		BufferedImage bi = new BufferedImage(imageInfo.width, imageInfo.height, BufferedImage.TYPE_3BYTE_BGR);
		WritableRaster raster = bi.getRaster();
		int i = 0;
		int rgb[] = null;
		int xcord =0, ycord=0;
		// Rows are padded to a whole byte. With width 3, the 9 nibbles round up to 10, so once a
		// row is full, i jumps to the next row's first nibble.
		int rowNibbles = ((imageInfo.width * 3 + 1) / 2) * 2;
		for (int temp = 0; temp+3 <= bytesarray.length; ) {
			rgb = new int[3];
			rgb[0] = (bytesarray[i++] & 0xff) * 255 / 15;
			rgb[1] = (bytesarray[i++] & 0xff) * 255 / 15;
			rgb[2] = (bytesarray[i++] & 0xff) * 255 / 15;
			if (xcord >= imageInfo.width){
				ycord++;
				xcord = 0;
				if(ycord >= imageInfo.height){
					break;
				}
			}
			// setPixel takes bands red, green, blue in order, independent of the BGR byte layout.
			raster.setPixel(xcord++, ycord, rgb);
			temp+=3;
			if (xcord >= imageInfo.width) {
				temp = (ycord + 1) * rowNibbles;
				i = temp;
			}
		}

		return bi;
	}

	private BufferedImage build4BPCCMYKImage() {
		// The stream position is not reset here, so conversion starts wherever the buffer
		// currently stands.
		return convert4BPCCMYKtoRGB(stream.streamBuffer, imageInfo.width, imageInfo.height);
	}

	/**
	 * Decodes y_imgPartHt rows of width*3 RGB bytes each, starting at streamPosition, so
	 * successive calls walk the stream band by band.
	 */
	protected BufferedImage get8BPCRGBImage(int y_imgPartHt) {
		ByteBuffer data = stream.streamBuffer;
		data.position(streamPosition);
		BufferedImage bi = new BufferedImage(this.imageInfo.width, y_imgPartHt, BufferedImage.TYPE_3BYTE_BGR);
		WritableRaster raster = bi.getRaster();

		byte[] bytesarray = new byte[3 * this.imageInfo.width];
		int xCoord=0, yCoord = 0;
		try {
			while (yCoord < y_imgPartHt) {
				data.get(bytesarray, 0, bytesarray.length);
				raster.setDataElements(xCoord, yCoord++, this.imageInfo.width, 1, bytesarray);
			}
		} catch (BufferUnderflowException e) {
			// To draw last row of the chunk
			data.get(bytesarray, 0, data.limit() - data.position());
			raster.setDataElements(xCoord, yCoord, bytesarray);
			// Position is updated for use next time
			streamPosition = data.position();
		}
		streamPosition = data.position();
		return bi;
	}

	private BufferedImage buildCmykImage() {
		// Conversion always starts from the first byte of the stream.
		stream.streamBuffer.position(0);
		return convertCMYKtoRGB(stream.streamBuffer, imageInfo.width, imageInfo.height);
	}

}
