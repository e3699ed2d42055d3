/*
 * Decodes a CCITT fax-compressed PDF image stream into a BufferedImage. The constructor reads the
 * decoding parameters from the stream dictionary first. constructImage then runs decodeImage,
 * which builds the decode filter and a two-entry palette. It then either splits the image into
 * patches when memory is short or calls getImage to unpack the whole image. getImage reads one
 * packed byte at a time from the filter, passes it through applyIndexedLookup, and spreads its
 * bits into one byte per pixel.
 */
package com.brinemex.pdfone;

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

class CcittImage extends PdfImageBase{
	
	private static final long serialVersionUID = 1L;
	/**
	 * These fields default to byte-unaligned, K = 0, black-is-0 and 0 columns, and readDecodeParms
	 * overwrites them; they must be set before decodeImage builds the filter.
	 */
	boolean encodedByteAlign;
	int encodingK = 0;
	boolean blackIs1;
	int columns = 0;
	private IndexColorModel colorModel;
	private PdfCCITTDecodeFilter decodeFilter;
	
	CcittImage(ParserSource ps){
		super(ps);
		encodedByteAlign = false;
		blackIs1 = false;
		columns = 0;
		readDecodeParms(ps.streamDict);
	}

	private boolean isLookupValid(byte[] lookup, IndexedColorSpace2 indexedColorSpace) {
		boolean flag = lookup != null && lookup.length == (indexedColorSpace.componentCount * (indexedColorSpace.flags + 1));
		return flag;
	}
	
	/**
	 * Fills the encoding fields from the decode parameters. If anything fails to resolve, the
	 * defaults are kept and the error is only printed.
	 */
	private void readDecodeParms(PdfDict dict) {
		Object decodeParms = null;
		if(((HashMap) dict.dictMap).containsKey(new PdfName("DecodeParms")))
			decodeParms = ((HashMap) dict.dictMap).get(new PdfName("DecodeParms"));
		else if(((HashMap) dict.dictMap).containsKey(new PdfName("")))
			decodeParms = ((HashMap) dict.dictMap).get(new PdfName(""));
		if(decodeParms != null) {
			PdfDict ccittFilter = null;
			// When the parameters are an array, the last dictionary entry in it is used.
			if(decodeParms instanceof PdfArray) {
				PdfArray decodeArray = (PdfArray)decodeParms;
				for(int i = 0; i<decodeArray.getList().size(); i++) {
					if(decodeArray.getList().get(i) instanceof PdfDict)
						ccittFilter = (PdfDict)decodeArray.getList().get(i);
				}
			}
			else if(decodeParms instanceof PdfDict) { 
				ccittFilter = (PdfDict)decodeParms;
			}
			else if(decodeParms instanceof PdfIndirectReference) { 
				// An indirect reference is resolved through the render device; a failure leaves
				// ccittFilter null and all defaults in place.
				try {
					PdfIndirectReference decodeRef = (PdfIndirectReference)decodeParms;
					ccittFilter = (PdfDict) source.baseDevice.getObject(decodeRef);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PdfException e) {
					e.printStackTrace();
				}
			}
			if(ccittFilter != null) {
				if(ccittFilter.dictMap.containsKey(new PdfName("")) && ccittFilter.getMap().get(new PdfName("")) != null) {
					PdfObject prop = (PdfObject) ccittFilter.getMap().get(new PdfName(""));
					if(prop  instanceof PdfIndirectReference) {
						try {
							// K may itself be stored as an indirect reference and is resolved the
							// same way.
							PdfInteger k = (PdfInteger) source.baseDevice.getObject(prop);
							encodingK = k.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException e) {
							e.printStackTrace();
						}
					}
					else
						encodingK = ((PdfInteger)prop).getInt();
				}		
				// Two boolean entries are read here into blackIs1 and encodedByteAlign.
				if(ccittFilter.dictMap.containsKey(new PdfName(PdfObject.decodeString("")))) {
					blackIs1 = ((PdfBoolean)ccittFilter.dictMap.get(new PdfName(CX.i("")))).getBooleanValue();
				}
				if(ccittFilter.dictMap.containsKey(new PdfName("Columns"))) {
					PdfObject prop = (PdfObject) ccittFilter.dictMap.get(new PdfName("Columns"));
					if(prop  instanceof PdfIndirectReference) {
						try {
							PdfInteger k = (PdfInteger) source.baseDevice.getObject(prop);
							columns = k.getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException e) {
							e.printStackTrace();
						}
					}
					else
					columns = (int)((PdfInteger)prop).getInt();
				}
				// A missing or zero column count falls back to 1728.
				if(columns == 0) columns = 1728;
				if(ccittFilter.dictMap.containsKey(new PdfName(PdfObject.decodeString("")))) {
					encodedByteAlign = ((PdfBoolean)ccittFilter.dictMap.get(new PdfName(CX.i("")))).getBooleanValue();
				}
			}
		}
		// Pairs are read two at a time, and each pair whose first value is larger toggles
		// blackIs1. For example, [1 0] flips it once, while [1 0 1 0] flips it twice and leaves it
		// unchanged.
		if(source.decodeArray != null) {
			// an inverted decode pair flips the pixel polarity
			for (int i = 0; i < source.decodeArray.length;) {
				if(source.decodeArray[i++] > source.decodeArray[i])
					if(blackIs1)
						blackIs1 = false;
					else blackIs1 = true;
				i++;
			}
		}
	}
	
	/**
	 * Memory is judged against width × height bytes, one byte per pixel. When free memory is below
	 * that, the stream is read again from the document or from the inline data and decompressed
	 * before decoding.
	 */
	private BufferedImage decodeImage() throws PdfException, IOException {
		boolean availableMem = false;
		long freeMem = Runtime.getRuntime().freeMemory();
		long requiredMem = ((long) source.width * source.height);
		if(freeMem > requiredMem) availableMem = true;
		if(!availableMem) {
			PdfIndirectReference r = source.reference;
			RenderDevice fr = source.baseDevice;
			if(r != null)
			{
				imageStream = (PdfStream)fr.page.originDoc.reader.readObject(r);
				fr.decompByFilters(source.filterTypes, imageStream);
			}
			else
			{
				if(source.inline && !streamLoaded) {
					imageStream = source.inlineStream;
					streamLoaded = true;
					fr.decompByFilters(source.filterTypes, imageStream);
				}
			}
		}
		// Clipped images always decode with blackIs1 set, whatever readDecodeParms found.
		if(source.clipped) blackIs1 = true;
		// The buffer is rewound so the filter reads from the start even if the stream was read
		// before.
		imageStream.streamBuffer.position(0);
		decodeFilter = new PdfCCITTDecodeFilter(imageStream.streamBuffer, encodingK, false, encodedByteAlign, columns, source.height, true, blackIs1);
		BufferedImage ret = null;
		colorModel = null;
	    // For an image mask, the palette has two entries with alpha: index 0 is the opaque fill
	    // colour and index 1 is fully transparent white. Otherwise index 0 is black and index 1 is
	    // white.
	    if (source.imageMask) {
	    	byte r = (byte) source.fillColor.getRed();
			byte g = (byte) source.fillColor.getGreen();
			byte b =  (byte) source.fillColor.getBlue();
			colorModel = new IndexColorModel(8, 2, new byte[] {r, g, b, -1, -1, -1, -1, 0}, 0, true);
	    }
	    else
	    	colorModel = new IndexColorModel(8, 2, new byte[] {0, 0, 0, -1, -1, -1}, 0, false);
		int imageHeightToPatchSize = 0;
		// With progressive rendering and low memory, a patch height of free memory / 3 / width
		// rows is chosen. If that is 0 it falls back to / 2, and then to 1 row. The method then
		// returns null, and the image is produced through the patches.
		if(progressive && !availableMem) {
		    if (patches == null) {
		    	imageHeightToPatchSize = (int) (freeMem / 3 / source.width);
		    	if (imageHeightToPatchSize <= 0) {
		    		imageHeightToPatchSize = (int) (freeMem / 2 / source.width);
		    		if (imageHeightToPatchSize <= 0) {
		    			imageHeightToPatchSize = 1;
		    		}
		    	}
		    	createImageHeightToPatches(imageHeightToPatchSize);
		    }
		    return ret;
		}
		else {
		    ret = getImage(source.height);
		}
		return ret;
	}
	
	/**
	 * Only for colour space codes 4, 5 and 6 with a lookup table of the expected size: each of the
	 * 8 bits, most significant first, picks lookup entry 0 or componentCount. The absolute value
	 * of that byte is ORed into the result, which shifts left by one between bits. In every other
	 * case the value is returned unchanged.
	 */
	private int applyIndexedLookup(int val) {
		if (source.colorSpace != null) {
			ColorSpace2 cs = source.colorSpace;
			int type = cs.colorSpaceCode;
			byte[] lookup = null;
			boolean validLookup = false;
			IndexedColorSpace2 indexed = null;
			if(cs.altImageStream != null) {
				PdfStream altStrm = cs.altImageStream;
				lookup = new byte[altStrm.streamBuffer.capacity()];
				altStrm.streamBuffer.get(lookup);
				altStrm.streamBuffer.position(0);

				if(cs instanceof IndexedColorSpace2) {
					indexed = (IndexedColorSpace2) cs;
					validLookup = isLookupValid(lookup, indexed);
				}
			}
			switch(type) {
			case 4:
			case 5:
			case 6:
				if (validLookup) {
					int transformedVal = 0;
					for(int index = 7; index >= 0; --index)
					{
						byte value = lookup[indexed.componentCount * (((val >> index) & 0x1) )];
						transformedVal |= Math.abs(value);
						if(index != 0)
							transformedVal <<= 1;
					}
					val = transformedVal;
				}
				break;
			} 
		}
		return val;
	}

	/**
	 * Any exception from decoding is passed to the render device and the method returns null. The
	 * stream of a non-inline image is released after decoding.
	 */
	public BufferedImage constructImage() {
		BufferedImage ret = null;
		try {
			super.constructImage();
			ret = decodeImage();
			if(!source.inline) imageStream = null;
		} catch (Exception e) {
			source.baseDevice.sendRenderError(e);
		}	
		return ret;
	}

	/**
	 * Dimensions are checked first, so width × height must fit in an int byte array.
	 */
	@Override
	protected BufferedImage getImage(int height)
	{
		int in = 0;
		long bufferSize = (long) source.width * height;
		if (source.width < 0 || height < 0 || bufferSize > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Invalid image dimensions");
		byte[] buffer = new byte[(int) bufferSize];
		byte[] bits = new byte[8];
		boolean quit = false;
		// Each row starts on a fresh byte. For width 10, the first byte gives pixels 0–7 and col
		// becomes 8. Because 8 + 8 >= 10, only 2 bits of the second byte are copied and the row
		// ends.
		for(int row = 0; row < height && !quit; row++)
		{
			for(int col = 0; col < source.width;)
			{
				int val = applyIndexedLookup(decodeFilter.getChar());
				// A value of -1 after the lookup ends decoding for the whole image, and the
				// remaining pixels stay 0.
				if(val == -1) {
					quit = true;
					break;
				}
				bits[0] = (byte) ((val & 0x80) >> 7);
				bits[1] = (byte) ((val & 0x40) >> 6);
				bits[2] = (byte) ((val & 0x20) >> 5);
				bits[3] = (byte) ((val & 0x10) >> 4);
				bits[4] = (byte) ((val & 0x08) >> 3);
				bits[5] = (byte) ((val & 0x04) >> 2);
				bits[6] = (byte) ((val & 0x02) >> 1);
				bits[7] = (byte) (val & 0x01);
				if(col + 8 >= source.width) {
					System.arraycopy(bits, 0, buffer, in, source.width - col);
					in+=source.width - col;
					break;
				}
				else {
				col+=8;
				System.arraycopy(bits, 0, buffer, in, 8);
				in+=8;
				}
			}
		}
		// The raster uses one byte per pixel, a scanline stride equal to the width and mask 0xFF,
		// so each byte is a palette index of 0 or 1.
		WritableRaster ret = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, 
				source.width, height, source.width,
				new int[] {0x000000FF}), 
				new DataBufferByte(buffer, buffer.length), null);
		BufferedImage image = null;
		// Inline 1-bit non-mask images are copied into a standard binary image. All others use the
		// palette built in decodeImage.
		if(source.inline && (source.bitsPerComponent == 1) && (!source.imageMask)) {
			image = new BufferedImage(source.width, height, BufferedImage.TYPE_BYTE_BINARY);
			image.setData(ret);
		}
		else
			image = new BufferedImage(colorModel, ret, false, null);
		
		return image;
	}
}
