package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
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
 * Decodes a JBIG2-compressed image stream into a BufferedImage using the levigo JBIG2 reader. The
 * constructor finds a parameter entry in the image dictionary and keeps a reference to a globals
 * stream from it. constructImage then copies the image stream bytes, decodes the globals stream if
 * there is one, and calls the two-stream or the one-stream overload of getBufferedImage. Only the
 * one-stream path remaps samples through a two-entry decode array. Afterwards an optional mask
 * color puts a 1-bit indexed color model over the same raster, and any exception is reported to
 * the device rather than thrown.
 */
class Jbig2Image extends ImageBase {
	
	/**
	 * Reads the globals segments first so the page segments in imageData can refer to them, then
	 * reads page index 0 with default parameters.
	 */
	public BufferedImage getBufferedImage(InputStream imageData, InputStream globalsData) throws IOException, PdfException {
		DefaultInputStreamFactory disf = new DefaultInputStreamFactory();
	    ImageInputStream iis = disf.getInputStream(imageData);
	    ImageInputStream globalsstream = disf.getInputStream(globalsData);
	    
		JBIG2ImageReaderSpi readerSpi = new JBIG2ImageReaderSpi();
	   	JBIG2ImageReader reader = new JBIG2ImageReader(readerSpi, true);
	   	JBIG2Globals globals = reader.processGlobals(globalsstream);

	    reader.setInput(iis);
	    reader.setGlobals(globals);
	    JBIG2ReadParam param = null;
	    BufferedImage ret = reader.read(0, param);
	    
	    iis.close();
	    return ret;
	}
	
	public BufferedImage getBufferedImage(InputStream imageData) throws IOException, PdfException {
		DefaultInputStreamFactory disf = new DefaultInputStreamFactory();
	    ImageInputStream iis = disf.getInputStream(imageData);
	    
		JBIG2ImageReaderSpi readerSpi = new JBIG2ImageReaderSpi();
	   	JBIG2ImageReader reader = new JBIG2ImageReader(readerSpi, true);

	    reader.setInput(iis);
	    JBIG2ReadParam param = null;
	    BufferedImage ret = reader.read(0, param);
	    
	    // With a two-entry decode array, each band-0 sample equal to 0 becomes the first entry
	    // cast to int, and each sample equal to 1 becomes the second. For example, [1, 0] swaps 0
	    // and 1 and inverts the bitmap. Other sample values are left as they are, and arrays of
	    // any other length skip the remapping.
	    if (context.decodeArray != null && context.decodeArray.length == 2) {
	    	WritableRaster raster = ret.getRaster();
	    	double zeroColor = context.decodeArray [0];
	    	double oneColor = context.decodeArray [1]; 
	    	
	    	for (int i = 0; i < ret.getWidth(); i++) {
	    		for (int j = 0; j < ret.getHeight(); j++) {
	    			int pixel = raster.getSample (i, j, 0);
	    			if (pixel == 0) {
	    				raster.setSample (i, j, 0, (int)zeroColor);
	    			} else if (pixel == 1) {
	    				raster.setSample (i, j, 0, (int)oneColor);
	    			}
	    		}
	    	}
	    }
	    
	    iis.close();
	    return ret;
	}
	
	private static final long VERSION_UID = 1L;
	PdfObject globals = null;

	/**
	 * Looks up the parameter entry through the base device, so an indirect reference resolves to
	 * its object. For an array the loop keeps overwriting dict, so the last dictionary wins.
	 * globals stays null when there is no entry or no dictionary.
	 */
	Jbig2Image(ImageContext context) throws IOException, PdfException {
		super(context);
		PdfObject param = null;
		param = this.context.baseDevice.getObject (this.context.imageDict.getValue(new PdfName("")));
		if (param != null) {
			if (param instanceof PdfArray) {
				PdfArray array = (PdfArray)param;
				PdfDict dict = null;
				for (int i = 0; i < array.getList().size(); i++) {
					if (array.getList().get(i) instanceof PdfDict)
						dict = (PdfDict)array.getList().get(i);
				}
				if (dict != null)
					globals = dict.getValue(new PdfName(Bitmap.m("")));
			} else if (param instanceof PdfDict) {
				globals = ((PdfDict)param).getValue(new PdfName(PdfFilter.decode("")));
			}
		}
	}

	public BufferedImage constructImage() {
		BufferedImage image = null;
		try {
			super.constructImage();
			// The array is sized to the buffer capacity and filled by a relative get from the
			// current position, so the copy spans the full buffer when that position is zero.
			byte[] imgInBytes = new byte[imageStream.streamBuffer.capacity()];
			imageStream.streamBuffer.get(imgInBytes, 0, imageStream.streamBuffer.capacity());
			ByteArrayInputStream input = new ByteArrayInputStream(imgInBytes);
			if (globals != null) {
				// The globals reference is resolved and its stream decompressed before the bytes
				// are copied, so the reader receives decoded segment data.
				PdfStream stream = (PdfStream) context.baseDevice.getObject(globals);
				stream.decompress();
				byte[] globalsInBytes = new byte[stream.streamBuffer.capacity()];
				stream.streamBuffer.get(globalsInBytes, 0, globalsInBytes.length);
				ByteArrayInputStream glob = new ByteArrayInputStream(globalsInBytes);
				image = getBufferedImage(input, glob);
				glob.close();
			} else {
				image = getBufferedImage(input);
			}
			input.close();
			
			// Dropping imageStream after decoding releases the raw bytes unless the context asks
			// to retain them.
			if (!context.retainStream)
				imageStream = null;
			
			if (context.applyMask) {
				byte red = (byte) context.maskColor.getRed();
				byte green = (byte) context.maskColor.getGreen();
				byte blue = (byte) context.maskColor.getBlue();
				// IndexColorModel with hasAlpha reads this array as packed red, green, blue, alpha
				// per entry. Index 0 is white with alpha 0, which is fully transparent. Index 1 is
				// the mask color at full opacity. The new image wraps the decoded raster rather
				// than copying it.
				byte[] colors = {-1, -1, -1, (byte) 0, red, green, blue, -1};
				IndexColorModel colorModel = new IndexColorModel(1, 2, colors, 0, true);
				return new BufferedImage(colorModel, image.getRaster(), false, null);
			}
		} catch(Exception ex) {
			// Errors go to the device's render error handler, and the method returns whatever
			// image was built so far, possibly null.
			context.baseDevice.sendRenderError (ex);
		}
		return image;
	}
	
}
