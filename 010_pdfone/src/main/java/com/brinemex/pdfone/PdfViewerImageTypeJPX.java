/*
 * Decodes the bytes of stream.streamBuffer with ImageIO, using the first registered reader that
 * recognises them and storing image index 0 in the image field. decode runs the base-class decode,
 * then this read, and then drops stream unless keepStream is set.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Represents an image object.
 */

class PdfViewerImageTypeJPX extends PdfViewerImage {
	
	private static final long serialVersion = 1L;

	PdfViewerImageTypeJPX(PdfViewerImageAttributues attributes) {
		super(attributes);
	}
	
	/**
	 * Unlike the DCT type, this decodes whenever loadImage runs, without checking decodable.
	 */
	final void decode() throws PdfException, IOException {
		super.decode();
		decodeJpxImage();
		// The stream is cleared only after decoding, because decodeJpxImage reads
		// stream.streamBuffer.
		if (keepStream == false)
			stream = null;

	}
	
	/**
	 * Performs the same read as decodeJpxImage and additionally declares PdfException.
	 */
	private void readJpxImage() throws IOException, PdfException {
		ByteArrayInputStream bais = null;
		ImageInputStream iis = null;
		if(stream.streamBuffer != null) {
			stream.streamBuffer.position(0);
			byte[] byteArray = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(byteArray, 0, stream.streamBuffer.limit());
			bais = new ByteArrayInputStream(byteArray);
			iis = ImageIO.createImageInputStream(bais);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis); //get all available readers
			// When no reader matches, image keeps whatever value it had.
			if(readers == null || !readers.hasNext()) return;
			ImageReader reader = readers.next(); //get a reader for decoding.
			// Seek-forward-only, metadata-ignoring input lets the reader skip metadata and discard
			// earlier stream positions.
			reader.setInput(iis, true, true);
			try {
				image = reader.read(0);
			} finally {
				bais.close();
				iis.close();
			}
		}
	}
	
	/**
	 * Copies the whole buffer from position 0 to its limit, so an advanced buffer position does
	 * not affect decoding. Does nothing when streamBuffer is null.
	 */
	private void decodeJpxImage() throws IOException {
		ByteArrayInputStream bais = null;
		ImageInputStream iis = null;
		if(stream.streamBuffer != null) {
			stream.streamBuffer.position(0);
			byte[] byteArray = new byte[stream.streamBuffer.limit()];
			stream.streamBuffer.get(byteArray, 0, stream.streamBuffer.limit());
			bais = new ByteArrayInputStream(byteArray);
			iis = ImageIO.createImageInputStream(bais);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis); //get all available readers
			if(readers == null || !readers.hasNext()) return;
			ImageReader reader = readers.next(); //get a reader for decoding.
			reader.setInput(iis, true, true);
			try {
				image = reader.read(0);
			} finally {
				bais.close();
				iis.close();
			}
		}
	}
}
