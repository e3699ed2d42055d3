package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for JAI's com.sun.media.jai.codec.SeekableStream (JAI is not served by a registry):
 * an input stream that a decoder can read from any position. Decoding hands on to javax.imageio.
 */
public abstract class SeekableStream extends InputStream {

	/** Opens the stream's data for javax.imageio. */
	abstract Object imageInput() throws IOException;
}
