/*
 * The constructor reads width, height and bitsPerComponent and an optional number array from the
 * stream dictionary, then decompresses the data according to its filter codes. When the last
 * filter code is 6, the bytes are decoded as an image through ImageIO, falling back to a
 * reflective reader, and the raster bytes are kept. When it is 9, a CcittImageRenderer decoder is
 * built instead. Otherwise the decompressed bytes themselves are kept. When the number array is
 * present, applyDecode remaps the samples in place, and buffer ends up wrapping the result.
 */
package com.brinemex.pdfone;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/***
 * ShadingPattern2 - Holds the sample data of a stream together with its
 * width, height, bits per component and decode array.
 */
class ShadingPattern2 implements Serializable 
{ 
	private static final long serialVersion = 1L;
	int width;
	int height;
	int bitsPerComponent;
	/**
	 * Maps each sample v to decodeRange[0] + v*(decodeRange[1]-decodeRange[0])/max, then scales it
	 * by max and masks it back to the sample width, where max is 2^bitsPerComponent-1. The array
	 * is rewritten in place and buffer wraps it. With one bit per component and decode [1 0], max
	 * is 1 and each bit s becomes 1-s, so 10110000 turns into 01001111.
	 */
	private void applyDecode(byte[] imageData) {
		if (decodeRange == null)
			return;
		int bpc = (int)(Math.pow(2, bitsPerComponent) - 1);
		// Returns early when the two decode entries divided by max truncate to 0 and 1, as with [0
		// 255] at 8 bits.
		int mapIndex = (int)(decodeRange[0])/bpc; 
		int mapIndex1 = (int)(decodeRange[1])/bpc;
		if (mapIndex == 0 && mapIndex1 == 1)
			return;
		
		// limit advances in step with index, so each output byte overwrites the input byte just
		// read.
		int index =0,limit = 0;
		// samples of fewer than 8 bits lie several to a byte, each is mapped on its own
		int sampleBits = Math.min(bitsPerComponent, 8);
		int sampleMask = (1 << sampleBits) - 1;
		while (index < imageData.length)
		{
			int byteData = imageData[index] & 0xFF ;
			int value = 0;
			for (int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits) {
				float dF = decodeRange[0] + (((byteData >> shift) & sampleMask) * 
					(decodeRange[1] - decodeRange[0])) / bpc;
				value |= (Math.round(dF * bpc) & sampleMask) << shift;
			}
			// get the data color index using decode array.
			imageData[limit++] = (byte) value;
			index++;
		}
		buffer = ByteBuffer.wrap(imageData,0, imageData.length);
	}
	/**
	 * Loads the reader classes by name and builds a memory-backed input from the whole byte array.
	 * A reader object consumes that input and is passed to a static method on another class. A
	 * no-argument method on the result then yields the BufferedImage. Any failure prints the stack
	 * trace and is rethrown as a PdfException.
	 */
	private BufferedImage readImageViaReflection(ByteArrayInputStream instream) 
		throws PdfException {
		try {
			final Class arrayClass = Class.forName(MouseActivityEvent.decodeString(""));
			final Class MemoryCacheImageInputStreamClass = Class
			.forName(PdfPagePresentation.decodeString(""));
			final Class imageReaderClass = Class.forName(MouseActivityEvent.decodeString(""));
			Constructor memCacheConstructor = MemoryCacheImageInputStreamClass
			.getConstructor(new Class[] { rasterClass == null ? (rasterClass = loadClass(PdfPagePresentation.decodeString(""))):rasterClass });
			
			// Rewinds to the start, because ImageIO.read in the constructor may already have
			// consumed the stream.
			instream.reset();
			byte[] imageData = new byte[instream.available()];
			instream.read(imageData);
			
			Object memImageStreamObj = memCacheConstructor
			.newInstance(new Object[] { imageData});

			Object rasterImageReaderObj = imageReaderClass.newInstance();

			Method readMethod = imageReaderClass.getMethod(PdfPagePresentation.decodeString(""),
					new Class[] { reflectionImageClass == null ? (reflectionImageClass = loadClass(MouseActivityEvent.decodeString(""))):reflectionImageClass });
			readMethod.invoke(rasterImageReaderObj, new Object[] { memImageStreamObj });

			Method getScaledObjectMethod = arrayClass.getMethod(
					MouseActivityEvent.decodeString(""), new Class[] { imageUtilClass == null ? (imageUtilClass = loadClass(MouseActivityEvent.decodeString(""))):imageUtilClass, imageReaderClass });
			Object rasterImageObj = getScaledObjectMethod.invoke(null, new Object[] { PdfPagePresentation.decodeString(""),
					rasterImageReaderObj });

			Method getDataBufferMethod = rasterImageObj.getClass().getMethod(
					PdfPagePresentation.decodeString(""), new Class[] {});

			return (BufferedImage) getDataBufferMethod.invoke(rasterImageObj, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
			throw new PdfException(PdfMessages
					.getString(MouseActivityEvent.decodeString("")));
		}
	}
	private WritableRaster readRaster(ByteArrayInputStream instream)
			throws PdfException {
		BufferedImage image = readImageViaReflection(instream);
		return image != null ? image.getRaster() : null;

	}
	float[] decodeRange;
	ByteBuffer buffer;
	BaseImageDecoder decoder;
	/**
	 * A null or non-stream object returns at once, leaving the sizes at 0 and buffer, decodeRange
	 * and decoder null.
	 */
	ShadingPattern2(PdfObject pdfObj, ColorSpaceContext csCtx)
	throws PdfException, IOException{
		if(pdfObj==null || !(pdfObj instanceof PdfStream))return;
		PdfStream pdfStream = (PdfStream) pdfObj;
		// Get width
		this.width = ((PdfNumber)pdfStream.streamDict.getValue(
		new PdfName(""))).getInt();
		// Get height
		this.height = ((PdfNumber)pdfStream.streamDict.getValue(
		new PdfName(""))).getInt();
		// Get BitsPerComponent
		this.bitsPerComponent = ((PdfNumber)pdfStream.streamDict.getValue(
		new PdfName(""))).getInt();

		// Get Decode array
		PdfArray decodeRange = (PdfArray)pdfStream.streamDict.getValue(
			new PdfName(PdfPagePresentation.decodeString("")));
		if(decodeRange != null) {
			this.decodeRange = new float[decodeRange.getList().size()];
			int index = 0;
			while(index < decodeRange.getList().size()) {
				this.decodeRange[index] = (float)((PdfNumber)decodeRange.
				getList().get(index)).getVal();
				++index;
			}
		}
		// Without a filter entry, the stream bytes are used as they stand.
		if (pdfStream.streamDict.getValue(
		new PdfName("")) != null) {
			// Get filter object array
			PdfObject filtersObj = (PdfObject) pdfStream.streamDict.
				getValue(new PdfName(""));
			if(filtersObj != null) {
				// Get the filters array from the filterArrayObject.
				int[] filters = csCtx.getDecompFilterType(filtersObj);
				// Check the last filter of the array.
				if(filters[filters.length -1] == 6) {
					csCtx.decompByFilters(filters, pdfStream);
					// The array is sized by limit(), so the decompressed buffer must be at
					// position 0, or get throws BufferUnderflowException.
					byte[] imageData = new byte[pdfStream.streamBuffer.limit()];
					pdfStream.streamBuffer.get(imageData, 0, imageData.length);
					ByteArrayInputStream instream = new ByteArrayInputStream(imageData);
					WritableRaster sampledRaster = null;
					BufferedImage bufferedImage = null;
					try {
						// ImageIO.read returns null for unrecognised formats; both that case and
						// any non-PdfException failure fall back to the reflective reader.
						if((bufferedImage = ImageIO.read(instream)) == null) {
							sampledRaster = readRaster(instream);
						} else {
							sampledRaster = bufferedImage.getRaster();
						}
					} catch(PdfException pdfx) {
						throw pdfx;
					} catch(Exception e) {
						sampledRaster = readRaster(instream);
					} 
					// The raster must be backed by a DataBufferByte, and bank 0 holds the samples.
					byte[] data = ((DataBufferByte)sampledRaster.getDataBuffer()).
					getData(0);
					if(this.decodeRange != null) {
						applyDecode(data);
					}
					// Rewrapping here also covers the case where applyDecode returned early
					// without setting buffer.
					buffer = ByteBuffer.wrap(data, 0, data.length);
				} else {
					csCtx.decompByFilters(filters, pdfStream);
					if(filters[filters.length-1] == 9) {
						// With filter code 9, decoding is left to a CcittImageRenderer built from
						// an ImageXObject view of the same stream, and buffer stays null.
						ImageXObject image = new ImageXObject(pdfObj, false, csCtx);
						decoder = new CcittImageRenderer(image);
						return;
					}
					byte[] imageData = new 
					byte[pdfStream.streamBuffer.limit()];
					pdfStream.streamBuffer.get(imageData, 0, imageData.length);
					if(this.decodeRange != null) {
						applyDecode(imageData);
					}
					buffer = ByteBuffer.wrap(imageData, 0,
					imageData.length);
				}
			}
		} else {
			if(this.decodeRange != null) {
				byte[] imageData = new byte[pdfStream.streamBuffer.limit()];
				pdfStream.streamBuffer.get(imageData, 0, imageData.length);
				applyDecode(imageData);
				// applyDecode itself wraps the remapped bytes into buffer, so nothing more is set
				// here.
				return;
			} else {
				 // Unfiltered data without a decode array keeps the stream's own ByteBuffer object
				 // rather than a copy.
				 buffer = pdfStream.streamBuffer;
			}
		}
	}
	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause.
	 */
	static Class loadClass(String className)
	{
		try { return Class.forName(className);}
		catch (ClassNotFoundException ex) {throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);} 
	}
	/**
	 * These caches are filled on first use and shared by all instances.
	 */
	static Class rasterClass;
	static Class reflectionImageClass;
	static Class imageUtilClass;
}
