/*
 * Holds cross-reference data as a PDF stream. Entries gather in buffer. encodeStream sets the type
 * and index entries, wraps the written bytes and Flate-compresses them at level 9. readField
 * decodes big-endian entry fields when a stream is read.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cross-reference stream, written with Flate compression.
 */
final class PdfXrefStream extends PdfStream {
	static final PdfName TYPE_KEY = new PdfName("Type");
	static final PdfName INDEX_KEY = new PdfName("");
	static final PdfName XREF_TYPE = new PdfName("XRef");

	PdfByteOutputStream buffer = new PdfByteOutputStream();

	int[] indexArray;

	PdfXrefStream() throws IOException {
		super();
	}

	PdfXrefStream(PdfDict dict, ByteBuffer buffer) throws IOException {
		super(dict, buffer);
	}

	// base 256 decoding
	static int readField(int fieldSize, ByteBuffer data) {
		int nextInt;
		if (fieldSize <= 0) {
			return 0;
		}

		switch (fieldSize) {
		case 1:
			nextInt =data.get() & 0XFF;
			return nextInt;

		case 2:
			int twoByteVal = ((data.get() << 8) & 0XFFFF) | (data.get() & 0XFF);

			return twoByteVal;

		case 3:
			int threeByteVal = ((data.get() << 16) & 0XFFFFFF)
					| ((data.get() << 8) & 0XFFFF) | ((data.get()) & 0XFF);

			return threeByteVal;

		case 4:
			int fourByteVal = ((data.get() << 24) & 0XFFFFFFFF)
					| ((data.get() << 16) & 0XFFFFFF)
					| ((data.get() << 8) & 0XFFFF) | ((data.get()) & 0XFF);

			return fourByteVal;

		default:
			return -1;
		}

	}

	/**
	 * indexArray must be set before this call, since it becomes the index entry.
	 */
	synchronized void encodeStream() throws PdfException {
		this.streamDict.getMap().put(TYPE_KEY, XREF_TYPE);
		this.streamDict.getMap().put(INDEX_KEY, new PdfArray(indexArray));

		// The limit and slice expose only the bytes actually written, starting at position 0.
		this.streamBuffer = ((ByteBuffer) ByteBuffer
				.wrap(buffer.getBuffer()).limit(buffer.size())).slice();

		PdfFlateFilter.encode(this, 9);
	}

}
