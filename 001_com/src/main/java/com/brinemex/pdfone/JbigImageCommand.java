/*
 * Decodes JBIG2 image data through the levigo JBIG2 ImageIO reader into a BufferedImage. The
 * constructor resolves an entry of the image dictionary that may be an array or a dictionary and
 * records a globals reference from it. constructImage copies the decoded stream bytes, then
 * decodes with the referenced globals segments when a reference was found, and without them
 * otherwise. Only the path without globals remaps 0/1 samples through a two-entry decode array.
 * For image masks the raster is rewrapped in a two-entry indexed color model, and any exception is
 * reported to the base device, leaving a null or partial result.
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

class JbigImageCommand extends DrawableCommand {
	private static final long formatVersion = 1L;

	public BufferedImage getBufferedImage(InputStream iStream) throws IOException,
			PdfException {

		// Wraps the plain InputStream as the ImageInputStream the reader requires.
		ImageInputStream imageIStrem = new DefaultInputStreamFactory().getInputStream(iStream);
		JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
		reader.setInput(imageIStrem);
		JBIG2ReadParam param = null;
		// A null param makes the reader use its defaults, and index 0 reads the first page.
		BufferedImage bufferedImage = reader.read(0, param);
		
		// remap the two sample values through the decode array
		if (decoder.decodeArray != null && decoder.decodeArray.length == 2) {
			
			WritableRaster raster = bufferedImage.getRaster();
			// Decode entries are truncated to int; with [1, 0], sample 0 becomes 1 and sample 1
			// becomes 0, and because each pixel is read once before it is written, swapped values
			// are not remapped again.
			double zeroValue = decoder.decodeArray[0], oneValue = decoder.decodeArray[1];
			int sample = 0;
			for (int i = 0; i < bufferedImage.getWidth(); i++) {
		        for (int j = 0; j < bufferedImage.getHeight(); j++) {
		            sample = raster.getSample(i, j, 0);
		            if (sample == 0) {
		                raster.setSample(i, j, 0, (int) zeroValue);
		            }
		            else if (sample == 1) {
		                raster.setSample(i, j, 0, (int) oneValue);
		            }
		        }
		    }
			
		}
		
		// Only the ImageInputStream is closed here; constructImage closes the byte stream it
		// wraps.
		imageIStrem.close();
		return bufferedImage;
	}
	
	/**
	 * Stays null when no globals reference is found, which makes constructImage take the decode
	 * path without globals.
	 */
	PdfObject globalsRef = null;

	JbigImageCommand(ImageStreamDecoder imageStream) throws IOException, PdfException {
		
		super(imageStream);
		PdfName filterName = new PdfName("");
		// Resolving through getObject lets the entry be given either directly or by reference.
		PdfObject filter = decoder.baseDevice.getObject(decoder.dict.getValue(filterName));
        // the globals reference is read from the last dictionary found here
        if (filter != null) {
            PdfDict params = null;
            if (filter instanceof PdfArray) {
                for (int i = 0, max = ((PdfArray)filter).getList().size(); i < max; i++) {
                    if (((PdfArray)filter).getList().get(i) instanceof PdfDict) {
                        params = (PdfDict) ((PdfArray)filter).getList().get(i);
                    }
                }
                PdfName globalsRefName  = new PdfName(PdfByteOutputStream.unscramble(""));
                // Set only when the array held at least one dictionary; an array without any
                // dictionary leaves globalsRef null.
                if (params != null)
                    globalsRef = params.getValue(globalsRefName); 
            } else if(filter instanceof	PdfDict){
            	PdfName globalsRefName  = new PdfName(PdfPoint.decode(""));
                globalsRef = ((PdfDict) filter).getValue(globalsRefName);
            } 
        }
	}

	
	public BufferedImage getBufferedImage(InputStream iStream, InputStream globalsIStream) throws IOException,
			PdfException {
		
		DefaultInputStreamFactory inStrFactory = new DefaultInputStreamFactory();
		
		ImageInputStream imageIStrem = inStrFactory.getInputStream(iStream);
		ImageInputStream globalsIStrem = inStrFactory.getInputStream(globalsIStream);
		
		JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
		
		// The globals segments are parsed first and attached with setGlobals before read, so page
		// segments that refer to shared data can resolve.
		JBIG2Globals globals = reader.processGlobals(globalsIStrem);
		
		reader.setInput(imageIStrem);
		
		reader.setGlobals(globals);
		
		JBIG2ReadParam param = null;
		BufferedImage bufferedImage = reader.read(0, param);
		
		imageIStrem.close();
		return bufferedImage;
		
	}

	// Constructs the image received in the image dictionary
	public BufferedImage constructImage() {
		BufferedImage retVal = null;
		try {
			// The base construction runs before stream.streamBuffer is read below.
			super.constructImage();

			// Copies capacity bytes, so the whole backing buffer is taken regardless of its limit.
			byte[] imageData = new byte[stream.streamBuffer.capacity()]; //decoded image data
	        stream.streamBuffer.get(imageData, 0, stream.streamBuffer.capacity());
	        ByteArrayInputStream iStream = new ByteArrayInputStream(imageData);
	        
	        if (globalsRef != null) {
	        	
	        	PdfStream globalsStream = (PdfStream) decoder.baseDevice.getObject(globalsRef);
	        	// The globals stream is decompressed before its buffer is copied, so the reader
	        	// receives decoded globals bytes.
	        	globalsStream.decompress();
	        	byte[] globalsData = new byte[globalsStream.streamBuffer.capacity()]; 
	        	globalsStream.streamBuffer.get(globalsData, 0, globalsData.length);
	        	
	        	ByteArrayInputStream globalsStrem = new ByteArrayInputStream(globalsData);
	        	
	        	retVal = getBufferedImage(iStream, globalsStrem);
	        	
	        	globalsStrem.close();
	        	
	        } else {
	        	retVal = getBufferedImage(iStream);
	        }
	        
	        iStream.close();
	        
	        if (!decoder.inlineImage) {
	        	// Inline images keep their stream; other images release it once decoded.
	        	stream = null;
	        }
		
            if(decoder.isImageMask) {
                byte r = (byte) decoder.fillColor.getRed(); // R
                byte g = (byte) decoder.fillColor.getGreen(); // G
                byte b = (byte) decoder.fillColor.getBlue(); // B
                byte a = (byte) 0xff; // A

                // entry 0: transparent white, entry 1: opaque fill color
                byte[] cmap = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0x00, r, g, b, a};
            	
                // One bit per pixel, two entries, alpha included, so each entry is four RGBA
                // bytes: sample 0 is fully transparent white and sample 1 is the opaque fill
                // color.
                IndexColorModel colorModel = new IndexColorModel(1, 2, cmap, 0, true); 
                // The mask shares the decoded raster, so no pixels are copied.
                BufferedImage mask = new BufferedImage(colorModel, retVal.getRaster(), false, null);
                
                retVal = mask;
            }
            
		} catch(Exception ex) {
			decoder.baseDevice.sendRenderError(ex);
		}
		
        return retVal;
	}
}
