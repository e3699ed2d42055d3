package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;

final class XRefStreamWriter extends PdfStream
{
	static final PdfName typeKey = new PdfName("Type");
	static final PdfName xrefType = new PdfName("XRef");
	static final PdfName widthsKey = new PdfName("");

	PdfByteOutputStream streamBytes = new PdfByteOutputStream();
	int[] fieldWidths;

	XRefStreamWriter(PdfDict pDict, ByteBuffer pBuffer) throws IOException
	{
		super(pDict, pBuffer);
	}

	XRefStreamWriter() throws IOException
	{
		super();
	}

	// Sets the dictionary entries and deflates the bytes into the stream buffer
	synchronized void finish() throws PdfException
	{
		streamDict.getMap().put(typeKey, xrefType);
		streamDict.getMap().put(widthsKey, new PdfArray(fieldWidths));
		// Put the filled num of bytes to the buffer
		streamBuffer = ((ByteBuffer) ByteBuffer.wrap(streamBytes.getBuffer()).limit(streamBytes.size())).slice();
		// Compress the bytes with Flate at the best level & set them to the buffer
		PdfFlateFilter.encode(this, Deflater.BEST_COMPRESSION);
	}

	// Reads a big-endian field of the given width in bytes
	static int readField(int fieldWidth, ByteBuffer byteArray)
	{
		if (fieldWidth <= 0)
			return 0;
		switch (fieldWidth)
		{
		case 1:
			return byteArray.get() & 0xFF;
		case 2:
			return (byteArray.get() << 8 & 0xFFFF) | (byteArray.get() & 0xFF);
		case 3:
			return (byteArray.get() << 16 & 0xFFFFFF) | (byteArray.get() << 8 & 0xFFFF) | (byteArray.get() & 0xFF);
		case 4:
			return (byteArray.get() << 24 & -1) | ((byteArray.get() << 16) & 0xFFFFFF)
					| ((byteArray.get() << 8) & 0xFFFF) | (byteArray.get() & 0xFF);
		default:
			return -1;
		}
	}

}
