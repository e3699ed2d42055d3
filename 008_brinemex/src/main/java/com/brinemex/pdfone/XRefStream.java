/*
 * Builds and reads cross-reference stream data: finishXRefStream tags the dictionary, wraps the
 * bytes written to output and Flate-encodes them; readFieldValue decodes one big-endian field.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

final class XRefStream extends PdfStream {

	static final PdfName typeKey = new PdfName("Type");
	static final PdfName typeXRef = new PdfName("XRef");
	static final PdfName widthsKey = new PdfName("W");
	
	int[] fieldWidths;
	PdfByteOutputStream output = new PdfByteOutputStream();
	
	XRefStream() throws IOException {
		super();
	}
	
	XRefStream(PdfDict pdfDict, ByteBuffer bytes) throws IOException {
		super(pdfDict, bytes);
	}

	synchronized void finishXRefStream() throws PdfException {
		
		streamDict.getMap().put(typeKey, typeXRef);
		streamDict.getMap().put(widthsKey, new PdfArray(fieldWidths));
		
		streamBuffer = ByteBuffer.wrap(output.getBuffer());
		((java.nio.Buffer )streamBuffer).limit(output.size());
		streamBuffer = streamBuffer.slice();
		PdfFlateFilter.encode(this, 9);
	}
	
	static int readFieldValue(int width, ByteBuffer bBuffer) {
		if (width <= 0) {
			return 0;
		}
		switch (width) {
			case 1:
				return bBuffer.get() & 255;
			case 2:
				// Big-endian: bytes 0x01, 0x02 give 258; each mask drops the sign extension of a
				// negative byte.
				return ((bBuffer.get() << 8) & 65535) | (bBuffer.get() & 255);
			case 3:
				return ((bBuffer.get() << 16) & 16777215) | ((bBuffer.get() << 8) & 65535) |
					(bBuffer.get() & 255);
			case 4:
				return ((bBuffer.get() << 24) & -1) | ((bBuffer.get() << 16) & 16777215) |
					((bBuffer.get() << 8) & 65535) | (bBuffer.get() & 255);
		}
		// Widths above 4 return -1 without consuming any bytes.
		return -1;
	}
}
