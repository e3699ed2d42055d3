package com.sun.media.jai.codec;

import java.io.IOException;

/**
 * Stand-in for JAI's com.sun.media.jai.codec.ImageCodec: hands out decoders backed by
 * javax.imageio. Decode parameters are not used.
 */
public final class ImageCodec {

	private ImageCodec() {
	}

	public static ImageDecoder createImageDecoder(String format, SeekableStream stream, Object param) throws IOException {
		return new ImageDecoder(format, stream);
	}
}
