package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for JAI's com.sun.media.jai.codec.ImageDecoder: decodes the pages of an image stream
 * with the javax.imageio reader of the format.
 */
public class ImageDecoder {

	private final ImageReader reader;

	ImageDecoder(String format, SeekableStream stream) throws IOException {
		Iterator readers = ImageIO.getImageReadersByFormatName(format);
		if (!readers.hasNext()) {
			throw new IOException("no image reader for format: " + format);
		}
		ImageInputStream input = ImageIO.createImageInputStream(stream.imageInput());
		reader = (ImageReader) readers.next();
		reader.setInput(input);
	}

	public int getNumPages() throws IOException {
		return reader.getNumImages(true);
	}

	public RenderedImage decodeAsRenderedImage(int page) throws IOException {
		return reader.read(page);
	}

	public RenderedImage decodeAsRenderedImage() throws IOException {
		return decodeAsRenderedImage(0);
	}
}
