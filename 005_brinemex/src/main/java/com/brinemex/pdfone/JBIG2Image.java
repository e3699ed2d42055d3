/*
 * Decodes JBIG2-compressed PDF image data into a BufferedImage with the levigo jbig2 ImageIO
 * reader. The constructor looks up the image dictionary's parameter entry through the shared
 * static PoolWorker state and keeps a reference to a globals object. constructImage copies the
 * image bytes and decodes them with or without a globals stream. It then remaps samples onto any
 * two-value decode range and recolours image masks. Exceptions are passed to PoolWorker.baseDevice
 * instead of being thrown.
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

class JBIG2Image extends PdfImageBase{
	PdfObject globalsObject = null;
	private static final long serialVersionUID = 1L;
	JBIG2Image(ParserSource parserSource)throws IOException, PdfException{
		super(parserSource);
		PdfObject object = PoolWorker.baseDevice.getObject(PoolWorker.imageDict.getValue(new PdfName("")));
		if (object != null){
			PdfDict decodeParms = null;
			if(object instanceof PdfArray){
				PdfArray decodeParmsArray = (PdfArray)object;
				// When the parameter entry is an array, each PdfDict element overwrites
				// decodeParms, so the last dictionary in the array is the one used.
				for(int i = 0; i < decodeParmsArray.getList().size(); i++){
					if(decodeParmsArray.getList().get(i) instanceof PdfDict){				
						decodeParms = (PdfDict)(decodeParmsArray.getList().get(i));  
					}
				}
				// If the array holds no dictionary, globalsObject stays null and constructImage
				// takes the single-stream path.
				if (decodeParms != null)
					globalsObject = decodeParms.getValue(new PdfName(PdfTextState.decodeString("")));
			}
			else if(object instanceof PdfDict){
				decodeParms = (PdfDict)object;
				globalsObject = decodeParms.getValue(new PdfName(PdfPagePresentation.decodeString("")));
			}
		}
	}	
	/**
	 * Decodes a JBIG2 image and returns BufferedImage object.
	 */
	public BufferedImage getBufferedImage(InputStream inputStream) throws IOException, PdfException {
		final DefaultInputStreamFactory streamFactory = new DefaultInputStreamFactory();
		final ImageInputStream iis = streamFactory.getInputStream(inputStream);
		final JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
		reader.setInput(iis);
		JBIG2ReadParam jbig2params = null;
		// Reads image index 0; a null JBIG2ReadParam leaves reading at the reader's defaults.
		BufferedImage bufImage = reader.read(0, jbig2params);
		//map the bilevel samples onto the decode range
		if (PoolWorker.decodeRange != null && PoolWorker.decodeRange.length == 2){
			WritableRaster raster = bufImage.getRaster();
			double black = PoolWorker.decodeRange[0]; //min
			double white = PoolWorker.decodeRange[1]; //max
			int height = bufImage.getHeight();
			int width = bufImage.getWidth();
			int sample = 0;
			for (int w = 0; w < width; w++){
				for (int h = 0; h < height; h++){
					// Only band 0 is examined, and samples other than 0 or 1 skip setSample
					// through continue.
					switch (sample = raster.getSample(w, h, 0)){
					case 0:
						sample = (int)black; 
						break;
					case 1:						
						sample = (int)white;
						break;
					default:
						continue;
					}
					raster.setSample(w, h, 0, sample);			
				}				
			}
		}
		iis.close();
		return bufImage;
    }
	
	/**
	 * Decodes a JBIG2 image whose global segments are held in a separate stream.
	 * 
	 * @param	inputStream <code>InputStream</code> that contains the JBIG2 data. 
	 * @param	globalsInputStream <code>InputStream</code> from which globals are decoded.		
	 * @return	Decoded Image.
	 * @throws	IOException, PdfException.
	 */
	public BufferedImage getBufferedImage(InputStream inputStream, InputStream globalsInputStream)throws IOException, PdfException{
		final DefaultInputStreamFactory streamFactory = new DefaultInputStreamFactory();
		final ImageInputStream streamIS = streamFactory.getInputStream(inputStream);
		final ImageInputStream streamParmStream = streamFactory.getInputStream(globalsInputStream);
		final JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi(), true);
		final JBIG2Globals jbig2Globals = reader.processGlobals(streamParmStream);
		reader.setInput(streamIS);
		reader.setGlobals(jbig2Globals);
		JBIG2ReadParam jbig2params = null;
		BufferedImage bufImage = reader.read(0, jbig2params);
		streamIS.close();
		return bufImage;		
	}
	
	public BufferedImage constructImage() {
		BufferedImage img = null;
		try{
			super.constructImage();
			// get needs capacity bytes remaining, so the buffer must be at position 0 and filled
			// to its capacity.
			byte[] imageBytes = new byte[imageStream.streamBuffer.capacity()];
            imageStream.streamBuffer.get(imageBytes, 0, imageStream.streamBuffer.capacity());
			ByteArrayInputStream jbStream = new ByteArrayInputStream(imageBytes);
			if (globalsObject != null){
				PdfStream globalsStm = (PdfStream)(PoolWorker.baseDevice.getObject(globalsObject));																		
				// The globals stream is decompressed before its buffer is read, so parmBytes holds
				// decoded segment data.
				globalsStm.decompress();					
				byte[] parmBytes = new byte[globalsStm.streamBuffer.capacity()];
				globalsStm.streamBuffer.get(parmBytes, 0, parmBytes.length);
				ByteArrayInputStream globalsByteStream = new ByteArrayInputStream(parmBytes);
				img = getBufferedImage(jbStream, globalsByteStream); 
				globalsByteStream.close();
			}
			else
				img = getBufferedImage(jbStream);
			jbStream.close();
			
			// The compressed stream is released after decoding unless PoolWorker asks for it to be
			// kept.
			if (!PoolWorker.retainStream){
				imageStream = null;
			}
			//Handle 1-bit masks (mask color on a transparent background)
			if (PoolWorker.isImageMask){
				byte red = (byte)PoolWorker.fillColor.getRed();
				byte green = (byte)PoolWorker.fillColor.getGreen();
				byte blue = (byte)PoolWorker.fillColor.getBlue();
				// With hasAlpha true the map holds RGBA quadruples: index 0 is white with alpha 0
				// (transparent), and index 1 is the fill colour at full alpha, so only set bits
				// are painted.
				byte[] colorMap = {(byte)255, (byte)255, (byte)255, 0, red, green, blue, (byte)255};
				IndexColorModel colorModel = new IndexColorModel(1, 2, colorMap, 0, true);
				// The decoded raster is reused with the new colour model, so no pixel data is
				// copied.
				img = new BufferedImage(colorModel, img.getRaster(), false, null);
			}
		}
		catch(Exception e){				
			// On failure img keeps whatever was assigned before the exception and is returned,
			// which may be null.
			PoolWorker.baseDevice.sendRenderError(e);
		}
		return img;
	}	
}
