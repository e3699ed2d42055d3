/*
 * Reads a soft mask stream's width, height and sample data into a ByteBuffer. If the last filter
 * is DCT, the stored bytes are decoded as JPEG into a new buffer. Otherwise the filters are
 * applied to the stream and its buffer is taken again. With no Filter entry, data stays the buffer
 * as stored.
 */
package com.brinemex.pdfone;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

class PdfViewerImageSoftMask implements Serializable {
	
	private static final long SERIAL_VERSION = 1L;
	int width;
	int height;
	ByteBuffer data;
	
	private int unusedField;
	
	PdfViewerImageSoftMask(PdfObject softMaskObj, 
			PdfBaseDevice processor) throws PdfException, IOException {
		PdfStream softMaskStream;
		
		if (softMaskObj != null) {
			if( softMaskObj instanceof PdfStream ) {
				softMaskStream = (PdfStream)softMaskObj;
				this.width = 
					((PdfNumber)softMaskStream.streamDict.getEntry(new PdfName("Width"))).getInt();
				this.height = 
					((PdfNumber)softMaskStream.streamDict.getEntry(new PdfName("Height"))).getInt();
				((PdfNumber)softMaskStream.streamDict.getEntry(new PdfName("BitsPerComponent"))).getInt();
				
				// Taken first so the DCT branch can read the stored bytes; both filter branches
				// replace it.
				data = softMaskStream.streamBuffer;
				PdfObject filterObj;
				if (softMaskStream.streamDict.getEntry(new PdfName("Filter")) != null) {
					int[] filters;
					filterObj = 
						softMaskStream.streamDict.getEntry(new PdfName("Filter"));
					if (filterObj != null) {
						filters = PdfBaseDevice.getFilterCodes(filterObj);
						// 6 is the DCT filter: decode the JPEG data into raw samples
						if (filters[filters.length - 1] == 6) {
							// The array is sized to limit(), and the get advances the shared
							// stream buffer's position.
							byte[] b = new byte[data.limit()]; 
							this.data.get(b, 0, b.length); 
							ByteArrayInputStream input = new ByteArrayInputStream(b);
							JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(input);
							DataBufferByte buffer =  
								(DataBufferByte)decoder.decodeAsRaster().getDataBuffer();
							// Bank 0 of the decoded raster holds the samples, and wrap shares that
							// array rather than copying it.
							byte[] buf = buffer.getData(0);
							data = ByteBuffer.wrap(buf,0,buf.length);
						} else {
							PdfBaseDevice.applyFilters(filters, softMaskStream);
							// Read again after applyFilters so data reflects the stream buffer
							// after filtering, not the one captured earlier.
							data = softMaskStream.streamBuffer;
						}
					}
				}	
			}
		}
	}
}
