/*
 * Decodes a CCITT fax-compressed one-bit image, from an inline image or a referenced stream, into
 * a BufferedImage. The constructor reads decode parameters from the stream dictionary into
 * encodingK, blackIs1, columns and encodedByteAlign. constructImage later resolves and
 * decompresses the stream, builds a PdfCCITTDecodeFilter from those fields and picks a two-entry
 * palette. If free memory is too small while rendering, only patch heights are set up; otherwise
 * getImage pulls decoded bytes, optionally remaps them through an indexed color table, and spreads
 * each bit into one byte per pixel.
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

class PdfInlineImageFilterB extends PdfImageDecoder
{
	private static final long serialVersionUID = 1L;
	private PdfCCITTDecodeFilter ccittDecoder;

	int encodingK = 0;// K parameter passed to the CCITT decoder
	boolean encodedByteAlign = false;
	boolean blackIs1 = false;
	int columns = 0;
	private IndexColorModel colorModel = null;

	/**
	 * A lookup table is accepted only when it holds exactly numComponents bytes for each index
	 * from 0 to indexValue; for example 3 components and indexValue 1 need 6 bytes, and null is
	 * rejected.
	 */
	private boolean isBufferSizeValid(byte[] indexBuffer, PdfIndexedColorSpace cs)
	{
		if(indexBuffer == null)
			return false;
		else if(indexBuffer.length != (cs.numComponents * (cs.indexValue + 1)))
			return false;
		else
			return true;
	}

	/**
	 * Any failure is handed to the base device's sendRenderError and yields null, as does
	 * decodeImage when it only sets up patches; a non-inline stream is released after decoding.
	 */
	public BufferedImage constructImage()
	{
		BufferedImage newImage = null;
		try
		{
			super.constructImage();
			newImage = decodeImage();
			if(!params.inline){
				stream = null;
			}
		}catch (Exception e) {
			this.params.baseDevice.sendRenderError(e);
		}
		return newImage;
	}
	
	private BufferedImage decodeImage() throws PdfException, IOException
	{
		// Resolves and decompresses only when the previous call did not mark the image ready; an
		// inline stream is decompressed once, guarded by streamDecompressed.
		if(!ready) {
			PdfIndirectReference reference = this.params.reference;
			PdfContentRenderer baseDevice = this.params.baseDevice;
			if(reference != null) {
				stream = (PdfStream) baseDevice.page.originDoc.reader.resolveObject(reference);
				baseDevice.decompByFilters(this.params.filterTypes, stream);
			} else {
				if(this.params.inline && !this.streamDecompressed) {
					this.stream = this.params.stream;
					this.streamDecompressed = true;
					baseDevice.decompByFilters(this.params.filterTypes, stream);
				}
			}
		}

		// Runs after readDecodeParams, so an override forces blackIs1 true whatever the dictionary
		// and Decode array produced.
		if(this.params.hasOverride){
			this.blackIs1 = true;
		}
		// Rewinds the buffer so the new decoder starts at the first byte even if an earlier pass
		// read it.
		stream.streamBuffer.position(0);

		ccittDecoder = new PdfCCITTDecodeFilter(stream.streamBuffer, encodingK,
				false, encodedByteAlign, this.columns, this.params.height, true,
				this.blackIs1);

		colorModel = null;

		if(this.params.imageMask)
		{
			byte fillColorByte[] = { 0, 0, 0 };
			fillColorByte[0] = (byte) this.params.fillColor.getRed();
			fillColorByte[1] = (byte) this.params.fillColor.getGreen();
			fillColorByte[2] = (byte) this.params.fillColor.getBlue();

			colorModel = new IndexColorModel(8, 2, new byte[]{
				fillColorByte[0], fillColorByte[1], fillColorByte[2], -1, // Index 0 (fill color, opaque)
				-1, -1, -1, 0 // Index 1 (white, transparent)
			}, 0, true);
		}
		else
		{
			// With no mask, index 0 is opaque black and index 1 opaque white, since the byte -1 is
			// 0xFF.
			byte[] fillColorByte = { 0, 0, 0, -1, -1, -1 };
			colorModel = new IndexColorModel(8, 2, fillColorByte, 0, false);
		}

		// If there is not enough memory, the image is split into patches
		Runtime runtime = Runtime.getRuntime();

		// The check counts one byte per pixel, as getImage allocates; for example a 1000 by 2000
		// image needs more than 2,000,000 free bytes to decode in one piece.
		long freeMemory = runtime.freeMemory();
		/*
		 * The byte size of the image is calculated assuming the width is not
		 * padded to 8s boundary.
		 */
		this.ready = freeMemory > ((long) this.params.width * this.params.height);

		// Patching happens only when rendering; otherwise the full height is decoded even with too
		// little memory. Patch height is the number of rows fitting in a third of free memory,
		// then half, then one row; 3,000,000 free bytes and width 2000 give 500 rows.
		if(this.rendered && !ready)
		{
			if(patchHeights == null)
			{
				// Try with 33.3%, 50% of Free memory
				int MaxRasterHeight = (int) (freeMemory / 3 / this.params.width);
				if(MaxRasterHeight <= 0)
				{
					MaxRasterHeight = (int) (freeMemory / 2 / this.params.width);
				}
				if(MaxRasterHeight <= 0)
				{
					MaxRasterHeight = 1;
				}
				createImageHeightToPatches(MaxRasterHeight);
			}
			return null;
		}
		else
		{
			return getImage(this.params.height);
		}
	}

	/**
	 * Checks that the pixel count fits in an int before allocating the one-byte-per-pixel array.
	 */
	protected BufferedImage getImage(int height)
	{
		if(this.params.width <= 0 || height <= 0
				|| (long) this.params.width * height > Integer.MAX_VALUE)
		{
			throw new IllegalArgumentException("Invalid image dimensions: "
					+ this.params.width + " x " + height);
		}
		int len = this.params.width * height;
		byte[] bits =  new byte[len];
		byte[] tempData = new byte[8];

		int bytesCount = 0;
		boolean isEnd = false;

		// Each row starts on a fresh decoded byte; once the decoder returns -1 all remaining rows
		// stop and their pixels stay 0.
		for(int y = 0; y < height && !isEnd; y++){
			int index = 0;
			for(; index < this.params.width;){
				int nextChar = ccittDecoder.getChar();
				nextChar = applyPredictor(nextChar);
				if(nextChar == -1){
					isEnd = true;
					break;
				}
				tempData[0] = (byte) ((nextChar & 0x80) >> 7);// 0x80 = 10000000
				tempData[1] = (byte) ((nextChar & 0x40) >> 6);// 0x40 = 01000000
				tempData[2] = (byte) ((nextChar & 0x20) >> 5);// 0x20 = 00100000
				tempData[3] = (byte) ((nextChar & 0x10) >> 4);// 0X10 = 00010000
				tempData[4] = (byte) ((nextChar & 0x08) >> 3);// 0X08 = 00001000
				tempData[5] = (byte) ((nextChar & 0x04) >> 2);// 0X04 = 00000100
				tempData[6] = (byte) ((nextChar & 0x02) >> 1);// 0X02 = 00000010
				tempData[7] = (byte) (nextChar & 0x01);

				// The last byte of a row supplies only the pixels still needed and its padding
				// bits are dropped; for width 10 the first byte fills pixels 0 to 7, then 8 + 8 >=
				// 10 copies just 2.
				if(index + 8 >= this.params.width){
					System.arraycopy(tempData, 0, bits, bytesCount, this.params.width - index);
					bytesCount += this.params.width - index;
					break;
				}else{
					index = index + 8;
				}
				System.arraycopy(tempData, 0, bits, bytesCount, 8);
				bytesCount += 8;
			}
		}

		DataBuffer db = new DataBufferByte(bits, bits.length);
		SampleModel sampleModel = new SinglePixelPackedSampleModel(
				DataBuffer.TYPE_BYTE, this.params.width, height, this.params.width,
				new int[]{0x000000FF});
		WritableRaster raster = Raster.createWritableRaster(sampleModel, db, null);
		BufferedImage bufferedImage = null;
		boolean monoDecode = false;

		// Inline one-bit non-mask images are copied into a TYPE_BYTE_BINARY image through setData
		// instead of wrapping the raster with colorModel.
		if(this.params.inline && this.params.bitsPerComponent == 1 && !this.params.imageMask)
		{
			monoDecode = true;
		}

		if(monoDecode)
		{
			bufferedImage = new BufferedImage(this.params.width, height,
					BufferedImage.TYPE_BYTE_BINARY);
			bufferedImage.setData(raster);
		}
		else
		{
			bufferedImage = new BufferedImage(colorModel, raster, false, null);
		}
		return bufferedImage;
	}

	/**
	 * For color space types 4, 5 and 6 with an indexed table of matching size, each of the eight
	 * bits selects entry 0 or 1 and becomes the absolute value of that entry's first byte. With 3
	 * components and table -1,-1,-1,0,0,0, 0xA0 (10100000) becomes 0x5F (01011111). The table is
	 * copied from the stream on every call.
	 */
	private int applyPredictor(int value)
	{
		// Maps each bit of the value through the lookup table of an
		// indexed color space, when one with a valid table is present
		if(this.params.colorSpace != null){
			boolean isBufferSizeValid = false;
			PdfIndexedColorSpace indexedColorSpace = null;
			byte[] indexValues = null;
			int tempVal =0;
			boolean isCorrectIndex = false;
			int i = 0;
			int j = 0;
			int indexOfValues = 0;
			ColorSpace2 cSpace = this.params.colorSpace;
			int colorSpType = cSpace.colorSpaceType;
			if(cSpace.stream != null){
				PdfStream stream = cSpace.stream;
				indexValues = new byte[stream.streamBuffer.capacity()];
				stream.streamBuffer.get(indexValues);
				stream.streamBuffer.position(0);
				if(cSpace instanceof PdfIndexedColorSpace){
					indexedColorSpace = (PdfIndexedColorSpace) cSpace;
					isBufferSizeValid = this.isBufferSizeValid(indexValues, indexedColorSpace);
				}
			}
			switch (colorSpType) {
				case 4:
				case 5:
				case 6:
					if(!isCorrectIndex) {
						if(isBufferSizeValid)
						{
							i =0;
							j = 7;
							tempVal=0;
							for(;j>=0;j--)
							{
								indexOfValues = ((value >> j) & 0x01);
								i = 0;
								indexOfValues = indexOfValues * indexedColorSpace.numComponents;
								tempVal |= Math.abs(indexValues[indexOfValues + i++]);
								if(j!=0)
									tempVal = tempVal << 1;
							}
							value = tempVal;
						}
					}
					break;
				default:
					break;
			}


		}


		return value;
	}

	/**
	 * For an array value the last dictionary in it wins; indirect references, including integer
	 * values, are resolved through the base device, and a failure is printed and leaves the field
	 * at its default.
	 */
	private void readDecodeParams(PdfDict streamDict)
	{
		PdfDict decodeDictParams = null;

		Object objDict = null;
		HashMap map = (HashMap) streamDict.map;
		if( map.containsKey(new PdfName("DecodeParms")))
		{
			objDict = map.get(new PdfName("DecodeParms"));
		}
		else {
			if(map.containsKey(new PdfName(""))) {
				objDict = map.get(new PdfName(""));
			}
		}
		if(objDict != null) {
			if(objDict instanceof PdfArray) {
				PdfArray arrDict = ((PdfArray)objDict);
				for(int i = 0;i < arrDict.getList().size();i++) {
					if(arrDict.getList().get(i) instanceof PdfDict) {
						decodeDictParams = (PdfDict)(arrDict.getList().get(i));
					}
				}
			} else if (objDict instanceof PdfDict) {
				decodeDictParams = (PdfDict) objDict;
			} else if (objDict instanceof PdfIndirectReference) {
				PdfIndirectReference reference = (PdfIndirectReference) objDict;
				try {
					decodeDictParams = (PdfDict) this.params.baseDevice.getObject(reference);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (PdfException e) {
					e.printStackTrace();
				}
			}

			if(decodeDictParams != null) {
				PdfName encodingKKey = new PdfName("");
				if(decodeDictParams.map.containsKey(encodingKKey)) {
					if(decodeDictParams.getMap().get(encodingKKey) != null){
						PdfObject objKValue =(PdfObject) decodeDictParams.getMap().get(encodingKKey);
						if(objKValue instanceof PdfIndirectReference) {
							try {
								encodingK = ((PdfInteger) this.params.baseDevice.getObject(objKValue)).getInt();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (PdfException e) {
								e.printStackTrace();
							}
						} else {
							encodingK = ((PdfInteger)decodeDictParams.map.get(encodingKKey)).getInt();
						}
					}
				}
				PdfName blackIs1Lookup = new PdfName(PdfTable.decodeText(""));
				if(decodeDictParams.map.containsKey(blackIs1Lookup)){
					PdfName blackIs1Key = new PdfName(PdfBoundingRect.decodeText(""));
					blackIs1 = ((PdfBoolean)decodeDictParams.map.get(blackIs1Key)).getBooleanValue();
				}
				PdfName Columns = new PdfName("Columns");
				if(decodeDictParams.map.containsKey(Columns)) {
					PdfObject objColumns =(PdfObject) decodeDictParams.map.get(Columns);
					if(objColumns instanceof PdfIndirectReference) {
						try {
							columns = ((PdfInteger) this.params.baseDevice.getObject(objColumns)).getInt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (PdfException e) {
							e.printStackTrace();
						}
					} else {
						columns = ((PdfInteger)decodeDictParams.map.get(Columns)).getInt();
					}
				}
				// The 1728 fallback applies only when a parameter dictionary was found; without
				// one, columns stays 0 when passed to the decoder.
				if(columns == 0) {
					columns = 1728;
				}

				if( decodeDictParams.map.containsKey(new PdfName(PdfTable.decodeText("")))){
					encodedByteAlign = ((PdfBoolean)decodeDictParams.map.get(new PdfName(PdfBoundingRect.decodeText("")))).getBooleanValue();
				}

			}
		}
		// Entries are compared in pairs, [0] with [1], [2] with [3], and each pair whose first
		// value is larger toggles blackIs1; Decode [1 0] turns false into true.
		if(this.params.decodeArray != null){
			for(int i = 0;i < this.params.decodeArray.length;i++){
				if(this.params.decodeArray[i++] > this.params.decodeArray[i]){
					if(blackIs1){
						blackIs1 = false;
					}else{
						blackIs1 = true;
					}
				}
			}
		}
	}

	/**
	 * Decode parameters are read here, so they are set before constructImage builds the decoder
	 * from them.
	 */
	PdfInlineImageFilterB(com.brinemex.pdfone.ImageInfo imgInfo)
	{
		super(imgInfo);

		readDecodeParams(imgInfo.streamDict);

	}

}
