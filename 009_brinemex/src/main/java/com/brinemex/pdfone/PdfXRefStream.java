package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;

/**
 * Represents a cross reference stream within a PDF document.
 */
final class PdfXRefStream extends PdfStream {
	/**
	 * Name type in the trailer 
	 */
	static final PdfName typeKey = new PdfName("Type"); //$NON-NLS-1$
	/**
	 * Xref name in the trailer
	 */
	static final PdfName typeValue = new PdfName("XRef"); //$NON-NLS-1$
	/**
	 * Key of the field widths array in the xref stream
	 */
	static final PdfName widthsKey = new PdfName(""); //$NON-NLS-1$
	/**
	 * Number of bytes(0-4) of each field 
	 */
	int[] widths;
	PdfByteOutputStream output = new PdfByteOutputStream();

	/**
	 * Constructs with a dictionary and a byte buffer for the stream content.
	 * 
	 * @param dict
	 *            a PDF dictionary
	 * @param buffer
	 *            the PDF document data buffer
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	PdfXRefStream(PdfDict dict, ByteBuffer buffer) throws IOException {
		super(dict, buffer);
	}

	PdfXRefStream() throws IOException {
	}

	synchronized void finishStream() throws PdfException {
		streamDict.getMap().put(typeKey, typeValue);
		streamDict.getMap().put(widthsKey, new PdfArray(widths));
		streamBuffer = ((ByteBuffer) ByteBuffer.wrap(output.getBuffer()).limit(output.size())).slice();
		PdfFlateFilter.encode(this, Deflater.BEST_COMPRESSION);
	}

	static int readFieldValue(int n, ByteBuffer buffer) {
		if (n <= 0)
			return 0;
		switch (n) {
		case 1:
			return buffer.get() & 0x000000FF;
		case 2:
			return ((buffer.get() << 8) & 0x0000FFFF) | (buffer.get() & 0x000000FF);
		case 3:
			return ((buffer.get() << 16) & 0x00FFFFFF) | ((buffer.get() << 8) & 0x0000FFFF) | (buffer.get() & 0x000000FF);
		case 4:
			return ((buffer.get() << 24) & 0xFFFFFFFF) | ((buffer.get() << 16) & 0x00FFFFFF) | ((buffer.get() << 8) & 0x0000FFFF) | (buffer.get() & 0x000000FF);
		}

		return -1;
	}
}
