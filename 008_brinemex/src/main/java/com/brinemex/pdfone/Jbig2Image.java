/*
 * Turns a JBIG2-compressed PDF image stream into a BufferedImage using the levigo JBIG2 reader.
 * The constructor finds the filter's parameter dictionary, either directly or as the last
 * dictionary in a filter array, and stores its globals entry. constructImage copies the stream
 * bytes and, if globals exist, resolves and decompresses that stream so the two-stream decoder can
 * read it; otherwise it uses the one-stream decoder. For image masks the result is re-wrapped in a
 * two-colour palette. Errors are passed to the base device's sendRenderError rather than thrown,
 * and whatever image has been built by then, possibly null, is returned.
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

class Jbig2Image extends PdfImageDecoder{
	private static final long serialVersionUID = 1L;
	PdfObject globalsObject = null;
	
	/**
	 * Decodes image 0 with default read parameters; the caller keeps ownership of in, and only the
	 * wrapping image stream is closed.
	 */
	public BufferedImage getBufferedImage(InputStream in) throws IOException, PdfException {
        DefaultInputStreamFactory defaultInputStreamFactory = new DefaultInputStreamFactory();
        ImageInputStream iis = defaultInputStreamFactory.getInputStream(in);
        
        JBIG2ImageReader jbir = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
		jbir.setInput(iis);
		
		BufferedImage buImage = null;
		JBIG2ReadParam jbirp = null;
		buImage = jbir.read(0, jbirp);
		
		// Only a two-entry decode array is applied, remapping samples 0 and 1 on band 0 to the
		// truncated ints d1 and d2, so [1 0] inverts every pixel; any other sample value is left
		// as it is.
		if( params.decodeArray != null && params.decodeArray.length == 2 ) {
			WritableRaster raster = buImage.getRaster();
			
			int pixel = 0;
			double d1 = params.decodeArray[0], d2 = params.decodeArray[1];
			
			for( int x = 0; x < buImage.getWidth(); x++ ) {
				for( int y = 0; y < buImage.getHeight(); y++ ) {
					pixel = raster.getSample(x, y, 0);
					
					if (pixel == 0) {
						raster.setSample(x, y, 0, (int)d1);
					} else if (pixel == 1) {
						raster.setSample(x, y, 0, (int)d2);
					}
					
				}
			}
		}
		
		iis.close();
		
		return buImage;
	}
	
	public BufferedImage constructImage() {
		BufferedImage buImage = null;
		
		try {
			super.constructImage();
			
	        byte[] bArray;
	        // The copy length is the buffer's capacity, not its remaining bytes, so the buffer is
	        // expected to hold exactly the image data from position 0.
	        bArray = new byte[ stream.streamBuffer.capacity() ];
			
			stream.streamBuffer.get(bArray, 0, stream.streamBuffer.capacity());
				
			ByteArrayInputStream in = new ByteArrayInputStream(bArray);
			if (globalsObject != null) {
				// The globals reference is resolved through the base device and decompressed
				// first, so the bytes handed to the reader are the decoded segment data.
				PdfStream globalsSteam = (PdfStream)params.baseDevice.getObject(globalsObject);
		        globalsSteam.decompress();
		        
		        bArray = new byte[globalsSteam.streamBuffer.capacity()];
				globalsSteam.streamBuffer.get(bArray, 0, bArray.length);
				ByteArrayInputStream globalsIn = new ByteArrayInputStream(bArray);
		        
		        buImage = getBufferedImage(in, globalsIn);
		        
		        globalsIn.close();
			} else {
				buImage = getBufferedImage(in);
			}
			in.close();
			// For images that are not inline, the stream reference is dropped once decoded so its
			// buffer is no longer held.
			if( !params.inline )
				stream = null;

			// The palette has two RGBA entries: index 0 is white with alpha 0, and index 1 is the
			// fill colour, opaque. Set bits therefore paint in the fill colour and clear bits stay
			// transparent. The decoded raster is reused without copying pixels.
			if( params.imageMask ) {
				byte r = (byte)params.fillColor.getRed(), g = (byte)params.fillColor.getGreen(), b = (byte)params.fillColor.getBlue();
				byte[] bao = new byte[]{ (byte)0xFF, (byte)0xFF, (byte)0xFF, 
                        0x00,
						r, g, b,(byte)0xFF};
				IndexColorModel icm = new IndexColorModel( 1, bao.length / 4, bao, 0, true );
				BufferedImage bimg = new BufferedImage( icm, buImage.getRaster(), false, null );
				buImage = bimg;
			}
		} catch (Exception e) {
			params.baseDevice.sendRenderError( e );
		}
		
		return buImage;
	}
	/**
	 * The globals are parsed before the page input is set and attached, so page segments can use
	 * symbols defined in the shared globals stream.
	 */
	public BufferedImage getBufferedImage(InputStream in, InputStream global) throws IOException, PdfException {
        DefaultInputStreamFactory defaultInputStreamFactory = new DefaultInputStreamFactory();
        ImageInputStream iis = defaultInputStreamFactory.getInputStream(in);
        ImageInputStream iisGlobal = defaultInputStreamFactory.getInputStream(global);
        
        JBIG2ImageReader jbir = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
        
        JBIG2Globals jbg = jbir.processGlobals(iisGlobal);
        jbir.setInput(iis);
        jbir.setGlobals(jbg);
        
		BufferedImage buImage = null;
		JBIG2ReadParam jbirp = null;
		buImage = jbir.read(0, jbirp);
		
		iis.close();
		return buImage;
	}
	
	/**
	 * The filter parameters are resolved through the base device. In an array, every PdfDict entry
	 * is checked and the last one wins; if no dictionary is found, globalsObject stays null and
	 * the one-stream decoder is used.
	 */
	Jbig2Image( ImageInfo params ) throws IOException, PdfException {
		super( params );
		
		  PdfObject filterObject = 
					        this.params.baseDevice.getObject(
					        			this.params.streamDict.getValue( new PdfName("") ));
		  if( filterObject != null ) {
			  PdfDict jbig2Dict = null;
			  if( filterObject instanceof PdfArray ) {
				  PdfArray filterArray = (PdfArray)filterObject;
				  for( int i = 0; i < filterArray.getList().size(); i++ ) {
					  if( filterArray.getList().get( i ) instanceof PdfDict ) {
					  	jbig2Dict = (PdfDict)filterArray.getList().get( i );
					  }
				  }
				  if( jbig2Dict != null )
					  globalsObject = jbig2Dict.getValue( new PdfName(PdfPageElement.decodeString("")) );
			  } else if( filterObject instanceof PdfDict ) {
				  globalsObject = ((PdfDict)filterObject).getValue( new PdfName(PdfFileAttachment.xorDecode("")) );
			  }
		  }
	}
}
