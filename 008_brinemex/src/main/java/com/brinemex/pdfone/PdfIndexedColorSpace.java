/*
 * Loads an Indexed colour space array, in which entry 1 is the base space, entry 2 the highest
 * index and entry 3 the lookup data. The lookup becomes the stream field: either the referenced
 * stream with its filters applied, or a new stream wrapping the string's bytes. The base is set by
 * name, or is handled as a CIE-based space.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;

class PdfIndexedColorSpace extends ColorSpace2
{
	/**
	 * The array needs at least four entries. A lookup that is neither a reference nor a string
	 * leaves stream unchanged, and a base of any other type sets no base space.
	 */
	void loadIndexedArray(PdfArray pdfarray, PdfBaseDevice contentRenderer) throws PdfException, IOException
	{
		if (((PdfObject) pdfarray.getList().get(3)) instanceof PdfIndirectReference)
		{
			stream = (PdfStream) contentRenderer.getObject((PdfIndirectReference) pdfarray.getList().get(3));

			PdfObject filter;
			if ((filter = (PdfObject) stream.streamDict.getMap().get(new PdfName("Filter"))) != null)
			{
				contentRenderer.applyFilters(contentRenderer.getFilterCodes(filter), (PdfStream) stream);
			}
		}
		else if (((PdfObject) pdfarray.getList().get(3)) instanceof PdfString)
		{
			PdfString string = (PdfString)(PdfObject) pdfarray.getList().get(3);

			byte[] byteArray = null;

			// string type 12 is read as a PdfTextString
			if(string instanceof PdfTextString)
			{
				byteArray = PdfString.toBytes(((PdfTextString) string).getAsNoramlString());			
			}
			else
				byteArray = PdfString.toBytes(string.getString());

			ByteBuffer bb = ByteBuffer.wrap(byteArray);

			stream = new PdfStream();
			stream.setBuffer(bb);
		}

		lastIndex = ((PdfNumber) pdfarray.getList().get(2)).getInt();

		PdfObject obj;
		if ((obj = (PdfObject) pdfarray.getList().get(1)) instanceof PdfName)
		{
			setBaseColorspaceName(((PdfName) obj).getString(), true);
		}
		else if (obj instanceof PdfIndirectReference)
		{
			processCIEbasedColorspace(contentRenderer.getObject(obj), true);
		}
		else if (obj instanceof PdfArray)
		{
			processCIEbasedColorspace(obj, true);
		}
	}

	public PdfIndexedColorSpace(Object colorSpacesObj, PdfBaseDevice contentRenderer) throws IOException, PdfException
	{
		super(colorSpacesObj, contentRenderer);

		loadIndexedArray((PdfArray)colorSpacesObj, contentRenderer);
	}
}
