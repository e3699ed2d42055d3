/*
 * Decodes a one-bit image by running its stream through a PdfCCITTDecodeFilter and unpacking the
 * result into one byte per pixel. The constructor reads kParam, columns and two flags from the
 * image dictionary's decode parameters, then applies any descending Decode pairs. constructImage
 * calls decodeImage, which may reload and decompress the stream when free memory is low, creates
 * the filter and a two-entry colour model, and then either builds the whole image with getImage or
 * hands a row count to createImageHeightToPatches. getImage depends on the filter and colour model
 * that decodeImage sets.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.HashMap;

class JpxImageSource extends ImageBase {
	private IndexColorModel colorModel;
	/**
	 * kParam, columns, blackIs1 and byteAlign are passed to the CCITT filter in decodeImage;
	 * applyDecodeParms and decodeImage may overwrite these defaults.
	 */
	int kParam = 0; 
	int columns;
	boolean blackIs1; 
	boolean byteAlign = false; 
	private PdfCCITTDecodeFilter filter;

	private static final long VERSION = 1L;

	/**
	 * Builds the decoded image.
	 */
	public BufferedImage constructImage() {
		BufferedImage image = null;
		try {
			// Any exception from here or from decoding goes to sendRenderError, and null is
			// returned. After a decode completes, a non-inline image drops its stream; inline
			// images keep theirs.
			super.constructImage();
			image = decodeImage();
			if (!(imageInfo.isInline)) {
				dataStream = null;
			}
		} catch (Exception e) {
			imageInfo.baseDevice.sendRenderError(e);
		}
		return image;
	}

	JpxImageSource(ImageContext imagePropList) {
		super(imagePropList);
		// The defaults are set before applyDecodeParms so that values found in the dictionary
		// replace them.
		blackIs1 = false;  
		columns = 0;  
		applyDecodeParms(imagePropList.imageDict); 
	}

	/**
	 * Decodes the given number of rows and returns them as a BufferedImage.
	 * 
	 * @return BufferedImage
	 */
	protected BufferedImage getImage(int height) {

		int nextOutIndex = 0;
		// The pixel count is computed as a long and checked before the cast, so 70000 x 40000 (2.8
		// billion) throws instead of wrapping to a negative array size.
		long dataSize = (long) imageInfo.width * height;
		if (imageInfo.width < 0 || height < 0 || dataSize > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Image size out of range: "
					+ imageInfo.width + " x " + height);
		}
		byte[] byteAData = new byte[(int) dataSize];

		byte[] unpackArray = new byte[8];

		boolean isFlag = false; /*
								 * set once no more data can be read
								 */
		int nextChar;
		// Each filter byte carries eight pixels, most significant bit first: 0xA0 unpacks to 1 0 1
		// 0 0 0 0 0. A -1 from remapPixel ends both loops and leaves the remaining pixels at 0.
		for (int y = 0; y < height && isFlag == false; y++) {
			for (int x = 0; x < (imageInfo.width); ) {
		
			nextChar= filter.getChar();
				//get the next char
				if ((nextChar = remapPixel(nextChar)) == -1) {
					isFlag = true;
					break;
				}
				unpackArray[0] =  (byte) ((nextChar & 0x80) >> 7);
				unpackArray[1] =  (byte) ((nextChar & 0x40) >> 6);
				unpackArray[2] =  (byte) ((nextChar & 0x20) >> 5);
				unpackArray[3] =  (byte) ((nextChar & 0x10) >> 4);
				unpackArray[4] =  (byte) ((nextChar & 0x8) >> 3);
				unpackArray[5] =  (byte) ((nextChar & 0x4) >> 2);
				unpackArray[6] =  (byte) ((nextChar & 0x2) >> 1);
				unpackArray[7] =  (byte) (nextChar & 0x1);
				
				// At a row's last byte, only width - x bits are copied and the rest dropped, so
				// the next row starts on a fresh byte. For width 10, 8 bits are copied at x=0 and
				// 2 at x=8.
				if ((x + 8) >= imageInfo.width) {
					System.arraycopy(unpackArray , 0, byteAData, nextOutIndex, imageInfo.width - x);
					nextOutIndex = nextOutIndex + (imageInfo.width - x);
					break;
				}
				x = x + 8;
				System.arraycopy(unpackArray , 0,byteAData,nextOutIndex ,8 );
				nextOutIndex = nextOutIndex + 8;
			}
		}
		
		// The single mask of 255 makes each byte one whole sample, with a scanline stride equal to
		// the width.
		SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(
				DataBuffer.TYPE_BYTE, imageInfo.width, height, imageInfo.width,new int[]{255});

		WritableRaster wRaster = Raster.createWritableRaster(sampleModel,
				new DataBufferByte(byteAData ,byteAData .length), null);
		BufferedImage image = null;
		
		if (imageInfo.isInline) {
			// Inline one-bit images that are not masks use the built-in binary type; every other
			// case uses the colour model from decodeImage.
			if (imageInfo.bitsPerComponent == 1 && !(imageInfo.imageMask)) {
				image = new BufferedImage(imageInfo.width, height,
						BufferedImage.TYPE_BYTE_BINARY);
				image.setData(wRaster);
			} else {
				image = new BufferedImage(colorModel, wRaster, false, null);
			}
		} else {
			image = new BufferedImage(colorModel, wRaster, false, null);
		}	
		return image;
	}

	/**
	 * Uses the values from the PdfDict to initialize the decode params
	 * 
	 * @param dict
	 */
	private void applyDecodeParms(PdfDict dict) {

		/* holds the DecodeParms dictionary, if one is found */
		PdfDict dictForParams = null;

		// Parameters come from the DecodeParms entry or, failing that, from a second key. The
		// value may be a dictionary, an array whose last dictionary element wins, or an indirect
		// reference resolved through the base device. Resolution errors are printed and the
		// defaults kept.
		HashMap dictHashMap = (HashMap) (dict).map;
		Object obj = null;
		if (dictHashMap.containsKey(new PdfName("DecodeParms"))) {
			obj = dictHashMap.get(new PdfName("DecodeParms"));
		} else if (dictHashMap.containsKey(new PdfName(""))) {
			obj = dictHashMap.get(new PdfName(""));
		}

		if (obj != null) {
			if (obj instanceof PdfArray) {
				PdfArray paramsArray = (PdfArray) obj;
				for (int count = 0; count < paramsArray.getList().size(); count++) {
					if (paramsArray.getList().get(count) instanceof PdfDict) {
						dictForParams = (PdfDict) paramsArray.getList().get(
								count);
					}
				}
			} else if (obj instanceof PdfDict) {
				PdfDict dicObj = (PdfDict) obj;
				dictForParams = dicObj;
			} else if (obj instanceof PdfIndirectReference) {
				PdfIndirectReference indirObj = (PdfIndirectReference) obj;
				try {
					dictForParams = (PdfDict) imageInfo.baseDevice
							.getObject(indirObj);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PdfException pe) {
					pe.printStackTrace();
				}
			}
			/*
			 * dictForParams stays null when no parameters dictionary was
			 * found; the defaults are kept then
			 */
			if (dictForParams != null) {

				// k is left at 0 if the entry is missing
				if (((PdfDict) dictForParams).map.containsKey(new PdfName("")) &&
						((PdfDict) dictForParams).getMap().get(new PdfName("")) != null) {

					Object kObj = ((PdfDict) dictForParams).getMap().get(
							new PdfName(""));

					// An indirect value is resolved through the base device; on an IOException or
					// PdfException, kParam keeps its earlier value.
					if (kObj instanceof PdfIndirectReference) {
						try {
							kParam = ((PdfInteger) imageInfo.baseDevice
									.getObject((PdfIndirectReference) kObj))
									.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException pe) {
							pe.printStackTrace();
						}
					} else {
						kParam = ((PdfInteger) kObj).getInt();
					}

				}

				if (((PdfDict) dictForParams).map
						.containsKey(new PdfName(PdfCCITTCode.decodeName("")))) {
					blackIs1 = ((PdfBoolean) ((PdfDict) dictForParams).map
							.get(new PdfName(PdfCCITTCode.decodeName("")))).getBooleanValue();
				}

				if (((PdfDict) dictForParams).map
						.containsKey(new PdfName("Columns"))) {

					Object columnObj = ((PdfDict) dictForParams).map
							.get(new PdfName("Columns"));

					if (columnObj instanceof PdfIndirectReference) {
						try {
							columns = ((PdfInteger) imageInfo.baseDevice
									.getObject((PdfIndirectReference) columnObj))
									.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException pe) {
							pe.printStackTrace();
						}
					} else {
						columns = ((PdfInteger) columnObj).getInt();
					}
				}

				// This fallback applies only inside this branch, so with no parameters dictionary
				// columns stays 0.
				if (columns == 0) {
					columns = 1728;
				}
				if (((PdfDict) dictForParams).map
						.containsKey(new PdfName(PdfCCITTCode.decodeName("")))) {
					byteAlign = ((PdfBoolean) ((PdfDict) dictForParams).map
							.get(new PdfName(PdfCCITTCode.decodeName("")))).getBooleanValue();
				}
			}
		}
		
		// each pair of the decode array that runs from high to low inverts the output
		if (imageInfo.decode != null) {
			// x advances twice per pass, so decode[x] is compared with decode[x+1]. Each
			// descending pair toggles blackIs1: [1 0] flips it once, and [1 0 1 0] flips it back.
			for (int x = 0; x < imageInfo.decode.length; x++) {
				if (imageInfo.decode[x++] > imageInfo.decode[x]) {
					if (blackIs1 == true) {
						blackIs1 = false;
					} else {
						blackIs1 = true;
					}
				}
			}
		}		
	}

	/**
	 * For three components and hival 1, the table must hold exactly 3 * (1 + 1) = 6 bytes.
	 */
	private boolean isValidBitmap(byte[] array, IndexedColorSpaceInfo ixColSpace) {
		if (array != null
				&& (array.length == (ixColSpace.numComponents * (ixColSpace.hival + 1)))) {
			return true;
		}
		return false;
	}

	/**
	 * For colour space types 4 to 6 with a valid lookup table, each bit of the packed byte is
	 * replaced by a value taken from palette entry 0 or 1. Other types and invalid tables return
	 * the value unchanged.
	 */
	private int remapPixel(int value) {
		if (imageInfo.colorSpace != null) {
			ColorSpaceInfo ixColSpace = imageInfo.colorSpace;
			PdfStream stream = null;
			byte[] xlatBuf = null;
			boolean validBitmap = false;
			IndexedColorSpaceInfo ixSpace = null;

			if ((stream = ixColSpace.lookupStream) != null) {
				// The whole table is copied on every call, and the position is reset to 0 for the
				// next read.
				xlatBuf = new byte[stream.streamBuffer.capacity()];
				stream.streamBuffer.get(xlatBuf);
				stream.streamBuffer.position(0);
				if (ixColSpace instanceof IndexedColorSpaceInfo) {
					ixSpace = (IndexedColorSpaceInfo) ixColSpace;
					validBitmap = isValidBitmap(xlatBuf, ixSpace);
				}
			}

			switch ((ixColSpace).type) {
			case 4:
			case 5:
			case 6:
				if (validBitmap == true) {
					int tempdecodeValue = 0;
					// Works from the most significant bit down. Bit i picks xlatBuf[0] or
					// xlatBuf[numComponents], ORs in its absolute value, then shifts left except
					// after the last bit. With entry 0 starting 0xFF (absolute value of -1 is 1)
					// and entry 1 starting 0x00, 0xF0 becomes 0x0F.
					for (int i = 7; i >= 0; i--) {
						tempdecodeValue = (tempdecodeValue | Math.abs(xlatBuf[((value >> i) & 0x01)
						                                                      * ixSpace.numComponents]));
						if (i != 0) {
							tempdecodeValue = tempdecodeValue << 1;//no need to shift left on last iteration
						}
					}
					value = tempdecodeValue;
					break;
				} else { 
					break;
				}

			default:
				break;
			}

		}
		return value;
	}

	private BufferedImage decodeImage() throws PdfException, IOException {
		long freeMem = Runtime.getRuntime().freeMemory();
		boolean freeMemValid = true;
		// When free memory is not above width*height, the stream is read again from the document
		// by reference and decompressed. An inline image instead decompresses its inline stream,
		// and the decompressed flag keeps that to one time. Otherwise dataStream is used as
		// already held.
		if (freeMem <= ((long) imageInfo.width * imageInfo.height)) {
			freeMemValid = false;
		}

		if (!freeMemValid) {
			PdfIndirectReference image = imageInfo.streamRef;
			RenderDevice baseDev = imageInfo.baseDevice;

			if (image != null) { 
				dataStream = (PdfStream) ((baseDev.page.originDoc.reader)
						.readObject(image));

				baseDev.decompByFilters(imageInfo.filters, dataStream);
			} else { //to handle decode filters specified in inline image dictionary
				if ((imageInfo.isInline) && decompressed != true) {
					dataStream = imageInfo.inlineStream;
					decompressed = true;
					baseDev.decompByFilters(imageInfo.filters, dataStream);
				}
			}
		}

		// This runs after applyDecodeParms, so invert forces blackIs1 on whatever the dictionary
		// or Decode array set.
		if ((imageInfo.invert) == true) {
			blackIs1 = true;
		}

		// Rewinding lets the filter decode from the first byte even if the buffer was read before.
		dataStream.streamBuffer.position(0);
		filter = new PdfCCITTDecodeFilter(dataStream.streamBuffer, kParam,
				false, byteAlign, columns, imageInfo.height, true, blackIs1);
		byte reds[], greens[], blues[], map[];
		int sizemap = 2;
		BufferedImage image = null;

		colorModel = null;
		if (imageInfo.imageMask) {
			reds = new byte[sizemap];
			greens = new byte[sizemap];
			blues = new byte[sizemap];
			reds[0] = (byte) imageInfo.maskColor.getRed();
			greens[0] = (byte) imageInfo.maskColor.getGreen();
			blues[0] = (byte) imageInfo.maskColor.getBlue();
			reds[1] = (byte) 255;
			greens[1] = (byte) 255;
			blues[1] = (byte) 255;

			/*
			 * entries are red, green, blue and alpha: entry 0 is the opaque
			 * mask color, entry 1 is fully transparent white.
			 */
			map = new byte[] { reds[0], greens[0], blues[0], reds[1],
					greens[1], blues[1], (byte) 255, (byte) 00 };
			colorModel = new IndexColorModel(8, 2, map, 0, true);
		} else {
			reds = new byte[sizemap];
			greens = new byte[sizemap];
			blues = new byte[sizemap];
			reds[0] = (byte) 00;
			greens[0] = (byte) 00;
			blues[0] = (byte) 00;
			reds[1] = (byte) 255;
			greens[1] = (byte) 255;
			blues[1] = (byte) 255;
			map = new byte[] { reds[0], greens[0], blues[0], reds[1],
					greens[1], blues[1] }; 
			// opaque two-entry palette: black and white
			colorModel = new IndexColorModel(8, 2, map, 0, false);
		}

		// Patches are used only when allowed and memory is low, and then no image is returned.
		// Rows per patch are a third of free memory over the width (3,000,000 bytes at width 2000
		// give 500), falling back to a half and then to 1. Existing patches are not rebuilt, and
		// without permission the whole image is decoded anyway.
		if (patchesAllowed && !freeMemValid) {
			if (patches == null) {
				int height = (int) (freeMem / 3 / imageInfo.width);
				if (height <= 0) {
					height = (int) (freeMem / 2 / imageInfo.width);
				}
				if (height <= 0) {
					height = 1;
				}
				createImageHeightToPatches(height);
			}
		} else {
			image = getImage(imageInfo.height);
		}
		return image;
	}

}
