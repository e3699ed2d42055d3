/*
 * Decodes a CCITT-compressed image stream into a BufferedImage, for images and soft masks. The
 * constructor reads the decode parameters (encodingK, byteAlign, blackIs1, columns) from the image
 * dictionary. constructImage then loads and decompresses the stream, creates a
 * PdfCCITTDecodeFilter from those fields, picks a two-entry palette and calls getImage. getImage
 * pulls one byte at a time from the filter through applyPredictor and unpacks it into one pixel
 * byte per bit. When free memory is short on a later render, no image is built and patch heights
 * are set up instead.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.HashMap;

/**
 * Defines a CCITT bitmap.
 **/
class CcittImage extends PdfImageXObject {

	private static final long serialVersionUID2 = 1L;

	//ccitt group 3 and ccitt group 4 Image
	int encodingK = 0;
	boolean byteAlign = false;
	boolean blackIs1 = false;
	int columns = 0;
	private PdfCCITTDecodeFilter decodeFilter;
	private IndexColorModel colorModel;
	
	CcittImage(ImageContext imageContext) {
		super(imageContext);
		readDecodeParams(imageContext.imageDict);
	}
	
	/**
	 * Reads decode parameters from PdfDict and assigns values to all available fields in
	 * this object.
	 * 
	 * @param decodeParams dictionary holding the decode parameters entry.
	 */
	private void readDecodeParams(PdfDict decodeParams) {
		HashMap decodeMap = (HashMap)decodeParams.map;
		Object object = null;
		PdfDict resolvedDict = null;
		// The DecodeParms key is checked first; a second, alternate key is used only when
		// DecodeParms is absent.
		if (decodeMap.containsKey(new PdfName("DecodeParms"))) {
			object = decodeMap.get(new PdfName("DecodeParms"));
		}
		else if(decodeMap.containsKey(new PdfName(""))) {
			object = decodeMap.get(new PdfName(""));
		}
		
		if (object != null) {
			
			if (object instanceof PdfArray) {
				PdfArray decodeParmsArray = (PdfArray)object;	
				int indexOfValue= 0;
				// When the parameters are an array, the last PdfDict element wins. For [null,
				// dictA, dictB], dictB is used.
				for ( int index = 0; index < decodeParmsArray.getList().size(); index++) {
					if (decodeParmsArray.getList().get(index) instanceof PdfDict) {
						indexOfValue = index;
						resolvedDict = (PdfDict)decodeParmsArray.getList().get(indexOfValue);
					}
				}
			} else if(object instanceof PdfDict) {
				resolvedDict = (PdfDict)object;
			} else if (object instanceof PdfIndirectReference) {
				PdfIndirectReference indirectReference = (PdfIndirectReference)object;
				// If resolving fails, the stack trace is printed and resolvedDict stays null, so
				// every field keeps its default.
				try {
					resolvedDict = (PdfDict)info.baseDevice.getObject(indirectReference);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PdfException e) {
					e.printStackTrace();
				}
			}
			
			if (resolvedDict != null) {
				if (resolvedDict.map.containsKey(new PdfName("")) && resolvedDict.getMap().get(new PdfName("")) != null)  {
					PdfObject kValue = (PdfObject)resolvedDict.getMap().get(new PdfName(""));
					if(kValue instanceof PdfIndirectReference) {
						try {
							PdfInteger kObject = (PdfInteger)info.baseDevice.getObject(kValue);
							encodingK = kObject.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException e) {
							e.printStackTrace();
						}
					} else {
						PdfInteger kInt = (PdfInteger)kValue;
						encodingK = kInt.getInt();
					}
				}
				
				if (resolvedDict.map.containsKey(new PdfName(PdfCell.decodeString("")))) {
					blackIs1 = ((PdfBoolean)resolvedDict.map.get(new PdfName(MouseActivityEvent.decodeString("")))).getBooleanValue();
				}
				
				if (resolvedDict.map.containsKey(new PdfName("Columns"))) {
					PdfObject columnsValue = (PdfObject)resolvedDict.map.get(new PdfName("Columns"));
					if(columnsValue instanceof PdfIndirectReference) {
						try {
							PdfInteger columnsInt  = (PdfInteger)info.baseDevice.getObject(columnsValue);
							columns = columnsInt.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException e) {
							e.printStackTrace();
						}
					} else {
						PdfInteger columnsInt  = (PdfInteger)columnsValue;
						columns = columnsInt.getInt();
					}
				}
				// Covers both a missing Columns entry and an explicit zero.
				if (columns == 0) {
					 columns = 1728;
				}
				
				if (resolvedDict.map.containsKey(new PdfName(PdfCell.decodeString("")))) {
					byteAlign = ((PdfBoolean)resolvedDict.map.get(new PdfName(MouseActivityEvent.decodeString("")))).getBooleanValue();
				}
			}
		}
		// The decode array is read in pairs (min, max), since index also advances inside the body.
		// Each inverted pair flips blackIs1, so two inverted pairs cancel out.
		if (info.decodeArray != null) {
			for( int index = 0; index < info.decodeArray.length; index++) {
				float minval = info.decodeArray[index++];
				float maxval = info.decodeArray[index];
				
				if (minval > maxval) {
					if (blackIs1) {
						blackIs1 = false;
					}
					else {
						blackIs1 = true;
					}
				}
			}
		}
	}

	/**
	 * Returns this CcittImage as BufferedImage.
	 *  
	 * @return BufferedImage of this CcittImage
	 */
	public BufferedImage constructImage() {
		BufferedImage image = null;
		try{
			// Any failure, including during decoding, is passed to sendRenderError and null is
			// returned. For non-inline images the stream is dropped afterwards, so the next call
			// re-resolves it from the reference.
			super.constructImage();

			image = get4BPCMaskedRGBAImage();
			if (info.isInline == false)
				this.stream = null;

		} catch (Exception e) {
			info.baseDevice.sendRenderError(e);
		}
		return image;
	}

	/**
	 * Converts Ccitt image into BufferedImage and returns it.
	 * 
	 * @return BufferedImage converted from this Ccitt image.
	 * @throws PdfException
	 * @throws IOException
	 */
	private BufferedImage get4BPCMaskedRGBAImage() throws PdfException, IOException{

		// Inline data goes through the filters only once, guarded by loaded, so it is never
		// decompressed twice.
		if (initialized == false) {
			PdfIndirectReference streamRef = info.streamReference;
			PageContentRenderer baseDevice = info.baseDevice;
			if (streamRef != null) {
				stream = (PdfStream) baseDevice.page.originDoc.reader.resolveReference(streamRef);
				baseDevice.decompByFilters(info.filterTypes, stream);
			}else if (info.isInline && loaded == false) {	
				stream= info.inlineStream;
				loaded = true;
				baseDevice.decompByFilters(info.filterTypes, stream);
			}
		}
		// Soft masks always decode with blackIs1 set, whatever the dictionary or decode array
		// said.
		if(info.isSoftMask)
			blackIs1 = true;

		// Rewinds the buffer so the decode filter starts at the first byte even when the stream
		// was read before.
		stream.streamBuffer.position(0);
		decodeFilter = new PdfCCITTDecodeFilter(stream.streamBuffer, this.encodingK, false, byteAlign, columns, info.imageHeight, true, blackIs1); 

		colorModel = null;

		if (info.isImageMask) {
			// For image masks, palette entry 0 is the fill colour with alpha 255 and entry 1 is
			// white with alpha 0. Pixels with value 1 are therefore transparent.
			byte r = (byte) info.fillColor.getRed();
			byte g = (byte) info.fillColor.getGreen();
			byte b = (byte) info.fillColor.getBlue();
			byte[] rgb = new byte[] { r, g, b, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 0 };
			colorModel = new IndexColorModel(8, 2, rgb, 0, true);
		}
		else {
			// Without alpha each entry is three bytes, so 0 is black and 1 is white.
			byte[] rgb = new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 255, (byte) 255, (byte) 255 };
			colorModel = new IndexColorModel(8, 2, rgb, 0, false);
		}
		BufferedImage bim = null;
		long freeMem = Runtime.getRuntime().freeMemory();
		// Needs more free bytes than width × height, since getImage allocates one byte per pixel.
		this.initialized = (freeMem > (long) info.imageWidth * info.imageHeight);
		// On a re-render with too little memory, the patch height is set to a third of free memory
		// per row, falling back to half and then to 1. For example, 3,000,000 free bytes and a
		// width of 1000 give 1000 rows. The method then returns null.
		if (rendered && initialized == false) {
			if(patchHeights == null){
				
				int hp = (int)(freeMem /3 / info.imageWidth);
				if(hp <= 0)
					hp = (int)(freeMem /2 / info.imageWidth);
				if (hp <= 0)
					hp = 1;
				createImageHeightToPatches(hp);//initialize patch_height
			}
			return bim;
		}
		else {
			bim = getImage(info.imageHeight);
		}
		return bim;
	}

	/**
	 * Returns whether the indexed color palette in this buffer is valid. 
	 * 
	 * @param buffer is buffer with indexed color palette
	 * @param indexed is indexed colorspace in which the indexed color palette is stored.
	 * @return true if the indexed colorspace is valid else, false.
	 */
	private boolean isValidBuffer(byte[] buffer, IndexedColorSpace indexed) {
		// For example, componentCount 3 and hival 1 require exactly 6 bytes.
		return buffer != null && buffer.length == indexed.componentCount * ((indexed).hival + 1);
	}

	/**
	 * Returns BufferedImage for the specified portion of this ccitt image.
	 * 
	 * @param patchHeight is portion of insatnceImageHeight
	 * @return BufferedImage for the specified portion of this ccitt image.
	 */
	protected BufferedImage getImage(int patchHeight) {

		byte imageVector[];
		int imageIndex = 0;
		int val;
		boolean eofFlag = false;
		int i;
		// The size is computed as a long so that width × height overflow is caught before the int
		// cast.
		long vectorSize = (long) info.imageWidth * patchHeight;
		if (info.imageWidth <= 0 || patchHeight <= 0 || vectorSize > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid image dimensions: " + info.imageWidth + " x " + patchHeight);
		}
		imageVector = new byte[(int) vectorSize];
		byte[] bitstring = new byte[8];

		for (int height = 0; height < patchHeight && eofFlag == false; height++) {
			// Each decoded byte supplies 8 pixels, one byte each, valued 0 or 1, most significant
			// bit first.
			for (i = 0; i < info.imageWidth; i += 8) {

				if ((val = applyPredictor(decodeFilter.getChar())) != -1) {
					bitstring[0] = (byte) ((val & 0x80) >> 7);
					bitstring[1] = (byte) ((val & 0x40) >> 6);
					bitstring[2] = (byte) ((val & 0x20) >> 5);
					bitstring[3] = (byte) ((val & 0x10) >> 4);
					bitstring[4] = (byte) ((val & 0x8) >> 3);
					bitstring[5] = (byte) ((val & 0x4) >> 2);
					bitstring[6] = (byte) ((val & 0x2) >> 1);
					bitstring[7] = (byte) (val & 0x1);
				}
				else {
					// When the filter runs out, the loops stop and the remaining pixels keep their
					// zero value.
					eofFlag = true;
					break;
				}

				// handles the case where 'instanceImageWidth' is not a
				// multiple of 8.
				if (i + 8 >= info.imageWidth) {
					System.arraycopy(bitstring, 0, imageVector, imageIndex, (info.imageWidth - i));
					imageIndex += (info.imageWidth - i);
					break;
				}

				System.arraycopy(bitstring, 0, imageVector, imageIndex, 8);
				imageIndex += 8;
			}//inner for ends

		}//outer for ends
		int[] mask = new int[1];
		mask[0] = (1 << 8) - 1; // generate bit-mask for 'bitsPerPixel' bits (8 in this case).
		SampleModel sm = null;

		// Each pixel is a whole byte, so the scanline stride equals the width and the mask covers
		// all 8 bits.
		sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, info.imageWidth, patchHeight, info.imageWidth, mask);
		DataBuffer db = new DataBufferByte(imageVector, imageVector.length);
		WritableRaster raster = Raster.createWritableRaster(sm, db, null);
		BufferedImage bim = null;

		// Inline 1-bit, non-mask images use the built-in binary type, so the palette chosen
		// earlier is not applied to them.
		if (info.isInline && info.bitsPerComponent == 1 && info.isImageMask == false) {
			bim = new BufferedImage(info.imageWidth, patchHeight, BufferedImage.TYPE_BYTE_BINARY);
													
			bim.setData(raster);
		}
		else {
			bim = new BufferedImage(colorModel, raster, false, null);
		}

		return bim;
	}

	/**
	 * Maps the bits of a decoded value through the indexed color palette, when the
	 * palette is valid. Returns the value accordingly.
	 * 
	 * @param val is component value being decoded.
	 * @return the decoded value
	 */
	private int applyPredictor(int val) {
		boolean isValidBuffer = false;
		byte[] alternateBuffer = null;
		byte num = 0;
		int valueAtRootNode = 0;  
		IndexedColorSpace indexed = null;

		// The alternate stream is copied out again for every decoded byte, and its position is
		// reset so the next call reads from the start.
		if (info.colorSpace != null) {
			PdfColorSpace cs = info.colorSpace;
			int colorSpaceType = cs.colorspaceType;

			if (cs.alternateStream != null) {
				PdfStream stream = cs.alternateStream;
				alternateBuffer = new byte[stream.streamBuffer.capacity()];
				stream.streamBuffer.get(alternateBuffer);
				stream.streamBuffer.position(0);

				if (cs instanceof IndexedColorSpace) {
					indexed = (IndexedColorSpace) cs;
					isValidBuffer = isValidBuffer(alternateBuffer, indexed);
				}
			}

			switch (colorSpaceType) {
			case 4:
			case 5:
			case 6:
				boolean isIndexed =  isValidBuffer;
				// For colorSpaceType 4, 5 or 6 with a valid indexed buffer, the byte is rebuilt
				// bit by bit. A 0 bit reads alternateBuffer[0] and a 1 bit reads
				// alternateBuffer[componentCount]. The absolute value is ORed in and the result is
				// shifted left for each of the 7 higher bits.
				if (isIndexed) {
					for (int i = 7; i >= 0; i--) {
						boolean bitStatus = (val >> i & 0x01) == 1;
						num = alternateBuffer[indexed.componentCount * (bitStatus ? 1 : 0)];
						valueAtRootNode |= Math.abs(num);
						if (i != 0)
							valueAtRootNode = valueAtRootNode << 1;
					}
					val = valueAtRootNode;
				}
				break;
			}
		}
		return val;
	}

}
