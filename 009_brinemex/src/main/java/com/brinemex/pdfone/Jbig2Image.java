/*
 * Turns a JBIG2 image stream from a PDF into a BufferedImage using the levigo JBIG2 ImageIO
 * reader. The constructor resolves the image dictionary entry held in decodeParms and keeps a
 * globals reference when a dictionary supplies one. constructImage copies the image stream buffer
 * into a byte array, picks the two-argument getBufferedImage when that reference exists and the
 * one-argument form otherwise, and for image masks rewraps the raster in a two-colour palette. Any
 * exception goes to sendRenderError, and whatever outImage holds at that point, possibly null, is
 * returned.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.JBIG2Globals;
import com.levigo.jbig2.JBIG2ImageReader;
import com.levigo.jbig2.JBIG2ImageReaderSpi;
import com.levigo.jbig2.JBIG2ReadParam;
import com.levigo.jbig2.io.DefaultInputStreamFactory;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Subclass to handle JBIG2 images
 */
class Jbig2Image extends ImageBase
{
	private static final long VERSION = 1L;
/**
 * A reference to the JBIG2 global data stream
 */
	PdfObject globalsRef = null;
/**
 * Extract a JBIG2 image from a stream
 * @param inputStream stream consisting of JBIG2 data
 * @param globalsInputStream a stream comprising the global data used by Symbols and Patterns.
 * @throws PdfException 
 * @throws IOException 
 */
	public BufferedImage getBufferedImage(InputStream inputStream,
		InputStream globalsInputStream) throws IOException, PdfException
	{		
		DefaultInputStreamFactory iisFactory = new DefaultInputStreamFactory();
		
		// globalInputStream wraps the image data and header wraps the globals data.
		ImageInputStream globalInputStream = iisFactory.getInputStream(inputStream);
		ImageInputStream header = iisFactory.getInputStream(globalsInputStream);
		
		JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
			
		// The globals must be parsed and handed to the reader before read, so that page segments
		// can refer to the shared symbol and pattern data.
		JBIG2Globals globals = reader.processGlobals(header);
		reader.setInput(globalInputStream);
		reader.setGlobals(globals);
		
		JBIG2ReadParam p = null;
			
		// Only page index 0 is decoded; a null param leaves the reader on its defaults.
		BufferedImage jbig2Image = reader.read(0, p); 
		
		globalInputStream.close();
		return jbig2Image;
	}
/**
 * Jbig2Image Constructor.
 * @param ctx A context shared between image handlers.
 * @throws IOException
 * @throws PdfException
 */
	Jbig2Image(ImageContext ctx) throws IOException, PdfException
	{
		super(ctx);
		PdfArray array;
		
		// The value is resolved through baseDevice.getObject, so decodeParms holds the referenced
		// object rather than a reference; the branches below accept either an array or a single
		// dictionary.
		PdfObject decodeParms = context.baseDevice.getObject(context.imageDict.getValue(
				new PdfName("")));
		
		if (decodeParms != null) 
		{
			PdfDict dict = null;
			if (decodeParms instanceof PdfArray) 
			{
				array = (PdfArray)decodeParms;
				// Each PdfDict element found overwrites dict, so the last dictionary in the array
				// is used; for [null, <<A>>, <<B>>] globalsRef comes from B.
				for(int i=0; i<array.getList().size(); i++)
				{
					if (array.getList().get(i) instanceof PdfDict)
						dict = (PdfDict) array.getList().get(i);
				}
				if (dict != null)
					globalsRef = dict.getValue(new PdfName(PDFUtils.xorChars("")));
			} 
			else if (decodeParms instanceof PdfDict) 
				{
					dict = (PdfDict) decodeParms;
					globalsRef = dict.getValue(new PdfName(PdfViewerPageDisplaySettings.decodeString("")));
				}
		}
	}
/**
 * Extract a JBIG2 image embedded inside a PDF file without global data.
 * @param inputStream stream consisting of JBIG2 data
 * @throws IOException
 * @throws PdfException
 */
	public BufferedImage getBufferedImage(InputStream inputStream) throws IOException, PdfException
	{
		JBIG2ImageReader reader = null;
		
		DefaultInputStreamFactory iisFactory = new DefaultInputStreamFactory();
		
		ImageInputStream globalInputStream = iisFactory.getInputStream(inputStream);
		
		reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
			
		reader.setInput(globalInputStream);
		
		JBIG2ReadParam p = null;
			
		BufferedImage jbig2Image = reader.read(0, p); 		
		
		// The remap runs only for a two-entry decode array, on band 0, and only changes samples 0
		// and 1; each target is truncated by the int cast, so [1 0] swaps 0 and 1 while 0.7
		// becomes 0.
		if (context.decodeArray != null && context.decodeArray.length == 2)
		{
			WritableRaster wr = jbig2Image.getRaster();
			double D[] = context.decodeArray;
			double zeroColor = (double)D[0];
			double oneColor = (double)D[1];
			
			int sample = 0;
			
			for(int i = 0; i < jbig2Image.getWidth(); i++)
			{
				for(int j = 0; j < jbig2Image.getHeight(); j++)
				{
					sample = wr.getSample(i, j, 0);
					
					if (sample == 0)
					{
						wr.setSample(i, j, 0, (int)zeroColor);
					}
					else if (sample == 1)
					{
						wr.setSample(i, j, 0, (int)oneColor);
					}
				}
			}
			
		}
		
		globalInputStream.close();

		return jbig2Image;
	}
/**
 * Constructs an image.
 */
    public BufferedImage constructImage()
    {
    	ByteArrayInputStream bais = null;
		ByteArrayInputStream globalsInputStream = null;
		BufferedImage outImage = null;
		
		try 
		{
			super.constructImage();
			
			// The whole buffer, sized by its capacity, is copied into a byte array so the reader
			// can consume it as an InputStream.
			byte[] b = new byte[imageStream.streamBuffer.capacity()];
			imageStream.streamBuffer.get(b, 0, imageStream.streamBuffer.capacity());
			bais = new ByteArrayInputStream(b);
			
			if (globalsRef != null)
			{
				PdfStream globals = (PdfStream)context.baseDevice.getObject(globalsRef);
				
				// The globals stream is decompressed first so that its buffer holds the data the
				// reader parses.
				globals.decompress();
				
				byte globalsData[] = new byte[globals.streamBuffer.capacity()];
				
				globals.streamBuffer.get(globalsData, 0, globalsData.length);
				
				globalsInputStream = new ByteArrayInputStream(globalsData);
				
				outImage = getBufferedImage(bais, globalsInputStream);
		
					globalsInputStream.close();
			}
			else
				outImage = getBufferedImage(bais);
			
			bais.close();
			
			// The stream is dropped only after its bytes have been copied above.
			if (context.retainStream == false)
			{
				imageStream = null;
			}
			
			if (context.imageMask)
			{
				byte rC = (byte)context.fillColor.getRed();
				byte gC = (byte) context.fillColor.getGreen();
				byte bC = (byte)context.fillColor.getBlue();
				
				// index 0: transparent white, index 1: opaque fill color
				byte r[] =  new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, 0x00, 
												(byte)rC, (byte)gC, (byte)bC, (byte)0xFF};
				// A 1-bit, two-entry model with alpha reads r as RGBA quadruples, and the decoded
				// raster is reused as is, so its 0 and 1 samples index that palette directly.
				IndexColorModel cm = new IndexColorModel(1, 2, r, 0, true);
		        outImage = new BufferedImage(cm, outImage.getRaster(), false, null);
			}
		} 
		catch (Exception e) 
		{
			context.baseDevice.sendRenderError(e);	
		}

    	
        return outImage;
    }
}
