/*
 * Turns a PDF image stream into raw sample bytes held in buffer, or into an indexed-image decoder.
 * The constructor reads three integer entries into width, height and bitsPerComponent, plus an
 * optional decode array. It then acts on the filter codes from pageRender. For last code 6, the
 * decompressed bytes are read as an image through ImageIO, with decodeWithJbig2 as a reflective
 * fallback. For last code 9, an ImageIndexedObject is built. Otherwise the decompressed bytes are
 * copied. applyDecode remaps the samples when a decode array exists.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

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
import javax.imageio.ImageReader;

class ImageStreamDecoder implements Serializable
{	
	private static final long serialVersionUID = 1L;
	ByteBuffer buffer;
	static Class streamClass;
	static Class inputClass;
	static Class byteArrayClass;
	PdfImageXObject decoder;
	int width;
	int height;
	int bitsPerComponent;
	float decodeArray[];
	
	ImageStreamDecoder(PdfObject obj, PageContentRenderer pageRender) throws PdfException, IOException 
	{
		// Anything that is not a stream leaves every field at its default, so buffer and decoder
		// stay null.
		if (obj != null && obj instanceof PdfStream) 
		{
			PdfArray decodeArr;
			PdfStream stream = (PdfStream) obj;
			 
			width = ((PdfNumber) stream.streamDict.getValue(new PdfName(""))).getInt();
			height = ((PdfNumber) stream.streamDict.getValue(new PdfName(""))).getInt();
			bitsPerComponent = ((PdfNumber) stream.streamDict.getValue(new PdfName(""))).getInt();
			 
			if ((decodeArr = (PdfArray) stream.streamDict.getValue(new PdfName(PdfFileAttachment.decodeString("")))) != null) 
			{
				decodeArray = new float[decodeArr.getList().size()];
				for (int i = 0; i < decodeArr.getList().size(); ++i) 
					decodeArray[i] = (float) ((PdfNumber) decodeArr.getList().get(i)).getVal();
			}
			 
			if (stream.streamDict.getValue(new PdfName("")) != null) 
			{
				PdfObject filterObj; 
				 
				if (((filterObj = stream.streamDict.getValue(new PdfName("")))!= null)) 
				{
					int[] filterArr = pageRender.getDecompFilterType(filterObj);
					 
					// Only the last filter code decides how the decompressed bytes are
					// interpreted.
					if (filterArr[filterArr.length-1] == 6) 
					{
						pageRender.decompByFilters(filterArr, stream);
						byte[] c = new byte[stream.streamBuffer.limit()];
						stream.streamBuffer.get(c, 0, c.length);
						ByteArrayInputStream bais = new ByteArrayInputStream(c);
						WritableRaster imageRaster = null;
						ImageReader imageReader = null;
						try 
						{
							BufferedImage bImage;
							// ImageIO.read returns null when no registered reader accepts the
							// data, which sends the bytes to the fallback decoder.
							if ((bImage = ImageIO.read(bais)) == null) 
								imageRaster = readRaster(bais);
							else
								imageRaster = bImage.getRaster();
						}
						catch (PdfException ex) 
						{
							// A PdfException from the fallback is rethrown here so the generic
							// catch below does not run the same fallback a second time.
							throw ex;
						}
						catch (Exception e) 
						{
							imageRaster = readRaster(bais);
						}
						byte[] data = ((DataBufferByte) (imageRaster.getDataBuffer())).getData(0);
						if (decodeArray != null) 
							applyDecode(data);
							buffer = ByteBuffer.wrap(data, 0, data.length);
						} 
						else 
						{
							pageRender.decompByFilters(filterArr, stream);
							if (filterArr[filterArr.length - 1] == 9) 
							{
								ImageContext ic = new ImageContext(obj, false, pageRender);
								decoder = new ImageIndexedObject(ic);
							}
							else 
							{
								byte[] c = new byte[stream.streamBuffer.limit()];
								stream.streamBuffer.get(c, 0, c.length);
								if (decodeArray != null) 
									applyDecode(c);
									buffer = ByteBuffer.wrap(c, 0, c.length);
							}
						}
					}
				}
				else 
				{
					// Without a filter, the stream's own buffer is shared as is, unless a decode
					// array forces a remapped copy.
					if (decodeArray != null) 
					{
						byte[] c = new byte[stream.streamBuffer.limit()];
						stream.streamBuffer.get(c, 0, c.length);
						applyDecode(c);
					}
					else 
						buffer = stream.streamBuffer;
				}
		}
	}
	 
	private WritableRaster readRaster(ByteArrayInputStream inputStream) throws PdfException 
	{
		BufferedImage image;
		return ((image = decodeWithJbig2(inputStream)) != null) ? image.getRaster() : null;
	}
	 
	private BufferedImage decodeWithJbig2(ByteArrayInputStream inputStream) throws PdfException 
	{
		BufferedImage image = null;
		try
		{
			Method getImage;
			Class reader = Class.forName(JBIG2Exception.k(""));
			Class byteArrayInput = Class.forName(PdfFileAttachment.decodeString(""));
			Class imageInput = Class.forName(JBIG2Exception.k(""));
			Constructor constructor = byteArrayInput.getConstructor(new Class[]{((byteArrayClass == null) ? (byteArrayClass = loadClass(PdfFileAttachment.decodeString(""))) : byteArrayClass)});
			// ImageIO may already have read the stream to its end, so reset rewinds it to the
			// start before the bytes are copied out.
			inputStream.reset();
			byte[] blocks = new byte[inputStream.available()];
			inputStream.read(blocks);
			Object blockObject = constructor.newInstance(new Object[]{blocks});
			// The reader class is built with its no-argument constructor and fed the wrapped
			// bytes. It is then passed to a static method, whose result yields the BufferedImage
			// through a no-argument getter. Any failure is printed and becomes a PdfException.
			Object jbig2ImageReader = imageInput.newInstance();
			getImage = imageInput.getMethod(PdfFileAttachment.decodeString(""), new Class[]{((streamClass == null) ? (streamClass = loadClass(JBIG2Exception.k(""))) : streamClass)});
			getImage.invoke(jbig2ImageReader, new Object[]{blockObject});
			Object jbig2Image = null;
			jbig2Image = reader.getMethod(JBIG2Exception.k(""), new Class[]{((inputClass == null) ? (inputClass = loadClass(JBIG2Exception.k(""))) : inputClass), imageInput}).invoke(null, new Object[]{PdfFileAttachment.decodeString(""), jbig2ImageReader});
			Class jbig2ImageClass = jbig2Image.getClass();
			getImage = jbig2ImageClass.getMethod(PdfFileAttachment.decodeString(""), null);
			image = (BufferedImage) getImage.invoke(jbig2Image, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
		}
		return image;
	}
	
	/**
	 * Works in place on every sample packed in each byte, mapping sample s to round((D0 +
	 * s*(D1-D0)/max)*max), where max = 2^bitsPerComponent - 1. For 1-bit samples and decode array
	 * 1, 0, max is 1 and each bit becomes 1 - s, so byte 0xF0 turns into 0x0F.
	 */
	private void applyDecode(byte[] c) 
	{
		if (decodeArray == null)
			return;
		int floorValue = (int) (Math.pow(2, bitsPerComponent) - 1); 
		int dmin = (int) decodeArray[0] / floorValue;
		int dmax = (int) decodeArray[1] / floorValue;
		if (dmin == 0 && dmax == 1)
			return;
		// samples of fewer than 8 bits lie several to a byte, each is mapped on its own
		int sampleBits = Math.min(bitsPerComponent, 8);
		int sampleMask = (1 << sampleBits) - 1;
	    for (int x = 0, index = 0; x < c.length;x++) 
        {
     	   int mapped = 0;
     	   for (int shift = 8 - sampleBits; shift >= 0; shift -= sampleBits)
     		   mapped |= (Math.round((decodeArray[0]+(((c[x]&0xff) >> shift) & sampleMask) * (decodeArray[1]- decodeArray[0])/floorValue)*floorValue) & sampleMask) << shift;
     	   c[index++] = (byte) mapped;
        }
	     buffer = ByteBuffer.wrap(c, 0, c.length);
   }
	
	/**
	 * Turns a missing class into NoClassDefFoundError carrying the original exception as its
	 * cause; rethrow lets it propagate undeclared.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
